// Stand-in for the SDK's remote sync session: syncs messages and call history with the loopback sync server and reports to SipRemoteSyncHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipRemoteSyncHandler;
import com.rendator.sdk.pb.Remotesync;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Connects when the WebSocket URL of its settings names this machine; each request returns an id
 * that the event answering it carries. Requests while not connected fail with OnErrorEvent
 * ("NotConnected").
 */
public class SipRemoteSync {
	private static final AtomicLong sRequestIds = new AtomicLong(1);

	private interface Dispatch {
		void to(SipRemoteSyncHandler h);
	}

	private final SipRemoteSyncApi mApi;
	private final int mHandle;
	private final List<SipRemoteSyncHandler> mHandlers = new CopyOnWriteArrayList<SipRemoteSyncHandler>();
	private Remotesync.RemoteSyncSettings mSettings = new Remotesync.RemoteSyncSettings();
	private final List<String> mAccounts = new ArrayList<String>();
	private int mState = Remotesync.ConnectionState_Disconnected;

	SipRemoteSync(SipRemoteSyncApi api, int handle) {
		mApi = api;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public SipRemoteSyncApi getApi() {
		return mApi;
	}

	public void addHandler(SipRemoteSyncHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipRemoteSyncHandler handler) {
		mHandlers.remove(handler);
	}

	public List<SipRemoteSyncHandler> getHandlers() {
		return mHandlers;
	}

	private void fire(final Dispatch d) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipRemoteSyncHandler h : mHandlers) {
					d.to(h);
				}
			}
		});
	}

	private static LoopbackRemoteSync server() {
		return LoopbackRemoteSync.get();
	}

	private static long nextRequest() {
		return sRequestIds.getAndIncrement();
	}

	/** The call type of a call history item's state: bits 0-7 (bits 8-15 hold feature use). */
	public int GetCallHistoryTypeHelper(int state) {
		return state & 0xFF;
	}

	// ------------------------------------------------------------------ session

	public void configureSettings(Remotesync.RemoteSyncSettings settings) {
		synchronized (LoopbackNetwork.get()) {
			mSettings = settings;
			mAccounts.clear();
			mAccounts.addAll(settings.getAccountsList());
		}
	}

	boolean sees(String account) {
		return mState == Remotesync.ConnectionState_Connected && mAccounts.contains(account);
	}

	public void connect() {
		synchronized (LoopbackNetwork.get()) {
			String url = mSettings.getWsSettings() == null ? "" : mSettings.getWsSettings().getWebSocketURL();
			state(Remotesync.ConnectionState_Connecting);
			if (!LoopbackNetwork.isThisMachine(LoopbackNetwork.hostOf(url))) {
				state(Remotesync.ConnectionState_Failed);
				error(0, "ConnectionFailed", "could not connect to " + url);
				return;
			}
			state(Remotesync.ConnectionState_Connected);
			if (!server().sessions.contains(this)) {
				server().sessions.add(this);
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent delta = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent();
			delta.timestampDelta = 0;
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onTimestampDelta(SipRemoteSync.this, new RemoteSyncEvents.TimestampDeltaEvent(delta));
				}
			});
		}
	}

	public void disconnect() {
		synchronized (LoopbackNetwork.get()) {
			server().sessions.remove(this);
			if (mState != Remotesync.ConnectionState_Disconnected) {
				state(Remotesync.ConnectionState_Disconnected);
			}
		}
	}

	public void destroy() {
		disconnect();
		mApi.forget(this);
	}

	private void state(int state) {
		final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent();
		nano.previousState = mState;
		nano.currentState = state;
		mState = state;
		fire(new Dispatch() {
			@Override
			public void to(SipRemoteSyncHandler h) {
				h.onConnectionState(SipRemoteSync.this, new RemoteSyncEvents.ConnectionStateEvent(nano));
			}
		});
	}

	private void error(long requestId, String code, String message) {
		final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent();
		nano.requestID = requestId;
		nano.errorCode = code;
		nano.errorMessage = message;
		fire(new Dispatch() {
			@Override
			public void to(SipRemoteSyncHandler h) {
				h.onError(SipRemoteSync.this, new RemoteSyncEvents.OnErrorEvent(nano));
			}
		});
	}

	/** True when connected; else the request fails with NotConnected. */
	private boolean connected(long requestId) {
		if (mState == Remotesync.ConnectionState_Connected) {
			return true;
		}
		error(requestId, "NotConnected", "the sync session is not connected");
		return false;
	}

	// ------------------------------------------------------------------ requests

	public long setAccounts(List<String> accounts) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			mAccounts.clear();
			mAccounts.addAll(accounts);
			if (!connected(id)) {
				return id;
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent();
			nano.requestID = id;
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onSetAccounts(SipRemoteSync.this, new RemoteSyncEvents.SetAccountsEvent(nano));
				}
			});
		}
		return id;
	}

	public long syncItem(Remotesync.RemoteSyncItem item) {
		List<Remotesync.RemoteSyncItem> list = new ArrayList<Remotesync.RemoteSyncItem>();
		list.add(item);
		return syncItems(list);
	}

	/** Stores the items (new ones get a server id, one synced again under its unique id keeps it); the other sessions of their accounts are told. */
	public long syncItems(List<Remotesync.RemoteSyncItem> items) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			LoopbackRemoteSync server = server();
			server.revision++;
			List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> stored = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>();
			for (Remotesync.RemoteSyncItem i : items) {
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem n = copy(i.getNano());
				if (n.serverID == 0) {
					n.serverID = server.serverIdFor(n);
				}
				n.revision = server.revision;
				server.items.put(n.serverID, n);
				stored.add(n);
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent done = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent();
			done.requestID = id;
			done.revision = server.revision;
			done.items = copies(stored);
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onSyncItemsComplete(SipRemoteSync.this, new RemoteSyncEvents.SyncItemsCompleteEvent(done));
				}
			});
			notifyOthers(stored, server.revision);
		}
		return id;
	}

	private void notifyOthers(List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> changed, long revision) {
		Map<SipRemoteSync, List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>> bySession = new LinkedHashMap<SipRemoteSync, List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>>();
		for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : changed) {
			for (SipRemoteSync s : server().others(this, i.account)) {
				List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> l = bySession.get(s);
				if (l == null) {
					l = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>();
					bySession.put(s, l);
				}
				l.add(i);
			}
		}
		for (final Map.Entry<SipRemoteSync, List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>> e : bySession.entrySet()) {
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent();
			nano.revision = revision;
			nano.items = copies(e.getValue());
			e.getKey().fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onNotificationUpdate(e.getKey(), new RemoteSyncEvents.NotificationUpdateEvent(nano));
				}
			});
		}
	}

	private List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> visible(List<Integer> types, String conversationId, String account, boolean includeDeleted) {
		List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> list = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>();
		for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : server().items.values()) {
			if (!mAccounts.contains(i.account) && !(account != null && !account.isEmpty() && account.equals(i.account))) {
				continue;
			}
			if (account != null && !account.isEmpty() && !account.equals(i.account)) {
				continue;
			}
			if (types != null && !types.isEmpty() && !types.contains(i.itemType)) {
				continue;
			}
			if (conversationId != null && !conversationId.isEmpty() && !conversationId.equals(i.conversationID)) {
				continue;
			}
			if (!includeDeleted && i.itemDeleted) {
				continue;
			}
			list.add(i);
		}
		return list;
	}

	public long fetchRangeCreatedTime(long lowestTime, long highestTime, List<Integer> itemTypes, String conversationId, String account,
			boolean includeDeleted, int count, int offset, boolean ascending) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> list = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>();
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : visible(itemTypes, conversationId, account, includeDeleted)) {
				if ((lowestTime <= 0 || i.clientTimestamp >= lowestTime) && (highestTime <= 0 || i.clientTimestamp <= highestTime)) {
					list.add(i);
				}
			}
			sortBy(list, true, ascending);
			fetched(id, list, offset, count);
		}
		return id;
	}

	public long fetchRangeRevision(long lowestRevision, long highestRevision, List<Integer> itemTypes, String conversationId, String account,
			boolean includeDeleted, int count, int offset, boolean ascending) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> list = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>();
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : visible(itemTypes, conversationId, account, includeDeleted)) {
				if ((lowestRevision <= 0 || i.revision >= lowestRevision) && (highestRevision <= 0 || i.revision <= highestRevision)) {
					list.add(i);
				}
			}
			sortBy(list, false, ascending);
			fetched(id, list, offset, count);
		}
		return id;
	}

	private static void sortBy(List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> list, final boolean byTime, boolean ascending) {
		Comparator<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> c = new Comparator<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>() {
			@Override
			public int compare(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem a, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem b) {
				return byTime ? Long.compare(a.clientTimestamp, b.clientTimestamp) : Long.compare(a.revision, b.revision);
			}
		};
		Collections.sort(list, ascending ? c : Collections.reverseOrder(c));
	}

	private void fetched(long id, List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> list, int offset, int count) {
		final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent();
		nano.requestID = id;
		nano.requestOffset = offset;
		nano.requestCount = count;
		nano.items = copies(page(list, offset, count));
		fire(new Dispatch() {
			@Override
			public void to(SipRemoteSyncHandler h) {
				h.onFetchRangeComplete(SipRemoteSync.this, new RemoteSyncEvents.FetchRangeCompleteEvent(nano));
			}
		});
	}

	private static <T> List<T> page(List<T> list, int offset, int count) {
		int from = Math.max(0, Math.min(offset, list.size()));
		int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
		return new ArrayList<T>(list.subList(from, to));
	}

	/** The conversations of the session's accounts, newest first, with their latest message. */
	public long fetchConversations(long lowestClientCreatedTime, long highestClientCreatedTime, int count, int offset) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem> list = threads(lowestClientCreatedTime, highestClientCreatedTime, null);
			sendConversations(id, offset, count, page(list, offset, count));
		}
		return id;
	}

	/** The named conversations (by conversation id) that exist for the session's accounts. */
	public long fetchConversations(List<String> conversationIds) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem> list = threads(0, 0,
					conversationIds == null ? new ArrayList<String>() : conversationIds);
			sendConversations(id, 0, list.size(), list);
		}
		return id;
	}

	private void sendConversations(long id, int offset, int count, List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem> items) {
		final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent();
		nano.requestID = id;
		nano.requestOffset = offset;
		nano.requestCount = count;
		nano.items = items.toArray(new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem[0]);
		fire(new Dispatch() {
			@Override
			public void to(SipRemoteSyncHandler h) {
				h.onFetchConversationComplete(SipRemoteSync.this, new RemoteSyncEvents.FetchConversationsCompleteEvent(nano));
			}
		});
	}

	/** The conversation threads of the visible items, newest first; only the given ids when ids is not null. */
	private List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem> threads(long lowestClientCreatedTime, long highestClientCreatedTime, List<String> ids) {
		Map<String, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem> threads = new LinkedHashMap<String, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem>();
		for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : visible(null, null, null, true)) {
			if (i.conversationID.isEmpty() || i.itemType == Remotesync.ItemType_CallHistory) {
				continue;
			}
			if (ids != null && !ids.contains(i.conversationID)) {
				continue;
			}
			if ((lowestClientCreatedTime > 0 && i.clientTimestamp < lowestClientCreatedTime) || (highestClientCreatedTime > 0 && i.clientTimestamp > highestClientCreatedTime)) {
				continue;
			}
			com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem t = threads.get(i.conversationID);
			if (t == null) {
				t = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem();
				t.conversationID = i.conversationID;
				threads.put(i.conversationID, t);
			}
			if (i.itemType == Remotesync.ItemType_ChatInfo) {
				if (t.latestChatInfo == null || i.clientTimestamp >= t.latestChatInfo.clientTimestamp) {
					t.latestChatInfo = copy(i);
					t.hasLatestChatInfo = true;
				}
				continue;
			}
			if (i.itemDeleted) {
				continue;
			}
			t.totalMessages++;
			if (!i.itemRead) {
				t.unreadMessages++;
			}
			if (t.latestMessage == null || i.clientTimestamp >= t.latestMessage.clientTimestamp) {
				t.latestMessage = copy(i);
				t.hasLatestMessage = true;
				t.clientTimestamp = i.clientTimestamp;
			}
		}
		List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem> list = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem>(threads.values());
		Collections.sort(list, new Comparator<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem>() {
			@Override
			public int compare(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem a, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem b) {
				return Long.compare(b.clientTimestamp, a.clientTimestamp);
			}
		});
		return list;
	}

	public long updateConversation(String account, String conversationId, long highestClientCreatedTime, boolean read, boolean deleted) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			LoopbackRemoteSync server = server();
			server.revision++;
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : server.items.values()) {
				if (i.account.equals(account) && i.conversationID.equals(conversationId) && i.clientTimestamp <= highestClientCreatedTime) {
					i.itemRead |= read;
					i.itemDeleted |= deleted;
					i.revision = server.revision;
				}
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent();
			nano.requestID = id;
			nano.revision = server.revision;
			nano.conversationID = conversationId;
			nano.highestClientCreatedTime = highestClientCreatedTime;
			nano.setItemsRead = read;
			nano.setItemsDeleted = deleted;
			List<SipRemoteSync> all = new ArrayList<SipRemoteSync>(server.others(this, account));
			all.add(this);
			for (final SipRemoteSync s : all) {
				s.fire(new Dispatch() {
					@Override
					public void to(SipRemoteSyncHandler h) {
						h.onConversationUpdated(s, new RemoteSyncEvents.ConversationUpdatedEvent(nano));
					}
				});
			}
		}
		return id;
	}

	public long updateItem(long serverId, String clientId, boolean read, boolean deleted, int state, int callDuration, long deliveryTimestamp,
			long readTimestamp, boolean edited, String content, String stableId, boolean userDeleted) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			LoopbackRemoteSync server = server();
			com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i = server.items.get(serverId);
			if (i == null) {
				error(id, "NotFound", "no item " + serverId);
				return id;
			}
			server.revision++;
			i.itemRead = read;
			i.itemDeleted = deleted;
			i.state = state;
			i.deliveryTimestamp = deliveryTimestamp;
			i.readTimestamp = readTimestamp;
			i.itemEdited = edited;
			i.itemUserDeleted = userDeleted;
			if (content != null && !content.isEmpty()) {
				i.content = content;
			}
			if (stableId != null && !stableId.isEmpty()) {
				i.stableID = stableId;
			}
			if (i.callHistory != null && callDuration > 0) {
				i.callHistory.callDuration = callDuration;
			}
			i.revision = server.revision;
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent();
			nano.requestID = id;
			nano.revision = server.revision;
			nano.delta = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate();
			nano.delta.serverID = serverId;
			nano.delta.clientID = clientId == null || clientId.isEmpty() ? i.clientID : clientId;
			nano.delta.itemRead = read;
			nano.delta.itemDeleted = deleted;
			nano.delta.state = state;
			nano.delta.callDuration = callDuration;
			nano.delta.deliveryTimestamp = deliveryTimestamp;
			nano.delta.readTimestamp = readTimestamp;
			nano.delta.itemEdited = edited;
			nano.delta.itemUserDeleted = userDeleted;
			nano.delta.stableID = i.stableID == null ? "" : i.stableID;
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onUpdateItemComplete(SipRemoteSync.this, new RemoteSyncEvents.UpdateItemCompleteEvent(nano));
				}
			});
			itemsUpdated(i.account, new long[]{serverId}, read, deleted);
		}
		return id;
	}

	public long updateItems(List<String> accounts, List<Integer> itemTypes, List<String> conversationIds, List<Long> serverIds,
			boolean read, boolean deleted, long highestClientCreatedTime) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			LoopbackRemoteSync server = server();
			server.revision++;
			List<Long> changed = new ArrayList<Long>();
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : server.items.values()) {
				boolean match = serverIds != null && !serverIds.isEmpty() ? serverIds.contains(i.serverID)
						: (accounts == null || accounts.isEmpty() || accounts.contains(i.account))
						&& (itemTypes == null || itemTypes.isEmpty() || itemTypes.contains(i.itemType))
						&& (conversationIds == null || conversationIds.isEmpty() || conversationIds.contains(i.conversationID))
						&& (highestClientCreatedTime <= 0 || i.clientTimestamp <= highestClientCreatedTime);
				if (match && mAccounts.contains(i.account) || match && accounts != null && accounts.contains(i.account)) {
					i.itemRead |= read;
					i.itemDeleted |= deleted;
					i.revision = server.revision;
					changed.add(i.serverID);
				}
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent();
			nano.requestID = id;
			nano.revision = server.revision;
			nano.accounts = accounts == null ? new String[0] : accounts.toArray(new String[0]);
			nano.itemTypes = ints(itemTypes);
			nano.conversationIDs = conversationIds == null ? new String[0] : conversationIds.toArray(new String[0]);
			nano.serverIDs = longs(changed);
			nano.isRead = read;
			nano.isDeleted = deleted;
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onUpdateItemsComplete(SipRemoteSync.this, new RemoteSyncEvents.UpdateItemsCompleteEvent(nano));
				}
			});
			for (String account : accounts == null ? mAccounts : accounts) {
				itemsUpdated(account, nano.serverIDs, read, deleted);
			}
		}
		return id;
	}

	private void itemsUpdated(String account, long[] serverIds, boolean read, boolean deleted) {
		for (final SipRemoteSync s : server().others(this, account)) {
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ItemsUpdatedEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ItemsUpdatedEvent();
			nano.revision = server().revision;
			nano.serverIDs = serverIds;
			nano.isRead = read;
			nano.isDeleted = deleted;
			s.fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onItemsUpdated(s, new RemoteSyncEvents.ItemsUpdatedEvent(nano));
				}
			});
		}
	}

	/** Counts the unread and all messages of the session's accounts. */
	public long getMessageCount() {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent();
			nano.requestID = id;
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : visible(null, null, null, false)) {
				if (i.itemType == Remotesync.ItemType_Im || i.itemType == Remotesync.ItemType_Sms) {
					nano.total++;
					if (!i.itemRead) {
						nano.unread++;
					}
				}
			}
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onMessageCount(SipRemoteSync.this, new RemoteSyncEvents.MessageCountEvent(nano));
				}
			});
		}
		return id;
	}

	/** Stores a reaction to a synced message; the other sessions of its account get it. */
	public long syncReaction(Remotesync.RemoteSyncReaction reaction) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			LoopbackRemoteSync server = server();
			com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem target = server.items.get(reaction.getServerID());
			if (target == null) {
				error(id, "NotFound", "no item " + reaction.getServerID());
				return id;
			}
			for (java.util.Iterator<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction> it = server.reactions.iterator(); it.hasNext(); ) {
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction r = it.next();
				if (r.serverID == reaction.getServerID() && r.address.equals(reaction.getAddress())) {
					it.remove();
				}
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction r = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction();
			r.serverID = reaction.getServerID();
			r.address = reaction.getAddress();
			r.value = reaction.getValue();
			r.createdTime = reaction.getCreatedTime();
			if (!r.value.isEmpty()) {
				server.reactions.add(r);
			}
			for (final SipRemoteSync s : server.others(this, target.account)) {
				final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageReactionsEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageReactionsEvent();
				nano.serverID = r.serverID;
				nano.address = r.address;
				nano.value = r.value;
				nano.createdTime = r.createdTime;
				s.fire(new Dispatch() {
					@Override
					public void to(SipRemoteSyncHandler h) {
						h.onMessageReactions(s, new RemoteSyncEvents.MessageReactionsEvent(nano));
					}
				});
			}
		}
		return id;
	}

	public long fetchMessagesReactions(boolean ascending, int offset, int count) {
		final long id = nextRequest();
		synchronized (LoopbackNetwork.get()) {
			if (!connected(id)) {
				return id;
			}
			List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction> list = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction>();
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction r : server().reactions) {
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem target = server().items.get(r.serverID);
				if (target != null && mAccounts.contains(target.account)) {
					list.add(r);
				}
			}
			Collections.sort(list, new Comparator<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction>() {
				@Override
				public int compare(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction a, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction b) {
					return Long.compare(a.createdTime, b.createdTime);
				}
			});
			if (!ascending) {
				Collections.reverse(list);
			}
			final com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent();
			nano.requestID = id;
			nano.items = page(list, offset, count).toArray(new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction[0]);
			fire(new Dispatch() {
				@Override
				public void to(SipRemoteSyncHandler h) {
					h.onFetchMessagesReactionsComplete(SipRemoteSync.this, new RemoteSyncEvents.FetchMessagesReactionsCompleteEvent(nano));
				}
			});
		}
		return id;
	}

	// ------------------------------------------------------------------ helpers

	private static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem copy(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i) {
		try {
			return com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.parseFrom(com.google.protobuf.nano.MessageNano.toByteArray(i));
		} catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
			throw new IllegalStateException(e);
		}
	}

	private static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] copies(List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> list) {
		com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] a = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[list.size()];
		for (int k = 0; k < a.length; k++) {
			a[k] = copy(list.get(k));
		}
		return a;
	}

	private static int[] ints(List<Integer> l) {
		if (l == null) {
			return new int[0];
		}
		int[] a = new int[l.size()];
		for (int k = 0; k < a.length; k++) {
			a[k] = l.get(k);
		}
		return a;
	}

	private static long[] longs(List<Long> l) {
		long[] a = new long[l.size()];
		for (int k = 0; k < a.length; k++) {
			a[k] = l.get(k);
		}
		return a;
	}
}
