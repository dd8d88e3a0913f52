/*
 * Combines filters so that an account passes as soon as any one of them passes, and the later
 * filters are then not asked. With no filters given, no account passes.
 */
package com.lanvino.common.controller.accounts.core.filters;

import com.lanvino.common.controller.accounts.core.Account;

/**
 * Passes accounts that pass at least one of the given filters.
 */
public class OrFilter implements IAccountsFilter {
	private final IAccountsFilter[] mFilters;

	private OrFilter(IAccountsFilter[] filters) {
		mFilters = filters;
	}

	public static IAccountsFilter get(IAccountsFilter... filters) {
		return new OrFilter(filters);
	}

	@Override
	public boolean pass(Account account) {
		for (IAccountsFilter filter : mFilters) {
			if (filter.pass(account)) {
				return true;
			}
		}
		return false;
	}
}
