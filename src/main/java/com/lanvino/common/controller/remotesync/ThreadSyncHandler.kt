/*
 * Wraps a handler so that each SDK callback only queues the matching call on the executor and then
 * returns. The target gets the same sync and event objects. Events run in the order and with the
 * concurrency the executor gives its tasks, so they keep their arrival order only when the
 * executor runs tasks one after another.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.handler.SipRemoteSyncHandler
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents
import java.util.concurrent.Executor

/**
 * Passes every event of a sync session on to the target, on the given executor, so the target
 * handles them one at a time off the thread the SDK calls from.
 */
class ThreadSyncHandler(
    private val target: SipRemoteSyncHandler,
    private val executor: Executor
) : SipRemoteSyncHandler {

    /**
     * Every override has this shape: the lambda captures sync and event, and the calling thread
     * does not wait for the target.
     */
    override fun onSyncItemsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.SyncItemsCompleteEvent) =
        executor.execute { target.onSyncItemsComplete(sync, event) }

    override fun onFetchConversationComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchConversationsCompleteEvent) =
        executor.execute { target.onFetchConversationComplete(sync, event) }

    override fun onFetchRangeComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchRangeCompleteEvent) =
        executor.execute { target.onFetchRangeComplete(sync, event) }

    override fun onUpdateItemsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.UpdateItemsCompleteEvent) =
        executor.execute { target.onUpdateItemsComplete(sync, event) }

    override fun onUpdateItemComplete(sync: SipRemoteSync, event: RemoteSyncEvents.UpdateItemCompleteEvent) =
        executor.execute { target.onUpdateItemComplete(sync, event) }

    override fun onItemsUpdated(sync: SipRemoteSync, event: RemoteSyncEvents.ItemsUpdatedEvent) =
        executor.execute { target.onItemsUpdated(sync, event) }

    override fun onConversationUpdated(sync: SipRemoteSync, event: RemoteSyncEvents.ConversationUpdatedEvent) =
        executor.execute { target.onConversationUpdated(sync, event) }

    override fun onNotificationUpdate(sync: SipRemoteSync, event: RemoteSyncEvents.NotificationUpdateEvent) =
        executor.execute { target.onNotificationUpdate(sync, event) }

    override fun onMessageCount(sync: SipRemoteSync, event: RemoteSyncEvents.MessageCountEvent) =
        executor.execute { target.onMessageCount(sync, event) }

    /**
     * Errors queue behind the events already waiting and do not jump ahead of them.
     */
    override fun onError(sync: SipRemoteSync, event: RemoteSyncEvents.OnErrorEvent) =
        executor.execute { target.onError(sync, event) }

    override fun onTimestampDelta(sync: SipRemoteSync, event: RemoteSyncEvents.TimestampDeltaEvent) =
        executor.execute { target.onTimestampDelta(sync, event) }

    /**
     * With a SyncHandler target, connectionState changes only when the executor reaches this task.
     * Until then, a reader sees the previous state.
     */
    override fun onConnectionState(sync: SipRemoteSync, event: RemoteSyncEvents.ConnectionStateEvent) =
        executor.execute { target.onConnectionState(sync, event) }

    override fun onSetAccounts(sync: SipRemoteSync, event: RemoteSyncEvents.SetAccountsEvent) =
        executor.execute { target.onSetAccounts(sync, event) }

    /**
     * These parameters are non-null while SyncHandler declares them nullable. Kotlin checks the
     * parameters of a public function on entry, so a null from the SDK throws here before anything
     * is queued.
     */
    override fun onMessageReactions(sync: SipRemoteSync, event: RemoteSyncEvents.MessageReactionsEvent) =
        executor.execute { target.onMessageReactions(sync, event) }

    /**
     * Executor.execute may throw RejectedExecutionException when it refuses a task. The exception
     * then reaches the SDK's calling thread.
     */
    override fun onFetchMessagesReactionsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchMessagesReactionsCompleteEvent) =
        executor.execute { target.onFetchMessagesReactionsComplete(sync, event) }
}
