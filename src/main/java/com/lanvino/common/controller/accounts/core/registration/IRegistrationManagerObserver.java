package com.lanvino.common.controller.accounts.core.registration;

import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.Set;

/**
 * Events of one account's registration manager.
 */
public interface IRegistrationManagerObserver {

	void onStateChanged(ERegistrationState state);

	void onChannelStateChanged(AbstractRegistrationManager.RegistrationChannelId channelId, IRegistrationChannelState state);

	/**
	 * The manager changed account settings (e.g. voicemail counts) and asks for them to be stored.
	 */
	void onUpdateRequested(Set<EAccountSetting> changedSettings);
}
