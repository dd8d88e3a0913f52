/*
 * Encodes and decodes instant-messaging payloads in the protobuf wire format, using the
 * protobuf-nano runtime. ImApi is an envelope with six nullable nested messages: sending a
 * message, accepting or rejecting incoming messages and MIME types, and setting composing state.
 * ImEvents carries phone, account and message handles plus nullable event payloads: incoming
 * messages, send results and composing notifications. Every class follows one cycle: the
 * constructor calls clear() to load defaults and mark the cached size stale, writeTo writes fields
 * in ascending field-number order, computeSerializedSize must count exactly those bytes, and
 * mergeFrom reads tags until input ends, skipping unknown ones. The three MimeType_ constants at
 * the end limit the values mergeFrom keeps for each int-typed mimeType field.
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
 * Serves only as a namespace: it declares no methods, and its nested classes and int constants are
 * implicitly public and static, so callers reach them as Im.ImApi, Im.ImEvents or
 * Im.MimeType_TextPlain without any instance.
 */
public interface Im {

    /**
     * Envelope for one API payload, with its nested messages at field numbers 2 to 7; field 1 is
     * not used, so a tag 8 in the input is skipped as unknown. Nothing here limits the envelope to
     * one payload: every non-null field is written and every recognised field is read.
     */
    public static final class ImApi extends
            MessageNano {

        /**
         * Volatile so that a thread passing the unsynchronised null check in emptyArray sees a
         * fully constructed array that another thread assigned under the lock.
         */
        private static volatile ImApi[] _emptyArray;

        /**
         * Returns one shared zero-length array for every call after the first, so callers can use
         * it as an empty default without allocating. The lock InternalNano.LAZY_INIT_LOCK is
         * shared by all the message classes here, but it is taken only while the field is still
         * null.
         */
        public static ImApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The second null check inside the lock matters when two threads both see null
                // outside it: the one that enters second finds the array already set and keeps it,
                // so all callers receive the same instance.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ImApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 2. Null means absent. It is written only when non-null and created on demand when
         * tag 18 is read.
         */
        public AcceptMimeType acceptMimeType;

        /**
         * Field 3, read from tag 26. Left null after clear() and written only when set.
         */
        public AcceptIncoming acceptIncoming;

        /**
         * Field 4, read from tag 34. Null means the payload is not on the wire.
         */
        public RejectIncoming rejectIncoming;

        /**
         * Field 5, read from tag 42. Null means absent.
         */
        public RejectIncomingMimeType rejectIncomingMimeType;

        /**
         * Field 6, read from tag 50. Left null after clear() and skipped by writeTo and
         * computeSerializedSize while null.
         */
        public SendMessage sendMessage;

        /**
         * Field 7, read from tag 58. The highest field number in this envelope, so it is written
         * last.
         */
        public SetIsComposingMessage setIsComposingMessage;

        /**
         * Runs clear() so a new envelope starts with every payload null and the size cache marked
         * stale.
         */
        public ImApi() {
            clear();
        }

        /**
         * Puts the object back in the same state as a fresh one and returns it for chaining.
         * Nested messages are dropped by nulling the references rather than cleared, so other code
         * holding those objects keeps their contents. Setting cachedSize to -1 makes the next size
         * query recompute instead of reusing a size from before the reset.
         */
        public ImApi clear() {
            acceptMimeType = null;
            acceptIncoming = null;
            rejectIncoming = null;
            rejectIncomingMimeType = null;
            sendMessage = null;
            setIsComposingMessage = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null payload as a tagged, length-prefixed nested message, in field order
         * 2 to 7. The length prefix comes from the nested message's own size computation, so each
         * nested class's computeSerializedSize must count exactly the bytes its writeTo produces,
         * or the outer framing breaks.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (acceptMimeType != null) {
                output.writeMessage(2, acceptMimeType);
            }
            if (acceptIncoming != null) {
                output.writeMessage(3, acceptIncoming);
            }
            if (rejectIncoming != null) {
                output.writeMessage(4, rejectIncoming);
            }
            if (rejectIncomingMimeType != null) {
                output.writeMessage(5, rejectIncomingMimeType);
            }
            if (sendMessage != null) {
                output.writeMessage(6, sendMessage);
            }
            if (setIsComposingMessage != null) {
                output.writeMessage(7, setIsComposingMessage);
            }
            // The base class writes after the declared fields, keeping its output at the end of
            // the message.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition by condition; if a null check is changed in one method, it
         * must change in the other. Worked example: only sendMessage set and its body is 20 bytes,
         * so the total is 1 tag byte for tag 50, 1 length byte for 20, and 20 body bytes, which
         * gives 22.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (acceptMimeType != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, acceptMimeType);
            }
            if (acceptIncoming != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, acceptIncoming);
            }
            if (rejectIncoming != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, rejectIncoming);
            }
            if (rejectIncomingMimeType != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, rejectIncomingMimeType);
            }
            if (sendMessage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, sendMessage);
            }
            if (setIsComposingMessage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, setIsComposingMessage);
            }
            return size;
        }

        /**
         * Each tag is the field number shifted left three bits, OR'd with the wire type. For
         * example, 18 is field 2 with wire type 2 (length-delimited). When a payload tag appears
         * again, the existing object is reused, so the second occurrence merges into the first
         * instead of replacing it.
         */
        @Override
        public ImApi mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer or at the limit pushed for an
                    // enclosing readMessage call, so this is where parsing of a nested message
                    // stops at its length boundary.
                    case 0:
                        return this;
                    default: {
                        // Unrecognised tags are skipped past their value. A false result (an
                        // end-group tag) ends this message's parse, leaving fields read so far in
                        // place.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Field 2, wire type 2. The nested object is created only on first sight;
                    // input.readMessage then reads its length prefix and parses exactly that many
                    // bytes into it.
                    case 18: {
                        if (acceptMimeType == null) {
                            acceptMimeType = new AcceptMimeType();
                        }
                        input.readMessage(acceptMimeType);
                        break;
                    }
                    // Tag 26 is field 3 with wire type 2. The same create-then-merge step as above
                    // applies.
                    case 26: {
                        if (acceptIncoming == null) {
                            acceptIncoming = new AcceptIncoming();
                        }
                        input.readMessage(acceptIncoming);
                        break;
                    }
                    // Tag 34 is field 4 with wire type 2.
                    case 34: {
                        if (rejectIncoming == null) {
                            rejectIncoming = new RejectIncoming();
                        }
                        input.readMessage(rejectIncoming);
                        break;
                    }
                    // Tag 42 is field 5 with wire type 2.
                    case 42: {
                        if (rejectIncomingMimeType == null) {
                            rejectIncomingMimeType = new RejectIncomingMimeType();
                        }
                        input.readMessage(rejectIncomingMimeType);
                        break;
                    }
                    // Tag 50 is field 6 with wire type 2.
                    case 50: {
                        if (sendMessage == null) {
                            sendMessage = new SendMessage();
                        }
                        input.readMessage(sendMessage);
                        break;
                    }
                    // Tag 58 is field 7 with wire type 2.
                    case 58: {
                        if (setIsComposingMessage == null) {
                            setIsComposingMessage = new SetIsComposingMessage();
                        }
                        input.readMessage(setIsComposingMessage);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh envelope. Malformed input raises
         * InvalidProtocolBufferNanoException. A zero-length array gives an envelope with every
         * payload null.
         */
        public static ImApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ImApi(), data);
        }

        /**
         * Reads from the current position up to the input's current limit or end. No limit is
         * pushed here, so the caller must bound the input if more data follows the message.
         */
        public static ImApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ImApi().mergeFrom(input);
        }

        /**
         * Payload with an account handle, an int MIME type code and an optional custom MIME
         * string. The first two fields are always written, and the string only when non-empty.
         */
        public static final class AcceptMimeType extends
                MessageNano {

            /**
             * Shared empty array for this class, published the same way as ImApi's.
             */
            private static volatile AcceptMimeType[] _emptyArray;

            public static AcceptMimeType[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AcceptMimeType[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 accountHandle = 1;
            public int accountHandle;

            /**
             * <pre>
             * e.g. 'TEXT/PLAIN', 'TEXT/HTML
             * </pre>
             */
            public int mimeType;

            // optional string customMimeType = 3;
            /**
             * <pre>
             * set if mimeType is MIME_TYPE_CUSTOM
             * </pre>
             */
            public String customMimeType;

            /**
             * Loads defaults through clear(), so mimeType starts at 1 and customMimeType at the
             * empty string.
             */
            public AcceptMimeType() {
                clear();
            }

            /**
             * mimeType 1 equals MimeType_TextPlain. customMimeType is reset to "" rather than null
             * because writeTo and computeSerializedSize call equals on it, which requires a
             * non-null value.
             */
            public AcceptMimeType clear() {
                accountHandle = 0;
                mimeType = 1;
                customMimeType = "";
                cachedSize = -1;
                return this;
            }

            /**
             * accountHandle and mimeType are written even at their defaults, so a cleared instance
             * still produces 4 bytes: tag 8 with value 0, then tag 16 with value 1. The custom
             * string is written whenever it is non-empty, whatever mimeType holds.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, mimeType);
                if (!this.customMimeType.equals("")) {
                    output.writeString(3, customMimeType);
                }
                super.writeTo(output);
            }

            /**
             * Worked example: accountHandle 5, mimeType 3 and customMimeType "x-app" give 2 + 2 +
             * (1 tag + 1 length + 5 UTF-8 bytes) = 11 bytes. A negative int32 is sign-extended by
             * the varint encoding to 10 bytes, so accountHandle -1 alone would cost 11.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, mimeType);
                if (!this.customMimeType.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(3, customMimeType);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint, 16 is field 2 as a varint, and 26 is field 3 as a
             * length-delimited string. Fields absent from the input keep whatever value they had
             * before the call.
             */
            @Override
            public AcceptMimeType mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // The varint is always consumed, so parsing stays aligned even when the
                        // value is rejected.
                        case 16: {
                            int value = input.readInt32();
                            // A code outside 1 to 3, say 7, falls through this switch: mimeType
                            // keeps its previous value (1 after clear), and the number is not kept
                            // anywhere.
                            switch (value) {
                                case MimeType_TextPlain:
                                case MimeType_TextHtml:
                                case MimeType_Custom:
                                    mimeType = value;
                                    break;
                            }
                            break;
                        }
                        case 26: {
                            customMimeType = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Builds a fresh instance and merges the whole array into it. A field repeated in the
             * input ends with the last value read.
             */
            public static AcceptMimeType parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AcceptMimeType(), data);
            }

            /**
             * Parses from the input's current position to its current limit.
             */
            public static AcceptMimeType parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new AcceptMimeType().mergeFrom(input);
            }
        }

        /**
         * Payload with a message handle and a status code, both always written.
         */
        public static final class AcceptIncoming extends
                MessageNano {

            private static volatile AcceptIncoming[] _emptyArray;

            public static AcceptIncoming[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AcceptIncoming[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 instantMessageHandle = 1;
            public int instantMessageHandle;

            // optional int32 statusCode = 2;
            /**
             * <pre>
             * default 200 (OK)
             * </pre>
             */
            public int statusCode;

            public AcceptIncoming() {
                clear();
            }

            /**
             * statusCode defaults to 200, so input without field 2 decodes as 200, not 0.
             */
            public AcceptIncoming clear() {
                instantMessageHandle = 0;
                statusCode = 200;
                cachedSize = -1;
                return this;
            }

            /**
             * Both ints are written unconditionally. 200 is at least 128 and needs two varint
             * bytes, so a cleared instance takes 2 + 3 = 5 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, instantMessageHandle);
                output.writeInt32(2, statusCode);
                super.writeTo(output);
            }

            /**
             * Must stay in step with writeTo: both fields are counted unconditionally.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, instantMessageHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, statusCode);
                return size;
            }

            /**
             * statusCode is stored exactly as read, with no range check, unlike the MIME type
             * fields.
             */
            @Override
            public AcceptIncoming mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            statusCode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static AcceptIncoming parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AcceptIncoming(), data);
            }

            public static AcceptIncoming parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new AcceptIncoming().mergeFrom(input);
            }
        }

        /**
         * Payload with a message handle, a status code and a reason string, all three written
         * unconditionally. Unlike AcceptIncoming, statusCode defaults to 0.
         */
        public static final class RejectIncoming extends
                MessageNano {

            private static volatile RejectIncoming[] _emptyArray;

            public static RejectIncoming[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RejectIncoming[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 instantMessageHandle = 1;
            public int instantMessageHandle;

            // optional int32 statusCode = 2;
            public int statusCode;

            // optional string reasonText = 3;
            public String reasonText;

            public RejectIncoming() {
                clear();
            }

            /**
             * reasonText starts as the empty string, which writeTo still emits as tag 26 with
             * length 0.
             */
            public RejectIncoming clear() {
                instantMessageHandle = 0;
                statusCode = 0;
                reasonText = "";
                cachedSize = -1;
                return this;
            }

            /**
             * No field is conditional, so the output always holds three records, even for a
             * cleared instance.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, instantMessageHandle);
                output.writeInt32(2, statusCode);
                output.writeString(3, reasonText);
                super.writeTo(output);
            }

            /**
             * A cleared instance costs 6 bytes: 2 per int at value 0, and 2 for the empty string's
             * tag and zero length.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, instantMessageHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, statusCode);
                size += CodedOutputByteBufferNano.computeStringSize(3, reasonText);
                return size;
            }

            /**
             * Tags 8, 16 and 26 map to fields 1, 2 and 3. The status code is accepted as any
             * int32.
             */
            @Override
            public RejectIncoming mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            statusCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            reasonText = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array. Fields missing from it keep the clear() defaults.
             */
            public static RejectIncoming parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectIncoming(), data);
            }

            public static RejectIncoming parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new RejectIncoming().mergeFrom(input);
            }
        }

        /**
         * Payload with a message handle and a repeated list of MIME type strings, each stored as
         * its own field-2 record.
         */
        public static final class RejectIncomingMimeType extends
                MessageNano {

            private static volatile RejectIncomingMimeType[] _emptyArray;

            public static RejectIncomingMimeType[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RejectIncomingMimeType[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 instantMessageHandle = 1;
            public int instantMessageHandle;

            // repeated string acceptMimeTypes = 2;
            /**
             * <pre>
             * e.g. 'TEXT/PLAIN', 'TEXT/HTML
             * </pre>
             */
            public String[] acceptMimeTypes;

            public RejectIncomingMimeType() {
                clear();
            }

            /**
             * The list is reset by pointing at the library's shared empty string array, never by
             * mutating the current array, so arrays handed out earlier are left untouched.
             */
            public RejectIncomingMimeType clear() {
                instantMessageHandle = 0;
                acceptMimeTypes = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * Each non-null element becomes a separate tag-18 record, in array order. Null entries
             * are skipped, so the receiver can get fewer strings than the array length. A null or
             * empty array writes only the handle.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, instantMessageHandle);
                if (acceptMimeTypes != null && acceptMimeTypes.length > 0) {
                    for (int i = 0; i < acceptMimeTypes.length; i++) {
                        String element = acceptMimeTypes[i];
                        if (element != null) {
                            output.writeString(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * dataSize sums each element's length prefix plus UTF-8 bytes. The tag bytes are added
             * separately below. Nulls are skipped exactly as in writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, instantMessageHandle);
                if (acceptMimeTypes != null && acceptMimeTypes.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < acceptMimeTypes.length; i++) {
                        String element = acceptMimeTypes[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano
                                    .computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Tag 18 fits in one varint byte, so each written element adds one tag byte.
                    // Worked example: "text/plain" (1 + 10) and "text/html" (1 + 9) give 21 data
                    // bytes plus 2 tag bytes, which is 23. With a zero handle (2 bytes) the total
                    // is 25.
                    size += 1 * dataCount;
                }
                return size;
            }

            /**
             * Tag 8 sets the handle. Each run of tag-18 records is appended to the existing list,
             * so repeated parses or merges accumulate strings instead of replacing them.
             */
            @Override
            public RejectIncomingMimeType mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Counts how many consecutive tag-18 records start at the current one,
                            // then rewinds, so the array can be sized once for the whole run.
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 18);
                            // Starting at the existing length keeps strings parsed earlier at the
                            // front. Worked example: 2 existing and 3 in the run give a 5-slot
                            // array, filled at indexes 2, 3 and 4.
                            int i = acceptMimeTypes == null ? 0 : acceptMimeTypes.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(acceptMimeTypes, 0, newArray, 0, i);
                            }
                            // All but the last element are read here. After each one, readTag
                            // consumes the tag-18 that the count already found. The last element
                            // is read after the loop without that call, leaving the next tag for
                            // the outer loop's readTag.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = input.readString();
                            // The grown array replaces the field. The previous array is not
                            // modified.
                            acceptMimeTypes = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array. A run of acceptMimeTypes entries builds the list in
             * wire order.
             */
            public static RejectIncomingMimeType parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectIncomingMimeType(), data);
            }

            public static RejectIncomingMimeType parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new RejectIncomingMimeType().mergeFrom(input);
            }
        }

        /**
         * Payload for sending a message: account handle, target, content, an int MIME code with an
         * optional custom string, a message type and an optional message handle.
         */
        public static final class SendMessage extends
                MessageNano {

            private static volatile SendMessage[] _emptyArray;

            public static SendMessage[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendMessage[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 accountHandle = 1;
            public int accountHandle;

            /**
             * Field 2, always written, even when empty. It must be non-null for writeTo to produce
             * the string.
             */
            public String targetAddress;

            /**
             * Field 3, the message body as a string, written and read as UTF-8 and always present
             * on the wire.
             */
            public String content;

            /**
             * <pre>
             * e.g. 'TEXT/PLAIN', 'TEXT/HTML
             * </pre>
             */
            public int mimeType;

            /**
             * <pre>
             * set if mimeType is MIME_TYPE_CUSTOM
             * </pre>
             */
            public String customMimetype;

            /**
             * Field 6, always written, so an empty value still costs 2 bytes.
             */
            public String messageType;

            // optional int32 instantMessageHandle = 7;
            public int instantMessageHandle;

            /**
             * Loads the defaults through clear().
             */
            public SendMessage() {
                clear();
            }

            /**
             * mimeType starts at 1 (MimeType_TextPlain). The strings start empty so the equals
             * check in writeTo and computeSerializedSize has a non-null receiver.
             */
            public SendMessage clear() {
                accountHandle = 0;
                targetAddress = "";
                content = "";
                mimeType = 1;
                customMimetype = "";
                messageType = "";
                instantMessageHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Only customMimetype and instantMessageHandle are conditional. A handle of 0 is
             * omitted, so the receiver cannot tell 0 from absent; both decode to 0 because clear()
             * sets 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, accountHandle);
                output.writeString(2, targetAddress);
                output.writeString(3, content);
                output.writeInt32(4, mimeType);
                if (!this.customMimetype.equals("")) {
                    output.writeString(5, customMimetype);
                }
                output.writeString(6, messageType);
                if (instantMessageHandle != 0) {
                    output.writeInt32(7, instantMessageHandle);
                }
                super.writeTo(output);
            }

            /**
             * Worked example: a cleared instance counts 2 bytes each for accountHandle,
             * targetAddress, content, mimeType and messageType, so 10 bytes. customMimetype and
             * the zero handle add nothing.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                size += CodedOutputByteBufferNano.computeStringSize(3, content);
                size += CodedOutputByteBufferNano.computeInt32Size(4, mimeType);
                if (!this.customMimetype.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(5, customMimetype);
                }
                size += CodedOutputByteBufferNano.computeStringSize(6, messageType);
                if (instantMessageHandle != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(7, instantMessageHandle);
                }
                return size;
            }

            /**
             * Tags 8, 18, 26, 32, 42, 50 and 56 map to fields 1 to 7. Length-delimited tags
             * (ending in 2 modulo 8) carry strings, and the rest carry varints.
             */
            @Override
            public SendMessage mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            targetAddress = input.readString();
                            break;
                        }
                        case 26: {
                            content = input.readString();
                            break;
                        }
                        case 32: {
                            // The value is read before checking so the stream stays aligned. A
                            // code outside the constants leaves mimeType at its earlier value.
                            int value = input.readInt32();
                            switch (value) {
                                case MimeType_TextPlain:
                                case MimeType_TextHtml:
                                case MimeType_Custom:
                                    mimeType = value;
                                    break;
                            }
                            break;
                        }
                        case 42: {
                            customMimetype = input.readString();
                            break;
                        }
                        case 50: {
                            messageType = input.readString();
                            break;
                        }
                        case 56: {
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array. Malformed bytes raise
             * InvalidProtocolBufferNanoException.
             */
            public static SendMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessage(), data);
            }

            public static SendMessage parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new SendMessage().mergeFrom(input);
            }
        }

        /**
         * Payload for composing state: account, target, MIME code with an optional custom string,
         * an optional int datetime, and two intervals with non-zero defaults.
         */
        public static final class SetIsComposingMessage extends
                MessageNano {

            private static volatile SetIsComposingMessage[] _emptyArray;

            public static SetIsComposingMessage[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetIsComposingMessage[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 accountHandle = 1;
            public int accountHandle;

            /**
             * <pre>
             * The destination address of the message
             * </pre>
             */
            public String targetAddress;

            /**
             * <pre>
             * The MIME type of the message
             * </pre>
             */
            public int mimeType;

            // optional string customMimetype = 4;
            /**
             * <pre>
             * set if mimeType is MIME_TYPE_CUSTOM
             * </pre>
             */
            public String customMimetype;

            // optional int32 datetime = 5;
            public int datetime;

            // optional int32 refreshInterval = 6;
            /**
             * <pre>
             * re-send period. Default is 90
             * </pre>
             */
            public int refreshInterval;

            // optional int32 idleInterval = 7;
            /**
             * <pre>
             * Idle timeout. Default is 15
             * </pre>
             */
            public int idleInterval;

            public SetIsComposingMessage() {
                clear();
            }

            /**
             * refreshInterval 90 and idleInterval 15 are filled in here. writeTo always emits
             * them, so receivers get explicit values rather than relying on their own defaults.
             */
            public SetIsComposingMessage clear() {
                accountHandle = 0;
                targetAddress = "";
                mimeType = 1;
                customMimetype = "";
                datetime = 0;
                refreshInterval = 90;
                idleInterval = 15;
                cachedSize = -1;
                return this;
            }

            /**
             * datetime is written only when non-zero, and customMimetype only when non-empty.
             * Every other field is always written.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, accountHandle);
                output.writeString(2, targetAddress);
                output.writeInt32(3, mimeType);
                if (!this.customMimetype.equals("")) {
                    output.writeString(4, customMimetype);
                }
                if (datetime != 0) {
                    output.writeInt32(5, datetime);
                }
                output.writeInt32(6, refreshInterval);
                output.writeInt32(7, idleInterval);
                super.writeTo(output);
            }

            /**
             * Worked example: a cleared instance is 2 bytes each for accountHandle, targetAddress,
             * mimeType, refreshInterval (90 is under 128, so one varint byte) and idleInterval,
             * making 10 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                size += CodedOutputByteBufferNano.computeInt32Size(3, mimeType);
                if (!this.customMimetype.equals("")) {
                    size += CodedOutputByteBufferNano
                            .computeStringSize(4, customMimetype);
                }
                if (datetime != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, datetime);
                }
                size += CodedOutputByteBufferNano.computeInt32Size(6, refreshInterval);
                size += CodedOutputByteBufferNano.computeInt32Size(7, idleInterval);
                return size;
            }

            /**
             * Tag 24 is field 3, filtered against the MIME constants. Tags 40, 48 and 56 store
             * datetime and the two intervals exactly as read, negatives included.
             */
            @Override
            public SetIsComposingMessage mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            targetAddress = input.readString();
                            break;
                        }
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case MimeType_TextPlain:
                                case MimeType_TextHtml:
                                case MimeType_Custom:
                                    mimeType = value;
                                    break;
                            }
                            break;
                        }
                        case 34: {
                            customMimetype = input.readString();
                            break;
                        }
                        case 40: {
                            datetime = input.readInt32();
                            break;
                        }
                        case 48: {
                            refreshInterval = input.readInt32();
                            break;
                        }
                        case 56: {
                            idleInterval = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array. Intervals missing from the input stay at 90 and 15.
             */
            public static SetIsComposingMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsComposingMessage(), data);
            }

            public static SetIsComposingMessage parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetIsComposingMessage().mergeFrom(input);
            }
        }
    }

    /**
     * Envelope for one notification: three int handles (fields 1 to 3) and up to six nested event
     * payloads (fields 4 to 9). Every non-null payload is written.
     */
    public static final class ImEvents extends
            MessageNano {

        /**
         * Shared empty array, published like the others.
         */
        private static volatile ImEvents[] _emptyArray;

        public static ImEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ImEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 phoneHandle = 1;
        public int phoneHandle;

        // optional int32 accountHandle = 2;
        public int accountHandle;

        // optional int32 instantMessageHandle = 3;
        public int instantMessageHandle;

        /**
         * Field 4, tag 34. Null when the notification carries no incoming message.
         */
        public IncomingInstantMessageEvent incomingInstantMessage;

        /**
         * Field 5, tag 42. Same message layout as the failure event, so the field number alone
         * tells the two apart.
         */
        public OutgoingInstantMessageSuccessEvent outgoingInstantMessageSuccess;

        /**
         * Field 6, tag 50.
         */
        public OutgoingInstantMessageFailureEvent outgoingInstantMessageFailure;

        /**
         * Field 7, tag 58.
         */
        public IsComposingMessageEvent isComposingMessage;

        /**
         * Field 8, tag 66, still a single-byte tag because 66 is below 128.
         */
        public IsComposingMessageSuccessEvent isComposingMessageSuccess;

        /**
         * Field 9, tag 74. Its class has no fields, so when set it serialises with whatever length
         * the base class reports.
         */
        public IsComposingMessageFailureEvent isComposingMessageFailure;

        public ImEvents() {
            clear();
        }

        /**
         * The handles go to 0 and the payloads to null. A parsed ImEvents therefore has only the
         * payloads present in the input set.
         */
        public ImEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            instantMessageHandle = 0;
            incomingInstantMessage = null;
            outgoingInstantMessageSuccess = null;
            outgoingInstantMessageFailure = null;
            isComposingMessage = null;
            isComposingMessageSuccess = null;
            isComposingMessageFailure = null;
            cachedSize = -1;
            return this;
        }

        /**
         * phoneHandle and accountHandle are always written. instantMessageHandle is omitted at 0,
         * and nested payloads only when non-null, in field order 4 to 9.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, phoneHandle);
            output.writeInt32(2, accountHandle);
            if (instantMessageHandle != 0) {
                output.writeInt32(3, instantMessageHandle);
            }
            if (incomingInstantMessage != null) {
                output.writeMessage(4, incomingInstantMessage);
            }
            if (outgoingInstantMessageSuccess != null) {
                output.writeMessage(5, outgoingInstantMessageSuccess);
            }
            if (outgoingInstantMessageFailure != null) {
                output.writeMessage(6, outgoingInstantMessageFailure);
            }
            if (isComposingMessage != null) {
                output.writeMessage(7, isComposingMessage);
            }
            if (isComposingMessageSuccess != null) {
                output.writeMessage(8, isComposingMessageSuccess);
            }
            if (isComposingMessageFailure != null) {
                output.writeMessage(9, isComposingMessageFailure);
            }
            super.writeTo(output);
        }

        /**
         * Worked example: handles 1 and 2, no message handle, and an isComposingMessageSuccess
         * holding state 1 (2 body bytes) give 2 + 2 + (1 tag + 1 length + 2) = 8 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            if (instantMessageHandle != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, instantMessageHandle);
            }
            if (incomingInstantMessage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, incomingInstantMessage);
            }
            if (outgoingInstantMessageSuccess != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, outgoingInstantMessageSuccess);
            }
            if (outgoingInstantMessageFailure != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, outgoingInstantMessageFailure);
            }
            if (isComposingMessage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, isComposingMessage);
            }
            if (isComposingMessageSuccess != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, isComposingMessageSuccess);
            }
            if (isComposingMessageFailure != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, isComposingMessageFailure);
            }
            return size;
        }

        /**
         * Tags 8, 16 and 24 are the three varint handles. Tags 34 to 74 in steps of 8 are the
         * length-delimited payloads for fields 4 to 9, each merged into an existing object if one
         * is already set.
         */
        @Override
        public ImEvents mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    case 24: {
                        instantMessageHandle = input.readInt32();
                        break;
                    }
                    case 34: {
                        if (incomingInstantMessage == null) {
                            incomingInstantMessage = new IncomingInstantMessageEvent();
                        }
                        input.readMessage(incomingInstantMessage);
                        break;
                    }
                    case 42: {
                        if (outgoingInstantMessageSuccess == null) {
                            outgoingInstantMessageSuccess = new OutgoingInstantMessageSuccessEvent();
                        }
                        input.readMessage(outgoingInstantMessageSuccess);
                        break;
                    }
                    case 50: {
                        if (outgoingInstantMessageFailure == null) {
                            outgoingInstantMessageFailure = new OutgoingInstantMessageFailureEvent();
                        }
                        input.readMessage(outgoingInstantMessageFailure);
                        break;
                    }
                    case 58: {
                        if (isComposingMessage == null) {
                            isComposingMessage = new IsComposingMessageEvent();
                        }
                        input.readMessage(isComposingMessage);
                        break;
                    }
                    case 66: {
                        if (isComposingMessageSuccess == null) {
                            isComposingMessageSuccess = new IsComposingMessageSuccessEvent();
                        }
                        input.readMessage(isComposingMessageSuccess);
                        break;
                    }
                    case 74: {
                        if (isComposingMessageFailure == null) {
                            isComposingMessageFailure = new IsComposingMessageFailureEvent();
                        }
                        input.readMessage(isComposingMessageFailure);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array. A zero-length array gives zero handles and no payloads.
         */
        public static ImEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ImEvents(), data);
        }

        /**
         * Reads up to the input's current limit. Called through readMessage, this is the nested
         * message's length.
         */
        public static ImEvents parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new ImEvents().mergeFrom(input);
        }

        /**
         * Incoming message: sender and recipient addresses, MIME type as free text (not an int
         * code), content, message type, and a repeated list of extra SIP headers.
         */
        public static final class IncomingInstantMessageEvent extends
                MessageNano {

            private static volatile IncomingInstantMessageEvent[] _emptyArray;

            public static IncomingInstantMessageEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IncomingInstantMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, tag 10. Null means absent, and writeTo then omits it.
             */
            public Phone.NameAddress to;

            /**
             * Field 2, tag 18. Parsed into a reused object, so two occurrences merge.
             */
            public Phone.NameAddress from;

            // optional string mimeType = 3;
            public String mimeType;

            // optional string content = 4;
            public String content;

            // optional string messageType = 5;
            public String messageType;

            /**
             * Field 6, tag 50, one length-delimited record per header. Null elements are skipped
             * on write.
             */
            public Account.SipHeader[] nonStandardHeaders;

            public IncomingInstantMessageEvent() {
                clear();
            }

            /**
             * Address fields become null, while strings and the header list become empty values.
             */
            public IncomingInstantMessageEvent clear() {
                to = null;
                from = null;
                mimeType = "";
                content = "";
                messageType = "";
                nonStandardHeaders = Account.SipHeader.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * The three strings are always written, even empty. Headers keep array order, and null
             * entries are dropped from the output.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (to != null) {
                    output.writeMessage(1, to);
                }
                if (from != null) {
                    output.writeMessage(2, from);
                }
                output.writeString(3, mimeType);
                output.writeString(4, content);
                output.writeString(5, messageType);
                if (nonStandardHeaders != null && nonStandardHeaders.length > 0) {
                    for (int i = 0; i < nonStandardHeaders.length; i++) {
                        Account.SipHeader element = nonStandardHeaders[i];
                        if (element != null) {
                            output.writeMessage(6, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Each header's computeMessageSize already includes its own tag, so unlike the
             * repeated-string classes no separate per-element tag count is needed.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (to != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, to);
                }
                if (from != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, from);
                }
                size += CodedOutputByteBufferNano.computeStringSize(3, mimeType);
                size += CodedOutputByteBufferNano.computeStringSize(4, content);
                size += CodedOutputByteBufferNano.computeStringSize(5, messageType);
                if (nonStandardHeaders != null && nonStandardHeaders.length > 0) {
                    for (int i = 0; i < nonStandardHeaders.length; i++) {
                        Account.SipHeader element = nonStandardHeaders[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(6, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Tags 10 and 18 merge addresses, 26 to 42 read strings, and 50 appends SIP headers.
             */
            @Override
            public IncomingInstantMessageEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            if (to == null) {
                                to = new Phone.NameAddress();
                            }
                            input.readMessage(to);
                            break;
                        }
                        case 18: {
                            if (from == null) {
                                from = new Phone.NameAddress();
                            }
                            input.readMessage(from);
                            break;
                        }
                        case 26: {
                            mimeType = input.readString();
                            break;
                        }
                        case 34: {
                            content = input.readString();
                            break;
                        }
                        case 42: {
                            messageType = input.readString();
                            break;
                        }
                        case 50: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 50);
                            // Existing headers stay at the front. Worked example: 1 existing and 2
                            // in the run give a 3-slot array, with the new ones at indexes 1 and
                            // 2.
                            int i = nonStandardHeaders == null ? 0 : nonStandardHeaders.length;
                            Account.SipHeader[] newArray = new Account.SipHeader[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(nonStandardHeaders, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                // A fresh header object per slot, because readMessage merges into
                                // whatever object it is given.
                                newArray[i] = new Account.SipHeader();
                                input.readMessage(newArray[i]);
                                // Consumes the next tag-50 that the count already found, so the
                                // loop reads its message body directly.
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new Account.SipHeader();
                            input.readMessage(newArray[i]);
                            nonStandardHeaders = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array.
             */
            public static IncomingInstantMessageEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IncomingInstantMessageEvent(), data);
            }

            public static IncomingInstantMessageEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new IncomingInstantMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Holds one repeated string field (field 1, tag 10) of MIME types, nested in both
         * outgoing-result events.
         */
        public static final class OutgoingInstantMessageHeaders extends
                MessageNano {

            private static volatile OutgoingInstantMessageHeaders[] _emptyArray;

            public static OutgoingInstantMessageHeaders[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OutgoingInstantMessageHeaders[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // repeated string acceptableMimeTypes = 1;
            /**
             * <pre>
             * e.g. 'TEXT/PLAIN', 'TEXT/HTML
             * </pre>
             */
            public String[] acceptableMimeTypes;

            public OutgoingInstantMessageHeaders() {
                clear();
            }

            /**
             * Points at the library's shared empty string array.
             */
            public OutgoingInstantMessageHeaders clear() {
                acceptableMimeTypes = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * One tag-10 record per non-null string, in array order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (acceptableMimeTypes != null && acceptableMimeTypes.length > 0) {
                    for (int i = 0; i < acceptableMimeTypes.length; i++) {
                        String element = acceptableMimeTypes[i];
                        if (element != null) {
                            output.writeString(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * dataSize counts each non-null string's length prefix plus UTF-8 bytes. Worked
             * example: ["text/html"] gives 1 + 9 = 10, plus 1 tag byte, so 11.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (acceptableMimeTypes != null && acceptableMimeTypes.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < acceptableMimeTypes.length; i++) {
                        String element = acceptableMimeTypes[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano
                                    .computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Tag 10 fits in one byte, so one byte per written element.
                    size += 1 * dataCount;
                }
                return size;
            }

            @Override
            public OutgoingInstantMessageHeaders mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // The same append scheme as acceptMimeTypes: count the run, copy the
                        // existing strings, read all but the last with a following readTag, then
                        // read the last alone.
                        case 10: {
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 10);
                            int i = acceptableMimeTypes == null ? 0 : acceptableMimeTypes.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(acceptableMimeTypes, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = input.readString();
                            acceptableMimeTypes = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array.
             */
            public static OutgoingInstantMessageHeaders parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OutgoingInstantMessageHeaders(), data);
            }

            public static OutgoingInstantMessageHeaders parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OutgoingInstantMessageHeaders().mergeFrom(input);
            }
        }

        /**
         * Outcome of an outgoing message: signaling status code, response text, and optional
         * headers listing MIME types.
         */
        public static final class OutgoingInstantMessageSuccessEvent extends
                MessageNano {

            private static volatile OutgoingInstantMessageSuccessEvent[] _emptyArray;

            public static OutgoingInstantMessageSuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OutgoingInstantMessageSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 signalingStatusCode = 1;
            public int signalingStatusCode;

            // optional string signalingResponseText = 2;
            public String signalingResponseText;

            /**
             * Field 3, tag 26. Null means no headers, and writeTo then skips it.
             */
            public OutgoingInstantMessageHeaders headers;

            public OutgoingInstantMessageSuccessEvent() {
                clear();
            }

            /**
             * Status 0 and empty text are the defaults, and both are still written.
             */
            public OutgoingInstantMessageSuccessEvent clear() {
                signalingStatusCode = 0;
                signalingResponseText = "";
                headers = null;
                cachedSize = -1;
                return this;
            }

            /**
             * The code and text are always written. The headers are written only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, signalingStatusCode);
                output.writeString(2, signalingResponseText);
                if (headers != null) {
                    output.writeMessage(3, headers);
                }
                super.writeTo(output);
            }

            /**
             * A cleared instance costs 4 bytes: 2 for the zero status and 2 for the empty text.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, signalingStatusCode);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, signalingResponseText);
                if (headers != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, headers);
                }
                return size;
            }

            /**
             * A second tag-26 record merges its MIME types into the same headers object, appending
             * to its list.
             */
            @Override
            public OutgoingInstantMessageSuccessEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            signalingStatusCode = input.readInt32();
                            break;
                        }
                        case 18: {
                            signalingResponseText = input.readString();
                            break;
                        }
                        case 26: {
                            if (headers == null) {
                                headers = new OutgoingInstantMessageHeaders();
                            }
                            input.readMessage(headers);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array.
             */
            public static OutgoingInstantMessageSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(new OutgoingInstantMessageSuccessEvent(), data);
            }

            public static OutgoingInstantMessageSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OutgoingInstantMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Same layout and field numbers as the success event. Only the ImEvents field holding it
         * (6 instead of 5) tells them apart.
         */
        public static final class OutgoingInstantMessageFailureEvent extends
                MessageNano {

            private static volatile OutgoingInstantMessageFailureEvent[] _emptyArray;

            public static OutgoingInstantMessageFailureEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OutgoingInstantMessageFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 signalingStatusCode = 1;
            public int signalingStatusCode;

            // optional string signalingResponseText = 2;
            public String signalingResponseText;

            /**
             * Field 3, tag 26, optional.
             */
            public OutgoingInstantMessageHeaders headers;

            public OutgoingInstantMessageFailureEvent() {
                clear();
            }

            /**
             * Same defaults as the success event.
             */
            public OutgoingInstantMessageFailureEvent clear() {
                signalingStatusCode = 0;
                signalingResponseText = "";
                headers = null;
                cachedSize = -1;
                return this;
            }

            /**
             * The code and text are always written. The headers are written only when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, signalingStatusCode);
                output.writeString(2, signalingResponseText);
                if (headers != null) {
                    output.writeMessage(3, headers);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, including the null check on headers.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, signalingStatusCode);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, signalingResponseText);
                if (headers != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, headers);
                }
                return size;
            }

            /**
             * Tags 8, 18 and 26 map to fields 1 to 3.
             */
            @Override
            public OutgoingInstantMessageFailureEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            signalingStatusCode = input.readInt32();
                            break;
                        }
                        case 18: {
                            signalingResponseText = input.readString();
                            break;
                        }
                        case 26: {
                            if (headers == null) {
                                headers = new OutgoingInstantMessageHeaders();
                            }
                            input.readMessage(headers);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array.
             */
            public static OutgoingInstantMessageFailureEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(new OutgoingInstantMessageFailureEvent(), data);
            }

            public static OutgoingInstantMessageFailureEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OutgoingInstantMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Composing notification: a state code, sender and recipient addresses, a MIME type string
         * and a last-active int.
         */
        public static final class IsComposingMessageEvent extends
                MessageNano {

            private static volatile IsComposingMessageEvent[] _emptyArray;

            public static IsComposingMessageEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IsComposingMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1. Decoding keeps only 0, 1 or 2, but any int assigned here is written as is.
             */
            public int isComposingMessageState;

            /**
             * Field 2, tag 18. Null means absent.
             */
            public Phone.NameAddress to;

            /**
             * Field 3, tag 26.
             */
            public Phone.NameAddress from;

            // optional string mimeType = 4;
            public String mimeType;

            // optional int32 lastActive = 5;
            /**
             * <pre>
             * (optional) The time when the UE was active.
             * </pre>
             */
            public int lastActive;

            public IsComposingMessageEvent() {
                clear();
            }

            /**
             * A cleared event has state 0, no addresses, an empty MIME type and lastActive 0.
             */
            public IsComposingMessageEvent clear() {
                isComposingMessageState = 0;
                to = null;
                from = null;
                mimeType = "";
                lastActive = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * mimeType and lastActive are always written. A zero lastActive still costs 2 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, isComposingMessageState);
                if (to != null) {
                    output.writeMessage(2, to);
                }
                if (from != null) {
                    output.writeMessage(3, from);
                }
                output.writeString(4, mimeType);
                output.writeInt32(5, lastActive);
                super.writeTo(output);
            }

            /**
             * A cleared instance costs 6 bytes: state, empty string and lastActive at 2 each. The
             * addresses are absent.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, isComposingMessageState);
                if (to != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, to);
                }
                if (from != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, from);
                }
                size += CodedOutputByteBufferNano.computeStringSize(4, mimeType);
                size += CodedOutputByteBufferNano.computeInt32Size(5, lastActive);
                return size;
            }

            @Override
            public IsComposingMessageEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            // The varint is read first so the stream stays aligned. A value such
                            // as 5 is dropped, and the state keeps its previous value (0 after
                            // clear).
                            int value = input.readInt32();
                            // only known composing states are accepted
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    isComposingMessageState = value;
                                    break;
                            }
                            break;
                        }
                        case 18: {
                            if (to == null) {
                                to = new Phone.NameAddress();
                            }
                            input.readMessage(to);
                            break;
                        }
                        case 26: {
                            if (from == null) {
                                from = new Phone.NameAddress();
                            }
                            input.readMessage(from);
                            break;
                        }
                        case 34: {
                            mimeType = input.readString();
                            break;
                        }
                        case 40: {
                            lastActive = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array.
             */
            public static IsComposingMessageEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageEvent(), data);
            }

            public static IsComposingMessageEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new IsComposingMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Carries only a composing state (field 1).
         */
        public static final class IsComposingMessageSuccessEvent extends
                MessageNano {

            private static volatile IsComposingMessageSuccessEvent[] _emptyArray;

            public static IsComposingMessageSuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IsComposingMessageSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1. Decoding accepts 0, 1 or 2 only.
             */
            public int isComposingMessageState;

            public IsComposingMessageSuccessEvent() {
                clear();
            }

            public IsComposingMessageSuccessEvent clear() {
                isComposingMessageState = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written even at 0, so the body is never empty: 2 bytes at any state from 0 to 2.
                output.writeInt32(1, isComposingMessageState);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, isComposingMessageState);
                return size;
            }

            @Override
            public IsComposingMessageSuccessEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            // A rejected value leaves the state unchanged and is not kept as an
                            // unknown field.
                            int value = input.readInt32();
                            // only known composing states are accepted
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    isComposingMessageState = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array.
             */
            public static IsComposingMessageSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(new IsComposingMessageSuccessEvent(), data);
            }

            public static IsComposingMessageSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new IsComposingMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Has no fields, and writeTo and computeSerializedSize are inherited. When set on ImEvents
         * it is still written as field 9, so receivers see that the field was present.
         */
        public static final class IsComposingMessageFailureEvent extends
                MessageNano {

            private static volatile IsComposingMessageFailureEvent[] _emptyArray;

            public static IsComposingMessageFailureEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IsComposingMessageFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public IsComposingMessageFailureEvent() {
                clear();
            }

            /**
             * Only the size cache needs resetting.
             */
            public IsComposingMessageFailureEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * With no known fields, every tag goes to parseUnknownField and is skipped until input
             * ends.
             */
            @Override
            public IsComposingMessageFailureEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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

            /**
             * Parses a byte array. Its contents are skipped, and only malformed input raises an
             * exception.
             */
            public static IsComposingMessageFailureEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(new IsComposingMessageFailureEvent(), data);
            }

            public static IsComposingMessageFailureEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new IsComposingMessageFailureEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Code 1. It is the clear() default for mimeType in AcceptMimeType, SendMessage and
     * SetIsComposingMessage. These literal-initialised static finals are compile-time constants,
     * which the switch case labels in mergeFrom require.
     */
    public static final int MimeType_TextPlain = 1;

    /**
     * Code 2. Accepted by the same three mergeFrom filters.
     */
    public static final int MimeType_TextHtml = 2;

    /**
     * Code 3. The field comments tie it to the custom MIME string, but writeTo emits that string
     * whenever it is non-empty, whatever the code.
     */
    public static final int MimeType_Custom = 3;
}
