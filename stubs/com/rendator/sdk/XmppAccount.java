// Stand-in for the SDK's XMPP account: logs in to the loopback XMPP server, publishes presence and reports its status to XmppAccountHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.Phone;
import com.rendator.sdk.pb.Xmpp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppAccount {
	/** Error codes of a failed connection, as XmppCommon.getXmppErrorDescription reads them. */
	public static final int ERROR_NONE = 1;
	public static final int ERROR_IO = 3;
	public static final int ERROR_UNKNOWN_HOST = 5;
	public static final int ERROR_CONNECTION_REFUSED = 6;
	public static final int ERROR_ALREADY_ENABLED = 7;
	public static final int ERROR_NOT_ENABLED = 8;
	public static final int ERROR_AUTHENTICATION = 16;

	private final SipPhone mPhone;
	private final XmppAccountHandle mHandle;
	private final List<XmppAccountHandler> mHandlers = new CopyOnWriteArrayList<XmppAccountHandler>();
	private Xmpp.XmppAccountSettings mSettings;
	private int mStatus = Xmpp.AccountStatus_Disconnected;
	private boolean mEnabled;
	private boolean mDestroyed;

	private XmppAccount(SipPhone phone, int handle, Xmpp.XmppAccountSettings settings) {
		mPhone = phone;
		mHandle = new XmppAccountHandle(handle);
		mSettings = settings != null ? settings : new Xmpp.XmppAccountSettings();
	}

	/** A new, disabled account of the phone. */
	public static XmppAccount create(SipPhone phone, Xmpp.XmppAccountSettings settings) {
		return create(phone, settings, SipPhone.nextHandle());
	}

	static XmppAccount create(SipPhone phone, Xmpp.XmppAccountSettings settings, int handle) {
		XmppAccount account = new XmppAccount(phone, handle, settings);
		accounts(phone).add(account);
		return account;
	}

	static List<XmppAccount> accounts(SipPhone phone) {
		return phone.module(XmppAccount.class, new SipPhone.ModuleFactory<List<XmppAccount>>() {
			@Override
			public List<XmppAccount> create() {
				return new CopyOnWriteArrayList<XmppAccount>();
			}
		});
	}

	public static XmppAccount get(SipPhone phone, int handle) {
		for (XmppAccount a : accounts(phone)) {
			if (a.mHandle.get() == handle) {
				return a;
			}
		}
		return null;
	}

	public XmppAccountHandle handle() {
		return mHandle;
	}

	public SipPhone getPhone() {
		return mPhone;
	}

	public synchronized Xmpp.XmppAccountSettings getSettings() {
		return mSettings;
	}

	/** New settings take effect at the next enable(). */
	public synchronized void configure(Xmpp.XmppAccountSettings settings) {
		mSettings = settings;
	}

	/** user@domain of the account, without resource. */
	String bareJid() {
		Xmpp.XmppAccountSettings s = getSettings();
		return s.getUsername() + "@" + LoopbackNetwork.hostOf(s.getDomain());
	}

	public synchronized int getStatus() {
		return mStatus;
	}

	public synchronized boolean isConnected() {
		return mStatus == Xmpp.AccountStatus_Connected;
	}

	public void addHandler(XmppAccountHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(XmppAccountHandler handler) {
		mHandlers.remove(handler);
	}

	public List<XmppAccountHandler> getHandlers() {
		return mHandlers;
	}

	/** Connects: Connecting, then Connected, or Failure with an error code. */
	public void enable() {
		synchronized (this) {
			if (mDestroyed) {
				return;
			}
			if (mEnabled && mStatus == Xmpp.AccountStatus_Connected) {
				return;
			}
			mEnabled = true;
		}
		status(Xmpp.AccountStatus_Connecting, 0, "");
		// Login runs against the in-process loopback server under the LoopbackNetwork lock rather
		// than over a network; any nonzero code from xmppLogin ends in Failure.
		synchronized (LoopbackNetwork.get()) {
			int code = LoopbackNetwork.get().xmppLogin(this);
			if (code == 0) {
				mPhone.log(Phone.LevelInfo, "XMPP", "connected " + bareJid());
				status(Xmpp.AccountStatus_Connected, 0, "");
				LoopbackXmpp.get().connected(this);
			} else {
				mPhone.log(Phone.LevelWarning, "XMPP", "connect of " + bareJid() + " failed: " + code);
				// Only ERROR_AUTHENTICATION gets the text not-authorized; every other code gets
				// connection failed.
				status(Xmpp.AccountStatus_Failure, code, code == ERROR_AUTHENTICATION ? "not-authorized" : "connection failed");
			}
		}
	}

	/** Disconnects: Disconnecting, then Disconnected. */
	public void disable() {
		boolean wasConnected;
		synchronized (this) {
			if (!mEnabled) {
				return;
			}
			mEnabled = false;
			wasConnected = mStatus == Xmpp.AccountStatus_Connected;
		}
		if (wasConnected) {
			status(Xmpp.AccountStatus_Disconnecting, 0, "");
			synchronized (LoopbackNetwork.get()) {
				LoopbackXmpp.get().disconnecting(this);
				LoopbackNetwork.get().xmppLogout(this);
			}
		}
		status(Xmpp.AccountStatus_Disconnected, 0, "");
	}

	public void destroy() {
		disable();
		synchronized (this) {
			mDestroyed = true;
		}
		accounts(mPhone).remove(this);
		// Destroyed is reported even for an account that was never enabled; in that case disable
		// returns at once and sends no Disconnected before it.
		status(Xmpp.AccountStatus_Destroyed, 0, "");
	}

	/**
	 * Sets the presence of the account (an XmppCannedStatus value of Xmpproster) and sends it to
	 * every contact subscribed to it.
	 */
	public void publishPresence(int cannedStatus, String note) {
		synchronized (LoopbackNetwork.get()) {
			LoopbackXmpp.get().publishPresence(this, cannedStatus, note == null ? "" : note);
		}
	}

	// ------------------------------------------------------------------ private XML storage (XEP-0049)

	/** bare JID -> element name -> value, kept by the loopback server across sessions; under the LoopbackNetwork lock. */
	private static final java.util.Map<String, java.util.Map<String, String>> sPrivateStorage = new java.util.HashMap<String, java.util.Map<String, String>>();

	/**
	 * The map is static, so this clears the stored entries of every account of every phone.
	 */
	static void reset() {
		sPrivateStorage.clear();
	}

	/** Stores the entries on the server; an entry replaces the stored one of the same name. Needs a connected account. */
	public void setPrivateStorageData(List<Xmpp.XmppStorageData> data) {
		if (!isConnected()) {
			error("private storage: account not connected");
			return;
		}
		synchronized (LoopbackNetwork.get()) {
			// Entries live in this process's memory, keyed by bare JID, so accounts with the same
			// user and domain share them.
			java.util.Map<String, String> stored = sPrivateStorage.get(bareJid());
			if (stored == null) {
				stored = new java.util.LinkedHashMap<String, String>();
				sPrivateStorage.put(bareJid(), stored);
			}
			for (Xmpp.XmppStorageData d : data) {
				stored.put(d.getName(), d.getValue());
			}
		}
	}

	/** Answers on onPrivateStorageData with everything stored for this account's bare JID. */
	public void fetchPrivateStorageData() {
		if (!isConnected()) {
			error("private storage: account not connected");
			return;
		}
		final List<Xmpp.XmppStorageData> result = new java.util.ArrayList<Xmpp.XmppStorageData>();
		synchronized (LoopbackNetwork.get()) {
			java.util.Map<String, String> stored = sPrivateStorage.get(bareJid());
			if (stored != null) {
				for (java.util.Map.Entry<String, String> e : stored.entrySet()) {
					result.add(new Xmpp.XmppStorageData().setName(e.getKey()).setValue(e.getValue()));
				}
			}
		}
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppAccountHandler h : mHandlers) {
					h.onPrivateStorageData(XmppAccount.this, java.util.Collections.unmodifiableList(result));
				}
			}
		});
	}

	private void error(String text) {
		final com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.ErrorEvent nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.ErrorEvent();
		nano.errorText = text;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppAccountHandler h : mHandlers) {
					h.onError(XmppAccount.this, new Xmpp.XmppAccountEvents.ErrorEvent(nano));
				}
			}
		});
	}

	private void status(int status, int errorCode, String text) {
		synchronized (this) {
			mStatus = status;
		}
		final com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent();
		nano.accountStatus = status;
		nano.errorCode = errorCode;
		nano.errorText = text;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppAccountHandler h : mHandlers) {
					h.onAccountStatusChanged(XmppAccount.this, new Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent(nano));
				}
			}
		});
	}

	// ------------------------------------------------------------------ cloud proxy handlers

	static List<XmppAccountJsonApiHandler> jsonApiHandlers(SipPhone phone) {
		return phone.module(XmppAccountJsonApiHandler.class, new SipPhone.ModuleFactory<List<XmppAccountJsonApiHandler>>() {
			@Override
			public List<XmppAccountJsonApiHandler> create() {
				return new CopyOnWriteArrayList<XmppAccountJsonApiHandler>();
			}
		});
	}

	/** The cloud proxy handlers of the phone; null without a phone. */
	public static List<XmppAccountJsonApiHandler> getXmppAccountJsonApiHandlers(SipPhone phone) {
		return phone == null ? null : jsonApiHandlers(phone);
	}

	public static void addXmppAccountJsonApiHandler(SipPhone phone, XmppAccountJsonApiHandler handler) {
		if (phone != null && !jsonApiHandlers(phone).contains(handler)) {
			jsonApiHandlers(phone).add(handler);
		}
	}

	public static void removeXmppAccountJsonApiHandler(SipPhone phone, XmppAccountJsonApiHandler handler) {
		if (phone != null) {
			jsonApiHandlers(phone).remove(handler);
		}
	}

	@Override
	public String toString() {
		return "XmppAccount " + mHandle + " " + bareJid();
	}
}
