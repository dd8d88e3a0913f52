/*
 * Defines the protocol-buffer messages, in the nano runtime's encoding, that carry audio commands
 * and audio events, along with the int constants their enum-like fields take. AudioApi is a
 * command envelope with 28 optional sub-message slots at field numbers 2 to 29. AudioEvents is an
 * event envelope with a phone handle and eight optional event sub-messages. GainSettings,
 * AudioCodecInfo and AudioDeviceInfo are payloads shared by several of them. Every class follows
 * the same cycle: clear() restores defaults and marks the cached size stale,
 * computeSerializedSize() and writeTo() walk the fields in the same order under the same
 * conditions, and mergeFrom() dispatches on wire tags until input runs out.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Declares no methods and serves as a namespace. Its int fields are implicitly public static final
 * and its nested classes implicitly public and static, so the parsers below can name constants
 * such as AudioDeviceRole_Headset without qualification.
 */
public interface Audio {

    /**
     * Device-role values. The role parsing in SetVadMode, SetNoiseSuppressionMode,
     * SetEchoCancellationMode, PlaySound, SetRenderDevice, SetCaptureDevice and AudioDeviceInfo
     * accepts only these five numbers and silently keeps the prior role for anything else. For
     * example, a wire value of 7 read into a cleared message leaves role at 0.
     */
    int AudioDeviceRole_None = 0,
    AudioDeviceRole_Headset = 1,
    AudioDeviceRole_SpeakerPhone = 2,
    AudioDeviceRole_Ringing = 3,
    AudioDeviceRole_Bluetooth = 4;

    /**
     * Values for AudioDeviceInfo.deviceType. There is no zero member, which is why
     * AudioDeviceInfo.clear() starts deviceType at 1 and its parser drops 0 along with every other
     * number besides 1 and 2.
     */
    int MediaDeviceType_Capture = 1,
    MediaDeviceType_Render = 2;

    /**
     * The contiguous range 0 to 7 accepted for SetEchoCancellationMode.mode. That parser skips any
     * other number instead of failing, so mode keeps whatever it held before the bad value
     * arrived.
     */
    int EchoCancellationMode_None = 0,
    EchoCancellationMode_AggressiveEchoCancellation = 1,
    EchoCancellationMode_DefaultEchoCancellation = 2,
    EchoCancellationMode_LoudSpeakerphoneEchoSuppression = 3,
    EchoCancellationMode_SpeakerphoneEchoSuppression = 4,
    EchoCancellationMode_LoudEarpieceEchoSuppression = 5,
    EchoCancellationMode_EarpieceEchoSuppression = 6,
    EchoCancellationMode_NativeAEC = 7;

    /**
     * Values 0 to 6 accepted for SetNoiseSuppressionMode.mode. A wire value of 7 or above is read,
     * discarded, and leaves the field unchanged.
     */
    int NoiseSuppressionMode_None = 0,
    NoiseSuppressionMode_Low = 1,
    NoiseSuppressionMode_Moderate = 2,
    NoiseSuppressionMode_High = 3,
    NoiseSuppressionMode_VeryHigh = 4,
    NoiseSuppressionMode_NativeNS = 5,
    NoiseSuppressionMode_RtxNs = 6;

    /**
     * Values 0 to 7 accepted for SystemAudioServiceErrorEvent.errorLevel. Only these are assigned
     * when parsing, and every other number is dropped without error.
     */
    int SystemAudioServiceErrorLevel_None = 0,
    SystemAudioServiceErrorLevel_Unrecoverable = 1,
    SystemAudioServiceErrorLevel_Error = 2,
    SystemAudioServiceErrorLevel_Warning = 3,
    SystemAudioServiceErrorLevel_Debug = 4,
    SystemAudioServiceErrorLevel_SilentRecording = 5,
    SystemAudioServiceErrorLevel_InactiveRecording = 6,
    SystemAudioServiceErrorLevel_ActiveRecording = 7;

    /**
     * Values 0 to 4 accepted for SetVadMode.mode. This is a separate, smaller set from the
     * noise-suppression and echo-cancellation ranges, although those also start at a 0 None
     * member.
     */
    int VadMode_None = 0,
    VadMode_Conventional = 1,
    VadMode_AggressiveLow = 2,
    VadMode_AggressiveMid = 3,
    VadMode_AggressiveHigh = 4;

    /**
     * Values 1 to 13 for BTButtonPressed.logical, with no zero member. BTButtonPressed.clear()
     * therefore starts logical at Power, so a cleared message already holds a value its own parser
     * accepts.
     */
    int Power = 1,
    Hook = 2,
    Talk = 3,
    VolumeUp = 4,
    VolumeDown = 5,
    Mute = 6,
    Play = 7,
    Pause = 8,
    Forward = 9,
    Rewind = 10,
    Next = 11,
    Previous = 12,
    Stop = 13;

    /**
     * Values 1 to 5 for BTButtonPressed.presstype. Inside the nested classes, Short, Long and
     * Double in case labels and assignments resolve to these int constants, because a variable
     * name in scope takes precedence over a type of the same simple name.
     */
    int Short = 1,
    Medium = 2,
    Long = 3,
    VLong = 4,
    Double = 5;

    /**
     * Command envelope in which each field is an optional sub-message, written only when non-null.
     * A caller fills the command or commands to send and leaves the rest null. Nothing here limits
     * how many are set at once: writeTo emits every non-null slot in ascending field-number order,
     * 2 to 29, which is not the order the fields are declared in below.
     */
    final class AudioApi extends MessageNano {

        /**
         * Holds the shared zero-length array handed out by emptyArray(). The field is volatile so
         * that a thread seeing it non-null also sees the fully constructed array, which the
         * double-checked initialisation depends on.
         */
        private static volatile AudioApi[] _emptyArray;
        /**
         * Command slots. Each stays null until the caller assigns it, or until mergeFrom creates
         * it on meeting its tag. The wire field number of each slot is fixed by writeTo and
         * mergeFrom, not by where it is declared here.
         */
        public SetMicMute setMicMute;
        public QueryCodecList queryCodecList;
        public StopMonitoringCaptureDeviceLevels stopMonitoringCaptureDeviceLevels;
        public SetNoiseSuppressionMode setNoiseSuppressionMode;
        public SetMicSoftwareVolume setMicSoftwareVolume;
        public SetCodecPayloadType setCodecPayloadType;
        public SetEchoCancellationMode setEchoCancellationMode;
        /**
         * The one slot whose type name differs from its field name: it carries an OpusConfig
         * message on field 29.
         */
        public OpusConfig setCodecConfigOpus;
        public StartMonitoringCaptureDeviceLevels startMonitoringCaptureDeviceLevels;
        public SetTelephoneEventPayloadType setTelephoneEventPayloadType;
        public SetCodecEnabled setCodecEnabled;
        public SetGainSettings setGainSettings;
        public SetCaptureDevice setCaptureDevice;
        public QueryDeviceList queryDeviceList;
        public StartMonitoringRenderDeviceLevels startMonitoringRenderDeviceLevels;
        public StopPlaySound stopPlaySound;
        public PlaySound playSound;
        public SetAudioDscp setAudioDscp;
        public QueryDeviceVolume queryDeviceVolume;
        public SetG729AnnexB setG729AnnexB;
        public StopMonitoringRenderDeviceLevels stopMonitoringRenderDeviceLevels;
        public SetSpeakerVolume setSpeakerVolume;
        public SetG729Rfc7261 setG729Rfc7261;
        public SetVadMode setVadMode;
        public SetMicVolume setMicVolume;
        public SetRenderDevice setRenderDevice;
        public SetCodecPriority setCodecPriority;
        public SetSpeakerMute setSpeakerMute;

        /**
         * Returns one lazily created zero-length array shared by all callers. The outer null check
         * avoids taking the lock once the array exists. The inner check, made under the
         * library-wide InternalNano.LAZY_INIT_LOCK, keeps two racing threads from both installing
         * an array.
         */
        public static AudioApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from the cleared state, so every command slot is null and the cached size is
         * marked as not yet computed.
         */
        public AudioApi() {
            clear();
        }

        /**
         * Resets every slot to null and returns this for chaining. Setting cachedSize to -1 marks
         * any size cached earlier as stale, so the next size query recomputes it instead of
         * reusing a figure that described the message before the reset.
         */
        public AudioApi clear() {
            queryDeviceList = null;
            setCaptureDevice = null;
            setRenderDevice = null;
            playSound = null;
            stopPlaySound = null;
            queryCodecList = null;
            setCodecEnabled = null;
            setMicMute = null;
            setSpeakerMute = null;
            setMicVolume = null;
            setSpeakerVolume = null;
            queryDeviceVolume = null;
            setEchoCancellationMode = null;
            setNoiseSuppressionMode = null;
            setCodecPriority = null;
            setVadMode = null;
            setGainSettings = null;
            setAudioDscp = null;
            startMonitoringCaptureDeviceLevels = null;
            stopMonitoringCaptureDeviceLevels = null;
            startMonitoringRenderDeviceLevels = null;
            stopMonitoringRenderDeviceLevels = null;
            setG729AnnexB = null;
            setCodecPayloadType = null;
            setTelephoneEventPayloadType = null;
            setMicSoftwareVolume = null;
            setG729Rfc7261 = null;
            setCodecConfigOpus = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null command as a length-delimited field in ascending field-number
         * order, and null slots produce no bytes, so an all-null AudioApi serializes to zero
         * bytes. The null tests here must match those in computeSerializedSize exactly, because
         * the length written in front of an enclosing message comes from that computation.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.queryDeviceList != null) {
                // Slot 2 holding a QueryDeviceList, which has no fields, becomes exactly two
                // bytes: tag 18 (2 times 8, plus wire type 2) and a length of 0.
                output.writeMessage(2, this.queryDeviceList);
            }
            if (this.setCaptureDevice != null) {
                output.writeMessage(3, this.setCaptureDevice);
            }
            if (this.setRenderDevice != null) {
                output.writeMessage(4, this.setRenderDevice);
            }
            if (this.playSound != null) {
                output.writeMessage(5, this.playSound);
            }
            if (this.stopPlaySound != null) {
                output.writeMessage(6, this.stopPlaySound);
            }
            if (this.queryCodecList != null) {
                output.writeMessage(7, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                output.writeMessage(8, this.setCodecEnabled);
            }
            if (this.setMicMute != null) {
                output.writeMessage(9, this.setMicMute);
            }
            if (this.setSpeakerMute != null) {
                output.writeMessage(10, this.setSpeakerMute);
            }
            if (this.setMicVolume != null) {
                output.writeMessage(11, this.setMicVolume);
            }
            if (this.setSpeakerVolume != null) {
                output.writeMessage(12, this.setSpeakerVolume);
            }
            if (this.queryDeviceVolume != null) {
                output.writeMessage(13, this.queryDeviceVolume);
            }
            if (this.setEchoCancellationMode != null) {
                output.writeMessage(14, this.setEchoCancellationMode);
            }
            if (this.setNoiseSuppressionMode != null) {
                output.writeMessage(15, this.setNoiseSuppressionMode);
            }
            if (this.setCodecPriority != null) {
                // From field 16 on, the tag value 16*8+2 = 130 no longer fits in seven bits, so it
                // takes two varint bytes on the wire. computeMessageSize counts the longer tag
                // automatically.
                output.writeMessage(16, this.setCodecPriority);
            }
            if (this.setVadMode != null) {
                output.writeMessage(17, this.setVadMode);
            }
            if (this.setGainSettings != null) {
                output.writeMessage(18, this.setGainSettings);
            }
            if (this.setAudioDscp != null) {
                output.writeMessage(19, this.setAudioDscp);
            }
            // Fields 20 to 23 are the start and stop requests for capture-level and render-level
            // monitoring. Each start/stop pair sits in adjacent field numbers but uses distinct
            // message types.
            if (this.startMonitoringCaptureDeviceLevels != null) {
                output.writeMessage(20, this.startMonitoringCaptureDeviceLevels);
            }
            if (this.stopMonitoringCaptureDeviceLevels != null) {
                output.writeMessage(21, this.stopMonitoringCaptureDeviceLevels);
            }
            if (this.startMonitoringRenderDeviceLevels != null) {
                output.writeMessage(22, this.startMonitoringRenderDeviceLevels);
            }
            if (this.stopMonitoringRenderDeviceLevels != null) {
                output.writeMessage(23, this.stopMonitoringRenderDeviceLevels);
            }
            if (this.setG729AnnexB != null) {
                output.writeMessage(24, this.setG729AnnexB);
            }
            if (this.setCodecPayloadType != null) {
                output.writeMessage(25, this.setCodecPayloadType);
            }
            if (this.setTelephoneEventPayloadType != null) {
                output.writeMessage(26, this.setTelephoneEventPayloadType);
            }
            if (this.setMicSoftwareVolume != null) {
                output.writeMessage(27, this.setMicSoftwareVolume);
            }
            if (this.setG729Rfc7261 != null) {
                output.writeMessage(28, this.setG729Rfc7261);
            }
            // The Opus configuration is written last, as field 29, even though its field is
            // declared among the first few in the class.
            if (this.setCodecConfigOpus != null) {
                output.writeMessage(29, this.setCodecConfigOpus);
            }
            // Calls the base class last, mirroring the super.computeSerializedSize() call that
            // starts the size sum, so anything the base contributes is both written and counted.
            super.writeTo(output);
        }

