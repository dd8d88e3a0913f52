package com.lanvino.common.controller.license.features;

import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.settings.ESetting;

import java.util.EnumSet;
import java.util.Set;

/**
 * The licensed features. Each is on when its feature setting is; free and trial builds have it,
 * a market build has it when its auto-buy setting is on or its billing item was bought.
 */
public enum EFeature {
	Video(ESetting.FeatureVideo, ESetting.FeatureAutoBuyVideo, EBillingItem.VideoFeature),
	IMPS(ESetting.FeatureImps, ESetting.FeatureAutoBuyImps, EBillingItem.IMPSFeature),
	AMRWB(ESetting.FeatureAmrwb, ESetting.FeatureAutoBuyAmrwb, EBillingItem.AMRWBCodec),
	G729(ESetting.FeatureG729, ESetting.FeatureAutoBuyG729, EBillingItem.G729Codec);

	private final ESetting mFeatureSetting;
	private final ESetting mAutoPurchaseLicenseSetting;
	private final EBillingItem mPurchaseLicense;

	EFeature(ESetting featureSetting, ESetting autoPurchaseLicenseSetting, EBillingItem purchaseLicense) {
		mFeatureSetting = featureSetting;
		mAutoPurchaseLicenseSetting = autoPurchaseLicenseSetting;
		mPurchaseLicense = purchaseLicense;
	}

	public ESetting getFeatureSetting() {
		return mFeatureSetting;
	}

	/** The lowest Android SDK level the feature runs on; null when any will do. */
	public Integer getMinSDKLevel() {
		return null;
	}

	/** The base license types that have the feature without buying it. */
	public Set<EBaseLicenseType> getAutoPurchasedInBuildTypes() {
		return EnumSet.of(EBaseLicenseType.eFree, EBaseLicenseType.eTrial);
	}

	public ESetting getAutoPurchaseLicenseSetting() {
		return mAutoPurchaseLicenseSetting;
	}

	/** What the feature is bought as. */
	public EBillingItem getPurchaseLicense() {
		return mPurchaseLicense;
	}

	/** The user's own switch for the feature; null when the callers check it themselves. */
	public ESetting getUserSetting() {
		return null;
	}
}
