package com.lanvino.common.customelements.internal.views.tabs

/**
 * A click on the tab at the position of a TabsLayout.
 */
fun interface OnTabClickedListener {
    fun onTabClicked(layout: TabsLayout, tab: SimpleTab, position: Int)
}
