// Stand-in for the SDK's SIP presence configuration: keeps the presence model the app chooses.
package com.rendator.sdk;

public class SipPresenceCfgApi {
	private int mModel;

	private SipPresenceCfgApi() {
	}

	public static SipPresenceCfgApi get(SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(SipPresenceCfgApi.class, new SipPhone.ModuleFactory<SipPresenceCfgApi>() {
			@Override
			public SipPresenceCfgApi create() {
				return new SipPresenceCfgApi();
			}
		});
	}

	public synchronized void setSipPresenceModel(int model) {
		mModel = model;
	}

	public synchronized int getSipPresenceModel() {
		return mModel;
	}
}
