package com.lanvino.common.uiframework.coloring

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.lanvino.common.util.Log

/**
 * Colour helpers of the branding: colour settings are hex strings ("#RRGGBB" or "#AARRGGBB", the
 * '#' optional) that decodeColor turns into ARGB ints; drawables are tinted with mutated copies.
 */
class Coloring(private val context: Context) {

    /** A tinted copy of the drawable resource. */
    fun colorDrawable(@DrawableRes drawableId: Int, @ColorInt color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawableId)?.let { colorDrawable(it, color) }

    /** A tinted copy of the drawable. */
    fun colorDrawable(drawable: Drawable, @ColorInt color: Int): Drawable {
        val copy = DrawableCompat.wrap(drawable.constantState?.newDrawable(context.resources)?.mutate() ?: drawable.mutate())
        DrawableCompat.setTint(copy, color)
        return copy
    }

    /** A copy whose colours are inverted, for showing light art on a dark background. */
    fun invertDrawableForDarkMode(drawable: Drawable): Drawable {
        val copy = drawable.constantState?.newDrawable(context.resources)?.mutate() ?: drawable.mutate()
        copy.colorFilter = ColorMatrixColorFilter(
            ColorMatrix(
                floatArrayOf(
                    -1f, 0f, 0f, 0f, 255f,
                    0f, -1f, 0f, 0f, 255f,
                    0f, 0f, -1f, 0f, 255f,
                    0f, 0f, 0f, 1f, 0f,
                )
            )
        )
        return copy
    }

    /** The drawable in the normal colour, and in the pressed colour while pressed or selected. */
    fun createStateListDrawable(drawable: Drawable, @ColorInt normalColor: Int, @ColorInt pressedColor: Int): Drawable {
        val states = StateListDrawable()
        val pressed = colorDrawable(drawable, pressedColor)
        states.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        states.addState(intArrayOf(android.R.attr.state_selected), pressed)
        states.addState(intArrayOf(), colorDrawable(drawable, normalColor))
        return states
    }

    /** Picks the drawable for the view's state: enabled, disabled, or pressed. */
    fun createMultiStateDrawable(enabled: Drawable, disabled: Drawable, pressed: Drawable): Drawable {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        states.addState(intArrayOf(-android.R.attr.state_enabled), disabled)
        states.addState(intArrayOf(), enabled)
        return states
    }

    companion object {
        @ColorInt
        private const val UNDECODABLE = Color.GRAY

        /**
         * Decodes a colour setting. Six hex digits are an opaque colour; a value that is no
         * colour gives grey (and is logged).
         */
        @JvmStatic
        @ColorInt
        fun decodeColor(encoded: String?): Int {
            val hex = encoded?.trim()?.removePrefix("#") ?: ""
            return try {
                when (hex.length) {
                    6 -> (0xFF000000L or hex.toLong(16)).toInt()
                    8 -> hex.toLong(16).toInt()
                    else -> throw NumberFormatException(hex)
                }
            } catch (e: NumberFormatException) {
                Log.w("decodeColor - not a colour: '$encoded'")
                UNDECODABLE
            }
        }

        /** Black or white, whichever reads better on the colour. */
        @JvmStatic
        @ColorInt
        fun getContrastColor(@ColorInt color: Int): Int =
            if (ColorUtils.calculateLuminance(color or 0xFF000000.toInt()) > 0.5) Color.BLACK else Color.WHITE

        @JvmStatic
        @ColorInt
        fun lightenColor(@ColorInt color: Int): Int = ColorUtils.blendARGB(color, Color.WHITE, 0.3f)

        @JvmStatic
        @ColorInt
        fun darkenColor(@ColorInt color: Int): Int = ColorUtils.blendARGB(color, Color.BLACK, 0.3f)

        /** Whether the colour has (nearly) no hue: white, grey or black. */
        @JvmStatic
        fun getIsColorWhiteGrayOrBlack(@ColorInt color: Int): Boolean {
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(color, hsl)
            return hsl[1] < 0.1f
        }

        /**
         * Tints a drawable of any kind in place (a colour drawable gets the colour, others a
         * colour filter) and returns it.
         */
        @JvmStatic
        fun colorUnknownDrawable(drawable: Drawable?, @ColorInt color: Int): Drawable? {
            when (drawable) {
                null -> return null
                is ColorDrawable -> drawable.color = color
                is GradientDrawable -> drawable.setColor(color)
                else -> drawable.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
            return drawable
        }

        /** A rounded background in the colour, in the pressed colour while pressed. */
        @JvmStatic
        fun createBackgroundDrawable(@ColorInt normalColor: Int, @ColorInt pressedColor: Int): Drawable {
            fun shape(color: Int) = GradientDrawable().apply {
                cornerRadius = 8f
                setColor(color)
            }
            val states = StateListDrawable()
            states.addState(intArrayOf(android.R.attr.state_pressed), shape(pressedColor))
            states.addState(intArrayOf(), shape(normalColor))
            return states
        }
    }
}
