package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.v2.Jid
import com.rendator.sdk.XmppMultiUserChat

/**
 * An error the server reported for a room; chatKey is null when the room has no key yet.
 */
class ChatRoomErrorEvent(
    val chat: XmppMultiUserChat,
    val chatKey: Jid?,
    val chatRoomErrorType: ChatRoomErrorType,
    val errorMessage: String
) {
    override fun toString(): String = "ChatRoomErrorEvent($chatKey, $chatRoomErrorType, $errorMessage)"
}

/**
 * A room's new state in the chat room cache.
 */
internal data class ChatRoomStateEvent(val chatKey: Jid, val state: ChatRoomCacheState)
