/*
 * Every override below has an empty body. A subclass, such as the anonymous phone observer in
 * CallsApiImpl, reacts only to the events it overrides and inherits no-ops for the rest. A method
 * added to IPhoneCtrlObserver needs an empty override here, or each subclass must implement it.
 */
package com.lanvino.common.controller.phone.adapter;

import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.sdkwrapper.CallData;

/**
 * IPhoneCtrlObserver that ignores every event; subclasses override the ones they need.
 */
public class PhoneObserverAdapter implements IPhoneCtrlObserver {

    @Override
    public void onPhoneStateChanged(EPhoneState newState, CallData callData) {
    }

    @Override
    public void OnCallDataUpdated(CallData callData) {
    }

    /**
     * Left empty here. CallsApiImpl overrides it to move its cached snapshots from the old id to
     * the new one.
     */
    @Override
    public void OnCallIdUpdated(int oldCallId, int newCallId) {
    }

    @Override
    public void OnAudioOutputChanged() {
    }

    @Override
    public void onMicrophoneMuteChanged() {
    }

    @Override
    public void onIncomingCallUiNeeded() {
    }

    @Override
    public void onForceCallUi() {
    }

    @Override
    public void onCallStarted(int numberOfCalls) {
    }

    @Override
    public void onCallConnected(int numberOfCalls) {
    }

    @Override
    public void onCallEnded(int numberOfCalls) {
    }

    @Override
    public void onFallbackCallToNative(String phoneNumber) {
    }

    @Override
    public void onPoorNetworkQuality(boolean poor) {
    }

    @Override
    public void onNoAudioFix(CallData callData, NetworkStateReceiver.ENetworkType networkType) {
    }
}
