/*
 * Builds an upload record of item type 0, which the reverse converter checks for, from a message
 * in an Xmpp conversation. Unlike the SMS path, addresses keep their domain part and the state
 * comes from the message's remoteSyncState. Delivery, read, edit, user-delete, stable-id and
 * server-id fields are also carried over.
 */
package com.lanvino.common.controller.im.remotestorage.xmppsync.converters

import com.lanvino.common.controller.im.remotestorage.remoteSyncState
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

fun mapImToXmppSyncItem(im: InstantMessageData, conversation: ImConversationData): Remotesync.RemoteSyncItem {
    conversation.takeIf { it.isXmpp }
            ?: error("Wrong converter!. $im is not xmpp chat")
    return Remotesync.RemoteSyncItem().apply {
        account = createXmppSyncAccount(conversation)
        itemType = 0
        uniqueID = im.uniqueID
        conversationID = createSyncXmppConversationId(conversation)
        // From and to swap by direction; source is 0 for incoming and 1 for outgoing.
        if (im.isIncoming) {
            from = im.remoteAddress
            to = parseXmppAccountFromConversation(conversation)
            source = 0
        } else {
            from = parseXmppAccountFromConversation(conversation)
            to = im.remoteAddress
            source = 1
        }
        state = im.remoteSyncState
        content = im.message
        contentType = "text/utf8"
        clientID = im.uniqueID
        clientTimestamp = im.time
        deliveryTimestamp = im.timeDelivered
        readTimestamp = im.timeSeen
        itemDeleted = im.deleted
        itemRead = im.isRead
        nano.itemUserDeleted = im.userDeleted
        nano.itemEdited = im.edited
        nano.stableID = im.stableId
        serverID = im.serverId
    }
}
