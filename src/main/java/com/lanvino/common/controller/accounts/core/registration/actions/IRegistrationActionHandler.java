package com.lanvino.common.controller.accounts.core.registration.actions;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;

/**
 * What a {@link RegistrationActionThread} calls for each action it takes off its queue.
 */
public interface IRegistrationActionHandler {

	/** The channel's current state, or null before it has one. */
	ERegistrationState getState();

	String getChannelName();

	String getAccountName();

	void createAction(RegistrationAction action);

	void registerAction(RegistrationAction action);

	void unregisterAction(RegistrationAction action);

	void deleteAction(RegistrationAction action);

	void destroyAction(RegistrationAction action);

	void stateChangeAction(RegistrationAction action);

	/** The channel stayed in Registering or Unregistering longer than the thread waits. */
	void stateChangeTimeout();
}
