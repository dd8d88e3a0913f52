/*
 * Callbacks raised by a connection, each passing the connection itself so that one listener can
 * serve every call. They cover showing the incoming UI, answering, rejecting, hold, DTMF,
 * silencing and audio routing.
 */
package com.lanvino.common.controller.phone.telecom.system;

import android.telecom.CallAudioState;
import android.telecom.CallEndpoint;

import java.util.List;

/**
 * Told by a BriaConnection what Telecom (or the system dialer) asked of the call.
 */
public interface IBriaConnectionListener {

    void onShowIncomingCallUi(BriaConnection connection);

    /**
     * videoState is the Telecom video state that came with the answer request.
     */
    void onAnswer(BriaConnection connection, int videoState);

    void onReject(BriaConnection connection);

    void onDisconnect(BriaConnection connection);

    void onHold(BriaConnection connection);

    void onUnhold(BriaConnection connection);

    void onStateChanged(BriaConnection connection, int state);

    void onPlayDtmfTone(BriaConnection connection, char c);

    void onStopDtmfTone(BriaConnection connection);

    void onSilence(BriaConnection connection);

    void onCallAudioStateChanged(BriaConnection connection, CallAudioState state);

    /**
     * CallEndpoint is Telecom's audio endpoint type.
     */
    void onCallEndpointChanged(BriaConnection connection, CallEndpoint endpoint);

    void onAvailableCallEndpointsChanged(BriaConnection connection, List<CallEndpoint> availableEndpoints);
}
