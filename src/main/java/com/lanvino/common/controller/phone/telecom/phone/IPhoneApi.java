package com.lanvino.common.controller.phone.telecom.phone;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.sdkwrapper.CallData;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone controller as the Telecom integration sees it: its calls and the call actions Telecom
 * and Bluetooth headsets may ask for.
 */
public interface IPhoneApi {

    CallData getCall(int callId);

    List<CallData> getCalls();

    /**
     * The incoming, else the outgoing, else the active call; else the conference calls.
     */
    List<Integer> getActiveCalls();

    boolean isConference();

    boolean isPrimaryConferenceCall(int callId);

    boolean isSecondaryConferenceCall(int callId);

    ArrayList<Integer> getConferenceCalls();

    void call(String number, String displayName, String sourcePath);

    void answer(int callId, boolean forceCallUi);

    void decline(int callId);

    void hangup(int callId);

    void hold(int callId);

    void resume(int callId);

    /**
     * Shows the call screen for the call, or the app when callId is -1.
     */
    void showUi(int callId);

    void sendDtmf(int callId, String digits, boolean playLocally);

    void silence(int callId);

    void setAudioDevice(int callId, EPhoneAudioOutput deviceType, String deviceName);

    void setAudioOutput(int callId, EPhoneAudioOutput audioOutput);

    void setMute(boolean muted);

    void playCallWaitingTone(boolean play);

    void enableTAPI();

    void disableTAPI();
}
