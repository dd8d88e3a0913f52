/*
 * Sends one item with syncItem and returns the SDK's request id.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync

data class SyncItemRequest(val item: Remotesync.RemoteSyncItem) : SyncRequest {
    override fun send(sync: SipRemoteSync) = sync.syncItem(item)
}
