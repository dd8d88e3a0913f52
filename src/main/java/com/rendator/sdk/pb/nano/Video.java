/*
 * Defines the wire messages for a video control protocol: groups of int constants for enum-like
 * values, records describing codecs and capture devices, an event envelope that reports updated
 * device and codec lists, and a command envelope with one optional slot per video operation. Every
 * class resets its public fields in clear() and reads them back in mergeFrom by switching on raw
 * tags until the input ends. Classes with fields also override writeTo and computeSerializedSize,
 * and the two must apply the same per-field conditions because a parent uses the computed size as
 * the nested length prefix. Unknown fields are skipped rather than kept, and fields tied to a
 * constant group ignore parsed numbers outside that group. The static parseFrom overloads merge
 * into a fresh instance, and each emptyArray hands out one shared zero-length array.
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
 * Serves only as a namespace: its int fields are implicitly public static final constants and its
 * nested classes are implicitly public static, so callers refer to them as Video.VideoCodecInfo or
 * Video.VideoOrientation_90.
 */
public interface Video {

    /**
     * Orientation values whose numbers match their names. VideoDeviceInfo.orientation and
     * SetCaptureDeviceOrientation.orientation accept exactly 0, 90, 180 and 270 when parsing and
     * drop any other number, so a value added here must also be added to both switch statements.
     */
    int VideoOrientation_0 = 0;
    int VideoOrientation_180 = 180;
    int VideoOrientation_270 = 270;
    int VideoOrientation_90 = 90;

    /**
     * Capture resolution codes 1 to 7, listed by name rather than by value. SetPreferredResolution
     * and SetLocalVideoPreviewResolution start at 1 (Low) and accept only 1 to 7 when parsing, so
     * the cases in their switch statements have to grow with this list.
     */
    int VideoCaptureResolution_848x480p = 7;
    int VideoCaptureResolution_HD_1280x720p = 4;
    int VideoCaptureResolution_HD_1920x1080p = 5;
    int VideoCaptureResolution_High = 3;
    int VideoCaptureResolution_Low = 1;
    int VideoCaptureResolution_MaxSupported = 6;
    int VideoCaptureResolution_Standard = 2;

    /**
     * Surface type codes 0 to 2 used by the two render-target commands; 0 (Default) is also their
     * cleared value and is left off the wire, while 1 and 2 are written explicitly.
     */
    int VideoSurfaceType_Default = 0;
    int VideoSurfaceType_WindowsHWND = 1;
    int VideoSurfaceType_WindowsWpfControl = 2;

    /**
     * Image orientation codes 1 to 3 with no 0 member; SetCaptureImageOrientation starts at 1
     * (Default) and keeps its current value when a parsed number falls outside 1 to 3.
     */
    int VideoImageOrientation_Default = 1;
    int VideoImageOrientation_Landscape = 3;
    int VideoImageOrientation_Portrait = 2;

    /**
     * One codec as seven scalar fields numbered 1 to 7: numeric id, name, enabled flag, two
     * bandwidth bounds, priority and payload type. Arrays of these travel in
     * VideoCodecListUpdatedEvent.codecInfo.
     */
    final class VideoCodecInfo extends MessageNano {
        /**
         * Shared zero-length array, created on first use. It is volatile so that a thread reading
         * a non-null reference also sees the fully constructed array.
         */
        private static volatile VideoCodecInfo[] _emptyArray;
        public String codecName;
        public boolean enabled;
        public int id;
        public int maxBandwidth;
        public int minBandwidth;
        public int payloadType;
        public int priority;

        /**
         * Returns the same empty array on every call, for use as a non-null default for repeated
         * fields. The null check runs once without the lock and again inside it, so concurrent
         * first callers still create only one array; the lock object is the one every class in
         * this file uses.
         */
        public static VideoCodecInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VideoCodecInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from the cleared state, so a new instance already holds the same defaults that a
         * reader assumes for fields missing from the wire.
         */
        public VideoCodecInfo() {
            clear();
        }

        /**
         * Restores every field to its default and returns this for chaining. A cachedSize of -1
         * tells MessageNano that the serialized size is unknown and must be computed again before
         * it is used.
         */
        public VideoCodecInfo clear() {
            this.id = 0;
            this.codecName = "";
            this.enabled = false;
            this.minBandwidth = 0;
            this.maxBandwidth = 0;
            this.priority = 0;
            this.payloadType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order. The checks here must stay identical to
         * those in computeSerializedSize, or the size a parent records for this message will not
         * match the bytes actually written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 1 is written even when id is 0, unlike fields 2 to 6, which are skipped at
            // their defaults; a reader gets the same values either way because clear() sets those
            // defaults before parsing.
            output.writeInt32(1, this.id);
            // A name equal to the cleared default is left out, and a reader that never sees field
            // 2 keeps that same default.
            if (!this.codecName.equals("")) {
                output.writeString(2, this.codecName);
            }
            // A false flag is omitted; only true produces field 3, which costs two bytes (tag 24
            // and value 1).
            if (this.enabled) {
                output.writeBool(3, this.enabled);
            }
            if (this.minBandwidth != 0) {
                output.writeInt32(4, this.minBandwidth);
            }
            if (this.maxBandwidth != 0) {
                output.writeInt32(5, this.maxBandwidth);
            }
            if (this.priority != 0) {
                output.writeInt32(6, this.priority);
            }
            // payloadType is written unconditionally as field 7, so every encoded codec carries it
            // even when it is 0.
            output.writeInt32(7, this.payloadType);
            super.writeTo(output);
        }

        /**
         * Adds exactly the bytes writeTo produces, under the same condition for each field. For
         * example, id 5 costs one tag byte plus one value byte, 2 in total, and an empty name adds
         * nothing.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.id);
            if (!this.codecName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.codecName);
            }
            if (this.enabled) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.enabled);
            }
            if (this.minBandwidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.minBandwidth);
            }
            if (this.maxBandwidth != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.maxBandwidth);
            }
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.priority);
            }
            // A negative int32 is encoded as a ten-byte varint, so a negative payloadType or id
            // costs 11 bytes including its tag, not 2.
            return size + CodedOutputByteBufferNano.computeInt32Size(7, this.payloadType);
        }

        /**
         * Reads tags until readTag returns 0 at the end of input and assigns each known field. A
         * tag is the field number shifted left three bits plus the wire type, so 8 is field 1 as a
         * varint and 18 is field 2 as a length-delimited string.
         */
        @Override
        public VideoCodecInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag 0 means the input is used up; this is the usual way out of the loop.
                if (tag == 0) {
                    return this;
                }
                // A field number seen twice overwrites the earlier value, so the last occurrence
                // in the input wins.
                if (tag == 8) {
                    this.id = input.readInt32();
                } else if (tag == 18) {
                    this.codecName = input.readString();
                } else if (tag == 24) {
                    this.enabled = input.readBool();
                } else if (tag == 32) {
                    this.minBandwidth = input.readInt32();
                } else if (tag == 40) {
                    this.maxBandwidth = input.readInt32();
                } else if (tag == 48) {
                    this.priority = input.readInt32();
                } else if (tag == 56) {
                    this.payloadType = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance; malformed input is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static VideoCodecInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoCodecInfo(), data);
        }

