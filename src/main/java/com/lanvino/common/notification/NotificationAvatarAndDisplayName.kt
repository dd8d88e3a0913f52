/*
 * Works out the avatar bitmap and display name for a message notification about one conversation.
 * getAvatarAndDisplayNameForNotifications branches on the conversation kind. XMPP conversations
 * resolve a buddy from the participants key and use its name and avatar icon. SIP and SMS kinds
 * look up the first participant's address through the supplied findContactByNumber and turn the
 * resulting Avatar into a bitmap with getBitmapFromAvatar. A Uri avatar is loaded through Glide
 * and waited for, so the call blocks its thread until the image is loaded.
 */
package com.lanvino.common.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.ui.Avatar
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.ParticipantsSet

fun getAvatarAndDisplayNameForNotifications(
    context: Context,
    xmppBuddies: XmppBuddies,
    findContactByNumber: (String?) -> FindContactResult?,
    showUriDomain: Boolean,
    imConversationData: ImConversationData
): AvatarAndDisplayNameForNotifications {
    // Both stay at these starting values only if a branch does not set them.
    var bitmap: Bitmap? = null
    var name = ""

    when (imConversationData.kind) {
        ImConversationData.Kind.Xmpp -> {
            val buddyKey: XmppChatParticipantKey? =
                BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(imConversationData.participants)
            // If no key can be built from the participants string, the function returns at once
            // with no bitmap and the raw participants string as the name, or an empty name when
            // that string is null.
            if (buddyKey == null) {
                Log.e("No key for ${imConversationData.participants}")
                return AvatarAndDisplayNameForNotifications(
                    null,
                    imConversationData.participants ?: ""
                )
            }
            val xmppBuddy: XmppBuddy? = xmppBuddies.getBuddy(buddyKey)
            val jid = buddyKey.jid.rawValue
            if (xmppBuddy != null) {
                val nameForDisplay = xmppBuddy.formattedNames.nameForDisplay
                // For example, a buddy displayed as "Ann" with jid "ann@host" becomes "Ann@host"
                // when showUriDomain is set, and stays "Ann" otherwise.
                name = if (showUriDomain) {
                    val domain = jid.substringAfter('@')
                    if (domain.isNotEmpty()) {
                        "$nameForDisplay@$domain"
                    } else {
                        nameForDisplay
                    }
                } else {
                    nameForDisplay
                }
            } else {
                // With no known buddy, the jid itself is the name: the whole jid when
                // showUriDomain is set, otherwise the part before '@' (the whole string if it has
                // no '@').
                name = if (showUriDomain) {
                    jid
                } else {
                    jid.substringBefore('@')
                }
            }
            // Both a missing buddy and a buddy without an icon end at the default avatar, so this
            // branch never leaves bitmap null.
            bitmap = xmppBuddy?.avatarIcon
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar)
            }
        }
        ImConversationData.Kind.Sip, ImConversationData.Kind.Sms, ImConversationData.Kind.SmsApi -> {
            // Only the first participant counts. If there is none, address stays null and
            // findContactByNumber is called with null.
            val participant = ParticipantsSet(imConversationData.participants).first
            var address = participant?.getRemoteAddress()
            val resolverResult = findContactByNumber(address)
            val avatar: Avatar = resolverResult?.avatar ?: Avatar.None
            // The name comes from the first of these that applies: the contact's display name,
            // then the conversation's own displayName, then an empty name when there is no
            // participant or address. After that, SMS kinds use the address part before '@' and
            // SIP uses the full address.
            name =
                resolverResult?.displayName ?:
                    if (imConversationData.displayName.isNotEmpty()) {
                        imConversationData.displayName
                    } else if (participant == null || address == null) {
                        ""
                    } else if (imConversationData.kind == ImConversationData.Kind.SmsApi || imConversationData.kind == ImConversationData.Kind.Sms) {
                        address.substringBefore('@')
                    } else {
                        address
                    }

            // With no matching contact, the avatar is Avatar.None, which maps to the default
            // avatar image.
            bitmap = getBitmapFromAvatar(context, avatar)
        }
    }
    return AvatarAndDisplayNameForNotifications(bitmap, name)
}

/**
 * Each Avatar case maps to a bitmap. None and a failed Uri load both give default_avatar, while
 * NoneBw gives a different drawable.
 */
private fun getBitmapFromAvatar(context: Context, avatar: Avatar): Bitmap {
    return when (avatar) {
        is Avatar.None -> {
            BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar)
        }
        is Avatar.NoneBw -> {
            BitmapFactory.decodeResource(context.resources, R.drawable.more_broadband)
        }
        is Avatar.Bitmap -> {
            avatar.bitmap
        }
        is Avatar.Uri -> {
            // blocks until Glide has loaded the image
            try {
                // Any Throwable from the load or the wait is logged and replaced by the default
                // avatar.
                return GlideApp.with(context).asBitmap().load(avatar.uri).submit().get()
            } catch (t: Throwable) {
                Log.e("GlideApp error:", t)
                return BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.default_avatar
                )
            }
        }
    }
}
