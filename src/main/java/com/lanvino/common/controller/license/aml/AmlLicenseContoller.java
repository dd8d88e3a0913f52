package com.lanvino.common.controller.license.aml;

import android.content.Context;

import com.lanvino.common.controller.billing.googleplay.BriaPublicKeyOnGooglePlay;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * Asks the market's license service (Android Market Licensing) whether the user may run the app.
 * The app counts as licensed only after the service allowed it in this run. Refusals and errors
 * are counted in MarketLicenseFailures; once they reach MarketLicenseFailuresTreshold the
 * observer is told that the license is not allowed.
 */
public class AmlLicenseContoller implements LicenseCheckerCallback {

	private final IAmlLicenceObserver mObserver;
	private final Settings mSettings;
	private LicenseChecker mChecker;
	private volatile boolean mLicensed;

	/**
	 * The settings may be null when the license controller has not started yet; the app's settings
	 * are used then.
	 */
	public AmlLicenseContoller(Context context, IAmlLicenceObserver observer, Settings settings) {
		mObserver = observer;
		mSettings = settings != null ? settings : Settings.get(context);
		mChecker = new LicenseChecker(context, BriaPublicKeyOnGooglePlay.INSTANCE.getBase64EncodedPublicKey(mSettings));
		Refresh();
	}

	public boolean isLicensed() {
		return mLicensed;
	}

	/** Asks the service again. */
	public void Refresh() {
		if (mChecker == null) {
			Log.w("Refresh - shut down");
			return;
		}
		Log.d("Refresh - checking market license");
		mChecker.checkAccess(this);
	}

	public void shutDown() {
		if (mChecker != null) {
			mChecker.onDestroy();
			mChecker = null;
		}
	}

	// LicenseCheckerCallback: the service's answers

	@Override
	public void allow(int reason) {
		Log.i("allow - market license allowed, reason: " + reason);
		mLicensed = true;
		mSettings.set(ESetting.MarketLicenseFailures, 0);
		mObserver.onAllow();
	}

	@Override
	public void dontAllow(int reason) {
		Log.w("dontAllow - market license not allowed, reason: " + reason);
		if (reason == Policy.RETRY) {
			// the service could not decide; a later Refresh asks again
			onFailure();
			return;
		}
		mLicensed = false;
		onFailure();
	}

	@Override
	public void applicationError(int errorCode) {
		Log.e("applicationError - market license check failed: " + errorCode);
		onFailure();
	}

	private void onFailure() {
		int failures = mSettings.getInt(ESetting.MarketLicenseFailures) + 1;
		mSettings.set(ESetting.MarketLicenseFailures, failures);
		if (!mLicensed && failures >= mSettings.getInt(ESetting.MarketLicenseFailuresTreshold)) {
			mObserver.onDontAllow();
		}
	}
}
