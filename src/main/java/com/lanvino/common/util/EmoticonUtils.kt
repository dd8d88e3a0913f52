/*
 * Joins the table's keys into one regex and swaps each match for its mapped value.
 */
package com.lanvino.common.util

/**
 * Turns the text smileys of a message (":)", ";-)", "<3" ...) into their emoji, where they stand
 * as words of their own.
 */
object EmoticonUtils {
    private val emoticons = linkedMapOf(
        ":-)" to "\uD83D\uDE42", ":)" to "\uD83D\uDE42",
        ":-(" to "\uD83D\uDE41", ":(" to "\uD83D\uDE41",
        ":-D" to "\uD83D\uDE03", ":D" to "\uD83D\uDE03",
        ";-)" to "\uD83D\uDE09", ";)" to "\uD83D\uDE09",
        ":-P" to "\uD83D\uDE1B", ":P" to "\uD83D\uDE1B", ":p" to "\uD83D\uDE1B",
        ":-O" to "\uD83D\uDE2E", ":O" to "\uD83D\uDE2E", ":o" to "\uD83D\uDE2E",
        ":'(" to "\uD83D\uDE22",
        ":-*" to "\uD83D\uDE18", ":*" to "\uD83D\uDE18",
        "<3" to "\u2764\uFE0F"
    )

    /**
     * Keys are escaped so ( and * match literally; whitespace or a text end is needed on both
     * sides, so "a:)" stays.
     */
    private val pattern = Regex(
        "(?<=^|\\s)(" + emoticons.keys.joinToString("|") { Regex.escape(it) } + ")(?=$|\\s)"
    )

    /**
     * Null gives an empty string.
     */
    @JvmStatic
    fun injectEmoticons(text: String?): String =
        if (text.isNullOrEmpty()) text ?: "" else pattern.replace(text) { emoticons[it.value] ?: it.value }
}
