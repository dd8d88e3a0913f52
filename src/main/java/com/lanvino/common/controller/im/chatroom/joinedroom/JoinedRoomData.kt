/*
 * Mutable record for one joined room, with a default for every field so an empty instance can be
 * built and then filled in; undefinedElements is a string-to-string map kept beside the named
 * fields.
 */
package com.lanvino.common.controller.im.chatroom.joinedroom

import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.controller.im.v2.Jid
import java.util.HashMap

internal data class JoinedRoomData(
    var roomJid: Jid = InvalidJid(),
    var roomCreator: String = "",
    var joinTime: Long = 0,
    var lastViewed: Long = 0,
    var lastViewedMsgId: String = "",
    var roomName: String = "",
    var notification: String = "",
    val undefinedElements: HashMap<String, String> = HashMap(),
    var isGroupChat: Boolean = false
)
