/*
 * Builds an upload record from a stored message in an SMS-type conversation, and throws for any
 * other conversation type. Account and conversation ids come from this package's Util helpers.
 * From and to are swapped by message direction, and content, timestamps and flags are copied
 * unchanged.
 */
package com.lanvino.common.controller.im.remotestorage.smssync.converters

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

fun mapIMToSmsSyncItem(im: InstantMessageData, conversation: ImConversationData): Remotesync.RemoteSyncItem {
    // takeIf yields null for a non-SMS conversation, so error throws IllegalStateException before
    // any record is built.
    conversation.takeIf(ImConversationData::isSMSApiType) ?: error("Wrong converter!. $im is not sms api chat")
    return Remotesync.RemoteSyncItem().apply {
        account = createSmsSyncAccount(conversation)
        itemType = 2
        uniqueID = im.externalId
        conversationID = createSyncSmsConversationId(conversation)
        var smsAccount = parseSmsAccountFromConversation(conversation)
        // Drops the domain part, so "555@host" gives "555"; an address with no '@' stays whole.
        var remoteNumber = im.remoteAddress.substringBefore('@')
        if (im.isIncoming) {
            from = remoteNumber
            to = smsAccount
            // Incoming messages get state 1 and source 0, and outgoing ones the reverse.
            state = 1
            source = 0
        } else {
            from = smsAccount
            to = remoteNumber
            state = 0
            source = 1
        }
        content = im.message
        contentType = "text/utf8"
        clientID = im.externalId
        clientTimestamp = im.time
        itemDeleted = im.deleted
        itemRead = im.isRead
    }

}
