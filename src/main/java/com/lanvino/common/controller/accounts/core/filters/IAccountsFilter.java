package com.lanvino.common.controller.accounts.core.filters;

import com.lanvino.common.controller.accounts.core.Account;

/**
 * Selects accounts. Filters of this type see only the stored accounts.
 */
public interface IAccountsFilter {

	boolean pass(Account account);
}
