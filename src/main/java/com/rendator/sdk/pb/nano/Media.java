/*
 * Defines protocol buffer messages in the nano runtime for configuring a media stack, with integer
 * constants standing in for two enumerations. MediaApi holds up to seven optional nested messages,
 * and a field that is null is left out of the encoding. Two of those nested messages,
 * InitializeMediaStack and UpdateMediaSettings, each wrap one MediaStackSettings. Every message
 * class follows the same pattern. clear sets the defaults, writeTo emits fields in ascending field
 * number, computeSerializedSize must apply exactly the same conditions as writeTo, and mergeFrom
 * reads tags until it reaches tag 0. The parseFrom helpers build a fresh instance and merge into
 * it.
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
 * The interface holds no methods and serves only as a namespace for the constants and nested
 * message classes, whose constant fields are implicitly public, static and final.
 */
public interface Media {

    /**
     * Values 0 through 7 form the only set that MediaStackSettings.mergeFrom accepts for
     * audioLayer, so adding a constant here also needs a matching case label there.
     */
    public static final int AudioLayers_PlatformDefault = 0;
    public static final int AudioLayers_WindowsWave = 1;
    public static final int AudioLayers_WindowsCore = 2;
    public static final int AudioLayers_LinuxAlsa = 3;
    public static final int AudioLayers_LinuxPulse = 4;
    public static final int AudioLayers_Dummy = 5;
    public static final int AudioLayers_File = 6;
    public static final int AudioLayers_AAudio = 7;

    /**
     * Values 0 through 2 form the only set that SetDevicePerformanceProfile.mergeFrom accepts, so
     * any new profile must also be added to that switch.
     */
    public static final int DevicePerformanceProfile_SlowMobile = 0;
    public static final int DevicePerformanceProfile_Mobile = 1;
    public static final int DevicePerformanceProfile_Desktop = 2;

