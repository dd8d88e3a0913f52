package com.lanvino.common.controller.calllog.remote

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync

/**
 * The server's answer about one call log item: its server id, the local id it was sent with
 * (0 when the server already had it), its call type (state) and flags, at the given revision.
 */
class CallLogItemUpdate(
    val clientId: Long,
    val serverId: Long,
    val state: Int,
    val duration: Int,
    val reads: Boolean,
    val deletes: Boolean,
    val revision: Long
) {
    val seen: Boolean get() = reads

    constructor(sync: SipRemoteSync, item: Remotesync.RemoteSyncItem, revision: Long) : this(
        item.clientID.toLongOrNull() ?: 0L,
        item.serverID,
        sync.GetCallHistoryTypeHelper(item.state),
        item.callHistory?.callDuration ?: 0,
        item.itemRead,
        item.itemDeleted,
        revision
    )

    constructor(sync: SipRemoteSync, delta: Remotesync.RemoteSyncItemUpdate, revision: Long) : this(
        delta.clientID.toLongOrNull() ?: 0L,
        delta.serverID,
        sync.GetCallHistoryTypeHelper(delta.state),
        delta.callDuration,
        delta.itemRead,
        delta.itemDeleted,
        revision
    )
}
