package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.Set;

/**
 * Events of one account's registration, for the accounts controller: its state changes and its
 * requests to store changed settings.
 */
public interface IAccountObserver extends IAccountsStateObserver {

	void onUpdateRequested(Account account, Set<EAccountSetting> changedSettings);
}
