package dev.lanlalin.core;

/**
 * Usage of one model call.
 *
 * @param tokensIn  prompt token count (nullable).
 * @param tokensOut completion token count (nullable).
 * @param costUsd   estimated cost in USD (nullable).
 * @param latencyMs call latency in milliseconds.
 */
public record CallMetrics(Integer tokensIn, Integer tokensOut, Double costUsd, long latencyMs) {
}
