package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Constants here are plain ints, not enum types, so any int passes through the getters unchecked.
 * Each wrapper class below keeps the nano message it is given and reads its fields on every call,
 * so later changes to that message show through the wrapper.
 */
public interface Teradiciaudio {
    /**
     * Audio device key press type.</br>
     * <p>
     * <pre>
     * On-hook:            Audio device is hung up.
     * Off-hook:           Audio device is off-hooked.
     * On-mute:            Audio device is on-mute.
     * Off-mute:           Audio device is off-mute.
     * Volume up:          Volume up key was pressed.
     * Volume down:        Volume down key was pressed.
     * Flash:              Flash key was pressed.
     * Other:              Other type of key was pressed.
     * </pre>
     */
    public static final int TeradiciAudioDeviceKeyPressType_OffHook = 1;
    /**
     * Declaration order is not numeric order. OnHook is 0 and OnMute is 2, so compare against
     * these names rather than relying on the listed order.
     */
    public static final int TeradiciAudioDeviceKeyPressType_OffMute = 3;
    public static final int TeradiciAudioDeviceKeyPressType_OnMute = 2;
    public static final int TeradiciAudioDeviceKeyPressType_VolumeUp = 4;
    public static final int TeradiciAudioDeviceKeyPressType_VolumeDown = 5;
    public static final int TeradiciAudioDeviceKeyPressType_Flash = 6;
    public static final int TeradiciAudioDeviceKeyPressType_Other = 7;
    /**
     * Key press values run from 0 to 7 with no gaps. OnHook is the lowest.
     */
    public static final int TeradiciAudioDeviceKeyPressType_OnHook = 0;
    /**
     * Defines the type of media a device supports
     * <p>
     * <pre>
     * Capture:        The device supports input.
     * Render:         The device supports output.
     * </pre>
     */
    public static final int TeradiciMediaDeviceType_Capture = 1;
    /**
     * Only 1 and 2 are defined. No media type constant has the value 0.
     */
    public static final int TeradiciMediaDeviceType_Render = 2;
    /**
     * Audio device role.
     * <p>
     * <pre>
     * None:           Not assigned.
     * Headset:        Headset device role.
     * Speaker Phone:  Speaker Phone device role.
     * </pre>
     */
    public static final int TeradiciAudioDeviceRole_None = 0;
    /**
     * None is 0, the value for a device with no role assigned.
     */
    public static final int TeradiciAudioDeviceRole_Headset = 1;
    public static final int TeradiciAudioDeviceRole_SpeakerPhone = 2;
    /**
     * Echo Cancellation mode.
     * <p>
     * <pre>
     * None:
     * Disables echo cancellation.
     * AggressiveEchoCancellation:
     * Echo will be removed at the expense of resources.
     * DefaultEchoCancellation:
     * Echo will be removed with normal resources.
     * LoudSpeakerphoneEchoSuppression:
     * Suppression for a loud speakerphone.
     * SpeakerphoneEchoSuppression:
     * Suppression for typical speakerphone.
     * LoudEarpieceEchoSuppression:
     * Nonlinear suppression for well designed handset.
     * EarpieceEchoSuppression:
     * Linear suppression for well designed handset.
     * </pre>
     */
    public static final int TeradiciEchoCancellationMode_None = 0;
    /**
     * Modes run from 0 to 6, and 0 turns echo cancellation off.
     */
    public static final int TeradiciEchoCancellationMode_AggressiveEchoCancellation = 1;
    public static final int TeradiciEchoCancellationMode_DefaultEchoCancellation = 2;
    public static final int TeradiciEchoCancellationMode_LoudSpeakerphoneEchoSuppression = 3;
    public static final int TeradiciEchoCancellationMode_SpeakerphoneEchoSuppression = 4;
    public static final int TeradiciEchoCancellationMode_LoudEarpieceEchoSuppression = 5;
    public static final int TeradiciEchoCancellationMode_EarpieceEchoSuppression = 6;
    /**
     * Noise Suppression mode.
     * <p>
     * <pre>
     * None:           Disables noise suppression.
     * Low:            Mild suppression.
     * Moderate:       Moderate suppression.
     * High:           High level of suppression.
     * VeryHigh:       Very high level of suppression.
     * </pre>
     */
    public static final int TeradiciNoiseSuppressionMode_None = 0;
    /**
     * Modes run from 0 to 4 and rise with suppression strength. 0 turns suppression off.
     */
    public static final int TeradiciNoiseSuppressionMode_Low = 1;
    public static final int TeradiciNoiseSuppressionMode_Moderate = 2;
    public static final int TeradiciNoiseSuppressionMode_High = 3;
    public static final int TeradiciNoiseSuppressionMode_VeryHigh = 4;

