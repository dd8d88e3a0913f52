/*
 * Highlights the first case-insensitive match of a query in a TextView by replacing the view's
 * text with a copy that has a foreground color span.
 */
package com.lanvino.common.ui.util

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class SearchQueryColorizer (
    highlightColor: Int
){
    /**
     * Created once and reused on each colorize call.
     */
    private val mForegroundColorSpan = ForegroundColorSpan(highlightColor)

    fun colorize(textView: TextView, queryToken: String) {
        val textViewContent = textView.text.toString()
        // Blank content or an empty query leaves the view untouched.
        if (textViewContent.isBlank() || queryToken.isEmpty()) {
            return
        } else {
            val lowerCaseContent = textViewContent.lowercase()
            val lowerCaseToken = queryToken.lowercase()
            
            // Only the first match is colored; the query "an" in "Banana" colors indices 1 up to
            // 3.
            val indexOfToken = lowerCaseContent.indexOf(lowerCaseToken)
            if (indexOfToken >= 0) {
                val spannableString = SpannableStringBuilder(textViewContent).apply {
                    setSpan(
                        mForegroundColorSpan,
                        indexOfToken,
                        indexOfToken + queryToken.length,
                        0
                    )
                }
                textView.text = spannableString
            }
        }
    }
}
