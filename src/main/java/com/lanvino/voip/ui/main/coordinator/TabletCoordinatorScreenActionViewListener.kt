/*
 * Routes every click on the wrapped action view to the screen's onMenuItemClick with the stored
 * menu item, as if the item were selected.
 */
package com.lanvino.voip.ui.main.coordinator

import android.view.MenuItem
import android.view.View

class TabletCoordinatorScreenActionViewListener(
        view: View,
        private val screen: TabletCoordinatorScreen,
        private val menuItem: MenuItem,
        sequence: CharSequence
) : TabletCoordinatorScreen.AbstractActionViewListener(view, sequence) {

    override fun onClick(v: View) {
        screen.onMenuItemClick(menuItem)
    }
}
