package com.lanvino.common.uireusable.dataprovider

import java.text.Normalizer
import java.util.Locale

/**
 * Matches names against a search query: every word of the query must start one of the words of
 * the names, ignoring case and accents ("jo sm" matches "John Smith").
 */
class FilterQueryMatcher(query: String) {

    private val queryWords = words(query)

    fun isMatch(vararg names: String?): Boolean {
        if (queryWords.isEmpty()) return true
        val nameWords = names.filterNotNull().flatMap { words(it) }
        return queryWords.all { q -> nameWords.any { it.startsWith(q) } }
    }

    private fun words(text: String): List<String> =
        Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .lowercase(Locale.ROOT)
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
}
