// Stand-in for the market license service's client library (Android License Verification Library),
// written from the app's AmlLicenseContoller. The market's license server can't be had, so this
// stand-in answers every check the way that server answers an app it does not license: not
// licensed.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the market license service whether the app is licensed; the answer comes on the main
 * thread.
 */
public class LicenseChecker {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDestroyed;

	public LicenseChecker(Context context, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		if (mDestroyed) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed) {
					callback.dontAllow(Policy.NOT_LICENSED);
				}
			}
		});
	}

	public synchronized void onDestroy() {
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
	}
}
