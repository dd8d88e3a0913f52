package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.im.ImLocalStorage
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction

/**
 * Runs sync tasks against one kind of remote storage.
 */
interface SyncExecutor {
    fun execute(task: SyncTask)
}

/**
 * A remote storage that ImData hands its changes to; the storage supplier is set before the
 * first task.
 */
interface SyncModule : SyncExecutor {
    fun initStorage(storage: () -> ImLocalStorage)
}

/**
 * What a remote storage takes (accept) and the requests it sends for the items it took.
 */
interface AcceptSyncItemVisitor {
    fun accept(item: InstantMessageData): Boolean
    fun accept(items: List<InstantMessageData>): Boolean
    fun accept(item: ImConversationData): Boolean

    fun add(item: InstantMessageData)
    fun add(items: List<InstantMessageData>)
    fun remove(item: InstantMessageData)
    fun remove(items: List<InstantMessageData>)
    fun updateOutgoingStatus(item: InstantMessageData)
    fun addReactions(item: InstantMessageData, reactions: List<Reaction>, remoteAddress: String)
    fun updateAsSeen(item: InstantMessageData)
    fun updateAsSeen(items: List<InstantMessageData>)
    fun remove(conversation: ImConversationData)
    fun updateAsSeen(conversation: ImConversationData)
    fun fetchMoreMessages(conversation: ImConversationData, offset: Int, count: Int, includeDeleted: Boolean)
}

/**
 * A change to send to the remote storages: each storage asks shouldHandle first and runs it
 * only when it takes the items.
 */
interface SyncTask {
    fun shouldHandle(visitor: AcceptSyncItemVisitor): Boolean
    fun execute(visitor: AcceptSyncItemVisitor)
}