        /**
         * Adds, for each non-null slot, the tag bytes, the length prefix and the nested body size.
         * For example, a default OpusConfig body is 10 bytes, so slot 29 costs 2 tag bytes (234
         * needs two varint bytes) + 1 length byte + 10 = 13 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The starting value from super.computeSerializedSize() is 0 for a plain MessageNano,
            // so an AudioApi with every slot null reports size 0.
            if (this.queryDeviceList != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.queryDeviceList);
            }
            if (this.setCaptureDevice != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(3, this.setCaptureDevice);
            }
            if (this.setRenderDevice != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(4, this.setRenderDevice);
            }
            if (this.playSound != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(5, this.playSound);
            }
            if (this.stopPlaySound != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(6, this.stopPlaySound);
            }
            if (this.queryCodecList != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(7, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(8, this.setCodecEnabled);
            }
            if (this.setMicMute != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(9, this.setMicMute);
            }
            if (this.setSpeakerMute != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(10, this.setSpeakerMute);
            }
            if (this.setMicVolume != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(11, this.setMicVolume);
            }
            if (this.setSpeakerVolume != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(12, this.setSpeakerVolume);
            }
            if (this.queryDeviceVolume != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(13, this.queryDeviceVolume);
            }
            if (this.setEchoCancellationMode != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(14, this.setEchoCancellationMode);
            }
            if (this.setNoiseSuppressionMode != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(15, this.setNoiseSuppressionMode);
            }
            if (this.setCodecPriority != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(16, this.setCodecPriority);
            }
            if (this.setVadMode != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(17, this.setVadMode);
            }
            if (this.setGainSettings != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(18, this.setGainSettings);
            }
            if (this.setAudioDscp != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(19, this.setAudioDscp);
            }
            // Fieldless sub-messages such as StopMonitoringCaptureDeviceLevels still add their tag
            // and a one-byte zero length. Their presence is therefore visible on the wire even
            // though the body is empty.
            if (this.startMonitoringCaptureDeviceLevels != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(20, this.startMonitoringCaptureDeviceLevels);
            }
            if (this.stopMonitoringCaptureDeviceLevels != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(21, this.stopMonitoringCaptureDeviceLevels);
            }
            if (this.startMonitoringRenderDeviceLevels != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(22, this.startMonitoringRenderDeviceLevels);
            }
            if (this.stopMonitoringRenderDeviceLevels != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(23, this.stopMonitoringRenderDeviceLevels);
            }
            if (this.setG729AnnexB != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(24, this.setG729AnnexB);
            }
            if (this.setCodecPayloadType != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(25, this.setCodecPayloadType);
            }
            if (this.setTelephoneEventPayloadType != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(26, this.setTelephoneEventPayloadType);
            }
            if (this.setMicSoftwareVolume != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(27, this.setMicSoftwareVolume);
            }
            if (this.setG729Rfc7261 != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(28, this.setG729Rfc7261);
            }
            if (this.setCodecConfigOpus != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(29, this.setCodecConfigOpus);
            }
            return size;
        }

        /**
         * Reads tags until readTag() returns 0 at the end of input, or at the end of the enclosing
         * length limit when this message is nested, and routes each known tag to its slot. A
         * repeated tag merges into the existing sub-message instead of replacing it, so two
         * field-5 entries yield one PlaySound in which later values overwrite earlier ones.
         */
        @Override
        public AudioApi mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                // Tag 0 is what readTag reports when no bytes remain, so this case ends the loop
                // normally. It never names a real field.
                case 0:
                    return this;
                //2
                case 18:
                    // The sub-message is created on first sight, so absent commands stay null and
                    // writeTo keeps omitting them.
                    if (this.queryDeviceList == null) {
                        this.queryDeviceList = new QueryDeviceList();
                    }
                    // readMessage reads the length prefix and parses the nested body within that
                    // limit. A declared length running past the available bytes raises
                    // InvalidProtocolBufferNanoException from here.
                    input.readMessage(this.queryDeviceList);
                    continue;
                //3
                case 26:
                    // Tag 26 is field 3 (3*8+2). Each case label in this switch is a field number
                    // times 8 plus 2, the length-delimited wire type.
                    if (this.setCaptureDevice == null) {
                        this.setCaptureDevice = new SetCaptureDevice();
                    }
                    input.readMessage(this.setCaptureDevice);
                    continue;
                //4
                case 34:
                    if (this.setRenderDevice == null) {
                        this.setRenderDevice = new SetRenderDevice();
                    }
                    input.readMessage(this.setRenderDevice);
                    continue;
                //5
                case 42:
                    if (this.playSound == null) {
                        this.playSound = new PlaySound();
                    }
                    input.readMessage(this.playSound);
                    continue;
                //6
                case 50:
                    if (this.stopPlaySound == null) {
                        this.stopPlaySound = new StopPlaySound();
                    }
                    input.readMessage(this.stopPlaySound);
                    continue;
                //7
                case 58:
                    if (this.queryCodecList == null) {
                        this.queryCodecList = new QueryCodecList();
                    }
                    input.readMessage(this.queryCodecList);
                    continue;
                //8
                case 66:
                    if (this.setCodecEnabled == null) {
                        this.setCodecEnabled = new SetCodecEnabled();
                    }
                    input.readMessage(this.setCodecEnabled);
                    continue;
                //9
                case 74:
                    if (this.setMicMute == null) {
                        this.setMicMute = new SetMicMute();
                    }
                    input.readMessage(this.setMicMute);
                    continue;
                //10
                case 82:
                    if (this.setSpeakerMute == null) {
                        this.setSpeakerMute = new SetSpeakerMute();
                    }
                    input.readMessage(this.setSpeakerMute);
                    continue;
                //11
                case 90:
                    if (this.setMicVolume == null) {
                        this.setMicVolume = new SetMicVolume();
                    }
                    input.readMessage(this.setMicVolume);
                    continue;
                //12
                case 98:
                    if (this.setSpeakerVolume == null) {
                        this.setSpeakerVolume = new SetSpeakerVolume();
                    }
                    input.readMessage(this.setSpeakerVolume);
                    continue;
                //13
                case 106:
                    if (this.queryDeviceVolume == null) {
                        this.queryDeviceVolume = new QueryDeviceVolume();
                    }
                    input.readMessage(this.queryDeviceVolume);
                    continue;
                //14
                case 114:
                    if (this.setEchoCancellationMode == null) {
                        this.setEchoCancellationMode = new SetEchoCancellationMode();
                    }
                    input.readMessage(this.setEchoCancellationMode);
                    continue;
                //15
                case 122:
                    if (this.setNoiseSuppressionMode == null) {
                        this.setNoiseSuppressionMode = new SetNoiseSuppressionMode();
                    }
                    input.readMessage(this.setNoiseSuppressionMode);
                    continue;
                //16
                case 130:
                    if (this.setCodecPriority == null) {
                        this.setCodecPriority = new SetCodecPriority();
                    }
                    input.readMessage(this.setCodecPriority);
                    continue;
                //17
                case 138:
                    if (this.setVadMode == null) {
                        this.setVadMode = new SetVadMode();
                    }
                    input.readMessage(this.setVadMode);
                    continue;
                //18
                case 146:
                    if (this.setGainSettings == null) {
                        this.setGainSettings = new SetGainSettings();
                    }
                    input.readMessage(this.setGainSettings);
                    continue;
                //19
                case 154:
                    if (this.setAudioDscp == null) {
                        this.setAudioDscp = new SetAudioDscp();
                    }
                    input.readMessage(this.setAudioDscp);
                    continue;
                //20
                case 162:
                    // Tag 162 is field 20 (20*8+2). It spans two bytes on the wire, but readTag
                    // returns the decoded int, so the case label is the plain number.
                    if (this.startMonitoringCaptureDeviceLevels == null) {
                        this.startMonitoringCaptureDeviceLevels = new StartMonitoringCaptureDeviceLevels();
                    }
                    input.readMessage(this.startMonitoringCaptureDeviceLevels);
                    continue;
                //21
                case 170:
                    if (this.stopMonitoringCaptureDeviceLevels == null) {
                        this.stopMonitoringCaptureDeviceLevels = new StopMonitoringCaptureDeviceLevels();
                    }
                    input.readMessage(this.stopMonitoringCaptureDeviceLevels);
                    continue;
                //22
                case 178:
                    if (this.startMonitoringRenderDeviceLevels == null) {
                        this.startMonitoringRenderDeviceLevels = new StartMonitoringRenderDeviceLevels();
                    }
                    input.readMessage(this.startMonitoringRenderDeviceLevels);
                    continue;
                //23
                case 186:
                    if (this.stopMonitoringRenderDeviceLevels == null) {
                        this.stopMonitoringRenderDeviceLevels = new StopMonitoringRenderDeviceLevels();
                    }
                    input.readMessage(this.stopMonitoringRenderDeviceLevels);
                    continue;
                //24
                case 194:
                    if (this.setG729AnnexB == null) {
                        this.setG729AnnexB = new SetG729AnnexB();
                    }
                    input.readMessage(this.setG729AnnexB);
                    continue;
                //25
                case 202:
                    if (this.setCodecPayloadType == null) {
                        this.setCodecPayloadType = new SetCodecPayloadType();
                    }
                    input.readMessage(this.setCodecPayloadType);
                    continue;
                //26
                case 210:
                    if (this.setTelephoneEventPayloadType == null) {
                        this.setTelephoneEventPayloadType = new SetTelephoneEventPayloadType();
                    }
                    input.readMessage(this.setTelephoneEventPayloadType);
                    continue;
                //27
                case 218:
                    if (this.setMicSoftwareVolume == null) {
                        this.setMicSoftwareVolume = new SetMicSoftwareVolume();
                    }
                    input.readMessage(this.setMicSoftwareVolume);
                    continue;
                //28
                case 226:
                    if (this.setG729Rfc7261 == null) {
                        this.setG729Rfc7261 = new SetG729Rfc7261();
                    }
                    input.readMessage(this.setG729Rfc7261);
                    continue;
                //29
                case 234:
                    // A lazily created OpusConfig starts with its non-zero defaults before the
                    // nested bytes are merged in. Fields the sender omitted therefore read as
                    // complexity 5, DTX on and bitrate 64000, not as zeros.
                    if (this.setCodecConfigOpus == null) {
                        this.setCodecConfigOpus = new OpusConfig();
                    }
                    input.readMessage(this.setCodecConfigOpus);
                    continue;
                // Any other tag is skipped by parseUnknownField, including a known field number
                // sent with an unexpected wire type, such as field 2 as a varint (tag 16). The
                // call returns false only for an end-group tag; that ends this message and leaves
                // the tag for the caller to check.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance. MessageNano.mergeFrom wraps the
         * bytes in a coded input and reports malformed data as InvalidProtocolBufferNanoException.
         */
        public static AudioApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioApi(), data);
        }

        /**
         * Parses from an already positioned stream into a fresh instance. Unlike the byte-array
         * form, it returns as soon as mergeFrom stops, which can be at an end-group tag rather
         * than at the end of input.
         */
        public static AudioApi parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AudioApi().mergeFrom(input);
        }

        /**
         * Codec settings carried in AudioApi slot 29. Unlike most messages here its defaults are
         * non-zero, and writeTo always sends all four fields even when they equal those defaults,
         * so the receiver never has to supply defaults of its own.
         */
        public static final class OpusConfig extends MessageNano {

            private static volatile OpusConfig[] _emptyArray;
            public int complexity;
            public boolean enableDtx;
            public int application;
            public int bitrate;

            /**
             * Same double-checked lazy zero-length array as in AudioApi, with its own field per
             * type so each class shares exactly one empty array.
             */
            public static OpusConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OpusConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OpusConfig() {
                clear();
            }

            public OpusConfig clear() {
                // clear() restores complexity 5, application 0, DTX enabled and bitrate 64000. A
                // parse that omits a field leaves that default in place.
                complexity = 5;
                application = 0;
                enableDtx = true;
                bitrate = 64000;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Wire numbers differ from declaration order: application is field 2 and enableDtx
                // field 3, matching tags 16 and 24 in mergeFrom. Changing one side without the
                // other would swap the two values on a round trip.
                output.writeInt32(1, this.complexity);
                output.writeInt32(2, this.application);
                output.writeBool(3, this.enableDtx);
                output.writeInt32(4, this.bitrate);
                super.writeTo(output);
            }

            /**
             * Each int32 or bool costs one tag byte plus its varint. With defaults the total is 2
             * + 2 + 2 + 4 = 10 bytes, where the 4 is for bitrate 64000, which needs three varint
             * bytes because it lies between 2^14 and 2^21.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.complexity);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.application);
                size += CodedOutputByteBufferNano
                    .computeBoolSize(3, this.enableDtx);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.bitrate);
                return size;
            }

            /**
             * Tags are the field number times 8 plus wire type 0 for varints, so 8, 16, 24 and 32
             * map to fields 1 to 4. Values are stored as read with no range check, so a negative
             * bitrate or complexity is accepted.
             */
            @Override
            public OpusConfig mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.complexity = input.readInt32();
                        continue;
                    case 16:
                        this.application = input.readInt32();
                        continue;
                    case 24:
                        // readBool treats any non-zero varint as true, so a sender's 2 still
                        // enables DTX.
                        this.enableDtx = input.readBool();
                        continue;
                    case 32:
                        this.bitrate = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Byte-array entry point for a standalone OpusConfig, for when the settings travel
             * outside an AudioApi envelope.
             */
            public static OpusConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OpusConfig(), data);
            }

            public static OpusConfig parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OpusConfig().mergeFrom(input);
            }
        }

        /**
         * Command in AudioApi slot 27 pairing an on/off flag with an int level. Both fields are
         * always written, so a cleared instance still sends enabled=false and level=0 explicitly,
         * in 4 bytes.
         */
        public static final class SetMicSoftwareVolume extends MessageNano {

            private static volatile SetMicSoftwareVolume[] _emptyArray;
            public boolean enabled;
            public int level;

            public static SetMicSoftwareVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMicSoftwareVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMicSoftwareVolume() {
                clear();
            }

            /**
             * Both fields return to false and 0. Because writeTo does not skip defaults, a cleared
             * instance differs on the wire from an empty body, although both parse back to the
             * same state.
             */
            public SetMicSoftwareVolume clear() {
                enabled = false;
                level = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A boolean is a single varint byte, so this field costs two bytes with its tag
                // whatever its value.
                output.writeBool(1, this.enabled);
                output.writeInt32(2, this.level);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.enabled);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.level);
                return size;
            }

            @Override
            public SetMicSoftwareVolume mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                // level is stored without checks. Any int32 is accepted, including negatives,
                // which travel as ten-byte sign-extended varints.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.enabled = input.readBool();
                        continue;
                    case 16:
                        this.level = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetMicSoftwareVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMicSoftwareVolume(), data);
            }

            public static SetMicSoftwareVolume parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetMicSoftwareVolume().mergeFrom(input);
            }
        }

        /**
         * Single-flag command in AudioApi slot 28. Parsing an empty body leaves enabled false, the
         * same state an explicit false produces.
         */
        public static final class SetG729Rfc7261 extends MessageNano {

            private static volatile SetG729Rfc7261[] _emptyArray;
            public boolean enabled;

            public static SetG729Rfc7261[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetG729Rfc7261[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetG729Rfc7261() {
                clear();
            }

            /**
             * Only the flag and the cached-size marker need resetting, since the class holds
             * nothing else.
             */
            public SetG729Rfc7261 clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The flag is written unconditionally, so the body is always exactly two bytes:
                // tag 8 and then 0 or 1.
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.enabled);
                return size;
            }

            /**
             * Only tag 8 is recognised. A later occurrence overwrites an earlier one, so the last
             * value on the wire wins.
             */
            @Override
            public SetG729Rfc7261 mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.enabled = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetG729Rfc7261 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetG729Rfc7261(), data);
            }

            public static SetG729Rfc7261 parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetG729Rfc7261().mergeFrom(input);
            }
        }

        /**
         * Same single-flag shape as SetG729Rfc7261 but carried in AudioApi slot 24. The two are
         * separate types, so the slot a caller fills decides which field number is sent.
         */
        public static final class SetG729AnnexB extends MessageNano {

            private static volatile SetG729AnnexB[] _emptyArray;
            public boolean enabled;

            public static SetG729AnnexB[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetG729AnnexB[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetG729AnnexB() {
                clear();
            }

            /**
             * Resets to the disabled state. A freshly constructed instance is equivalent, because
             * the constructor calls this method.
             */
            public SetG729AnnexB clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.enabled);
                return size;
            }

            @Override
            public SetG729AnnexB mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Any non-zero varint reads as true here too, so only an exact 0 leaves
                        // the flag off.
                        this.enabled = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Parses a standalone body. An empty array yields a message with enabled false, since
             * the loop meets tag 0 immediately.
             */
            public static SetG729AnnexB parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetG729AnnexB(), data);
            }

            public static SetG729AnnexB parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetG729AnnexB().mergeFrom(input);
            }
        }

        /**
         * Fieldless command for AudioApi slot 23. It overrides neither writeTo nor
         * computeSerializedSize, so the base MessageNano versions write nothing and report 0, and
         * its presence in the envelope rests on the tag and a zero length.
         */
        public static final class StopMonitoringRenderDeviceLevels extends MessageNano {

            private static volatile StopMonitoringRenderDeviceLevels[] _emptyArray;

            public static StopMonitoringRenderDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopMonitoringRenderDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopMonitoringRenderDeviceLevels() {
                clear();
            }

            /**
             * There are no fields, so only the cached-size marker needs resetting.
             */
            public StopMonitoringRenderDeviceLevels clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag except the terminating 0 is unknown here and skipped. A body carrying
             * stray fields still parses into an empty command, and those fields are discarded
             * rather than kept.
             */
            @Override
            public StopMonitoringRenderDeviceLevels mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static StopMonitoringRenderDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopMonitoringRenderDeviceLevels(), data);
            }

            public static StopMonitoringRenderDeviceLevels parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new StopMonitoringRenderDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Command for AudioApi slot 22 naming a render device by id together with a resource
         * string. Both fields are always written, the string even when empty.
         */
        public static final class StartMonitoringRenderDeviceLevels extends MessageNano {

            private static volatile StartMonitoringRenderDeviceLevels[] _emptyArray;
            public String resourceUri;
            public int deviceId;

            public static StartMonitoringRenderDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartMonitoringRenderDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StartMonitoringRenderDeviceLevels() {
                clear();
            }

            /**
             * deviceId returns to 0 and resourceUri to an empty string rather than null, so a
             * cleared message always holds a string value for writeTo to encode.
             */
            public StartMonitoringRenderDeviceLevels clear() {
                deviceId = 0;
                resourceUri = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // deviceId is field 1 and resourceUri field 2, although resourceUri is declared
                // first. The tags 8 and 18 in mergeFrom follow these numbers.
                output.writeInt32(1, this.deviceId);
                output.writeString(2, this.resourceUri);
                super.writeTo(output);
            }

            /**
             * A string costs a tag byte, a varint length and its UTF-8 bytes. With defaults the
             * message is 2 bytes for deviceId 0 plus 2 for the empty string, 4 in total.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.deviceId);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.resourceUri);
                return size;
            }

            @Override
            public StartMonitoringRenderDeviceLevels mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.deviceId = input.readInt32();
                        continue;
                    // Tag 18 is field 2 with wire type 2, the length-delimited type that strings
                    // share with nested messages.
                    case 18:
                        this.resourceUri = input.readString();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Standalone entry point. The string is decoded as UTF-8 by readString while parsing.
             */
            public static StartMonitoringRenderDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartMonitoringRenderDeviceLevels(), data);
            }

            public static StartMonitoringRenderDeviceLevels parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new StartMonitoringRenderDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Fieldless counterpart in AudioApi slot 21. Like the render stop request, it serializes
         * to an empty body and carries meaning only through its slot.
         */
        public static final class StopMonitoringCaptureDeviceLevels extends MessageNano {

            private static volatile StopMonitoringCaptureDeviceLevels[] _emptyArray;

            public static StopMonitoringCaptureDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopMonitoringCaptureDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopMonitoringCaptureDeviceLevels() {
                clear();
            }

            /**
             * Resets only the cached-size marker, because there is nothing else to clear.
             */
            public StopMonitoringCaptureDeviceLevels clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips everything up to the end tag, so a non-empty body is accepted and its contents
             * are discarded.
             */
            @Override
            public StopMonitoringCaptureDeviceLevels mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static StopMonitoringCaptureDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopMonitoringCaptureDeviceLevels(), data);
            }

            public static StopMonitoringCaptureDeviceLevels parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new StopMonitoringCaptureDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Slot 20 command carrying only a device id. Unlike the render variant, it has no resource
         * string.
         */
        public static final class StartMonitoringCaptureDeviceLevels extends MessageNano {

            private static volatile StartMonitoringCaptureDeviceLevels[] _emptyArray;
            public int deviceId;

            public static StartMonitoringCaptureDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartMonitoringCaptureDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StartMonitoringCaptureDeviceLevels() {
                clear();
            }

            /**
             * Resets deviceId to 0. Since that 0 is still written, a cleared instance encodes to
             * two bytes, not zero.
             */
            public StartMonitoringCaptureDeviceLevels clear() {
                deviceId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // deviceId is written even when 0, costing two bytes, so the receiver always sees
                // field 1.
                output.writeInt32(1, this.deviceId);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.deviceId);
                return size;
            }

            @Override
            public StartMonitoringCaptureDeviceLevels mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                // Only tag 8 is recognised, and the id is kept as read. A negative id arrives as a
                // ten-byte varint and is truncated back to 32 bits by readInt32.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.deviceId = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static StartMonitoringCaptureDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartMonitoringCaptureDeviceLevels(), data);
            }

            public static StartMonitoringCaptureDeviceLevels parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new StartMonitoringCaptureDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Slot 19 command carrying a single int, mediaDscp. The value is range-checked neither
         * when written nor when read.
         */
        public static final class SetAudioDscp extends MessageNano {

            private static volatile SetAudioDscp[] _emptyArray;
            public int mediaDscp;

            public static SetAudioDscp[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetAudioDscp[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetAudioDscp() {
                clear();
            }

            public SetAudioDscp clear() {
                mediaDscp = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A value up to 127 fits in one varint byte. For example, 46 encodes as the two
                // bytes 8 and 46.
                output.writeInt32(1, this.mediaDscp);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.mediaDscp);
                return size;
            }

            @Override
            public SetAudioDscp mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                // The last field-1 value in the input wins, because each occurrence simply
                // reassigns mediaDscp.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.mediaDscp = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetAudioDscp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetAudioDscp(), data);
            }

            public static SetAudioDscp parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetAudioDscp().mergeFrom(input);
            }
        }

        /**
         * Slot 18 command that wraps a GainSettings message instead of holding fields directly.
         * settings may stay null, in which case the command body is empty.
         */
        public static final class SetGainSettings extends MessageNano {

            private static volatile SetGainSettings[] _emptyArray;
            public GainSettings settings;

            public static SetGainSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetGainSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetGainSettings() {
                clear();
            }

            /**
             * Drops any attached GainSettings object, so after clear() the command encodes to zero
             * bytes.
             */
            public SetGainSettings clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The nested settings are written only when present. An empty SetGainSettings
                // still marks the command in AudioApi, with a zero-length body.
                if (this.settings != null) {
                    output.writeMessage(1, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // With settings holding an empty GainSettings, the size is 1 tag byte + 1 length
                // byte + 0 = 2. A GainSettings holding only a default rxConfig adds 15 bytes
                // inside.
                int size = super.computeSerializedSize();
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.settings);
                }
                return size;
            }

            @Override
            public SetGainSettings mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 10:
                        // Tag 10 is field 1, length-delimited. An existing nested object is
                        // reused, so repeated occurrences merge into one GainSettings instead of
                        // replacing it.
                        if (this.settings == null) {
                            // A newly created GainSettings has all three sub-configs null. Only
                            // the ones present in the nested bytes get created by its own
                            // mergeFrom.
                            this.settings = new GainSettings();
                        }
                        input.readMessage(this.settings);
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetGainSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetGainSettings(), data);
            }

            public static SetGainSettings parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetGainSettings().mergeFrom(input);
            }
        }

        /**
         * Slot 17 command pairing a device role with a VAD mode. Both ints are always written, and
         * on reading both are checked against this interface's constants.
         */
        public static final class SetVadMode extends MessageNano {

            private static volatile SetVadMode[] _emptyArray;
            public int role;
            public int mode;

            public static SetVadMode[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetVadMode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetVadMode() {
                clear();
            }

            /**
             * Both fields return to 0, which is the None member of both the role and the VAD-mode
             * sets, so a cleared message passes its own parser's checks.
             */
            public SetVadMode clear() {
                role = 0;
                mode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Values are written as stored, without the checks mergeFrom applies. A role of 9
                // set by a caller therefore goes onto the wire, and this class's own parser would
                // ignore it.
                output.writeInt32(1, this.role);
                output.writeInt32(2, this.mode);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Both fields are plain int32s, so with defaults the body is 4 bytes.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.role);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mode);
                return size;
            }

            @Override
            public SetVadMode mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Unknown role numbers fall through the inner switch without assignment,
                        // so role keeps its prior value, and the continue below moves on to the
                        // next tag either way. For example, role 9 read into a cleared message
                        // leaves role at 0.
                        int roleValue = input.readInt32();
                        switch (roleValue) {
                        case AudioDeviceRole_None:
                        case AudioDeviceRole_Headset:
                        case AudioDeviceRole_SpeakerPhone:
                        case AudioDeviceRole_Ringing:
                        case AudioDeviceRole_Bluetooth:
                            this.role = roleValue;
                            break;
                        }
                        continue;
                    case 16:
                        // mode accepts 0 to 4 only. A value such as 5 is dropped the same way,
                        // leaving mode unchanged.
                        int modeValue = input.readInt32();
                        switch (modeValue) {
                        case VadMode_None:
                        case VadMode_Conventional:
                        case VadMode_AggressiveLow:
                        case VadMode_AggressiveMid:
                        case VadMode_AggressiveHigh:
                            this.mode = modeValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Byte-array entry point. Out-of-range enum values inside the array do not cause an
             * exception; they just leave the defaults in place.
             */
            public static SetVadMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVadMode(), data);
            }

            public static SetVadMode parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetVadMode().mergeFrom(input);
            }
        }

        /**
         * Slot 15 command with the same role/mode layout as SetVadMode, but mode is validated
         * against the NoiseSuppressionMode constants 0 to 6.
         */
        public static final class SetNoiseSuppressionMode extends MessageNano {

            private static volatile SetNoiseSuppressionMode[] _emptyArray;
            public int role;
            public int mode;

            public static SetNoiseSuppressionMode[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetNoiseSuppressionMode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetNoiseSuppressionMode() {
                clear();
            }

            /**
             * Both fields return to 0, the None member of both sets.
             */
            public SetNoiseSuppressionMode clear() {
                role = 0;
                mode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Role goes in field 1 and mode in field 2, the same numbering SetVadMode and
                // SetEchoCancellationMode use. Only the accepted mode set differs between the
                // three.
                output.writeInt32(1, this.role);
                output.writeInt32(2, this.mode);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.role);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mode);
                return size;
            }

            @Override
            public SetNoiseSuppressionMode mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Roles are filtered through the same five-value set used by every role
                        // field in this interface.
                        int roleValue = input.readInt32();
                        switch (roleValue) {
                        case AudioDeviceRole_None:
                        case AudioDeviceRole_Headset:
                        case AudioDeviceRole_SpeakerPhone:
                        case AudioDeviceRole_Ringing:
                        case AudioDeviceRole_Bluetooth:
                            this.role = roleValue;
                            break;
                        }
                        continue;
                    case 16:
                        // The accepted set here is 0 to 6. Wire value 6 is kept, while 7 is
                        // ignored and mode stays at its previous value.
                        int modeValue = input.readInt32();
                        switch (modeValue) {
                        case NoiseSuppressionMode_None:
                        case NoiseSuppressionMode_Low:
                        case NoiseSuppressionMode_Moderate:
                        case NoiseSuppressionMode_High:
                        case NoiseSuppressionMode_VeryHigh:
                        case NoiseSuppressionMode_NativeNS:
                        case NoiseSuppressionMode_RtxNs:
                            this.mode = modeValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetNoiseSuppressionMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetNoiseSuppressionMode(), data);
            }

            public static SetNoiseSuppressionMode parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetNoiseSuppressionMode().mergeFrom(input);
            }
        }

        /**
         * Slot 14 command in which mode is checked against the eight EchoCancellationMode
         * constants, 0 to 7.
         */
        public static final class SetEchoCancellationMode extends MessageNano {

            private static volatile SetEchoCancellationMode[] _emptyArray;
            public int role;
            public int mode;

            public static SetEchoCancellationMode[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetEchoCancellationMode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetEchoCancellationMode() {
                clear();
            }

            /**
             * Both fields return to 0, the None member of the role set and of the
             * echo-cancellation set.
             */
            public SetEchoCancellationMode clear() {
                role = 0;
                mode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Nothing restricts the values written. A mode of 8 would be sent, then discarded
                // by this class's own mergeFrom.
                output.writeInt32(1, this.role);
                output.writeInt32(2, this.mode);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.role);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mode);
                return size;
            }

            @Override
            public SetEchoCancellationMode mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Role filtering is identical to the other role fields. Unknown numbers
                        // leave role unchanged.
                        int roleValue = input.readInt32();
                        switch (roleValue) {
                        case AudioDeviceRole_None:
                        case AudioDeviceRole_Headset:
                        case AudioDeviceRole_SpeakerPhone:
                        case AudioDeviceRole_Ringing:
                        case AudioDeviceRole_Bluetooth:
                            this.role = roleValue;
                            break;
                        }
                        continue;
                    case 16:
                        // All eight constants 0 to 7 are listed, so any number outside that range,
                        // including a negative, is skipped.
                        int modeValue = input.readInt32();
                        switch (modeValue) {
                        case EchoCancellationMode_None:
                        case EchoCancellationMode_AggressiveEchoCancellation:
                        case EchoCancellationMode_DefaultEchoCancellation:
                        case EchoCancellationMode_LoudSpeakerphoneEchoSuppression:
                        case EchoCancellationMode_SpeakerphoneEchoSuppression:
                        case EchoCancellationMode_LoudEarpieceEchoSuppression:
                        case EchoCancellationMode_EarpieceEchoSuppression:
                        case EchoCancellationMode_NativeAEC:
                            this.mode = modeValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetEchoCancellationMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetEchoCancellationMode(), data);
            }

            public static SetEchoCancellationMode parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetEchoCancellationMode().mergeFrom(input);
            }
        }

        /**
         * Fieldless request for AudioApi slot 13. Setting the slot to any non-null instance is the
         * whole request, written as tag 106 (13*8+2) followed by length 0.
         */
        public static final class QueryDeviceVolume extends MessageNano {

            private static volatile QueryDeviceVolume[] _emptyArray;

            public static QueryDeviceVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new QueryDeviceVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public QueryDeviceVolume() {
                clear();
            }

            /**
             * Resets only the cached-size marker, because there is nothing else to clear.
             */
            public QueryDeviceVolume clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public QueryDeviceVolume mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                // Any fields in the body are skipped and lost. Only the presence of the request
                // matters to this class.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static QueryDeviceVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryDeviceVolume(), data);
            }

            public static QueryDeviceVolume parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new QueryDeviceVolume().mergeFrom(input);
            }
        }

        /**
         * Slot 12 command with a single int level that is not checked.
         */
        public static final class SetSpeakerVolume extends MessageNano {

            private static volatile SetSpeakerVolume[] _emptyArray;
            public int level;

            public static SetSpeakerVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetSpeakerVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetSpeakerVolume() {
                clear();
            }

            /**
             * Resets level to 0. That 0 is still sent by writeTo, so the body is never empty.
             */
            public SetSpeakerVolume clear() {
                level = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // level is written even when 0, so a 0 on the wire always comes from an explicit
                // field, never from omission.
                output.writeInt32(1, this.level);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A level of 300, for example, needs two varint bytes because it exceeds 127, so
                // the body becomes 3 bytes.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.level);
                return size;
            }

            @Override
            public SetSpeakerVolume mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Each field-1 occurrence reassigns level, so the last one read is kept.
                        this.level = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetSpeakerVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSpeakerVolume(), data);
            }

            public static SetSpeakerVolume parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetSpeakerVolume().mergeFrom(input);
            }
        }

        /**
         * Slot 11 command with the same single-level layout as SetSpeakerVolume. The two differ
         * only in their slot within AudioApi.
         */
        public static final class SetMicVolume extends MessageNano {

            private static volatile SetMicVolume[] _emptyArray;
            public int level;

            public static SetMicVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMicVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMicVolume() {
                clear();
            }

            public SetMicVolume clear() {
                level = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Always written, like the speaker level. With level 0 the body is the two bytes 8
                // and 0.
                output.writeInt32(1, this.level);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.level);
                return size;
            }

            @Override
            public SetMicVolume mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Stored as read. Negative levels are not rejected.
                        this.level = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetMicVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMicVolume(), data);
            }

            public static SetMicVolume parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetMicVolume().mergeFrom(input);
            }
        }

        /**
         * Slot 10 command carrying one flag. Its body is always two bytes, since the flag is
         * written even when false.
         */
        public static final class SetSpeakerMute extends MessageNano {

            private static volatile SetSpeakerMute[] _emptyArray;
            public boolean enabled;

            public static SetSpeakerMute[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetSpeakerMute[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetSpeakerMute() {
                clear();
            }

            public SetSpeakerMute clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Unconditional write: false is sent as varint 0, not left out.
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.enabled);
                return size;
            }

            @Override
            public SetSpeakerMute mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Any non-zero varint counts as true.
                        this.enabled = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetSpeakerMute parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSpeakerMute(), data);
            }

            public static SetSpeakerMute parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetSpeakerMute().mergeFrom(input);
            }
        }

        /**
         * Slot 9 command carrying one flag, laid out like SetSpeakerMute.
         */
        public static final class SetMicMute extends MessageNano {

            private static volatile SetMicMute[] _emptyArray;
            public boolean enabled;

            public static SetMicMute[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMicMute[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMicMute() {
                clear();
            }

            public SetMicMute clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Unconditional write of the flag as field 1.
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.enabled);
                return size;
            }

            @Override
            public SetMicMute mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // readBool maps a 0 varint to false and anything else to true.
                        this.enabled = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetMicMute parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMicMute(), data);
            }

            public static SetMicMute parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetMicMute().mergeFrom(input);
            }
        }

        /**
         * Slot 26 command carrying one int, payloadType, stored and sent without checks.
         */
        public static final class SetTelephoneEventPayloadType extends MessageNano {

            private static volatile SetTelephoneEventPayloadType[] _emptyArray;
            public int payloadType;

            public static SetTelephoneEventPayloadType[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetTelephoneEventPayloadType[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetTelephoneEventPayloadType() {
                clear();
            }

            public SetTelephoneEventPayloadType clear() {
                payloadType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A payload type below 128 takes one varint byte, so the body is two bytes.
                output.writeInt32(1, this.payloadType);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.payloadType);
                return size;
            }

            @Override
            public SetTelephoneEventPayloadType mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Stored as read, so any int32 is accepted.
                        this.payloadType = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetTelephoneEventPayloadType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetTelephoneEventPayloadType(), data);
            }

            public static SetTelephoneEventPayloadType parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetTelephoneEventPayloadType().mergeFrom(input);
            }
        }

        /**
         * Slot 25 command binding a codec id to a payload type. Both ints are always written and
         * are read back without checks.
         */
        public static final class SetCodecPayloadType extends MessageNano {

            private static volatile SetCodecPayloadType[] _emptyArray;
            public int codecId;
            public int payloadType;

            public static SetCodecPayloadType[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecPayloadType[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecPayloadType() {
                clear();
            }

            public SetCodecPayloadType clear() {
                codecId = 0;
                payloadType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // codecId is field 1 and payloadType field 2, matching tags 8 and 16 in mergeFrom.
                // With both at 0, the body is 4 bytes.
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.payloadType);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.codecId);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.payloadType);
                return size;
            }

            @Override
            public SetCodecPayloadType mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // The two fields are independent on the wire. If only tag 16 arrives,
                        // codecId keeps its cleared value 0.
                        this.codecId = input.readInt32();
                        continue;
                    case 16:
                        this.payloadType = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetCodecPayloadType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecPayloadType(), data);
            }

            public static SetCodecPayloadType parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetCodecPayloadType().mergeFrom(input);
            }
        }

        /**
         * Slot 16 command binding a codec id to a priority value, both plain int32s.
         */
        public static final class SetCodecPriority extends MessageNano {

            private static volatile SetCodecPriority[] _emptyArray;
            public int codecId;
            public int priority;

            public static SetCodecPriority[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecPriority[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecPriority() {
                clear();
            }

            public SetCodecPriority clear() {
                codecId = 0;
                priority = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Same two-int layout as SetCodecPayloadType: codecId first, then priority as
                // field 2.
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.priority);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.codecId);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.priority);
                return size;
            }

            @Override
            public SetCodecPriority mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.codecId = input.readInt32();
                        continue;
                    case 16:
                        // priority is stored unchecked. Negative priorities travel as ten-byte
                        // varints and are read back intact.
                        this.priority = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetCodecPriority parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecPriority(), data);
            }

            public static SetCodecPriority parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetCodecPriority().mergeFrom(input);
            }
        }

        /**
         * Slot 8 command pairing a codec id with a flag. Field 2 is a bool here, so tag 16 is read
         * through readBool rather than readInt32.
         */
        public static final class SetCodecEnabled extends MessageNano {

            private static volatile SetCodecEnabled[] _emptyArray;
            public int codecId;
            public boolean enabled;

            public static SetCodecEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecEnabled() {
                clear();
            }

            public SetCodecEnabled clear() {
                codecId = 0;
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // codecId is an int32 and enabled a bool, each costing two bytes at default
                // values, 4 in total.
                output.writeInt32(1, this.codecId);
                output.writeBool(2, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.codecId);
                size += CodedOutputByteBufferNano
                    .computeBoolSize(2, this.enabled);
                return size;
            }

            @Override
            public SetCodecEnabled mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.codecId = input.readInt32();
                        continue;
                    case 16:
                        // A sender's non-zero varint for field 2 turns the codec flag on.
                        this.enabled = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetCodecEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecEnabled(), data);
            }

            public static SetCodecEnabled parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetCodecEnabled().mergeFrom(input);
            }
        }

        /**
         * Fieldless request in AudioApi slot 7. Like the other query messages, it carries meaning
         * only through its slot.
         */
        public static final class QueryCodecList extends MessageNano {

            private static volatile QueryCodecList[] _emptyArray;

            public static QueryCodecList[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new QueryCodecList[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public QueryCodecList() {
                clear();
            }

            public QueryCodecList clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public QueryCodecList mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                // Skips any fields, so it parses to the same empty state whatever the body holds.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static QueryCodecList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryCodecList(), data);
            }

            public static QueryCodecList parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new QueryCodecList().mergeFrom(input);
            }
        }

        /**
         * Slot 6 command carrying the sound handle to stop.
         */
        public static final class StopPlaySound extends MessageNano {

            private static volatile StopPlaySound[] _emptyArray;
            public int soundHandle;

            public static StopPlaySound[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopPlaySound[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopPlaySound() {
                clear();
            }

            public StopPlaySound clear() {
                soundHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The handle is written even when 0, so the body is always at least two bytes.
                output.writeInt32(1, this.soundHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.soundHandle);
                return size;
            }

            @Override
            public StopPlaySound mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // The handle is taken as read, with no check that it matches any earlier
                        // PlaySound.
                        this.soundHandle = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static StopPlaySound parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopPlaySound(), data);
            }

            public static StopPlaySound parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new StopPlaySound().mergeFrom(input);
            }
        }

        /**
         * Slot 5 command. role is field 1 and is validated on read, resourceUri is field 2, repeat
         * field 3, and audioUsage field 4. audioUsage is the only scalar in the document that is
         * left off the wire when it equals 0.
         */
        public static final class PlaySound extends MessageNano {

            private static volatile PlaySound[] _emptyArray;
            public String resourceUri;
            public int role;
            public boolean repeat;
            public int audioUsage;

            public static PlaySound[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaySound[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PlaySound() {
                clear();
            }

            /**
             * Cleared values are role 0, empty resourceUri, repeat false and audioUsage 0. The
             * last is the value writeTo treats as absent.
             */
            public PlaySound clear() {
                role = 0;
                resourceUri = "";
                repeat = false;
                audioUsage = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Role, string and flag are always written. With defaults they take 2 + 2 + 2 = 6
                // bytes.
                output.writeInt32(1, this.role);
                output.writeString(2, this.resourceUri);
                output.writeBool(3, this.repeat);
                // Skipped when 0, so a default PlaySound has no field 4. The matching test in
                // computeSerializedSize keeps the declared length equal to what is written.
                if (this.audioUsage != 0) {
                    output.writeInt32(4, this.audioUsage);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.role);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.resourceUri);
                size += CodedOutputByteBufferNano
                    .computeBoolSize(3, this.repeat);
                // With audioUsage 1 the size grows from 6 to 8 bytes: one tag byte and one varint
                // byte.
                if (this.audioUsage != 0) {
                    size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.audioUsage);
                }
                return size;
            }

            @Override
            public PlaySound mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Role filtering as elsewhere. An unknown role number leaves role
                        // unchanged.
                        int roleValue = input.readInt32();
                        switch (roleValue) {
                        case AudioDeviceRole_None:
                        case AudioDeviceRole_Headset:
                        case AudioDeviceRole_SpeakerPhone:
                        case AudioDeviceRole_Ringing:
                        case AudioDeviceRole_Bluetooth:
                            this.role = roleValue;
                            break;
                        }
                        continue;
                    case 18:
                        // readString decodes the length-prefixed bytes as UTF-8 and replaces any
                        // earlier value.
                        this.resourceUri = input.readString();
                        continue;
                    case 24:
                        this.repeat = input.readBool();
                        continue;
                    case 32:
                        // audioUsage is stored unchecked. Reading an explicit 0 and reading
                        // nothing leave the same state, which is consistent with writeTo omitting
                        // 0.
                        this.audioUsage = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static PlaySound parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySound(), data);
            }

            public static PlaySound parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new PlaySound().mergeFrom(input);
            }
        }

        /**
         * Slot 4 command naming a device id and a role. The role is filtered against the
         * AudioDeviceRole values when read, while deviceId is taken as is.
         */
        public static final class SetRenderDevice extends MessageNano {

            private static volatile SetRenderDevice[] _emptyArray;
            public int deviceId;
            public int role;

            public static SetRenderDevice[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRenderDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetRenderDevice() {
                clear();
            }

            public SetRenderDevice clear() {
                deviceId = 0;
                role = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // deviceId is field 1 and role field 2, both always written, 4 bytes at default
                // values.
                output.writeInt32(1, this.deviceId);
                output.writeInt32(2, this.role);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.deviceId);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.role);
                return size;
            }

            @Override
            public SetRenderDevice mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.deviceId = input.readInt32();
                        continue;
                    case 16:
                        // Tag 16 is field 2. Here the role is the second field, unlike PlaySound,
                        // where role is field 1.
                        int roleValue = input.readInt32();
                        switch (roleValue) {
                        case AudioDeviceRole_None:
                        case AudioDeviceRole_Headset:
                        case AudioDeviceRole_SpeakerPhone:
                        case AudioDeviceRole_Ringing:
                        case AudioDeviceRole_Bluetooth:
                            this.role = roleValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetRenderDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRenderDevice(), data);
            }

            public static SetRenderDevice parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetRenderDevice().mergeFrom(input);
            }
        }

        /**
         * Slot 3 command with the same layout as SetRenderDevice: device id at field 1, filtered
         * role at field 2.
         */
        public static final class SetCaptureDevice extends MessageNano {

            private static volatile SetCaptureDevice[] _emptyArray;
            public int deviceId;
            public int role;

            public static SetCaptureDevice[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCaptureDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCaptureDevice() {
                clear();
            }

            public SetCaptureDevice clear() {
                deviceId = 0;
                role = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Both ints are always written.
                output.writeInt32(1, this.deviceId);
                output.writeInt32(2, this.role);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.deviceId);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.role);
                return size;
            }

            @Override
            public SetCaptureDevice mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.deviceId = input.readInt32();
                        continue;
                    case 16:
                        // The role is accepted only from the five AudioDeviceRole constants. Other
                        // numbers are dropped.
                        int roleValue = input.readInt32();
                        switch (roleValue) {
                        case AudioDeviceRole_None:
                        case AudioDeviceRole_Headset:
                        case AudioDeviceRole_SpeakerPhone:
                        case AudioDeviceRole_Ringing:
                        case AudioDeviceRole_Bluetooth:
                            this.role = roleValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SetCaptureDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCaptureDevice(), data);
            }

            public static SetCaptureDevice parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetCaptureDevice().mergeFrom(input);
            }
        }

        /**
         * Fieldless request in AudioApi slot 2, the lowest-numbered slot and the first one writeTo
         * emits.
         */
        public static final class QueryDeviceList extends MessageNano {

            private static volatile QueryDeviceList[] _emptyArray;

            public static QueryDeviceList[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new QueryDeviceList[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public QueryDeviceList() {
                clear();
            }

            public QueryDeviceList clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public QueryDeviceList mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                // Any content is skipped, so only the presence of the request carries meaning.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static QueryDeviceList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryDeviceList(), data);
            }

            public static QueryDeviceList parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new QueryDeviceList().mergeFrom(input);
            }
        }
    }

    /**
     * Gain payload carried by SetGainSettings: a GainConfig at field 1 (rxConfig), another at
     * field 2 (txConfig) and a SpeakerGainConfig at field 3, each optional and written only when
     * non-null. The class also declares the GainMode constants that GainConfig's parser accepts.
     */
    final class GainSettings extends MessageNano {

        /**
         * Accepted values 0 to 3 for GainConfig.mode. GainConfig.clear() starts mode at 1,
         * GainMode_Adaptive, not at None.
         */
        public static final int GainMode_None = 0,
        GainMode_Adaptive = 1,
        GainMode_NativeAGC = 2,
        GainMode_Fixed = 3;
        private static volatile GainSettings[] _emptyArray;
        public GainConfig rxConfig;
        public GainConfig txConfig;
        public SpeakerGainConfig spkConfig;

        public static GainSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GainSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GainSettings() {
            clear();
        }

        /**
         * Nulls all three sub-configs. Because the sub-messages carry non-zero defaults, leaving
         * one null, which omits it, differs on the wire from assigning a fresh instance, which
         * sends those defaults.
         */
        public GainSettings clear() {
            rxConfig = null;
            txConfig = null;
            spkConfig = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each present sub-config is written as a length-delimited field, and an absent one
            // contributes no bytes.
            if (this.rxConfig != null) {
                output.writeMessage(1, this.rxConfig);
            }
            if (this.txConfig != null) {
                output.writeMessage(2, this.txConfig);
            }
            if (this.spkConfig != null) {
                output.writeMessage(3, this.spkConfig);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // A GainSettings holding just a default rxConfig measures 1 tag byte + 1 length byte +
            // 13 body bytes = 15.
            int size = super.computeSerializedSize();
            if (this.rxConfig != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(1, this.rxConfig);
            }
            if (this.txConfig != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.txConfig);
            }
            if (this.spkConfig != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(3, this.spkConfig);
            }
            return size;
        }

        @Override
        public GainSettings mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                //1
                case 10:
                    // The same GainConfig type serves fields 1 and 2. Only the tag, 10 or 18,
                    // decides whether the bytes land in rxConfig or txConfig.
                    if (this.rxConfig == null) {
                        // A new GainConfig starts at mode 1, target -3 and gain 9 before merging,
                        // so any field absent from the nested bytes keeps those values.
                        this.rxConfig = new GainConfig();
                    }
                    input.readMessage(this.rxConfig);
                    continue;
                case 18:
                    if (this.txConfig == null) {
                        this.txConfig = new GainConfig();
                    }
                    input.readMessage(this.txConfig);
                    continue;
                case 26:
                    // Tag 26 is field 3, and a fresh SpeakerGainConfig starts with enabled true
                    // and scale 1.0.
                    if (this.spkConfig == null) {
                        this.spkConfig = new SpeakerGainConfig();
                    }
                    input.readMessage(this.spkConfig);
                    continue;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }

        public static GainSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GainSettings(), data);
        }

        public static GainSettings parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new GainSettings().mergeFrom(input);
        }

        /**
         * Speaker-side setting of a flag and a float scale. Cleared instances hold enabled true
         * and scale 1.0, and both fields are always written.
         */
        public static final class SpeakerGainConfig extends MessageNano {

            private static volatile SpeakerGainConfig[] _emptyArray;
            public boolean enabled;
            public float scale;

            public static SpeakerGainConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SpeakerGainConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SpeakerGainConfig() {
                clear();
            }

            /**
             * These defaults are not zeros. An omitted scale therefore reads as 1.0, while an
             * explicit 0.0 on the wire yields 0.0.
             */
            public SpeakerGainConfig clear() {
                enabled = true;
                scale = 1.0F;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                // A float is written as four little-endian bytes with wire type 5, so this field
                // always costs 5 bytes and the whole default body 2 + 5 = 7.
                output.writeFloat(2, this.scale);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.enabled);
                size += CodedOutputByteBufferNano
                    .computeFloatSize(2, this.scale);
                return size;
            }

            @Override
            public SpeakerGainConfig mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        this.enabled = input.readBool();
                        continue;
                    // Tag 21 is field 2 with wire type 5 (2*8+5), the fixed 32-bit type used for
                    // floats. A scale sent as a varint would arrive as tag 16 and be skipped as
                    // unknown.
                    case 21:
                        this.scale = input.readFloat();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SpeakerGainConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SpeakerGainConfig(), data);
            }

            public static SpeakerGainConfig parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SpeakerGainConfig().mergeFrom(input);
            }
        }

        /**
         * Per-direction gain configuration used for both rxConfig and txConfig: a mode checked
         * against the GainMode constants, plus two dB values stored as plain int32s.
         */
        public static final class GainConfig extends MessageNano {

            private static volatile GainConfig[] _emptyArray;
            public int mode;
            public int targetLeveldB;
            public int compressionGaindB;

            public static GainConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GainConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GainConfig() {
                clear();
            }

            /**
             * Defaults are mode 1 (GainMode_Adaptive), targetLeveldB -3 and compressionGaindB 9.
             */
            public GainConfig clear() {
                mode = 1;
                // targetLeveldB defaults to a negative number. As an int32 varint, a negative
                // value is sign-extended to ten bytes, so this field alone costs 11 bytes with its
                // tag.
                targetLeveldB = -3;
                compressionGaindB = 9;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Mode is written as stored, without the filtering mergeFrom applies.
                output.writeInt32(1, this.mode);
                output.writeInt32(2, this.targetLeveldB);
                output.writeInt32(3, this.compressionGaindB);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // With defaults: mode 1 takes 2 bytes, targetLeveldB -3 takes 11 and
                // compressionGaindB 9 takes 2, 15 in total.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.mode);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.targetLeveldB);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.compressionGaindB);
                return size;
            }

            @Override
            public GainConfig mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Mode values outside 0 to 3 are ignored and the default survives. For
                        // example, wire value 4 leaves mode at GainMode_Adaptive.
                        int modeValue = input.readInt32();
                        switch (modeValue) {
                        case GainSettings.GainMode_None:
                        case GainSettings.GainMode_Adaptive:
                        case GainSettings.GainMode_NativeAGC:
                        case GainSettings.GainMode_Fixed:
                            this.mode = modeValue;
                            break;
                        }
                        continue;
                    case 16:
                        // dB values are not range-checked. Negatives arrive as ten-byte varints,
                        // and readInt32 keeps their low 32 bits, which restores the original
                        // value.
                        this.targetLeveldB = input.readInt32();
                        continue;
                    case 24:
                        this.compressionGaindB = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Byte-array entry point. An empty array yields the defaults from clear(), not zeros.
             */
            public static GainConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GainConfig(), data);
            }

            public static GainConfig parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new GainConfig().mergeFrom(input);
            }
        }
    }

    /**
     * Describes one codec and is the element type of AudioCodecListUpdatedEvent.codecInfo. All
     * eight fields are always written, so an element at default values costs 16 bytes: seven
     * 2-byte int32 and bool fields plus 2 bytes for the empty codecName.
     */
    final class AudioCodecInfo extends MessageNano {

        private static volatile AudioCodecInfo[] _emptyArray;
        public int id;
        public String codecName;
        public boolean enabled;
        public int samplingRate;
        public int minBandwidth;
        public int maxBandwidth;
        public int priority;
        public int payloadType;

        public static AudioCodecInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioCodecInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioCodecInfo() {
            clear();
        }

        /**
         * Every field returns to 0, false or an empty string. Unlike AudioDeviceInfo, nothing here
         * starts at a non-zero default.
         */
        public AudioCodecInfo clear() {
            id = 0;
            codecName = "";
            enabled = false;
            samplingRate = 0;
            minBandwidth = 0;
            maxBandwidth = 0;
            priority = 0;
            payloadType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field numbers follow declaration order, 1 to 8, which the tags 8 through 64 in
            // mergeFrom mirror in steps of 8.
            output.writeInt32(1, this.id);
            output.writeString(2, this.codecName);
            output.writeBool(3, this.enabled);
            output.writeInt32(4, this.samplingRate);
            output.writeInt32(5, this.minBandwidth);
            output.writeInt32(6, this.maxBandwidth);
            output.writeInt32(7, this.priority);
            output.writeInt32(8, this.payloadType);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Any bandwidth or sampling rate of 128 or more needs extra varint bytes. For example,
            // samplingRate 48000 takes 3 bytes plus its tag.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                .computeInt32Size(1, this.id);
            size += CodedOutputByteBufferNano
                .computeStringSize(2, this.codecName);
            size += CodedOutputByteBufferNano
                .computeBoolSize(3, this.enabled);
            size += CodedOutputByteBufferNano
                .computeInt32Size(4, this.samplingRate);
            size += CodedOutputByteBufferNano
                .computeInt32Size(5, this.minBandwidth);
            size += CodedOutputByteBufferNano
                .computeInt32Size(6, this.maxBandwidth);
            size += CodedOutputByteBufferNano
                .computeInt32Size(7, this.priority);
            size += CodedOutputByteBufferNano
                .computeInt32Size(8, this.payloadType);
            return size;
        }

        @Override
        public AudioCodecInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                //1
                case 8:
                    // This class does no enum filtering: every field is stored as read.
                    this.id = input.readInt32();
                    continue;
                case 18:
                    this.codecName = input.readString();
                    continue;
                case 24:
                    this.enabled = input.readBool();
                    continue;
                case 32:
                    this.samplingRate = input.readInt32();
                    continue;
                case 40:
                    this.minBandwidth = input.readInt32();
                    continue;
                case 48:
                    this.maxBandwidth = input.readInt32();
                    continue;
                case 56:
                    this.priority = input.readInt32();
                    continue;
                case 64:
                    this.payloadType = input.readInt32();
                    continue;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }

        /**
         * Standalone entry point. Within the codec-list event, elements are parsed through
         * readMessage instead.
         */
        public static AudioCodecInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioCodecInfo(), data);
        }

        public static AudioCodecInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AudioCodecInfo().mergeFrom(input);
        }
    }

    /**
     * Describes one audio device and is the element type of
     * AudioDeviceListUpdatedEvent.deviceInfo. role and deviceType are filtered when read, the
     * other five fields are stored as read, and all seven are always written.
     */
    final class AudioDeviceInfo extends MessageNano {

        private static volatile AudioDeviceInfo[] _emptyArray;
        public int id;
        public String friendlyName;
        public int role;
        public int deviceType;
        public boolean defaultSystemDevice;
        public boolean defaultSystemCommDevice;
        public boolean inadvisable;

        public static AudioDeviceInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioDeviceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioDeviceInfo() {
            clear();
        }

        public AudioDeviceInfo clear() {
            id = 0;
            friendlyName = "";
            role = 0;
            // deviceType starts at 1 (MediaDeviceType_Capture) because the MediaDeviceType
            // constants have no zero member, so a cleared device holds a value its own parser
            // would accept.
            deviceType = 1;
            defaultSystemDevice = false;
            defaultSystemCommDevice = false;
            inadvisable = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // At default values the body is 14 bytes: id 2, empty name 2, role 2, deviceType 2,
            // and three flags of 2 each.
            output.writeInt32(1, this.id);
            output.writeString(2, this.friendlyName);
            output.writeInt32(3, this.role);
            output.writeInt32(4, this.deviceType);
            output.writeBool(5, this.defaultSystemDevice);
            output.writeBool(6, this.defaultSystemCommDevice);
            output.writeBool(7, this.inadvisable);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                .computeInt32Size(1, this.id);
            size += CodedOutputByteBufferNano
                .computeStringSize(2, this.friendlyName);
            size += CodedOutputByteBufferNano
                .computeInt32Size(3, this.role);
            size += CodedOutputByteBufferNano
                .computeInt32Size(4, this.deviceType);
            size += CodedOutputByteBufferNano
                .computeBoolSize(5, this.defaultSystemDevice);
            size += CodedOutputByteBufferNano
                .computeBoolSize(6, this.defaultSystemCommDevice);
            size += CodedOutputByteBufferNano
                .computeBoolSize(7, this.inadvisable);
            return size;
        }

        @Override
        public AudioDeviceInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                //1
                case 8:
                    this.id = input.readInt32();
                    continue;
                case 18:
                    this.friendlyName = input.readString();
                    continue;
                case 24:
                    // Tag 24 is field 3, the role. It is filtered against the five AudioDeviceRole
                    // values like every other role field.
                    int roleValue = input.readInt32();
                    switch (roleValue) {
                    case AudioDeviceRole_None:
                    case AudioDeviceRole_Headset:
                    case AudioDeviceRole_SpeakerPhone:
                    case AudioDeviceRole_Ringing:
                    case AudioDeviceRole_Bluetooth:
                        this.role = roleValue;
                        break;
                    }
                    continue;
                case 32:
                    // Only 1 and 2 are stored. A wire 0 is dropped, leaving the default 1 rather
                    // than zero.
                    int deviceTypeValue = input.readInt32();
                    switch (deviceTypeValue) {
                    case MediaDeviceType_Capture:
                    case MediaDeviceType_Render:
                        this.deviceType = deviceTypeValue;
                        break;
                    }
                    continue;
                case 40:
                    // The three flags at fields 5 to 7 use readBool, so any non-zero varint sets
                    // them.
                    this.defaultSystemDevice = input.readBool();
                    continue;
                case 48:
                    this.defaultSystemCommDevice = input.readBool();
                    continue;
                case 56:
                    this.inadvisable = input.readBool();
                    continue;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }

        public static AudioDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioDeviceInfo(), data);
        }

        public static AudioDeviceInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AudioDeviceInfo().mergeFrom(input);
        }
    }

    /**
     * Event envelope. phoneHandle is always written at field 1, and each of the eight event
     * sub-messages at fields 2 to 9 is written only when non-null. After parsing, the non-null
     * fields show which events arrived, and nothing here prevents several being set in one
     * message.
     */
    final class AudioEvents extends MessageNano {

        private static volatile AudioEvents[] _emptyArray;
        public int phoneHandle;
        public AudioDeviceListUpdatedEvent audioDeviceListUpdated;
        public PlaySoundCompleteEvent playSoundComplete;
        public PlaySoundFailureEvent playSoundFailure;
        public AudioCodecListUpdatedEvent audioCodecListUpdated;
        public AudioDeviceVolumeEvent audioDeviceVolume;
        public AudioDeviceLevelChangeEvent audioDeviceLevelChange;
        public SystemAudioServiceErrorEvent systemAudioServiceErrorEvent;
        public BTHeadsetStatusChangedEvent btHeadsetStatusChanged;

        public static AudioEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioEvents() {
            clear();
        }

        /**
         * phoneHandle returns to 0 and every event slot to null, so a cleared envelope encodes to
         * the two bytes of field 1 alone.
         */
        public AudioEvents clear() {
            phoneHandle = 0;
            audioDeviceListUpdated = null;
            playSoundComplete = null;
            playSoundFailure = null;
            audioCodecListUpdated = null;
            audioDeviceVolume = null;
            audioDeviceLevelChange = null;
            systemAudioServiceErrorEvent = null;
            btHeadsetStatusChanged = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // phoneHandle goes first, as field 1, and is sent even when 0, so every serialized
            // AudioEvents is at least two bytes long.
            output.writeInt32(1, this.phoneHandle);
            if (this.audioDeviceListUpdated != null) {
                output.writeMessage(2, this.audioDeviceListUpdated);
            }
            if (this.playSoundComplete != null) {
                output.writeMessage(3, this.playSoundComplete);
            }
            if (this.playSoundFailure != null) {
                output.writeMessage(4, this.playSoundFailure);
            }
            if (this.audioCodecListUpdated != null) {
                output.writeMessage(5, this.audioCodecListUpdated);
            }
            if (this.audioDeviceVolume != null) {
                output.writeMessage(6, this.audioDeviceVolume);
            }
            if (this.audioDeviceLevelChange != null) {
                output.writeMessage(7, this.audioDeviceLevelChange);
            }
            if (this.systemAudioServiceErrorEvent != null) {
                output.writeMessage(8, this.systemAudioServiceErrorEvent);
            }
            if (this.btHeadsetStatusChanged != null) {
                output.writeMessage(9, this.btHeadsetStatusChanged);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The handle's varint grows with its value. A handle of 200, for example, adds 3 bytes
            // instead of 2.
            size += CodedOutputByteBufferNano
                .computeInt32Size(1, this.phoneHandle);
            if (this.audioDeviceListUpdated != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.audioDeviceListUpdated);
            }
            if (this.playSoundComplete != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(3, this.playSoundComplete);
            }
            if (this.playSoundFailure != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(4, this.playSoundFailure);
            }
            if (this.audioCodecListUpdated != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(5, this.audioCodecListUpdated);
            }
            if (this.audioDeviceVolume != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(6, this.audioDeviceVolume);
            }
            if (this.audioDeviceLevelChange != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(7, this.audioDeviceLevelChange);
            }
            if (this.systemAudioServiceErrorEvent != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(8, this.systemAudioServiceErrorEvent);
            }
            if (this.btHeadsetStatusChanged != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(9, this.btHeadsetStatusChanged);
            }
            return size;
        }

        @Override
        public AudioEvents mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                //1
                case 8:
                    // Tag 8 is field 1 as a varint, and the handle is stored unchecked.
                    this.phoneHandle = input.readInt32();
                    continue;
                // Tags 18 through 74 are fields 2 to 9, each length-delimited (n*8+2). Each event
                // object is created on first sight and merged into when its tag repeats.
                case 18:
                    if (this.audioDeviceListUpdated == null) {
                        this.audioDeviceListUpdated = new AudioDeviceListUpdatedEvent();
                    }
                    input.readMessage(this.audioDeviceListUpdated);
                    continue;
                case 26:
                    if (this.playSoundComplete == null) {
                        this.playSoundComplete = new PlaySoundCompleteEvent();
                    }
                    input.readMessage(this.playSoundComplete);
                    continue;
                case 34:
                    if (this.playSoundFailure == null) {
                        this.playSoundFailure = new PlaySoundFailureEvent();
                    }
                    input.readMessage(this.playSoundFailure);
                    continue;
                case 42:
                    if (this.audioCodecListUpdated == null) {
                        this.audioCodecListUpdated = new AudioCodecListUpdatedEvent();
                    }
                    input.readMessage(this.audioCodecListUpdated);
                    continue;
                case 50:
                    if (this.audioDeviceVolume == null) {
                        this.audioDeviceVolume = new AudioDeviceVolumeEvent();
                    }
                    input.readMessage(this.audioDeviceVolume);
                    continue;
                case 58:
                    if (this.audioDeviceLevelChange == null) {
                        this.audioDeviceLevelChange = new AudioDeviceLevelChangeEvent();
                    }
                    input.readMessage(this.audioDeviceLevelChange);
                    continue;
                case 66:
                    if (this.systemAudioServiceErrorEvent == null) {
                        this.systemAudioServiceErrorEvent = new SystemAudioServiceErrorEvent();
                    }
                    input.readMessage(this.systemAudioServiceErrorEvent);
                    continue;
                case 74:
                    if (this.btHeadsetStatusChanged == null) {
                        this.btHeadsetStatusChanged = new BTHeadsetStatusChangedEvent();
                    }
                    input.readMessage(this.btHeadsetStatusChanged);
                    continue;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }

        public static AudioEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioEvents(), data);
        }

        public static AudioEvents parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AudioEvents().mergeFrom(input);
        }

        /**
         * Event at AudioEvents field 8 carrying one error level, filtered against the
         * SystemAudioServiceErrorLevel constants.
         */
        public static final class SystemAudioServiceErrorEvent extends MessageNano {

            private static volatile SystemAudioServiceErrorEvent[] _emptyArray;
            public int errorLevel;

            public static SystemAudioServiceErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SystemAudioServiceErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SystemAudioServiceErrorEvent() {
                clear();
            }

            public SystemAudioServiceErrorEvent clear() {
                errorLevel = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The level is always written, so a level of 0 still produces the two bytes 8 and
                // 0.
                output.writeInt32(1, this.errorLevel);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.errorLevel);
                return size;
            }

            @Override
            public SystemAudioServiceErrorEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Levels outside 0 to 7 are dropped. A cleared event that received only an
                        // unknown level still reports level 0.
                        int errorLevelValue = input.readInt32();
                        switch (errorLevelValue) {
                        case SystemAudioServiceErrorLevel_None:
                        case SystemAudioServiceErrorLevel_Unrecoverable:
                        case SystemAudioServiceErrorLevel_Error:
                        case SystemAudioServiceErrorLevel_Warning:
                        case SystemAudioServiceErrorLevel_Debug:
                        case SystemAudioServiceErrorLevel_SilentRecording:
                        case SystemAudioServiceErrorLevel_InactiveRecording:
                        case SystemAudioServiceErrorLevel_ActiveRecording:
                            this.errorLevel = errorLevelValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static SystemAudioServiceErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SystemAudioServiceErrorEvent(), data);
            }

            public static SystemAudioServiceErrorEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SystemAudioServiceErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 9 grouping five optional headset sub-messages. Any subset may
         * be present, and each is written only when non-null.
         */
        public static final class BTHeadsetStatusChangedEvent extends MessageNano {

            private static volatile BTHeadsetStatusChangedEvent[] _emptyArray;
            public BTButtonPressed buttonpressed;
            public BTBattery battery;
            public BTUserAgent useragent;
            public BTWearingState wearing;
            public BTAudioState audio;

            public static BTHeadsetStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTHeadsetStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTHeadsetStatusChangedEvent() {
                clear();
            }

            /**
             * All five parts return to null, so a cleared event encodes to zero bytes.
             */
            public BTHeadsetStatusChangedEvent clear() {
                buttonpressed = null;
                battery = null;
                useragent = null;
                wearing = null;
                audio = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Field order 1 to 5 is button press, battery, user agent, wearing state, then
                // audio state, matching tags 10 to 42 in mergeFrom.
                if (this.buttonpressed != null) {
                    output.writeMessage(1, this.buttonpressed);
                }
                if (this.battery != null) {
                    output.writeMessage(2, this.battery);
                }
                if (this.useragent != null) {
                    output.writeMessage(3, this.useragent);
                }
                if (this.wearing != null) {
                    output.writeMessage(4, this.wearing);
                }
                if (this.audio != null) {
                    output.writeMessage(5, this.audio);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Each present part adds its tag, a length byte and its body. A default
                // BTButtonPressed, for example, adds 1 + 1 + 4 = 6 bytes.
                int size = super.computeSerializedSize();
                if (this.buttonpressed != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.buttonpressed);
                }
                if (this.battery != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.battery);
                }
                if (this.useragent != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.useragent);
                }
                if (this.wearing != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.wearing);
                }
                if (this.audio != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(5, this.audio);
                }
                return size;
            }

            @Override
            public BTHeadsetStatusChangedEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 10:
                        // Parts are created lazily, so after parsing, a null part means the sender
                        // did not include it.
                        if (this.buttonpressed == null) {
                            this.buttonpressed = new BTButtonPressed();
                        }
                        input.readMessage(this.buttonpressed);
                        continue;
                    case 18:
                        if (this.battery == null) {
                            this.battery = new BTBattery();
                        }
                        input.readMessage(this.battery);
                        continue;
                    case 26:
                        if (this.useragent == null) {
                            this.useragent = new BTUserAgent();
                        }
                        input.readMessage(this.useragent);
                        continue;
                    case 34:
                        if (this.wearing == null) {
                            this.wearing = new BTWearingState();
                        }
                        input.readMessage(this.wearing);
                        continue;
                    case 42:
                        if (this.audio == null) {
                            this.audio = new BTAudioState();
                        }
                        input.readMessage(this.audio);
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static BTHeadsetStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTHeadsetStatusChangedEvent(), data);
            }

            public static BTHeadsetStatusChangedEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new BTHeadsetStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Battery report with four ints, none of them range-checked. charging is an int rather
         * than a boolean, so any number the sender chooses is kept.
         */
        public static final class BTBattery extends MessageNano {

            private static volatile BTBattery[] _emptyArray;
            public int level;
            public int numberOfLevels;
            public int minutes;
            public int charging;

            public static BTBattery[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTBattery[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTBattery() {
                clear();
            }

            /**
             * All four values return to 0, and writeTo still sends them, for an 8-byte body.
             */
            public BTBattery clear() {
                level = 0;
                numberOfLevels = 0;
                minutes = 0;
                charging = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written in field order 1 to 4, matching tags 8, 16, 24 and 32 in mergeFrom.
                output.writeInt32(1, this.level);
                output
                    .writeInt32(2, this.numberOfLevels);
                output.writeInt32(3, this.minutes);
                output.writeInt32(4, this.charging);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.level);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.numberOfLevels);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.minutes);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.charging);
                return size;
            }

            @Override
            public BTBattery mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Values are stored as read, with no check that level stays within
                        // numberOfLevels.
                        this.level = input.readInt32();
                        continue;
                    case 16:
                        this.numberOfLevels = input.readInt32();
                        continue;
                    case 24:
                        this.minutes = input.readInt32();
                        continue;
                    case 32:
                        this.charging = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static BTBattery parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTBattery(), data);
            }

            public static BTBattery parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new BTBattery().mergeFrom(input);
            }
        }

        /**
         * Button report pairing a logical button (constants Power to Stop, 1 to 13) with a press
         * type (Short to Double, 1 to 5). Both are validated when read.
         */
        public static final class BTButtonPressed extends MessageNano {

            private static volatile BTButtonPressed[] _emptyArray;
            public int logical;
            public int presstype;

            public static BTButtonPressed[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTButtonPressed[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTButtonPressed() {
                clear();
            }

            public BTButtonPressed clear() {
                // Defaults are the first constant of each set rather than 0, because neither set
                // has a zero member. A cleared message therefore holds values its own parser
                // accepts.
                logical = Power;
                presstype = Short;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Both values are written as stored, and with defaults the body is the four bytes
                // 8, 1, 16, 1.
                output.writeInt32(1, this.logical);
                output.writeInt32(2, this.presstype);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.logical);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.presstype);
                return size;
            }

            @Override
            public BTButtonPressed mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // A value outside 1 to 13, including 0, is dropped and logical keeps its
                        // prior value, which is Power on a fresh instance.
                        int logicalValue = input.readInt32();
                        switch (logicalValue) {
                        case Power:
                        case Hook:
                        case Talk:
                        case VolumeUp:
                        case VolumeDown:
                        case Mute:
                        case Play:
                        case Pause:
                        case Forward:
                        case Rewind:
                        case Next:
                        case Previous:
                        case Stop:
                            this.logical = logicalValue;
                            break;
                        }
                        continue;
                    case 16:
                        // The press type gets the same filtering. For example, wire value 6 leaves
                        // presstype at Short.
                        int presstypeValue = input.readInt32();
                        switch (presstypeValue) {
                        case Short:
                        case Medium:
                        case Long:
                        case VLong:
                        case Double:
                            this.presstype = presstypeValue;
                            break;
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static BTButtonPressed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTButtonPressed(), data);
            }

            public static BTButtonPressed parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new BTButtonPressed().mergeFrom(input);
            }
        }

        /**
         * Headset identification as two strings, manufacture and device, both always written and
         * read without checks.
         */
        public static final class BTUserAgent extends MessageNano {

            private static volatile BTUserAgent[] _emptyArray;
            public String manufacture;
            public String device;

            public static BTUserAgent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTUserAgent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTUserAgent() {
                clear();
            }

            /**
             * Both strings return to empty rather than null, so writeTo always has a value to
             * encode.
             */
            public BTUserAgent clear() {
                manufacture = "";
                device = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each string costs a tag byte, a length varint and its UTF-8 bytes. Two empty
                // strings take 4 bytes.
                output.writeString(1, this.manufacture);
                output.writeString(2, this.device);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.manufacture);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.device);
                return size;
            }

            @Override
            public BTUserAgent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 10:
                        // Tag 10 is field 1, length-delimited, the wire type strings share with
                        // nested messages.
                        this.manufacture = input.readString();
                        continue;
                    case 18:
                        this.device = input.readString();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static BTUserAgent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTUserAgent(), data);
            }

            public static BTUserAgent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new BTUserAgent().mergeFrom(input);
            }
        }

        /**
         * Headset volume report with two unchecked ints, speakerVolume at field 1 and
         * microphoneVolume at field 2.
         */
        public static final class BTAudioState extends MessageNano {

            private static volatile BTAudioState[] _emptyArray;
            public int speakerVolume;
            public int microphoneVolume;

            public static BTAudioState[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTAudioState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTAudioState() {
                clear();
            }

            public BTAudioState clear() {
                speakerVolume = 0;
                microphoneVolume = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Both ints are always written, for a 4-byte body at default values.
                output.writeInt32(1, this.speakerVolume);
                output.writeInt32(2, this.microphoneVolume);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.speakerVolume);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.microphoneVolume);
                return size;
            }

            @Override
            public BTAudioState mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Each value is stored as read, and a repeat of the same field overwrites
                        // the earlier one.
                        this.speakerVolume = input.readInt32();
                        continue;
                    case 16:
                        this.microphoneVolume = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static BTAudioState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTAudioState(), data);
            }

            public static BTAudioState parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new BTAudioState().mergeFrom(input);
            }
        }

        /**
         * Single flag reporting the wearing state, always 2 bytes on the wire.
         */
        public static final class BTWearingState extends MessageNano {

            private static volatile BTWearingState[] _emptyArray;
            public boolean on;

            public static BTWearingState[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTWearingState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTWearingState() {
                clear();
            }

            public BTWearingState clear() {
                on = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written even when false, so the field is never absent from a serialized body.
                output.writeBool(1, this.on);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.on);
                return size;
            }

            @Override
            public BTWearingState mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Any non-zero varint reads as true.
                        this.on = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static BTWearingState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTWearingState(), data);
            }

            public static BTWearingState parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new BTWearingState().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 7 carrying an input level and an output level as plain ints.
         */
        public static final class AudioDeviceLevelChangeEvent extends MessageNano {

            private static volatile AudioDeviceLevelChangeEvent[] _emptyArray;
            public int inputDeviceLevel;
            public int outputDeviceLevel;

            public static AudioDeviceLevelChangeEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioDeviceLevelChangeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioDeviceLevelChangeEvent() {
                clear();
            }

            public AudioDeviceLevelChangeEvent clear() {
                inputDeviceLevel = 0;
                outputDeviceLevel = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The input level is field 1 and the output level field 2. Both are always
                // written.
                output.writeInt32(1, this.inputDeviceLevel);
                output.writeInt32(2, this.outputDeviceLevel);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.inputDeviceLevel);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.outputDeviceLevel);
                return size;
            }

            @Override
            public AudioDeviceLevelChangeEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // Levels are stored unchecked, so negative values are accepted.
                        this.inputDeviceLevel = input.readInt32();
                        continue;
                    case 16:
                        this.outputDeviceLevel = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static AudioDeviceLevelChangeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioDeviceLevelChangeEvent(), data);
            }

            public static AudioDeviceLevelChangeEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AudioDeviceLevelChangeEvent().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 6 combining two mute flags and two volume levels. The flags
         * are fields 1 and 2, the levels fields 3 and 4.
         */
        public static final class AudioDeviceVolumeEvent extends MessageNano {

            private static volatile AudioDeviceVolumeEvent[] _emptyArray;
            public boolean micMuted;
            public boolean speakerMuted;
            public int micVolumeLevel;
            public int speakerVolumeLevel;

            public static AudioDeviceVolumeEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioDeviceVolumeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioDeviceVolumeEvent() {
                clear();
            }

            /**
             * Both flags return to false and both levels to 0, and all four are still sent, for an
             * 8-byte body.
             */
            public AudioDeviceVolumeEvent clear() {
                micMuted = false;
                speakerMuted = false;
                micVolumeLevel = 0;
                speakerVolumeLevel = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.micMuted);
                output.writeBool(2, this.speakerMuted);
                output.writeInt32(3, this.micVolumeLevel);
                output.writeInt32(4, this.speakerVolumeLevel);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.micMuted);
                size += CodedOutputByteBufferNano
                    .computeBoolSize(2, this.speakerMuted);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.micVolumeLevel);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.speakerVolumeLevel);
                return size;
            }

            @Override
            public AudioDeviceVolumeEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // The two flag tags, 8 and 16, go through readBool, while the level tags,
                        // 24 and 32, go through readInt32.
                        this.micMuted = input.readBool();
                        continue;
                    case 16:
                        this.speakerMuted = input.readBool();
                        continue;
                    case 24:
                        this.micVolumeLevel = input.readInt32();
                        continue;
                    case 32:
                        this.speakerVolumeLevel = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static AudioDeviceVolumeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioDeviceVolumeEvent(), data);
            }

            public static AudioDeviceVolumeEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AudioDeviceVolumeEvent().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 5 holding a repeated list of AudioCodecInfo at field 1.
         */
        public static final class AudioCodecListUpdatedEvent extends MessageNano {

            private static volatile AudioCodecListUpdatedEvent[] _emptyArray;
            /**
             * Never null after clear(), but a caller may assign null, which writeTo and
             * computeSerializedSize both tolerate.
             */
            public AudioCodecInfo[] codecInfo;

            public static AudioCodecListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioCodecListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioCodecListUpdatedEvent() {
                clear();
            }

            public AudioCodecListUpdatedEvent clear() {
                // Starts from the shared zero-length array rather than null. That array has no
                // slots, so adding codecs means assigning a new array, not writing into this one.
                codecInfo = AudioCodecInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The null test covers a caller assigning null. Null elements inside the array are
                // skipped rather than written, so they disappear on a round trip. Each element is
                // its own field-1 entry, not a packed block.
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        AudioCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // This must skip exactly the elements writeTo skips, or the declared length would
                // not match the bytes written. For example, two default codecs cost 2 × (1 + 1 +
                // 16) = 36 bytes.
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        AudioCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public AudioCodecListUpdatedEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 10:
                        // getRepeatedFieldArrayLength counts how many field-1 entries follow back
                        // to back, starting with the one whose tag was just read, then restores
                        // the input position. This lets the array grow once for the whole run
                        // instead of once per element.
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                        // New elements are appended after any already present, so merging two
                        // messages concatenates their lists. For example, 2 existing codecs and a
                        // run of 3 give an array of 5 with the old pair at indices 0 and 1.
                        int i = this.codecInfo == null ? 0 : this.codecInfo.length;
                        AudioCodecInfo[] newArray = new AudioCodecInfo[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.codecInfo, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by readTag() to consume the next
                        // entry's tag. The count above guarantees that this tag is field 1 again.
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = new AudioCodecInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new AudioCodecInfo();
                        // Leaving the tag after the final element unread lets the outer loop's
                        // readTag pick up whatever field comes next. Because the count is at least
                        // 1, index i is always within newArray here.
                        input.readMessage(newArray[i]);
                        // The field is replaced only after all elements have parsed, so an
                        // exception partway through leaves the previous array in place.
                        this.codecInfo = newArray;
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Byte-array entry point. Field-1 entries that are separated by other fields are still
             * all collected, in wire order, because each run is appended.
             */
            public static AudioCodecListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioCodecListUpdatedEvent(), data);
            }

            public static AudioCodecListUpdatedEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AudioCodecListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 4 carrying the handle of the sound that failed. It has the
         * same one-int shape as PlaySoundCompleteEvent and StopPlaySound.
         */
        public static final class PlaySoundFailureEvent extends MessageNano {

            private static volatile PlaySoundFailureEvent[] _emptyArray;
            public int soundHandle;

            public static PlaySoundFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaySoundFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PlaySoundFailureEvent() {
                clear();
            }

            public PlaySoundFailureEvent clear() {
                soundHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The handle is always written, so the body is at least two bytes.
                output.writeInt32(1, this.soundHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.soundHandle);
                return size;
            }

            @Override
            public PlaySoundFailureEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // The handle is stored as read, with no check against any earlier
                        // PlaySound.
                        this.soundHandle = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static PlaySoundFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySoundFailureEvent(), data);
            }

            public static PlaySoundFailureEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new PlaySoundFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 3 carrying a sound handle, with the same layout as the
         * failure event but in its own slot.
         */
        public static final class PlaySoundCompleteEvent extends MessageNano {

            private static volatile PlaySoundCompleteEvent[] _emptyArray;
            public int soundHandle;

            public static PlaySoundCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaySoundCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PlaySoundCompleteEvent() {
                clear();
            }

            public PlaySoundCompleteEvent clear() {
                soundHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Always written, like the failure event's handle.
                output.writeInt32(1, this.soundHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.soundHandle);
                return size;
            }

            @Override
            public PlaySoundCompleteEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 8:
                        // The last field-1 value read is kept.
                        this.soundHandle = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            public static PlaySoundCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySoundCompleteEvent(), data);
            }

            public static PlaySoundCompleteEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new PlaySoundCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * Event at AudioEvents field 2 holding a repeated list of AudioDeviceInfo at field 1,
         * parsed with the same grow-once scheme as the codec list.
         */
        public static final class AudioDeviceListUpdatedEvent extends MessageNano {

            private static volatile AudioDeviceListUpdatedEvent[] _emptyArray;
            public AudioDeviceInfo[] deviceInfo;

            public static AudioDeviceListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioDeviceListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioDeviceListUpdatedEvent() {
                clear();
            }

            public AudioDeviceListUpdatedEvent clear() {
                // Starts from AudioDeviceInfo's shared zero-length array, so a cleared event
                // encodes to zero bytes and a length check needs no null test.
                deviceInfo = AudioDeviceInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Null elements are skipped, and each remaining device is written as a separate
                // field-1 entry. Three default devices, for example, take 3 × (1 + 1 + 14) = 48
                // bytes.
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        AudioDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // This must skip the same null elements as writeTo so that the declared length
                // matches the bytes written.
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        AudioDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public AudioDeviceListUpdatedEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    //1
                    case 10:
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                        // Existing devices are kept at the front, and the run just counted is
                        // appended after them.
                        int i = this.deviceInfo == null ? 0 : this.deviceInfo.length;
                        AudioDeviceInfo[] newArray = new AudioDeviceInfo[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.deviceInfo, 0, newArray, 0, i);
                        }
                        // Each element except the last consumes the following tag, which the
                        // look-ahead count guarantees is another field-1 entry.
                        for (; i < newArray.length - 1; ++i) {
                            newArray[i] = new AudioDeviceInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new AudioDeviceInfo();
                        // The last element is read without consuming a tag, leaving the next tag
                        // for the outer loop.
                        input.readMessage(newArray[i]);
                        // Assigned only once every element has parsed, so an exception partway
                        // through keeps the previous list.
                        this.deviceInfo = newArray;
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }

            /**
             * Standalone entry point, for a device-list payload that travels outside an
             * AudioEvents envelope.
             */
            public static AudioDeviceListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioDeviceListUpdatedEvent(), data);
            }

            public static AudioDeviceListUpdatedEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AudioDeviceListUpdatedEvent().mergeFrom(input);
            }
        }
    }
}
