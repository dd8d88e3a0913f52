/*
 * A SIP buddy pairs the watched key (extension and server) with the address-book contact it was
 * built from, and passes the contact's photo uri up to Buddy as its avatar uri.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.contacts.FormattedContactNames
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence

/**
 * A local contact with a presence extension: its presence is watched over SIP SUBSCRIBE.
 */
class SipBuddy(
    val key: SipChatParticipantKey,
    val contact: Contact,
    override var formattedNames: FormattedContactNames,
    override var presence: BuddyPresence
) : Buddy(key, formattedNames, presence, contact.photoUri) {

    /**
     * This is the id SipBuddies maps buddies by and finds them with in getSipBuddyByContactId.
     */
    val contactId: String
        get() = contact.id

    override fun toString(): String = "SipBuddy(key=$key, contactId=$contactId, presence=$presence)"
}
