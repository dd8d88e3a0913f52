package com.lanvino.voip.composeui.bottomnavigationholders.callhistory.callhistoryholder

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.composeui.theme.ColorPallet

/**
 * The Compose call history holder's presenter: the colour scheme and dark mode its theme is drawn
 * with (as the Compose holder's).
 */
class ComposeCallHistoryPresenter : AbstractPresenter() {

    fun getCurrentTheme(): ColorPallet = ColorPallet.BRIA_BRANDING

    fun getCurrentThemeIsDarkMode(): Boolean = BriaGraph.theme.isDarkMode()
}
