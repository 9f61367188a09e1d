package dev.lanlalin.koog

/**
 * Text plus optional token usage from the agent.
 *
 * @param text      the agent's reply.
 * @param tokensIn  prompt token count (nullable).
 * @param tokensOut completion token count (nullable).
 */
data class KoogResponse(
    val text: String,
    val tokensIn: Int? = null,
    val tokensOut: Int? = null,
)
