package com.lanvino.common.util.im

/**
 * Cuts text for the SDK's size limits without splitting a surrogate pair, so no emoji is cut in
 * half.
 */
object SdkStringCutter {

    /**
     * The text cut to at most [maxSize] chars.
     */
    @JvmStatic
    fun truncate(text: CharSequence, maxSize: Int): String {
        if (text.length <= maxSize) return text.toString()
        return text.substring(0, cutPosition(text, 0, maxSize))
    }

    /**
     * The text in parts of at most [maxSize] chars each.
     */
    @JvmStatic
    fun splitWithMaxSize(text: String, maxSize: Int): List<String> {
        if (text.length <= maxSize) return listOf(text)
        val parts = mutableListOf<String>()
        var start = 0
        while (start < text.length) {
            val end = if (text.length - start <= maxSize) text.length else cutPosition(text, start, maxSize)
            parts.add(text.substring(start, end))
            start = end
        }
        return parts
    }

    private fun cutPosition(text: CharSequence, start: Int, maxSize: Int): Int {
        var end = start + maxSize
        if (end > start + 1 && Character.isHighSurrogate(text[end - 1])) end--
        return end
    }
}
