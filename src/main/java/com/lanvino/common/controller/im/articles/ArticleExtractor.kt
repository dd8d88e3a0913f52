/*
 * Turns a URL into an ArticleResult. loadArticleData answers from the in-memory map when it can;
 * otherwise it fetches the page on one background thread, finds the title, description and image
 * with regular expressions, and posts the result through the main-thread handler. Failed pages are
 * not cached, so a later request fetches them again. Results posted after finish find no listener.
 */
package com.lanvino.common.controller.im.articles

import android.os.Handler
import android.os.Looper
import android.text.Html
import com.lanvino.common.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads link previews: the page's Open Graph title, description and image (or its <title>).
 * Up to maxCount results are kept in memory; results reach the listener on the main thread.
 * Pages are not stored, so cacheDir stays unused.
 */
class ArticleExtractor(private val maxCount: Int, private val cacheDir: String) {

    private var listener: OnArticleExtractedListener? = null
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Access order (true) makes this an LRU map: with maxCount 2, putting a and b, reading a, then
     * putting c evicts b. A read reorders the map too, so reads are synchronized as well as
     * writes.
     */
    private val results = object : LinkedHashMap<String, ArticleResult>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ArticleResult>?) = size > maxCount
    }

    fun setListener(listener: OnArticleExtractedListener?) {
        this.listener = listener
    }

    fun loadArticleData(url: String, messageId: String) {
        // A hit is copied with the caller's messageId, because the cached result carries the id of
        // the first request made for this URL.
        synchronized(results) { results[url] }?.let {
            deliver(it.copy(messageId = messageId))
            return
        }
        executor.execute {
            val result = try {
                extract(url, messageId)
            } catch (e: Exception) {
                Log.w("Article extraction failed for $url: ${e.message}")
                ArticleResult(messageId, url, false)
            }
            if (result.isSuccess) synchronized(results) { results[url] = result }
            deliver(result)
        }
    }

    fun finish() {
        listener = null
        executor.shutdownNow()
    }

    private fun deliver(result: ArticleResult) {
        mainHandler.post { listener?.onArticleExtracted(result) }
    }

    private fun extract(url: String, messageId: String): ArticleResult {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        connection.instanceFollowRedirects = true
        try {
            if (connection.responseCode !in 200..299) return ArticleResult(messageId, url, false)
            // Reads until the buffer fills or the stream ends, so only the first MAX_PAGE_CHARS
            // characters of the page are searched.
            val html = connection.inputStream.bufferedReader().use { reader ->
                val buffer = CharArray(MAX_PAGE_CHARS)
                var read = 0
                while (read < buffer.size) {
                    val n = reader.read(buffer, read, buffer.size - read)
                    if (n < 0) break
                    read += n
                }
                if (read > 0) String(buffer, 0, read) else ""
            }
            val title = meta(html, "og:title") ?: TITLE.find(html)?.groupValues?.get(1)?.trim()
            val description = meta(html, "og:description") ?: meta(html, "description")
            val image = meta(html, "og:image")
            // A page without a title counts as failed, even when it has a description or an image.
            if (title.isNullOrBlank()) return ArticleResult(messageId, url, false)
            return ArticleResult(messageId, url, true, decode(title), decode(description ?: ""), image)
        } finally {
            connection.disconnect()
        }
    }

    private fun meta(html: String, name: String): String? {
        // Matches the whole meta tag whose property or name equals the given name, quoted either
        // way, and then takes its content attribute, so content written before property is still
        // found.
        val tag = Regex("<meta[^>]+(?:property|name)=[\"']" + Regex.escape(name) + "[\"'][^>]*>", RegexOption.IGNORE_CASE).find(html)?.value
            ?: return null
        return CONTENT.find(tag)?.groupValues?.get(1)
    }

    @Suppress("DEPRECATION")
    private fun decode(text: String): String = Html.fromHtml(text).toString()

    companion object {
        private const val TIMEOUT_MS = 10_000
        private const val MAX_PAGE_CHARS = 64 * 1024
        private val TITLE = Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE)
        private val CONTENT = Regex("content=[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE)
    }
}
