// Stand-in for the SDK's notification service (SNS) API: makes notification channels of a phone.
package com.rendator.sdk;

import com.rendator.sdk.handler.StrettoNotificationServiceHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StrettoNotificationServiceApi {
	private final SipPhone mPhone;
	private final List<StrettoNotificationServiceHandler> mHandlers = new CopyOnWriteArrayList<StrettoNotificationServiceHandler>();

	private StrettoNotificationServiceApi(SipPhone phone) {
		mPhone = phone;
	}

	public static StrettoNotificationServiceApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(StrettoNotificationServiceApi.class, new SipPhone.ModuleFactory<StrettoNotificationServiceApi>() {
			@Override
			public StrettoNotificationServiceApi create() {
				return new StrettoNotificationServiceApi(phone);
			}
		});
	}

	public void addHandler(StrettoNotificationServiceHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(StrettoNotificationServiceHandler handler) {
		mHandlers.remove(handler);
	}

	List<StrettoNotificationServiceHandler> handlers() {
		return mHandlers;
	}

	public StrettoNotificationChannel createChannel() {
		// The API keeps no record of the channel here; each call makes a new one with a fresh
		// handle.
		return new StrettoNotificationChannel(this, SipPhone.nextHandle());
	}
}
