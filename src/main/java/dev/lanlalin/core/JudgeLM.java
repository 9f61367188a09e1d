package dev.lanlalin.core;

/**
 * A model used as a judge.
 */
@FunctionalInterface
public interface JudgeLM {

    /**
     * @param prompt the grading prompt.
     * @return the model's reply.
     */
    String complete(String prompt);
}
