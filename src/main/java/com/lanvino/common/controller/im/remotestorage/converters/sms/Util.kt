/*
 * Builds SMS sync account and conversation IDs from a conversation's participants key. Each
 * address is cut at its '@', so only the part before it is kept. Fields are joined after a fixed
 * prefix with colons.
 */
package com.lanvino.common.controller.im.remotestorage.converters.sms

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData

private val smsPrefix: String = ""

fun createSmsSyncAccount(conversation: ImConversationData) = smsPrefix + ":" + BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants).substringBefore('@')

fun createSyncSmsConversationId(conversation: ImConversationData) : String? {
    val account = BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants)
    val buddy = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.participants)
    // With no buddy address in the participants key, there is no conversation ID, so callers must
    // handle null.
    return if (buddy != null) {
        smsPrefix + ":" + account.substringBefore('@') + ":" + buddy.substringBefore('@')
    } else {
        null
    }
}

fun parseSmsAccountFromConversation(conversation: ImConversationData) = BuddyKeyUtils.getAccountFromNewBuddyKey(conversation.participants).substringBefore('@')
