/*
 * Names the XML tag under which each field of a joined-room record is stored.
 */
package com.lanvino.common.controller.im.chatroom.joinedroom

internal enum class JoinRoomStorageField(val xmlTag: String) {
    ROOM_ID("roomId"),
    ROOM_NAME("roomName"),
    ROOM_CREATOR("roomCreator"),
    JOIN_TIME("joinTime"),
    LAST_VIEWED("lastViewed"),
    LAST_VIEWED_ID("lastViewedMsgId"),
    NOTIFICATION("notification"),
}
