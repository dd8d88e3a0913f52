package com.lanvino.common.observers;

/**
 * Told by the call manager when a call changes state or a transfer reports progress. The call's
 * data is read back from the call manager by its id.
 */
public interface ICallStateObserver {

	void onCallStateChange(int callId);

	void onTransferStatus(int callId, int statusCode);

	/**
	 * The phone is ready again (no call left): a chance to restore what the calls changed, e.g.
	 * the audio route.
	 */
	default void OnPhoneReady() {
	}
}
