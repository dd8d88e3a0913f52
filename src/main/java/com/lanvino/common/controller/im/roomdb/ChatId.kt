package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.roomdb.entities.ChatType

/**
 * A conversation id together with the chat type that says which database it belongs to.
 */
data class ChatId(val id: Long, val type: ChatType) {
    val isValid: Boolean
        get() = type != ChatType.INVALID && id != -1L

    companion object {
        @JvmStatic
        fun getInvalidChatID(): ChatId = ChatId(-1L, ChatType.INVALID)
    }
}
