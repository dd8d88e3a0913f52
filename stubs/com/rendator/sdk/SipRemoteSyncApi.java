// Stand-in for the SDK's remote sync API: makes sync sessions of a phone with the loopback sync server.
package com.rendator.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SipRemoteSyncApi {
	private final SipPhone mPhone;
	private final List<SipRemoteSync> mSessions = new CopyOnWriteArrayList<SipRemoteSync>();

	private SipRemoteSyncApi(SipPhone phone) {
		mPhone = phone;
	}

	public static SipRemoteSyncApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(SipRemoteSyncApi.class, new SipPhone.ModuleFactory<SipRemoteSyncApi>() {
			@Override
			public SipRemoteSyncApi create() {
				return new SipRemoteSyncApi(phone);
			}
		});
	}

	public SipPhone getPhone() {
		return mPhone;
	}

	/** A new session; configure it, then connect. */
	public SipRemoteSync create() {
		SipRemoteSync s = new SipRemoteSync(this, SipPhone.nextHandle());
		mSessions.add(s);
		return s;
	}

	public SipRemoteSync getSession(int handle) {
		for (SipRemoteSync s : mSessions) {
			if (s.handle() == handle) {
				return s;
			}
		}
		return null;
	}

	void forget(SipRemoteSync s) {
		mSessions.remove(s);
	}
}
