package com.lanvino.common.controller.license.features;

import com.lanvino.common.controller.settings.ESetting;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The user settings that only make sense with a feature: the FeatureManager turns them off while
 * the feature is not licensed. These are the licensed codecs, which the SDK reads straight from
 * their settings; video and IM/presence are checked with the feature wherever they are used.
 */
public class DependantSettingsMap {

	private static final Map<ESetting, Set<EFeature>> sMap = new EnumMap<>(ESetting.class);

	static {
		sMap.put(ESetting.AMRWBCell, EnumSet.of(EFeature.AMRWB));
		sMap.put(ESetting.AMRWBWifi, EnumSet.of(EFeature.AMRWB));
		sMap.put(ESetting.G729Cell, EnumSet.of(EFeature.G729));
		sMap.put(ESetting.G729Wifi, EnumSet.of(EFeature.G729));
	}

	private DependantSettingsMap() {
	}

	/** All settings that depend on a feature; a new set on each call. */
	public static Set<ESetting> getAllSettings() {
		return EnumSet.copyOf(sMap.keySet());
	}

	/** The features the setting depends on; empty when it depends on none. */
	public static Set<EFeature> getFeatures(ESetting setting) {
		Set<EFeature> features = sMap.get(setting);
		return features == null ? Collections.<EFeature>emptySet() : Collections.unmodifiableSet(features);
	}
}
