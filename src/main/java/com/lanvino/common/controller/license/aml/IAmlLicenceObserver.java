package com.lanvino.common.controller.license.aml;

/**
 * The market license service's answers, as the AmlLicenseContoller passes them on.
 */
public interface IAmlLicenceObserver {

	/** The service allows this app. */
	void onAllow();

	/** The service does not allow this app (told once the failures reach their threshold). */
	void onDontAllow();
}
