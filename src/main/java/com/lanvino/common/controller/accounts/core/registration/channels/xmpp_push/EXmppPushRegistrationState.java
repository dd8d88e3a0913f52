package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of the XMPP push channel: Configured once the push service is set up on the XMPP account, Created once the push account exists, then the registration states.
 */
public enum EXmppPushRegistrationState implements IRegistrationChannelState {

	Configured(ERegistrationState.Unregistered),
	Created(ERegistrationState.Unregistered),
	Registering(ERegistrationState.Registering),
	Registered(ERegistrationState.Registered),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	Unregistering(ERegistrationState.Unregistering),
	Unregistered(ERegistrationState.Unregistered),
	Deleted(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private EXmppPushRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.XmppPush;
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
