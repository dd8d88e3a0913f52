package com.lanvino.common.controller.phone;

/**
 * Where the call audio is played: the system default, the earpiece, the loudspeaker, a wired
 * headset or a Bluetooth headset.
 */
public enum EPhoneAudioOutput {
    eDefault,
    eHandsetEarpiece,
    eSpeakerPhone,
    eWiredHeadset,
    eBluetooth
}
