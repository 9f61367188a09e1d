package dev.lanlalin.core;

import java.util.Map;

/**
 * Result of a task run on one example.
 *
 * @param output  the output map.
 * @param metrics the call metrics (nullable).
 */
public record TaskResult(Map<String, Object> output, CallMetrics metrics) {

    /**
     * @param output the output map.
     * @return a result with no metrics.
     */
    public static TaskResult of(Map<String, Object> output) {
        return new TaskResult(output, null);
    }
}
