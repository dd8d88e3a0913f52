package com.lanvino.common.customelements.internal.views.tabs

import android.graphics.drawable.Drawable

/**
 * What a badge shows: a text (e.g. a count) and/or an icon.
 */
data class BadgeInfo(
    @JvmField val text: String?,
    @JvmField val icon: Drawable? = null,
)
