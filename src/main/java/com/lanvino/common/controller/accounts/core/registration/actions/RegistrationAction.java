/*
 * Pairs an action kind with the request context that caused it, so the channel's action thread
 * knows what to run and can log where the request came from. toString gives, for example, Register
 * (OnEnable). Both fields are set once at construction and never change.
 */
package com.lanvino.common.controller.accounts.core.registration.actions;

import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;

/**
 * One queued request for a registration channel. Channels may subclass it to carry event data.
 */
public class RegistrationAction {
	private final ERegistrationAction mAction;
	private final RegistrationRequestContext mRequestContext;

	public RegistrationAction(ERegistrationAction action, RegistrationRequestContext requestContext) {
		mAction = action;
		mRequestContext = requestContext;
	}

	public ERegistrationAction getAction() {
		return mAction;
	}

	public RegistrationRequestContext getRequestContext() {
		return mRequestContext;
	}

	@Override
	public String toString() {
		return mAction.name() + " (" + mRequestContext.getOrigin().getName() + ")";
	}
}
