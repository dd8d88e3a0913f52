/*
 * Holds an XMPP-capable contact's chat key, names, presence, vCard, avatar, subscription state and
 * group, passing the key, names and presence up to Buddy with null as its fourth argument. The
 * subscription state feeds userIsSubscribedToThisBuddy, which is true for three of the states, and
 * the name and vCard fields feed query matching.
 */
package com.lanvino.common.controller.contacts.buddy

import android.graphics.Bitmap

import com.lanvino.common.controller.contacts.FormattedContactNames
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.xmpp.XmppSubscriptionState

/**
 * A contact who is XMPP-capable
 */
data class XmppBuddy(
    val key: XmppChatParticipantKey,
    override var formattedNames: FormattedContactNames,
    override var presence: BuddyPresence,
    override var displayName: String,
    var vCard: VCard,
    override var avatarIcon: Bitmap?,
    var subscription: XmppSubscriptionState,
    var group: String
) : Buddy(key, formattedNames, presence, null) {

    /**
     * Do we have any kind of subscription to this buddy?
     */
    val userIsSubscribedToThisBuddy: Boolean
        get() = setOf(
            XmppSubscriptionState.InOut,
            XmppSubscriptionState.Out,
            XmppSubscriptionState.Out_InPending
        ).contains(subscription)

    /**
     * Tries fields in order and stops at the first hit: formatted display name, then vCard given
     * name, then each phone number; a vCard with an empty phone list adds nothing.
     */
    override fun matchesQuery(filter: QueryFilter, queryTokens: QueryFilter.QueryTokens): Boolean {
        return filter.isMatch(formattedNames.nameForDisplay, queryTokens)
                || filter.isMatch(vCard.givenName, queryTokens)
                || (vCard.phoneList.any {
            // Each phone entry's number is tested with the same filter and tokens, so a
            // digits-only query can match a contact by number.
            filter.isMatch(it.number, queryTokens)
        })
    }
}
