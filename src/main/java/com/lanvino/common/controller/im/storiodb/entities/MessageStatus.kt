/*
 * Holds a message's prefix, flag and read state, and converts them to and from one stored integer.
 * intValue adds the prefix, the flag and, for a read incoming transfer, 0x01. fromStatusId splits
 * an integer back into those parts, or returns InvalidMessageStatus when no prefix or flag
 * matches. The other helpers test the flag or move it to an in-progress value.
 */
package com.lanvino.common.controller.im.storiodb.entities

open class MessageStatus(var prefix: MessagePrefix = MessagePrefix.NOT_FILE_TRANSFER, var flag: MessageFlag,
                         var read: Boolean = true) {
    /**
     * For example, INCOMING_FILE_TRANSFER 0x0300 plus INCOMING_FT_RECEIVED 0x06 plus read 0x01
     * gives 0x0307, and unread gives 0x0306.
     */
    val intValue: Int
        get() = prefix.prefixId + flag.flagId + if (read && isIncomingFT()) 0x01 else 0x00

    // message in progress
    fun isInProgress() =
        (flag == MessageFlag.INCOMING_FT_RECEIVING || flag == MessageFlag.OUT_FT_SENDING)

    fun isWaitingForUserPrompt() =
        (flag == MessageFlag.INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO ||
                flag == MessageFlag.INCOMING_FT_WAITING_FOR_USER_PROMPT)

    fun isOutgoingPending() = (flag == MessageFlag.OUT_FT_PENDING)

    fun isIncomingFT() = (prefix == MessagePrefix.INCOMING_IMAGE_TRANSFER || prefix == MessagePrefix.INCOMING_FILE_TRANSFER)
    fun isOutgoingFT() = (prefix == MessagePrefix.OUTGOING_IMAGE_TRANSFER || prefix == MessagePrefix.OUTGOING_FILE_TRANSFER)

    fun isRejected() = (flag == MessageFlag.INCOMING_FT_REJECTED)

    /**
     * Leaves the flag as it is for NOT_FILE_TRANSFER or any prefix that is not a transfer.
     */
    fun moveToProgress() {

        if (isIncomingFT()) {
            this.flag = MessageFlag.INCOMING_FT_RECEIVING
        } else if (isOutgoingFT()) {
            this.flag = MessageFlag.OUT_FT_SENDING
        }
    }

    companion object {

        fun fromStatusId(statusId: Int): MessageStatus {

            // The masked value is never negative, so INVALID_PREFIX (-0x01) cannot match here.
            val prefix = MessagePrefix.values().firstOrNull{ it.prefixId == statusId and 0xff00} ?: return InvalidMessageStatus()
            // Incoming transfers keep the read bit in 0x01, so the mask clears it before the flag
            // lookup.
            val mask = if(prefix == MessagePrefix.INCOMING_IMAGE_TRANSFER || prefix == MessagePrefix.INCOMING_FILE_TRANSFER) 0x00fe else 0x00ff
            var read = true
            var flag: MessageFlag? = null
            when (prefix) {
                MessagePrefix.NOT_FILE_TRANSFER -> {
                    // With this prefix, statusId is below 0x100 and equals the flag id. 0x0b is
                    // INCOMING with the read bit; 0x0a and 0x0c are treated as unread.
                    when (statusId) {
                        0x0a -> { read = false; flag = MessageFlag.INCOMING }
                        0x0b -> { read = true; flag = MessageFlag.INCOMING }
                        0x0c -> { read = false; flag = MessageFlag.INCOMING }
                        else -> {
                            read = true
                            // For example, 0x01 resolves to OUT_PENDING because it is declared
                            // before OUT_FT_SENDING.
                            flag = MessageFlag.values().firstOrNull { it.flagId == statusId  }
                        }
                    }
                }
                MessagePrefix.INCOMING_IMAGE_TRANSFER, MessagePrefix.INCOMING_FILE_TRANSFER -> {
                    flag = MessageFlag.values().firstOrNull { it.flagId == statusId and mask && it.isIncoming  }
                    read = (statusId and 0x01) != 0
                }
                MessagePrefix.OUTGOING_FILE_TRANSFER, MessagePrefix.OUTGOING_IMAGE_TRANSFER -> {
                    flag = MessageFlag.values().firstOrNull { it.flagId == statusId and mask && !it.isIncoming  }
                    read = true
                }
                else -> { }
            }

            if(flag != null) {
                return MessageStatus(prefix, flag, read)
            }
            return InvalidMessageStatus()
        }
    }
}
