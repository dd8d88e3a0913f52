package com.lanvino.common.controller.im.roomdb.entities

/**
 * Anonymous mode for the chat room. Possible options: non-anonymous, semi-anonymous or full-anonymous.
 */
enum class ChatRoomAnonymousMode {
    /**
     * Runs from least to most anonymous. NON_ANONYMOUS is the ChatRoom default.
     */
    NON_ANONYMOUS,
    SEMI_ANONYMOUS,
    FULL_ANONYMOUS
}
