/*
 * Holds one message shown in a notification. The id, group flag and text are fixed, while time,
 * conversation, address, status and edit flag are set afterwards and start as 0, -1, empty, -1 and
 * false.
 */
package com.lanvino.common.notification

data class MessageNotificationData(
        val id: Long,
        val isGroupChat: Boolean,
        val text: String
) {
    var time: Long = 0
    var conversationId: Long = -1
    var remoteAddress: String = ""
    var status: Int = -1
    var isEdited: Boolean = false

    /**
     * Only a status of exactly 20 counts as local, so the default -1 gives false.
     */
    val isLocal: Boolean
        get() = status == 20

    // NotificationMessages reads and writes these Java-style.
    @JvmName("getId\$twin") fun getId() = id
    /**
     * The $twin JVM names keep these methods from clashing with the accessors Kotlin generates for
     * the same properties.
     */
    @JvmName("getText\$twin") fun getText() = text
    @JvmName("getTime\$twin") fun getTime() = time
    @JvmName("getConversationId\$twin") fun getConversationId() = conversationId
    @JvmName("getRemoteAddress\$twin") fun getRemoteAddress() = remoteAddress
    @JvmName("isLocal\$twin") fun isLocal() = isLocal
    @JvmName("setTime\$twin") fun setTime(value: Long) { time = value }
    @JvmName("setConversationId\$twin") fun setConversationId(value: Long) { conversationId = value }
    @JvmName("setRemoteAddress\$twin") fun setRemoteAddress(value: String) { remoteAddress = value }
    @JvmName("setStatus\$twin") fun setStatus(value: Int) { status = value }
}
