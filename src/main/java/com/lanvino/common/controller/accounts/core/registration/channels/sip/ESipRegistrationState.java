/*
 * Lists the SIP channel's states and maps each to the general ERegistrationState that getState
 * returns; getChannel always reports Sip. Created, Unregistered and Deleted all map to
 * Unregistered, and RegisteredOutboundOnly maps to Registered. Only the channel state therefore
 * shows whether an SDK account exists or whether incoming calls are served.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.sip;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of the SIP channel. The SDK account exists from Created until Deleted; RegisteredOutboundOnly is registered for outgoing calls only.
 */
public enum ESipRegistrationState implements IRegistrationChannelState {

	Created(ERegistrationState.Unregistered),
	Registering(ERegistrationState.Registering),
	Registered(ERegistrationState.Registered),
	/**
	 * SipRegistrationChannelImpl picks this state instead of Registered when AllowIncomingCalls is
	 * off.
	 */
	RegisteredOutboundOnly(ERegistrationState.Registered),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	Unregistering(ERegistrationState.Unregistering),
	Unregistered(ERegistrationState.Unregistered),
	Deleted(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private ESipRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Sip;
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public ERegistrationState getState() {
		return mState;
	}
}
