// Stand-in for the market license service's client library (Android License Verification Library),
// written from the app's AmlLicenseContoller. The service itself is not reachable here.
package com.google.android.vending.licensing;

/**
 * The answer of a license check.
 */
public interface LicenseCheckerCallback {

	/** The app is licensed to the user. */
	void allow(int reason);

	/** The app is not licensed to the user (reason: a Policy code). */
	void dontAllow(int reason);

	/** The check could not be made. */
	void applicationError(int errorCode);
}
