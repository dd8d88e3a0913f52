/*
 * Gives the cloud proxy XMPP channel its five states, each counting as the account-level state of
 * the same name. ERegistrationChannel.XmppProxy starts a channel in Unregistered and looks states
 * up by the name getName returns.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of an XMPP account held by the cloud services proxy.
 */
public enum EXmppProxyRegistrationState implements IRegistrationChannelState {

	Registering(ERegistrationState.Registering),
	Registered(ERegistrationState.Registered),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	Unregistering(ERegistrationState.Unregistering),
	Unregistered(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private EXmppProxyRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.XmppProxy;
	}

	@Override
	public String getName() {
		// The constant's own name is what ERegistrationChannel.getState compares stored names
		// with, so renaming a constant loses stored states.
		return this.name();
	}

	@Override
	public ERegistrationState getState() {
		return mState;
	}
}
