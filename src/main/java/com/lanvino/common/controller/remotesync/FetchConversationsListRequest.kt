package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

/** The latest state of the named conversations (their thread ids). */
data class FetchConversationsListRequest(val conversationIds: List<String>) : SyncRequest {
    override fun send(sync: SipRemoteSync) = sync.fetchConversations(conversationIds)
}
