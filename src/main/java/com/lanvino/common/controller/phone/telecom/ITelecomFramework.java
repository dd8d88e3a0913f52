package com.lanvino.common.controller.phone.telecom;

import android.net.Uri;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.telecom.actions.IIncomingCallActions;
import com.lanvino.common.controller.phone.telecom.actions.IOutgoingCallActions;
import com.lanvino.common.controller.phone.telecom.phone.IPhoneListener;
import com.lanvino.common.controller.phone.telecom.system.IBriaConnectionServiceListener;

/**
 * Integration of the app's calls with the Android Telecom framework: calls are announced to the
 * system, which answers through the connection service and routes the audio.
 */
public interface ITelecomFramework {

    void destroy();

    /**
     * The listener the connection service hands Telecom's connection requests to.
     */
    IBriaConnectionServiceListener getServiceListener();

    boolean isTelecomSupported();

    boolean isTelecomEnabled();

    /**
     * The listener the phone controller tells about call and phone state changes.
     */
    IPhoneListener getPhoneListener();

    void incomingCall(Uri uri, IIncomingCallActions actions);

    void outgoingCall(Uri uri, IOutgoingCallActions actions);

    void dialNative(String number);

    void setAudioOutput(EPhoneAudioOutput output);

    void setMicrophoneMute(boolean mute);

    void fixAudio();

    Uri generateCallUri(boolean emergency, String remoteUser);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
