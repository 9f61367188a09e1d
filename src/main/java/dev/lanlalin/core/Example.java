package dev.lanlalin.core;

/**
 * One evaluation example.
 *
 * @param input the input a task is run on.
 */
public record Example(String input) {
}