    /**
     * Holds three int32 fields, numbered 4, 5 and 6 on the wire, with defaults 0, 0 and 1, and
     * writeTo omits any field that equals its default. InitializeMediaStack and
     * UpdateMediaSettings both embed it as their only field.
     */
    public static final class MediaStackSettings extends
            MessageNano {

        /**
         * The field is volatile so that a thread reading it without taking the lock sees a fully
         * constructed array once another thread has assigned it.
         */
        private static volatile MediaStackSettings[] _emptyArray;
        /**
         * Returns one shared zero-length array and uses double-checked locking. After the first
         * call, the unsynchronised null test succeeds and no lock is taken, and racing first calls
         * still agree on a single instance.
         */
        public static MediaStackSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // InternalNano.LAZY_INIT_LOCK is a single lock shared across the library, so the
                // initialisation of every message type's empty array is serialised on it.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // The check is repeated inside the lock because another thread may have
                    // created the array while this one waited. Without it, two threads could each
                    // assign a different array.
                    if (_emptyArray == null) {
                        _emptyArray = new MediaStackSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        // A value from the AudioLayers_ constants.
        public int audioLayer;

        /**
         * Stored and encoded as a plain int32 under field 5. Unlike audioLayer, mergeFrom applies
         * no range check to it.
         */
        public int streamType;

        /**
         * Defaults to 1 rather than 0, so an encoding that leaves out field 6 decodes to 1.
         */
        public int audioSource;

        /**
         * The constructor delegates to clear, so a new instance and a cleared one hold identical
         * defaults, including audioSource = 1.
         */
        public MediaStackSettings() {
            clear();
        }

        /**
         * Resets the object for reuse and returns the same instance so that calls can be chained.
         * It does not detach the object from any container that refers to it.
         */
        public MediaStackSettings clear() {
            audioLayer = 0;
            streamType = 0;
            // This default of 1 must match the "!= 1" tests in writeTo and computeSerializedSize.
            // If only one of the three is changed, a round trip would turn an omitted value into a
            // different one.
            audioSource = 1;
            // A cachedSize of -1 marks the cached encoded length as stale, so the next size query
            // recomputes it instead of returning an outdated value.
            cachedSize = -1;
            return this;
        }

        /**
         * Each field is emitted only when it differs from its default. For example, audioLayer = 3
         * with the other two fields at their defaults writes only tag 32 followed by the value 3,
         * which is two bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Zero is skipped, so explicitly setting AudioLayers_PlatformDefault produces the same
            // bytes as leaving the field unset.
            if (this.audioLayer != 0) {
                output.writeInt32(4, this.audioLayer);
            }
            if (this.streamType != 0) {
                output.writeInt32(5, this.streamType);
            }
            // The comparison is against 1, not 0. An audioSource of 0 is therefore written, as tag
            // 48 followed by 0, while an audioSource of 1 produces no bytes.
            if (this.audioSource != 1) {
                output.writeInt32(6, this.audioSource);
            }
            // Called after this message's own fields, so anything the base class writes follows
            // them.
            super.writeTo(output);
        }

        /**
         * Must apply the same skip conditions as writeTo, because a nested message's size is used
         * as its length prefix when it is embedded. For audioLayer = 3, streamType = 7 and
         * audioSource = 1, the result is 2 + 2 + 0 = 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.audioLayer != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.audioLayer);
            }
            if (this.streamType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.streamType);
            }
            if (this.audioSource != 1) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(6, this.audioSource);
            }
            return size;
        }

        /**
         * Merges into the current values without clearing them first, so fields absent from the
         * input keep whatever they held, and for a repeated scalar tag the last occurrence wins.
         * Reading stops at tag 0, which means end of input or the end of an enclosing length
         * limit.
         */
        @Override
        public MediaStackSettings mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when no bytes remain within the current limit, so this
                    // case is the normal way out of the loop.
                    case 0:
                        return this;
                    // Tags that are not recognised are skipped through the library. If
                    // parseUnknownField reports that parsing cannot continue, the method returns
                    // with whatever fields were read so far.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 32 is (4 << 3) | 0, which is field 4 with varint wire type. A tag for
                    // the same field number with a different wire type falls through to the
                    // default case and is skipped.
                    case 32: {
                        int value = input.readInt32();
                        // Values outside the known constants are dropped silently. For example, a
                        // value of 9 leaves audioLayer unchanged, which is 0 on a freshly
                        // constructed instance.
                        switch (value) {
                            case AudioLayers_PlatformDefault:
                            case AudioLayers_WindowsWave:
                            case AudioLayers_WindowsCore:
                            case AudioLayers_LinuxAlsa:
                            case AudioLayers_LinuxPulse:
                            case AudioLayers_Dummy:
                            case AudioLayers_File:
                            case AudioLayers_AAudio:
                                this.audioLayer = value;
                                break;
                        }
                        break;
                    }
                    // Tag 40 is field 5 as a varint, and whatever int32 is read is stored without
                    // validation.
                    case 40: {
                        this.streamType = input.readInt32();
                        break;
                    }
                    // Tag 48 is field 6 as a varint. An explicit 1 on the wire sets the same value
                    // as leaving the field out.
                    case 48: {
                        this.audioSource = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Wraps the byte array in a reader through MessageNano.mergeFrom. Malformed input raises
         * InvalidProtocolBufferNanoException rather than returning a partial object.
         */
        public static MediaStackSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaStackSettings(),
                    data);
        }

        /**
         * Reads until the stream returns tag 0. When the stream is positioned inside a
         * length-limited region, parsing therefore stops at the end of that region.
         */
        public static MediaStackSettings parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new MediaStackSettings().mergeFrom(input);
        }
    }

    /**
     * Each field is an optional nested message, and null means absent. The field numbers are 2, 3,
     * 4, 6, 7, 8 and 9, and every one of them uses the length-delimited wire type.
     */
    public static final class MediaApi extends
            MessageNano {

        private static volatile MediaApi[] _emptyArray;
        public static MediaApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Written as field 2. When a field 2 appears in the input, mergeFrom creates this instance
         * or merges into the existing one.
         */
        public InitializeMediaStack initializeMediaStack;

        public UpdateMediaSettings updateMediaSettings;

        public SetRtpKeepAliveIntervalSeconds
                setRtpKeepAliveIntervalSeconds;

        public SetMoHEnabled setMoHEnabled;

        public SetDevicePerformanceProfile
                setDevicePerformanceProfile;

        public SetRtcpXrStatisticsSummaryReportsEnabled
                setRtcpXrStatisticsSummaryReportsEnabled;

        public SetRtcpXrVoIPMetricsReportsEnabled
                setRtcpXrVoIPMetricsReportsEnabled;

        /**
         * Starts with every nested message null, so an instance that has not been populated
         * encodes to zero bytes.
         */
        public MediaApi() {
            clear();
        }

        /**
         * Only drops the references and does not clear the nested objects, so another holder of
         * those objects still sees their contents.
         */
        public MediaApi clear() {
            initializeMediaStack = null;
            updateMediaSettings = null;
            setRtpKeepAliveIntervalSeconds = null;
            setMoHEnabled = null;
            setDevicePerformanceProfile = null;
            setRtcpXrStatisticsSummaryReportsEnabled = null;
            setRtcpXrVoIPMetricsReportsEnabled = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Presence is decided by null alone, not by content. A non-null SetMoHEnabled whose
         * enabled flag is false is still written, with a two-byte body.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // writeMessage emits the tag, then the nested message's length, then its bytes, and
            // the length comes from the size computation of that nested message.
            if (this.initializeMediaStack != null) {
                output.writeMessage(2, this.initializeMediaStack);
            }
            if (this.updateMediaSettings != null) {
                output.writeMessage(3, this.updateMediaSettings);
            }
            if (this.setRtpKeepAliveIntervalSeconds != null) {
                output.writeMessage(4,
                        this.setRtpKeepAliveIntervalSeconds);
            }
            if (this.setMoHEnabled != null) {
                output.writeMessage(6, this.setMoHEnabled);
            }
            if (this.setDevicePerformanceProfile != null) {
                output.writeMessage(7,
                        this.setDevicePerformanceProfile);
            }
            if (this.setRtcpXrStatisticsSummaryReportsEnabled != null) {
                output.writeMessage(8,
                        this.setRtcpXrStatisticsSummaryReportsEnabled);
            }
            if (this.setRtcpXrVoIPMetricsReportsEnabled != null) {
                output.writeMessage(9,
                        this.setRtcpXrVoIPMetricsReportsEnabled);
            }
            super.writeTo(output);
        }

        /**
         * Must skip exactly the nulls that writeTo skips. computeMessageSize counts the tag, the
         * length varint and the nested body, so an InitializeMediaStack whose settings encode to 4
         * bytes adds 1 + 1 + (1 + 1 + 4) = 8.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.initializeMediaStack != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.initializeMediaStack);
            }
            if (this.updateMediaSettings != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.updateMediaSettings);
            }
            if (this.setRtpKeepAliveIntervalSeconds != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4,
                        this.setRtpKeepAliveIntervalSeconds);
            }
            if (this.setMoHEnabled != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, this.setMoHEnabled);
            }
            if (this.setDevicePerformanceProfile != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7,
                        this.setDevicePerformanceProfile);
            }
            if (this.setRtcpXrStatisticsSummaryReportsEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8,
                        this.setRtcpXrStatisticsSummaryReportsEnabled);
            }
            if (this.setRtcpXrVoIPMetricsReportsEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9,
                        this.setRtcpXrVoIPMetricsReportsEnabled);
            }
            return size;
        }

        /**
         * Each recognised tag is (fieldNumber << 3) | 2, for example 18 for field 2 and 74 for
         * field 9. An existing nested instance is reused, so repeated occurrences of a field merge
         * into one object instead of replacing it.
         */
        @Override
        public MediaApi mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, which is field 2 as length-delimited.
                    case 18: {
                        // A nested object is created only when none exists. Calling mergeFrom on a
                        // populated MediaApi therefore updates the existing InitializeMediaStack
                        // in place.
                        if (this.initializeMediaStack == null) {
                            this.initializeMediaStack =
                                    new InitializeMediaStack();
                        }
                        // readMessage reads the length prefix and limits the nested mergeFrom to
                        // that many bytes, so the nested loop sees tag 0 at the end of the
                        // sub-message and not at the end of the outer input.
                        input.readMessage(this.initializeMediaStack);
                        break;
                    }
                    // Tag 26 is field 3 and follows the same create-or-reuse pattern as field 2.
                    case 26: {
                        if (this.updateMediaSettings == null) {
                            this.updateMediaSettings =
                                    new UpdateMediaSettings();
                        }
                        input.readMessage(this.updateMediaSettings);
                        break;
                    }
                    // Tag 34 is field 4 as length-delimited.
                    case 34: {
                        if (this.setRtpKeepAliveIntervalSeconds == null) {
                            this.setRtpKeepAliveIntervalSeconds =
                                    new SetRtpKeepAliveIntervalSeconds();
                        }
                        input.readMessage(this.setRtpKeepAliveIntervalSeconds);
                        break;
                    }
                    // Tag 50 is (6 << 3) | 2. Like every other nested field in this switch, it is
                    // decoded as an embedded message.
                    case 50: {
                        if (this.setMoHEnabled == null) {
                            this.setMoHEnabled =
                                    new SetMoHEnabled();
                        }
                        input.readMessage(this.setMoHEnabled);
                        break;
                    }
                    // Tag 58 is field 7. The nested mergeFrom applies its own range check on the
                    // profile value.
                    case 58: {
                        if (this.setDevicePerformanceProfile == null) {
                            this.setDevicePerformanceProfile =
                                    new SetDevicePerformanceProfile();
                        }
                        input.readMessage(this.setDevicePerformanceProfile);
                        break;
                    }
                    // Tag 66 is field 8 as length-delimited.
                    case 66: {
                        if (this.setRtcpXrStatisticsSummaryReportsEnabled == null) {
                            this.setRtcpXrStatisticsSummaryReportsEnabled =
                                    new SetRtcpXrStatisticsSummaryReportsEnabled();
                        }
                        input.readMessage(this.setRtcpXrStatisticsSummaryReportsEnabled);
                        break;
                    }
                    // Tag 74 is field 9, the highest field number that mergeFrom recognises.
                    // Larger numbers go to the default case.
                    case 74: {
                        if (this.setRtcpXrVoIPMetricsReportsEnabled == null) {
                            this.setRtcpXrVoIPMetricsReportsEnabled =
                                    new SetRtcpXrVoIPMetricsReportsEnabled();
                        }
                        input.readMessage(this.setRtcpXrVoIPMetricsReportsEnabled);
                        break;
                    }
                }
            }
        }

        /**
         * Byte-array entry point. Any nested message that is absent from the data stays null in
         * the result.
         */
        public static MediaApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaApi(),
                    data);
        }

        public static MediaApi parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new MediaApi().mergeFrom(input);
        }

        /**
         * Holds a single optional MediaStackSettings as field 1, and writes nothing when that
         * field is null.
         */
        public static final class InitializeMediaStack extends
                MessageNano {

            private static volatile InitializeMediaStack[] _emptyArray;
            public static InitializeMediaStack[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new InitializeMediaStack[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * While this is null, the wrapper encodes as empty and parses back with settings still
             * null, not with a defaulted MediaStackSettings.
             */
            public MediaStackSettings settings;

            public InitializeMediaStack() {
                clear();
            }

            /**
             * Setting the field to null drops the reference without clearing the settings object
             * it pointed to.
             */
            public InitializeMediaStack clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The nested settings are length-prefixed, so their omitted default fields simply
                // shorten the prefix.
                if (this.settings != null) {
                    output.writeMessage(1, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, this.settings);
                }
                return size;
            }

            /**
             * Tag 10 is (1 << 3) | 2. When settings already exists it is reused, so fields missing
             * from the new input keep their earlier values.
             */
            @Override
            public InitializeMediaStack mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (this.settings == null) {
                                this.settings = new MediaStackSettings();
                            }
                            // The nested mergeFrom runs inside the length limit set by readMessage
                            // and returns when that limit is reached.
                            input.readMessage(this.settings);
                            break;
                        }
                    }
                }
            }

            /**
             * A fresh instance is used for each call, so parsing never shares state with an
             * existing object.
             */
            public static InitializeMediaStack parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new InitializeMediaStack(), data);
            }

            public static InitializeMediaStack parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new InitializeMediaStack().mergeFrom(input);
            }
        }

        /**
         * Has the same layout as InitializeMediaStack and produces byte-identical encodings for
         * equal settings. Inside MediaApi the two are told apart only by their field numbers, 2
         * and 3.
         */
        public static final class UpdateMediaSettings extends
                MessageNano {

            private static volatile UpdateMediaSettings[] _emptyArray;
            public static UpdateMediaSettings[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateMediaSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Null means the settings field is omitted, and after a parse a missing field 1 leaves
             * it null.
             */
            public MediaStackSettings settings;

            public UpdateMediaSettings() {
                clear();
            }

            public UpdateMediaSettings clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Emits nothing when settings is null, so an empty UpdateMediaSettings inside
                // MediaApi still appears as tag 26 followed by a zero length.
                if (this.settings != null) {
                    output.writeMessage(1, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, this.settings);
                }
                return size;
            }

            @Override
            public UpdateMediaSettings mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 10 is field 1 as length-delimited, and the existing
                        // MediaStackSettings is reused when present.
                        case 10: {
                            if (this.settings == null) {
                                this.settings = new MediaStackSettings();
                            }
                            input.readMessage(this.settings);
                            break;
                        }
                    }
                }
            }

            public static UpdateMediaSettings parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new UpdateMediaSettings(), data);
            }

            public static UpdateMediaSettings parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new UpdateMediaSettings().mergeFrom(input);
            }
        }

        /**
         * Carries one int32 under field 1, and unlike MediaStackSettings it always writes the
         * field, even when the value is zero.
         */
        public static final class SetRtpKeepAliveIntervalSeconds
                extends
                MessageNano {

            private static volatile SetRtpKeepAliveIntervalSeconds[]
                    _emptyArray;
            public static SetRtpKeepAliveIntervalSeconds[] emptyArray()
            {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRtpKeepAliveIntervalSeconds
                                    [0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * No range is enforced on this value either when setting it or when parsing it.
             */
            public int rtpKeepAliveIntervalSeconds;

            public SetRtpKeepAliveIntervalSeconds() {
                clear();
            }

            public SetRtpKeepAliveIntervalSeconds clear() {
                // The cleared value of 0 is still encoded, because writeTo writes this field
                // unconditionally.
                rtpKeepAliveIntervalSeconds = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The value is written even when it is zero, so a value of 0 encodes as tag 8
                // followed by 0, which is two bytes. A negative int32 is written as a ten-byte
                // varint, so -1 takes 11 bytes in total.
                output.writeInt32(1, this.rtpKeepAliveIntervalSeconds);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // This must stay unconditional to match writeTo. A value of 30 gives 1 + 1 = 2
                // bytes, and a value of 300 gives 1 + 2 = 3 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.rtpKeepAliveIntervalSeconds);
                return size;
            }

            @Override
            public SetRtpKeepAliveIntervalSeconds mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8 is (1 << 3) | 0, which is field 1 as a varint. A repeated tag
                        // overwrites the earlier value.
                        case 8: {
                            this.rtpKeepAliveIntervalSeconds =
                                    input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Empty input yields an instance holding 0, the same as a freshly constructed one.
             */
            public static SetRtpKeepAliveIntervalSeconds parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new SetRtpKeepAliveIntervalSeconds(), data);
            }

            public static SetRtpKeepAliveIntervalSeconds parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new SetRtpKeepAliveIntervalSeconds()
                        .mergeFrom(input);
            }
        }

        /**
         * Carries one boolean under field 1. It is always written, so the encoding cannot tell an
         * explicit false apart from an unset flag.
         */
        public static final class SetMoHEnabled extends
                MessageNano {

            private static volatile SetMoHEnabled[] _emptyArray;
            public static SetMoHEnabled[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMoHEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults to false, and a parse that finds no tag 8 leaves it false.
             */
            public boolean enabled;

            public SetMoHEnabled() {
                clear();
            }

            public SetMoHEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written unconditionally, so false still produces tag 8 followed by 0.
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // This is always 2 bytes for field 1, one for the tag and one for the value,
                // whatever the flag holds.
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, this.enabled);
                return size;
            }

            @Override
            public SetMoHEnabled mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // readBool treats any nonzero varint as true, so a value of 2 on the wire
                        // reads as true and is written back as 1.
                        case 8: {
                            this.enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetMoHEnabled parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new SetMoHEnabled(), data);
            }

            public static SetMoHEnabled parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new SetMoHEnabled().mergeFrom(input);
            }
        }

        /**
         * Carries one int32 under field 1 that holds one of the DevicePerformanceProfile_
         * constants. The value is always written, and on read it is checked against those
         * constants.
         */
        public static final class SetDevicePerformanceProfile
                extends
                MessageNano {

            private static volatile SetDevicePerformanceProfile[]
                    _emptyArray;
            public static SetDevicePerformanceProfile[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetDevicePerformanceProfile
                                    [0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults to 0, which equals DevicePerformanceProfile_SlowMobile, so a message that
             * does not set this field selects that profile.
             */
            public int profile;

            public SetDevicePerformanceProfile() {
                clear();
            }

            public SetDevicePerformanceProfile clear() {
                profile = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // writeTo checks nothing, so any int a caller assigns is encoded, while mergeFrom
                // keeps only the values 0 through 2.
                output.writeInt32(1, this.profile);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // An always-present tag plus a one-byte varint gives 2 bytes for the three defined
                // profiles.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.profile);
                return size;
            }

            @Override
            public SetDevicePerformanceProfile mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Unknown profile numbers are discarded without an error. For example,
                            // 5 on a new instance leaves profile at 0, and on a reused instance it
                            // keeps the previous profile.
                            int value = input.readInt32();
                            switch (value) {
                                case DevicePerformanceProfile_SlowMobile:
                                case DevicePerformanceProfile_Mobile:
                                case DevicePerformanceProfile_Desktop:
                                    this.profile = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parsing data whose profile field is out of range returns successfully with the
             * default or the previous profile still in place.
             */
            public static SetDevicePerformanceProfile parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new SetDevicePerformanceProfile(), data);
            }

            public static SetDevicePerformanceProfile parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new SetDevicePerformanceProfile().mergeFrom(
                        input);
            }
        }

        /**
         * Has the same shape as SetMoHEnabled: a single boolean under field 1, written on every
         * serialisation.
         */
        public static final class
                SetRtcpXrStatisticsSummaryReportsEnabled extends MessageNano {
            private static volatile SetRtcpXrStatisticsSummaryReportsEnabled[]
                    _emptyArray;

            public static SetRtcpXrStatisticsSummaryReportsEnabled[]
                    emptyArray() {
                // Uses the same double-checked lazy creation as the other emptyArray methods, and
                // relies on the volatile field for visibility to other threads.
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray =
                                    new SetRtcpXrStatisticsSummaryReportsEnabled[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public boolean enabled;

            public SetRtcpXrStatisticsSummaryReportsEnabled() {
                clear();
            }

            public SetRtcpXrStatisticsSummaryReportsEnabled clear() {
                // After clear, the encoding is still two bytes, because false is written
                // explicitly.
                enabled = false;

                cachedSize = -1;

                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written unconditionally, so computeSerializedSize must count this field every
                // time as well.
                output.writeBool(1, this.enabled);

                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                // Always adds 2 bytes, matching the unconditional write in writeTo.
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, this.enabled);

                return size;
            }

            @Override
            public SetRtcpXrStatisticsSummaryReportsEnabled mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;

                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }

                            break;
                        }

                        // Tag 8 is field 1 as a varint. Any nonzero value becomes true, and
                        // repeated tags keep the last value.
                        case 8: {
                            this.enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Empty input gives enabled = false, which cannot be told apart from an explicit
             * false.
             */
            public static SetRtcpXrStatisticsSummaryReportsEnabled parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new SetRtcpXrStatisticsSummaryReportsEnabled(), data);
            }

            public static SetRtcpXrStatisticsSummaryReportsEnabled parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new SetRtcpXrStatisticsSummaryReportsEnabled().mergeFrom(
                        input);
            }
        }

        /**
         * Another single-boolean message under field 1. It is embedded in MediaApi as field 9.
         */
        public static final class
                SetRtcpXrVoIPMetricsReportsEnabled extends MessageNano {
            private static volatile SetRtcpXrVoIPMetricsReportsEnabled[]
                    _emptyArray;

            public static SetRtcpXrVoIPMetricsReportsEnabled[]
                    emptyArray() {
                // Uses the same double-checked pattern as the other emptyArray methods, with the
                // library-wide lock.
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray =
                                    new SetRtcpXrVoIPMetricsReportsEnabled[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public boolean enabled;

            public SetRtcpXrVoIPMetricsReportsEnabled() {
                clear();
            }

            public SetRtcpXrVoIPMetricsReportsEnabled clear() {
                // false is the cleared state, and it is still serialised.
                enabled = false;

                cachedSize = -1;

                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The flag is emitted whatever its value, so this message's body is always two
                // bytes.
                output.writeBool(1, this.enabled);

                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                // Must remain unconditional to match writeTo, because MediaApi uses this size as
                // the length prefix for field 9.
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, this.enabled);

                return size;
            }

            @Override
            public SetRtcpXrVoIPMetricsReportsEnabled mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;

                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }

                            break;
                        }

                        // Tag 8 is (1 << 3) | 0. A field 1 that arrives with a different wire type
                        // reaches the default case and is skipped, leaving enabled unchanged.
                        case 8: {
                            this.enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetRtcpXrVoIPMetricsReportsEnabled parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new SetRtcpXrVoIPMetricsReportsEnabled(), data);
            }

            /**
             * Reads until tag 0. When called through MediaApi's readMessage, that happens at the
             * end of the embedded bytes.
             */
            public static SetRtcpXrVoIPMetricsReportsEnabled parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new SetRtcpXrVoIPMetricsReportsEnabled().mergeFrom(
                        input);
            }
        }
    }
}
