package com.lanvino.voip.ui.main.misc

import android.content.Context
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo

/**
 * The badge for a count: none for zero or less, the count up to 99, "99+" above.
 */
fun createBadgeInfo(count: Int, context: Context): BadgeInfo? =
    if (count <= 0) null else BadgeInfo(if (count > 99) "99+" else count.toString())
