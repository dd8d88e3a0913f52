/*
 * Asks SipRemoteSync for message reactions by offset and count, returning the SDK call's Long
 * unchanged.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

data class FetchConversationsReactionRequest(
        private val ascending: Boolean,
        val offset: Int,
        val count: Int) : SyncRequest {

    override fun send(sync: SipRemoteSync): Long {
        return sync.fetchMessagesReactions(ascending, offset, count)
    }
}
