/*
 * Chat kinds with a persisted numeric id. isIm and isSMS group them, and CHAT_ROOM, PCR_GROUPCHAT
 * and INVALID fall in neither group.
 */
package com.lanvino.common.controller.im.roomdb.entities

enum class ChatType(val typeId: Int) {
    XMPP(1),
    SIP(2),
    SMS(3),
    SMS_API(4),

    GROUPCHAT_COLLAB(14),
    PCR_GROUPCHAT(15),

    // ChatRoom specific
    CHAT_ROOM(-10),

    // invalid
    INVALID(-1);

    companion object {
        fun typeFromInt(typeId: Int): ChatType {
            // Unknown ids, such as 99, map to INVALID rather than throwing.
            return values().find { it.typeId == typeId }?: INVALID
        }
    }

    fun isIm(): Boolean {
        return this@ChatType == XMPP
                || this@ChatType == SIP
                || this@ChatType == GROUPCHAT_COLLAB
    }

    fun isSMS(): Boolean {
        return this@ChatType == SMS
                || this@ChatType == SMS_API
    }
}
