/*
 * Turns a stored XMPP message and its conversation into a remote sync item of type 0. The message
 * direction picks sender, recipient, state and source. Incoming messages take the remote address
 * as sender and the account as recipient, with state 1 and source 0. Outgoing messages swap the
 * addresses and use state 0 and source 1.
 */
package com.lanvino.common.controller.im.remotestorage.converters.xmpp

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

/**
 * Joins the external ID and thread ID with a colon; a null thread leaves a trailing colon. The
 * reverse converter splits this string again.
 */
private fun InstantMessageData.createUniqueId() = "" + this.externalID + ':' + (this.xmppThreadId ?: "")

fun mapImToXmppSyncItem(im: InstantMessageData, conversation: ImConversationData): Remotesync.RemoteSyncItem {
    // Rejects non-XMPP conversations before any field is set.
    if(!conversation.isXmpp) {
        throw IllegalStateException("Wrong converter!. $im is not xmpp chat")
    }
    return Remotesync.RemoteSyncItem().apply {
        setAccount(createXmppSyncAccount(conversation))
        setItemType(0)
        setUniqueID(im.createUniqueId())
        setConversationID(createSyncXmppConversationId(conversation))
        if(im.isIncoming) {
            setFrom(im.remoteAddress)
            setTo(parseXmppAccountFromConversation(conversation))
            setState(1)
            setSource(0)
        } else {
            setFrom(parseXmppAccountFromConversation(conversation))
            setTo(im.remoteAddress)
            setState(0)
            setSource(1)
        }
        setContent(im.message)
        setContentType("text/utf8")
        setClientID(im.externalId)
        setClientTimestamp(im.time)
        setItemDeleted(im.deleted)
        setItemRead(im.isRead)
    }
}
