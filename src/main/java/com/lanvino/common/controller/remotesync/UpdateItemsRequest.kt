/*
 * Sends one read and deleted flag pair for a batch of items, given as lists of accounts, item
 * types, conversation IDs and server IDs, to SipRemoteSync.updateItems.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

data class UpdateItemsRequest(val account: List<String>,
                              val itemType: List<Int>,
                              val conversationIDs: List<String>,
                              val serverIds: List<Long>,
                              val read: Boolean,
                              val deleted: Boolean) : SyncRequest {
    /**
     * The last argument is always 0, and no property sets it.
     */
    override fun send(sync: SipRemoteSync) = sync.updateItems(account, itemType, conversationIDs, serverIds, read, deleted, 0)
}
