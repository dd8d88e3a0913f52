package com.lanvino.common.controller.accounts.core.registration.actions;

import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;

import java.util.Map;

/**
 * A state change reported from outside the channel (an SDK or push event), with its data.
 */
public class StateChangeRegistrationAction extends RegistrationAction {
	private final Map<String, Object> mData;

	public StateChangeRegistrationAction(Map<String, Object> data, RegistrationRequestContext requestContext) {
		super(ERegistrationAction.StateChange, requestContext);
		mData = data;
	}

	public Map<String, Object> getData() {
		return mData;
	}
}
