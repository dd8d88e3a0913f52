package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.v2.Jid

/**
 * A room the chat server lists, as the join screen shows it. Description and topic come with the
 * room's info (hasInfo), which is fetched separately. Rooms are told apart by jid alone, so an
 * info update keeps the same entry.
 */
class LocalRoomInfo(
    var name: String,
    var accId: String,
    val jid: Jid,
    var description: String?,
    var hasInfo: Boolean,
    var creationTime: Long,
    var topic: String = ""
) {
    override fun equals(other: Any?): Boolean = other is LocalRoomInfo && jid == other.jid

    override fun hashCode(): Int = jid.hashCode()

    override fun toString(): String = "LocalRoomInfo($jid, $name)"
}
