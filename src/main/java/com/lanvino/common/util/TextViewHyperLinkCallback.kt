/*
 * On finger lift, the touch point is converted to a character offset in the text layout, and the
 * first URLSpan at that offset gets its URL sent to onLinkClick and the touch counts as handled.
 * Any other case goes to LinkMovementMethod.
 */
package com.lanvino.common.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link taps in a text view go to onLinkClick with the link's target, instead of opening it.
 */
abstract class TextViewHyperLinkCallback : LinkMovementMethod() {

    abstract fun onLinkClick(linkParam: String?)

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Padding is subtracted and scroll added to get layout coordinates, e.g. x 40, left
            // padding 16 and scroll 0 give 24.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (link != null) {
                onLinkClick(link.url)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
