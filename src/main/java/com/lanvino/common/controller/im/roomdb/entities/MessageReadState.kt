/*
 * Read states of a message, kept in the Message entity's read column.
 */
package com.lanvino.common.controller.im.roomdb.entities

enum class MessageReadState {
    UNREAD_NOT_SWIPED,
    READ,
    UNREAD_SWIPED,
}
