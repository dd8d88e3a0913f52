// Stand-in for the SDK's conference-server (VCCS) account API: accounts connect when their server is this machine and report their state to SipVccsAccountHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipVccsAccountHandler;
import com.rendator.sdk.pb.VccsAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SipVccsAccountApi {
	/** The result every call returns when it can't act. */
	public static final int SDK_ERROR = -2147483647;
	public static final int AccountState_Unregistered = 0;
	public static final int AccountState_Registering = 1;
	public static final int AccountState_Registered = 2;
	public static final int AccountState_Failure = 3;
	public static final int AccountState_Unregistering = 4;

	/** The parts of a conference link (wss://server:port/group/code or vccs://...). */
	public static class CrackVCCSURLResult {
		public boolean success;
		public String webSocketUrl = "";
		public String serverName = "";
		public int portNumber;
		public String groupName = "";
		public String subscriptionCode = "";
	}

	/** Removes the handler it was returned for. */
	public static class HandlerRegistration {
		private final List<SipVccsAccountHandler> mList;
		private final SipVccsAccountHandler mHandler;

		HandlerRegistration(List<SipVccsAccountHandler> list, SipVccsAccountHandler handler) {
			mList = list;
			mHandler = handler;
		}

		public void removeHandler() {
			mList.remove(mHandler);
		}
	}

	private static final class AccountState {
		VccsAccount.VccsAccountSettings pending = new VccsAccount.VccsAccountSettings();
		VccsAccount.VccsAccountSettings applied = new VccsAccount.VccsAccountSettings();
		int state = AccountState_Unregistered;
	}

	private final SipPhone mPhone;
	private final List<SipVccsAccountHandler> mHandlers = new CopyOnWriteArrayList<SipVccsAccountHandler>();
	private final Map<Integer, AccountState> mAccounts = new HashMap<Integer, AccountState>();

	private SipVccsAccountApi(SipPhone phone) {
		mPhone = phone;
	}

	public static SipVccsAccountApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(SipVccsAccountApi.class, new SipPhone.ModuleFactory<SipVccsAccountApi>() {
			@Override
			public SipVccsAccountApi create() {
				return new SipVccsAccountApi(phone);
			}
		});
	}

	public HandlerRegistration addHandler(SipVccsAccountHandler handler) {
		mHandlers.add(handler);
		return new HandlerRegistration(mHandlers, handler);
	}

	public synchronized int Create() {
		int handle = SipPhone.nextHandle();
		mAccounts.put(handle, new AccountState());
		return handle;
	}

	public synchronized int ConfigureDefaultAccountSettings(int account, VccsAccount.VccsAccountSettings settings) {
		AccountState a = mAccounts.get(account);
		if (a == null || settings == null) {
			return SDK_ERROR;
		}
		a.pending = settings;
		return 0;
	}

	public synchronized int ApplySettings(int account) {
		AccountState a = mAccounts.get(account);
		if (a == null) {
			return SDK_ERROR;
		}
		a.applied = a.pending;
		return 0;
	}

	/** Connects to the account's conference server: Registering, then Registered or Failure. */
	public int Enable(int account) {
		String url;
		synchronized (this) {
			AccountState a = mAccounts.get(account);
			if (a == null) {
				return SDK_ERROR;
			}
			url = a.applied.getWebSocketSettings() == null ? "" : a.applied.getWebSocketSettings().getWebSocketURL();
		}
		setState(account, AccountState_Registering, 0);
		String host = LoopbackNetwork.hostOf(url);
		boolean local = LoopbackNetwork.isThisMachine(host);
		if (local) {
			VccsAccount.VccsAccountSettings s = settingsOf(account);
			synchronized (LoopbackNetwork.get()) {
				LoopbackVccs.ensureOwnConference(s.getUserName(), s.getGroup(), host, s.getDisplayName());
			}
		}
		setState(account, local ? AccountState_Registered : AccountState_Failure, local ? 0 : 408);
		if (!local) {
			error(account, "could not connect to " + url);
		}
		return 0;
	}

	public int Disable(int account) {
		int state;
		synchronized (this) {
			AccountState a = mAccounts.get(account);
			if (a == null) {
				return SDK_ERROR;
			}
			state = a.state;
		}
		if (state == AccountState_Registered) {
			setState(account, AccountState_Unregistering, 0);
			SipVccsConferenceApi.get(mPhone).accountGone(account);
		}
		setState(account, AccountState_Unregistered, 0);
		return 0;
	}

	public int Destroy(int account) {
		SipVccsConferenceApi.get(mPhone).accountGone(account);
		synchronized (this) {
			return mAccounts.remove(account) == null ? SDK_ERROR : 0;
		}
	}

	/** The settings the account applied last (never null for a known account). */
	synchronized VccsAccount.VccsAccountSettings settingsOf(int account) {
		AccountState a = mAccounts.get(account);
		return a == null ? null : a.applied;
	}

	synchronized boolean isRegistered(int account) {
		AccountState a = mAccounts.get(account);
		return a != null && a.state == AccountState_Registered;
	}

	synchronized boolean exists(int account) {
		return mAccounts.containsKey(account);
	}

	/**
	 * Splits a conference link. Accepted: [scheme://]server[:port]/group/code and the same with
	 * "?group=..&code=..".
	 */
	public CrackVCCSURLResult CrackVCCSURL(String url, boolean secure) {
		CrackVCCSURLResult r = new CrackVCCSURLResult();
		if (url == null || url.trim().isEmpty()) {
			return r;
		}
		try {
			String u = url.trim();
			if (!u.contains("://")) {
				u = (secure ? "wss://" : "ws://") + u;
			}
			android.net.Uri uri = android.net.Uri.parse(u);
			r.serverName = uri.getHost() == null ? "" : uri.getHost();
			int port = uri.getPort();
			r.portNumber = port > 0 ? port : (secure ? 443 : 80);
			List<String> segments = uri.getPathSegments();
			r.groupName = uri.getQueryParameter("group") != null ? uri.getQueryParameter("group") : segments.size() > 0 ? segments.get(0) : "";
			r.subscriptionCode = uri.getQueryParameter("code") != null ? uri.getQueryParameter("code") : segments.size() > 1 ? segments.get(1) : "";
			r.webSocketUrl = (secure ? "wss://" : "ws://") + r.serverName + ":" + r.portNumber + "/" + r.groupName;
			r.success = !r.serverName.isEmpty() && !r.subscriptionCode.isEmpty();
		} catch (RuntimeException e) {
			r.success = false;
		}
		return r;
	}

	private void setState(final int account, int newState, int reason) {
		final com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent();
		synchronized (this) {
			AccountState a = mAccounts.get(account);
			if (a == null) {
				return;
			}
			nano.oldState = a.state;
			a.state = newState;
		}
		nano.vccsAccountHandle = account;
		nano.newState = newState;
		nano.reason = reason;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipVccsAccountHandler h : mHandlers) {
					h.onAccountStateChanged(SipVccsAccountApi.this, new VccsAccount.VccsAccountStateChangedEvent(nano));
				}
			}
		});
	}

	private void error(int account, String text) {
		final com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent();
		nano.vccsAccountHandle = account;
		nano.errorText = text;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipVccsAccountHandler h : mHandlers) {
					h.onError(SipVccsAccountApi.this, new VccsAccount.onErrorEvent(nano));
				}
			}
		});
	}
}
