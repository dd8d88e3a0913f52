/*
 * Lists the states of the StrettoTunnel channel and maps each to the general ERegistrationState
 * that getState returns; getChannel always reports StrettoTunnel. Created, Unregistered and
 * Deleted all map to Unregistered, so only the channel state shows whether the account exists.
 * RegistrationChannelFactory has no case for this kind.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.stretto_tunnel;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of a Stretto tunnel channel (a SIP account reached through a tunnel session).
 */
public enum EStrettoTunnelRegistrationState implements IRegistrationChannelState {

	Created(ERegistrationState.Unregistered),
	Registering(ERegistrationState.Registering),
	Registered(ERegistrationState.Registered),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	Unregistering(ERegistrationState.Unregistering),
	Unregistered(ERegistrationState.Unregistered),
	Deleted(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private EStrettoTunnelRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.StrettoTunnel;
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
