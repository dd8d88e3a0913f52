/*
 * Handles dialer menu taps. Each of the two contact items first checks or requests contacts
 * permission with its own request code. Create-contact then opens the contact editor with the menu
 * bundle, and update-contact opens the contact picker. Other items are ignored.
 */
package com.lanvino.voip.ui.main.dialer

import android.view.MenuItem
import com.lanvino.voip.R

internal class DialerScreenMenuItemListener(private val dialerScreen: DialerScreen<*>) : (MenuItem) -> Unit {
    override fun invoke(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.mi_dialer_create_contact -> {
                // 132: contacts permission request code for creating a contact
                if (dialerScreen.checkOrRequestContactsPermission(132))
                    dialerScreen.handleShowContactEditScreen(dialerScreen.getMenuAddContactBundle())
            }
            R.id.mi_dialer_update_contact -> {
                // 133: contacts permission request code for updating a contact
                if (dialerScreen.checkOrRequestContactsPermission(133)) {
                    dialerScreen.showContactPicker()
                }
            }
        }
    }
}
