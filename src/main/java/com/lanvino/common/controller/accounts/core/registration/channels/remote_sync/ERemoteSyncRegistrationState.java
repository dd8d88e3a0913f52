/*
 * Lists the remote sync channel's connection states and maps each to a general ERegistrationState,
 * which getState returns; getChannel always reports RemoteSync. The mapping is one to one:
 * Connecting is Registering, Connected is Registered, ConnectionFailed is RegistrationFailed and
 * Disconnected is Unregistered.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.remote_sync;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of the remote sync channel's connection to the remote sync server.
 */
public enum ERemoteSyncRegistrationState implements IRegistrationChannelState {

	Connecting(ERegistrationState.Registering),
	Connected(ERegistrationState.Registered),
	ConnectionFailed(ERegistrationState.RegistrationFailed),
	Disconnected(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private ERemoteSyncRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.RemoteSync;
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
