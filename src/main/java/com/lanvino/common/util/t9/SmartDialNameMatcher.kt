package com.lanvino.common.util.t9

import java.text.Normalizer
import java.util.Locale

/**
 * Matches the digits (or letters) typed in the dialer against names and numbers. A digit matches
 * itself or any letter on its key (2 = a b c, ..., 9 = w x y z), so "53" matches "Jeff". Names
 * match from the start of any word; numbers match ignoring formatting characters.
 */
class SmartDialNameMatcher(val query: String) {

    data class MatchRange(val start: Int, val end: Int)

    private val normalizedQuery = normalize(query)

    /**
     * Where the last name match was found; set by matchesNameStartWith and matchesNameContains.
     */
    val matchPositions: MutableList<MatchRange> = mutableListOf()

    /**
     * True when a word of the name starts with the query.
     */
    fun matchesNameStartWith(name: String): Boolean {
        matchPositions.clear()
        if (normalizedQuery.isEmpty()) return false
        val text = normalize(name)
        for (start in text.indices) {
            val wordStart = start == 0 || !text[start - 1].isLetterOrDigit()
            if (wordStart && text[start].isLetterOrDigit()) {
                val end = matchAt(text, start)
                if (end >= 0) {
                    matchPositions.add(MatchRange(start, end))
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when the query matches anywhere in the name.
     */
    fun matchesNameContains(name: String): Boolean {
        matchPositions.clear()
        if (normalizedQuery.isEmpty()) return false
        val text = normalize(name)
        for (start in text.indices) {
            val end = matchAt(text, start)
            if (end >= 0) {
                matchPositions.add(MatchRange(start, end))
                return true
            }
        }
        return false
    }

    /**
     * The part of the number matching the query when the number starts with it, else null.
     */
    fun matchesNumberStartWith(number: String): MatchRange? {
        val start = number.indexOfFirst { !isFormatting(it) }
        if (start < 0) return null
        return matchNumberAt(number, start)
    }

    /**
     * The first part of the number matching the query, else null.
     */
    fun matchesNumberContains(number: String): MatchRange? {
        for (start in number.indices) {
            if (isFormatting(number[start])) continue
            matchNumberAt(number, start)?.let { return it }
        }
        return null
    }

    /**
     * The end of the match of the whole query starting at start, or -1.
     */
    private fun matchAt(text: String, start: Int): Int {
        if (start + normalizedQuery.length > text.length) return -1
        for (i in normalizedQuery.indices) {
            if (!charMatches(normalizedQuery[i], text[start + i])) return -1
        }
        return start + normalizedQuery.length
    }

    private fun matchNumberAt(number: String, start: Int): MatchRange? {
        if (normalizedQuery.isEmpty()) return null
        var q = 0
        var i = start
        while (i < number.length && q < normalizedQuery.length) {
            val c = number[i].lowercaseChar()
            if (isFormatting(c)) {
                i++
                continue
            }
            if (!charMatches(normalizedQuery[q], c)) return null
            q++
            i++
        }
        return if (q == normalizedQuery.length) MatchRange(start, i) else null
    }

    private fun charMatches(queryChar: Char, c: Char): Boolean {
        if (queryChar == c) return true
        val letters = KEYPAD[queryChar] ?: return false
        return letters.indexOf(c) >= 0
    }

    companion object {
        private val KEYPAD = mapOf(
            '2' to "abc", '3' to "def", '4' to "ghi", '5' to "jkl",
            '6' to "mno", '7' to "pqrs", '8' to "tuv", '9' to "wxyz"
        )

        /** Characters numbers are written with that are not dialled. */
        private fun isFormatting(c: Char) = c == ' ' || c == '-' || c == '(' || c == ')' || c == '.' || c == '/'

        /** Lower case without accents, keeping the length, so positions stay valid. */
        private fun normalize(s: String): String {
            val sb = StringBuilder(s.length)
            for (c in s) {
                val stripped = Normalizer.normalize(c.toString(), Normalizer.Form.NFD)
                    .replace(Regex("\\p{Mn}+"), "")
                sb.append(if (stripped.length == 1) stripped[0].lowercaseChar() else c.lowercaseChar())
            }
            return sb.toString().lowercase(Locale.ROOT).let { if (it.length == s.length) it else sb.toString() }
        }
    }
}
