/*
 * Carries the outcome of ChatInitializer.parse: a chat room, a conversation, or neither.
 */
package com.lanvino.common.uireusable.datatypes

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData

data class ChatParserResult(
        val chatRoom: ChatRoom? = null,
        val imConversationData: ImConversationData? = null
){
        /**
         * True when either field is set.
         */
        val parsed: Boolean
                get() = chatRoom != null || imConversationData != null
}
