package com.lanvino.common.customelements.internal.views.buttons

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A key of the dial pad: its digit (android:text) over its letters (android:hint), or an icon in
 * place of the letters (e.g. voicemail on 1).
 */
class DialerButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val digit = TextView(context)
    private val letters = TextView(context)
    private val icon = ImageView(context)
    private var contentColor: Int? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        digit.text = a.getText(0)
        letters.text = a.getText(1)
        a.recycle()
        digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        digit.gravity = Gravity.CENTER
        letters.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        letters.gravity = Gravity.CENTER
        addView(digit, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(letters, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val size = (16 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        icon.visibility = View.GONE
        contentDescription = digit.text
    }

    /** An icon in place of the letters; null shows the letters again. */
    fun setIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable?.mutate())
        icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
        letters.visibility = if (drawable == null) View.VISIBLE else View.GONE
        contentColor?.let { applyColor(it) }
    }

    /** Hides the letters (and the icon), taking no space. */
    fun setHideText(hide: Boolean) = setHideText(hide, false)

    /** Hides the letters (and the icon); with keepSpace they still take their space. */
    fun setHideText(hide: Boolean, keepSpace: Boolean) {
        val hidden = if (keepSpace) View.INVISIBLE else View.GONE
        letters.visibility = if (icon.drawable != null) View.GONE else if (hide) hidden else View.VISIBLE
        if (icon.drawable != null) icon.visibility = if (hide) hidden else View.VISIBLE
    }

    /** The colour of the digit, the letters and the icon. */
    fun setContentColor(color: Int) {
        contentColor = color
        applyColor(color)
    }

    private fun applyColor(color: Int) {
        digit.setTextColor(color)
        letters.setTextColor(color)
        icon.drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
