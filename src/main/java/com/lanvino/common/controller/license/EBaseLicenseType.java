package com.lanvino.common.controller.license;

/**
 * The kind of license the app is built with. Free and trial builds are licensed as they are; a
 * market build is licensed only once the market's license service allows it.
 */
public enum EBaseLicenseType {
	eFree("Free"),
	eTrial("Trial"),
	eAndroidMarket("Android Market");

	private final String mLicenseTypeString;

	EBaseLicenseType(String licenseTypeString) {
		mLicenseTypeString = licenseTypeString;
	}

	public String getLicenseTypeString() {
		return mLicenseTypeString;
	}
}
