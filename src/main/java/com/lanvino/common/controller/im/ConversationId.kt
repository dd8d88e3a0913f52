package com.lanvino.common.controller.im

import android.os.Bundle

/**
 * Names a conversation: a one-on-one conversation of the IM database or a chat room of the
 * chat room database. The two id spaces are separate, so the variant is part of the identity.
 */
sealed class ConversationId {
    abstract val id: Long

    data class OneOnOneId(override val id: Long) : ConversationId()
    data class ChatRoomId(override val id: Long) : ConversationId()
}

/**
 * Names one message, in the same two id spaces as ConversationId.
 */
sealed class ConversationMessageId {
    abstract val id: Long

    data class OneOnOneId(override val id: Long) : ConversationMessageId()
    data class ChatRoomId(override val id: Long) : ConversationMessageId()
}

private const val BUNDLE_ONE_ON_ONE_ID = "CONVERSATION_ID"
private const val BUNDLE_CHAT_ROOM_ID = "CHAT_ROOM"

/**
 * The id under the key the conversation screen reads it from.
 */
fun ConversationId.toBundle(): Bundle = Bundle().apply {
    when (this@toBundle) {
        is ConversationId.OneOnOneId -> putLong(BUNDLE_ONE_ON_ONE_ID, id)
        is ConversationId.ChatRoomId -> putLong(BUNDLE_CHAT_ROOM_ID, id)
    }
}

/**
 * The id written by toBundle, or null.
 */
fun conversationIdFromBundle(bundle: Bundle?): ConversationId? = when {
    bundle == null -> null
    bundle.containsKey(BUNDLE_CHAT_ROOM_ID) -> ConversationId.ChatRoomId(bundle.getLong(BUNDLE_CHAT_ROOM_ID))
    bundle.containsKey(BUNDLE_ONE_ON_ONE_ID) -> ConversationId.OneOnOneId(bundle.getLong(BUNDLE_ONE_ON_ONE_ID))
    else -> null
}
