// Stand-in for the SDK's licence validator: the licence server it stands for refuses every key.
package com.rendator.sdk;

import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.pb.Licensing;

/**
 * No licence server is reachable from the stand-in and no key is valid: ValidateLicenses always
 * ends in ValidateLicensesFailureEvent (status 3, rejected), whatever the key and settings.
 */
public class CpLicensing {
	/** Failure status of a rejected key (the Phone.LicensingErrorReason_Rejected value). */
	public static final int STATUS_REJECTED = 3;

	private final CpLicensingApi mApi;
	private final int mHandle;
	private Licensing.LicensingApi.LicensingClientSettings mSettings;

	CpLicensing(CpLicensingApi api, int handle) {
		mApi = api;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public void ApplySettings(Licensing.LicensingApi.LicensingClientSettings settings) {
		mSettings = settings;
	}

	public void ValidateLicenses() {
		final com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent nano = new com.rendator.sdk.pb.nano.Licensing.LicensingEvents.ValidateLicensesFailureEvent();
		nano.status = STATUS_REJECTED;
		nano.errorCode = 403;
		int keys = mSettings == null ? 0 : mSettings.getLicenseKeysList().size();
		mApi.getPhone().log(com.rendator.sdk.pb.Phone.LevelWarning, "LICENSING", "ValidateLicenses - " + keys + " key(s) refused");
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (CpLicensingHandler h : mApi.handlers()) {
					h.onValidateLicensesFailure(CpLicensing.this, new Licensing.LicensingEvents.ValidateLicensesFailureEvent(nano));
				}
			}
		});
	}
}
