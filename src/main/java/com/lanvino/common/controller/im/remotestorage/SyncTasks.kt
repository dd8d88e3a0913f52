/*
 * Each task keeps its items from construction and pairs one accept overload, which decides whether
 * a storage takes the task, with one visitor request that runs it. A storage calls shouldHandle
 * and then execute on the same visitor, so a task keeps no state between the two. Reaction, status
 * and removal tasks for single messages use the per-message accept, so a storage that refuses a
 * message also refuses its reactions and status.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction

class AddImItem(private val item: InstantMessageData) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(item)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.add(item)
}

class AddImItemReaction(
    private val item: InstantMessageData,
    private val reactions: List<Reaction>,
    private val remoteAddress: String
) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(item)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.addReactions(item, reactions, remoteAddress)
}

class RemoveImItem(private val item: InstantMessageData) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(item)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.remove(item)
}

/**
 * An empty list is sent nowhere.
 */
class RemoveImItems(private val items: List<InstantMessageData>) : SyncTask {
    /**
     * The whole list goes out only if the visitor accepts it. In SmsSyncModule that needs every
     * item, so one file transfer in the list stops all of them.
     */
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = items.isNotEmpty() && visitor.accept(items)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.remove(items)
}

class UpdateOutgoingImStatus(private val item: InstantMessageData) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(item)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.updateOutgoingStatus(item)
}

/**
 * An empty list is sent nowhere.
 */
class UpdateImsAsSeen(private val items: List<InstantMessageData>) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = items.isNotEmpty() && visitor.accept(items)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.updateAsSeen(items)
}

class RemoveConItem(private val conversation: ImConversationData) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(conversation)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.remove(conversation)
}

class UpdateConAsSeen(private val conversation: ImConversationData) : SyncTask {
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(conversation)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.updateAsSeen(conversation)
}

class FetchMoreMessages(
    private val conversation: ImConversationData,
    private val offset: Int,
    private val count: Int,
    private val includeDeleted: Boolean
) : SyncTask {
    /**
     * Paging goes to the storage that takes the conversation; offset and count are passed on
     * unchecked.
     */
    override fun shouldHandle(visitor: AcceptSyncItemVisitor) = visitor.accept(conversation)
    override fun execute(visitor: AcceptSyncItemVisitor) = visitor.fetchMoreMessages(conversation, offset, count, includeDeleted)
}
