package com.lanvino.common.controller.accounts.core;

/**
 * Accounts added, updated or removed, and primary account changes (called on the main thread).
 */
public interface IAccountsChangeObserver {

	void onAccountsChanged(AccountsChangeInfo changes);
}
