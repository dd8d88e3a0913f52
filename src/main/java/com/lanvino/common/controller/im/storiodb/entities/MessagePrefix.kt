/*
 * Gives the high-byte part of a stored status; fromStatusId matches (statusId and 0xff00) against
 * these values.
 */
package com.lanvino.common.controller.im.storiodb.entities

enum class MessagePrefix(val prefixId: Int) {
    INVALID_PREFIX(-0x01),

    NOT_FILE_TRANSFER(0x0000),
    INCOMING_FILE_TRANSFER(0x0300),
    INCOMING_IMAGE_TRANSFER(0x0400),
    OUTGOING_FILE_TRANSFER(0x0100),
    OUTGOING_IMAGE_TRANSFER(0x0200)
}