    /**
     * Events for TeradiciAudio Domain.
     */
    public static class TeradiciAudioEvents {
        /**
         * The event TeradiciAudioDeviceKeyPressEvent.
         */
        public static class TeradiciAudioDeviceKeyPressEvent {
            /**
             * The constructor stores this reference without a null check. A null message makes
             * every getter throw NullPointerException.
             */
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceKeyPressEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciAudioDeviceKeyPressEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceKeyPressEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets keyPressed.
             *
             * @return int keyPressed.
             */
            public int getKeyPressed() {
                // Returned as stored. It is read against the TeradiciAudioDeviceKeyPressType_
                // constants, and a value outside 0 to 7 is not rejected here.
                return nano.keyPressed;
            }
        }

        /**
         * The event TeradiciAudioDeviceVolumeEvent.
         */
        public static class TeradiciAudioDeviceVolumeEvent {
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceVolumeEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciAudioDeviceVolumeEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceVolumeEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets micMuted.
             *
             * @return bool micMuted.
             */
            public boolean getMicMuted() {
                return nano.micMuted;
            }

            /**
             * Gets speakerMuted.
             *
             * @return bool speakerMuted.
             */
            public boolean getSpeakerMuted() {
                return nano.speakerMuted;
            }

            /**
             * Gets micVolumeLevel.
             *
             * @return int micVolumeLevel.
             */
            public int getMicVolumeLevel() {
                // Returned unscaled. No range is checked in this wrapper.
                return nano.micVolumeLevel;
            }

            /**
             * Gets speakerVolumeLevel.
             *
             * @return int speakerVolumeLevel.
             */
            public int getSpeakerVolumeLevel() {
                return nano.speakerVolumeLevel;
            }
        }

        /**
         * The event TeradiciAudioDeviceHookStateEvent.
         */
        public static class TeradiciAudioDeviceHookStateEvent {
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceHookStateEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciAudioDeviceHookStateEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceHookStateEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets onHook.
             *
             * @return bool onHook.
             */
            public boolean getOnHook() {
                return nano.onHook;
            }
        }

        /**
         * The event TeradiciAudioDeviceListUpdatedEvent.
         */
        public static class TeradiciAudioDeviceListUpdatedEvent {
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceListUpdatedEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciAudioDeviceListUpdatedEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioDeviceListUpdatedEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets deviceInfo.
             *
             * @return TeradiciAudioDeviceInfo deviceInfo.
             */
            public List<TeradiciAudioDeviceInfo> getDeviceInfoList() {
                // Builds a new list on each call. A null array slot becomes a null list entry at
                // the same position, so the list size equals getDeviceInfoCount and positions
                // match getDeviceInfo(index). Editing the returned list leaves the event
                // unchanged, but each wrapper reads the same nano item the event holds.
                List<TeradiciAudioDeviceInfo> list = new ArrayList<TeradiciAudioDeviceInfo>();
                for (com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioDeviceInfo item : nano.deviceInfo) {
                    TeradiciAudioDeviceInfo value = item == null ? null : new TeradiciAudioDeviceInfo(item);
                    list.add(value);
                }
                return list;
            }

