package com.lanvino.common.controller.presence

import android.content.Context
import android.graphics.drawable.Drawable
import com.lanvino.common.controller.contacts.buddy.SipBuddies

/**
 * Presence of address-book contacts, the item's unique identifier being the contact id: a contact
 * that is a SIP buddy shows the buddy's presence.
 */
class ContactPresenceMatcher(private val context: Context, private val sipBuddies: SipBuddies) : IPresenceMatcher {
    override fun getPresenceResources(uniqueIdentifier: String): Pair<Drawable, String> =
        resourcesOf(context, sipBuddies.getSipBuddyByContactId(uniqueIdentifier)?.presence)
}
