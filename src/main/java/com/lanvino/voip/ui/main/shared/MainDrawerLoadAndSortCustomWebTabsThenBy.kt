package com.lanvino.voip.ui.main.shared

import com.lanvino.common.util.CustomWebTab

/**
 * Breaks ties of [base] by tab index; tabs with a negative index go last.
 */
class MainDrawerLoadAndSortCustomWebTabsThenBy(private val base: Comparator<CustomWebTab>) : Comparator<CustomWebTab> {
    override fun compare(a: CustomWebTab, b: CustomWebTab): Int {
        // first sort by the base comparator
        val previousCompared = base.compare(a, b)
        // keep its result unless it considers both elements equal
        if (previousCompared != 0) {
            return previousCompared
        }

        // Any negative index becomes Int.MAX_VALUE, so 2 sorts before -3, while -3 and -1 compare
        // equal and keep the base order.
        val aValue = if (a.index >= 0) a.index else Int.MAX_VALUE
        val bValue = if (b.index >= 0) b.index else Int.MAX_VALUE

        return compareValues(aValue, bValue)
    }
}
