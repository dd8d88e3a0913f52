/*
 * Holds a channel error as three fixed values set at construction. getMessage ignores its context
 * and account data arguments and returns the stored text, and getSource always reports
 * Registration. toString joins the three values: channel Sip, code 403 and message Forbidden give
 * Sip error 403: Forbidden.
 */
package com.lanvino.common.controller.accounts.core.registration.channels;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.AccountData;

/**
 * A channel error with its code and the text the channel made for it.
 */
public class RegistrationChannelError implements IRegistrationChannelError {
	private final ERegistrationChannel mChannel;
	private final int mCode;
	private final String mMessage;

	public RegistrationChannelError(ERegistrationChannel channel, int code, String message) {
		mChannel = channel;
		mCode = code;
		mMessage = message;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return mChannel;
	}

	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public String getMessage(Context context, AccountData accountData) {
		return mMessage;
	}

	@Override
	public EAccountErrorSource getSource() {
		return EAccountErrorSource.Registration;
	}

	@Override
	public String toString() {
		return mChannel.name() + " error " + mCode + ": " + mMessage;
	}
}
