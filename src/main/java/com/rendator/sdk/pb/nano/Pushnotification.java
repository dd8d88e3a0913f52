/*
 * Defines the protobuf-nano message classes for a push-notification service: provider credentials,
 * registration events, an RPC envelope of device calls, notification requests with typed custom
 * data, and device registration info. Every class follows the same cycle. The constructor calls
 * clear() to set defaults and to set cachedSize to -1. writeTo emits fields in ascending
 * field-number order, and computeSerializedSize must count exactly the bytes writeTo emits.
 * mergeFrom reads tags until the input ends and dispatches on tag = fieldNumber * 8 + wireType.
 * Messages nest by reference: PushNotificationEvents holds two registration wrappers,
 * PushNotificationApi holds one object per call, RegisterDevice carries
 * PushNotificationRegistrationInfo, and PushNotificationRequest carries CustomData, whose array
 * holds CustomDataField entries.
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
 * ---------------------------------
 * PUSH NOTIFICATION MESSAGES
 * ---------------------------------
 * <p/>
 * Note that the device handle is a 64 bit unsigned int.
 */
public interface Pushnotification {


    /**
     * Defines the notification network to use when sending push notifications.
     */
    public static final int PushNetworkType_Unknown = 0;
    /**
     * Only 0, 10, 20 and 40 pass the value checks in PushProviderSettings.mergeFrom and
     * PushNotificationRegistrationInfo.mergeFrom. Any other decoded number, such as 30, is read
     * from the stream and dropped, and the field keeps its earlier value.
     */
    public static final int PushNetworkType_Apple = 10;
    public static final int PushNetworkType_FCM = 20;
    public static final int PushNetworkType_WS = 40;

    /**
     * Value types of a CustomDataField.
     */
    public static final int CustomDataType_bool = 0;
    /**
     * CustomDataField.mergeFrom accepts only 0 to 3 for dataType. A decoded 4 or -1 is consumed
     * without changing the field.
     */
    public static final int CustomDataType_int = 1;
    public static final int CustomDataType_double = 2;
    public static final int CustomDataType_string = 3;

    /**
     * Credentials for the push provider: a network type plus three strings. writeTo writes all
     * four fields on every call, defaults included. An instance fresh from clear() therefore still
     * serializes to 8 bytes: 2 for the int32 0 (one tag byte, one varint byte) and 2 for each
     * empty string (tag byte and zero length byte).
     */
    public static final class PushProviderSettings extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(). It is volatile so that a thread
         * seeing it non-null also sees the finished array object under the double-checked locking
         * below.
         */
        private static volatile PushProviderSettings[] _emptyArray;
        /**
         * <pre>
         * The network that notifications are being sent over (Apple,WebSocket, FCM).
         * </pre>
         *
         * <code>optional int32 pushNetworkType = 1;</code>
         */
        public int pushNetworkType;
        /**
         * <pre>
         * The .p8 iOS APNS certificate to use in sending authenticated Apple network notifications.
         * </pre>
         *
         * <code>optional string p8File = 2;</code>
         */
        public String p8File;
        /**
         * <pre>
         * The Key Id associated with the .p8 certificate.
         * </pre>
         *
         * <code>optional string authKeyId = 3;</code>
         */
        public String authKeyId;
        /**
         * <pre>
         * The Apple developer team id.
         * </pre>
         *
         * <code>optional string teamId = 4;</code>
         */
        public String teamId;

        /**
         * Calls clear() so a new instance starts with the same defaults as a reset one, including
         * cachedSize = -1.
         */
        public PushProviderSettings() {
            clear();
        }

