package com.lanvino.common.controller.contacts.buddy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.lanvino.common.controller.contacts.FormattedContactNames
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import java.io.Serializable

/**
 * A contact whose presence the user follows: an XMPP roster item or a SIP softphone contact.
 */
sealed class Buddy(
    val chatParticipantKey: ChatParticipantKey,
    open var formattedNames: FormattedContactNames,
    open var presence: BuddyPresence,
    /**
     * Photo of a SIP buddy's contact; XMPP buddies carry their avatar as a bitmap instead.
     */
    val avatarUri: String?
) : Serializable {
    /**
     * The key conversations and lists know the buddy by.
     */
    val buddyKey: String
        get() = BuddyKeyUtils.getNewBuddyKey(this)

    val uniqueIdentifier: String
        get() = buddyKey

    val isOnline: Boolean
        get() = presence.isStatusOnline()

    /**
     * The name the buddy goes by: an XMPP buddy's roster name, a SIP buddy's formatted name.
     */
    open val displayName: String
        get() = formattedNames.nameForDisplay

    /**
     * The address the buddy is reached at over IM: the XMPP bare JID, the SIP user@server.
     */
    val imAddress: String
        get() = when (this) {
            is XmppBuddy -> key.jid.rawValue
            is SipBuddy -> key.formattedAsEmailAddress
        }

    /**
     * The avatar bitmap held in memory: the XMPP avatar, the SIP buddy contact's photo.
     */
    open val avatarIcon: Bitmap?
        get() = (this as? SipBuddy)?.contact?.bitmapPhoto

    val firstName: String?
        get() = when (this) {
            is XmppBuddy -> vCard.givenName
            is SipBuddy -> contact.firstName
        }

    val lastName: String?
        get() = when (this) {
            is XmppBuddy -> vCard.familyName
            is SipBuddy -> contact.lastName
        }

    /**
     * The address to call the buddy at over SIP: a SIP buddy's own address, an XMPP buddy's vCard
     * softphone (null without one).
     */
    fun getSipUri(): String? = when (this) {
        is XmppBuddy -> vCard.softphone.takeIf { it.isNotEmpty() }
        is SipBuddy -> key.formattedAsEmailAddress
    }

    /**
     * A buddy matches when the query hits its display name.
     */
    open fun matchesQuery(filter: QueryFilter, queryTokens: QueryFilter.QueryTokens): Boolean {
        return filter.isMatch(formattedNames.nameForDisplay, queryTokens)
    }

    /**
     * The avatar already in memory: the XMPP avatar, or the contact photo read from its uri.
     */
    fun getPreloadedBitmap(context: Context): Bitmap? = when (this) {
        is XmppBuddy -> avatarIcon
        is SipBuddy -> contact.bitmapPhoto ?: avatarUri?.let {
            try {
                context.contentResolver.openInputStream(Uri.parse(it))?.use { stream -> BitmapFactory.decodeStream(stream) }
            } catch (e: Exception) {
                Log.e("getPreloadedBitmap - $e")
                null
            }
        }
    }
}
