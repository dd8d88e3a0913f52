/*
 * Encodes and decodes the messages of a licensing interface in protocol buffer wire format, using
 * the protobuf nano runtime. LicensingApi wraps request messages under field numbers 2 to 7,
 * LicensingEvents wraps event payloads, LicensingResult wraps the hardware id and hash replies,
 * and the LicenseStatus_ integers are the only status values ValidateLicensesFailureEvent will
 * accept. Every message class follows the same cycle: the constructor calls clear, writeTo and
 * computeSerializedSize visit the same fields under the same conditions, and mergeFrom loops over
 * tags until input ends. Nested messages are parsed by passing the shared input buffer to the
 * child's mergeFrom through readMessage, so parsing recurses down the message tree with one stream
 * position.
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
 * Serves only as a namespace. It holds the status constants and the three top-level message
 * classes, and declares no methods.
 */
public interface Licensing {

    /**
     * The thirteen LicenseStatus_ values run from 0 to 12 without gaps.
     * ValidateLicensesFailureEvent.mergeFrom lists each of them in a switch, so a new status must
     * be added both here and in that switch, or incoming values of it are dropped.
     */
    public static final int LicenseStatus_NoLicense = 0;

    public static final int LicenseStatus_Pending = 1;

    public static final int LicenseStatus_Valid = 2;

    public static final int LicenseStatus_Expired = 3;


    public static final int LicenseStatus_Invalid = 4;


    public static final int LicenseStatus_Grace = 5;


    public static final int LicenseStatus_Error = 6;


    public static final int LicenseStatus_ServerUnreachable = 7;


    public static final int LicenseStatus_ServerBadData = 8;


    public static final int LicenseStatus_ServerReject = 9;


    public static final int LicenseStatus_ServerAuthFailed = 10;


    public static final int LicenseStatus_ServerEmbeddedCert = 11;


    public static final int LicenseStatus_TrialMode = 12;

