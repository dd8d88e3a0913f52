package com.lanvino.common.notification

data class MessageNotificationData(
        val id: Long,
        val isGroupChat: Boolean,
        val text: String
) {
    /**
     * Properties declared in the body are left out of the generated equals, hashCode, copy and
     * toString.
     */
    var time: Long = 0
    var conversationId: Long = -1
    var remoteAddress: String = ""
    var status: Int = -1
    var isEdited: Boolean = false

    /**
     * True only when status is exactly 20.
     */
    val isLocal: Boolean
        get() = status == 20
}
