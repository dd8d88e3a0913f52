package com.lanvino.common.controller.accounts.core.registration.actions;

/**
 * The actions a registration channel runs on its action thread.
 */
public enum ERegistrationAction {
	Create,
	Register,
	Unregister,
	Delete,
	Destroy,
	StateChange
}
