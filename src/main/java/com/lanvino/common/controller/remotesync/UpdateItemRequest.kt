/*
 * Describes an update to one item found by serverId, and send passes it to
 * SipRemoteSync.updateItem; only serverId, isRead, isDeleted and state must be given.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

data class UpdateItemRequest(val serverId: Long, val isRead: Boolean, val isDeleted: Boolean, val state: Int,
                             val clientId: String = "", val callDuration: Int = 0, val deliveryTimestamp: Long = 0,
                             val readTimestamp: Long = 0, val isItemEdited: Boolean = false, val isUserDeleted: Boolean = false) : SyncRequest {
    /**
     * clientId moves to second place, and two constant string arguments are inserted before
     * isUserDeleted.
     */
    override fun send(sync: SipRemoteSync) = sync.updateItem(serverId, clientId, isRead, isDeleted, state, callDuration, deliveryTimestamp, readTimestamp, isItemEdited, "", "", isUserDeleted)
}
