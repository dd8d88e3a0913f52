package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.util.ImHelper

/**
 * A message of either database: a one-on-one message or a chat room message.
 */
sealed class ConversationMessage {
    abstract val id: ConversationMessageId
    abstract val text: String
    abstract val time: Long

    /**
     * The message carries a file shared over HTTP: an upload of this client, or a
     * "cp-file-share://" link to download, rather than text or an XMPP file transfer.
     */
    abstract val isCpFileShare: Boolean

    data class OneOnOne(val entity: InstantMessageData) : ConversationMessage() {
        override val id: ConversationMessageId
            get() = ConversationMessageId.OneOnOneId(entity.id)
        override val text: String
            get() = entity.message ?: ""
        override val time: Long
            get() = entity.time
        override val isCpFileShare: Boolean
            get() = entity.isFileUpload || ImHelper.isMessageFileUpload(entity.message ?: "")
    }

    data class ChatRoom(val entity: Message) : ConversationMessage() {
        override val id: ConversationMessageId
            get() = ConversationMessageId.ChatRoomId(entity.id)
        override val text: String
            get() = entity.text
        override val time: Long
            get() = entity.creationTime
        override val isCpFileShare: Boolean
            get() = entity.isFileUpload || ImHelper.isMessageFileUpload(entity.text)
    }
}
