package dev.lanlalin.core;

import java.util.Map;

/**
 * Model prices.
 *
 * @param prices model name to its price.
 */
public record PriceTable(Map<String, Price> prices) {

    /**
     * @param inputPerMillion  USD per million prompt tokens.
     * @param outputPerMillion USD per million completion tokens.
     */
    public record Price(double inputPerMillion, double outputPerMillion) {
    }

    /**
     * @param model     the model name.
     * @param tokensIn  prompt token count (nullable).
     * @param tokensOut completion token count (nullable).
     * @return the cost in USD, or null for an unknown model or a null count.
     */
    public Double costUsd(String model, Integer tokensIn, Integer tokensOut) {
        Price price = prices.get(model);
        if (price == null || tokensIn == null || tokensOut == null) {
            return null;
        }
        return (tokensIn * price.inputPerMillion() + tokensOut * price.outputPerMillion()) / 1_000_000;
    }
}
