/*
 * A subclass overrides just the events it uses. This base turns each connection state event into
 * an ERemoteSyncState through ConnectionStateUpdate and stores it, so other code can read the
 * latest state at any time.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.handler.SipRemoteSyncHandler
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents

/**
 * Base of a remote sync client's event handler: every event is ignored unless overridden; the
 * connection state is kept.
 */
open class SyncHandler : SipRemoteSyncHandler {

    /** The state of the last connection state event. */
    @Volatile
    var connectionState: ERemoteSyncState = ERemoteSyncState.Disconnected
        private set

    /**
     * A subclass that overrides this must call super, or connectionState stops following the
     * session.
     */
    override fun onConnectionState(sync: SipRemoteSync, event: RemoteSyncEvents.ConnectionStateEvent) {
        connectionState = ConnectionStateUpdate(event).currentState
    }

    /**
     * These empty bodies make each remaining event a no-op until a subclass overrides it.
     */
    override fun onSyncItemsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.SyncItemsCompleteEvent) {}
    override fun onFetchConversationComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchConversationsCompleteEvent) {}
    override fun onFetchRangeComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchRangeCompleteEvent) {}
    override fun onUpdateItemsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.UpdateItemsCompleteEvent) {}
    override fun onUpdateItemComplete(sync: SipRemoteSync, event: RemoteSyncEvents.UpdateItemCompleteEvent) {}
    override fun onItemsUpdated(sync: SipRemoteSync, event: RemoteSyncEvents.ItemsUpdatedEvent) {}
    override fun onConversationUpdated(sync: SipRemoteSync, event: RemoteSyncEvents.ConversationUpdatedEvent) {}
    override fun onNotificationUpdate(sync: SipRemoteSync, event: RemoteSyncEvents.NotificationUpdateEvent) {}
    override fun onMessageCount(sync: SipRemoteSync, event: RemoteSyncEvents.MessageCountEvent) {}
    override fun onError(sync: SipRemoteSync, event: RemoteSyncEvents.OnErrorEvent) {}
    override fun onTimestampDelta(sync: SipRemoteSync, event: RemoteSyncEvents.TimestampDeltaEvent) {}
    override fun onSetAccounts(sync: SipRemoteSync, event: RemoteSyncEvents.SetAccountsEvent) {}
    /**
     * Both reaction callbacks take nullable parameters, so an override must handle a null sync or
     * event.
     */
    override fun onMessageReactions(sync: SipRemoteSync?, event: RemoteSyncEvents.MessageReactionsEvent?) {}
    override fun onFetchMessagesReactionsComplete(sync: SipRemoteSync?, event: RemoteSyncEvents.FetchMessagesReactionsCompleteEvent?) {}
}
