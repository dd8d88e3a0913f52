/*
 * Sends a batch of items in one syncItems call. The single request id returned stands for the
 * whole batch.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync

data class SyncItemsRequest(val items: List<Remotesync.RemoteSyncItem>) : SyncRequest {
    override fun send(sync: SipRemoteSync) = sync.syncItems(items)
}
