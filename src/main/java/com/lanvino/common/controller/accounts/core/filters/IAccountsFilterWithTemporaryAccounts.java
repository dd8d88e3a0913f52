package com.lanvino.common.controller.accounts.core.filters;

/**
 * A filter that sees the temporary accounts as well as the stored ones.
 */
public interface IAccountsFilterWithTemporaryAccounts extends IAccountsFilter {
}
