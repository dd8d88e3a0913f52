package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.settings.branding.EAccountType

/**
 * Someone asking to see the user's presence: uri is the requester's address, account the user's
 * account the request came to.
 */
data class BuddyRequest(
    val uri: String,
    val displayName: String,
    val account: Account,
    val type: EAccountType,
    val message: String = ""
) {
    /**
     * The user's answer: Accept lets the requester see the presence (and adds the requester as a
     * buddy), Ignore drops the request unanswered, Block refuses it.
     */
    enum class EXmppResponseType {
        Accept,
        Ignore,
        Block
    }
}
