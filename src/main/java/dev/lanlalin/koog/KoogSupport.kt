package dev.lanlalin.koog

import ai.koog.agents.core.agent.AIAgent
import dev.lanlalin.core.AsyncTask
import dev.lanlalin.core.CallMetrics
import dev.lanlalin.core.Example
import dev.lanlalin.core.JudgeLM
import dev.lanlalin.core.PriceTable
import dev.lanlalin.core.TaskResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

const val INPUT_KEY: String = "input"
const val CONTEXT_KEY: String = "context"
/**
 * Key under which every adapter here stores the agent's reply in the TaskResult output map.
 */
const val OUTPUT_KEY: String = "output"

/**
 * Adapter exposing a Koog agent-call as a [JudgeLM], executed on the calling thread via `runBlocking`. Consumers should
 * provide the agent-call in the form `suspend (prompt: String) -> raw content string`. The call blocks the calling
 * thread until the content is available. Blank content result triggers an exception.
 *
 * @param agentCall the agent call.
 * @return the [JudgeLM] adapter.
 */
fun asJudge(agentCall: suspend (String) -> String): JudgeLM = JudgeLM { prompt ->
    runBlocking { agentCall(prompt) }.takeUnless(String::isBlank)
        ?: throw IllegalArgumentException("Judge response content was blank")
}

/**
 * Adapter exposing a Koog agent as a [JudgeLM] using `agent.run(prompt)`. The agent factory is invoked for every
 * judge call.
 *
 * @param agent a lazily instanced Koog [AIAgent].
 * @return the [JudgeLM] adapter.
 * @see asTextTask for an [AsyncTask] counterpart.
 */
fun asJudge(agent: () -> AIAgent<String, String>): JudgeLM = asJudge { prompt -> agent().run(prompt) }

/**
 * Adapter exposing a suspending agent call as an [AsyncTask].
 *
 * The delegate receives the full Example.
 *
 * @param scope     the scope owning the request.
 * @param agentCall the agent call.
 * @return the [AsyncTask] adapter.
 * @see asTextTask for simpler tasks requiring String→String calls in suspending scopes.
 * @see asJudge for an [asJudge] adapter to provide an agentic [JudgeLM].
 */
fun asTask(
    scope: CoroutineScope = GlobalScope,
    agentCall: suspend (Example) -> TaskResult,
): AsyncTask = AsyncTask { example -> scope.future(Dispatchers.IO) { agentCall(example) } }

/**
 * Adapter exposing a suspending model call as an [AsyncTask].
 *
 * The delegate receives only the Example input; TaskResult shape is wrapped automatically.
 *
 * @param scope     the scope owning the request.
 * @param agentCall the agent call.
 * @return the [AsyncTask] adapter.
 */
fun asTextTask(
    scope: CoroutineScope = GlobalScope,
    agentCall: suspend (String) -> String,
): AsyncTask = asTask(scope) { example ->
    TaskResult.of(mapOf(OUTPUT_KEY to (agentCall(example.input()).takeUnless(String::isBlank)
        ?: throw IllegalArgumentException("Agent response content was blank"))))
}

/**
 * An extended [asTextTask] which also measures cost.
 *
 * The delegate receives only the Example input; TaskResult shape is wrapped automatically.
 *
 * In addition to the automatic mapping of the Response as [TaskResult] [OUTPUT_KEY] property, the delegate also returns
 * the model token usage, and the prices dictionary and input model name are used to evaluate the estimated task cost.
 *
 * @param scope     the scope owning the request.
 * @param model     the input name of the used Model.
 * @param prices    the price table.
 * @param agentCall the agent call.
 * @return the [AsyncTask] adapter.
 */
fun measuredTextTask(
    scope: CoroutineScope = GlobalScope,
    model: String? = null,
    prices: PriceTable? = null,
    agentCall: suspend (String) -> KoogResponse,
): AsyncTask = asTask(scope) { example ->
    val start = System.nanoTime()
    // Unlike asTextTask, blank text is passed through rather than rejected. If agentCall throws,
    // no metrics are recorded and the future from asTask completes exceptionally.
    val response = agentCall(example.input())
    // nanoTime is monotonic, so wall-clock changes don't skew the result. Integer division
    // truncates, e.g. 1_999_999 ns gives 1 ms. Only the agent call itself is timed.
    val latencyMs = (System.nanoTime() - start) / 1_000_000

    // Cost needs both a model name and a price table; either one missing leaves cost null instead
    // of guessing.
    val costUsd = if (prices != null && model != null) {
        // Token counts may be null and are handed to the price table unchanged.
        prices.costUsd(model, response.tokensIn, response.tokensOut)
    } else {
        null
    }

    // The constructor is used instead of TaskResult.of so the metrics travel with the output,
    // carrying the same possibly-null token counts that were priced.
    TaskResult(
        mapOf(OUTPUT_KEY to response.text),
        CallMetrics(response.tokensIn, response.tokensOut, costUsd, latencyMs),
    )
}

/**
 * Convenience for `runBlocking { agent.run(input) }`.
 *
 * Runs the agent in the given coroutine context and blocks the calling thread until it completes.
 *
 * @param input the agent input.
 * @param context the coroutine context used to run the agent.
 * @return the agent run return value
 */
fun <I, O> AIAgent<I, O>.runBlocking(
    input: I,
    context: CoroutineContext = Dispatchers.Default,
): O = runBlocking(context) { run(input) }
