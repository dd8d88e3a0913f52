/*
 * Declares the call-control contract: setup and teardown through initialize and destroy, placing
 * and ending calls per account id, answering, muting and audio routing, DTMF, hold, swap, merge,
 * split and transfer, CallInfo queries for specific calls or all calls, video and capture control,
 * and listener registration.
 */
package com.lanvino.common.controller.phone.callsapi;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;

import java.util.List;

public interface ICallsApi {

	void initialize();

	void destroy();

	void call(String uri, int accountId);

	void hangup(int accountId);

	void answer();

	void setMicMuteState(boolean state);

	boolean isUsingOneAccount();

	void setOutputDevice(EPhoneAudioOutput output);

	void setOutputDevice(EPhoneAudioOutput output, boolean listenToSCActions);

	void toggleSpeaker();

	void sendDtmf(String message);

	void hold();

	void resume();

	void swap();

	void merge();

	void transferTo(String destination);

	CallInfo getIncomingCall();

	CallInfo getOutgoingCall();

	CallInfo getActiveCall();

	CallInfo getMostImportantCall();

	List<CallInfo> getCalls();

	void split();

	boolean isConference();

	void silenceRingtone();

	void attendedTransfer();

	boolean isVideoEnabled();
	boolean canStartVideo();
	boolean canStopVideo();
	void startVideo();
	void stopVideo();
	void swapCamera();
	
	void startCapture();
	void stopCapture();

	void addListener(ICallsApiListener listener);

	void removeListener(ICallsApiListener listener);
}
