/*
 * Holds the values for one conversation update, including read and deleted flags, and send passes
 * them in constructor order to SipRemoteSync.updateConversation, returning that call's result.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync

data class UpdateConversationRequest(val accountSync: String,
                                     val conversationID: String,
                                     val hiClientCreatedTime: Long,
                                     val areItemsRead: Boolean,
                                     val isDeleted: Boolean) : SyncRequest {
    override fun send(sync: SipRemoteSync) = sync.updateConversation(accountSync, conversationID, hiClientCreatedTime, areItemsRead, isDeleted)
}
