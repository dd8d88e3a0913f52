/*
 * Screen for BroadWorks contact details that adds an "add to native" menu action and opens the
 * edit screen when its presenter fires the matching event. Every other menu item and presenter
 * event goes to the base screen.
 */
package com.lanvino.voip.ui.main.contacts.broadworks

import android.Manifest
import android.os.Bundle
import android.view.MenuItem
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.broadworks.BroadWorksContactDisplayPresenter.Events

@Layout(R.layout.contact_display_screen_p)
@Menu(R.menu.contact_display_menu)
class BroadWorksContactDisplayScreen : ContactDisplayScreen<BroadWorksContactDisplayPresenter>() {

    override fun getPresenterClass(): Class<BroadWorksContactDisplayPresenter> {
        return BroadWorksContactDisplayPresenter::class.java
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when {
            // The add item is handled here only while the presenter flags a BroadWorks screen;
            // otherwise the base screen handles the click.
            presenter.isValidScreen && menuItem.itemId == R.id.miContactDetailsAddToNative -> {
                // Without write access to contacts, a permission request with code 141 is shown,
                // and the add action below still runs in the same call.
                if (!checkPermission(Manifest.permission.WRITE_CONTACTS)) {
                    requestPermission(Manifest.permission.WRITE_CONTACTS, 141, activity.getString(R.string.tPermissionContacts))
                }
                presenter.addToNative()
                return true
            }
            else -> return super.onMenuItemClick(menuItem)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Only this presenter's own event enum is handled here; every other event type goes to the
        // base.
        if (event.type is Events) {
            val events = event.type as Events
            when (events) {
                Events.SHOW_CONTACT_EDIT_SCREEN -> {
                    // This is the bundle built in addToNative, with the add action, the type and
                    // the id.
                    val bundle = event.data as Bundle
                    goToContactEdit(bundle)
                }
                else -> {
                }
            }
        } else {
            super.onPresenterEvent(event)
        }
    }

    companion object {
        private const val TAG = "BroadWorksContactDisplayScreen"
    }
}
