package com.lanvino.common.controller.im

import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType

/**
 * Whether the conversation is a 1:1 chat that became (was moved into) a private chat room: an
 * active PCR group chat. The conversation toolbar shows the private-chat-room icon for it (same
 * rule as ConvPresenter.getPrivateChatRoomIconIsVisible).
 */
@Suppress("UnusedReceiverParameter")
fun XmppBuddies.canOneToOneConversationBeMoved(conversation: Conversation): Boolean =
    conversation is Conversation.ChatRoom &&
        conversation.entity.type == ChatType.PCR_GROUPCHAT.typeId.toLong() &&
        conversation.entity.state == ChatRoomState.ACTIVE
