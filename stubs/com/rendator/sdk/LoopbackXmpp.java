// Stand-in for the XMPP server the SDK talks to: message routing, offline storage, rosters, presence and chat rooms of the loopback network.
package com.rendator.sdk;

import com.rendator.sdk.pb.Xmpproster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server-side XMPP state, kept per user (the lower-case user name; all served domains are one).
 * Every method runs under the LoopbackNetwork lock.
 */
final class LoopbackXmpp {
	static final int MESSAGE = 1;
	static final int COMPOSING = 2;
	static final int READ = 3;
	static final int RETRACT = 4;
	static final int REACTION = 5;

	static final int DELIVERED = 0;
	static final int STORED = 1;
	static final int NO_SUCH_USER = 2;
	static final int NO_SUCH_SERVER = 3;

	private static final LoopbackXmpp INSTANCE = new LoopbackXmpp();

	/** A chat stanza on its way from one user to another. */
	static final class Stanza {
		final int kind;
		XmppAccount sender;
		int messageHandle;
		String from;
		String to;
		String id;
		String thread;
		String text;
		String replaces;
		String target;
		List<String> reactions;
		int state;
		long time;

		Stanza(int kind) {
			this.kind = kind;
		}
	}

	/** One contact in a user's roster. */
	static final class RosterEntry {
		final String jid;
		String name;
		List<String> groups;
		int subscription = Xmpproster.SubscriptionState_None;

		RosterEntry(String jid) {
			this.jid = jid;
		}
	}

	/** The presence a connected user sends. */
	static final class Presence {
		int cannedStatus;
		String note = "";
	}

	private final Map<String, Map<String, RosterEntry>> mRosters = new HashMap<String, Map<String, RosterEntry>>();
	private final Map<String, List<String>> mPendingSubscriptionRequests = new HashMap<String, List<String>>();
	private final Map<String, Presence> mPresence = new HashMap<String, Presence>();
	private final Map<String, List<Stanza>> mOffline = new HashMap<String, List<Stanza>>();

	private LoopbackXmpp() {
	}

	void reset() {
		mRosters.clear();
		mPendingSubscriptionRequests.clear();
		mPresence.clear();
		mOffline.clear();
	}

	static LoopbackXmpp get() {
		return INSTANCE;
	}

	static String user(String jid) {
		return LoopbackNetwork.userOf(jid).toLowerCase(Locale.US);
	}

	/** user@domain, lower case, without resource. */
	static String bare(String jid) {
		String j = jid == null ? "" : jid.trim();
		int slash = j.indexOf('/');
		if (slash > 0) {
			j = j.substring(0, slash);
		}
		return j.toLowerCase(Locale.US);
	}

	private static LoopbackNetwork net() {
		return LoopbackNetwork.get();
	}

	// ------------------------------------------------------------------ sessions

	void connected(XmppAccount account) {
		String u = user(account.bareJid());
		Presence p = new Presence();
		p.cannedStatus = Xmpproster.XmppCannedStatus_Available;
		mPresence.put(u, p);
		broadcastPresence(account.bareJid());
		LoopbackMuc.get().accountConnected(account);
		List<Stanza> queued = mOffline.remove(u);
		if (queued != null) {
			for (Stanza s : queued) {
				deliver(account, s, true);
				XmppAccount sender = s.sender;
				if (s.kind == MESSAGE && sender != null && sender.isConnected()) {
					XmppChat chat = XmppApiChat.get(sender).findChat(s.to);
					if (chat != null) {
						chat.delivered(s);
					}
				}
			}
		}
	}

	void disconnecting(XmppAccount account) {
		String u = user(account.bareJid());
		mPresence.remove(u);
		broadcastPresence(account.bareJid());
		LoopbackMuc.get().accountLeft(account);
	}

	// ------------------------------------------------------------------ messages

	/** Hands a stanza to its addressee, or keeps it until they log in. */
	int route(Stanza s) {
		String host = LoopbackNetwork.domainOf(s.to);
		if (host != null && !net().isServed(host)) {
			return NO_SUCH_SERVER;
		}
		XmppAccount target = net().findXmpp(s.to);
		if (target != null) {
			deliver(target, s, false);
			return DELIVERED;
		}
		if (!net().xmppUserExists(s.to)) {
			return NO_SUCH_USER;
		}
		if (s.kind == MESSAGE || s.kind == RETRACT || s.kind == REACTION) {
			String u = user(s.to);
			List<Stanza> list = mOffline.get(u);
			if (list == null) {
				list = new ArrayList<Stanza>();
				mOffline.put(u, list);
			}
			list.add(s);
		}
		return STORED;
	}

