// Stand-in for the SDK's SIP account: registers with the loopback SIP server and reports its status to SipAccountHandler.
package com.rendator.sdk;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Phone;

public class SipAccount {
	private final SipAccountApi mApi;
	private final int mHandle;
	private Account.AccountSettings mSettings;
	private int mStatus = Account.AccountStatus_Unregistered;
	private boolean mEnabled;
	private boolean mDestroyed;

	SipAccount(SipAccountApi api, int handle, Account.AccountSettings settings) {
		mApi = api;
		mHandle = handle;
		mSettings = settings != null ? settings : new Account.AccountSettings();
	}

	public int handle() {
		return mHandle;
	}

	public SipAccountApi getApi() {
		return mApi;
	}

	public synchronized Account.AccountSettings getSettings() {
		return mSettings;
	}

	/** New settings take effect at the next enable(). */
	public synchronized void configure(Account.AccountSettings settings) {
		mSettings = settings;
	}

	public synchronized boolean isEnabled() {
		return mEnabled;
	}

	public synchronized int getStatus() {
		return mStatus;
	}

	/** Registers: Registering, then Registered, or Failure with the server's status code. */
	public void enable() {
		synchronized (this) {
			if (!mDestroyed) {
				mEnabled = true;
			}
		}
		if (!isEnabled()) {
			mApi.fireError(this, "enable - account " + mHandle + " was destroyed");
			return;
		}
		status(Account.AccountStatus_Registering, 0, "");
		int code = LoopbackNetwork.get().register(this);
		String user = getSettings().getUsername() + "@" + getSettings().getDomain();
		if (code == 200) {
			mApi.getPhone().log(Phone.LevelInfo, "ACCOUNT", "registered " + user);
			status(Account.AccountStatus_Registered, 200, "OK");
		} else {
			mApi.getPhone().log(Phone.LevelWarning, "ACCOUNT", "register of " + user + " failed: " + code);
			status(Account.AccountStatus_Failure, code, reason(code));
		}
	}

	/** Unregisters: Unregistering, then Unregistered. */
	public void disable() {
		boolean wasRegistered;
		synchronized (this) {
			if (!mEnabled) {
				return;
			}
			mEnabled = false;
			wasRegistered = mStatus == Account.AccountStatus_Registered;
		}
		if (wasRegistered) {
			status(Account.AccountStatus_Unregistering, 0, "");
		}
		LoopbackNetwork.get().unregister(this);
		status(Account.AccountStatus_Unregistered, wasRegistered ? 200 : 0, wasRegistered ? "OK" : "");
	}

	public void destroy() {
		disable();
		synchronized (this) {
			mDestroyed = true;
		}
		mApi.removeAccount(this);
	}

	private void status(int status, int code, String text) {
		synchronized (this) {
			mStatus = status;
		}
		com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent nano = new com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent();
		nano.accountStatus = status;
		nano.signalingStatusCode = code;
		nano.signalingResponseText = text;
		mApi.fireStatus(this, nano);
	}

	static String reason(int code) {
		switch (code) {
			case 200: return "OK";
			case 400: return "Bad Request";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 408: return "Request Timeout";
			case 480: return "Temporarily Unavailable";
			case 486: return "Busy Here";
			case 487: return "Request Terminated";
			case 415: return "Unsupported Media Type";
			case 488: return "Not Acceptable Here";
			case 603: return "Decline";
			default: return "Error " + code;
		}
	}

	/** The address of record, "sip:user@domain". */
	public String getAddressOfRecord() {
		Account.AccountSettings s = getSettings();
		return "sip:" + s.getUsername() + "@" + s.getDomain();
	}

	@Override
	public String toString() {
		return "SipAccount " + mHandle + " " + getAddressOfRecord();
	}
}
