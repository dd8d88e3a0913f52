// Stand-in for the SDK's Teradiciaudio protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Groups the audio message classes. Members of an interface are implicitly public and static, so
 * each nested final class can be created through the interface name without an outer instance.
 */
public interface Teradiciaudio {

    /**
     * Codec description message with seven scalar fields, numbered 1 to 7 on the wire. The
     * codec-list event below sends it as a repeated element, embedding it with writeMessage and
     * reading it back with readMessage.
     */
    final class TeradiciAudioCodecInfo extends MessageNano {
        /**
         * Zero-length array shared by all callers and created on first use by emptyArray(). It is
         * volatile so that a thread seeing it non-null also sees the fully built array.
         */
        private static volatile TeradiciAudioCodecInfo[] _emptyArray;
        /**
         * Wire field 2. It must stay non-null because writeTo and computeSerializedSize call
         * equals on it. The empty string counts as unset and is not written.
         */
        public String codecName;
        public boolean enabled;
        /**
         * Wire field 1, encoded as an int32 varint. Zero is the default and is omitted, so a zero
         * id and a missing id parse to the same message.
         */
        public int id;
        public int maxBandwidth;
        public int minBandwidth;
        public int priority;
        public int samplingRate;

        /**
         * Double-checked lazy initialization. The unsynchronized first check skips the
         * library-wide lock once the array exists. The second check, inside the lock, stops two
         * racing threads from each creating an array. Every call after the first returns the same
         * instance.
         */
        public static TeradiciAudioCodecInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciAudioCodecInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear() so a new message starts with every field at its default and no cached
         * size.
         */
        public TeradiciAudioCodecInfo() {
            clear();
        }

        /**
         * Resets every field to the value writeTo skips, so a cleared message serializes to zero
         * bytes. It returns this so calls can be chained, as in msg.clear().mergeFrom(input).
         */
        public TeradiciAudioCodecInfo clear() {
            this.id = 0;
            this.codecName = "";
            this.enabled = false;
            this.samplingRate = 0;
            this.minBandwidth = 0;
            this.maxBandwidth = 0;
            this.priority = 0;
            // -1 marks the serialized size as not yet computed. The next size query through
            // MessageNano then runs computeSerializedSize again instead of returning a stale
            // count.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes only fields that differ from their default, in ascending field-number order. For
         * example, a message with id 3 and everything else at default becomes two bytes: tag 8,
         * then varint 3.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0) {
                output.writeInt32(1, this.id);
            }
            if (!this.codecName.equals("")) {
                output.writeString(2, this.codecName);
            }
            if (this.enabled) {
                output.writeBool(3, this.enabled);
            }
            if (this.samplingRate != 0) {
                output.writeInt32(4, this.samplingRate);
            }
            if (this.minBandwidth != 0) {
                output.writeInt32(5, this.minBandwidth);
            }
            if (this.maxBandwidth != 0) {
                output.writeInt32(6, this.maxBandwidth);
            }
            if (this.priority != 0) {
                output.writeInt32(7, this.priority);
            }
            // Lets the base class append anything it writes after the known fields.
            super.writeTo(output);
        }

