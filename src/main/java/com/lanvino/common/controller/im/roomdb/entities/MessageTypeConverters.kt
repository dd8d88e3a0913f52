package com.lanvino.common.controller.im.roomdb.entities

import androidx.room.TypeConverter

/**
 * The read state of a chat room message is stored in the "read" column as its ordinal:
 * 0 unread not swiped, 1 read, 2 unread swiped. The DAO queries compare these numbers.
 */
class MessageTypeConverters {
    @TypeConverter
    fun toChatRoomState(read: Int): MessageReadState =
        MessageReadState.values().getOrElse(read) { MessageReadState.UNREAD_NOT_SWIPED }

    @TypeConverter
    fun toReadInt(state: MessageReadState): Int = state.ordinal
}
