package com.lanvino.common.customelements.internal.views

import android.content.Context
import android.util.AttributeSet

/**
 * The toolbar of the screens' layouts.
 */
class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : androidx.appcompat.widget.Toolbar(context, attrs)
