/*
 * Every override below has an empty body, so a subclass reacts only to the ICallsApiListener
 * events it overrides. CallsApiImpl invokes these callbacks on the main thread.
 */
package com.lanvino.common.controller.phone.callsapi;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;

/**
 * ICallsApiListener that ignores every event; subclasses override the ones they need.
 */
public class CallsApiAdapter implements ICallsApiListener {

	@Override
	public void onNewCall(CallInfo newCall, boolean first) {
	}

	@Override
	public void onCallEnded(CallInfo endedCall, boolean last) {
	}

	@Override
	public void onCallUpdated(CallInfo call) {
	}

	/**
	 * When this is called, CallsApiImpl has already moved its own snapshot to the new id; an
	 * update for that call follows.
	 */
	@Override
	public void onCallIdUpdated(int oldCallId, int newCallId) {
	}

	@Override
	public void onActiveCallChanged(CallInfo newActiveCall) {
	}

	@Override
	public void onOutputChanged(EPhoneAudioOutput output) {
	}

	@Override
	public void onCallRecordingNotification(String message) {
	}

	@Override
	public void onCallRecordingStartRequested() {
	}

	@Override
	public void onCallRecordingStatusChanged() {
	}
}
