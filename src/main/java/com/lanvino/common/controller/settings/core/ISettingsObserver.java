package com.lanvino.common.controller.settings.core;

import com.lanvino.common.controller.settings.ESetting;

import java.util.Set;

/**
 * Told which of the settings it observes changed value.
 */
public interface ISettingsObserver {
	void onSettingsChanged(Set<ESetting> changedSettings);
}
