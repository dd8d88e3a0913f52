/*
 * Derives Xmpp sync account and conversation ids from a conversation's participants buddy key,
 * keeping full addresses. It also reads the external id back from a record's client id.
 */
package com.lanvino.common.controller.im.remotestorage.xmppsync.converters

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.rendator.sdk.pb.Remotesync

private val xmppPrefix = ""

fun createSyncXmppConversationId(conversation: ImConversationData): String? {
    val hostAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants)
    // With no remote address the conversation id is null.
    val remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.participants) ?: return null
    return "$xmppPrefix:$hostAccount:$remoteAddress"
}

fun createXmppSyncAccount(conversation: ImConversationData): String {
    return "$xmppPrefix:${BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants)}"
}

fun parseXmppAccountFromConversation(conversation: ImConversationData): String {
    return BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants)
}

fun Remotesync.RemoteSyncItemUpdate.parseExternalId(): String {
    // Takes the text before the first colon, so "abc:def" gives "abc"; an id with no colon comes
    // back whole.
    return this.clientID.substringBefore(":")
}

/** Same form for a synced item: its client id is "externalId:..." as written by the converters. */
fun Remotesync.RemoteSyncItem.parseExternalId(): String {
    return this.clientID.substringBefore(":")
}
