package com.lanvino.common.observers;

/**
 * State of one call as the app sees it, mapped from the SDK's conversation states by
 * TypeMapping.mapCallState.
 */
public enum ECallStates {
	STATE_NULL,
	STATE_CALLING,
	STATE_INCOMING,
	STATE_EARLY,
	STATE_CONNECTING,
	STATE_CONFIRMED,
	STATE_DISCONNECTED,
	STATE_ON_HOLD
}
