package com.lanvino.common.controller.im.roomdb.entities

/**
 * The possible chat room notification levels: ALL, MENTIONS and MUTE.
 */
enum class ChatRoomNotificationLevel {
    /**
     * ALL is the default for a newly built ChatRoom.
     */
    ALL,
    MENTIONS,
    MUTE
}
