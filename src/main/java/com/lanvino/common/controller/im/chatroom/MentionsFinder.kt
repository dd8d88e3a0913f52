package com.lanvino.common.controller.im.chatroom

/**
 * Finds "@name" mentions in message text. A mention starts a word (text start or after a
 * delimiter) and runs to the next delimiter.
 */
object MentionsFinder {

    data class Mention(val start: Int, val length: Int)

    @JvmStatic
    fun isMentionDelimiter(char: Char): Boolean = char.isWhitespace() || char in DELIMITERS

    @JvmStatic
    fun findMentions(text: CharSequence): List<Mention> {
        val mentions = mutableListOf<Mention>()
        var i = 0
        while (i < text.length) {
            if (text[i] == '@' && (i == 0 || isMentionDelimiter(text[i - 1]))) {
                var end = i + 1
                while (end < text.length && !isMentionDelimiter(text[end])) end++
                if (end > i + 1) mentions.add(Mention(i, end - i))
                i = end
            } else {
                i++
            }
        }
        return mentions
    }

    private const val DELIMITERS = ",.;:!?()[]{}\"'"
}
