/*
 * Declares the callbacks a navigation drawer uses to report menu item taps and a request for the
 * presence change screen.
 */
package com.lanvino.voip.ui.main.shared

import com.lanvino.common.util.CustomWebTab

interface IDrawerNavigationEvents {
    fun onMenuItemClick(menuItem: DrawerMenuItem, webTab: CustomWebTab? = null)
    fun goToPresenceChangeScreen()

    enum class DrawerMenuItem {
        SETTINGS,
        COMPOSE_SETTINGS,
        LOG_OUT,
        WEBVIEW_LINK,
        EXIT
    }
}
