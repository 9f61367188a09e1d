package dev.lanlalin.core;

import java.util.concurrent.CompletableFuture;

/**
 * The system under evaluation.
 */
@FunctionalInterface
public interface AsyncTask {

    /**
     * @param example the example to run on.
     * @return the future result.
     */
    CompletableFuture<TaskResult> run(Example example);
}
