/*
 * Sends one message reaction with syncReaction and returns the request id that matches its answer.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync

data class SyncReactionItemRequest(val reaction: Remotesync.RemoteSyncReaction) : SyncRequest {
    override fun send(sync: SipRemoteSync) = sync.syncReaction(reaction)
}
