package com.lanvino.common.controller.license;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.util.Log;

/**
 * Reads the base license type from the brand's settings (the brand_base_license_type resource).
 */
public class LicenseUtil {

	private LicenseUtil() {
	}

	/**
	 * The brand's base license type. A name that is not one of the types counts as a market
	 * build, so it never skips the license check.
	 */
	public static EBaseLicenseType getAppBaseLicenseType(Context context) {
		String name = context.getString(R.string.brand_base_license_type);
		for (EBaseLicenseType type : EBaseLicenseType.values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		Log.e("getAppBaseLicenseType - unknown base license type: " + name);
		return EBaseLicenseType.eAndroidMarket;
	}
}
