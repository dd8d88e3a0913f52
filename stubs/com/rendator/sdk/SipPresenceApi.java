// Stand-in for the SDK's SIP presence API: PUBLISH of an account's status and SUBSCRIBE to others', through the loopback SIP server.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipPresenceHandler;
import com.rendator.sdk.pb.Presence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subscription to an address gets the status its account published last (a Presence
 * CannedStatus_* value and note, also as PIDF xml), and each later one; an account that is not
 * registered reads as CannedStatus_AppearOffline. An address nobody registered ends the
 * subscription with reason 404.
 */
public class SipPresenceApi {
	/** Subscription states, as PresenceSubscriptionStateChangedEvent carries them. */
	public static final int SubscriptionState_Pending = 1410;
	public static final int SubscriptionState_Active = 1420;
	public static final int SubscriptionState_Terminated = 1430;

	private static final int OFFLINE = 1600;
	private static final int AVAILABLE = 1000;

	private static final class Subscription {
		final SipPresenceApi api;
		final int handle;
		final SipAccount account;
		String target;
		boolean started;

		Subscription(SipPresenceApi api, int handle, SipAccount account) {
			this.api = api;
			this.handle = handle;
			this.account = account;
		}
	}

	private static final class Publication {
		final SipAccount account;
		int status = AVAILABLE;
		String note = "";

		Publication(SipAccount account) {
			this.account = account;
		}
	}

	// server state, under the LoopbackNetwork lock
	private static final List<Subscription> sSubscriptions = new ArrayList<Subscription>();
	private static final Map<String, Publication> sPublished = new HashMap<String, Publication>();

	private final SipPhone mPhone;
	private final List<SipPresenceHandler> mHandlers = new CopyOnWriteArrayList<SipPresenceHandler>();
	private final Map<Integer, Publication> mPublications = new HashMap<Integer, Publication>();

	private SipPresenceApi(SipPhone phone) {
		mPhone = phone;
	}

	/** The API of the phone; null without a phone. */
	public static SipPresenceApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(SipPresenceApi.class, new SipPhone.ModuleFactory<SipPresenceApi>() {
			@Override
			public SipPresenceApi create() {
				return new SipPresenceApi(phone);
			}
		});
	}

	public List<SipPresenceHandler> getHandlers() {
		return mHandlers;
	}

	public void addHandler(SipPresenceHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipPresenceHandler handler) {
		mHandlers.remove(handler);
	}

	private SipAccount account(int accountHandle) {
		SipAccount a = SipAccountApi.get(mPhone).getAccount(accountHandle);
		if (a == null) {
			throw new IllegalArgumentException("no SIP account " + accountHandle);
		}
		return a;
	}

	private static String user(SipAccount account) {
		return account.getSettings().getUsername().toLowerCase(Locale.US);
	}

	// ------------------------------------------------------------------ publishing

	public int createPublication(int accountHandle, Presence.PresencePublicationSettings settings) {
		int handle = SipPhone.nextHandle();
		synchronized (LoopbackNetwork.get()) {
			mPublications.put(handle, new Publication(account(accountHandle)));
		}
		return handle;
	}

	/** Publishes the status (Presence CannedStatus_*) and note for the publication's account. */
	public void publish(int publication, int status, String note) {
		synchronized (LoopbackNetwork.get()) {
			Publication p = mPublications.get(publication);
			if (p == null) {
				return;
			}
			p.status = status;
			p.note = note == null ? "" : note;
			sPublished.put(user(p.account), p);
			notifyWatchers(p.account);
		}
	}

	// ------------------------------------------------------------------ subscribing

	public int createSubscription(int accountHandle) {
		int handle = SipPhone.nextHandle();
		synchronized (LoopbackNetwork.get()) {
			sSubscriptions.add(new Subscription(this, handle, account(accountHandle)));
		}
		return handle;
	}

	private static Subscription subscription(SipPresenceApi api, int handle) {
		for (Subscription s : sSubscriptions) {
			if (s.api == api && s.handle == handle) {
				return s;
			}
		}
		return null;
	}

	public void addParticipant(int subscription, String address) {
		synchronized (LoopbackNetwork.get()) {
			Subscription s = subscription(this, subscription);
			if (s != null) {
				s.target = address;
			}
		}
	}

	public void start(int subscription) {
		synchronized (LoopbackNetwork.get()) {
			Subscription s = subscription(this, subscription);
			if (s == null || s.started) {
				return;
			}
			s.started = true;
			String user = LoopbackNetwork.userOf(s.target).toLowerCase(Locale.US);
			String host = LoopbackNetwork.domainOf(s.target);
			boolean known = (host == null || LoopbackNetwork.get().isServed(host)) && LoopbackNetwork.get().sipUserKnown(user);
			if (!known) {
				sSubscriptions.remove(s);
				ended(s, 404);
				return;
			}
			state(s, SubscriptionState_Active);
			status(s);
		}
	}

	public void end(int subscription) {
		synchronized (LoopbackNetwork.get()) {
			Subscription s = subscription(this, subscription);
			if (s == null) {
				return;
			}
			sSubscriptions.remove(s);
			state(s, SubscriptionState_Terminated);
			ended(s, 0);
		}
	}

	/** The account's registration or published status changed: its watchers get the new status. */
	static void notifyWatchers(SipAccount account) {
		String user = user(account);
		for (Subscription s : sSubscriptions) {
			if (s.started && LoopbackNetwork.userOf(s.target).toLowerCase(Locale.US).equals(user)) {
				status(s);
			}
		}
	}

	private static void status(final Subscription s) {
		String user = LoopbackNetwork.userOf(s.target).toLowerCase(Locale.US);
		SipAccount target = LoopbackNetwork.get().findSip(s.target, s.account);
		Publication p = sPublished.get(user);
		int status = target == null ? OFFLINE : p == null ? AVAILABLE : p.status;
		String note = target == null || p == null ? "" : p.note;
		final com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.IncomingPresenceStatusEvent();
		nano.subscriptionHandle = s.handle;
		nano.status = status;
		nano.statusUpdate = new com.rendator.sdk.pb.nano.Presence.StatusUpdateParameters();
		nano.statusUpdate.note = note;
		nano.xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"" + s.target + "\">"
				+ "<tuple id=\"loopback\"><status><basic>" + (target == null ? "closed" : "open") + "</basic></status>"
				+ "<note>" + escape(note) + "</note></tuple></presence>";
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipPresenceHandler h : s.api.mHandlers) {
					h.onIncomingPresenceStatusEvent(s.handle, new Presence.PresenceEvents.IncomingPresenceStatusEvent(nano));
				}
			}
		});
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void state(final Subscription s, int state) {
		final com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent();
		nano.subscriptionHandle = s.handle;
		nano.subscriptionState = state;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipPresenceHandler h : s.api.mHandlers) {
					h.onPresenceSubscriptionStateChangedEvent(s.handle, new Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent(nano));
				}
			}
		});
	}

	private static void ended(final Subscription s, int reason) {
		final com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent nano = new com.rendator.sdk.pb.nano.Presence.PresenceEvents.PresenceSubscriptionEndedEvent();
		nano.subscriptionHandle = s.handle;
		nano.endReason = reason;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipPresenceHandler h : s.api.mHandlers) {
					h.onPresenceSubscriptionEndedEvent(s.handle, new Presence.PresenceEvents.PresenceSubscriptionEndedEvent(nano));
				}
			}
		});
	}
}
