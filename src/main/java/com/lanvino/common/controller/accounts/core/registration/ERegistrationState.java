package com.lanvino.common.controller.accounts.core.registration;

/**
 * The state of an account or of one of its registration channels, as the rest of the app sees it.
 * Each channel maps its own states onto these.
 */
public enum ERegistrationState {
	Unregistered,
	Registering,
	Registered,
	Unregistering,
	RegistrationFailed
}
