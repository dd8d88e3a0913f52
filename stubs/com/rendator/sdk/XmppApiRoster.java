// Stand-in for the SDK's XMPP roster API of an account: the contact list and presence subscriptions kept by the loopback XMPP server.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppRosterHandler;
import com.rendator.sdk.pb.Xmpproster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every change goes to the server (LoopbackXmpp) and comes back as XmppRosterUpdateEvent to the
 * rosters of both users involved; presence of subscribed contacts arrives as
 * XmppRosterPresenceEvent.
 */
public class XmppApiRoster {
	private final XmppAccount mAccount;
	private final List<XmppRosterHandler> mHandlers = new CopyOnWriteArrayList<XmppRosterHandler>();
	private final List<Integer> mRosters = new CopyOnWriteArrayList<Integer>();

	private XmppApiRoster(XmppAccount account) {
		mAccount = account;
	}

	public static XmppApiRoster get(final XmppAccount account) {
		return account.getPhone().module("XmppApiRoster-" + account.handle().get(), new SipPhone.ModuleFactory<XmppApiRoster>() {
			@Override
			public XmppApiRoster create() {
				return new XmppApiRoster(account);
			}
		});
	}

	public XmppAccount getAccount() {
		return mAccount;
	}

	public List<XmppRosterHandler> getHandlers() {
		return mHandlers;
	}

