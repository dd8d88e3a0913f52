package com.lanvino.common.uiframework.branding

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * The bottom tabs: labels and icons in the tab colours, the bar in the tab bar colour.
 */
fun colorTabsLayout(tabsLayout: TabsLayout, settings: ISettingsReader<ESetting>) {
    tabsLayout.setColors(
        Coloring.decodeColor(settings.getStr(ESetting.ColorTabNormal)),
        Coloring.decodeColor(settings.getStr(ESetting.ColorTabSelected)),
        Coloring.decodeColor(settings.getStr(ESetting.ColorTabBar)),
    )
}
