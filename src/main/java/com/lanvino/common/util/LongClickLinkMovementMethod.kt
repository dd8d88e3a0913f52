/*
 * Link handling for a TextView that tells a short tap on a link from a long press. On each DOWN it
 * saves the time, and on UP it finds any span under the finger. A short tap on a ClickableSpan
 * calls its onClick. A long press on a link is consumed without a click. A short tap away from
 * links is passed on as a click on the optional parent view. All other events go to
 * LinkMovementMethod.
 */
package com.lanvino.common.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

class LongClickLinkMovementMethod : LinkMovementMethod {
    private var parentView: View? = null
    /**
     * Time of the most recent ACTION_DOWN, used on ACTION_UP to measure how long the press lasted.
     */
    private var lastClickTime: Long = 0

    private var lastX: Int = 0
    private var lastY: Int = 0

    constructor() : super()

    constructor(parentView: View) : this() {
        this.parentView = parentView
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            lastX = x
            lastY = y

            // Turns view coordinates into layout coordinates by removing the padding and adding
            // the current scroll.
            val textX = x - widget.totalPaddingLeft + widget.scrollX
            val textY = y - widget.totalPaddingTop + widget.scrollY

            val layout = widget.layout
            // Takes the line at the touch height, then the character offset closest to the touch
            // on that line.
            val textOffset = layout.getOffsetForHorizontal(layout.getLineForVertical(textY), textX.toFloat())

            val clickableSpan = buffer
                    .getSpans(textOffset, textOffset, ClickableSpan::class.java)
                    .firstOrNull()

            // An ImAdapterUrlSpan alone counts as a link, so an UP over it is consumed even though
            // only the ClickableSpan is ever clicked.
            val urlSpan = buffer
                    .getSpans(textOffset, textOffset, LinkifyUtils.ImAdapterUrlSpan::class.java)
                    .firstOrNull()

            if (action == MotionEvent.ACTION_UP) {
                if (clickableSpan != null  || urlSpan != null) {

                    // Example with a 500 ms long-press timeout: a DOWN at 1000 and an UP at 1300
                    // clicks the span, while an UP at 1700 clicks nothing.
                    if (System.currentTimeMillis() - lastClickTime < LONG_CLICK_DELAY) {
                        clickableSpan?.onClick(widget)
                    }

                    // trigger nothing
                    return true
                } else if (parentView != null && System.currentTimeMillis() - lastClickTime < LONG_CLICK_DELAY){
                    // Lets a short tap on plain text act like a tap on the enclosing view.
                    parentView!!.performClick()
                    return true
                }
            } else {
                // Only DOWN reaches this branch, because the outer check lets through only DOWN
                // and UP.
                lastClickTime = System.currentTimeMillis()
            }
        }

        // MOVE events, long presses away from links, and every DOWN reach the default handling.
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /**
         * The timeout is read once, when the class is initialized.
         */
        private val LONG_CLICK_DELAY = ViewConfiguration.getLongPressTimeout().toLong()
    }
}
