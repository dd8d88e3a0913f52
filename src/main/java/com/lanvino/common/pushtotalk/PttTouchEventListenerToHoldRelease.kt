package com.lanvino.common.pushtotalk

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Turns the touches of the talk button into Hold (finger down) and Release (finger up, or the
 * gesture cancelled).
 */
class PttTouchEventListenerToHoldRelease(private val handler: (Event) -> Unit) : View.OnTouchListener {

    enum class Event {
        Hold,
        Release
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                view.isPressed = true
                handler(Event.Hold)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.isPressed = false
                handler(Event.Release)
            }
        }
        return true
    }
}
