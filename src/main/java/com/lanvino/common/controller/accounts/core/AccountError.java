package com.lanvino.common.controller.accounts.core;

import android.content.Context;

import com.lanvino.common.controller.settings.EAccountSetting;

/**
 * An account action refused by the accounts storage.
 */
public class AccountError implements IAccountError {
	private final EAccountError mError;
	private final EAccountErrorSource mSource;

	public AccountError(EAccountError error, EAccountErrorSource source) {
		mError = error;
		mSource = source;
	}

	public EAccountError getError() {
		return mError;
	}

	@Override
	public EAccountErrorSource getSource() {
		return mSource;
	}

	/**
	 * The error's text, with the account name filled in where the text has a place for it.
	 */
	@Override
	public String getMessage(Context context, AccountData accountData) {
		String accountName = accountData == null ? "" : accountData.getStr(EAccountSetting.AccountName);
		return context.getString(mError.getMessageResId(), accountName == null ? "" : accountName);
	}

	@Override
	public String toString() {
		return mError.name() + " (" + mSource.name() + ")";
	}
}
