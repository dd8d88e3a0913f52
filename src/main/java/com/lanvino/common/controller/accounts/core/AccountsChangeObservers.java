/*
 * Fans each accounts change out to the attached change observers by acting itself as one
 * IAccountsChangeObserver backed by a SyncObservableDelegate.
 */
package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.util.SyncObservableDelegate;

/**
 * The attached change observers; each change goes to all of them.
 */
class AccountsChangeObservers implements IAccountsChangeObserver {
	private final SyncObservableDelegate<IAccountsChangeObserver> mObservers = new SyncObservableDelegate<>();

	void attachObserver(IAccountsChangeObserver observer) {
		mObservers.attachObserver(observer);
	}

	void detachObserver(IAccountsChangeObserver observer) {
		mObservers.detachObserver(observer);
	}

	@Override
	public void onAccountsChanged(final AccountsChangeInfo changes) {
		// Every observer gets the same change object, and its lists are public and mutable, so one
		// observer altering them changes what later observers see.
		mObservers.notifyObservers(observer -> observer.onAccountsChanged(changes));
	}
}