    /**
     * Event envelope. Fields 1 and 2 carry two int32 handles, and fields 3 to 5 each hold an
     * optional nested message: a success payload, a failure payload or an error text. Nothing in
     * this class limits how many of the three nested messages are set at once; writeTo emits every
     * one that is non-null.
     */
    public static final class LicensingEvents extends
            MessageNano {
        /**
         * Volatile, so the double-checked lazy initialization in emptyArray publishes a fully
         * built array to other threads. The lock used is InternalNano.LAZY_INIT_LOCK, the same
         * object every emptyArray method in this file synchronizes on.
         */
        private static volatile LicensingEvents[] _emptyArray;
        /**
         * Returns one shared zero-length array, created on the first call. The second null check
         * inside the lock stops two threads that both saw null from each creating their own array.
         * A zero-length array has no slots to write, so handing the same instance to every caller
         * lets nothing leak between them.
         */
        public static LicensingEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LicensingEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int phoneHandle;

        public int licensingClientHandle;

        public ValidateLicensesSuccessEvent validateLicensesSuccess;

        public ValidateLicensesFailureEvent validateLicensesFailure;

        public ErrorEvent error;

        /**
         * The constructor relies on clear to set every field, so a new instance and a cleared one
         * are indistinguishable.
         */
        public LicensingEvents() {
            clear();
        }

        /**
         * Resets the handles to 0 and the nested messages to null; null is what tells writeTo and
         * computeSerializedSize to omit a nested message. Setting cachedSize to -1 marks the size
         * kept by MessageNano as not yet computed, so the next getCachedSize call recomputes it
         * instead of reusing a length from before the reset.
         */
        public LicensingEvents clear() {
            phoneHandle = 0;
            licensingClientHandle = 0;
            validateLicensesSuccess = null;
            validateLicensesFailure = null;
            error = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order. Both handles are written even when zero,
         * so a zero handle still costs two bytes: tag 0x08 or 0x10 plus a one-byte varint 0.
         * MessageNano.toByteArray sizes its buffer from computeSerializedSize, so this method and
         * computeSerializedSize must cover the same fields under the same conditions.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.licensingClientHandle);
            if (this.validateLicensesSuccess != null) {
                output.writeMessage(3, this.validateLicensesSuccess);
            }
            if (this.validateLicensesFailure != null) {
                output.writeMessage(4, this.validateLicensesFailure);
            }
            if (this.error != null) {
                output.writeMessage(5, this.error);
            }
            // The MessageNano base writeTo writes nothing, so this call adds no bytes; likewise
            // the base computeSerializedSize that each size computation starts from returns 0.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field. Example: phoneHandle 5 and licensingClientHandle 300
         * with no nested messages gives 2 bytes for field 1 (tag 0x08, value 0x05) plus 3 for
         * field 2 (tag 0x10 and the two-byte varint for 300), 5 in all. A negative int32 is
         * sign-extended to a ten-byte varint, so a handle of -1 costs 11 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.phoneHandle);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.licensingClientHandle);
            // computeMessageSize counts the tag byte, the length varint and the child's own
            // serialized size. Computing the child's size caches it in the child, and writeMessage
            // later reads that cached value for the length prefix.
            if (this.validateLicensesSuccess != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.validateLicensesSuccess);
            }
            if (this.validateLicensesFailure != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.validateLicensesFailure);
            }
            if (this.error != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, this.error);
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0, which happens at the end of the input or at the
         * limit set by an enclosing readMessage. Each case value is the full tag: the field number
         * shifted left by three, with the wire type in the low three bits. So 8 is field 1 as a
         * varint, 26 is field 3 length-delimited and 42 is field 5 length-delimited. Values are
         * merged into the existing state rather than replacing it.
         */
        @Override
        public LicensingEvents mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 when no bytes remain within the current limit, which ends
                    // this message normally.
                    case 0:
                        return this;
                    // Any tag not listed is skipped and discarded, including a known field number
                    // arriving with an unexpected wire type, because MessageNano keeps no storage
                    // for unknown fields; re-serializing therefore drops them. parseUnknownField
                    // returns false on an end-group tag, which also ends this message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tags 8 and 16 are fields 1 and 2 with wire type 0. A second occurrence of
                    // either tag overwrites the first, so the last value wins.
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.licensingClientHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // A repeated field-3 tag merges into the object already present instead of
                        // replacing it. Inside that object, later scalars overwrite earlier ones
                        // and repeated lists keep growing.
                        if (this.validateLicensesSuccess == null) {
                            this.validateLicensesSuccess = new ValidateLicensesSuccessEvent();
                        }
                        input.readMessage(this.validateLicensesSuccess);
                        break;
                    }
                    case 34: {
                        if (this.validateLicensesFailure == null) {
                            this.validateLicensesFailure =
                                    new ValidateLicensesFailureEvent();
                        }
                        input.readMessage(this.validateLicensesFailure);
                        break;
                    }
                    case 42: {
                        if (this.error == null) {
                            this.error = new ErrorEvent();
                        }
                        input.readMessage(this.error);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance. MessageNano.mergeFrom reports
         * malformed data as InvalidProtocolBufferNanoException rather than as a plain IOException.
         */
        public static LicensingEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LicensingEvents(), data);
        }

        /**
         * Reads from the stream's current position until the stream is exhausted or its limit is
         * reached, so the caller controls how many bytes are consumed.
         */
        public static LicensingEvents parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new LicensingEvents().mergeFrom(input);
        }

        /**
         * Success payload: two strings, two repeated LicenseInfo lists, a boolean and a double.
         * writeTo always emits the four scalar fields, even at their defaults, and emits each list
         * entry as its own tagged message.
         */
        public static final class ValidateLicensesSuccessEvent extends
                MessageNano {
            private static volatile ValidateLicensesSuccessEvent[] _emptyArray;
            public static ValidateLicensesSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ValidateLicensesSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String licenseUrl;

            public String hardwareId;

            public LicenseInfo[] licenses;


            public LicenseInfo[] invalidLicenses;


            public boolean timeLimitLicense;


            /**
             * Sent as a fixed eight-byte double under tag 49, which is field 6 with wire type 1.
             */
            public double timeLimitRemaining;

            public ValidateLicensesSuccessEvent() {
                clear();
            }

            /**
             * Resets the repeated fields to the shared LicenseInfo.emptyArray rather than to null.
             * writeTo and computeSerializedSize also accept null arrays, and mergeFrom treats a
             * null array as length 0, so either state serializes to nothing for these fields.
             */
            public ValidateLicensesSuccessEvent clear() {
                licenseUrl = "";
                hardwareId = "";
                licenses = LicenseInfo.emptyArray();
                invalidLicenses = LicenseInfo.emptyArray();
                timeLimitLicense = false;
                timeLimitRemaining = 0D;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // licenseUrl and hardwareId are written unconditionally, so an empty string still
                // costs two bytes: the tag and a zero length.
                output.writeString(1, this.licenseUrl);
                output.writeString(2, this.hardwareId);
                // Each non-null element becomes its own tagged message under field 3. Null slots
                // are skipped in both writeTo and computeSerializedSize, so a reader gets back a
                // shorter list with no holes.
                if (this.licenses != null && this.licenses.length > 0) {
                    for (int i = 0; i < this.licenses.length; i++) {
                        LicenseInfo element = this.licenses[i];
                        if (element != null) {
                            output.writeMessage(3, element);
                        }
                    }
                }
                if (this.invalidLicenses != null && this.invalidLicenses.length > 0) {
                    for (int i = 0; i < this.invalidLicenses.length; i++) {
                        LicenseInfo element = this.invalidLicenses[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                // The boolean and the double are written even at false and 0, costing 2 and 9
                // bytes respectively.
                output.writeBool(5, this.timeLimitLicense);
                output.writeDouble(6, this.timeLimitRemaining);
                super.writeTo(output);
            }

            /**
             * A freshly cleared instance takes 2 + 2 + 2 + 9 = 15 bytes: two empty strings, no
             * list entries, a false boolean and a zero double.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.licenseUrl);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.hardwareId);
                if (this.licenses != null && this.licenses.length > 0) {
                    for (int i = 0; i < this.licenses.length; i++) {
                        LicenseInfo element = this.licenses[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(3, element);
                        }
                    }
                }
                if (this.invalidLicenses != null && this.invalidLicenses.length > 0) {
                    for (int i = 0; i < this.invalidLicenses.length; i++) {
                        LicenseInfo element = this.invalidLicenses[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(4, element);
                        }
                    }
                }
                size += CodedOutputByteBufferNano
                        .computeBoolSize(5, this.timeLimitLicense);
                size += CodedOutputByteBufferNano
                        .computeDoubleSize(6, this.timeLimitRemaining);
                return size;
            }

            /**
             * Scalar tags overwrite on a repeat, while tags 26 and 34 append to licenses and
             * invalidLicenses. Parsing into a reused instance therefore needs clear first if
             * earlier entries must not remain.
             */
            @Override
            public ValidateLicensesSuccessEvent mergeFrom(CodedInputByteBufferNano input)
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
                        // Tags 10 and 18 are fields 1 and 2 as length-delimited UTF-8 strings; a
                        // second occurrence replaces the first.
                        case 10: {
                            this.licenseUrl = input.readString();
                            break;
                        }
                        case 18: {
                            this.hardwareId = input.readString();
                            break;
                        }
                        // getRepeatedFieldArrayLength counts how many field-3 tags follow back to
                        // back, starting with the one just read, and then rewinds to the current
                        // position. The array therefore grows once per run rather than once per
                        // element, and the new elements are appended after any already present.
                        case 26: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 26);
                            int i = this.licenses == null ? 0 : this.licenses.length;
                            LicenseInfo[] newArray = new LicenseInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.licenses, 0, newArray, 0, i);
                            }
                            // Every element except the last is followed by readTag, which consumes
                            // the next field-3 tag of the run. The last element leaves the
                            // following tag unread, so the outer loop reads it. Example: 2
                            // existing licenses and a run of 3 tags make a 5-slot array; slots 0
                            // and 1 are copied, slots 2 and 3 are each read with a trailing
                            // readTag, and slot 4 is read last.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new LicenseInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new LicenseInfo();
                            input.readMessage(newArray[i]);
                            this.licenses = newArray;
                            break;
                        }
                        // Same run-based append as case 26, here for field 4 into invalidLicenses.
                        // The tag passed to getRepeatedFieldArrayLength must match this case
                        // value, or the run would be counted for the wrong field.
                        case 34: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 34);
                            int i = this.invalidLicenses == null ?
                                    0 : this.invalidLicenses.length;
                            LicenseInfo[] newArray = new LicenseInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.invalidLicenses, 0, newArray,
                                        0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new LicenseInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new LicenseInfo();
                            input.readMessage(newArray[i]);
                            this.invalidLicenses = newArray;
                            break;
                        }
                        // Tag 40 is field 5 as a varint; readBool treats any nonzero varint as
                        // true.
                        case 40: {
                            this.timeLimitLicense = input.readBool();
                            break;
                        }
                        // Tag 49 is field 6 with wire type 1: eight little-endian bytes read as a
                        // double.
                        case 49: {
                            this.timeLimitRemaining = input.readDouble();
                            break;
                        }
                    }
                }
            }

            /**
             * Builds a fresh instance from a whole byte array, so nothing is appended to earlier
             * lists.
             */
            public static ValidateLicensesSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateLicensesSuccessEvent(), data);
            }

            public static ValidateLicensesSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new ValidateLicensesSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * One license entry, used in both lists of ValidateLicensesSuccessEvent. Fields 1, 2, 4
         * and 5 are always written, field 3 is written once per non-null feature, and fields 6 to
         * 8 (id, code and message) are written only when they differ from their defaults.
         */
        public static final class LicenseInfo extends
                MessageNano {
            private static volatile LicenseInfo[] _emptyArray;
            /**
             * This shared empty array is the default for both licenses and invalidLicenses in
             * ValidateLicensesSuccessEvent.clear, so after a clear both fields point to the same
             * zero-length instance.
             */
            public static LicenseInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LicenseInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String key;

            public String type;

            public String[] features;


            public int expiry;


            public int gracePeriod;


            public String id;


            public int code;


            public String message;

            public LicenseInfo() {
                clear();
            }

            /**
             * features is reset to WireFormatNano.EMPTY_STRING_ARRAY, a shared zero-length array
             * supplied by the runtime.
             */
            public LicenseInfo clear() {
                key = "";
                type = "";
                features = WireFormatNano.EMPTY_STRING_ARRAY;
                expiry = 0;
                gracePeriod = 0;
                id = "";
                code = 0;
                message = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, this.key);
                output.writeString(2, this.type);
                if (this.features != null && this.features.length > 0) {
                    for (int i = 0; i < this.features.length; i++) {
                        String element = this.features[i];
                        if (element != null) {
                            output.writeString(3, element);
                        }
                    }
                }
                output.writeInt32(4, this.expiry);
                output.writeInt32(5, this.gracePeriod);
                // id, code and message are compared with their defaults before writing, and the
                // same three checks appear in computeSerializedSize; the two sets of checks must
                // stay identical. Because equals is called on id and message, those two fields
                // must not be null when either method runs.
                if (!this.id.equals("")) {
                    output.writeString(6, this.id);
                }
                if (this.code != 0) {
                    output.writeInt32(7, this.code);
                }
                if (!this.message.equals("")) {
                    output.writeString(8, this.message);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.key);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.type);
                // For the repeated strings, the sizes without tags are summed and one byte is
                // added per non-null element, because tag 26 (field 3, wire type 2) fits in a
                // single varint byte. Example: features {"a", "bc"} gives (1+1) + (1+2) = 5 data
                // bytes plus 2 tag bytes, 7 in all. This one-byte shortcut holds only while the
                // field number stays at 15 or below.
                if (this.features != null && this.features.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < this.features.length; i++) {
                        String element = this.features[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano
                                    .computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    size += 1 * dataCount;
                }
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.expiry);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.gracePeriod);
                if (!this.id.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(6, this.id);
                }
                if (this.code != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(7, this.code);
                }
                if (!this.message.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(8, this.message);
                }
                return size;
            }

            /**
             * Tags run from 10 (field 1) to 66 (field 8). A run of features appends to the
             * existing array; every other field is overwritten by its last occurrence.
             */
            @Override
            public LicenseInfo mergeFrom(CodedInputByteBufferNano input)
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
                            this.key = input.readString();
                            break;
                        }
                        case 18: {
                            this.type = input.readString();
                            break;
                        }
                        // Same run-based append as the license lists, but each element is a string
                        // read directly with readString, with readTag between elements to consume
                        // the next field-3 tag.
                        case 26: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 26);
                            int i = this.features == null ?
                                    0 : this.features.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.features, 0, newArray, 0,
                                        i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            this.features = newArray;
                            break;
                        }
                        // Tags 32 and 40 carry expiry and gracePeriod as int32 varints.
                        case 32: {
                            this.expiry = input.readInt32();
                            break;
                        }
                        case 40: {
                            this.gracePeriod = input.readInt32();
                            break;
                        }
                        case 50: {
                            this.id = input.readString();
                            break;
                        }
                        // code arrives under tag 56. Because writeTo omits it at 0, an explicit 0
                        // and an absent field both leave code at 0 after clear.
                        case 56: {
                            this.code = input.readInt32();
                            break;
                        }
                        case 66: {
                            this.message = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Builds a single LicenseInfo from a byte array that holds only that entry, not a
             * whole ValidateLicensesSuccessEvent.
             */
            public static LicenseInfo parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LicenseInfo(), data);
            }

            public static LicenseInfo parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new LicenseInfo().mergeFrom(input);
            }
        }

        /**
         * Holds a single string, errorText, as field 1. It is always written, so even an empty
         * text produces two bytes.
         */
        public static final class ErrorEvent extends
                MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            public static ErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String errorText;

            public ErrorEvent() {
                clear();
            }

            public ErrorEvent clear() {
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, this.errorText);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.errorText);
                return size;
            }

            /**
             * A repeated field-1 tag overwrites errorText, so the last occurrence wins.
             */
            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input)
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
                            this.errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ErrorEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Failure payload holding an int32 errorCode and a status restricted to the LicenseStatus_
         * values. Both fields are always written, even at 0.
         */
        public static final class ValidateLicensesFailureEvent extends
                MessageNano {
            private static volatile ValidateLicensesFailureEvent[] _emptyArray;
            public static ValidateLicensesFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ValidateLicensesFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int errorCode;

            /**
             * After mergeFrom, holds one of the LicenseStatus_ values. Direct assignment by
             * callers is not range-checked, and writeTo sends whatever value it holds.
             */
            public int status;

            public ValidateLicensesFailureEvent() {
                clear();
            }

            public ValidateLicensesFailureEvent clear() {
                errorCode = 0;
                status = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.errorCode);
                output.writeInt32(2, this.status);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.errorCode);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.status);
                return size;
            }

            @Override
            public ValidateLicensesFailureEvent mergeFrom(CodedInputByteBufferNano input)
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
                        // errorCode is stored exactly as read, with no range check.
                        case 8: {
                            this.errorCode = input.readInt32();
                            break;
                        }
                        // The status varint is consumed in every case but stored only if it
                        // matches one of the thirteen LicenseStatus_ constants. Any other value is
                        // discarded and status keeps its previous value, which is 0 after clear.
                        // Example: a wire value of 12 sets TrialMode, while 13 or -1 leaves status
                        // unchanged. No break follows the inner switch, so this block must remain
                        // the last case, or control would fall into whatever case came after it.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case LicenseStatus_NoLicense:
                                case LicenseStatus_Pending:
                                case LicenseStatus_Valid:
                                case LicenseStatus_Expired:
                                case LicenseStatus_Invalid:
                                case LicenseStatus_Grace:
                                case LicenseStatus_Error:
                                case LicenseStatus_ServerUnreachable:
                                case LicenseStatus_ServerBadData:
                                case LicenseStatus_ServerReject:
                                case LicenseStatus_ServerAuthFailed:
                                case LicenseStatus_ServerEmbeddedCert:
                                case LicenseStatus_TrialMode:
                                    this.status = value;
                                    break;
                            }
                        }
                    }
                }
            }

            /**
             * Because mergeFrom drops status values outside 0 to 12, a parsed instance can show
             * status 0 even when the bytes carried some other number in field 2.
             */
            public static ValidateLicensesFailureEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new ValidateLicensesFailureEvent(), data);
            }

            public static ValidateLicensesFailureEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new ValidateLicensesFailureEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Request envelope with one optional nested message per operation, under field numbers 2 to 7.
     * Field 1 is not used by this class, so a field-1 tag falls to the default branch and is
     * skipped. Nothing here limits how many requests are set at once.
     */
    public static final class LicensingApi extends
            MessageNano {
        private static volatile LicensingApi[] _emptyArray;
        public static LicensingApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LicensingApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Create create;

        public GetHardwareId getHardwareId;

        /**
         * Declared third but sent as field 7 (tag 58). writeTo and mergeFrom follow field numbers,
         * not declaration order.
         */
        public GetHardwareHash getHardwareHash;

        public ApplySettings applySettings;

        public ValidateLicenses validateLicenses;

        public Destroy destroy;

        public LicensingApi() {
            clear();
        }

        public LicensingApi clear() {
            create = null;
            getHardwareId = null;
            getHardwareHash = null;
            applySettings = null;
            validateLicenses = null;
            destroy = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null request message in field-number order, 2 through 7; null requests
         * cost nothing. An empty request such as Create still writes its tag and a zero length,
         * two bytes in all, so a non-null empty message can be told apart on the wire from an
         * absent one.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.create != null) {
                output.writeMessage(2, this.create);
            }
            if (this.getHardwareId != null) {
                output.writeMessage(3, this.getHardwareId);
            }
            if (this.applySettings != null) {
                output.writeMessage(4, this.applySettings);
            }
            if (this.validateLicenses != null) {
                output.writeMessage(5, this.validateLicenses);
            }
            if (this.destroy != null) {
                output.writeMessage(6, this.destroy);
            }
            if (this.getHardwareHash != null) {
                output.writeMessage(7, this.getHardwareHash);
            }
            super.writeTo(output);
        }

        /**
         * Example: with only validateLicenses set and its handle 7, the child takes 2 bytes (tag
         * 0x08 and value 7), and computeMessageSize adds tag 42 and a one-byte length, giving 4
         * bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.create != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.create);
            }
            if (this.getHardwareId != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.getHardwareId);
            }
            if (this.applySettings != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.applySettings);
            }
            if (this.validateLicenses != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, this.validateLicenses);
            }
            if (this.destroy != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, this.destroy);
            }
            if (this.getHardwareHash != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, this.getHardwareHash);
            }
            return size;
        }

        /**
         * Maps tags 18, 26, 34, 42, 50 and 58 to fields 2 to 7, all with wire type 2. An existing
         * nested instance is reused and merged into, so reading the same request twice combines
         * the fields of both.
         */
        @Override
        public LicensingApi mergeFrom(CodedInputByteBufferNano input)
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
                    case 18: {
                        if (this.create == null) {
                            this.create = new Create();
                        }
                        input.readMessage(this.create);
                        break;
                    }
                    case 26: {
                        if (this.getHardwareId == null) {
                            this.getHardwareId = new GetHardwareId();
                        }
                        input.readMessage(this.getHardwareId);
                        break;
                    }
                    case 34: {
                        if (this.applySettings == null) {
                            this.applySettings = new ApplySettings();
                        }
                        input.readMessage(this.applySettings);
                        break;
                    }
                    case 42: {
                        if (this.validateLicenses == null) {
                            this.validateLicenses = new ValidateLicenses();
                        }
                        input.readMessage(this.validateLicenses);
                        break;
                    }
                    case 50: {
                        if (this.destroy == null) {
                            this.destroy = new Destroy();
                        }
                        input.readMessage(this.destroy);
                        break;
                    }
                    case 58: {
                        if (this.getHardwareHash == null) {
                            this.getHardwareHash = new GetHardwareHash();
                        }
                        input.readMessage(this.getHardwareHash);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new envelope; requests absent from the bytes stay
         * null.
         */
        public static LicensingApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LicensingApi(), data);
        }

        public static LicensingApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new LicensingApi().mergeFrom(input);
        }

        /**
         * Request carrying one int32 handle. Its nested Result class holds the reply string, and
         * LicensingResult reuses that class for its field 1.
         */
        public static final class GetHardwareId extends
                MessageNano {
            private static volatile GetHardwareId[] _emptyArray;
            public static GetHardwareId[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetHardwareId[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int licensingClientHandle;

            public GetHardwareId() {
                clear();
            }

            public GetHardwareId clear() {
                licensingClientHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * The handle is written only when nonzero, unlike ValidateLicenses and Destroy, which
             * always write theirs. A reader sees 0 either way, because clear sets it.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (this.licensingClientHandle != 0) {
                    output.writeInt32(1, this.licensingClientHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.licensingClientHandle != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(1, this.licensingClientHandle);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint; any other tag is skipped.
             */
            @Override
            public GetHardwareId mergeFrom(CodedInputByteBufferNano input)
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
                            this.licensingClientHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetHardwareId parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetHardwareId(), data);
            }

            public static GetHardwareId parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new GetHardwareId().mergeFrom(input);
            }

            /**
             * Reply holding hardwareId as field 1, which is always written, even when empty.
             */
            public static final class Result extends
                    MessageNano {
                private static volatile Result[] _emptyArray;
                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (
                                InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public String hardwareId;

                public Result() {
                    clear();
                }

                public Result clear() {
                    hardwareId = "";
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    output.writeString(1, this.hardwareId);
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    size += CodedOutputByteBufferNano
                            .computeStringSize(1, this.hardwareId);
                    return size;
                }

                /**
                 * A repeated tag 10 overwrites hardwareId, so the last string read wins.
                 */
                @Override
                public Result mergeFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            default: {
                                if (!WireFormatNano.parseUnknownField(input,
                                        tag)) {
                                    return this;
                                }
                                break;
                            }
                            case 10: {
                                this.hardwareId = input.readString();
                                break;
                            }
                        }
                    }
                }

                public static Result parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new Result().mergeFrom(input);
                }
            }
        }

        /**
         * Request with no fields of its own. It keeps the base MessageNano writeTo and
         * computeSerializedSize, which write nothing and report 0 bytes.
         */
        public static final class GetHardwareHash extends
                MessageNano {
            private static volatile GetHardwareHash[] _emptyArray;
            public static GetHardwareHash[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetHardwareHash[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetHardwareHash() {
                clear();
            }

            public GetHardwareHash clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag reaches the default branch and is skipped, so any bytes carried inside
             * this message are ignored.
             */
            @Override
            public GetHardwareHash mergeFrom(CodedInputByteBufferNano input)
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
                    }
                }
            }

            public static GetHardwareHash parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetHardwareHash(), data);
            }

            public static GetHardwareHash parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new GetHardwareHash().mergeFrom(input);
            }

            /**
             * Reply holding hardwareHash as field 1, which is always written. LicensingResult
             * refers to this class for its field 2.
             */
            public static final class Result extends
                    MessageNano {
                private static volatile Result[] _emptyArray;
                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (
                                InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public String hardwareHash;

                public Result() {
                    clear();
                }

                public Result clear() {
                    hardwareHash = "";
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    output.writeString(1, this.hardwareHash);
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    size += CodedOutputByteBufferNano
                            .computeStringSize(1, this.hardwareHash);
                    return size;
                }

                @Override
                public Result mergeFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            default: {
                                if (!WireFormatNano.parseUnknownField(input,
                                        tag)) {
                                    return this;
                                }
                                break;
                            }
                            case 10: {
                                this.hardwareHash = input.readString();
                                break;
                            }
                        }
                    }
                }

                public static Result parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new Result().mergeFrom(input);
                }
            }
        }

        /**
         * Pairs a licensing client handle with an optional LicensingClientSettings message. The
         * handle, field 1, is always written; the settings, field 2, are omitted while null.
         */
        public static final class ApplySettings extends
                MessageNano {
            private static volatile ApplySettings[] _emptyArray;
            public static ApplySettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ApplySettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int licensingClientHandle;

            public LicensingClientSettings licensingClientSettings;

            public ApplySettings() {
                clear();
            }

            public ApplySettings clear() {
                licensingClientHandle = 0;
                licensingClientSettings = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Example: handle 1 with settings holding only domain "x" gives settings of 3 bytes
             * (tag, length and one character). Field 2 then takes 1 + 1 + 3 = 5 bytes and field 1
             * takes 2, so 7 bytes in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.licensingClientHandle);
                if (this.licensingClientSettings != null) {
                    output.writeMessage(2, this.licensingClientSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.licensingClientHandle);
                if (this.licensingClientSettings != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, this.licensingClientSettings);
                }
                return size;
            }

            @Override
            public ApplySettings mergeFrom(CodedInputByteBufferNano input)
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
                            this.licensingClientHandle = input.readInt32();
                            break;
                        }
                        // Repeated field-2 tags merge into the same settings object, so its
                        // strings take the last value while licenseKeys and accounts keep growing.
                        case 18: {
                            if (this.licensingClientSettings == null) {
                                this.licensingClientSettings = new LicensingClientSettings();
                            }
                            input.readMessage(this.licensingClientSettings);
                            break;
                        }
                    }
                }
            }

            public static ApplySettings parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ApplySettings(), data);
            }

            public static ApplySettings parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new ApplySettings().mergeFrom(input);
            }
        }

        /**
         * Client configuration with fifteen fields. Unlike most classes here, every field is
         * written only when it differs from its default, so a cleared instance serializes to zero
         * bytes and an explicit zero or empty value cannot be told apart from an unset one.
         */
        public static final class LicensingClientSettings extends
                MessageNano {
            private static volatile LicensingClientSettings[] _emptyArray;
            public static LicensingClientSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LicensingClientSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String licenseDocumentLocation;

            public String domain;

            public String[] licenseKeys;


            /**
             * The expiry date travels as three separate int32 fields, 4, 5 and 6; nothing in this
             * class checks that together they form a valid date.
             */
            public int expiryYear;


            public int expiryMonth;


            public int expiryDay;


            public String brand;


            public String user;


            public int maximumSubscribers;


            public String keySourceUrl;


            public String licenseUrl;


            public String licenseUrlSecondary;


            public AccountInfo[] accounts;


            public String osVersion;


            public String clientVersion;

            public LicensingClientSettings() {
                clear();
            }

            /**
             * licenseKeys is reset to the runtime's shared empty string array and accounts to the
             * shared AccountInfo.emptyArray, so a cleared instance holds no null arrays.
             */
            public LicensingClientSettings clear() {
                licenseDocumentLocation = "";
                domain = "";
                licenseKeys = WireFormatNano.EMPTY_STRING_ARRAY;
                expiryYear = 0;
                expiryMonth = 0;
                expiryDay = 0;
                brand = "";
                user = "";
                maximumSubscribers = 0;
                keySourceUrl = "";
                licenseUrl = "";
                licenseUrlSecondary = "";
                accounts = AccountInfo.emptyArray();
                osVersion = "";
                clientVersion = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Every string field here is compared with the empty string before it is written,
                // so none of them may be null when writeTo or computeSerializedSize runs.
                if (!this.licenseDocumentLocation.equals("")) {
                    output.writeString(1, this.licenseDocumentLocation);
                }
                if (!this.domain.equals("")) {
                    output.writeString(2, this.domain);
                }
                if (this.licenseKeys != null && this.licenseKeys.length > 0) {
                    for (int i = 0; i < this.licenseKeys.length; i++) {
                        String element = this.licenseKeys[i];
                        if (element != null) {
                            output.writeString(3, element);
                        }
                    }
                }
                if (this.expiryYear != 0) {
                    output.writeInt32(4, this.expiryYear);
                }
                if (this.expiryMonth != 0) {
                    output.writeInt32(5, this.expiryMonth);
                }
                if (this.expiryDay != 0) {
                    output.writeInt32(6, this.expiryDay);
                }
                if (!this.brand.equals("")) {
                    output.writeString(7, this.brand);
                }
                if (!this.user.equals("")) {
                    output.writeString(8, this.user);
                }
                if (this.maximumSubscribers != 0) {
                    output.writeInt32(9, this.maximumSubscribers);
                }
                if (!this.keySourceUrl.equals("")) {
                    output.writeString(10, this.keySourceUrl);
                }
                if (!this.licenseUrl.equals("")) {
                    output.writeString(11, this.licenseUrl);
                }
                if (!this.licenseUrlSecondary.equals("")) {
                    output.writeString(12, this.licenseUrlSecondary);
                }
                // accounts is field 13, written as one tagged message per non-null element; tag
                // 106 still fits in a single byte.
                if (this.accounts != null && this.accounts.length > 0) {
                    for (int i = 0; i < this.accounts.length; i++) {
                        AccountInfo element = this.accounts[i];
                        if (element != null) {
                            output.writeMessage(13, element);
                        }
                    }
                }
                if (!this.osVersion.equals("")) {
                    output.writeString(14, this.osVersion);
                }
                if (!this.clientVersion.equals("")) {
                    output.writeString(15, this.clientVersion);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.licenseDocumentLocation.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(1, this.licenseDocumentLocation);
                }
                if (!this.domain.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(2, this.domain);
                }
                // As in LicenseInfo, one tag byte per non-null key is added to the summed data
                // sizes, since field 3 with wire type 2 encodes as the single byte 26. Example:
                // keys {"abc", null, "de"} give (1+3) + (1+2) = 7 data bytes plus 2 tag bytes, 9
                // in all, matching the two writeString calls in writeTo.
                if (this.licenseKeys != null && this.licenseKeys.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < this.licenseKeys.length; i++) {
                        String element = this.licenseKeys[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano
                                    .computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    size += 1 * dataCount;
                }
                if (this.expiryYear != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(4, this.expiryYear);
                }
                if (this.expiryMonth != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(5, this.expiryMonth);
                }
                if (this.expiryDay != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(6, this.expiryDay);
                }
                if (!this.brand.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(7, this.brand);
                }
                if (!this.user.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(8, this.user);
                }
                if (this.maximumSubscribers != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(9, this.maximumSubscribers);
                }
                if (!this.keySourceUrl.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(10, this.keySourceUrl);
                }
                if (!this.licenseUrl.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(11, this.licenseUrl);
                }
                if (!this.licenseUrlSecondary.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(12, this.licenseUrlSecondary);
                }
                if (this.accounts != null && this.accounts.length > 0) {
                    for (int i = 0; i < this.accounts.length; i++) {
                        AccountInfo element = this.accounts[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(13, element);
                        }
                    }
                }
                if (!this.osVersion.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(14, this.osVersion);
                }
                if (!this.clientVersion.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(15, this.clientVersion);
                }
                return size;
            }

            /**
             * Tags from 10 to 122 cover fields 1 to 15. Field 15 with wire type 2 encodes as 122,
             * which still fits in one byte, the property the size shortcut for licenseKeys depends
             * on.
             */
            @Override
            public LicensingClientSettings mergeFrom(CodedInputByteBufferNano input)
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
                            this.licenseDocumentLocation = input.readString();
                            break;
                        }
                        case 18: {
                            this.domain = input.readString();
                            break;
                        }
                        // Appends a run of consecutive field-3 strings after any keys already
                        // present, in the same way as LicenseInfo.features.
                        case 26: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 26);
                            int i = this.licenseKeys == null ?
                                    0 : this.licenseKeys.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.licenseKeys, 0, newArray,
                                        0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            this.licenseKeys = newArray;
                            break;
                        }
                        case 32: {
                            this.expiryYear = input.readInt32();
                            break;
                        }
                        case 40: {
                            this.expiryMonth = input.readInt32();
                            break;
                        }
                        case 48: {
                            this.expiryDay = input.readInt32();
                            break;
                        }
                        case 58: {
                            this.brand = input.readString();
                            break;
                        }
                        case 66: {
                            this.user = input.readString();
                            break;
                        }
                        case 72: {
                            this.maximumSubscribers = input.readInt32();
                            break;
                        }
                        case 82: {
                            this.keySourceUrl = input.readString();
                            break;
                        }
                        case 90: {
                            this.licenseUrl = input.readString();
                            break;
                        }
                        case 98: {
                            this.licenseUrlSecondary = input.readString();
                            break;
                        }
                        // Tag 106 is field 13 with wire type 2. A run of consecutive account
                        // messages is appended in a single array growth; each entry is parsed by
                        // AccountInfo.mergeFrom through readMessage, with readTag after every
                        // entry except the last.
                        case 106: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 106);
                            int i = this.accounts == null ?
                                    0 : this.accounts.length;
                            AccountInfo[] newArray = new AccountInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.accounts, 0, newArray, 0,
                                        i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new AccountInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new AccountInfo();
                            input.readMessage(newArray[i]);
                            this.accounts = newArray;
                            break;
                        }
                        case 114: {
                            this.osVersion = input.readString();
                            break;
                        }
                        case 122: {
                            this.clientVersion = input.readString();
                            break;
                        }
                    }
                }
            }

            public static LicensingClientSettings parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LicensingClientSettings(), data);
            }

            public static LicensingClientSettings parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new LicensingClientSettings().mergeFrom(input);
            }
        }

        /**
         * One account entry with two strings and two booleans, all four always written. A cleared
         * entry therefore takes 2 + 2 + 2 + 2 = 8 bytes, or 10 once wrapped as field 13 with its
         * tag and length.
         */
        public static final class AccountInfo extends
                MessageNano {
            private static volatile AccountInfo[] _emptyArray;
            public static AccountInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AccountInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String type;

            public boolean enabled;


            public boolean defaultAccount;


            public String user;

            public AccountInfo() {
                clear();
            }

            public AccountInfo clear() {
                type = "";
                enabled = false;
                defaultAccount = false;
                user = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, this.type);
                output.writeBool(2, this.enabled);
                output.writeBool(3, this.defaultAccount);
                output.writeString(4, this.user);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.type);
                size += CodedOutputByteBufferNano
                        .computeBoolSize(2, this.enabled);
                size += CodedOutputByteBufferNano
                        .computeBoolSize(3, this.defaultAccount);
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.user);
                return size;
            }

            /**
             * Tags 16 and 24 are the two booleans as varints, and tag 34 is field 4, user; each
             * one is overwritten by its last occurrence.
             */
            @Override
            public AccountInfo mergeFrom(CodedInputByteBufferNano input)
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
                            this.type = input.readString();
                            break;
                        }
                        case 16: {
                            this.enabled = input.readBool();
                            break;
                        }
                        case 24: {
                            this.defaultAccount = input.readBool();
                            break;
                        }
                        case 34: {
                            this.user = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Builds a single AccountInfo from bytes that hold only that entry.
             */
            public static AccountInfo parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AccountInfo(), data);
            }

            public static AccountInfo parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new AccountInfo().mergeFrom(input);
            }
        }

        /**
         * Request carrying only the client handle as field 1, which is always written, even when
         * it is 0.
         */
        public static final class ValidateLicenses extends
                MessageNano {
            private static volatile ValidateLicenses[] _emptyArray;
            public static ValidateLicenses[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ValidateLicenses[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int licensingClientHandle;

            public ValidateLicenses() {
                clear();
            }

            public ValidateLicenses clear() {
                licensingClientHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.licensingClientHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.licensingClientHandle);
                return size;
            }

            /**
             * Tag 8 sets the handle; any other tag is skipped.
             */
            @Override
            public ValidateLicenses mergeFrom(CodedInputByteBufferNano input)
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
                            this.licensingClientHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ValidateLicenses parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateLicenses(), data);
            }

            public static ValidateLicenses parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new ValidateLicenses().mergeFrom(input);
            }
        }

        /**
         * Request with no fields. Like GetHardwareHash, it serializes to zero bytes, so its
         * presence inside LicensingApi is signalled only by the field-2 tag and a zero length.
         */
        public static final class Create extends
                MessageNano {
            private static volatile Create[] _emptyArray;
            public static Create[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Create[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Create() {
                clear();
            }

            public Create clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag is skipped, so a Create parsed from any bytes ends up in the same state.
             */
            @Override
            public Create mergeFrom(CodedInputByteBufferNano input)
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
                    }
                }
            }

            public static Create parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Request carrying only the client handle as field 1, which is always written.
         */
        public static final class Destroy extends
                MessageNano {
            private static volatile Destroy[] _emptyArray;
            public static Destroy[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Destroy[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int licensingClientHandle;

            public Destroy() {
                clear();
            }

            public Destroy clear() {
                licensingClientHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.licensingClientHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.licensingClientHandle);
                return size;
            }

            /**
             * Tag 8 sets the handle, and the last occurrence wins; any other tag is skipped.
             */
            @Override
            public Destroy mergeFrom(CodedInputByteBufferNano input)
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
                            this.licensingClientHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Destroy parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            public static Destroy parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Destroy().mergeFrom(input);
            }
        }
    }

    /**
     * Reply envelope that reuses GetHardwareId.Result as field 1 and GetHardwareHash.Result as
     * field 2; each is written only when non-null.
     */
    public static final class LicensingResult extends
            MessageNano {
        private static volatile LicensingResult[] _emptyArray;
        public static LicensingResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LicensingResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Null means this reply is absent. clear sets it to null, and only mergeFrom or a caller
         * fills it in.
         */
        public LicensingApi.GetHardwareId.Result getHardwareId;

        public LicensingApi.GetHardwareHash.Result getHardwareHash;

        public LicensingResult() {
            clear();
        }

        public LicensingResult clear() {
            getHardwareId = null;
            getHardwareHash = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.getHardwareId != null) {
                output.writeMessage(1, this.getHardwareId);
            }
            if (this.getHardwareHash != null) {
                output.writeMessage(2, this.getHardwareHash);
            }
            super.writeTo(output);
        }

        /**
         * Example: with only getHardwareHash set to "ab", the Result takes 1 + 1 + 2 = 4 bytes,
         * and wrapping it as field 2 adds a tag byte and a length byte, 6 bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.getHardwareId != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.getHardwareId);
            }
            if (this.getHardwareHash != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.getHardwareHash);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are fields 1 and 2 as length-delimited messages. A repeated tag merges
         * into the existing Result, so its string takes the last value.
         */
        @Override
        public LicensingResult mergeFrom(CodedInputByteBufferNano input)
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
                        if (this.getHardwareId == null) {
                            this.getHardwareId = new LicensingApi.GetHardwareId.Result();
                        }
                        input.readMessage(this.getHardwareId);
                        break;
                    }
                    case 18: {
                        if (this.getHardwareHash == null) {
                            this.getHardwareHash = new LicensingApi.GetHardwareHash.Result();
                        }
                        input.readMessage(this.getHardwareHash);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh LicensingResult from a complete byte array. A reply absent from the bytes
         * stays null, so callers must check for null before reading hardwareId or hardwareHash.
         */
        public static LicensingResult parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LicensingResult(), data);
        }

        /**
         * Reads from the stream's current position up to its end or limit, returning a new
         * instance with absent replies left null.
         */
        public static LicensingResult parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new LicensingResult().mergeFrom(input);
        }
    }
}
