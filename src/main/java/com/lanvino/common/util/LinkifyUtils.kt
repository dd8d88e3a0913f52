package com.lanvino.common.util

import android.text.Spannable
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Patterns
import android.view.View
import android.widget.TextView

/**
 * Makes the links of a message clickable (web addresses, e-mail addresses, phone numbers, as the
 * Linkify mask says); a click goes to the given handler first and opens the link only when the
 * handler leaves it (returns false).
 */
object LinkifyUtils {

    /** A link of a message; LongClickLinkMovementMethod tells these from other clickable spans. */
    class ImAdapterUrlSpan(url: String, private val handler: (View, String) -> Boolean) : URLSpan(url) {
        override fun onClick(widget: View) {
            if (!handler(widget, url)) super.onClick(widget)
        }
    }

    /** A web address as Linkify would make it a link. */
    @JvmStatic
    fun isLinkableUrl(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

    /** The address a web link opens: one without a scheme gets "http://", as Linkify does. */
    @JvmStatic
    fun transformUrl(url: String): String =
        if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(url)) url else "http://$url"

    @JvmStatic
    fun addLinks(textView: TextView, mask: Int, handler: (View, String) -> Boolean): Boolean {

        if (!Linkify.addLinks(textView, mask)) return false
        val text = textView.text as? Spannable ?: return false
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(ImAdapterUrlSpan(span.url, handler), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return true
    }
}
