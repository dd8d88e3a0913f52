/*
 * Copies a finished conversation fetch: request id, item count, requested offset and count, and
 * the thread items.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

class FetchConversationCompleteEvent(sdkEvent: Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent) {
    val requestId: Long = sdkEvent.requestID
    val itemsCount = sdkEvent.itemsCount
    val requestOffset = sdkEvent.requestOffset
    val requestCount = sdkEvent.requestCount

    /**
     * Each item gets revision 0L, which both of its SyncItems receive.
     */
    val items: List<ConversationThreadItem> =
            sdkEvent.itemsList.map { ConversationThreadItem(it, 0L) }
}
