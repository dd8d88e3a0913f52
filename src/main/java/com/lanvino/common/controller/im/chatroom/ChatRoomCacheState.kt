/*
 * Possible states of the cached membership and sync status for one chat room.
 */
package com.lanvino.common.controller.im.chatroom

internal enum class ChatRoomCacheState {
    NOT_IN_CHAT_ROOM,
    INVITED,
    WAITING_TO_JOIN,
    JOINED_SYNCED,
    JOINED_WAITING_FOR_SYNC,
    JOINED_NOT_SYNCABLE,
    WAITING_TO_JOIN_FROM_SYNC
}
