/*
 * Bundles the arguments for SipRemoteSync.fetchRangeCreatedTime: a lowest and highest time, item
 * types, conversation and account ids, a deleted flag, a message count, an offset and a sort
 * direction.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

data class FetchRangeCreatedTimeRequest(val lowestTime: Long,
                                        val highestTime: Long,
                                        val listItemTypes: List<Int>,
                                        val conversationID: String,
                                        val accountSync: String,
                                        val includeDeleted: Boolean,
                                        val numberOfMessages: Int,
                                        val offset: Int,
                                        val ascending: Boolean) : SyncRequest {

    /**
     * Forwards all nine fields positionally and returns the SDK's Long unchanged; equal requests
     * compare equal as data classes.
     */
    override fun send(sync: SipRemoteSync): Long {
        return sync.fetchRangeCreatedTime(
                lowestTime,
                highestTime,
                listItemTypes,
                conversationID,
                accountSync, includeDeleted,
                numberOfMessages,
                offset,
                ascending)
    }
}
