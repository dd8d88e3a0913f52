package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * Registration state changes of the accounts.
 */
public interface IAccountsStateObserver {

	/** The account's overall state changed (called on the main thread). */
	void onStateChanged(Account account, ERegistrationState state);

	/** One of the account's channels changed state (called on the thread of the channel). */
	void onChannelStateChanged(Account account, AbstractRegistrationManager.RegistrationChannelId channelId, IRegistrationChannelState state);
}
