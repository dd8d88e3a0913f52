/*
 * Lists message and file-transfer states, each with a numeric flagId that MessageStatus adds to a
 * MessagePrefix value to form one stored status integer. Ids repeat across the groups, so
 * fromStatusId picks between them with isIncoming and, failing that, by declaration order, taking
 * the first declared match.
 */
package com.lanvino.common.controller.im.storiodb.entities

enum class MessageFlag(val flagId: Int, val isIncoming: Boolean = false) {
    // message flags
    OUT_PENDING(0x01),
    OUT_SENT(0x02),
    OUT_SENDING_FAILED(0x03),
    OUT_DELIVERED(0x04),
    OUT_NOT_DELIVERED(0x05),
    OUT_SEEN(0x06),

    /**
     * INCOMING shares 0x0a with OUT_FT_NOT_EXISTS and INCOMING_FT_LOCAL_CANCEL; fromStatusId maps
     * 0x0a, 0x0b and 0x0c to it explicitly.
     */
    INCOMING(0x0a, true),
    LOCAL(0x14),                    // local messages

    // file transfer outgoing flags
    OUT_FT_PENDING(0x00),
    OUT_FT_SENDING(0x01),
    OUT_FT_FAIL_TO_SEND_RETRIED(0x02),
    OUT_FT_FAIL_TO_SEND_TWICE(0x03),
    OUT_FT_FAIL_TO_SEND(0x06),
    OUT_FT_SENT(0x07),
    OUT_FT_LOCAL_CANCEL(0x08),
    OUT_FT_REMOTE_CANCEL(0x09),
    OUT_FT_NOT_EXISTS(0x0a),
    OUT_FT_UNKNOWN_ERROR(0x0b),

    // file transfer incoming flags
    INCOMING_FT_WAITING_FOR_USER_PROMPT(0x00, true),
    INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO(0x12, true),
    INCOMING_FT_RECEIVING(0x02, true),
    INCOMING_FT_FAILED_TO_RECEIVE(0x04, true),
    INCOMING_FT_RECEIVED(0x06, true),
    INCOMING_FT_REJECTED(0x08, true),
    INCOMING_FT_LOCAL_CANCEL(0x0a, true),
    INCOMING_FT_REMOTE_CANCEL(0x0c, true),
    INCOMING_FT_UNKNOWN_ERROR(0x0e, true),
    INCOMING_FT_RECEIVED_CHECKED(0x10, true),
}
