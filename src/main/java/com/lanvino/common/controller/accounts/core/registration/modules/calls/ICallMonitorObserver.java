package com.lanvino.common.controller.accounts.core.registration.modules.calls;

import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;

/**
 * Told by the CallMonitor when calls end.
 */
public interface ICallMonitorObserver {

	/** The last call on the channel ended. */
	void onAllCallsEndedForChannel(AbstractRegistrationManager.RegistrationChannelId channelId);

	/** The account's last call ended. */
	void onAllCallsEnded();
}
