package com.lanvino.common.ui

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * A tinted copy of the drawable: it is mutated first, so other users of the same resource keep
 * their colour.
 */
fun Drawable.tintWithColorProper(@ColorInt color: Int): Drawable =
    DrawableCompat.wrap(mutate()).also { DrawableCompat.setTint(it, color) }