            /**
             * Gets deviceInfo count.
             *
             * @return count deviceInfo.
             */
            public int getDeviceInfoCount() {
                // Same as nano.deviceInfo.length, with null slots included. Arrays.asList throws
                // NullPointerException if the array itself is null.
                return Arrays.asList(nano.deviceInfo).size();
            }

            /**
             * Gets deviceInfo.
             *
             * @param index The ordinal position.
             * @return TeradiciAudioDeviceInfo deviceInfo.
             */
            public TeradiciAudioDeviceInfo getDeviceInfo(int index) {
                // Only the upper bound is checked, so index must not be negative. An index past
                // the end and a null slot both give null, so a null result does not tell the two
                // apart.
                if (index < nano.deviceInfo.length) {
                    if (nano.deviceInfo[index] != null) {
                        // A new wrapper is made on each call. Two calls with the same index give
                        // distinct objects over the same nano item.
                        TeradiciAudioDeviceInfo value = new TeradiciAudioDeviceInfo(nano.deviceInfo[index]);
                        return value;
                    }
                }
                return null;
            }
        }

        /**
         * The event TeradiciPlaySoundCompleteEvent.
         */
        public static class TeradiciPlaySoundCompleteEvent {
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciPlaySoundCompleteEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciPlaySoundCompleteEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciPlaySoundCompleteEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets soundHandle.
             *
             * @return int soundHandle.
             */
            public int getSoundHandle() {
                return nano.soundHandle;
            }
        }

        /**
         * The event TeradiciPlaySoundFailureEvent.
         */
        public static class TeradiciPlaySoundFailureEvent {
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciPlaySoundFailureEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciPlaySoundFailureEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciPlaySoundFailureEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets soundHandle.
             *
             * @return int soundHandle.
             */
            public int getSoundHandle() {
                return nano.soundHandle;
            }
        }

        /**
         * The event TeradiciAudioCodecListUpdatedEvent.
         */
        public static class TeradiciAudioCodecListUpdatedEvent {
            private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioCodecListUpdatedEvent nano;

            /**
             * Constructs a wrapper around the nano message.
             *
             * @param nano The nano message to wrap.
             */
            public TeradiciAudioCodecListUpdatedEvent(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioEvents.TeradiciAudioCodecListUpdatedEvent nano) {
                this.nano = nano;
            }

            /**
             * Gets codecInfo.
             *
             * @return TeradiciAudioCodecInfo codecInfo.
             */
            public List<TeradiciAudioCodecInfo> getCodecInfoList() {
                // Builds a new list on each call. Null slots stay null at the same positions, so
                // the size equals getCodecInfoCount and positions match getCodecInfo(index).
                List<TeradiciAudioCodecInfo> list = new ArrayList<TeradiciAudioCodecInfo>();
                for (com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioCodecInfo item : nano.codecInfo) {
                    TeradiciAudioCodecInfo value = item == null ? null : new TeradiciAudioCodecInfo(item);
                    list.add(value);
                }
                return list;
            }

            /**
             * Gets codecInfo count.
             *
             * @return count codecInfo.
             */
            public int getCodecInfoCount() {
                // Counts null slots too. A null array throws NullPointerException.
                return Arrays.asList(nano.codecInfo).size();
            }

            /**
             * Gets codecInfo.
             *
             * @param index The ordinal position.
             * @return TeradiciAudioCodecInfo codecInfo.
             */
            public TeradiciAudioCodecInfo getCodecInfo(int index) {
                // Index must not be negative. An index past the end and a null slot both return
                // null.
                if (index < nano.codecInfo.length) {
                    if (nano.codecInfo[index] != null) {
                        TeradiciAudioCodecInfo value = new TeradiciAudioCodecInfo(nano.codecInfo[index]);
                        return value;
                    }
                }
                return null;
            }
        }

    }

