/*
 * Copies an SDK conversation-updated event into plain properties: request id, revision,
 * conversation id, highest client created time and read/deleted flags.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

class ConversationUpdatedEvent(sdkEvent: Remotesync.RemoteSyncEvents.ConversationUpdatedEvent) {
    val requestId: Long = sdkEvent.requestID
    val revision: Long = sdkEvent.revision
    val conversationId : String = sdkEvent.conversationID

    val highestCreatedTime = sdkEvent.highestClientCreatedTime
    val allItemsRead = sdkEvent.setItemsRead
    val allItemsDeleted = sdkEvent.setItemsDeleted
}
