package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

/** One request to the remote sync server; send returns the request id its answer carries. */
interface SyncRequest {
    fun send(sync: SipRemoteSync): Long
}
