/*
 * Builds the set of audio outputs a call can use and marks which one is current; getActiveDevice
 * then returns the marked entry. Inputs are the controller's current route, wired and Bluetooth
 * headset state, telephony support and whether the device has an earpiece. The speaker is always
 * listed, at most one of wired headset or earpiece is added, and Bluetooth is added only when
 * connected.
 */
package com.lanvino.common.controller.phone.utils;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.DeviceFeatures;
import com.lanvino.common.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AudioOutputHelper {


    public static Set<AudioOutputInfo> getAvailableDevices(DeviceFeatures deviceFeatures, PhoneController pc) {
        final Set<AudioOutputInfo> list = new HashSet<AudioOutputInfo>(EPhoneAudioOutput.values().length);

        boolean b_hasTelephony = BriaGraph.INSTANCE.getDeviceFeatures().getHasTelephony();
        EPhoneAudioOutput currDevice = pc.getPhoneAudioOutput();
        // eDefault becomes earpiece on telephony devices and speaker otherwise, so the checks
        // below see a concrete output.
        if(currDevice == EPhoneAudioOutput.eDefault)
            currDevice = b_hasTelephony? EPhoneAudioOutput.eHandsetEarpiece : EPhoneAudioOutput.eSpeakerPhone;

        boolean b_hasWirdHeadset = pc.isWiredHeadsetOn() || pc.isWiredHeadsetWithoutMic();
        boolean b_hasBluetoothHeadset = pc.isBluetoothConnected();

        Log.d("getAvailableDevices - " +
                "hasBluetoothHeadset = " + b_hasBluetoothHeadset + " , " +
                "hasWiredHeadset = " + b_hasWirdHeadset + ", isWiredHeadsetWithoutMic = " + pc.isWiredHeadsetWithoutMic());

        boolean b_usebluetooth = (b_hasBluetoothHeadset && (currDevice == EPhoneAudioOutput.eBluetooth));
        boolean b_useSpeaker = (!b_hasTelephony && !b_hasWirdHeadset);
        // Equivalent to hasEarpiece || !b_useSpeaker. The earpiece is hidden only when the device
        // has none and the speaker is forced.
        boolean b_useEarpiece = !((!deviceFeatures.getHasEarpiece()
                && b_useSpeaker));

        // 1.Speaker
        boolean b_selectSpeaker = (currDevice == EPhoneAudioOutput.eSpeakerPhone)
                || (b_useSpeaker && !b_usebluetooth && !deviceFeatures.getHasEarpiece());
        // Example: no telephony, no wired headset, no earpiece and route eDefault gives currDevice
        // eSpeakerPhone. Speaker is listed ACTIVE, no earpiece entry is added, and Bluetooth is
        // listed inactive if connected.
        list.add(new AudioOutputInfo(EPhoneAudioOutput.eSpeakerPhone, b_selectSpeaker));


        // 2.Handset or wired headset
        boolean b_earpieceCheck = currDevice == EPhoneAudioOutput.eHandsetEarpiece
                                    || currDevice == EPhoneAudioOutput.eWiredHeadset;

        // This single flag marks whichever of wired headset or earpiece is added below. It is true
        // only when the speaker is not selected.
        boolean b_selectEarpiece = !b_selectSpeaker && b_earpieceCheck;
        // When a wired headset is plugged in, it replaces the earpiece in the list.
        if (b_hasWirdHeadset) { // Wired headset
            list.add(new AudioOutputInfo(EPhoneAudioOutput.eWiredHeadset, b_selectEarpiece));
        } else if (b_useEarpiece) { // Earpiece
            list.add(new AudioOutputInfo(EPhoneAudioOutput.eHandsetEarpiece, b_selectEarpiece));
        }

        // 3.Bluetooth
        if (b_hasBluetoothHeadset) {
            boolean b_selectBlueTooth = currDevice == EPhoneAudioOutput.eBluetooth;
            list.add(new AudioOutputInfo(EPhoneAudioOutput.eBluetooth, b_selectBlueTooth));
        }

        Log.d("getAvailableDevices - devices: " + list);
        return list;
    }

    /**
     * Returns the first active entry found in the set, or null when none is active. Example: route
     * eBluetooth with no headset connected leaves Bluetooth unlisted and may mark nothing.
     */
    public static EPhoneAudioOutput getActiveDevice(Set<AudioOutputInfo> devices) {
        for (AudioOutputInfo device : devices) {
            if(device.isActive) {
                Log.d("getActiveDevice - device: " + device.device);
                return device.device;
            }

        }
        return null;
    }

    public static final class AudioOutputInfo {

        public boolean isActive;
        public EPhoneAudioOutput device;

        AudioOutputInfo(EPhoneAudioOutput device, boolean isActive) {
            this.device = device;
            this.isActive = isActive;
        }

        AudioOutputInfo(EPhoneAudioOutput type) {
            this(type, false);
        }

        @Override
        public int hashCode() {
            // Hash and equality depend only on the device, so the set keeps one entry per output
            // and isActive is ignored.
            return this.device.name().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof AudioOutputInfo))
                return false;
            AudioOutputInfo next = (AudioOutputInfo) obj;
            return next.device == this.device;
        }

        @Override
        public String toString() {
            // E.g. "eSpeakerPhone: ACTIVE".
            return device.name() + (isActive? ": ACTIVE" : ": INACTIVE");
        }
    }
}
