package com.lanvino.common.controller.im.storiodb.entities

/**
 * A delivery status change of one message, as observers of the chat API receive it.
 */
data class ImStatusData(
    val status: Int,
    val externalId: String,
    val buddyKey: String,
    val errorDescription: String? = null
) {
    companion object {
        /**
         * Outgoing statuses the server has taken the message in: sent (2), delivered (4), not
         * delivered (5) and seen (6). Only messages in one of them go to the remote sync.
         */
        @JvmField
        val OUTGOING_SYNC_READY_STATE_LIST: List<Int> = listOf(2, 4, 5, 6)

        /**
         * Outgoing statuses of a message that did not reach the other side: sending failed (3)
         * and not delivered (5).
         */
        @JvmField
        val OUTGOING_ERROR_STATE_LIST: List<Int> = listOf(3, 5)
    }
}
