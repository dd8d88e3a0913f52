package com.lanvino.common.uiframework.branding

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.google.android.material.tabs.TabLayout

/**
 * Whether a tab shows as selected.
 */
enum class TabSelectionState { Selected, Unselected }

/**
 * A material tab layout: text in the tab colours, the indicator in the selected tab colour.
 */
fun colorTabLayout(tabLayout: TabLayout, settings: ISettingsReader<ESetting>) {
    val normal = Coloring.decodeColor(settings.getStr(ESetting.ColorTabNormal))
    val selected = Coloring.decodeColor(settings.getStr(ESetting.ColorTabSelected))
    tabLayout.setTabTextColors(normal, selected)
    tabLayout.setSelectedTabIndicatorColor(selected)
    tabLayout.setBackgroundColor(Coloring.decodeColor(settings.getStr(ESetting.ColorTabBar)))
    for (i in 0 until tabLayout.tabCount) {
        val tab = tabLayout.getTabAt(i) ?: continue
        if (tab.customView is TextView) {
            tab.tabLayoutStyleTextView(null, if (tab.isSelected) TabSelectionState.Selected else TabSelectionState.Unselected, null, null)
        }
    }
}

/**
 * Gives the tab a text view as its view, styled for the selection state. Null arguments keep
 * what the tab has: the text, the state (the tab's own), the badge and the content description.
 */
fun TabLayout.Tab.tabLayoutStyleTextView(
    text: String?,
    selectionState: TabSelectionState?,
    badge: String?,
    contentDescription: String?,
) {
    val parent = this.parent ?: return
    val textView = (customView as? TextView) ?: TextView(parent.context).also {
        it.gravity = Gravity.CENTER
        customView = it
    }
    val baseText = text ?: (textView.tag as? CharSequence) ?: textView.text
    if (text != null) textView.text = text
    if (badge != null) textView.text = "$baseText ($badge)"
    textView.tag = baseText
    if (contentDescription != null) this.contentDescription = contentDescription
    val settings = BriaGraph.settings
    val selected = (selectionState ?: if (isSelected) TabSelectionState.Selected else TabSelectionState.Unselected) == TabSelectionState.Selected
    textView.setTextColor(
        Coloring.decodeColor(settings.getStr(if (selected) ESetting.ColorTabSelected else ESetting.ColorTabNormal))
    )
    textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
}
