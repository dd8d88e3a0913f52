/*
 * Turns a downloaded record of item type 0 back into a local message. Its uniqueID is split on
 * colons into a stanza part, used as the external id, and a thread part. Both splits use the same
 * token-count rule. Delivery and read times are shifted by clockDiff only when positive, so a 0
 * stays 0 instead of going negative.
 */
package com.lanvino.common.controller.im.remotestorage.xmppsync.converters

import com.lanvino.common.controller.im.remotestorage.imStatus
import com.lanvino.common.controller.im.remotestorage.parseRemoteAdr
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

fun mapXmppSyncItemToIM(item: Remotesync.RemoteSyncItem, clockDiff: Long): InstantMessageData {
    item.takeIf { it.itemType == 0 }
        ?: error("Wrong convert function!. $item is not im sync item")
    var deliveryTime = if (item.deliveryTimestamp > 0) {
        item.deliveryTimestamp - clockDiff
    } else {
        0L
    }
    var readTime = if (item.readTimestamp > 0) {
        item.readTimestamp - clockDiff
    } else {
        0L
    }
    return InstantMessageData.InstantMessageDataBuilder()
            .setMessage(item.content)
            .setStatus(item.imStatus)
            .setTime(item.clientTimestamp - clockDiff)
            .setModTime(item.clientTimestamp)
            .setDeleted(item.itemDeleted)
            .setExternalId(item.getUniqueId())
            .setRemoteAddress(item.parseRemoteAdr())
            .setServerId(item.serverID)
            .setXmppThreadId(item.getThreadId())
            .setTimeDelivered(deliveryTime)
            .setTimeSeen(readTime)
            .setUserDeleted(item.nano.itemUserDeleted)
            .setEdited(item.nano.itemEdited)
            .setStableId(item.nano.stableID)
            .createInstantMessageData()
}

private fun Remotesync.RemoteSyncItem.getUniqueId(): String {
    return getStanzaFromMessageID(this.uniqueID)
}

/**
 * With 4 or more tokens and an even count, the thread is the second half, so "a:b:c:d" gives
 * "c:d". Otherwise it is everything after the first colon, so "a:b:c" gives "b:c". With no colon,
 * substringAfter returns the whole id.
 */
private fun Remotesync.RemoteSyncItem.getThreadId(): String {
    val messageId = this.uniqueID
    var tokens = messageId.split(':')
    // even number of tokens
    if (tokens.size < 4 || tokens.size % 2 != 0) {
        // no thread
        return this.uniqueID.substringAfter(':')

    } else {
        // remove first half of tokens
        return tokens.subList((tokens.size / 2), tokens.size).asIterable().reduce { acc, s -> "$acc:$s" }
    }
}

/**
 * A uniqueID without any colon counts as malformed.
 */
fun Remotesync.RemoteSyncItem.hasMalformedUID(): Boolean {
    return !this.uniqueID.contains(':')
}

fun Remotesync.RemoteSyncItem.isNote(): Boolean{
    return from == to
}

/**
 * Mirrors getThreadId: "a:b:c:d" gives stanza "a:b", while "a:b" or "a:b:c" give "a". An id with
 * no colon comes back whole.
 */
fun getStanzaFromMessageID(messageID: String): String {
    var tokens = messageID.split(':')
    // even number of tokens
    if (tokens.size < 4 || tokens.size % 2 != 0) {
        return messageID.substringBefore(':')
    } else {
        // remove second half of tokens
        return tokens.subList(0, tokens.size / 2).asIterable().reduce { acc, s -> "$acc:$s" }
    }
}
