package com.lanvino.common.customelements.internal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.view.View

/**
 * Short view animations: rows fading and sliding in or out, panels sliding up or down.
 */
object AnimationUtils {
    private const val DURATION = 250L

    /** Shows the view by fading it in while it slides in from the left. */
    @JvmStatic
    fun fadeInSlideIn(view: View, listener: Animator.AnimatorListener?, interpolator: TimeInterpolator?) {
        view.alpha = 0f
        view.translationX = -view.width.toFloat().coerceAtLeast(view.resources.displayMetrics.density * 48)
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).translationX(0f).setDuration(DURATION).also { a ->
            interpolator?.let { a.interpolator = it }
            a.setListener(listener)
        }.start()
    }

    /** Fades the view out while it slides out to the left; the listener hears the end. */
    @JvmStatic
    fun fadeOutSlideOut(view: View, listener: Animator.AnimatorListener?, interpolator: TimeInterpolator?) {
        view.animate().alpha(0f).translationX(-view.width.toFloat()).setDuration(DURATION).also { a ->
            interpolator?.let { a.interpolator = it }
            a.setListener(listener)
        }.start()
    }

    /** Shows the view sliding up from below its place. */
    @JvmStatic
    fun slideUp(view: View, duration: Long) {
        view.translationY = view.height.toFloat().coerceAtLeast(view.resources.displayMetrics.density * 48)
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(duration).setListener(null).start()
    }

    /** Slides the view down out of sight, then hides it. */
    @JvmStatic
    fun slideDown(view: View, duration: Long) {
        view.animate().translationY(view.height.toFloat()).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                view.translationY = 0f
            }
        }).start()
    }
}
