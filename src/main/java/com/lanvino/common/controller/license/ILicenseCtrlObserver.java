package com.lanvino.common.controller.license;

/**
 * License events of the license controller.
 */
public interface ILicenseCtrlObserver {

	/** The SDK license check reported a new state. */
	void onSdkLicenseStatusChange(SdkLicenseStatusChangeEvent event);

	/** The SDK license check failed in a way the user is to be told of. */
	void onSdkLicenseValidateFailure(String title, String message);

	/** The market license service does not allow this app. */
	void onLicenseNotAllowed();
}
