/*
 * Combines filters so that an account passes only when every one of them passes. Checking stops at
 * the first filter that rejects it, and with no filters given every account passes.
 */
package com.lanvino.common.controller.accounts.core.filters;

import com.lanvino.common.controller.accounts.core.Account;

/**
 * Passes accounts that pass all of the given filters.
 */
public class AndFilter implements IAccountsFilter {
	private final IAccountsFilter[] mFilters;

	private AndFilter(IAccountsFilter[] filters) {
		mFilters = filters;
	}

	public static IAccountsFilter get(IAccountsFilter... filters) {
		return new AndFilter(filters);
	}

	@Override
	public boolean pass(Account account) {
		for (IAccountsFilter filter : mFilters) {
			if (!filter.pass(account)) {
				return false;
			}
		}
		return true;
	}
}
