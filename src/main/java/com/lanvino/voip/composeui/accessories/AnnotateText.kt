/*
 * Builds styled text that highlights every case-insensitive occurrence of a search string, for
 * showing search hits in a list.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** The text with every place matching [searched] (any case) in bold and the theme's primary colour. */
@Composable
fun annotateText(text: String, searched: String): AnnotatedString {
    val style = SpanStyle(color = ComposeApplicationTheme.colors.primary, fontWeight = FontWeight.Bold)
    return buildAnnotatedString {
        append(text)
        val query = searched.trim()
        // Spaces around the query are trimmed first, and a blank query leaves the text unstyled.
        if (query.isEmpty()) return@buildAnnotatedString
        var start = text.indexOf(query, ignoreCase = true)
        while (start >= 0) {
            addStyle(style, start, start + query.length)
            // The next search starts after the end of the current match, so hits never overlap:
            // "banana" with "an" styles 1..3 and 3..5.
            start = text.indexOf(query, start + query.length, ignoreCase = true)
        }
    }
}
