/*
 * Inverts one filter: NotFilter.get(f) passes exactly the accounts that f rejects and rejects
 * those f passes.
 */
package com.lanvino.common.controller.accounts.core.filters;

import com.lanvino.common.controller.accounts.core.Account;

/**
 * Passes accounts that the given filter does not pass.
 */
public class NotFilter implements IAccountsFilter {
	private final IAccountsFilter mFilter;

	private NotFilter(IAccountsFilter filter) {
		mFilter = filter;
	}

	public static IAccountsFilter get(IAccountsFilter filter) {
		return new NotFilter(filter);
	}

	@Override
	public boolean pass(Account account) {
		return !mFilter.pass(account);
	}
}
