// Stand-in for the LLM provider: answers a prompt's last user message upper-cased, counting words as tokens.
package dev.lanlalin.koog

import ai.koog.agents.core.tools.ToolDescriptor
import ai.koog.prompt.dsl.ModerationResult
import ai.koog.prompt.dsl.Prompt
import ai.koog.prompt.executor.model.PromptExecutor
import ai.koog.prompt.llm.LLModel
import ai.koog.prompt.message.Message
import ai.koog.prompt.message.ResponseMetaInfo
import kotlinx.datetime.Clock

class EchoExecutor : PromptExecutor {
    override suspend fun execute(prompt: Prompt, model: LLModel, tools: List<ToolDescriptor>): List<Message.Response> {
        val reply = prompt.messages.last { it is Message.User }.content.uppercase()
        val tokensIn = prompt.messages.sumOf { words(it.content) }
        return listOf(Message.Assistant(reply, ResponseMetaInfo.create(Clock.System, null, tokensIn, words(reply))))
    }

    private fun words(text: String) = text.split(Regex("\\s+")).count(String::isNotEmpty)

    /**
     * Streaming and moderation are not served here: both calls throw, so the code that uses this
     * executor may rely only on execute.
     */
    override fun executeStreaming(prompt: Prompt, model: LLModel, tools: List<ToolDescriptor>) =
        throw UnsupportedOperationException()

    override suspend fun moderate(prompt: Prompt, model: LLModel): ModerationResult =
        throw UnsupportedOperationException()

    override fun close() {}
}
