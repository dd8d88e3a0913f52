/*
 * Lists the public push channel's own states and maps each to the general ERegistrationState that
 * getState returns, while getChannel always reports PublicPush. Several states share one general
 * state; for example Deleted, Created and Unregistered all map to Unregistered. Code that needs
 * the finer detail must compare the channel state itself.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.public_push;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of the public push channel. The push server account exists from Created on; the ServerError states carry a status the push server reported.
 */
public enum EPublicPushRegistrationState implements IRegistrationChannelState {

	Deleted(ERegistrationState.Unregistered),
	Created(ERegistrationState.Unregistered),
	CreationFailed(ERegistrationState.RegistrationFailed),
	Registering(ERegistrationState.Registering),
	Registered(ERegistrationState.Registered),
	/**
	 * A server error reported after registration still counts as Registered in the general state,
	 * not as a failure.
	 */
	RegisteredServerError(ERegistrationState.Registered),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	RegistrationFailedServerError(ERegistrationState.RegistrationFailed),
	Unregistering(ERegistrationState.Unregistering),
	Unregistered(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private EPublicPushRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.PublicPush;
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
