package com.lanvino.common.controller.accounts.core.registration.channels;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;

/**
 * A channel's own state; each channel has an enum of these.
 */
public interface IRegistrationChannelState {

	ERegistrationChannel getChannel();

	String getName();

	/** The account-level state this channel state counts as. */
	ERegistrationState getState();
}
