/*
 * Chat room states; stored by name, and unknown names read back as OFFLINE.
 */
package com.lanvino.common.controller.im.roomdb.entities

enum class ChatRoomState {
    ACTIVE,
    OFFLINE
}
