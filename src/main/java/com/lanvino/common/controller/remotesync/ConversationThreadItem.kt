/*
 * Wraps an SDK conversation thread item, building its latest chat info and latest message as
 * SyncItems stamped with the given revision.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

class ConversationThreadItem(sdkItem: Remotesync.RemoteSyncConversationThreadItem, revision: Long) {
    /**
     * Both SyncItems are built whatever the has flags say, so check those flags first.
     */
    val latestChatInfo: SyncItem = SyncItem(sdkItem.latestChatInfo, revision)
    val latestMessage: SyncItem = SyncItem(sdkItem.latestMessage, revision)
    val unreadMessagesCount: Int = sdkItem.unreadMessages
    val totalMessages = sdkItem.totalMessages
    val hasLatestMessage: Boolean = sdkItem.hasLatestMessage
    val hasLatestChatInfo: Boolean = sdkItem.hasLatestChatInfo
}