	private void deliver(XmppAccount target, Stanza s, boolean delayed) {
		XmppApiChat api = XmppApiChat.get(target);
		XmppChat chat = s.kind == MESSAGE ? api.chatFor(bare(s.from), s.thread) : api.findChat(bare(s.from));
		if (chat == null) {
			chat = api.chatFor(bare(s.from), s.thread);
		}
		chat.receive(s, delayed);
	}

	// ------------------------------------------------------------------ rosters

	Map<String, RosterEntry> roster(String jid) {
		String u = user(jid);
		Map<String, RosterEntry> r = mRosters.get(u);
		if (r == null) {
			r = new LinkedHashMap<String, RosterEntry>();
			mRosters.put(u, r);
		}
		return r;
	}

	RosterEntry entry(String ownerJid, String contactJid, boolean create) {
		Map<String, RosterEntry> r = roster(ownerJid);
		String key = bare(contactJid);
		RosterEntry e = r.get(key);
		if (e == null && create) {
			e = new RosterEntry(key);
			r.put(key, e);
		}
		return e;
	}

	List<String> takePendingSubscriptionRequests(String jid) {
		List<String> l = mPendingSubscriptionRequests.remove(user(jid));
		return l == null ? new ArrayList<String>() : l;
	}

	void addPendingSubscriptionRequest(String toJid, String fromJid) {
		String u = user(toJid);
		List<String> l = mPendingSubscriptionRequests.get(u);
		if (l == null) {
			l = new ArrayList<String>();
			mPendingSubscriptionRequests.put(u, l);
		}
		if (!l.contains(bare(fromJid))) {
			l.add(bare(fromJid));
		}
	}

	/** The presence of a user as seen by others: Offline when not connected. */
	Presence presenceOf(String jid) {
		Presence p = mPresence.get(user(jid));
		if (p == null) {
			p = new Presence();
			p.cannedStatus = Xmpproster.XmppCannedStatus_Offline;
		}
		return p;
	}

	void publishPresence(XmppAccount account, int cannedStatus, String note) {
		if (!account.isConnected()) {
			return;
		}
		Presence p = new Presence();
		p.cannedStatus = cannedStatus;
		p.note = note;
		mPresence.put(user(account.bareJid()), p);
		broadcastPresence(account.bareJid());
	}

	/** Sends the user's presence to every connected user that is subscribed to it. */
	void broadcastPresence(String jid) {
		for (XmppAccount other : net().xmppSessions()) {
			RosterEntry e = entry(other.bareJid(), jid, false);
			if (e != null && subscribedTo(e.subscription)) {
				XmppApiRoster.get(other).presence(e, presenceOf(jid));
			}
		}
	}

	static boolean subscribedTo(int subscription) {
		return subscription == Xmpproster.SubscriptionState_Out
				|| subscription == Xmpproster.SubscriptionState_Out_InPending
				|| subscription == Xmpproster.SubscriptionState_InOut;
	}

	static boolean hasIn(int s) {
		return s == Xmpproster.SubscriptionState_In || s == Xmpproster.SubscriptionState_In_OutPending || s == Xmpproster.SubscriptionState_InOut;
	}

	static boolean hasOut(int s) {
		return subscribedTo(s);
	}

	static boolean outPending(int s) {
		return s == Xmpproster.SubscriptionState_None_OutPending || s == Xmpproster.SubscriptionState_None_InOutPending || s == Xmpproster.SubscriptionState_In_OutPending;
	}

	static boolean inPending(int s) {
		return s == Xmpproster.SubscriptionState_None_InPending || s == Xmpproster.SubscriptionState_None_InOutPending || s == Xmpproster.SubscriptionState_Out_InPending;
	}

	/** The subscription code for the four parts of a subscription (RFC 6121 states). */
	static int state(boolean out, boolean in, boolean outPending, boolean inPending) {
		if (out && in) {
			return Xmpproster.SubscriptionState_InOut;
		}
		if (out) {
			return inPending ? Xmpproster.SubscriptionState_Out_InPending : Xmpproster.SubscriptionState_Out;
		}
		if (in) {
			return outPending ? Xmpproster.SubscriptionState_In_OutPending : Xmpproster.SubscriptionState_In;
		}
		if (outPending && inPending) {
			return Xmpproster.SubscriptionState_None_InOutPending;
		}
		if (outPending) {
			return Xmpproster.SubscriptionState_None_OutPending;
		}
		if (inPending) {
			return Xmpproster.SubscriptionState_None_InPending;
		}
		return Xmpproster.SubscriptionState_None;
	}
}
