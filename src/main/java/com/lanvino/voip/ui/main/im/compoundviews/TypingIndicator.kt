/*
 * Text steps through "Typing" plus zero to three dots by a Runnable that reposts itself every 400
 * ms while the indicator runs. The running flag outlives detachment: the loop is cancelled when
 * detached and resumes on attach. saveInstanceState and restoreInstanceState carry the running and
 * extraPadding flags, and restoring calls start or stop.
 */
package com.lanvino.voip.ui.main.im.compoundviews

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvino.voip.R

/**
 * "Typing..." under the conversation while the other side composes: the dots step every 400 ms
 * while running. start's extra padding makes room for the sender avatars of a chat room.
 */
class TypingIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val text = TextView(context).apply { setTextAppearance(android.R.style.TextAppearance_Small) }
    private var running = false
    private var extraPadding = false
    private var dots = 0

    /**
     * dots cycles 1, 2, 3, 0 from the first run, since start resets it to 0 and each run
     * increments before drawing; so the first frame shows one dot.
     */
    private val step = object : Runnable {
        override fun run() {
            dots = (dots + 1) % 4
            text.text = context.getString(R.string.tTyping) + ".".repeat(dots)
            postDelayed(this, 400)
        }
    }

    init {
        orientation = HORIZONTAL
        addView(text)
    }

    val isRunning: Boolean
        get() = running

    /**
     * Padding is applied even when already running, but an already running cycle is not restarted.
     */
    fun start(extraPadding: Boolean) {
        this.extraPadding = extraPadding
        val start = if (extraPadding) resources.getDimensionPixelSize(R.dimen.typing_indicator_extra_padding) else 0
        setPaddingRelative(start, paddingTop, paddingEnd, paddingBottom)
        if (running) return
        running = true
        dots = 0
        // Removing pending callbacks before posting keeps a single copy of step scheduled.
        removeCallbacks(step)
        post(step)
    }

    fun stop() {
        running = false
        removeCallbacks(step)
    }

    /**
     * Resumes the dot cycle after reattachment, keeping the current dots count.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) {
            removeCallbacks(step)
            post(step)
        }
    }

    /**
     * Cancels the loop without clearing running, so onAttachedToWindow can pick it up again.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    fun saveInstanceState(): Parcelable = Bundle().apply {
        putBoolean("running", running)
        putBoolean("extraPadding", extraPadding)
    }

    fun restoreInstanceState(state: Parcelable) {
        val bundle = state as? Bundle ?: return
        if (bundle.getBoolean("running")) start(bundle.getBoolean("extraPadding")) else stop()
    }
}
