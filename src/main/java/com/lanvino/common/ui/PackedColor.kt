package com.lanvino.common.ui

import androidx.annotation.ColorInt

/**
 * A colour as one ARGB int.
 */
data class PackedColor(@ColorInt val value: Int)
