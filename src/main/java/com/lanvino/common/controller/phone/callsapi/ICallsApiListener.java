package com.lanvino.common.controller.phone.callsapi;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;

/**
 * Told by the calls API about calls as the UI sees them. Called on the main thread.
 */
public interface ICallsApiListener {

	/**
	 * @param first no other call existed before this one
	 */
	void onNewCall(CallInfo newCall, boolean first);

	/**
	 * @param last no call is left
	 */
	void onCallEnded(CallInfo endedCall, boolean last);

	void onCallUpdated(CallInfo call);

	void onCallIdUpdated(int oldCallId, int newCallId);

	/**
	 * The call the UI should show first (the most important call) is now another one.
	 */
	void onActiveCallChanged(CallInfo newActiveCall);

	void onOutputChanged(EPhoneAudioOutput output);

	void onCallRecordingNotification(String message);

	void onCallRecordingStartRequested();

	void onCallRecordingStatusChanged();
}
