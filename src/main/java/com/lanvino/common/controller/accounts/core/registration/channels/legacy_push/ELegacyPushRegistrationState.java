/*
 * Maps each push-channel registration state onto the shared ERegistrationState so generic
 * registration code can read it through IRegistrationChannelState. getChannel always reports
 * LegacyPush, getName returns the constant's own name, and getState returns the general state it
 * was built with.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.legacy_push;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

public enum ELegacyPushRegistrationState implements IRegistrationChannelState {

	/**
	 * Each constant passes its same-named general counterpart to the constructor, so the mapping
	 * is one to one.
	 */
	Unregistered(ERegistrationState.Unregistered),
	Registering(ERegistrationState.Registering),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	Registered(ERegistrationState.Registered),
	Unregistering(ERegistrationState.Unregistering);
	
	private final ERegistrationState mState;
	
	private ELegacyPushRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.LegacyPush;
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
