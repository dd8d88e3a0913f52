package com.lanvino.common.controller.settings.core;

/**
 * Told that the settings changed owner (the logged-in user whose settings are in use).
 */
public interface ISettingsOwnerObserver {
	void onOwnerChanged();
}
