/*
 * Checks the Koog adapters over the echoing executor: judges and tasks built from lambdas or agent
 * factories, measured tasks whose metrics hold tokens, latency and priced cost, and how blank
 * replies and thrown errors surface.
 */
package dev.lanlalin.koog

import ai.koog.agents.core.agent.AIAgent
import ai.koog.prompt.executor.clients.openai.OpenAIModels
import dev.lanlalin.core.CallMetrics
import dev.lanlalin.core.Example
import dev.lanlalin.core.PriceTable
import dev.lanlalin.core.TaskResult
import kotlinx.coroutines.delay
import java.util.concurrent.ExecutionException
import kotlin.test.*

class KoogSupportTest {
    private val prices = PriceTable(mapOf("m" to PriceTable.Price(3.0, 15.0)))

    private fun agent() = AIAgent(promptExecutor = EchoExecutor(), llmModel = OpenAIModels.Chat.GPT4o, systemPrompt = "s")

    @Test
    fun judgesWithCall() {
        assertEquals("yes: p", asJudge { prompt -> "yes: $prompt" }.complete("p"))
    }

    @Test
    fun judgesWithAgent() {
        var made = 0
        // The factory is called once per complete call, so two gradings build two agents.
        val judge = asJudge(agent = { made++; agent() })
        assertEquals("GRADE IT", judge.complete("grade it"))
        judge.complete("again")
        assertEquals(2, made)
    }

    @Test
    fun runsTask() {
        val result = TaskResult.of(mapOf("k" to 1))
        assertSame(result, asTask { result }.run(Example("a")).get())
    }

    @Test
    fun runsTextTask() {
        assertEquals(TaskResult.of(mapOf(OUTPUT_KEY to "a!")), asTextTask { "$it!" }.run(Example("a")).get())
    }

    @Test
    fun runsAgentBlocking() {
        assertEquals("RUN", agent().runBlocking("run"))
    }

    @Test
    fun measuresTextTask() {
        // The 50 ms delay sets a lower bound on the latency checked below; the reply echoes the
        // input.
        val result = measuredTextTask(model = "m", prices = prices) { delay(50); KoogResponse(it, 200, 2000) }
            .run(Example("ab")).get()
        assertEquals(mapOf(OUTPUT_KEY to "ab"), result.output())
        // The cost is (200 × 3.0 + 2000 × 15.0) / 1,000,000 = 0.0306; the latency is copied from
        // the result because its exact value varies.
        assertEquals(CallMetrics(200, 2000, 0.0306, result.metrics().latencyMs()), result.metrics())
        assertTrue(result.metrics().latencyMs() >= 50)
    }

    @Test
    fun costNeedsModelPricesAndCounts() {
        // Without a model name, or without a price table, the cost stays null even when token
        // counts are present.
        assertNull(measuredTextTask(prices = prices) { KoogResponse(it, 1, 1) }.run(Example("a")).get().metrics().costUsd())
        assertNull(measuredTextTask(model = "m") { KoogResponse(it, 1, 1) }.run(Example("a")).get().metrics().costUsd())
        assertNull(prices.costUsd("other", 1, 1))
        assertNull(prices.costUsd("m", null, 1))
    }

    @Test
    fun failures() {
        // A blank judge reply throws straight from complete, a blank text-task reply fails the
        // future, and a measured task keeps a blank reply as its output.
        assertFailsWith<IllegalArgumentException> { asJudge { _ -> " " }.complete("p") }
        val blank = assertFailsWith<ExecutionException> { asTextTask { " " }.run(Example("a")).get() }
        assertIs<IllegalArgumentException>(blank.cause)
        assertEquals(mapOf(OUTPUT_KEY to " "), measuredTextTask { KoogResponse(" ") }.run(Example("a")).get().output())
        val thrown = IllegalStateException()
        assertSame(thrown, assertFailsWith<ExecutionException> { asTask { throw thrown }.run(Example("a")).get() }.cause)
    }
}
