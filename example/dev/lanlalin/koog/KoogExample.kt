/*
 * Demonstrates the evaluation adapters over an echoing executor: each input runs through a
 * measured task, its output and metrics are printed, and a judge agent grades it; then an agent
 * runs as a text task and by runBlocking.
 */
package dev.lanlalin.koog

import ai.koog.agents.core.agent.AIAgent
import ai.koog.prompt.dsl.prompt
import ai.koog.prompt.executor.clients.openai.OpenAIModels
import dev.lanlalin.core.Example
import dev.lanlalin.core.PriceTable

fun main() {
    val executor = EchoExecutor()
    val model = OpenAIModels.Chat.GPT4o
    fun agent() = AIAgent(promptExecutor = executor, llmModel = model, systemPrompt = "Answer briefly.")
    // For "hello world" the echo counts 2 tokens each way, so the cost is (2 × 2.5 + 2 × 10) /
    // 1,000,000 = 0.000025 USD.
    val prices = PriceTable(mapOf(model.id to PriceTable.Price(2.5, 10.0)))
    val task = measuredTextTask(model = model.id, prices = prices) { input ->
        val reply = executor.execute(prompt("example") { user(input) }, model).single()
        KoogResponse(reply.content, reply.metaInfo.inputTokensCount, reply.metaInfo.outputTokensCount)
    }
    val judge = asJudge(agent = { agent() })
    for (input in listOf("hello world", "what is two plus two")) {
        val result = task.run(Example(input)).get()
        println("${result.output()} ${result.metrics()}")
        println("judge: " + judge.complete("Grade the answer ${result.output()[OUTPUT_KEY]} to: $input"))
    }
    println(asTextTask { agent().run(it) }.run(Example("text task")).get().output())
    println(agent().runBlocking("run blocking"))
}
