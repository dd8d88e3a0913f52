package com.lanvino.common.controller.im.roomdb.entities

/**
 * A chat room password as the user typed it; it is stored encrypted (see
 * ChatRoomTypeConverters). toString keeps it out of logs.
 */
data class ChatRoomPassword(val plainPassword: String) {
    override fun toString(): String = if (plainPassword.isEmpty()) "" else "****"
}
