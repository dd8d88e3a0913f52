// Stand-in for the SDK's remote sync event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipRemoteSync;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents;

public interface SipRemoteSyncHandler {
	void onSyncItemsComplete(SipRemoteSync sync, RemoteSyncEvents.SyncItemsCompleteEvent event);

	void onFetchConversationComplete(SipRemoteSync sync, RemoteSyncEvents.FetchConversationsCompleteEvent event);

	void onFetchRangeComplete(SipRemoteSync sync, RemoteSyncEvents.FetchRangeCompleteEvent event);

	void onUpdateItemsComplete(SipRemoteSync sync, RemoteSyncEvents.UpdateItemsCompleteEvent event);

	void onUpdateItemComplete(SipRemoteSync sync, RemoteSyncEvents.UpdateItemCompleteEvent event);

	void onItemsUpdated(SipRemoteSync sync, RemoteSyncEvents.ItemsUpdatedEvent event);

	void onConversationUpdated(SipRemoteSync sync, RemoteSyncEvents.ConversationUpdatedEvent event);

	void onNotificationUpdate(SipRemoteSync sync, RemoteSyncEvents.NotificationUpdateEvent event);

	void onMessageCount(SipRemoteSync sync, RemoteSyncEvents.MessageCountEvent event);

	void onError(SipRemoteSync sync, RemoteSyncEvents.OnErrorEvent event);

	void onTimestampDelta(SipRemoteSync sync, RemoteSyncEvents.TimestampDeltaEvent event);

	void onConnectionState(SipRemoteSync sync, RemoteSyncEvents.ConnectionStateEvent event);

	void onSetAccounts(SipRemoteSync sync, RemoteSyncEvents.SetAccountsEvent event);

	void onMessageReactions(SipRemoteSync sync, RemoteSyncEvents.MessageReactionsEvent event);

	void onFetchMessagesReactionsComplete(SipRemoteSync sync, RemoteSyncEvents.FetchMessagesReactionsCompleteEvent event);
}
