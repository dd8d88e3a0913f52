/*
 * Renames an XMPP buddy's display name for an edit screen. setupConfiguration must run first: it
 * finds the buddy by key and keeps it for saveNewName. saveNewName checks the buddy, whether the
 * name changed, and the account preconditions, then starts the rename in the presenter's coroutine
 * scope. The returned SaveResult tells the screen to leave or stay with a message. A failed rename
 * shows up only later as a toast.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import kotlinx.coroutines.launch

class XmppBuddyEditDisplayNamePresenter : AbstractPresenter() {

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val toaster: Toaster
        get() = BriaGraph.toaster
    private var startingName = ""
    var xmppBuddy: XmppBuddy? = null
        private set

    /**
     * GoUp tells the caller to leave the screen; Stay keeps it open and carries the message to
     * show.
     */
    sealed class SaveResult {
        object GoUp: SaveResult()
        class Stay(val toast: String): SaveResult()
    }

    fun setupConfiguration(xmppBuddyKey: String): XmppBuddy? {
        // The first buddy whose key matches wins; null when none matches, which makes saveNewName
        // return GoUp.
        xmppBuddy = xmppBuddies.getAllBuddies().find { it.buddyKey == xmppBuddyKey }
        return xmppBuddy
    }

    fun saveNewName(newName: String): SaveResult {
        if (xmppBuddy == null) {
            Log.e("saveNewName- No buddy.")
            return SaveResult.GoUp
        }
        if (newName == startingName) {
            Log.d("saveNewName - No change.")
            return SaveResult.GoUp
        }
        val preconditionResult = xmppBuddies.verifyPreconditionsForEditBuddyName(xmppBuddy!!)
        // Only these two outcomes keep the user on the screen; any other precondition result goes
        // on to the rename.
        if (preconditionResult == XmppBuddies.PreconditionsForEditBuddyName.OtherError ||
            preconditionResult == XmppBuddies.PreconditionsForEditBuddyName.AccountMissingOrInactive) {
            return SaveResult.Stay(getString(R.string.tNoAccountActive))
        }
        // The rename runs asynchronously, so GoUp is returned before it ends and a failure can
        // only be reported by a toast that shows whether the app is in the foreground or
        // background.
        scope.launch {
            if (!xmppBuddies.editBuddyName(xmppBuddy!!, newName)) {
                toaster.toastLongWhenInBackgroundOrForeground(getString(R.string.tFailedToUpdateDisplayName))
            }
        }
        return SaveResult.GoUp
    }
}
