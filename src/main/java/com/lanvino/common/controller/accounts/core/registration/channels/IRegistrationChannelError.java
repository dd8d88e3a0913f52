package com.lanvino.common.controller.accounts.core.registration.channels;

import com.lanvino.common.controller.accounts.core.IAccountError;

/**
 * An error a registration channel reports, with the code it got (e.g. a SIP response code).
 */
public interface IRegistrationChannelError extends IAccountError {

	ERegistrationChannel getChannel();

	int getCode();
}
