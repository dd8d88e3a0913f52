package com.lanvino.common.uireusable

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets one finger at a time touch the items of a recycler view: a second finger's touches are
 * swallowed, so two items cannot be tapped at once.
 */
class RecyclerSingleTouchListener : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
        e.actionMasked == MotionEvent.ACTION_POINTER_DOWN || e.getPointerId(e.actionIndex) != 0

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
