/*
 * Tests and highlights query words in text for filtering. getQueryTokens splits a query into
 * words. isMatch and colorizeMatchesPossiblyModifyingCharSequence both run findTokens, which needs
 * every token to start some word of the text, ignoring case, and reports each token's first such
 * hit to an optional callback; the colorizing method turns those hits into foreground spans.
 */
package com.lanvino.common.uireusable.dataprovider

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils

class QueryFilter(internal val highlightColor: PackedColor) {

    fun colorizeMatchesPossiblyModifyingCharSequence(
        charSequence: CharSequence?,
        queryTokens: QueryTokens,
    ): CharSequence? {
        // Null input is returned unchanged, with no spans.
        var result: CharSequence = charSequence ?: return charSequence

        // If a later token fails, spans already added for earlier tokens remain, and the text is
        // still returned.
        findTokens(charSequence, queryTokens) { start: Int, len: Int ->

            // Reuse the text if it is already spannable, otherwise wrap it once.
            val spannable: Spannable = result as? Spannable
                ?: SpannableString.valueOf(result).also { result = it }

            val foregroundSpan = ForegroundColorSpan(highlightColor.value)
            val end = start.plus(len)
            try {
                spannable.setSpan(foregroundSpan, start, end, 0)
            } catch (e: Exception) {
                // A failed setSpan is only logged, so the remaining tokens are still highlighted.
                Log.e("QueryFilter", "$charSequence $queryTokens $spannable", e)
            }
        }
        return result
    }

    fun isMatch(charSequence: CharSequence?, queryTokens: QueryTokens): Boolean {
        // No callback is passed because only the yes/no result is needed.
        return findTokens(charSequence, queryTokens, null)
    }


    class QueryTokens(val tokens: List<String>)

    companion object {
        fun getQueryTokens(queryString: String): QueryTokens =
            queryString.tokenize().let { QueryTokens(it) }

        /** The words of a query, accent-stripped, split at white space, empty ones dropped. */
        private fun String.tokenize(): List<String> =
            Utils.Text.stripAccents(this).split(Regex("\\s+")).filter { it.isNotEmpty() }

        private fun findTokens(
            subject: CharSequence?,
            tokens: QueryTokens,
            callback: ((start: Int, len: Int) -> Unit)?,
        ): Boolean {

            if (subject == null) {
                return false
            }

            // An empty query matches any non-null text.
            if (tokens.tokens.isEmpty()) {
                return true
            }

            val haystack = Utils.Text.stripAccents(subject.toString())
            tokens.tokens.forEach { needle ->

                var idx = haystack.indexOf(needle, 0, true)

                // Search for 1st occurrence of word.
                while (true) {

                    if (idx < 0) {
                        return false
                    }

                    // Words matches in next cases:
                    // - 1st word of search string starts with 1st word of haystack
                    // - hit is right after space.
                    if (idx == 0 || haystack[idx - 1].isWhitespace()) {
                        // Example: in "Anna Bell" the token "bel" hits at index 5 after a space,
                        // giving callback(5, 3); "nn" hits at 1 after a letter and is rejected.
                        callback?.invoke(idx, needle.length)
                        break
                    }
                    // Continue search till haystack end.
                    if (idx < haystack.lastIndex) {
                        // The search resumes one past the rejected hit. A hit at the last index
                        // has nothing after it, so the token fails.
                        idx = haystack.indexOf(needle, idx + 1, true)
                    } else {
                        return false
                    }
                }
            }
            return true
        }

    }
}
