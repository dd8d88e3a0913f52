package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

/** A page of the conversations (newest first) created between the two client times; 0 means no bound. */
data class FetchConversationsRequest(
    val lowestClientCreatedTime: Long,
    val highestClientCreatedTime: Long,
    val count: Int,
    val offset: Int
) : SyncRequest {
    override fun send(sync: SipRemoteSync) = sync.fetchConversations(lowestClientCreatedTime, highestClientCreatedTime, count, offset)
}
