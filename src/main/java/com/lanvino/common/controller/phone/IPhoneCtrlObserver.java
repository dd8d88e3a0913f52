/*
 * Callbacks the phone controller sends to its observers. CallsApiImpl receives them through a
 * PhoneObserverAdapter subclass and turns most of them into one deferred refresh of its call
 * snapshots.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.sdkwrapper.CallData;

/**
 * Told by the phone controller about the phone state, calls, audio and network quality.
 */
public interface IPhoneCtrlObserver extends IPhoneCtrlEvents {

    void onPhoneStateChanged(EPhoneState newState, CallData callData);

    void OnCallDataUpdated(CallData callData);

    /**
     * Sent when a call changes id. A listener that keys data by call id must move its entry from
     * oldCallId to newCallId.
     */
    void OnCallIdUpdated(int oldCallId, int newCallId);

    void OnAudioOutputChanged();

    void onMicrophoneMuteChanged();

    void onIncomingCallUiNeeded();

    void onForceCallUi();

    void onCallStarted(int numberOfCalls);

    void onCallConnected(int numberOfCalls);

    void onCallEnded(int numberOfCalls);

    void onFallbackCallToNative(String phoneNumber);

    void onPoorNetworkQuality(boolean poor);

    void onNoAudioFix(CallData callData, NetworkStateReceiver.ENetworkType networkType);
}
