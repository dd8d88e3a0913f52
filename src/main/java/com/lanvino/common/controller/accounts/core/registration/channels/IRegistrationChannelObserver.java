package com.lanvino.common.controller.accounts.core.registration.channels;

import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;

/**
 * Events of one registration channel, for its registration manager.
 */
public interface IRegistrationChannelObserver {

	void onStateChanged(AbstractRegistrationChannel channel, RegistrationRequestContext requestContext);

	void onDestroyed(AbstractRegistrationChannel channel, RegistrationRequestContext requestContext);
}
