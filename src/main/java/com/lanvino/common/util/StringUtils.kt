package com.lanvino.common.util

/**
 * Text helpers.
 */
object StringUtils {
    /**
     * The text cut to at most maxLength characters, ending in "…" when cut and withEllipsis.
     */
    @JvmStatic
    fun truncateToLength(text: String?, maxLength: Int, withEllipsis: Boolean): String? {
        if (text == null || text.length <= maxLength) return text
        return if (withEllipsis && maxLength > 0) text.substring(0, maxLength - 1) + "\u2026" else text.substring(0, maxLength)
    }
}