	public void addHandler(XmppRosterHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(XmppRosterHandler handler) {
		mHandlers.remove(handler);
	}

	private static LoopbackXmpp server() {
		return LoopbackXmpp.get();
	}

	/**
	 * A roster view of the account: it gets the whole roster at once, the presence of subscribed
	 * contacts and the subscription requests that waited for the user.
	 */
	public int createRoster() {
		int handle = SipPhone.nextHandle();
		mRosters.add(handle);
		synchronized (LoopbackNetwork.get()) {
			com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent();
			nano.fullUpdate = true;
			List<com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd> added = new ArrayList<com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd>();
			for (LoopbackXmpp.RosterEntry e : server().roster(mAccount.bareJid()).values()) {
				com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd a = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd();
				a.item = item(e);
				added.add(a);
			}
			nano.added = added.toArray(new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd[0]);
			fireUpdate(handle, nano);
			for (LoopbackXmpp.RosterEntry e : server().roster(mAccount.bareJid()).values()) {
				if (LoopbackXmpp.subscribedTo(e.subscription)) {
					presence(handle, e, server().presenceOf(e.jid));
				}
			}
			for (String from : server().takePendingSubscriptionRequests(mAccount.bareJid())) {
				subscriptionRequest(handle, from, true);
			}
		}
		return handle;
	}

	public void addRosterItem(int roster, String address, String displayName, List<String> groups) {
		synchronized (LoopbackNetwork.get()) {
			LoopbackXmpp.RosterEntry e = server().entry(mAccount.bareJid(), address, true);
			e.name = displayName;
			e.groups = groups == null ? new ArrayList<String>() : new ArrayList<String>(groups);
			update(e);
		}
	}

	public void updateRosterItem(int roster, String address, String displayName, List<String> groups) {
		synchronized (LoopbackNetwork.get()) {
			LoopbackXmpp.RosterEntry e = server().entry(mAccount.bareJid(), address, false);
			if (e == null) {
				failed(404, "item-not-found");
				return;
			}
			e.name = displayName;
			e.groups = groups == null ? new ArrayList<String>() : new ArrayList<String>(groups);
			update(e);
		}
	}

	/** Removes the contact; both directions of the subscription end. */
	public void removeRosterItem(int roster, String address) {
		synchronized (LoopbackNetwork.get()) {
			String me = mAccount.bareJid();
			LoopbackXmpp.RosterEntry e = server().roster(me).remove(LoopbackXmpp.bare(address));
			if (e == null) {
				failed(404, "item-not-found");
				return;
			}
			com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent();
			com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove r = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove();
			r.address = e.jid;
			nano.removed = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove[]{r};
			for (int h : mRosters) {
				fireUpdate(h, nano);
			}
			LoopbackXmpp.RosterEntry theirs = server().entry(address, me, false);
			if (theirs != null) {
				theirs.subscription = Xmpproster.SubscriptionState_None;
				otherUpdate(address, theirs);
			}
		}
	}

	/** Asks the contact for its presence; it answers with accept or reject. */
	public void subscribePresence(int roster, String address, String displayName, List<String> groups) {
		synchronized (LoopbackNetwork.get()) {
			String host = LoopbackNetwork.domainOf(address);
			if (host != null && !LoopbackNetwork.get().isServed(host)) {
				error("remote-server-not-found: " + host);
				return;
			}
			String me = mAccount.bareJid();
			LoopbackXmpp.RosterEntry e = server().entry(me, address, true);
			if (displayName != null) {
				e.name = displayName;
			}
			if (groups != null) {
				e.groups = new ArrayList<String>(groups);
			}
			LoopbackXmpp.RosterEntry theirs = server().entry(address, me, false);
			boolean preApproved = theirs != null && LoopbackXmpp.hasIn(theirs.subscription);
			if (preApproved) {
				e.subscription = LoopbackXmpp.state(true, LoopbackXmpp.hasIn(e.subscription), false, LoopbackXmpp.inPending(e.subscription));
				update(e);
				presence(e, server().presenceOf(address));
				return;
			}
			e.subscription = LoopbackXmpp.state(LoopbackXmpp.hasOut(e.subscription), LoopbackXmpp.hasIn(e.subscription), true, LoopbackXmpp.inPending(e.subscription));
			update(e);
			if (theirs != null) {
				theirs.subscription = LoopbackXmpp.state(LoopbackXmpp.hasOut(theirs.subscription), false, LoopbackXmpp.outPending(theirs.subscription), true);
				otherUpdate(address, theirs);
			}
			XmppAccount other = LoopbackNetwork.get().findXmpp(address);
			if (other != null && !get(other).mRosters.isEmpty()) {
				for (int h : get(other).mRosters) {
					get(other).subscriptionRequest(h, me, false);
				}
			} else {
				server().addPendingSubscriptionRequest(address, me);
			}
		}
	}

	public void unsubscribePresence(int roster, String address) {
		synchronized (LoopbackNetwork.get()) {
			String me = mAccount.bareJid();
			LoopbackXmpp.RosterEntry e = server().entry(me, address, false);
			if (e == null) {
				return;
			}
			e.subscription = LoopbackXmpp.state(false, LoopbackXmpp.hasIn(e.subscription), false, LoopbackXmpp.inPending(e.subscription));
			update(e);
			LoopbackXmpp.RosterEntry theirs = server().entry(address, me, false);
			if (theirs != null) {
				theirs.subscription = LoopbackXmpp.state(LoopbackXmpp.hasOut(theirs.subscription), false, LoopbackXmpp.outPending(theirs.subscription), false);
				otherUpdate(address, theirs);
			}
			XmppAccount other = LoopbackNetwork.get().findXmpp(address);
			if (other != null) {
				for (int h : get(other).mRosters) {
					get(other).unsubscriptionRequest(h, me);
				}
			}
		}
	}

	/** Lets the contact see this user's presence; the contact gets it at once. */
	public void acceptSubscriptionRequest(int roster, String address) {
		synchronized (LoopbackNetwork.get()) {
			String me = mAccount.bareJid();
			LoopbackXmpp.RosterEntry e = server().entry(me, address, true);
			e.subscription = LoopbackXmpp.state(LoopbackXmpp.hasOut(e.subscription), true, LoopbackXmpp.outPending(e.subscription), false);
			update(e);
			LoopbackXmpp.RosterEntry theirs = server().entry(address, me, false);
			if (theirs != null) {
				theirs.subscription = LoopbackXmpp.state(true, LoopbackXmpp.hasIn(theirs.subscription), false, LoopbackXmpp.inPending(theirs.subscription));
				otherUpdate(address, theirs);
				XmppAccount other = LoopbackNetwork.get().findXmpp(address);
				if (other != null) {
					get(other).presence(theirs, server().presenceOf(me));
				}
			}
		}
	}

	public void rejectSubscriptionRequest(int roster, String address) {
		synchronized (LoopbackNetwork.get()) {
			String me = mAccount.bareJid();
			LoopbackXmpp.RosterEntry e = server().entry(me, address, false);
			if (e != null) {
				e.subscription = LoopbackXmpp.state(LoopbackXmpp.hasOut(e.subscription), LoopbackXmpp.hasIn(e.subscription), LoopbackXmpp.outPending(e.subscription), false);
				update(e);
			}
			LoopbackXmpp.RosterEntry theirs = server().entry(address, me, false);
			if (theirs != null) {
				theirs.subscription = LoopbackXmpp.state(false, LoopbackXmpp.hasIn(theirs.subscription), false, LoopbackXmpp.inPending(theirs.subscription));
				otherUpdate(address, theirs);
			}
		}
	}

	/**
	 * Asks the server for the contact's vCard. Nothing in the loopback publishes vCards, so the
	 * server answers item-not-found (a roster error event for this roster).
	 */
	public void fetchVCard(final int roster, String address) {
		final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent();
		nano.errorText = "item-not-found: vCard of " + LoopbackXmpp.bare(address == null ? "" : address);
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppRosterHandler h : mHandlers) {
					h.onError(roster, new Xmpproster.XmppRosterEvents.XmppRosterErrorEvent(nano));
				}
			}
		});
	}

	// ------------------------------------------------------------------ events

	private void otherUpdate(String address, LoopbackXmpp.RosterEntry entry) {
		XmppAccount other = LoopbackNetwork.get().findXmpp(address);
		if (other != null) {
			get(other).update(entry);
		}
	}

	void update(LoopbackXmpp.RosterEntry e) {
		com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent();
		com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate u = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate();
		u.item = item(e);
		nano.updated = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate[]{u};
		for (int h : mRosters) {
			fireUpdate(h, nano);
		}
	}

	private void fireUpdate(final int roster, final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppRosterHandler h : mHandlers) {
					h.onRosterUpdate(roster, new Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent(nano));
				}
			}
		});
	}

	void presence(LoopbackXmpp.RosterEntry e, LoopbackXmpp.Presence p) {
		for (int h : mRosters) {
			presence(h, e, p);
		}
	}

	private void presence(final int roster, LoopbackXmpp.RosterEntry e, LoopbackXmpp.Presence p) {
		final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent();
		nano.rosterItem = item(e);
		boolean online = p.cannedStatus != Xmpproster.XmppCannedStatus_Offline;
		nano.resource = online ? "loopback" : "";
		if (online) {
			com.rendator.sdk.pb.nano.Xmpproster.ResourceItem r = new com.rendator.sdk.pb.nano.Xmpproster.ResourceItem();
			r.resource = "loopback";
			r.presenceType = presenceType(p.cannedStatus);
			r.presenceStatusText = p.note;
			nano.rosterItem.resource = new com.rendator.sdk.pb.nano.Xmpproster.ResourceItem[]{r};
		}
		nano.compositeCannedPresence = new com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence();
		nano.compositeCannedPresence.resource = nano.resource;
		nano.compositeCannedPresence.status = p.cannedStatus;
		nano.compositeCannedPresence.note = p.note;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppRosterHandler h : mHandlers) {
					h.onRosterPresence(roster, new Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent(nano));
				}
			}
		});
	}

	/** The presence show value a canned status is sent with. */
	static int presenceType(int cannedStatus) {
		switch (cannedStatus) {
			case Xmpproster.XmppCannedStatus_Available:
			case Xmpproster.XmppCannedStatus_Other:
				return Xmpproster.PresenceType_Available;
			case Xmpproster.XmppCannedStatus_Chat:
				return Xmpproster.PresenceType_Chat;
			case Xmpproster.XmppCannedStatus_DoNotDisturb:
			case Xmpproster.XmppCannedStatus_Busy:
			case Xmpproster.XmppCannedStatus_OnThePhone:
				return Xmpproster.PresenceType_DND;
			case Xmpproster.XmppCannedStatus_NotAvailableForCalls:
			case Xmpproster.XmppCannedStatus_OnVacation:
			case Xmpproster.XmppCannedStatus_ScheduledHoliday:
				return Xmpproster.PresenceType_XA;
			case Xmpproster.XmppCannedStatus_AppearOffline:
			case Xmpproster.XmppCannedStatus_Offline:
				return Xmpproster.PresenceType_Unavailable;
			default:
				return Xmpproster.PresenceType_Away;
		}
	}

	private void subscriptionRequest(final int roster, String from, boolean delayed) {
		final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent();
		nano.address = from;
		nano.msg = "";
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppRosterHandler h : mHandlers) {
					h.onSubscriptionRequest(roster, new Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent(nano));
				}
			}
		});
	}

	private void unsubscriptionRequest(final int roster, String from) {
		final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent();
		nano.address = from;
		nano.msg = "";
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppRosterHandler h : mHandlers) {
					h.onUnsubscriptionRequest(roster, new Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent(nano));
				}
			}
		});
	}

	private void failed(int code, String text) {
		final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent();
		nano.errorCode = code;
		nano.errorText = text;
		for (final int roster : mRosters) {
			SipPhone.post(new Runnable() {
				@Override
				public void run() {
					for (XmppRosterHandler h : mHandlers) {
						h.onRosterUpdateFailed(roster, new Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent(nano));
					}
				}
			});
		}
	}

	private void error(String text) {
		final com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent();
		nano.errorText = text;
		for (final int roster : mRosters) {
			SipPhone.post(new Runnable() {
				@Override
				public void run() {
					for (XmppRosterHandler h : mHandlers) {
						h.onError(roster, new Xmpproster.XmppRosterEvents.XmppRosterErrorEvent(nano));
					}
				}
			});
		}
	}

	private static com.rendator.sdk.pb.nano.Xmpproster.RosterItem item(LoopbackXmpp.RosterEntry e) {
		com.rendator.sdk.pb.nano.Xmpproster.RosterItem i = new com.rendator.sdk.pb.nano.Xmpproster.RosterItem();
		i.address = e.jid;
		i.displayName = e.name == null ? "" : e.name;
		i.groups = e.groups == null ? new String[0] : e.groups.toArray(new String[0]);
		i.subscription = e.subscription;
		return i;
	}
}