    /**
     * Audio device information.
     * <p>
     * <pre>
     * id:                       id.
     * friendlyName:             Friendly name of the device.
     * role:                     Role of the device.
     * deviceType:               Type of the device.
     * internalVolumeSupported:  true if volume is managed internally.
     * internalRingSupported:    true if ring is managed internally.
     * internalMuteSupported:    true if device mute is managed internally.
     * </pre>
     */
    public static class TeradiciAudioDeviceInfo {
        /**
         * role is read against the TeradiciAudioDeviceRole_ constants and deviceType against the
         * TeradiciMediaDeviceType_ constants. Neither is checked here.
         */
        private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioDeviceInfo nano;

        /**
         * Constructs a wrapper around the nano message.
         *
         * @param nano The nano message to wrap.
         */
        public TeradiciAudioDeviceInfo(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioDeviceInfo nano) {
            this.nano = nano;
        }

        /**
         * Gets id.
         *
         * @return int id.
         */
        public int getId() {
            return nano.id;
        }

        /**
         * Gets friendlyName.
         *
         * @return string friendlyName.
         */
        public String getFriendlyName() {
            return nano.friendlyName;
        }

        /**
         * Gets role.
         *
         * @return int role.
         */
        public int getRole() {
            return nano.role;
        }

        /**
         * Gets deviceType.
         *
         * @return int deviceType.
         */
        public int getDeviceType() {
            return nano.deviceType;
        }

        /**
         * Gets internalVolumeSupported.
         *
         * @return bool internalVolumeSupported.
         */
        public boolean getInternalVolumeSupported() {
            return nano.internalVolumeSupported;
        }

        /**
         * Gets internalRingSupported.
         *
         * @return bool internalRingSupported.
         */
        public boolean getInternalRingSupported() {
            return nano.internalRingSupported;
        }

        /**
         * Gets internalMuteSupported.
         *
         * @return bool internalMuteSupported.
         */
        public boolean getInternalMuteSupported() {
            return nano.internalMuteSupported;
        }

    }

    /**
     * Audio Codec information.
     * <p>
     * <pre>
     * id:         Id of the codec.
     * codecName:  Name of the codec.
     * enabled:    true if this codec is supported.
     * samplingRate:  Sampling rate in Hz.
     * minBandwidth:  Minimum bandwidth in Kbps.
     * maxBandwidth:  Maximum bandwidth in Kbps.
     * priority:   priority.
     * </pre>
     */
    public static class TeradiciAudioCodecInfo {
        private com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioCodecInfo nano;

        /**
         * Constructs a wrapper around the nano message.
         *
         * @param nano The nano message to wrap.
         */
        public TeradiciAudioCodecInfo(com.rendator.sdk.pb.nano.Teradiciaudio.TeradiciAudioCodecInfo nano) {
            this.nano = nano;
        }

        /**
         * Gets id.
         *
         * @return int id.
         */
        public int getId() {
            return nano.id;
        }

        /**
         * Gets codecName.
         *
         * @return string codecName.
         */
        public String getCodecName() {
            return nano.codecName;
        }

        /**
         * Gets enabled.
         *
         * @return bool enabled.
         */
        public boolean getEnabled() {
            return nano.enabled;
        }

        /**
         * Gets samplingRate.
         *
         * @return int samplingRate.
         */
        public int getSamplingRate() {
            return nano.samplingRate;
        }

        /**
         * Gets minBandwidth.
         *
         * @return int minBandwidth.
         */
        public int getMinBandwidth() {
            // In Kbps per the class comment, so 64 means 64,000 bits per second.
            return nano.minBandwidth;
        }

        /**
         * Gets maxBandwidth.
         *
         * @return int maxBandwidth.
         */
        public int getMaxBandwidth() {
            return nano.maxBandwidth;
        }

        /**
         * Gets priority.
         *
         * @return int priority.
         */
        public int getPriority() {
            return nano.priority;
        }

    }

}
