package com.lanvino.common.controller.accounts.core;

import android.content.Context;

/**
 * An error of an account: one an account action was refused with, or one a registration channel
 * reported.
 */
public interface IAccountError {

	/** What the error came from. */
	enum EAccountErrorSource {
		ActionCreate,
		ActionUpdate,
		ActionEnable,
		ActionDisable,
		ActionDelete,
		Registration
	}

	/** The text shown to the user for this error on the given account. */
	String getMessage(Context context, AccountData accountData);

	EAccountErrorSource getSource();

	/** The code the error came with (e.g. a SIP response code); 0 for errors that have none. */
	default int getCode() {
		return 0;
	}
}
