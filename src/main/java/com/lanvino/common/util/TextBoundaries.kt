/*
 * Splits a string into user-perceived characters with the platform character BreakIterator. It
 * then joins each adjacent pair of regional indicator graphemes into one flag entry, so a flag
 * counts as a single unit.
 */
package com.lanvino.common.util

import java.text.BreakIterator

object TextBoundaries {

    fun isRegionalIndicatorSymbol(s: String): Boolean {
        // Only the first two UTF-16 chars are checked; a shorter string can't hold a surrogate
        // pair, so it is rejected.
        if (s.length < 2) return false
        val flag = s.substring(0,2)
        // String comparison goes char by char, so with an equal high surrogate this is a range
        // check on the low surrogate.
        return flag >= "\uD83C\uDDE6" && flag <= "\uD83C\uDDFF"
    }

    fun findGraphemesAndFlags(s: String): List<String> {
        val graphemes = mutableListOf<String>()
        val charBreakIterator = BreakIterator.getCharacterInstance()
        charBreakIterator.setText(s)
        var start = charBreakIterator.first()
        var end = charBreakIterator.next()
        while (end != BreakIterator.DONE) {
            graphemes.add(s.substring(start, end))
            start = end
            end = charBreakIterator.next()
        }
        // Empty input gives an empty list and a single grapheme has nothing to pair with, so both
        // skip the pairing pass.
        if (graphemes.size < 2) {
            return graphemes
        }
        // Two consecutive regional indicator symbols form one flag
        val graphemesAndFlags = mutableListOf<String>()
        // Holds an indicator still waiting for a partner. If the iterator yields [a, R1, R2, R3,
        // b], the result is [a, R1R2, R3, b]; an unpaired indicator, even at the end, is kept
        // alone.
        var pair: String? = null
        for (grapheme in graphemes) {
            val isFlag = isRegionalIndicatorSymbol(grapheme)
            if (isFlag) {
                if (pair == null) {
                    pair = grapheme
                } else {
                    graphemesAndFlags.add("$pair$grapheme")
                    pair = null
                }
            } else {
                if (pair != null) {
                    graphemesAndFlags.add(pair)
                    pair = null
                }
                graphemesAndFlags.add(grapheme)
            }
        }
        if (pair != null) {
            graphemesAndFlags.add(pair)
        }
        return graphemesAndFlags
    }

}