        /**
         * Reads a new instance from an already positioned stream, consuming fields until readTag
         * yields 0 or an end-group tag stops it.
         */
        public static VideoCodecInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VideoCodecInfo().mergeFrom(input);
        }
    }

    /**
     * One capture device: numeric id, display name, an orientation from the VideoOrientation
     * group, and a camera index. Lists of these arrive in VideoDeviceListUpdatedEvent.deviceInfo.
     */
    final class VideoDeviceInfo extends MessageNano {
        private static volatile VideoDeviceInfo[] _emptyArray;
        public int cameraIndex;
        public String friendlyName;
        public int id;
        public int orientation;

        /**
         * Lazily built shared empty array, as in VideoCodecInfo.
         * VideoDeviceListUpdatedEvent.clear() installs it as the default device list, so callers
         * must replace that list rather than fill it, since a zero-length array has no slots.
         */
        public static VideoDeviceInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VideoDeviceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so that orientation starts at 0, which is also VideoOrientation_0.
         */
        public VideoDeviceInfo() {
            clear();
        }

        /**
         * Every default here equals what a reader assumes for a missing field, which is why
         * writeTo can skip name, orientation and cameraIndex at these values.
         */
        public VideoDeviceInfo clear() {
            this.id = 0;
            this.friendlyName = "";
            this.orientation = 0;
            this.cameraIndex = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Only id is written unconditionally; name, orientation and cameraIndex are dropped
            // from the output when they hold their cleared values.
            output.writeInt32(1, this.id);
            if (!this.friendlyName.equals("")) {
                output.writeString(2, this.friendlyName);
            }
            // An orientation of 0 is indistinguishable on the wire from no orientation, and both
            // read back as 0.
            if (this.orientation != 0) {
                output.writeInt32(3, this.orientation);
            }
            if (this.cameraIndex != 0) {
                output.writeInt32(4, this.cameraIndex);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field. The final conditional adds cameraIndex only when writeTo
         * would write it: cameraIndex 2 adds 2 bytes (tag 32 plus the value) and 0 adds nothing.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.id);
            if (!this.friendlyName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.friendlyName);
            }
            if (this.orientation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.orientation);
            }
            return this.cameraIndex != 0 ? size + CodedOutputByteBufferNano.computeInt32Size(4, this.cameraIndex) : size;
        }

        /**
         * Same tag loop as VideoCodecInfo.mergeFrom, except that field 3 is checked against the
         * VideoOrientation values before it is stored.
         */
        @Override
        public VideoDeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.id = input.readInt32();
                } else if (tag == 18) {
                    this.friendlyName = input.readString();
                } else if (tag == 24) {
                    // The orientation is read as a plain int and then checked against the four
                    // VideoOrientation values. A number such as 45 is consumed from the input but
                    // dropped, leaving orientation at its previous value, 0 after clear().
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 90:
                        case 180:
                        case 270:
                            this.orientation = value;
                            break;
                        default:
                            break;
                    }
                } else if (tag == 32) {
                    // cameraIndex is stored without any range check.
                    this.cameraIndex = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole byte array into a new device record.
         */
        public static VideoDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoDeviceInfo(), data);
        }

        /**
         * Reads a new device record from a positioned stream.
         */
        public static VideoDeviceInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VideoDeviceInfo().mergeFrom(input);
        }
    }

    /**
     * Event envelope in which phoneHandle is always present and each nested update may be null or
     * set. Nothing here limits a message to one of the two updates, so a consumer should check
     * both for null.
     */
    final class VideoEvents extends MessageNano {
        private static volatile VideoEvents[] _emptyArray;
        public int phoneHandle;
        public VideoCodecListUpdatedEvent videoCodecListUpdated;
        public VideoDeviceListUpdatedEvent videoDeviceListUpdated;

        /**
         * Carries the full device list as repeated field 1, with one length-delimited
         * VideoDeviceInfo per entry.
         */
        public static final class VideoDeviceListUpdatedEvent extends MessageNano {
            private static volatile VideoDeviceListUpdatedEvent[] _emptyArray;
            /**
             * Never null after clear(), which installs the shared empty array; writeTo and
             * computeSerializedSize still tolerate null and skip null entries.
             */
            public VideoDeviceInfo[] deviceInfo;

            /**
             * Shared empty array of events, built once under the common lazy-init lock.
             */
            public static VideoDeviceListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new VideoDeviceListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public VideoDeviceListUpdatedEvent() {
                clear();
            }

            /**
             * Points deviceInfo at the shared empty array instead of allocating one, so clearing
             * an event does not create a new array.
             */
            public VideoDeviceListUpdatedEvent clear() {
                this.deviceInfo = VideoDeviceInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each non-null element becomes its own field-1 record, so the list is encoded as
                // separate entries rather than as one block. Null slots are skipped without
                // leaving a gap, which shortens the list a reader sees.
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        VideoDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            // writeMessage puts the tag, then the element's size as a length
                            // prefix, then the element's own fields.
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Applies the same null checks as writeTo, so an array of three entries with one
                // null is sized, and written, as two records.
                int size = super.computeSerializedSize();
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        VideoDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            // Each element costs its tag byte, a length varint and its own body; a
                            // device with only id 1 costs 1 + 1 + 2 = 4 bytes.
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public VideoDeviceListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts how many field-1 records follow in a row, including the one whose
                        // tag was just read, then returns the input to where it was, so the array
                        // can be sized once; for three back-to-back devices it returns 3.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // i starts at the number of devices already held, so new elements go after
                        // them. With 2 existing devices and arrayLength 3, the new array has 5
                        // slots and filling starts at index 2.
                        int i = this.deviceInfo == null ? 0 : this.deviceInfo.length;
                        VideoDeviceInfo[] newArray = new VideoDeviceInfo[(i + arrayLength)];
                        if (i != 0) {
                            // Copies the earlier entries so that a merge keeps them.
                            System.arraycopy(this.deviceInfo, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by the tag of the next record.
                        // The last element is read after the loop without consuming a tag, so the
                        // outer loop's readTag sees whatever field comes next.
                        while (i < newArray.length - 1) {
                            VideoDeviceInfo element = new VideoDeviceInfo();
                            newArray[i] = element;
                            input.readMessage(element);
                            // Consumes the field-1 tag that separates this element from the next;
                            // its value is already known from the count.
                            input.readTag();
                            i++;
                        }
                        // The final slot is filled here, outside the loop, so that no tag is read
                        // after it.
                        VideoDeviceInfo lastElement = new VideoDeviceInfo();
                        newArray[i] = lastElement;
                        input.readMessage(lastElement);
                        // The field is replaced only after all elements are read; if readMessage
                        // throws midway, deviceInfo still refers to the old array.
                        this.deviceInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new device-list event.
             */
            public static VideoDeviceListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VideoDeviceListUpdatedEvent(), data);
            }

            /**
             * Reads a new device-list event from a positioned stream.
             */
            public static VideoDeviceListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new VideoDeviceListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Codec counterpart of VideoDeviceListUpdatedEvent: it holds VideoCodecInfo records in
         * repeated field 1 and uses the same append-on-merge parsing.
         */
        public static final class VideoCodecListUpdatedEvent extends MessageNano {
            private static volatile VideoCodecListUpdatedEvent[] _emptyArray;
            /**
             * Starts as the shared empty VideoCodecInfo array and is replaced, never resized, when
             * records are parsed.
             */
            public VideoCodecInfo[] codecInfo;

            public static VideoCodecListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new VideoCodecListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public VideoCodecListUpdatedEvent() {
                clear();
            }

            /**
             * Uses VideoCodecInfo's shared empty array as the cleared list, so no allocation
             * happens here.
             */
            public VideoCodecListUpdatedEvent clear() {
                this.codecInfo = VideoCodecInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes one field-1 record per non-null codec, in array order, and silently omits
                // null slots.
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        VideoCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must count exactly the elements writeTo writes. A codec with only id 1 and
                // payloadType 96 costs 1 + 1 + 4 = 6 bytes: tag, length, then 2 bytes for each int
                // field.
                int size = super.computeSerializedSize();
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        VideoCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public VideoCodecListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Pre-counts the consecutive field-1 records starting at the current one
                        // without moving the read position, so the new array is allocated at its
                        // final size.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Existing codecs keep their indexes 0 to i-1, and newly read codecs fill
                        // the slots after them.
                        int i = this.codecInfo == null ? 0 : this.codecInfo.length;
                        VideoCodecInfo[] newArray = new VideoCodecInfo[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.codecInfo, 0, newArray, 0, i);
                        }
                        // All elements but the last are followed by a separating tag that readTag
                        // consumes; for a run of one, the loop body never runs.
                        while (i < newArray.length - 1) {
                            VideoCodecInfo element = new VideoCodecInfo();
                            newArray[i] = element;
                            input.readMessage(element);
                            input.readTag();
                            i++;
                        }
                        // The last codec of the run is read without consuming the next tag, so the
                        // outer loop's readTag sees the following field.
                        VideoCodecInfo lastElement = new VideoCodecInfo();
                        newArray[i] = lastElement;
                        input.readMessage(lastElement);
                        // codecInfo is updated only once the whole run has been read successfully.
                        this.codecInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new codec-list event.
             */
            public static VideoCodecListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VideoCodecListUpdatedEvent(), data);
            }

            /**
             * Reads a new codec-list event from a positioned stream.
             */
            public static VideoCodecListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new VideoCodecListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Shared empty array of VideoEvents, created at most once.
         */
        public static VideoEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VideoEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public VideoEvents() {
            clear();
        }

        /**
         * Both nested events become null, which writeTo treats as absent, and phoneHandle goes to
         * 0.
         */
        public VideoEvents clear() {
            this.phoneHandle = 0;
            this.videoDeviceListUpdated = null;
            this.videoCodecListUpdated = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // phoneHandle is field 1 and is written even when 0, so every encoded event carries a
            // handle value.
            output.writeInt32(1, this.phoneHandle);
            // Nested events are written as length-delimited fields 2 and 3, and only when set.
            if (this.videoDeviceListUpdated != null) {
                output.writeMessage(2, this.videoDeviceListUpdated);
            }
            if (this.videoCodecListUpdated != null) {
                output.writeMessage(3, this.videoCodecListUpdated);
            }
            super.writeTo(output);
        }

        /**
         * Adds phoneHandle unconditionally and each nested event only when it is non-null.
         * computeMessageSize covers the tag, the length varint and the nested body, so an empty
         * device list event costs 2 bytes (tag 18 and length 0).
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.videoDeviceListUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.videoDeviceListUpdated);
            }
            return this.videoCodecListUpdated != null ? size + CodedOutputByteBufferNano.computeMessageSize(3, this.videoCodecListUpdated) : size;
        }

        /**
         * Tags 8, 18 and 26 are fields 1, 2 and 3; nested events are parsed in place through
         * readMessage, which limits reading to the record's length.
         */
        @Override
        public VideoEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.phoneHandle = input.readInt32();
                } else if (tag == 18) {
                    // An existing nested event is reused rather than replaced, so a second field-2
                    // record in the input merges into the first and its device entries are
                    // appended.
                    if (this.videoDeviceListUpdated == null) {
                        this.videoDeviceListUpdated = new VideoDeviceListUpdatedEvent();
                    }
                    input.readMessage(this.videoDeviceListUpdated);
                } else if (tag == 26) {
                    // Tag 26 is field 3, length-delimited (3 * 8 + 2); as with field 2, a repeat
                    // merges into the codec list already read.
                    if (this.videoCodecListUpdated == null) {
                        this.videoCodecListUpdated = new VideoCodecListUpdatedEvent();
                    }
                    input.readMessage(this.videoCodecListUpdated);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole byte array into a new event envelope.
         */
        public static VideoEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoEvents(), data);
        }

        /**
         * Reads a new event envelope from a positioned stream.
         */
        public static VideoEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VideoEvents().mergeFrom(input);
        }
    }

    /**
     * Two boolean options carried inside SetCodecConfig; enableNonInterleavedMode starts as true
     * and preferNonInterleavedMode starts as false.
     */
    final class H264Config extends MessageNano {
        private static volatile H264Config[] _emptyArray;
        public boolean enableNonInterleavedMode;
        public boolean preferNonInterleavedMode;

        /**
         * Shared empty H264Config array, created on first call.
         */
        public static H264Config[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new H264Config[0];
                    }
                }
            }
            return _emptyArray;
        }

        public H264Config() {
            clear();
        }

        /**
         * The true default matters: a message whose field 1 is missing reads back as enabled.
         */
        public H264Config clear() {
            this.enableNonInterleavedMode = true;
            this.preferNonInterleavedMode = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Both flags are written unconditionally. This keeps an explicit false in field 1 on
            // the wire; if it were dropped, a reader would fall back to true.
            output.writeBool(1, this.enableNonInterleavedMode);
            output.writeBool(2, this.preferNonInterleavedMode);
            super.writeTo(output);
        }

        /**
         * Each bool costs a one-byte tag and a one-byte value, so the body of this message is
         * always 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, this.enableNonInterleavedMode)) + CodedOutputByteBufferNano.computeBoolSize(2, this.preferNonInterleavedMode));
        }

        /**
         * Tag 8 is field 1 and tag 16 is field 2, both varint booleans; any other field is
         * skipped.
         */
        @Override
        public H264Config mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.enableNonInterleavedMode = input.readBool();
                } else if (tag == 16) {
                    this.preferNonInterleavedMode = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole byte array into a new H264Config that starts from the true/false
         * defaults.
         */
        public static H264Config parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new H264Config(), data);
        }

        /**
         * Reads a new H264Config from a positioned stream.
         */
        public static H264Config parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new H264Config().mergeFrom(input);
        }
    }

    /**
     * Command envelope with one nullable slot per operation, in fields 2 to 24. writeTo emits
     * every slot that is set, so a sender chooses operations by setting them and a receiver has to
     * check each field for non-null.
     */
    final class VideoApi extends MessageNano {
        private static volatile VideoApi[] _emptyArray;
        public ConnectVideoStreams connectVideoStreams;
        public DisconnectVideoStreams disconnectVideoStreams;
        public QueryCodecList queryCodecList;
        public QueryDeviceList queryDeviceList;
        public RequestKeyFrame requestKeyFrame;
        public SetCaptureDevice setCaptureDevice;
        public SetCaptureDeviceOrientation setCaptureDeviceOrientation;
        public SetCaptureImageOrientation setCaptureImageOrientation;
        public SetCodecConfig setCodecConfig;
        public SetCodecDecodingHardwareAccelerationEnabled setCodecDecodingHardwareAccelerationEnabled;
        public SetCodecEnabled setCodecEnabled;
        public SetCodecEncodingHardwareAccelerationEnabled setCodecEncodingHardwareAccelerationEnabled;
        public SetCodecPayloadType setCodecPayloadType;
        public SetCodecPriority setCodecPriority;
        public SetIncomingVideoRenderTarget setIncomingVideoRenderTarget;
        public SetLocalVideoPreviewResolution setLocalVideoPreviewResolution;
        public SetLocalVideoRenderTarget setLocalVideoRenderTarget;
        public SetPreferredResolution setPreferredResolution;
        public SetVideoApiEnabled setVideoApiEnabled;
        public SetVideoDscp setVideoDscp;
        public SetVideoMute setVideoMute;
        public StartCapture startCapture;
        public StopCapture stopCapture;

        /**
         * Pairs a receive stream id (field 1) with a send stream id (field 2); both are always
         * written, so an id of 0 is explicit on the wire.
         */
        public static final class ConnectVideoStreams extends MessageNano {
            private static volatile ConnectVideoStreams[] _emptyArray;
            public int recvVideoStreamId;
            public int sendVideoStreamId;

            /**
             * Shared empty ConnectVideoStreams array, created at most once.
             */
            public static ConnectVideoStreams[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConnectVideoStreams[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConnectVideoStreams() {
                clear();
            }

            /**
             * Both ids return to 0, the same value a reader assumes when a field is missing.
             */
            public ConnectVideoStreams clear() {
                this.recvVideoStreamId = 0;
                this.sendVideoStreamId = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // No default check is applied, so both ids are always written, receive id first.
                output.writeInt32(1, this.recvVideoStreamId);
                output.writeInt32(2, this.sendVideoStreamId);
                super.writeTo(output);
            }

            /**
             * Two int32 fields, each with a one-byte tag; for ids 3 and 4 the body is 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.recvVideoStreamId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.sendVideoStreamId));
            }

            /**
             * Tag 8 sets the receive id and tag 16 the send id; a later duplicate overwrites the
             * earlier one.
             */
            @Override
            public ConnectVideoStreams mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.recvVideoStreamId = input.readInt32();
                    } else if (tag == 16) {
                        this.sendVideoStreamId = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new ConnectVideoStreams.
             */
            public static ConnectVideoStreams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConnectVideoStreams(), data);
            }

            public static ConnectVideoStreams parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConnectVideoStreams().mergeFrom(input);
            }
        }

        /**
         * Carries the same two stream ids with the same field numbers as ConnectVideoStreams; the
         * two are told apart only by the VideoApi field they occupy, 22 versus 23.
         */
        public static final class DisconnectVideoStreams extends MessageNano {
            private static volatile DisconnectVideoStreams[] _emptyArray;
            public int recvVideoStreamId;
            public int sendVideoStreamId;

            public static DisconnectVideoStreams[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DisconnectVideoStreams[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public DisconnectVideoStreams() {
                clear();
            }

            /**
             * Resets both ids to 0.
             */
            public DisconnectVideoStreams clear() {
                this.recvVideoStreamId = 0;
                this.sendVideoStreamId = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes both ids unconditionally, in the same order as ConnectVideoStreams, so the
             * two bodies are byte-identical for the same ids.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.recvVideoStreamId);
                output.writeInt32(2, this.sendVideoStreamId);
                super.writeTo(output);
            }

            /**
             * Size is two one-byte tags plus the varint length of each id.
             */
            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.recvVideoStreamId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.sendVideoStreamId));
            }

            /**
             * Reads the receive id from tag 8 and the send id from tag 16, skipping anything else.
             */
            @Override
            public DisconnectVideoStreams mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.recvVideoStreamId = input.readInt32();
                    } else if (tag == 16) {
                        this.sendVideoStreamId = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new DisconnectVideoStreams.
             */
            public static DisconnectVideoStreams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DisconnectVideoStreams(), data);
            }

            public static DisconnectVideoStreams parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DisconnectVideoStreams().mergeFrom(input);
            }
        }

        /**
         * Names a receive stream by recvVideoStreamId in field 1, which is always written.
         */
        public static final class RequestKeyFrame extends MessageNano {
            private static volatile RequestKeyFrame[] _emptyArray;
            public int recvVideoStreamId;

            public static RequestKeyFrame[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestKeyFrame[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RequestKeyFrame() {
                clear();
            }

            /**
             * Resets the stream id to 0.
             */
            public RequestKeyFrame clear() {
                this.recvVideoStreamId = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.recvVideoStreamId);
                super.writeTo(output);
            }

            /**
             * One tag byte plus the varint length of the id; id 7 gives a 2-byte body.
             */
            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.recvVideoStreamId);
            }

            /**
             * Only tag 8 is stored; other tags are skipped.
             */
            @Override
            public RequestKeyFrame mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.recvVideoStreamId = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new RequestKeyFrame.
             */
            public static RequestKeyFrame parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestKeyFrame(), data);
            }

            public static RequestKeyFrame parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RequestKeyFrame().mergeFrom(input);
            }
        }

        /**
         * Wraps an optional H264Config in field 1; a null h264Config produces an empty body, so
         * the command can be sent with no codec settings.
         */
        public static final class SetCodecConfig extends MessageNano {
            private static volatile SetCodecConfig[] _emptyArray;
            public H264Config h264Config;

            public static SetCodecConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecConfig() {
                clear();
            }

            /**
             * Clearing drops the nested config entirely; the H264Config defaults apply only once
             * mergeFrom creates one on seeing field 1.
             */
            public SetCodecConfig clear() {
                this.h264Config = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written as a length-delimited record only when a config has been set.
                if (this.h264Config != null) {
                    output.writeMessage(1, this.h264Config);
                }
                super.writeTo(output);
            }

            /**
             * With a config present, the size is the tag, the length prefix and the 4-byte
             * H264Config body: 1 + 1 + 4 = 6 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.h264Config != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(1, this.h264Config);
                }
                return size;
            }

            @Override
            public SetCodecConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1, length-delimited. An existing H264Config is merged into,
                    // so flags absent from the new record keep their earlier values.
                    if (tag == 10) {
                        if (this.h264Config == null) {
                            this.h264Config = new H264Config();
                        }
                        input.readMessage(this.h264Config);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCodecConfig.
             */
            public static SetCodecConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecConfig(), data);
            }

            public static SetCodecConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecConfig().mergeFrom(input);
            }
        }

        /**
         * Assigns payloadType to the codec named by codecId; both int32 fields are written even at
         * 0.
         */
        public static final class SetCodecPayloadType extends MessageNano {
            private static volatile SetCodecPayloadType[] _emptyArray;
            public int codecId;
            public int payloadType;

            public static SetCodecPayloadType[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            /**
             * Resets both the codec id and the payload type to 0.
             */
            public SetCodecPayloadType clear() {
                this.codecId = 0;
                this.payloadType = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.payloadType);
                super.writeTo(output);
            }

            /**
             * Two int32 fields with one-byte tags; codecId 1 and payloadType 96 give a 4-byte
             * body.
             */
            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.payloadType));
            }

            /**
             * Tag 8 is the codec id and tag 16 the payload type; neither is range-checked.
             */
            @Override
            public SetCodecPayloadType mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.codecId = input.readInt32();
                    } else if (tag == 16) {
                        this.payloadType = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCodecPayloadType.
             */
            public static SetCodecPayloadType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecPayloadType(), data);
            }

            public static SetCodecPayloadType parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecPayloadType().mergeFrom(input);
            }
        }

        /**
         * Carries one VideoImageOrientation code in field 1, which is always written, starting at
         * 1.
         */
        public static final class SetCaptureImageOrientation extends MessageNano {
            private static volatile SetCaptureImageOrientation[] _emptyArray;
            public int orientation;

            public static SetCaptureImageOrientation[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCaptureImageOrientation[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCaptureImageOrientation() {
                clear();
            }

            /**
             * Starts at VideoImageOrientation_Default (1), not 0, because 0 is not in that group
             * and mergeFrom would ignore it.
             */
            public SetCaptureImageOrientation clear() {
                this.orientation = 1;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written without a default check, so the Default value 1 is also sent.
                output.writeInt32(1, this.orientation);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.orientation);
            }

            @Override
            public SetCaptureImageOrientation mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Only 1, 2 and 3 are stored. A parsed 0 or 4 is consumed and ignored,
                        // leaving the orientation at its prior value, which is 1 on a fresh
                        // instance.
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                                this.orientation = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCaptureImageOrientation.
             */
            public static SetCaptureImageOrientation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCaptureImageOrientation(), data);
            }

            public static SetCaptureImageOrientation parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCaptureImageOrientation().mergeFrom(input);
            }
        }

        /**
         * Holds a mediaDscp integer in field 1. No range is checked on write or on read, so any
         * int32 passes through unchanged.
         */
        public static final class SetVideoDscp extends MessageNano {
            private static volatile SetVideoDscp[] _emptyArray;
            public int mediaDscp;

            public static SetVideoDscp[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetVideoDscp[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetVideoDscp() {
                clear();
            }

            /**
             * Resets the value to 0, which is still written out because writeTo does not check it.
             */
            public SetVideoDscp clear() {
                this.mediaDscp = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.mediaDscp);
                super.writeTo(output);
            }

            /**
             * A one-byte tag plus the varint length of mediaDscp; for values up to 127 this is 2
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.mediaDscp);
            }

            /**
             * Only tag 8 is stored; everything else is skipped.
             */
            @Override
            public SetVideoDscp mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.mediaDscp = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetVideoDscp.
             */
            public static SetVideoDscp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVideoDscp(), data);
            }

            public static SetVideoDscp parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetVideoDscp().mergeFrom(input);
            }
        }

        /**
         * A single boolean that is always written, so disabling is sent as an explicit false
         * rather than as an empty message.
         */
        public static final class SetVideoApiEnabled extends MessageNano {
            private static volatile SetVideoApiEnabled[] _emptyArray;
            public boolean enabled;

            public static SetVideoApiEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetVideoApiEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetVideoApiEnabled() {
                clear();
            }

            /**
             * Defaults to false, which is also what a reader assumes if field 1 is absent.
             */
            public SetVideoApiEnabled clear() {
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            /**
             * Always 2 bytes: tag 8 plus a one-byte bool.
             */
            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }

            @Override
            public SetVideoApiEnabled mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.enabled = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetVideoApiEnabled.
             */
            public static SetVideoApiEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVideoApiEnabled(), data);
            }

            public static SetVideoApiEnabled parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetVideoApiEnabled().mergeFrom(input);
            }
        }

        /**
         * Same shape as SetVideoApiEnabled, with one always-written boolean in field 1; only the
         * VideoApi field number, 17 versus 13, distinguishes them.
         */
        public static final class SetVideoMute extends MessageNano {
            private static volatile SetVideoMute[] _emptyArray;
            public boolean enabled;

            public static SetVideoMute[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetVideoMute[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetVideoMute() {
                clear();
            }

            /**
             * Resets the flag to false.
             */
            public SetVideoMute clear() {
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            /**
             * Fixed 2-byte body, which the VideoApi envelope wraps with a two-byte tag because
             * field 17 is above 15.
             */
            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }

            @Override
            public SetVideoMute mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.enabled = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetVideoMute.
             */
            public static SetVideoMute parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVideoMute(), data);
            }

            public static SetVideoMute parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetVideoMute().mergeFrom(input);
            }
        }

        /**
         * Codec id in field 1 and flag in field 2, both always written. It has the same layout as
         * the encoding variant and is told apart by its VideoApi field: decoding uses field 20 and
         * encoding uses field 16.
         */
        public static final class SetCodecDecodingHardwareAccelerationEnabled extends MessageNano {
            private static volatile SetCodecDecodingHardwareAccelerationEnabled[] _emptyArray;
            public int codecId;
            public boolean enabled;

            public static SetCodecDecodingHardwareAccelerationEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecDecodingHardwareAccelerationEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecDecodingHardwareAccelerationEnabled() {
                clear();
            }

            /**
             * Resets the codec id to 0 and the flag to false.
             */
            public SetCodecDecodingHardwareAccelerationEnabled clear() {
                this.codecId = 0;
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeBool(2, this.enabled);
                super.writeTo(output);
            }

            /**
             * Body size is the id's tag and varint plus 2 bytes for the flag; codec id 1 with the
             * flag set gives 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeBoolSize(2, this.enabled));
            }

            /**
             * Tag 8 is the codec id and tag 16 the flag; both overwrite any earlier value.
             */
            @Override
            public SetCodecDecodingHardwareAccelerationEnabled mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.codecId = input.readInt32();
                    } else if (tag == 16) {
                        this.enabled = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new decoding-acceleration command.
             */
            public static SetCodecDecodingHardwareAccelerationEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecDecodingHardwareAccelerationEnabled(), data);
            }

            public static SetCodecDecodingHardwareAccelerationEnabled parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecDecodingHardwareAccelerationEnabled().mergeFrom(input);
            }
        }

        /**
         * Encoding counterpart of SetCodecDecodingHardwareAccelerationEnabled, with identical
         * fields and wire layout; it sits in VideoApi field 16.
         */
        public static final class SetCodecEncodingHardwareAccelerationEnabled extends MessageNano {
            private static volatile SetCodecEncodingHardwareAccelerationEnabled[] _emptyArray;
            public int codecId;
            public boolean enabled;

            public static SetCodecEncodingHardwareAccelerationEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecEncodingHardwareAccelerationEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecEncodingHardwareAccelerationEnabled() {
                clear();
            }

            /**
             * Resets the codec id to 0 and the flag to false.
             */
            public SetCodecEncodingHardwareAccelerationEnabled clear() {
                this.codecId = 0;
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeBool(2, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeBoolSize(2, this.enabled));
            }

            /**
             * Tag 8 is the codec id and tag 16 the flag, as in the decoding variant.
             */
            @Override
            public SetCodecEncodingHardwareAccelerationEnabled mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.codecId = input.readInt32();
                    } else if (tag == 16) {
                        this.enabled = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new encoding-acceleration command.
             */
            public static SetCodecEncodingHardwareAccelerationEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecEncodingHardwareAccelerationEnabled(), data);
            }

            public static SetCodecEncodingHardwareAccelerationEnabled parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecEncodingHardwareAccelerationEnabled().mergeFrom(input);
            }
        }

        /**
         * Codec id and priority as two always-written int32 fields; the priority is passed through
         * without any check.
         */
        public static final class SetCodecPriority extends MessageNano {
            private static volatile SetCodecPriority[] _emptyArray;
            public int codecId;
            public int priority;

            public static SetCodecPriority[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            /**
             * Both fields reset to 0.
             */
            public SetCodecPriority clear() {
                this.codecId = 0;
                this.priority = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.priority);
                super.writeTo(output);
            }

            /**
             * Two one-byte tags plus the varint length of each value; a negative priority alone
             * costs 10 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.priority));
            }

            /**
             * Tag 8 is the codec id and tag 16 the priority.
             */
            @Override
            public SetCodecPriority mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.codecId = input.readInt32();
                    } else if (tag == 16) {
                        this.priority = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCodecPriority.
             */
            public static SetCodecPriority parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecPriority(), data);
            }

            public static SetCodecPriority parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecPriority().mergeFrom(input);
            }
        }

        /**
         * Codec id in field 1 and enabled flag in field 2, both always written, so disabling codec
         * 0 still produces a 4-byte body.
         */
        public static final class SetCodecEnabled extends MessageNano {
            private static volatile SetCodecEnabled[] _emptyArray;
            public int codecId;
            public boolean enabled;

            public static SetCodecEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            /**
             * Resets the codec id to 0 and the flag to false.
             */
            public SetCodecEnabled clear() {
                this.codecId = 0;
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeBool(2, this.enabled);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeBoolSize(2, this.enabled));
            }

            /**
             * Tag 8 is the codec id and tag 16 the flag.
             */
            @Override
            public SetCodecEnabled mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.codecId = input.readInt32();
                    } else if (tag == 16) {
                        this.enabled = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCodecEnabled.
             */
            public static SetCodecEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecEnabled(), data);
            }

            public static SetCodecEnabled parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecEnabled().mergeFrom(input);
            }
        }

        /**
         * Has no fields: a non-null instance in VideoApi field 10 is itself the request. It
         * overrides neither writeTo nor computeSerializedSize, so the base MessageNano versions
         * give an empty body and the nested record is just tag 82 followed by length 0.
         */
        public static final class QueryCodecList extends MessageNano {
            private static volatile QueryCodecList[] _emptyArray;

            public static QueryCodecList[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            /**
             * Only the cached size needs resetting, since there are no fields.
             */
            public QueryCodecList clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Nothing is stored. Every field is skipped until the end of input (tag 0), or until
             * an end-group tag makes parseUnknownField return false.
             */
            @Override
            public QueryCodecList mergeFrom(CodedInputByteBufferNano input) throws IOException {
                int tag;
                do {
                    tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                } while (WireFormatNano.parseUnknownField(input, tag));
                return this;
            }

            /**
             * Parses a whole byte array into a new QueryCodecList; any bytes present are skipped.
             */
            public static QueryCodecList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryCodecList(), data);
            }

            public static QueryCodecList parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new QueryCodecList().mergeFrom(input);
            }
        }

        /**
         * Sets a VideoCaptureResolution code for the codec named by codecId; resolution starts at
         * 1 (Low) and both fields are always written.
         */
        public static final class SetPreferredResolution extends MessageNano {
            private static volatile SetPreferredResolution[] _emptyArray;
            public int codecId;
            public int resolution;

            public static SetPreferredResolution[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetPreferredResolution[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetPreferredResolution() {
                clear();
            }

            /**
             * The resolution default is 1 rather than 0 because 0 is not a resolution code.
             */
            public SetPreferredResolution clear() {
                this.codecId = 0;
                this.resolution = 1;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.resolution);
                super.writeTo(output);
            }

            /**
             * Two one-byte tags plus the codec id's varint; a resolution of 1 to 7 always takes 1
             * byte.
             */
            @Override
            protected int computeSerializedSize() {
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.resolution));
            }

            @Override
            public SetPreferredResolution mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.codecId = input.readInt32();
                    } else if (tag == 16) {
                        // Accepts only codes 1 to 7. A received 8, for example, is read and thrown
                        // away, so resolution keeps its previous value, 1 after clear().
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                this.resolution = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetPreferredResolution.
             */
            public static SetPreferredResolution parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetPreferredResolution(), data);
            }

            public static SetPreferredResolution parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetPreferredResolution().mergeFrom(input);
            }
        }

        /**
         * One VideoOrientation value in field 1, defaulting to 0 and always written, and checked
         * on read like VideoDeviceInfo.orientation.
         */
        public static final class SetCaptureDeviceOrientation extends MessageNano {
            private static volatile SetCaptureDeviceOrientation[] _emptyArray;
            public int orientation;

            public static SetCaptureDeviceOrientation[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCaptureDeviceOrientation[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCaptureDeviceOrientation() {
                clear();
            }

            /**
             * Defaults to 0, which is VideoOrientation_0 and so passes the check in mergeFrom.
             */
            public SetCaptureDeviceOrientation clear() {
                this.orientation = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.orientation);
                super.writeTo(output);
            }

            /**
             * Tag byte plus value: 0 takes 1 byte, while 180 and 270 need 2 varint bytes each.
             */
            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.orientation);
            }

            @Override
            public SetCaptureDeviceOrientation mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Only 0, 90, 180 and 270 are stored; any other number, such as 45, is
                        // consumed and the earlier orientation is kept.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 90:
                            case 180:
                            case 270:
                                this.orientation = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCaptureDeviceOrientation.
             */
            public static SetCaptureDeviceOrientation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCaptureDeviceOrientation(), data);
            }

            public static SetCaptureDeviceOrientation parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCaptureDeviceOrientation().mergeFrom(input);
            }
        }

        /**
         * One VideoCaptureResolution code in field 1, starting at 1 and always written.
         */
        public static final class SetLocalVideoPreviewResolution extends MessageNano {
            private static volatile SetLocalVideoPreviewResolution[] _emptyArray;
            public int resolution;

            public static SetLocalVideoPreviewResolution[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetLocalVideoPreviewResolution[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetLocalVideoPreviewResolution() {
                clear();
            }

            /**
             * 1 is VideoCaptureResolution_Low; 0 is not a resolution code, and mergeFrom would
             * never set it.
             */
            public SetLocalVideoPreviewResolution clear() {
                this.resolution = 1;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.resolution);
                super.writeTo(output);
            }

            /**
             * Always 2 bytes, because every accepted code from 1 to 7 fits in one varint byte
             * after the tag.
             */
            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.resolution);
            }

            @Override
            public SetLocalVideoPreviewResolution mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // The same 1-to-7 filter as SetPreferredResolution; out-of-range codes
                        // leave the field unchanged.
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                this.resolution = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetLocalVideoPreviewResolution.
             */
            public static SetLocalVideoPreviewResolution parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLocalVideoPreviewResolution(), data);
            }

            public static SetLocalVideoPreviewResolution parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetLocalVideoPreviewResolution().mergeFrom(input);
            }
        }

        /**
         * deviceId is an int32 in field 1 and is written even when 0; nothing here checks it
         * against any VideoDeviceInfo id.
         */
        public static final class SetCaptureDevice extends MessageNano {
            private static volatile SetCaptureDevice[] _emptyArray;
            public int deviceId;

            public static SetCaptureDevice[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            /**
             * Resets the device id to 0.
             */
            public SetCaptureDevice clear() {
                this.deviceId = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.deviceId);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.deviceId);
            }

            /**
             * Only tag 8 is stored; other fields are skipped.
             */
            @Override
            public SetCaptureDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.deviceId = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetCaptureDevice.
             */
            public static SetCaptureDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCaptureDevice(), data);
            }

            public static SetCaptureDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCaptureDevice().mergeFrom(input);
            }
        }

        /**
         * Another field-less command; its presence in VideoApi field 6 is the whole request.
         */
        public static final class StopCapture extends MessageNano {
            private static volatile StopCapture[] _emptyArray;

            public static StopCapture[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopCapture[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopCapture() {
                clear();
            }

            public StopCapture clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Skips every field until the end of input or an end-group tag; nothing is kept.
             */
            @Override
            public StopCapture mergeFrom(CodedInputByteBufferNano input) throws IOException {
                int tag;
                do {
                    tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                } while (WireFormatNano.parseUnknownField(input, tag));
                return this;
            }

            /**
             * Parses a whole byte array into a new StopCapture.
             */
            public static StopCapture parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopCapture(), data);
            }

            public static StopCapture parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StopCapture().mergeFrom(input);
            }
        }

        /**
         * Field-less command whose presence in VideoApi field 5 is the request; its body is empty.
         */
        public static final class StartCapture extends MessageNano {
            private static volatile StartCapture[] _emptyArray;

            public static StartCapture[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartCapture[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StartCapture() {
                clear();
            }

            public StartCapture clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Discards all input fields, since the message defines none.
             */
            @Override
            public StartCapture mergeFrom(CodedInputByteBufferNano input) throws IOException {
                int tag;
                do {
                    tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                } while (WireFormatNano.parseUnknownField(input, tag));
                return this;
            }

            /**
             * Parses a whole byte array into a new StartCapture.
             */
            public static StartCapture parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartCapture(), data);
            }

            public static StartCapture parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StartCapture().mergeFrom(input);
            }
        }

        /**
         * Names a drawing surface by an int32 handle plus a VideoSurfaceType code. The handle is
         * always written and the type only when it is not 0 (Default).
         */
        public static final class SetLocalVideoRenderTarget extends MessageNano {
            private static volatile SetLocalVideoRenderTarget[] _emptyArray;
            public int surfaceHandle;
            public int surfaceType;

            public static SetLocalVideoRenderTarget[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetLocalVideoRenderTarget[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetLocalVideoRenderTarget() {
                clear();
            }

            /**
             * Handle 0 and type 0 are both what a reader assumes for missing fields.
             */
            public SetLocalVideoRenderTarget clear() {
                this.surfaceHandle = 0;
                this.surfaceType = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.surfaceHandle);
                if (this.surfaceType != 0) {
                    output.writeInt32(2, this.surfaceType);
                }
                super.writeTo(output);
            }

            /**
             * Handle 0 and type 0 give a 2-byte body (tag 8 plus value 0); type 1 adds another 2
             * bytes for tag 16 and value 1.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.surfaceHandle);
                return this.surfaceType != 0 ? size + CodedOutputByteBufferNano.computeInt32Size(2, this.surfaceType) : size;
            }

            @Override
            public SetLocalVideoRenderTarget mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.surfaceHandle = input.readInt32();
                    } else if (tag == 16) {
                        // Types 0 to 2 are accepted and any other number leaves surfaceType
                        // unchanged, so an explicit 0 on the wire resets a previously merged
                        // non-zero type while 5 does not.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.surfaceType = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetLocalVideoRenderTarget.
             */
            public static SetLocalVideoRenderTarget parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLocalVideoRenderTarget(), data);
            }

            public static SetLocalVideoRenderTarget parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetLocalVideoRenderTarget().mergeFrom(input);
            }
        }

        /**
         * Same layout and checks as SetLocalVideoRenderTarget; the two are distinguished only by
         * VideoApi field 3 versus 4.
         */
        public static final class SetIncomingVideoRenderTarget extends MessageNano {
            private static volatile SetIncomingVideoRenderTarget[] _emptyArray;
            public int surfaceHandle;
            public int surfaceType;

            public static SetIncomingVideoRenderTarget[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetIncomingVideoRenderTarget[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetIncomingVideoRenderTarget() {
                clear();
            }

            /**
             * Resets the handle to 0 and the type to VideoSurfaceType_Default.
             */
            public SetIncomingVideoRenderTarget clear() {
                this.surfaceHandle = 0;
                this.surfaceType = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The handle is always sent, while type 0 is left out and is restored by the reader's
             * default.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.surfaceHandle);
                if (this.surfaceType != 0) {
                    output.writeInt32(2, this.surfaceType);
                }
                super.writeTo(output);
            }

            /**
             * Must apply the same surfaceType != 0 test as writeTo, or the length prefix in
             * VideoApi would be off by 2 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.surfaceHandle);
                return this.surfaceType != 0 ? size + CodedOutputByteBufferNano.computeInt32Size(2, this.surfaceType) : size;
            }

            @Override
            public SetIncomingVideoRenderTarget mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.surfaceHandle = input.readInt32();
                    } else if (tag == 16) {
                        // Filters the type to 0, 1 or 2; an unknown code is consumed without
                        // changing the field.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.surfaceType = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new SetIncomingVideoRenderTarget.
             */
            public static SetIncomingVideoRenderTarget parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIncomingVideoRenderTarget(), data);
            }

            public static SetIncomingVideoRenderTarget parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetIncomingVideoRenderTarget().mergeFrom(input);
            }
        }

        /**
         * Field-less request carried in VideoApi field 2, encoded there as tag 18 followed by
         * length 0.
         */
        public static final class QueryDeviceList extends MessageNano {
            private static volatile QueryDeviceList[] _emptyArray;

            public static QueryDeviceList[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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
                this.cachedSize = -1;
                return this;
            }

            /**
             * Skips any fields present until the end of input or an end-group tag.
             */
            @Override
            public QueryDeviceList mergeFrom(CodedInputByteBufferNano input) throws IOException {
                int tag;
                do {
                    tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                } while (WireFormatNano.parseUnknownField(input, tag));
                return this;
            }

            /**
             * Parses a whole byte array into a new QueryDeviceList.
             */
            public static QueryDeviceList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryDeviceList(), data);
            }

            public static QueryDeviceList parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new QueryDeviceList().mergeFrom(input);
            }
        }

        /**
         * Shared empty VideoApi array, built once under the common lock.
         */
        public static VideoApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VideoApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public VideoApi() {
            clear();
        }

        /**
         * Every command slot becomes null, so a cleared VideoApi encodes to zero bytes.
         */
        public VideoApi clear() {
            this.queryDeviceList = null;
            this.setIncomingVideoRenderTarget = null;
            this.setLocalVideoRenderTarget = null;
            this.setLocalVideoPreviewResolution = null;
            this.startCapture = null;
            this.stopCapture = null;
            this.setCaptureDevice = null;
            this.setCaptureDeviceOrientation = null;
            this.setPreferredResolution = null;
            this.queryCodecList = null;
            this.setCodecEnabled = null;
            this.setCodecPriority = null;
            this.setVideoApiEnabled = null;
            this.setVideoDscp = null;
            this.setCodecEncodingHardwareAccelerationEnabled = null;
            this.setCodecDecodingHardwareAccelerationEnabled = null;
            this.setVideoMute = null;
            this.setCaptureImageOrientation = null;
            this.setCodecPayloadType = null;
            this.setCodecConfig = null;
            this.connectVideoStreams = null;
            this.disconnectVideoStreams = null;
            this.requestKeyFrame = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits each set command as a length-delimited field numbered 2 to 24 in ascending order;
         * several may be set at once, and all of them are written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.queryDeviceList != null) {
                output.writeMessage(2, this.queryDeviceList);
            }
            if (this.setIncomingVideoRenderTarget != null) {
                output.writeMessage(3, this.setIncomingVideoRenderTarget);
            }
            if (this.setLocalVideoRenderTarget != null) {
                output.writeMessage(4, this.setLocalVideoRenderTarget);
            }
            if (this.startCapture != null) {
                output.writeMessage(5, this.startCapture);
            }
            if (this.stopCapture != null) {
                output.writeMessage(6, this.stopCapture);
            }
            if (this.setCaptureDevice != null) {
                output.writeMessage(7, this.setCaptureDevice);
            }
            if (this.setCaptureDeviceOrientation != null) {
                output.writeMessage(8, this.setCaptureDeviceOrientation);
            }
            if (this.setPreferredResolution != null) {
                output.writeMessage(9, this.setPreferredResolution);
            }
            if (this.queryCodecList != null) {
                output.writeMessage(10, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                output.writeMessage(11, this.setCodecEnabled);
            }
            if (this.setCodecPriority != null) {
                output.writeMessage(12, this.setCodecPriority);
            }
            if (this.setVideoApiEnabled != null) {
                output.writeMessage(13, this.setVideoApiEnabled);
            }
            if (this.setVideoDscp != null) {
                output.writeMessage(14, this.setVideoDscp);
            }
            if (this.setLocalVideoPreviewResolution != null) {
                output.writeMessage(15, this.setLocalVideoPreviewResolution);
            }
            if (this.setCodecEncodingHardwareAccelerationEnabled != null) {
                output.writeMessage(16, this.setCodecEncodingHardwareAccelerationEnabled);
            }
            if (this.setVideoMute != null) {
                output.writeMessage(17, this.setVideoMute);
            }
            if (this.setCaptureImageOrientation != null) {
                output.writeMessage(18, this.setCaptureImageOrientation);
            }
            if (this.setCodecPayloadType != null) {
                output.writeMessage(19, this.setCodecPayloadType);
            }
            if (this.setCodecDecodingHardwareAccelerationEnabled != null) {
                output.writeMessage(20, this.setCodecDecodingHardwareAccelerationEnabled);
            }
            if (this.setCodecConfig != null) {
                output.writeMessage(21, this.setCodecConfig);
            }
            if (this.connectVideoStreams != null) {
                output.writeMessage(22, this.connectVideoStreams);
            }
            if (this.disconnectVideoStreams != null) {
                output.writeMessage(23, this.disconnectVideoStreams);
            }
            if (this.requestKeyFrame != null) {
                output.writeMessage(24, this.requestKeyFrame);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same non-null commands as writeTo. From field 16 upward the tag needs two
         * varint bytes, so an empty StartCapture in field 5 costs 2 bytes, while a SetVideoMute in
         * field 17 costs 2 + 1 + 2 = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.queryDeviceList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.queryDeviceList);
            }
            if (this.setIncomingVideoRenderTarget != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.setIncomingVideoRenderTarget);
            }
            if (this.setLocalVideoRenderTarget != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.setLocalVideoRenderTarget);
            }
            if (this.startCapture != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.startCapture);
            }
            if (this.stopCapture != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.stopCapture);
            }
            if (this.setCaptureDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.setCaptureDevice);
            }
            if (this.setCaptureDeviceOrientation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.setCaptureDeviceOrientation);
            }
            if (this.setPreferredResolution != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.setPreferredResolution);
            }
            if (this.queryCodecList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.setCodecEnabled);
            }
            if (this.setCodecPriority != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.setCodecPriority);
            }
            if (this.setVideoApiEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, this.setVideoApiEnabled);
            }
            if (this.setVideoDscp != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.setVideoDscp);
            }
            if (this.setLocalVideoPreviewResolution != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.setLocalVideoPreviewResolution);
            }
            if (this.setCodecEncodingHardwareAccelerationEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, this.setCodecEncodingHardwareAccelerationEnabled);
            }
            if (this.setVideoMute != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, this.setVideoMute);
            }
            if (this.setCaptureImageOrientation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, this.setCaptureImageOrientation);
            }
            if (this.setCodecPayloadType != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, this.setCodecPayloadType);
            }
            if (this.setCodecDecodingHardwareAccelerationEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, this.setCodecDecodingHardwareAccelerationEnabled);
            }
            if (this.setCodecConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, this.setCodecConfig);
            }
            if (this.connectVideoStreams != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, this.connectVideoStreams);
            }
            if (this.disconnectVideoStreams != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(23, this.disconnectVideoStreams);
            }
            return this.requestKeyFrame != null ? size + CodedOutputByteBufferNano.computeMessageSize(24, this.requestKeyFrame) : size;
        }

        /**
         * Switches on the full tag: a length-delimited field N has tag N * 8 + 2, so case 18 is
         * field 2 and case 194 is field 24. A command seen twice is merged into the instance
         * created the first time.
         */
        @Override
        public VideoApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // The field-less request types still get an instance here, and that non-null
                    // instance is what records that the request was present.
                    case 18:
                        if (this.queryDeviceList == null) {
                            this.queryDeviceList = new QueryDeviceList();
                        }
                        input.readMessage(this.queryDeviceList);
                        break;
                    case 26:
                        if (this.setIncomingVideoRenderTarget == null) {
                            this.setIncomingVideoRenderTarget = new SetIncomingVideoRenderTarget();
                        }
                        input.readMessage(this.setIncomingVideoRenderTarget);
                        break;
                    case 34:
                        if (this.setLocalVideoRenderTarget == null) {
                            this.setLocalVideoRenderTarget = new SetLocalVideoRenderTarget();
                        }
                        input.readMessage(this.setLocalVideoRenderTarget);
                        break;
                    case 42:
                        if (this.startCapture == null) {
                            this.startCapture = new StartCapture();
                        }
                        input.readMessage(this.startCapture);
                        break;
                    case 50:
                        if (this.stopCapture == null) {
                            this.stopCapture = new StopCapture();
                        }
                        input.readMessage(this.stopCapture);
                        break;
                    case 58:
                        if (this.setCaptureDevice == null) {
                            this.setCaptureDevice = new SetCaptureDevice();
                        }
                        input.readMessage(this.setCaptureDevice);
                        break;
                    case 66:
                        if (this.setCaptureDeviceOrientation == null) {
                            this.setCaptureDeviceOrientation = new SetCaptureDeviceOrientation();
                        }
                        input.readMessage(this.setCaptureDeviceOrientation);
                        break;
                    case 74:
                        if (this.setPreferredResolution == null) {
                            this.setPreferredResolution = new SetPreferredResolution();
                        }
                        input.readMessage(this.setPreferredResolution);
                        break;
                    case 82:
                        if (this.queryCodecList == null) {
                            this.queryCodecList = new QueryCodecList();
                        }
                        input.readMessage(this.queryCodecList);
                        break;
                    case 90:
                        if (this.setCodecEnabled == null) {
                            this.setCodecEnabled = new SetCodecEnabled();
                        }
                        input.readMessage(this.setCodecEnabled);
                        break;
                    case 98:
                        if (this.setCodecPriority == null) {
                            this.setCodecPriority = new SetCodecPriority();
                        }
                        input.readMessage(this.setCodecPriority);
                        break;
                    case 106:
                        if (this.setVideoApiEnabled == null) {
                            this.setVideoApiEnabled = new SetVideoApiEnabled();
                        }
                        input.readMessage(this.setVideoApiEnabled);
                        break;
                    case 114:
                        if (this.setVideoDscp == null) {
                            this.setVideoDscp = new SetVideoDscp();
                        }
                        input.readMessage(this.setVideoDscp);
                        break;
                    case 122:
                        if (this.setLocalVideoPreviewResolution == null) {
                            this.setLocalVideoPreviewResolution = new SetLocalVideoPreviewResolution();
                        }
                        input.readMessage(this.setLocalVideoPreviewResolution);
                        break;
                    // 130 is field 16 (16 * 8 + 2), the first command whose tag takes two bytes on
                    // the wire.
                    case 130:
                        if (this.setCodecEncodingHardwareAccelerationEnabled == null) {
                            this.setCodecEncodingHardwareAccelerationEnabled = new SetCodecEncodingHardwareAccelerationEnabled();
                        }
                        input.readMessage(this.setCodecEncodingHardwareAccelerationEnabled);
                        break;
                    case 138:
                        if (this.setVideoMute == null) {
                            this.setVideoMute = new SetVideoMute();
                        }
                        input.readMessage(this.setVideoMute);
                        break;
                    case 146:
                        if (this.setCaptureImageOrientation == null) {
                            this.setCaptureImageOrientation = new SetCaptureImageOrientation();
                        }
                        input.readMessage(this.setCaptureImageOrientation);
                        break;
                    case 154:
                        if (this.setCodecPayloadType == null) {
                            this.setCodecPayloadType = new SetCodecPayloadType();
                        }
                        input.readMessage(this.setCodecPayloadType);
                        break;
                    case 162:
                        if (this.setCodecDecodingHardwareAccelerationEnabled == null) {
                            this.setCodecDecodingHardwareAccelerationEnabled = new SetCodecDecodingHardwareAccelerationEnabled();
                        }
                        input.readMessage(this.setCodecDecodingHardwareAccelerationEnabled);
                        break;
                    case 170:
                        if (this.setCodecConfig == null) {
                            this.setCodecConfig = new SetCodecConfig();
                        }
                        input.readMessage(this.setCodecConfig);
                        break;
                    case 178:
                        if (this.connectVideoStreams == null) {
                            this.connectVideoStreams = new ConnectVideoStreams();
                        }
                        input.readMessage(this.connectVideoStreams);
                        break;
                    case 186:
                        if (this.disconnectVideoStreams == null) {
                            this.disconnectVideoStreams = new DisconnectVideoStreams();
                        }
                        input.readMessage(this.disconnectVideoStreams);
                        break;
                    case 194:
                        if (this.requestKeyFrame == null) {
                            this.requestKeyFrame = new RequestKeyFrame();
                        }
                        input.readMessage(this.requestKeyFrame);
                        break;
                    default:
                        // Any tag not listed above is skipped and its data lost; only an end-group
                        // tag makes parseUnknownField return false and ends parsing early.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses a whole byte array into a new VideoApi with all slots starting as null.
         */
        public static VideoApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoApi(), data);
        }

        /**
         * Reads a new VideoApi from a positioned stream until its end or an end-group tag.
         */
        public static VideoApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VideoApi().mergeFrom(input);
        }
    }
}
