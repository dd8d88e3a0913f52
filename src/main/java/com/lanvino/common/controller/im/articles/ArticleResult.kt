package com.lanvino.common.controller.im.articles

/**
 * The preview of a link found in a message: its page's title, description and image.
 * messageId is the key the request was made with.
 */
data class ArticleResult(
    val messageId: String,
    val url: String,
    val isSuccess: Boolean,
    val title: String = "",
    val description: String = "",
    val imageUrl: String? = null
)

fun interface OnArticleExtractedListener {
    fun onArticleExtracted(result: ArticleResult)
}
