// Stand-in for the market license service's client library (Android License Verification Library),
// written from the app's AmlLicenseContoller.
package com.google.android.vending.licensing;

/**
 * The reasons a license check gives.
 */
public interface Policy {
	int LICENSED = 0x0100;
	int NOT_LICENSED = 0x0231;
	int RETRY = 0x0123;
}
