/*
 * Relays registration events to the attached state observers by acting itself as one
 * IAccountsStateObserver: whole-account state changes and per-channel state changes each go
 * through one shared SyncObservableDelegate to the observers.
 */
package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.util.SyncObservableDelegate;

/**
 * The attached state observers; each event goes to all of them.
 */
class AccountsStateObservers implements IAccountsStateObserver {
	private final SyncObservableDelegate<IAccountsStateObserver> mObservers = new SyncObservableDelegate<>();

	void attachObserver(IAccountsStateObserver observer) {
		mObservers.attachObserver(observer);
	}

	void detachObserver(IAccountsStateObserver observer) {
		mObservers.detachObserver(observer);
	}

	@Override
	public void onStateChanged(final Account account, final ERegistrationState state) {
		// Carries the account's overall registration state; a change on a single channel comes
		// through onChannelStateChanged instead.
		mObservers.notifyObservers(observer -> observer.onStateChanged(account, state));
	}

	@Override
	public void onChannelStateChanged(final Account account, final AbstractRegistrationManager.RegistrationChannelId channelId, final IRegistrationChannelState state) {
		// The channel id tells observers which of the account's registration channels moved to the
		// new state.
		mObservers.notifyObservers(observer -> observer.onChannelStateChanged(account, channelId, state));
	}
}
