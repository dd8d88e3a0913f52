package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.accounts.core.filters.IAccountsFilter;
import com.lanvino.common.controller.settings.branding.AccountTemplate;

import java.util.List;

/**
 * The accounts of the app: the stored ones and the temporary ones, their settings and their
 * registration.
 */
public interface IAccounts {

	/**
	 * The outcome of creating an account: the account, or null with the error it was refused with.
	 */
	class CreateAccountResult {
		public final Account account;
		public final IAccountError error;

		public CreateAccountResult(Account account, IAccountError error) {
			this.account = account;
			this.error = error;
		}
	}

	Account getAccount(int accountId);

	Account getAccount(String identifier);

	/** The account with this identifier or, failing that, the stored account that matches it best. */
	Account getAccountBestMatch(String identifier);

	@Deprecated
	Account getAccountByNickname(String nickname);

	Account getAccount(IAccountsFilter accountsFilter);

	Account getPrimaryAccount();

	boolean isPrimaryAccount(Account account);

	void setPrimaryAccount(Account primaryAccount);

	/** The stored accounts; a new list on each call. */
	List<Account> getAccounts();

	List<Account> getAccounts(IAccountsFilter accountsFilter);

	CreateAccountResult createAccount(AccountTemplate accountTemplate);

	CreateAccountResult createTemporaryAccount(AccountTemplate accountTemplate);

	void updateAccount(Account account, AccountData.Transaction transaction);

	void deleteAccount(Account account);

	void enableAccount(Account account);

	void disableAccount(Account account);

	void enableAllAccounts();

	void disableAllAccounts();

	void attachStateObserver(IAccountsStateObserver observer);

	void detachStateObserver(IAccountsStateObserver observer);

	void attachChangeObserver(IAccountsChangeObserver observer);

	void detachChangeObserver(IAccountsChangeObserver observer);

	/**
	 * Starts taking the accounts' registration down for shutdown. Returns true when that is done
	 * already; otherwise the listener is told when it is.
	 */
	boolean prepareShutdown(IAccountsShutdownReadyListener listener, boolean notifyListenerRightAwayIfReady);

	/** A multi-line description of the account, its channels and settings, for logs. */
	String getAccountInfo(Account account);
}
