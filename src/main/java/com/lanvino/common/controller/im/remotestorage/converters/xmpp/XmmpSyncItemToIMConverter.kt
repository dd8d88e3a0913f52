/*
 * Rebuilds a stored message from a type-0 sync item. Its unique ID is split back into an external
 * ID and a thread ID. The stored time is corrected by the clock difference, while the raw client
 * timestamp is kept as the mod time.
 */
package com.lanvino.common.controller.im.remotestorage.converters.xmpp

import com.lanvino.common.controller.im.remotestorage.converters.getImStatus
import com.lanvino.common.controller.im.remotestorage.converters.parseRemoteAdr
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

private fun Remotesync.RemoteSyncItem.getThreadId(): String {
    val id = this.uniqueID
    verifyAsUID(id)
    val uidParts = id.split(':')
    // With at least four parts and an even count, the ID is halved: "a:b:c:d" gives thread "c:d".
    // Otherwise it is split at the first colon: "a:b:c" gives "b:c".
    return if (uidParts.size < 4 || uidParts.size % 2 != 0) {
        id.substringAfter(':')
    } else {
        uidParts.subList(uidParts.size / 2, uidParts.size).reduce { acc, s -> "$acc:$s" }
    }
}

private fun Remotesync.RemoteSyncItem.getUniqueId(): String {
    val id = this.uniqueID
    verifyAsUID(id)
    val uidParts = id.split(':')
    // Mirrors the thread split: "a:b:c:d" gives "a:b", and "a:b:c" gives "a".
    return if (uidParts.size < 4 || uidParts.size % 2 != 0) {
        id.substringBefore(':')
    } else {
        uidParts.subList(0, uidParts.size / 2).reduce { acc, s -> "$acc:$s" }
    }
}

/**
 * Any ID without a colon throws, so both split helpers always find a separator.
 */
private fun verifyAsUID(uid: String) {
    if(!uid.contains(':')) {
        throw IllegalArgumentException("UID should contain :")
    }
}

fun mapXmppSyncItemToIM(item: Remotesync.RemoteSyncItem, clockDiff: Long) : InstantMessageData {
    if (item.itemType != 0) {
        throw IllegalStateException("Wrong convert function!. $item is not im sync item")
    }
    return InstantMessageData.InstantMessageDataBuilder()
            .setMessage(item.content)
            .setStatus(getImStatus(item))
            .setTime(item.clientTimestamp - clockDiff)   /*set corrected time*/
            .setModTime(item.clientTimestamp)            /*save original time*/
            .setDeleted(item.itemDeleted)
            .setExternalId(item.getUniqueId())
            .setRemoteAddress(parseRemoteAdr(item))
            .setServerId(item.serverID)
            .setXmppThreadId(item.getThreadId())
            .createInstantMessageData()
}
