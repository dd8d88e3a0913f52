/*
 * Derives the SMS sync account, the conversation id and the bare host number from a conversation's
 * participants buddy key. Each part is cut at its first '@'.
 */
package com.lanvino.common.controller.im.remotestorage.smssync.converters

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData

private val smsPrefix = ""

fun createSyncSmsConversationId(conversation: ImConversationData) : String? {
    val hostAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants)
    // With no remote address the whole id is null, and the SMS converter passes that null on as
    // conversationID.
    val remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.participants)?.substringBefore('@') ?: return null
    // The id is the prefix, host number and remote number joined by colons.
    return "$smsPrefix:${hostAccount.substringBefore('@')}:$remoteAddress"
}

fun createSmsSyncAccount(conversation: ImConversationData) : String {
    val hostAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants).substringBefore('@')
    return "$smsPrefix:$hostAccount"
}

fun parseSmsAccountFromConversation(conversation: ImConversationData) : String {
    return BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants).substringBefore('@')
}
