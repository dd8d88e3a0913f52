// Stand-in for the SDK's call recording API: makes recorders of a phone.
package com.rendator.sdk;

import java.util.HashMap;
import java.util.Map;

public class CpRecordingApi {
	private final SipPhone mPhone;
	private final Map<Integer, CpRecording> mRecordings = new HashMap<Integer, CpRecording>();

	private CpRecordingApi(SipPhone phone) {
		mPhone = phone;
	}

	public static CpRecordingApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(CpRecordingApi.class, new SipPhone.ModuleFactory<CpRecordingApi>() {
			@Override
			public CpRecordingApi create() {
				return new CpRecordingApi(phone);
			}
		});
	}

	/** A recorder writing to the file at the path. */
	public synchronized CpRecording newRecording(String path) {
		CpRecording r = new CpRecording(this, SipPhone.nextHandle(), path);
		mRecordings.put(r.handle(), r);
		return r;
	}

	public synchronized CpRecording getRecording(int handle) {
		return mRecordings.get(handle);
	}

	synchronized void forget(CpRecording r) {
		mRecordings.remove(r.handle());
	}
}
