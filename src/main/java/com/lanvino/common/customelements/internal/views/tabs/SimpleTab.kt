package com.lanvino.common.customelements.internal.views.tabs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A tab of a TabsLayout: the object it stands for (e.g. a screen set), its icons when not
 * selected and selected, its label and its badge.
 */
class SimpleTab(
    val externalObj: Any,
    @DrawableRes val iconRes: Int,
    @DrawableRes val selectedIconRes: Int,
    @StringRes val textRes: Int,
) {
    @JvmField
    var badge: BadgeInfo? = null
}