        /**
         * Must test exactly the same conditions as writeTo. When this message is nested,
         * writeMessage uses this size as the length prefix, so any mismatch makes the prefix
         * disagree with the bytes actually written.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's count so that anything super.writeTo emits is included.
            int size = super.computeSerializedSize();
            if (this.id != 0) {
                // Each int32 field costs a tag byte plus a varint. An id of 5 costs 1 + 1 = 2
                // bytes and 300 costs 1 + 2 = 3. Any negative value costs 1 + 10, because negative
                // int32 values are sign-extended to 64 bits on the wire.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.id);
            }
            if (!this.codecName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.codecName);
            }
            if (this.enabled) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.enabled);
            }
            if (this.samplingRate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.samplingRate);
            }
            if (this.minBandwidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.minBandwidth);
            }
            if (this.maxBandwidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.maxBandwidth);
            }
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.priority);
            }
            return size;
        }

        /**
         * Reads tags until the input ends and assigns each known field. Fields absent from the
         * input keep their current values, and a field seen twice keeps the later value. Merging
         * into a message that was not cleared therefore overlays it rather than replacing it.
         */
        @Override
        public TeradiciAudioCodecInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each pass reads one field key. After a known field is assigned, the loop moves
                // on to the next key.
                int tag = input.readTag();
                // readTag returns 0 at the end of the buffer, or at the current limit when this
                // message is nested, which ends a normal parse.
                if (tag == 0) {
                    return this;
                }
                // Each tag is the field number shifted left by 3 plus the wire type. So 8 is field
                // 1 as a varint (1<<3|0), 18 is field 2 length-delimited (2<<3|2), and 24 to 56
                // are fields 3 to 7 as varints.
                if (tag == 8) {
                    this.id = input.readInt32();
                } else if (tag == 18) {
                    // readString reads a length varint and then that many bytes, decoded as UTF-8.
                    this.codecName = input.readString();
                } else if (tag == 24) {
                    this.enabled = input.readBool();
                } else if (tag == 32) {
                    this.samplingRate = input.readInt32();
                } else if (tag == 40) {
                    this.minBandwidth = input.readInt32();
                } else if (tag == 48) {
                    this.maxBandwidth = input.readInt32();
                } else if (tag == 56) {
                    this.priority = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a new message. MessageNano.mergeFrom raises
         * InvalidProtocolBufferNanoException on malformed input.
         */
        public static TeradiciAudioCodecInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeradiciAudioCodecInfo(), data);
        }

        /**
         * Reads from an existing stream until its end or current limit. On a stream holding more
         * than this message, the caller must set a limit first, as readMessage does for nested
         * messages.
         */
        public static TeradiciAudioCodecInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TeradiciAudioCodecInfo().mergeFrom(input);
        }
    }

    /**
     * Device description message: an id, a display name, two int32 values (role and deviceType)
     * and three booleans at fields 5 to 7. The device-list event sends it as its repeated element.
     */
    final class TeradiciAudioDeviceInfo extends MessageNano {
        private static volatile TeradiciAudioDeviceInfo[] _emptyArray;
        /**
         * Wire field 4, stored as a plain int with no range check, so any value read is kept as
         * is.
         */
        public int deviceType;
        /**
         * Wire field 2. Like the other string field in this file, it must be non-null before
         * writeTo or computeSerializedSize runs.
         */
        public String friendlyName;
        public int id;
        /**
         * Booleans are written only when true, so false and absent parse to the same value.
         */
        public boolean internalMuteSupported;
        public boolean internalRingSupported;
        public boolean internalVolumeSupported;
        public int role;

        public static TeradiciAudioDeviceInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciAudioDeviceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TeradiciAudioDeviceInfo() {
            clear();
        }

        /**
         * Same reset as the codec message: every field returns to the value its writeTo branch
         * skips.
         */
        public TeradiciAudioDeviceInfo clear() {
            this.id = 0;
            this.friendlyName = "";
            this.role = 0;
            this.deviceType = 0;
            this.internalVolumeSupported = false;
            this.internalRingSupported = false;
            this.internalMuteSupported = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in order 1 to 7. Each true boolean costs two bytes: one tag byte and one
         * value byte.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0) {
                output.writeInt32(1, this.id);
            }
            if (!this.friendlyName.equals("")) {
                output.writeString(2, this.friendlyName);
            }
            if (this.role != 0) {
                output.writeInt32(3, this.role);
            }
            if (this.deviceType != 0) {
                output.writeInt32(4, this.deviceType);
            }
            if (this.internalVolumeSupported) {
                output.writeBool(5, this.internalVolumeSupported);
            }
            if (this.internalRingSupported) {
                output.writeBool(6, this.internalRingSupported);
            }
            if (this.internalMuteSupported) {
                output.writeBool(7, this.internalMuteSupported);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field. For example, a device with id 1, name "ab" and only
         * internalMuteSupported set costs 2 + 4 + 2 = 8 bytes. The string's 4 bytes are the tag,
         * the length and the two characters.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.id);
            }
            if (!this.friendlyName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.friendlyName);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.role);
            }
            if (this.deviceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.deviceType);
            }
            if (this.internalVolumeSupported) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.internalVolumeSupported);
            }
            if (this.internalRingSupported) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.internalRingSupported);
            }
            if (this.internalMuteSupported) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.internalMuteSupported);
            }
            return size;
        }

        @Override
        public TeradiciAudioDeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 40, 48 and 56 are fields 5, 6 and 7 as varints. readBool treats any
                // non-zero varint as true.
                if (tag == 8) {
                    this.id = input.readInt32();
                } else if (tag == 18) {
                    this.friendlyName = input.readString();
                } else if (tag == 24) {
                    this.role = input.readInt32();
                } else if (tag == 32) {
                    this.deviceType = input.readInt32();
                } else if (tag == 40) {
                    this.internalVolumeSupported = input.readBool();
                } else if (tag == 48) {
                    this.internalRingSupported = input.readBool();
                } else if (tag == 56) {
                    this.internalMuteSupported = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a new device message from a whole byte array. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static TeradiciAudioDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeradiciAudioDeviceInfo(), data);
        }

        /**
         * Reads until the end or limit of the given stream, like the codec message's stream
         * overload.
         */
        public static TeradiciAudioDeviceInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TeradiciAudioDeviceInfo().mergeFrom(input);
        }
    }

    /**
     * Outer message with no fields of its own; it holds the event classes nested in it. It
     * serializes to nothing, and its mergeFrom discards everything it reads.
     */
    final class TeradiciAudioEvents extends MessageNano {
        private static volatile TeradiciAudioEvents[] _emptyArray;

        /**
         * Event carrying the codec list as repeated field 1. Each element is written as a
         * length-delimited codec message.
         */
        public static final class TeradiciAudioCodecListUpdatedEvent extends MessageNano {
            private static volatile TeradiciAudioCodecListUpdatedEvent[] _emptyArray;
            /**
             * Set to the shared empty array by clear(). writeTo still tolerates a null array and
             * skips null elements.
             */
            public TeradiciAudioCodecInfo[] codecInfo;

            /**
             * Same lazy shared zero-length array pattern as the top-level messages, guarded by the
             * same lock.
             */
            public static TeradiciAudioCodecListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciAudioCodecListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciAudioCodecListUpdatedEvent() {
                clear();
            }

            /**
             * Drops any parsed elements by pointing the field back at the shared empty array.
             */
            public TeradiciAudioCodecListUpdatedEvent clear() {
                // Sharing one instance works because a zero-length array holds nothing to change.
                // mergeFrom replaces the reference instead of filling it.
                this.codecInfo = TeradiciAudioCodecInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes one tag-10 record per non-null element. Null entries are lost, so the parsed
             * array can be shorter than the one written.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // An empty list writes nothing, not even a tag, and parses back as the shared
                // empty array.
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        TeradiciAudioCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Adds computeMessageSize for each non-null element: tag, length varint, then the
             * element's own size. An element with only id 1 adds 1 + 1 + 2 = 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        TeradiciAudioCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Appends parsed elements to any already present. Merging two inputs therefore
             * concatenates their lists instead of replacing them.
             */
            @Override
            public TeradiciAudioCodecListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 with wire type 2 (1<<3|2), the length-delimited form that
                    // embedded messages use.
                    if (tag == 10) {
                        // Counts how many tag-10 records follow back to back, including the one
                        // whose tag was just read, then restores the read position. This lets the
                        // array grow once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Starting at the current length makes new elements land after the
                        // existing ones.
                        int i = this.codecInfo == null ? 0 : this.codecInfo.length;
                        // For example, 2 existing elements and a run of 3 on the wire give an
                        // array of 5, with slots 2 to 4 to fill.
                        TeradiciAudioCodecInfo[] newArray = new TeradiciAudioCodecInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.codecInfo, 0, newArray, 0, i);
                        }
                        // Fills every new slot except the last. After each element it reads and
                        // drops the next tag, already known to be 10 from the count. In the
                        // example this runs for i = 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new TeradiciAudioCodecInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming a following tag, so the outer
                        // loop's readTag sees whatever comes next. In the example this fills slot
                        // 4.
                        newArray[i] = new TeradiciAudioCodecInfo();
                        input.readMessage(newArray[i]);
                        // The field is swapped only after every element is read. If readMessage
                        // throws, the earlier array stays in place.
                        this.codecInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new event, starting from the empty list.
             */
            public static TeradiciAudioCodecListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciAudioCodecListUpdatedEvent(), data);
            }

            public static TeradiciAudioCodecListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciAudioCodecListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Event with a single boolean at field 1. Because false is not written, an event with
         * onHook false serializes to zero bytes and parses back the same.
         */
        public static final class TeradiciAudioDeviceHookStateEvent extends MessageNano {
            private static volatile TeradiciAudioDeviceHookStateEvent[] _emptyArray;
            public boolean onHook;

            public static TeradiciAudioDeviceHookStateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciAudioDeviceHookStateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciAudioDeviceHookStateEvent() {
                clear();
            }

            /**
             * Returns the flag to false, the value writeTo omits.
             */
            public TeradiciAudioDeviceHookStateEvent clear() {
                this.onHook = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A true flag is tag 8 followed by value 1, two bytes in all.
                if (this.onHook) {
                    output.writeBool(1, this.onHook);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.onHook) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.onHook);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint. If the flag appears more than once, the last
             * occurrence wins.
             */
            @Override
            public TeradiciAudioDeviceHookStateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.onHook = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Malformed bytes raise InvalidProtocolBufferNanoException; an empty array gives
             * onHook false.
             */
            public static TeradiciAudioDeviceHookStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciAudioDeviceHookStateEvent(), data);
            }

            public static TeradiciAudioDeviceHookStateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciAudioDeviceHookStateEvent().mergeFrom(input);
            }
        }

        /**
         * Event carrying one int32 at field 1. Zero is omitted on the wire, so keyPressed 0 cannot
         * be told apart from an empty event.
         */
        public static final class TeradiciAudioDeviceKeyPressEvent extends MessageNano {
            private static volatile TeradiciAudioDeviceKeyPressEvent[] _emptyArray;
            public int keyPressed;

            public static TeradiciAudioDeviceKeyPressEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciAudioDeviceKeyPressEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciAudioDeviceKeyPressEvent() {
                clear();
            }

            public TeradiciAudioDeviceKeyPressEvent clear() {
                this.keyPressed = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Values from 1 to 127 take two bytes; negative values take eleven.
                if (this.keyPressed != 0) {
                    output.writeInt32(1, this.keyPressed);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.keyPressed != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.keyPressed);
                }
                return size;
            }

            @Override
            public TeradiciAudioDeviceKeyPressEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Later occurrences of field 1 overwrite earlier ones.
                        this.keyPressed = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TeradiciAudioDeviceKeyPressEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciAudioDeviceKeyPressEvent(), data);
            }

            public static TeradiciAudioDeviceKeyPressEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciAudioDeviceKeyPressEvent().mergeFrom(input);
            }
        }

        /**
         * Event carrying the device list as repeated field 1. It parses with the same counted-run
         * append as the codec-list event.
         */
        public static final class TeradiciAudioDeviceListUpdatedEvent extends MessageNano {
            private static volatile TeradiciAudioDeviceListUpdatedEvent[] _emptyArray;
            /**
             * Set to the shared empty device array by clear(). Null elements are skipped on write.
             */
            public TeradiciAudioDeviceInfo[] deviceInfo;

            public static TeradiciAudioDeviceListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciAudioDeviceListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciAudioDeviceListUpdatedEvent() {
                clear();
            }

            public TeradiciAudioDeviceListUpdatedEvent clear() {
                this.deviceInfo = TeradiciAudioDeviceInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null device is written as tag 10, a length varint taken from the device's
             * size, then the device's fields.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        TeradiciAudioDeviceInfo element = this.deviceInfo[i];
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
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        TeradiciAudioDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Appends to existing elements. Call clear() first to replace the list instead of
             * extending it.
             */
            @Override
            public TeradiciAudioDeviceListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.deviceInfo == null ? 0 : this.deviceInfo.length;
                        TeradiciAudioDeviceInfo[] newArray = new TeradiciAudioDeviceInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.deviceInfo, 0, newArray, 0, i);
                        }
                        // With an empty current list and a run of one element, this loop does not
                        // run. The final read below then fills slot 0 alone.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new TeradiciAudioDeviceInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new TeradiciAudioDeviceInfo();
                        input.readMessage(newArray[i]);
                        // Assigned only after the whole run parses, as in the codec-list event.
                        this.deviceInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TeradiciAudioDeviceListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciAudioDeviceListUpdatedEvent(), data);
            }

            public static TeradiciAudioDeviceListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciAudioDeviceListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Event with two mute flags at fields 1 and 2 and two int32 levels at fields 3 and 4. The
         * field numbers follow that order, not the order the fields are declared in.
         */
        public static final class TeradiciAudioDeviceVolumeEvent extends MessageNano {
            private static volatile TeradiciAudioDeviceVolumeEvent[] _emptyArray;
            /**
             * Mute flags are written only when true.
             */
            public boolean micMuted;
            public int micVolumeLevel;
            public boolean speakerMuted;
            public int speakerVolumeLevel;

            public static TeradiciAudioDeviceVolumeEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciAudioDeviceVolumeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciAudioDeviceVolumeEvent() {
                clear();
            }

            /**
             * Resets all four values, so a cleared event writes no bytes.
             */
            public TeradiciAudioDeviceVolumeEvent clear() {
                this.micMuted = false;
                this.speakerMuted = false;
                this.micVolumeLevel = 0;
                this.speakerVolumeLevel = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Example: micMuted true and speakerVolumeLevel 50 give tag 8, 1, tag 32, 50, four
             * bytes in all. Fields 2 and 3 are omitted.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.micMuted) {
                    output.writeBool(1, this.micMuted);
                }
                if (this.speakerMuted) {
                    output.writeBool(2, this.speakerMuted);
                }
                if (this.micVolumeLevel != 0) {
                    output.writeInt32(3, this.micVolumeLevel);
                }
                if (this.speakerVolumeLevel != 0) {
                    output.writeInt32(4, this.speakerVolumeLevel);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo's four conditions, so the four-byte example above computes to 4.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.micMuted) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.micMuted);
                }
                if (this.speakerMuted) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.speakerMuted);
                }
                if (this.micVolumeLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.micVolumeLevel);
                }
                if (this.speakerVolumeLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.speakerVolumeLevel);
                }
                return size;
            }

            /**
             * Tags 8 and 16 are fields 1 and 2 as varints; tags 24 and 32 are the two levels.
             */
            @Override
            public TeradiciAudioDeviceVolumeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.micMuted = input.readBool();
                    } else if (tag == 16) {
                        this.speakerMuted = input.readBool();
                    } else if (tag == 24) {
                        this.micVolumeLevel = input.readInt32();
                    } else if (tag == 32) {
                        this.speakerVolumeLevel = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TeradiciAudioDeviceVolumeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciAudioDeviceVolumeEvent(), data);
            }

            public static TeradiciAudioDeviceVolumeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciAudioDeviceVolumeEvent().mergeFrom(input);
            }
        }

        /**
         * Event holding one int32 handle at field 1. Its layout matches the failure event below
         * byte for byte, so a payload does not say which of the two it is.
         */
        public static final class TeradiciPlaySoundCompleteEvent extends MessageNano {
            private static volatile TeradiciPlaySoundCompleteEvent[] _emptyArray;
            /**
             * Zero is omitted on the wire, so a handle of 0 parses the same as a missing one.
             */
            public int soundHandle;

            public static TeradiciPlaySoundCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciPlaySoundCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciPlaySoundCompleteEvent() {
                clear();
            }

            public TeradiciPlaySoundCompleteEvent clear() {
                this.soundHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A handle of 1 encodes as the two bytes 8 and 1.
                if (this.soundHandle != 0) {
                    output.writeInt32(1, this.soundHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.soundHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.soundHandle);
                }
                return size;
            }

            /**
             * Later occurrences of field 1 overwrite earlier ones; unknown fields are skipped.
             */
            @Override
            public TeradiciPlaySoundCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.soundHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TeradiciPlaySoundCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciPlaySoundCompleteEvent(), data);
            }

            public static TeradiciPlaySoundCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciPlaySoundCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * Same single-field layout as the completion event, so bytes written by either class parse
         * into the other with the same handle.
         */
        public static final class TeradiciPlaySoundFailureEvent extends MessageNano {
            private static volatile TeradiciPlaySoundFailureEvent[] _emptyArray;
            /**
             * Wire field 1 as int32; zero is omitted when written.
             */
            public int soundHandle;

            public static TeradiciPlaySoundFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciPlaySoundFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TeradiciPlaySoundFailureEvent() {
                clear();
            }

            public TeradiciPlaySoundFailureEvent clear() {
                this.soundHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.soundHandle != 0) {
                    output.writeInt32(1, this.soundHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.soundHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.soundHandle);
                }
                return size;
            }

            /**
             * Same parse loop as the completion event: tag 8 sets the handle, 0 ends the loop.
             */
            @Override
            public TeradiciPlaySoundFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.soundHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Malformed bytes raise InvalidProtocolBufferNanoException.
             */
            public static TeradiciPlaySoundFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TeradiciPlaySoundFailureEvent(), data);
            }

            public static TeradiciPlaySoundFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TeradiciPlaySoundFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Same double-checked lazy creation as the nested messages, guarding this class's own
         * shared array with the same lock.
         */
        public static TeradiciAudioEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciAudioEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TeradiciAudioEvents() {
            clear();
        }

        /**
         * Only resets the cached size, since there are no fields to clear.
         */
        public TeradiciAudioEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * With no fields, the output is only whatever the base class writes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        /**
         * Sums only the base class's contribution.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * Reads and discards every field until the input ends or an end-group tag appears. Any
         * bytes given to it, including an encoded event, leave this object unchanged.
         */
        @Override
        public TeradiciAudioEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Any well-formed input yields an empty container; malformed bytes still raise
         * InvalidProtocolBufferNanoException.
         */
        public static TeradiciAudioEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeradiciAudioEvents(), data);
        }

        /**
         * Consumes the stream up to its end or limit, keeping nothing.
         */
        public static TeradiciAudioEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TeradiciAudioEvents().mergeFrom(input);
        }
    }

}
