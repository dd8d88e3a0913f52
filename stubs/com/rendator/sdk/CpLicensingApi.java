// Stand-in for the SDK's licensing API: makes licence validators of a phone (see CpLicensing: every key is refused).
package com.rendator.sdk;

import com.rendator.sdk.handler.CpLicensingHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CpLicensingApi {
	private final SipPhone mPhone;
	private final List<CpLicensingHandler> mHandlers = new CopyOnWriteArrayList<CpLicensingHandler>();

	private CpLicensingApi(SipPhone phone) {
		mPhone = phone;
	}

	public static CpLicensingApi get(final SipPhone phone) {
		return phone.module(CpLicensingApi.class, new SipPhone.ModuleFactory<CpLicensingApi>() {
			@Override
			public CpLicensingApi create() {
				return new CpLicensingApi(phone);
			}
		});
	}

	public void addHandler(CpLicensingHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(CpLicensingHandler handler) {
		mHandlers.remove(handler);
	}

	List<CpLicensingHandler> handlers() {
		return mHandlers;
	}

	SipPhone getPhone() {
		return mPhone;
	}

	public CpLicensing CreateLicensing() {
		return new CpLicensing(this, SipPhone.nextHandle());
	}
}
