/*
 * Builds the display data for one conversation-list row from either a one-on-one
 * ImConversationData or a ChatRoom. Each constructor reads contacts, settings and message stores
 * through BriaGraph to fill in the name, status icon, avatar, last-message preview and its
 * relative date. The chat-room constructor waits on repository queries with blockingGet on the
 * calling thread. getConversationId relies on only the given source being set, and
 * updateDisplayData can later replace the name and avatar.
 */
package com.lanvino.common.uireusable.datatypes

import android.content.Context
import android.text.format.DateUtils
import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ConversationMessage
import com.lanvino.common.controller.im.chatroom.LoggedInUserMentionDetector
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import java.text.SimpleDateFormat
import java.util.Date

class ConversationListItemData {
    var isContactMatched = false
    var buddyDispplayName: String = ""
    var lastMessageText: String = ""
        private set
    var lastMessageDate: String = ""
    var statusResId: Int = 0
    var noOfUnreadMsgs = 0
    var isMentioned = false
    var avatar: Avatar = Avatar.None
    var remoteAddress: String = ""
    var imConversationData: ImConversationData? = null
    var chatRoom: ChatRoom? = null
    var hasBuddy = false

    constructor(context: Context, data: ImConversationData) {
        imConversationData = data

        val participants = ParticipantsSet(data.participants)
        var participant: Participant? = null
        var buddy: Buddy? = null

        // Set before the buddy lookup. A found buddy replaces it with a presence icon, but only
        // for non-SMS conversations.
        if (data.isSMSType) {
            statusResId = R.drawable.new_ic_sms
        }
        if (!participants.isEmpty()) {
            // Only the first participant the set yields is used for the name, the buddy and the
            // domain.
            val firstParticipant = participants.iterator().next()
            participant = firstParticipant

            buddy = BriaGraph.buddies.getBuddyByNewKey(firstParticipant.key)
            if (buddy == null && !firstParticipant.remoteAddress.isNullOrEmpty()) {
                // Fallback when the key lookup fails: compare the address with each buddy's SIP
                // address or raw XMPP JID.
                buddy = BriaGraph.buddies.allBuddies.firstOrNull { candidate ->
                    (when (candidate) {
                        is SipBuddy -> candidate.key.formattedAsEmailAddress
                        is XmppBuddy -> candidate.key.jid.rawValue
                    } == firstParticipant.remoteAddress)
                }
            }
        }

        if (buddy == null) {
            //couldn't get display name from buddy info...
            val displayName = data.getDisplayName().trim { it <= ' ' }
            if (displayName.isNotEmpty()) {
                buddyDispplayName = displayName
            } else {
                buddyDispplayName = participant?.name ?: ""
            }
        } else {
            hasBuddy = true
            buddyDispplayName = buddy.formattedNames.nameForDisplay
            if (!data.isSMSType) {
                statusResId = buddy.presence.status.iconResourceId
            }
            avatar = Avatar.of(buddy)
        }
        if (BriaGraph.settings.getBool(ESetting.ShowUriDomain) && buddyDispplayName.isNotEmpty()
            && !buddyDispplayName.contains("@")
        ) {
            val sdDomainFromRemoteAddress = participant?.remoteAddress?.substringAfter("@", "")
            if (!sdDomainFromRemoteAddress.isNullOrEmpty()) {
                remoteAddress = "@$sdDomainFromRemoteAddress"
            }
        }

        val lastMsg = BriaGraph.imData.getLastMessageForConversation(data.id)
        lastMsg?.let {
            // Preview priority: file shares show a fixed label, room invitations show the
            // invitation title with the second parsed value, and anything else shows the raw
            // message text.
            lastMessageText = when (ConversationMessage.OneOnOne(it).isCpFileShare) {
                true -> {
                    context.getString(R.string.tFileMessage)
                }

                false -> {
                    val joinRoom = ImHelper.parseRoomInvite(it.message)
                    if (joinRoom != null) {
                        context.getString(R.string.tJoinRoomInvitationTitle, joinRoom.second)
                    } else {
                        it.message
                    }
                }
            }

            // With a one-day minimum resolution, recent times read as today, yesterday or N days
            // ago, and times a week or more away read as a date.
            lastMessageDate =
                DateUtils.getRelativeTimeSpanString(
                    it.time,
                    System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS,
                    (DateUtils.FORMAT_SHOW_DATE)
                ) as String
        }

    }

