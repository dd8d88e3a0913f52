package com.lanvino.common.controller.license;

import com.lanvino.common.controller.license.features.EFeature;

/**
 * What the license controller answers.
 */
public interface ILicenseCtrlActions {

	/** Whether the app is licensed, so its accounts may register. */
	boolean isLicensed();

	/** Whether the feature is on, licensed (or bought) and allowed by its user setting. */
	boolean checkFeature(EFeature feature);

	/** Whether the feature is on in this build, licensed or not. */
	boolean isFeatureAvailable(EFeature feature);
}
