package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

/**
 * How waiting for a new XMPP buddy ended: it appeared in the roster, or it did not.
 */
sealed class AddBuddyResult

sealed class AddBuddyFail : AddBuddyResult() {
    object Timeout : AddBuddyFail()
    object UnknownError : AddBuddyFail()
    class Error(val message: String) : AddBuddyFail()
}

class AddBuddySuccess(val buddy: XmppBuddy) : AddBuddyResult()
