/*
 * Extends ViewPager so pages can be swiped either sideways or up and down, and lets swiping and
 * animated page changes each be switched off. In vertical mode, touch events have their X and Y
 * swapped before the base pager sees them, and a page transformer cancels the base horizontal
 * slide and moves pages along Y instead. setOrientation sets the transformer and the overscroll
 * mode together. The flags read from XML in init decide whether touches are handled and whether
 * page changes scroll smoothly.
 */
package com.lanvino.common.customelements.internal.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi
import androidx.viewpager.widget.ViewPager
import com.lanvino.common.R
import com.lanvino.common.util.Log
import kotlin.math.abs
import kotlin.math.max

class AxisViewPager : ViewPager {

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
        /**
         * Lower limits for page scale and alpha in the horizontal transformer, so a moving page
         * stays at or above 98.5% size and opacity.
         */
        private const val MIN_SCALE = 0.985f
        private const val MIN_ALPHA = 0.985f
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(HORIZONTAL, VERTICAL)
    annotation class Orientation

    @Orientation
    private var mOrientation = HORIZONTAL
    private var mCanSwipe = true
    private var mAnimationsEnabled = true

    fun canSwipe(): Boolean = mCanSwipe

    fun setCanSwipe(canSwipe: Boolean) {
        mCanSwipe = canSwipe
    }

    fun getOrientation(): Int = mOrientation

    /**
     * Only HORIZONTAL or VERTICAL is accepted and anything else throws; horizontal keeps
     * overscroll when content scrolls, while vertical turns it off.
     */
    fun setOrientation(orientation: Int) {
        when (orientation) {
            HORIZONTAL, VERTICAL -> {
                mOrientation = orientation
                if (orientation == HORIZONTAL) {
                    setPageTransformer(false, HorizontalPageTransformer())
                } else {
                    setPageTransformer(false, VerticalPageTransformer())
                }
                overScrollMode = if (orientation == HORIZONTAL) OVER_SCROLL_IF_CONTENT_SCROLLS else OVER_SCROLL_NEVER
            }

            else -> throw IllegalArgumentException("Orientation attribute must be either 'HORIZONTAL' or 'VERTICAL'")
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Two typed arrays are read, one for the custom styleable and one for the platform
        // orientation attribute, and both are recycled at the end.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AxisViewPager, 0, 0)
        val b = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.orientation), 0, 0)

        // The current field values act as defaults, so when an attribute is absent swiping and
        // animations stay on.
        mCanSwipe = a.getBoolean(R.styleable.AxisViewPager_can_swipe, mCanSwipe)
        mAnimationsEnabled = a.getBoolean(R.styleable.AxisViewPager_animations_enabled, mAnimationsEnabled)

        // The orientation attribute is read but not applied
        b.getInteger(0, mOrientation)

        a.recycle()
        b.recycle()
    }

    // Swaps the event's X and Y coordinates, scaled to the view's size
    private fun rotateMotionEvent(event: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        return event.apply {
            // The event is changed in place and returned, not copied. With a 1000x2000 view, a
            // touch at (100, 400) becomes (200, 200), and applying the swap again gives back (100,
            // 400).
            setLocation(y / height * width, x / width * height)
        }
    }

    /**
     * Any exception from the base pager is logged and treated as not intercepting, so the touch is
     * left for the children.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            if (mCanSwipe) {
                val intercepted: Boolean = super.onInterceptTouchEvent(
                    if (mOrientation == HORIZONTAL) {
                        event
                    } else {
                        rotateMotionEvent(event)
                    }
                )

                // Rotate back so the event is unchanged for child views
                if (mOrientation == VERTICAL) rotateMotionEvent(event)
                intercepted
            } else {
                false
            }
        } catch (e: Exception) {
            Log.w("onInterceptTouchEvent - exception", e)
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            // Because of the short-circuit, when swiping is off the base pager never sees the
            // event and false is returned.
            mCanSwipe && super.onTouchEvent(
                if (mOrientation == HORIZONTAL) event else rotateMotionEvent(event)
            )
        } catch (e: Exception) {
            Log.forTelemetry("AxisViewPager", e)
            false
        }
    }

    override fun setCurrentItem(item: Int) {
        // The single-argument form animates only while animations are enabled; otherwise the pager
        // jumps straight to the page.
        if (mAnimationsEnabled)
            super.setCurrentItem(item)
        else
            super.setCurrentItem(item, false)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // Smooth scrolling happens only if both the caller asks for it and animations are enabled.
        super.setCurrentItem(item, smoothScroll && mAnimationsEnabled)
    }

    private inner class VerticalPageTransformer : PageTransformer {
        @RequiresApi(11)
        override fun transformPage(view: View, position: Float) {

            when {
                position < -1 -> // [-Infinity,-1)
                    // This page is way off-screen before the current one.
                    view.alpha = 0f

                position <= 1 -> { // [-1,1]
                    // For a 1000x2000 page at position -0.5, translationX of 500 cancels the base
                    // half-page slide and translationY of -1000 lifts it half a screen, so the
                    // page appears to move vertically.
                    view.alpha = 1f

                    // Counteract the default slide transition
                    view.translationX = view.width * -position

                    //set Y position to swipe in from top
                    view.translationY = position * view.height
                }

                else -> // (1,+Infinity]
                    // This page is way off-screen after the current one.
                    view.alpha = 0f
            }
        }
    }

    private inner class HorizontalPageTransformer : PageTransformer {

        override fun transformPage(view: View, position: Float) {
            // Pages more than one position away are left with whatever properties they already
            // had.
            if (position < -1 || position > 1) return

            // Modify the default slide transition to shrink the page as well
            val height = view.height.toFloat()
            // The scale stays between 0.985 and 1. For a 1000x2000 page at position -0.5,
            // scaleFactor is 0.985, vertMargin is 15 and horzMargin is 7.5, so translationX comes
            // out to 0. Alpha maps the scale linearly onto MIN_ALPHA..1, which gives 0.985 here.
            val scaleFactor = max(MIN_SCALE, 1 - abs(position))
            val vertMargin = height * (1 - scaleFactor) / 2
            val horzMargin = view.width * (1 - scaleFactor) / 2

            // Center vertically
            if (position < 0) {
                view.translationX = horzMargin - vertMargin / 2
            } else {
                view.translationX = -horzMargin + vertMargin / 2
            }

            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

            // Fade the page relative to its size.
            view.alpha =
                MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
        }
    }

    /**
     * Resets every rotation, scale, pivot and translation a transformer may have set, and hides
     * pages at or beyond one position away.
     */
    class DefaultTransformer : PageTransformer {

        override fun transformPage(view: View, position: Float) {
            view.rotationX = 0f
            view.rotationY = 0f
            view.rotation = 0f
            view.scaleX = 1f
            view.scaleY = 1f
            view.pivotX = 0f
            view.pivotY = 0f
            view.translationY = 0f
            view.translationX = 0f
            view.alpha = if (position <= -1f || position >= 1f) 0f else 1f
        }
    }
}
