package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.Set;

/**
 * Events of one account's registration, for the accounts controller.
 */
public interface IAccountObserver {

	void onUpdateRequested(Account account, Set<EAccountSetting> changedSettings);

	void onStateChanged(Account account, ERegistrationState state);

	void onChannelStateChanged(Account account, AbstractRegistrationManager.RegistrationChannelId channelId, IRegistrationChannelState state);
}
