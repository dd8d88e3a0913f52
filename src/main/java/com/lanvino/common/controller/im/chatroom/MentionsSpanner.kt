package com.lanvino.common.controller.im.chatroom

import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Marks a mention in text being typed: the shown text (e.g. "@Alice Smith") is colored and
 * carries the text sent in its place (its wire text, e.g. "@alice").
 */
object MentionsSpanner {

    /**
     * The mention span. length is the length of the text it was set on, so an edit inside the
     * mention can be noticed; otherSpans are the spans set with it (its color).
     */
    class MentionInfo(val length: Int, val wireText: String, val otherSpans: List<Any>)

    @JvmStatic
    fun setSpans(text: Spannable, foreColor: Int, start: Int, end: Int, wireText: String) {
        val colorSpan = ForegroundColorSpan(foreColor)
        text.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(MentionInfo(end - start, wireText, listOf(colorSpan)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
