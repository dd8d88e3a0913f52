/*
 * Maps whichever conversation source is present to a ConversationId. It prefers a one-on-one
 * conversation over a chat room and returns null when both are absent.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData

internal fun getConversationId(
    imConversationData: ImConversationData?,
    chatRoom: ChatRoom?
): ConversationId? = when {
    // The !! throws if getId() returns null, and the chat room is not tried.
    imConversationData != null -> ConversationId.OneOnOneId(imConversationData.getId()!!.toLong())
    chatRoom != null -> ConversationId.ChatRoomId(chatRoom.id)
    else -> null
}
