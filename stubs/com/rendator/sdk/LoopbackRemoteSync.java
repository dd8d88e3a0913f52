// Stand-in for the remote sync server the SDK talks to: keeps the synced items, conversations and reactions of the loopback network.
package com.rendator.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One store for all sessions; a session sees the items of the accounts it set. Items get a
 * server id and the store's revision when stored; every change raises the revision. Every
 * method runs under the LoopbackNetwork lock.
 */
final class LoopbackRemoteSync {
	private static final LoopbackRemoteSync INSTANCE = new LoopbackRemoteSync();

	final Map<Long, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem> items = new LinkedHashMap<Long, com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem>();
	final List<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction> reactions = new ArrayList<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction>();
	final List<SipRemoteSync> sessions = new ArrayList<SipRemoteSync>();
	long revision;
	private long mNextServerId = 1;

	private LoopbackRemoteSync() {
	}

	void reset() {
		items.clear();
		reactions.clear();
		sessions.clear();
		revision = 0;
		mNextServerId = 1;
	}

	static LoopbackRemoteSync get() {
		return INSTANCE;
	}

	/** The server id of the account's item already filed under the item's unique id (synced again, it is the same item), else a new one. */
	long serverIdFor(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem item) {
		if (!item.uniqueID.isEmpty()) {
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem i : items.values()) {
				if (i.account.equals(item.account) && i.uniqueID.equals(item.uniqueID)) {
					return i.serverID;
				}
			}
		}
		return mNextServerId++;
	}

	/** Connected sessions other than this one that see the account. */
	List<SipRemoteSync> others(SipRemoteSync self, String account) {
		List<SipRemoteSync> list = new ArrayList<SipRemoteSync>();
		for (SipRemoteSync s : sessions) {
			if (s != self && s.sees(account)) {
				list.add(s);
			}
		}
		return list;
	}
}
