package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom as ChatRoomEntity

/**
 * A conversation of either database: a one-on-one conversation (XMPP, SIP IM, SMS) or a chat
 * room (chat room, group chat, collab chat).
 */
sealed class Conversation {
    abstract val conversationId: ConversationId
    abstract val chatType: ChatType

    val type: ChatType
        get() = chatType

    /**
     * Time of the last change, for sorting conversation lists.
     */
    abstract val modTime: Long

    /**
     * The room of a chat room conversation, null for a one-on-one conversation.
     */
    open val chatRoom: ChatRoomEntity?
        get() = null

    data class OneOnOne(val entity: ImConversationData) : Conversation() {
        override val conversationId: ConversationId
            get() = ConversationId.OneOnOneId(entity.id ?: -1L)
        override val chatType: ChatType
            get() = ChatType.typeFromInt(entity.type)
        override val modTime: Long
            get() = entity.modTime
    }

    data class ChatRoom(val entity: ChatRoomEntity) : Conversation() {
        override val conversationId: ConversationId
            get() = ConversationId.ChatRoomId(entity.id)
        override val chatType: ChatType
            get() = ChatType.typeFromInt(entity.type.toInt())
        override val chatRoom: ChatRoomEntity
            get() = entity
        override val modTime: Long
            get() = entity.modTime
    }
}
