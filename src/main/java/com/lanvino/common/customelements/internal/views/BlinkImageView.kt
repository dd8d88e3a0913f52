package com.lanvino.common.customelements.internal.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that fades in and out while blinking (e.g. the recording icon).
 */
class BlinkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var animator: ObjectAnimator? = null

    val isBlinking: Boolean get() = animator?.isRunning == true

    fun startBlinking() {
        if (isBlinking) return
        animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.2f).apply {
            duration = 600
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /** Stops blinking; with reset, the image shows fully again. */
    fun stopBlinking(reset: Boolean) {
        animator?.cancel()
        animator = null
        if (reset) alpha = 1f
    }

    override fun onDetachedFromWindow() {
        stopBlinking(true)
        super.onDetachedFromWindow()
    }
}