        /**
         * Returns one zero-length array per class, created once. The outer null test avoids taking
         * the lock after the first call. The inner test under InternalNano.LAZY_INIT_LOCK stops
         * two racing threads from each storing a different array.
         */
        public static PushProviderSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushProviderSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Parses a complete byte array into a fresh instance through MessageNano.mergeFrom, which
         * turns malformed input into InvalidProtocolBufferNanoException.
         */
        public static PushProviderSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushProviderSettings(), data);
        }

        /**
         * Reads fields from the stream's current position until readTag returns 0 at the stream's
         * end or limit. The caller therefore decides how much input this message may consume.
         */
        public static PushProviderSettings parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushProviderSettings().mergeFrom(input);
        }

        /**
         * Resets every field to its protobuf default and sets cachedSize to -1 so any size
         * computed earlier is treated as stale. It returns this so the call can be chained.
         */
        public PushProviderSettings clear() {
            pushNetworkType = 0;
            p8File = "";
            authKeyId = "";
            teamId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields go out in ascending number, 1 to 4. A network type of 10 becomes tag byte 8
            // followed by varint 10.
            output.writeInt32(1, this.pushNetworkType);
            output.writeString(2, this.p8File);
            output.writeString(3, this.authKeyId);
            output.writeString(4, this.teamId);
            // Called after this message's own fields, mirroring super.computeSerializedSize() at
            // the start of the size sum so both methods cover the same bytes.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This sum must match writeTo byte for byte, because it becomes the length prefix when
            // this message is nested inside another.
            int size = super.computeSerializedSize();
            // An int32 costs one tag byte plus its varint. pushNetworkType 40 takes 1 + 1 = 2
            // bytes, while any negative value would take 1 + 10.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.pushNetworkType);
            // A string costs a tag byte, a length varint and its UTF-8 bytes. For example, a
            // 10-byte key id adds 1 + 1 + 10 = 12.
            size += CodedOutputByteBufferNano.computeStringSize(2, this.p8File);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.authKeyId);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.teamId);
            return size;
        }

        /**
         * Reads tags in a loop, assigning each known field and skipping the rest. Fields absent
         * from the input keep their current values, so calling this on a populated instance merges
         * rather than replaces.
         */
        @Override
        public PushProviderSettings mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input or its current limit, which ends the
                // loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Tags for other field numbers are skipped here, and so are known numbers
                        // arriving with another wire type (field 1 as tag 10, say). A false
                        // return, as for an end-group tag, stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0 (varint): 1 * 8 + 0.
                    case 8: {
                        int value = input.readInt32();
                        // Checks the value against the four network constants. For an unlisted
                        // number the default branch's continue jumps straight to the next loop
                        // iteration, so the varint is consumed but not stored and the previous
                        // pushNetworkType survives.
                        switch (value) {
                            case PushNetworkType_Unknown:
                            case PushNetworkType_Apple:
                            case PushNetworkType_FCM:
                            case PushNetworkType_WS:
                                this.pushNetworkType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                    // Tag 18 is field 2, length-delimited (2 * 8 + 2). Tags 26 and 34 follow the
                    // same rule for fields 3 and 4.
                    case 18: {
                        this.p8File = input.readString();
                        break;
                    }
                    case 26: {
                        this.authKeyId = input.readString();
                        break;
                    }
                    case 34: {
                        this.teamId = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Carries registration outcome events for a phone handle, holding a success wrapper, a failure
     * wrapper, both or neither. writeTo always writes phoneHandle but writes each nested message
     * only when non-null, and computeSerializedSize applies the same null checks so the two agree.
     */
    public static final class PushNotificationEvents extends MessageNano {
        private static volatile PushNotificationEvents[] _emptyArray;
        /**
         * Written as field 1 on every serialization, even when 0, and read back with no range
         * check.
         */
        public int phoneHandle;
        /**
         * Null means absent: it is neither written nor counted. mergeFrom creates an instance the
         * first time field 2 arrives.
         */
        public OnPushRegistrationSuccess onPushRegistrationSuccess;
        /**
         * Same rule as the success slot, but for field 3 (tag 26).
         */
        public OnPushRegistrationFailure onPushRegistrationFailure;

        public PushNotificationEvents() {
            clear();
        }

        /**
         * Same lazily created shared empty array as in the other classes, guarded by the
         * library-wide lock.
         */
        public static PushNotificationEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushNotificationEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PushNotificationEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushNotificationEvents(), data);
        }

        public static PushNotificationEvents parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushNotificationEvents().mergeFrom(input);
        }

        /**
         * Drops the nested messages by nulling the references rather than clearing them, so
         * objects a caller still holds keep their contents.
         */
        public PushNotificationEvents clear() {
            phoneHandle = 0;
            onPushRegistrationSuccess = null;
            onPushRegistrationFailure = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.phoneHandle);
            // Writes field 2 only when a success event is present; an empty but non-null wrapper
            // is still written, as a zero-length record.
            if (this.onPushRegistrationSuccess != null) {
                output.writeMessage(2, this.onPushRegistrationSuccess);
            }
            if (this.onPushRegistrationFailure != null) {
                output.writeMessage(3, this.onPushRegistrationFailure);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.onPushRegistrationSuccess != null) {
                // computeMessageSize counts the tag, the length prefix and the nested message's
                // own size. Computing that size stores it in the nested object, and writeTo then
                // reads it back as the length prefix.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.onPushRegistrationSuccess);
            }
            if (this.onPushRegistrationFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.onPushRegistrationFailure);
            }
            return size;
        }

        @Override
        public PushNotificationEvents mergeFrom(CodedInputByteBufferNano input)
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
                        // The varint is stored as-is, unlike the network-type fields, which are
                        // filtered against constants.
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        // If field 2 appears twice, the existing object is reused, so readMessage
                        // merges the second occurrence into the first instead of replacing it.
                        if (this.onPushRegistrationSuccess == null) {
                            this.onPushRegistrationSuccess = new OnPushRegistrationSuccess();
                        }
                        // readMessage reads the length prefix and limits parsing to that many
                        // bytes. The nested mergeFrom then ends at its own boundary when readTag
                        // returns 0.
                        input.readMessage(this.onPushRegistrationSuccess);
                        break;
                    }
                    case 26: {
                        // Same reuse-and-merge handling for a repeated field 3.
                        if (this.onPushRegistrationFailure == null) {
                            this.onPushRegistrationFailure = new OnPushRegistrationFailure();
                        }
                        input.readMessage(this.onPushRegistrationFailure);
                        break;
                    }
                }
            }
        }

        /**
         * Success wrapper for one endpoint: an int32 endpointHandle always written as field 1,
         * plus an optional PushRegistrationSuccessEvent as field 2.
         */
        public static final class OnPushRegistrationSuccess extends MessageNano {
            private static volatile OnPushRegistrationSuccess[] _emptyArray;
            /**
             * Field 1. A default 0 still costs 2 bytes on the wire.
             */
            public int endpointHandle;
            /**
             * Null unless set or parsed; mergeFrom allocates it on the first tag 18.
             */
            public PushRegistrationSuccessEvent pushRegistrationSuccessEvent;

            public OnPushRegistrationSuccess() {
                clear();
            }

            public static OnPushRegistrationSuccess[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnPushRegistrationSuccess[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static OnPushRegistrationSuccess parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnPushRegistrationSuccess(), data);
            }

            public static OnPushRegistrationSuccess parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new OnPushRegistrationSuccess().mergeFrom(input);
            }

            /**
             * Leaves cachedSize at -1 so the next size request recounts from scratch instead of
             * using a value from before the reset.
             */
            public OnPushRegistrationSuccess clear() {
                endpointHandle = 0;
                pushRegistrationSuccessEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.endpointHandle);
                // The nested event is only written when present, and computeSerializedSize skips
                // it under the same condition.
                if (this.pushRegistrationSuccessEvent != null) {
                    output.writeMessage(2, this.pushRegistrationSuccessEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.endpointHandle);
                if (this.pushRegistrationSuccessEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.pushRegistrationSuccessEvent);
                }
                return size;
            }

            /**
             * Field 1 goes straight into endpointHandle with no range check; field 2 is merged
             * into a reused or newly created event.
             */
            @Override
            public OnPushRegistrationSuccess mergeFrom(CodedInputByteBufferNano input)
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
                            this.endpointHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Allocates the event on first sight. A second field-2 record merges
                            // into the same object, so its endpointId is overwritten only if that
                            // record carries one.
                            if (this.pushRegistrationSuccessEvent == null) {
                                this.pushRegistrationSuccessEvent = new PushRegistrationSuccessEvent();
                            }
                            input.readMessage(this.pushRegistrationSuccessEvent);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Failure wrapper mirroring OnPushRegistrationSuccess: endpointHandle as field 1 and an
         * optional PushRegistrationFailureEvent as field 2.
         */
        public static final class OnPushRegistrationFailure extends MessageNano {
            private static volatile OnPushRegistrationFailure[] _emptyArray;
            /**
             * Always written, even when 0.
             */
            public int endpointHandle;
            /**
             * Non-null means field 2 is written, even though the event itself has no fields and
             * encodes as zero bytes of content.
             */
            public PushRegistrationFailureEvent pushRegistrationFailureEvent;

            public OnPushRegistrationFailure() {
                clear();
            }

            public static OnPushRegistrationFailure[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnPushRegistrationFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static OnPushRegistrationFailure parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnPushRegistrationFailure(), data);
            }

            public static OnPushRegistrationFailure parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new OnPushRegistrationFailure().mergeFrom(input);
            }

            /**
             * Nulls the event reference instead of clearing the event, which has nothing of its
             * own to clear.
             */
            public OnPushRegistrationFailure clear() {
                endpointHandle = 0;
                pushRegistrationFailureEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.endpointHandle);
                if (this.pushRegistrationFailureEvent != null) {
                    // Writes tag 18 and a length of 0 when the event is present, since the event
                    // serializes to nothing. That adds 2 bytes.
                    output.writeMessage(2, this.pushRegistrationFailureEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.endpointHandle);
                if (this.pushRegistrationFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.pushRegistrationFailureEvent);
                }
                return size;
            }

            /**
             * Parses endpointHandle from tag 8 and merges field 2 into
             * pushRegistrationFailureEvent, skipping anything else.
             */
            @Override
            public OnPushRegistrationFailure mergeFrom(CodedInputByteBufferNano input)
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
                            this.endpointHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Creating the empty event here is what records that field 2 was
                            // present in the input.
                            if (this.pushRegistrationFailureEvent == null) {
                                this.pushRegistrationFailureEvent = new PushRegistrationFailureEvent();
                            }
                            input.readMessage(this.pushRegistrationFailureEvent);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Success event holding a single string endpointId as field 1. It is written even when empty,
     * costing 2 bytes: tag 10 and length 0.
     */
    public static final class PushRegistrationSuccessEvent extends MessageNano {
        private static volatile PushRegistrationSuccessEvent[] _emptyArray;
        /**
         * Defaults to the empty string through clear(); mergeFrom overwrites it each time tag 10
         * appears, so the last occurrence wins.
         */
        public String endpointId;

        public PushRegistrationSuccessEvent() {
            clear();
        }

        public static PushRegistrationSuccessEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushRegistrationSuccessEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PushRegistrationSuccessEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushRegistrationSuccessEvent(), data);
        }

        public static PushRegistrationSuccessEvent parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushRegistrationSuccessEvent().mergeFrom(input);
        }

        public PushRegistrationSuccessEvent clear() {
            endpointId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // The only field, written unconditionally, so the encoded size is never below 2 bytes.
            output.writeString(1, this.endpointId);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For an endpointId of 36 ASCII characters this adds 1 + 1 + 36 = 38 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.endpointId);
            return size;
        }

        @Override
        public PushRegistrationSuccessEvent mergeFrom(CodedInputByteBufferNano input)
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
                    // Tag 10 is field 1, length-delimited (1 * 8 + 2). A varint on field 1 (tag 8)
                    // would fall to the default branch and be skipped.
                    case 10: {
                        this.endpointId = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * A message with no fields. It keeps MessageNano's writeTo and computeSerializedSize, and its
     * mergeFrom skips every field it meets. A parsed instance therefore stays empty, but it is
     * still non-null inside OnPushRegistrationFailure.
     */
    public static final class PushRegistrationFailureEvent extends MessageNano {
        private static volatile PushRegistrationFailureEvent[] _emptyArray;

        public PushRegistrationFailureEvent() {
            clear();
        }

        public static PushRegistrationFailureEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushRegistrationFailureEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PushRegistrationFailureEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushRegistrationFailureEvent(), data);
        }

        public static PushRegistrationFailureEvent parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushRegistrationFailureEvent().mergeFrom(input);
        }

        /**
         * With no fields to reset, only cachedSize returns to -1.
         */
        public PushRegistrationFailureEvent clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Every tag reaches the default branch and is skipped, so the loop consumes the whole
         * input up to its limit and keeps nothing.
         */
        @Override
        public PushRegistrationFailureEvent mergeFrom(CodedInputByteBufferNano input)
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
    }

    /**
     * Three strings written as fields 1 to 3 on every call. With all three empty the message takes
     * 6 bytes, two per field.
     */
    public static final class AuthToken extends MessageNano {
        private static volatile AuthToken[] _emptyArray;
        /**
         * clear() gives each of the three strings the empty string, and writeTo writes them with
         * no null check.
         */
        public String authToken;
        public String cpUser;
        public String deviceUuid;

        public AuthToken() {
            clear();
        }

        public static AuthToken[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AuthToken[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static AuthToken parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AuthToken(), data);
        }

        public static AuthToken parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new AuthToken().mergeFrom(input);
        }

        public AuthToken clear() {
            authToken = "";
            cpUser = "";
            deviceUuid = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields go out in order 1, 2, 3, matching tags 10, 18 and 26 in mergeFrom.
            output.writeString(1, this.authToken);
            output.writeString(2, this.cpUser);
            output.writeString(3, this.deviceUuid);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each string contributes tag + length varint + UTF-8 bytes. A 200-byte token uses a
            // 2-byte length varint, so it adds 1 + 2 + 200 = 203.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.authToken);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.cpUser);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceUuid);
            return size;
        }

        @Override
        public AuthToken mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Assigns each string from its tag, with the last occurrence winning. Anything else,
            // including wrong wire types on fields 1 to 3, is skipped.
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
                        this.authToken = input.readString();
                        break;
                    }
                    case 18: {
                        this.cpUser = input.readString();
                        break;
                    }
                    case 26: {
                        this.deviceUuid = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * ---------------------------------
     * RPC Model
     * ---------------------------------
     */

    public static final class PushNotificationApi extends MessageNano {
        /**
         * Lazily created shared empty array for PushNotificationApi, built under the same
         * double-checked lock as the other classes.
         */
        private static volatile PushNotificationApi[] _emptyArray;
        /**
         * One slot per device call, as fields 2 to 5: CreateDevice, RegisterDevice,
         * UnregisterDevice and GetServiceId. writeTo writes every non-null slot, so nothing here
         * stops several being set at once. A null slot costs no bytes.
         */
        public CreateDevice createDevice;
        public RegisterDevice registerDevice;
        public UnregisterDevice unregisterDevice;
        public GetServiceId getServiceId;

        public PushNotificationApi() {
            clear();
        }

        public static PushNotificationApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushNotificationApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PushNotificationApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushNotificationApi(), data);
        }

        public static PushNotificationApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushNotificationApi().mergeFrom(input);
        }

        /**
         * Nulls all four call slots without touching the objects they referred to.
         */
        public PushNotificationApi clear() {
            createDevice = null;
            registerDevice = null;
            unregisterDevice = null;
            getServiceId = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Slots are written in field order 2, 3, 4, 5. No field 1 is ever written.
            if (this.createDevice != null) {
                output.writeMessage(2, this.createDevice);
            }
            if (this.registerDevice != null) {
                output.writeMessage(3, this.registerDevice);
            }
            if (this.unregisterDevice != null) {
                output.writeMessage(4, this.unregisterDevice);
            }
            if (this.getServiceId != null) {
                output.writeMessage(5, this.getServiceId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each present slot adds a tag byte, a length varint and the call's own size. A
            // CreateDevice with no fields therefore adds 2 bytes.
            if (this.createDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.createDevice);
            }
            if (this.registerDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.registerDevice);
            }
            if (this.unregisterDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.unregisterDevice);
            }
            if (this.getServiceId != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.getServiceId);
            }
            return size;
        }

        @Override
        public PushNotificationApi mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Unknown fields are skipped, including any field 1, since no case handles
                    // tags 8 or 10.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 18 is field 2 (CreateDevice). Tags 26, 34 and 42 map to fields 3, 4 and
                    // 5 by the same 8 * n + 2 rule, and each reuses an existing slot object so
                    // repeated records merge.
                    case 18: {
                        if (this.createDevice == null) {
                            this.createDevice = new CreateDevice();
                        }
                        input.readMessage(this.createDevice);
                        break;
                    }
                    case 26: {
                        if (this.registerDevice == null) {
                            this.registerDevice = new RegisterDevice();
                        }
                        input.readMessage(this.registerDevice);
                        break;
                    }
                    case 34: {
                        if (this.unregisterDevice == null) {
                            this.unregisterDevice = new UnregisterDevice();
                        }
                        input.readMessage(this.unregisterDevice);
                        break;
                    }
                    case 42: {
                        if (this.getServiceId == null) {
                            this.getServiceId = new GetServiceId();
                        }
                        input.readMessage(this.getServiceId);
                        break;
                    }
                }
            }
        }

        /**
         * ---------------------------------
         * RPC: CreateDevice
         * ---------------------------------
         * <p/>
         * Called to create a new device.
         */
        public static final class CreateDevice extends MessageNano {
            /**
             * Shared empty array for CreateDevice, created on first request.
             */
            private static volatile CreateDevice[] _emptyArray;

            public CreateDevice() {
                clear();
            }

            public static CreateDevice[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static CreateDevice parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateDevice(), data);
            }

            public static CreateDevice parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateDevice().mergeFrom(input);
            }

            /**
             * Resets only cachedSize; the message has no fields.
             */
            public CreateDevice clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every field, so parsing only confirms the bytes are well-formed and leaves the
             * instance empty.
             */
            @Override
            public CreateDevice mergeFrom(CodedInputByteBufferNano input)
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
        }

        /**
         * ---------------------------------
         * RPC: RegisterDevice
         * ---------------------------------
         * <p/>
         * Called to register the device to receive push notifications.
         */
        public static final class RegisterDevice extends MessageNano {
            /**
             * Shared empty array for RegisterDevice, created lazily under the lock.
             */
            private static volatile RegisterDevice[] _emptyArray;
            /**
             * Holds the unsigned 64-bit device handle in a signed long. Values above
             * Long.MAX_VALUE appear negative in Java, but writeUInt64 and readUInt64 carry the
             * same 64 bits through unchanged.
             */
            public long deviceHandle;
            /**
             * Optional registration details sent as field 2. Null means the field is left out of
             * the output.
             */
            public PushNotificationRegistrationInfo registrationInfo;

            public RegisterDevice() {
                clear();
            }

            public static RegisterDevice[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RegisterDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static RegisterDevice parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RegisterDevice(), data);
            }

            public static RegisterDevice parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new RegisterDevice().mergeFrom(input);
            }

            public RegisterDevice clear() {
                // 0L is the default handle and is still written by writeTo, costing 2 bytes.
                deviceHandle = 0L;
                registrationInfo = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle is written even when 0, so a receiver always sees field 1.
                output.writeUInt64(1, this.deviceHandle);
                if (this.registrationInfo != null) {
                    output.writeMessage(2, this.registrationInfo);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // computeUInt64Size grows with the value. A handle of 0 costs 1 + 1 = 2 bytes, 300
                // costs 1 + 2 = 3, and any handle with the top bit set costs 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.deviceHandle);
                if (this.registrationInfo != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.registrationInfo);
                }
                return size;
            }

            @Override
            public RegisterDevice mergeFrom(CodedInputByteBufferNano input)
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
                            // Reads the varint as raw 64 bits, so a handle written as 2^63 comes
                            // back as Long.MIN_VALUE and re-encodes to the same bytes.
                            this.deviceHandle = input.readUInt64();
                            break;
                        }
                        case 18: {
                            // Reuses an existing registrationInfo so a second field-2 record
                            // merges into it. For example, a later deviceToken replaces the
                            // earlier one while an unset apnsTopic keeps its value.
                            if (this.registrationInfo == null) {
                                this.registrationInfo = new PushNotificationRegistrationInfo();
                            }
                            input.readMessage(this.registrationInfo);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * ---------------------------------
         * RPC: UnregisterDevice
         * ---------------------------------
         * <p/>
         * Called to unregister the device from receiving push notifications.
         */
        public static final class UnregisterDevice extends MessageNano {
            /**
             * Shared empty array for UnregisterDevice, built once.
             */
            private static volatile UnregisterDevice[] _emptyArray;
            /**
             * Same unsigned 64-bit handle convention as RegisterDevice.deviceHandle.
             */
            public long deviceHandle;

            public UnregisterDevice() {
                clear();
            }

            public static UnregisterDevice[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UnregisterDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static UnregisterDevice parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UnregisterDevice(), data);
            }

            public static UnregisterDevice parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new UnregisterDevice().mergeFrom(input);
            }

            public UnregisterDevice clear() {
                // Resets the handle to 0, which is still serialized.
                deviceHandle = 0L;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The single field is always written, so the encoded message is never empty: at
                // least 2 bytes, at most 11.
                output.writeUInt64(1, this.deviceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.deviceHandle);
                return size;
            }

            @Override
            public UnregisterDevice mergeFrom(CodedInputByteBufferNano input)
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
                            // The last tag-8 record wins; the value is not checked.
                            this.deviceHandle = input.readUInt64();
                            break;
                        }
                    }
                }
            }
        }

        /**
         * ---------------------------------
         * RPC: GetServiceId
         * ---------------------------------
         * <p/>
         * Called to get the service id.
         */
        public static final class GetServiceId extends MessageNano {
            /**
             * Shared empty array for GetServiceId, created on first use.
             */
            private static volatile GetServiceId[] _emptyArray;

            public GetServiceId() {
                clear();
            }

            public static GetServiceId[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetServiceId[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static GetServiceId parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetServiceId(), data);
            }

            public static GetServiceId parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new GetServiceId().mergeFrom(input);
            }

            /**
             * No fields to reset; only cachedSize becomes -1.
             */
            public GetServiceId clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Like CreateDevice, reads and discards every field, leaving an empty instance.
             */
            @Override
            public GetServiceId mergeFrom(CodedInputByteBufferNano input)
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
        }
    }

    /**
     * Notification payload: a title key with repeated string arguments, a body, and optional
     * CustomData. titleLocKey and body are written on every call. Each titleLocArgs entry becomes
     * its own field-2 record, with nulls skipped, and customData is written only when non-null.
     */
    public static final class PushNotificationRequest extends MessageNano {
        private static volatile PushNotificationRequest[] _emptyArray;
        /**
         * Field 1, written even when empty.
         */
        public String titleLocKey;
        /**
         * clear() sets this to the shared WireFormatNano.EMPTY_STRING_ARRAY. mergeFrom never
         * writes into the existing array; it replaces it with a longer copy.
         */
        public String[] titleLocArgs;
        /**
         * Field 3, always written. The last tag-26 record wins when parsing.
         */
        public String body;
        /**
         * Optional field 4. When parsing, a repeated field 4 merges into the same CustomData, so
         * their customDataFields arrays concatenate.
         */
        public CustomData customData;

        public PushNotificationRequest() {
            clear();
        }

        public static PushNotificationRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushNotificationRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PushNotificationRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushNotificationRequest(), data);
        }

        public static PushNotificationRequest parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushNotificationRequest().mergeFrom(input);
        }

        public PushNotificationRequest clear() {
            titleLocKey = "";
            // Points at a shared empty array instead of allocating one, so resetting many requests
            // creates no garbage.
            titleLocArgs = WireFormatNano.EMPTY_STRING_ARRAY;
            body = "";
            customData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.titleLocKey);
            // Repeated strings are not packed. Each non-null element becomes its own tag-18
            // record, so {"a", "b"} writes tag, 1, 'a', tag, 1, 'b'.
            if (this.titleLocArgs != null && this.titleLocArgs.length > 0) {
                for (int i = 0; i < this.titleLocArgs.length; i++) {
                    String element = this.titleLocArgs[i];
                    if (element != null) {
                        output.writeString(2, element);
                    }
                }
            }
            output.writeString(3, this.body);
            if (this.customData != null) {
                output.writeMessage(4, this.customData);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.titleLocKey);
            // Sums the element sizes without tags, then adds one byte per non-null element for tag
            // 18, which fits in a single varint byte. For args {"a", null, "bc"}, dataSize is (1 +
            // 1) + (1 + 2) = 5 and dataCount is 2, so 7 bytes are added.
            if (this.titleLocArgs != null && this.titleLocArgs.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.titleLocArgs.length; i++) {
                    String element = this.titleLocArgs[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            size += CodedOutputByteBufferNano.computeStringSize(3, this.body);
            if (this.customData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.customData);
            }
            return size;
        }

        @Override
        public PushNotificationRequest mergeFrom(CodedInputByteBufferNano input)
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
                        this.titleLocKey = input.readString();
                        break;
                    }
                    case 18: {
                        // getRepeatedFieldArrayLength counts how many tag-18 records sit back to
                        // back from here, the current one included, and then rewinds the stream. A
                        // run of 3 gives arrayLength 3 with the position back at the first string.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Appends to arguments already held. With 1 existing entry and a run of 2,
                        // newArray has length 3 and reading starts at index 1.
                        int i = this.titleLocArgs == null ? 0 : this.titleLocArgs.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.titleLocArgs, 0, newArray, 0, i);
                        }
                        // Between elements, readTag consumes the next tag 18 so the following
                        // readString starts at its length. The last element skips readTag because
                        // the outer loop reads the tag after the run. With the run of 2 above,
                        // index 1 is read, a tag is consumed, then index 2 is read below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        // Replaces the field with the grown array. Field-2 records separated by
                        // other fields reach this branch again and extend it each time.
                        this.titleLocArgs = newArray;
                        break;
                    }
                    case 26: {
                        this.body = input.readString();
                        break;
                    }
                    case 34: {
                        // Allocates CustomData on the first tag 34; later records merge into it.
                        if (this.customData == null) {
                            this.customData = new CustomData();
                        }
                        input.readMessage(this.customData);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds a list of CustomDataField entries as repeated field 1, with one length-delimited
     * record per non-null element.
     */
    public static final class CustomData extends MessageNano {
        private static volatile CustomData[] _emptyArray;
        /**
         * clear() points this at CustomDataField.emptyArray(), a shared zero-length array. Parsing
         * replaces it with a new array and never writes into it.
         */
        public CustomDataField[] customDataFields;

        public CustomData() {
            clear();
        }

        public static CustomData[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CustomData[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static CustomData parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CustomData(), data);
        }

        public static CustomData parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CustomData().mergeFrom(input);
        }

        public CustomData clear() {
            // Shares the class-wide empty array, so every cleared CustomData refers to the same
            // zero-length instance.
            customDataFields = CustomDataField.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Null entries are skipped, so an array {a, null, b} writes two records, and reading
            // them back yields a two-element array.
            if (this.customDataFields != null && this.customDataFields.length > 0) {
                for (int i = 0; i < this.customDataFields.length; i++) {
                    CustomDataField element = this.customDataFields[i];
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
            if (this.customDataFields != null && this.customDataFields.length > 0) {
                for (int i = 0; i < this.customDataFields.length; i++) {
                    CustomDataField element = this.customDataFields[i];
                    if (element != null) {
                        // Each non-null element adds tag + length varint + its own size. An
                        // element with all defaults, at 19 bytes of content, adds 1 + 1 + 19 = 21.
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public CustomData mergeFrom(CodedInputByteBufferNano input)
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
                        // Same counting scheme as titleLocArgs but for tag 10. A run of records is
                        // counted, the stream rewinds, and the array grows once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Existing entries are kept at the front: 2 held plus a run of 3 gives a
                        // 5-element array filled from index 2.
                        int i = this.customDataFields == null ? 0 : this.customDataFields.length;
                        CustomDataField[] newArray = new CustomDataField[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.customDataFields, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            // Each element is a fresh CustomDataField filled by readMessage within
                            // its length limit. readTag then consumes the tag 10 of the next
                            // record in the run.
                            newArray[i] = new CustomDataField();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new CustomDataField();
                        input.readMessage(newArray[i]);
                        // The final element was read without a trailing readTag so the outer loop
                        // can read whatever tag follows.
                        this.customDataFields = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * One named, typed value. dataType holds one of the CustomDataType constants, yet writeTo
     * emits all six fields every time. An empty instance therefore still takes 2 + 2 + 2 + 2 + 9 +
     * 2 = 19 bytes.
     */
    public static final class CustomDataField extends MessageNano {
        private static volatile CustomDataField[] _emptyArray;
        public String name;
        /**
         * Only 0 to 3 survive parsing; other decoded values are dropped and the field keeps its
         * earlier value.
         */
        public int dataType;
        public boolean boolVal;
        /**
         * Written as int64, so a negative value such as -1 costs a 10-byte varint plus the tag: 11
         * bytes.
         */
        public long intVal;
        /**
         * Written as a fixed 8-byte field, so it always costs 1 + 8 = 9 bytes, whatever its value.
         */
        public double doubleVal;
        public String stringVal;

        public CustomDataField() {
            clear();
        }

        public static CustomDataField[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CustomDataField[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static CustomDataField parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CustomDataField(), data);
        }

        public static CustomDataField parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CustomDataField().mergeFrom(input);
        }

        public CustomDataField clear() {
            name = "";
            dataType = 0;
            boolVal = false;
            intVal = 0L;
            doubleVal = 0.0;
            stringVal = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.name);
            // The type code is written even when it is 0, so a receiver always gets field 2.
            output.writeInt32(2, this.dataType);
            output.writeBool(3, this.boolVal);
            output.writeInt64(4, this.intVal);
            // Field 5 uses wire type 1 (64-bit), giving tag 5 * 8 + 1 = 41.
            output.writeDouble(5, this.doubleVal);
            output.writeString(6, this.stringVal);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.dataType);
            // A bool always costs 2 bytes: the tag and a single varint byte holding 0 or 1.
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.boolVal);
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.intVal);
            size += CodedOutputByteBufferNano.computeDoubleSize(5, this.doubleVal);
            size += CodedOutputByteBufferNano.computeStringSize(6, this.stringVal);
            return size;
        }

        @Override
        public CustomDataField mergeFrom(CodedInputByteBufferNano input)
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
                        this.name = input.readString();
                        break;
                    }
                    // Tag 16 is field 2 as a varint (2 * 8 + 0).
                    case 16: {
                        int value = input.readInt32();
                        // Filters the type code against the four CustomDataType constants.
                        // continue skips straight to the next tag, so an unknown code such as 7
                        // leaves dataType unchanged.
                        switch (value) {
                            case CustomDataType_bool:
                            case CustomDataType_int:
                            case CustomDataType_double:
                            case CustomDataType_string:
                                this.dataType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                    // Tag 24 is field 3 and tag 32 is field 4, both varints. readBool treats any
                    // nonzero varint as true.
                    case 24: {
                        this.boolVal = input.readBool();
                        break;
                    }
                    case 32: {
                        this.intVal = input.readInt64();
                        break;
                    }
                    // Tag 41 is field 5 with the 64-bit wire type, read as 8 little-endian bytes.
                    case 41: {
                        this.doubleVal = input.readDouble();
                        break;
                    }
                    // Tag 50 is field 6, length-delimited (6 * 8 + 2).
                    case 50: {
                        this.stringVal = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registration info for a device: the push network type, the device token and the APNs topic.
     */
    public static final class PushNotificationRegistrationInfo extends MessageNano {
        /**
         * Shared empty array for PushNotificationRegistrationInfo, created on first request under
         * the lock.
         */
        private static volatile PushNotificationRegistrationInfo[] _emptyArray;
        /**
         * Same network-type filter as PushProviderSettings: parsing keeps only 0, 10, 20 or 40,
         * though a caller may assign any int directly.
         */
        public int pushNetworkType;
        /**
         * Field 2, written even when empty. The last tag-18 record wins on parse.
         */
        public String deviceToken;
        /**
         * Field 3, always written. An empty topic costs 2 bytes.
         */
        public String apnsTopic;

        public PushNotificationRegistrationInfo() {
            clear();
        }

        public static PushNotificationRegistrationInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushNotificationRegistrationInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PushNotificationRegistrationInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushNotificationRegistrationInfo(), data);
        }

        public static PushNotificationRegistrationInfo parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PushNotificationRegistrationInfo().mergeFrom(input);
        }

        public PushNotificationRegistrationInfo clear() {
            pushNetworkType = 0;
            deviceToken = "";
            apnsTopic = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // All three fields are written on every call, so an instance fresh from clear()
            // encodes to 6 bytes.
            output.writeInt32(1, this.pushNetworkType);
            output.writeString(2, this.deviceToken);
            output.writeString(3, this.apnsTopic);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // With pushNetworkType 20, a 64-byte token and a 20-byte topic, the size is 2 + (1 + 1
            // + 64) + (1 + 1 + 20) = 90.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.pushNetworkType);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceToken);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.apnsTopic);
            return size;
        }

        @Override
        public PushNotificationRegistrationInfo mergeFrom(CodedInputByteBufferNano input)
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
                        int value = input.readInt32();
                        // Rejects network codes outside the four constants by continuing the outer
                        // loop, so the consumed varint leaves pushNetworkType as it was.
                        switch (value) {
                            case PushNetworkType_Unknown:
                            case PushNetworkType_Apple:
                            case PushNetworkType_FCM:
                            case PushNetworkType_WS:
                                this.pushNetworkType = value;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                    case 18: {
                        // Tag 18 carries the device token and tag 26 the topic. Both are plain
                        // strings with no length or format check here.
                        this.deviceToken = input.readString();
                        break;
                    }
                    case 26: {
                        this.apnsTopic = input.readString();
                        break;
                    }
                }
            }
        }
    }
}
