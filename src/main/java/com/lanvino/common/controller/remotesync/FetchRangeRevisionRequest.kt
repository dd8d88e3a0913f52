/*
 * Bundles the arguments for SipRemoteSync.fetchRangeRevision, with the same fields as
 * FetchRangeCreatedTimeRequest except a lowest and highest revision in place of times.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

data class FetchRangeRevisionRequest(val lowestRevision: Long,
                                     val highestRevision: Long,
                                     val listItemTypes: List<Int>,
                                     val conversationID: String,
                                     val accountSync: String,
                                     val includeDeleted: Boolean,
                                     val numberOfMessages: Int,
                                     val offset: Int,
                                     val ascending: Boolean) : SyncRequest {

    /**
     * Arguments go out in constructor order, so swapping any two here changes what the SDK
     * receives; the Long comes back unchanged.
     */
    override fun send(sync: SipRemoteSync): Long {
        return sync.fetchRangeRevision(
                lowestRevision,
                highestRevision,
                listItemTypes,
                conversationID,
                accountSync,
                includeDeleted,
                numberOfMessages,
                offset, ascending)
    }
}
