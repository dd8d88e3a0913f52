package com.lanvino.voip.ui.main.shared

import com.lanvino.common.util.CustomWebTab

/**
 * Tabs with any other index go first, then tabs with index -998, then tabs with index -999.
 */
class MainDrawerLoadAndSortCustomWebTabsCompareBy : Comparator<CustomWebTab> {
    override fun compare(a: CustomWebTab, b: CustomWebTab): Int {
        // Ranks are 0, 1 and 2, and only the rank is compared, so indices 3 and 0 tie here.
        val aValue = when (a.index) {
            -999 -> 2
            -998 -> 1
            else -> 0
        }
        val bValue = when (b.index) {
            -999 -> 2
            -998 -> 1
            else -> 0
        }
        return compareValues(aValue, bValue)
    }
}