    constructor(context: Context, data: ChatRoom) {
        chatRoom = data
        // Only PCR_GROUPCHAT rooms get a status icon, chosen by whether the room is ACTIVE. Other
        // room types keep 0.
        if (data.type == ChatType.PCR_GROUPCHAT.typeId.toLong()) {
            statusResId =
                if (data.state == ChatRoomState.ACTIVE) R.drawable.icon_group_available else R.drawable.icon_group_disabled
        }
        // Blocks until the repository answers. A null result leaves the preview to the fallback
        // below.
        val lastMsg = BriaGraph.imData.chatRepo.getLastMessageForRoom(data.id).blockingGet()
        if (lastMsg != null) {
            val senderString = if (lastMsg.isOutgoing()) {
                context.resources.getString(R.string.tMe)
            } else {
                // For an incoming message, look up the XMPP buddy keyed by the room's account and
                // the sender address, falling back to the raw address.
                BriaGraph.buddies.getBuddyByNewKey(
                    BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, data.accountId, lastMsg.remoteAddress)
                )?.formattedNames?.nameForDisplay ?: lastMsg.remoteAddress
            }

            val lastMessage = if (ConversationMessage.ChatRoom(lastMsg).isCpFileShare) {
                context.getString(R.string.tFileMessage)
            } else {
                lastMsg.text
            }
            // Example: "Bob: hello". This form always contains ": ", so the fallback below runs
            // only when no last message was found.
            lastMessageText = "$senderString: $lastMessage"
            lastMessageDate =
                DateUtils.getRelativeTimeSpanString(
                    lastMsg.creationTime,
                    System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS,
                    (DateUtils.FORMAT_SHOW_DATE)
                ) as String
        }

        if (lastMessageText.isEmpty()) {
            lastMessageText = run {
                val sdf = SimpleDateFormat("HH:mm")
                // Owners see when they created the room; other members see when they joined.
                if (data.isUserOwner) {
                    context.getString(
                        R.string.tChatRoomCreatedTime,
                        DateUtils.getRelativeTimeSpanString(
                            data.creationTime,
                            System.currentTimeMillis(),
                            DateUtils.DAY_IN_MILLIS,
                            (DateUtils.FORMAT_SHOW_DATE)
                        ),
                        sdf.format(Date(data.creationTime))
                    )

                } else {
                    context.getString(
                        R.string.tChatRoomJoinedTime,
                        DateUtils.getRelativeTimeSpanString(
                            data.joinTime,
                            System.currentTimeMillis(),
                            DateUtils.DAY_IN_MILLIS,
                            (DateUtils.FORMAT_SHOW_DATE)
                        ),
                        sdf.format(Date(data.joinTime))
                    )
                }
            }
        }
        // The unread count is the list size. isMentioned turns true at the first message that
        // mentions the logged-in user, and return@forEach then skips the check for the rest.
        BriaGraph.CHAT_REPO.getUnreadMessagesForChatRoom(data.id).blockingGet().apply {
            noOfUnreadMsgs = this.size
            this.forEach {
                if (isMentioned) {
                    return@forEach
                }
                if (LoggedInUserMentionDetector.isLoggedInUserMentioned(it, data)) {
                    isMentioned = true
                }
            }
        }

    }

    /**
     * The avatar is always replaced; a null name keeps the current one.
     */
    fun updateDisplayData(contactName: String?, avatar: Avatar) {
        this.avatar = avatar
        contactName?.let {
            this.buddyDispplayName = it
        }
    }

    fun getConversationId(): ConversationId {
        // Returns the chat-room id when chatRoom is set, otherwise the one-on-one id. Each
        // constructor sets exactly one of the two fields.
        return chatRoom?.let {
            ConversationId.ChatRoomId(chatRoom!!.id)
        } ?: ConversationId.OneOnOneId(imConversationData!!.id)
    }
}
