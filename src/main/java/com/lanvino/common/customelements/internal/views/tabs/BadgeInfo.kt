package com.lanvino.common.customelements.internal.views.tabs

import android.graphics.drawable.Drawable

/**
 * What a badge shows: a text (e.g. a count) and/or an icon.
 */
data class BadgeInfo(
    @JvmField var text: String?,
    @JvmField var icon: Drawable? = null,
)
