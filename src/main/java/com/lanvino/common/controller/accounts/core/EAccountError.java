package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.R;

/**
 * The reasons an account action is refused, each with its text.
 */
public enum EAccountError {
	AccountNotFound(R.string.tAccountErrorAccountNotFound),
	AccountAlreadyExists(R.string.tAccountErrorAccountAlreadyExists),
	MaxAccountsReached(R.string.tAccountErrorMaxAccountsReached),
	NotLicensed(R.string.tAccountErrorNotLicensed);

	private final int mMessageResId;

	EAccountError(int messageResId) {
		mMessageResId = messageResId;
	}

	public int getMessageResId() {
		return mMessageResId;
	}
}
