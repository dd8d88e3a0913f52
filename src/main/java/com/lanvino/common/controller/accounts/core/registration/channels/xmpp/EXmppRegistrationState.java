/*
 * Lists the XMPP channel's states and maps each to the general ERegistrationState that getState
 * returns; getChannel always reports Xmpp. XmppRegistrationChannelImpl.deleteAction sets Deleting,
 * which maps to Unregistering, before it destroys the SDK account and its push object, and then
 * sets Deleted. Created, Unregistered and Deleted all map to Unregistered.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;

/**
 * States of the XMPP channel. The SDK account exists from Created until Deleted; Deleting is reported while it is being destroyed.
 */
public enum EXmppRegistrationState implements IRegistrationChannelState {

	Created(ERegistrationState.Unregistered),
	Registering(ERegistrationState.Registering),
	Registered(ERegistrationState.Registered),
	RegistrationFailed(ERegistrationState.RegistrationFailed),
	Unregistering(ERegistrationState.Unregistering),
	Unregistered(ERegistrationState.Unregistered),
	Deleting(ERegistrationState.Unregistering),
	Deleted(ERegistrationState.Unregistered);

	private final ERegistrationState mState;

	private EXmppRegistrationState(final ERegistrationState registrationState) {
		mState = registrationState;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Xmpp;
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
