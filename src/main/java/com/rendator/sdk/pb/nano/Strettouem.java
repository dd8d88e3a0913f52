/*
 * Defines the nano protobuf messages exchanged with the StrettoUem layer. A request wrapper holds
 * optional sub-messages to open, close, send a report for, or decode a provisioning response.
 * Settings and general-info payloads ride inside those requests, an event wrapper carries a phone
 * handle plus connection-failure or report-response details, and a last wrapper holds the decoded
 * settings result. Every message follows one cycle: clear() resets fields and the cached size,
 * computeSerializedSize() sums encoded lengths, writeTo() emits fields in ascending field-number
 * order, and mergeFrom() loops over tags until input ends. Nested messages are written only when
 * non-null, while every scalar and string field is always written, even at zero or empty.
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
 * Protocol Buffers nano messages for the StrettoUem API and its events.
 */
public interface Strettouem {
    /**
     * API calls: open, close, send report and decode provisioning response.
     */
    final class StrettoUemApi extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(); volatile so the double-checked
         * locking below publishes the instance fully to other threads.
         */
        private volatile static StrettoUemApi[] _emptyArray;

        /**
         * Returns one cached zero-length array, usable as a default for repeated fields of this
         * type; a zero-length array has no elements to change, so every caller can share the same
         * instance.
         */
        public static StrettoUemApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Locks on the library-wide InternalNano.LAZY_INIT_LOCK, the same lock every
                // message class here uses, so concurrent first calls create only one array.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // Re-check inside the lock, because another thread may have created the array
                    // between the unsynchronized test and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new StrettoUemApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Each of the four request fields is an optional sub-message where null means absent, and
         * an absent one is neither sized nor written. Nothing here stops several from being set at
         * once, in which case all of them are serialized.
         */
        public StrettoUemApi.Open open;
        public StrettoUemApi.Close close;
        public StrettoUemApi.SendReport sendReport;
        public StrettoUemApi.DecodeProvisioningResponse decodeProvisioningResponse;

        /**
         * The constructor delegates to clear(), so a fresh instance and a reused one start from
         * identical defaults.
         */
        public StrettoUemApi() {
            clear();
        }

        /**
         * Resets every field and returns this so calls can chain; a merge into an instance that
         * was not cleared keeps any field the new input does not mention.
         */
        public StrettoUemApi clear() {
            open = null;
            close = null;
            sendReport = null;
            decodeProvisioningResponse = null;
            // -1 marks the cached serialized size as stale, so the next getSerializedSize()
            // recomputes it instead of reusing a length from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 2 to 5 in that order, each as tag, length prefix, then the child's bytes;
         * this message writes nothing under field number 1.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (open != null) {
                // writeMessage takes the length prefix from the child's cached size, which the
                // size pass through computeMessageSize fills in; MessageNano.toByteArray runs that
                // pass before calling writeTo.
                output.writeMessage(2, open);
            }
            if (close != null) {
                output.writeMessage(3, close);
            }
            if (sendReport != null) {
                output.writeMessage(4, sendReport);
            }
            if (decodeProvisioningResponse != null) {
                output.writeMessage(5, decodeProvisioningResponse);
            }
            // The base MessageNano implementation writes nothing and its size is zero, so this
            // call and the matching one in computeSerializedSize keep the two methods symmetric
            // without changing the output.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base size and adds each present child with its tag and length
            // varint. For example, an Open wrapping a cleared StrettoUemGeneral is 6 bytes of
            // general body, 8 for the Open, and 10 once field 2's tag and length are added here.
            int size = super.computeSerializedSize();
            if (open != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, open);
            }
            if (close != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, close);
            }
            if (sendReport != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, sendReport);
            }
            if (decodeProvisioningResponse != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, decodeProvisioningResponse);
            }
            return size;
        }

        /**
         * Loops until a return: readTag() gives 0 at end of input. Each tag is the field number
         * shifted left by three plus the wire type, so 18, 26, 34 and 42 are fields 2 to 5 with
         * wire type 2, length-delimited.
         */
        @Override
        public StrettoUemApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the input, or the current length-limited window of an
                    // enclosing message, is exhausted, which ends the parse normally.
                    case 0:
                        return this;
                    case 18: {
                        // An existing child is reused, so a repeated field 2 merges into the same
                        // Open rather than replacing it, as protobuf specifies for embedded
                        // messages.
                        if (open == null) {
                            open = new StrettoUemApi.Open();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, and runs the child's mergeFrom inside that window before
                        // restoring the outer limit.
                        input.readMessage(open);
                        break;
                    }
                    case 26: {
                        if (close == null) {
                            close = new StrettoUemApi.Close();
                        }
                        input.readMessage(close);
                        break;
                    }
                    case 34: {
                        if (sendReport == null) {
                            sendReport = new StrettoUemApi.SendReport();
                        }
                        input.readMessage(sendReport);
                        break;
                    }
                    case 42: {
                        if (decodeProvisioningResponse == null) {
                            decodeProvisioningResponse = new StrettoUemApi.DecodeProvisioningResponse();
                        }
                        input.readMessage(decodeProvisioningResponse);
                        break;
                    }
                    default: {
                        // Unrecognized fields are skipped so input carrying extra fields still
                        // parses; parseUnknownField returns false for an end-group tag, which ends
                        // this message's parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance; malformed or truncated data surfaces
         * as InvalidProtocolBufferNanoException.
         */
        public static StrettoUemApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemApi(), data);
        }

        /**
         * Parses from an already positioned stream, stopping at end of input or an end-group tag,
         * and leaves the stream just past what it consumed.
         */
        public static StrettoUemApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StrettoUemApi().mergeFrom(input);
        }

        /**
         * Payload of the open request: optional general info in field 1 and optional settings in
         * field 2, both nested messages.
         */
        public static final class Open extends MessageNano {
            /**
             * Each message type keeps its own cache because an array's element type is fixed when
             * it is created.
             */
            private volatile static StrettoUemApi.Open[] _emptyArray;

            public static StrettoUemApi.Open[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StrettoUemApi.Open[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Both fields stay null until set or parsed; a null field is skipped by writeTo and
             * adds nothing to the size.
             */
            public StrettoUemGeneral general;
            public StrettoUemSettings settings;

            public Open() {
                clear();
            }

            /**
             * Dropping both references makes a reused instance build fresh children on the next
             * merge instead of merging into the old ones.
             */
            public StrettoUemApi.Open clear() {
                general = null;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (general != null) {
                    output.writeMessage(1, general);
                }
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (general != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, general);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public StrettoUemApi.Open mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1 and tag 18 is field 2, both length-delimited; a second
                        // occurrence of either merges into the child already present.
                        case 10: {
                            if (general == null) {
                                general = new StrettoUemGeneral();
                            }
                            input.readMessage(general);
                            break;
                        }
                        case 18: {
                            if (settings == null) {
                                settings = new StrettoUemSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static StrettoUemApi.Open parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Delegates to the library helper, which wraps the bytes in a reader and runs
                // mergeFrom on the fresh instance.
                return MessageNano.mergeFrom(new StrettoUemApi.Open(), data);
            }

            public static StrettoUemApi.Open parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new StrettoUemApi.Open().mergeFrom(input);
            }
        }

        /**
         * Report request carrying only a handle, in field 1 as a varint int32.
         */
        public static final class SendReport extends MessageNano {
            private volatile static StrettoUemApi.SendReport[] _emptyArray;

            public static StrettoUemApi.SendReport[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StrettoUemApi.SendReport[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults to 0, which is also what a parse leaves when field 1 is absent, so an
             * absent handle and a zero handle read the same.
             */
            public int strettoUemHandle;

            public SendReport() {
                clear();
            }

            /**
             * Clearing puts the handle back to 0, the same value clear() gives a new instance.
             */
            public StrettoUemApi.SendReport clear() {
                strettoUemHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written even when 0, so a cleared message still encodes two bytes, tag 8 and
                // value 0; a negative handle is sign-extended and takes ten varint bytes.
                output.writeInt32(1, strettoUemHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the unconditional write: 2 bytes for handle 0, 3 for handle 200 (whose
                // varint needs two bytes), and 11 for any negative value.
                size += CodedOutputByteBufferNano.computeInt32Size(1, strettoUemHandle);
                return size;
            }

            @Override
            public StrettoUemApi.SendReport mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 8 is field 1 with wire type 0, varint; if the field repeats, the
                        // last value read wins.
                        case 8: {
                            strettoUemHandle = input.readInt32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static StrettoUemApi.SendReport parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StrettoUemApi.SendReport(), data);
            }

            public static StrettoUemApi.SendReport parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new StrettoUemApi.SendReport().mergeFrom(input);
            }
        }

        /**
         * Close request with the same single-field layout as SendReport, the handle in field 1.
         * The two encode identically, so only the enclosing StrettoUemApi field number, 3 versus
         * 4, tells them apart on the wire.
         */
        public static final class Close extends MessageNano {
            private volatile static StrettoUemApi.Close[] _emptyArray;

            public static StrettoUemApi.Close[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StrettoUemApi.Close[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Handle defaults to 0 and is always serialized, so the receiver always finds a field
             * 1 in a Close written here.
             */
            public int strettoUemHandle;

            public Close() {
                clear();
            }

            public StrettoUemApi.Close clear() {
                strettoUemHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written even when zero; a reader that finds no field 1 keeps the 0 set by
                // clear().
                output.writeInt32(1, strettoUemHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, strettoUemHandle);
                return size;
            }

            @Override
            public StrettoUemApi.Close mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 8 is field 1 as a varint; a field 1 sent with another wire type has
                        // a different tag, falls to the default branch and is skipped.
                        case 8: {
                            strettoUemHandle = input.readInt32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static StrettoUemApi.Close parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StrettoUemApi.Close(), data);
            }

            public static StrettoUemApi.Close parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new StrettoUemApi.Close().mergeFrom(input);
            }
        }

        /**
         * Request to decode a provisioning response supplied as a string in field 1; its nested
         * Result type holds the decoded settings.
         */
        public static final class DecodeProvisioningResponse extends MessageNano {
            private volatile static StrettoUemApi.DecodeProvisioningResponse[] _emptyArray;

            public static StrettoUemApi.DecodeProvisioningResponse[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StrettoUemApi.DecodeProvisioningResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts as the empty string rather than null, and writeTo encodes it every time; an
             * empty value costs two bytes, tag 10 plus a zero length.
             */
            public String provisioningResponse;

            public DecodeProvisioningResponse() {
                clear();
            }

            /**
             * Resets to the empty string so writeTo always has a value to encode.
             */
            public StrettoUemApi.DecodeProvisioningResponse clear() {
                provisioningResponse = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Strings are written as UTF-8 with a varint byte-length prefix, so size follows
                // the encoded byte count rather than String.length(); a 200-byte UTF-8 value takes
                // 1 tag byte, 2 length bytes and 200 data bytes.
                output.writeString(1, provisioningResponse);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, provisioningResponse);
                return size;
            }

            @Override
            public StrettoUemApi.DecodeProvisioningResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1, length-delimited; readString decodes the bytes as
                        // UTF-8, and a later occurrence replaces the earlier string.
                        case 10: {
                            provisioningResponse = input.readString();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static StrettoUemApi.DecodeProvisioningResponse parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StrettoUemApi.DecodeProvisioningResponse(), data);
            }

            public static StrettoUemApi.DecodeProvisioningResponse parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new StrettoUemApi.DecodeProvisioningResponse().mergeFrom(input);
            }

            /**
             * Output of the decode call: decoded settings in field 2; this message reads and
             * writes no field 1.
             */
            public static final class Result extends MessageNano {
                private volatile static StrettoUemApi.DecodeProvisioningResponse.Result[] _emptyArray;

                public static StrettoUemApi.DecodeProvisioningResponse.Result[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                                InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new StrettoUemApi.DecodeProvisioningResponse.Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Null until a decode fills it; when null, both writeTo and the size computation
                 * skip it, leaving an empty zero-byte message.
                 */
                public StrettoUemSettings outSettings;

                public Result() {
                    clear();
                }

                public StrettoUemApi.DecodeProvisioningResponse.Result clear() {
                    outSettings = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (outSettings != null) {
                        // Written under field number 2 (tag 18), and mergeFrom matches the same
                        // number, so writer and reader stay in step only while both use 2.
                        output.writeMessage(2, outSettings);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (outSettings != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, outSettings);
                    }
                    return size;
                }

                @Override
                public StrettoUemApi.DecodeProvisioningResponse.Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 18 is field 2, wire type 2; a tag 10 for field 1 does not match
                            // and is skipped as unknown.
                            case 18: {
                                if (outSettings == null) {
                                    outSettings = new StrettoUemSettings();
                                }
                                input.readMessage(outSettings);
                                break;
                            }
                            default: {
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                            }
                        }
                    }
                }

                public static StrettoUemApi.DecodeProvisioningResponse.Result parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new StrettoUemApi.DecodeProvisioningResponse.Result(), data);
                }

                public static StrettoUemApi.DecodeProvisioningResponse.Result parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new StrettoUemApi.DecodeProvisioningResponse.Result().mergeFrom(input);
                }
            }
        }
    }

    /**
     * UEM provisioning settings
     */
    final class StrettoUemSettings extends MessageNano {
        /**
         * Shared zero-length array for this settings type, set up with the same lock and double
         * check as the other messages.
         */
        private volatile static StrettoUemSettings[] _emptyArray;

        public static StrettoUemSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StrettoUemSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * All four start as empty strings and are always serialized, so a cleared instance still
         * encodes to 8 bytes: one tag and one zero length for each field.
         */
        public String serverUrl;
        public String httpUserName;
        public String httpPassword;
        public String strettoUserName;

        public StrettoUemSettings() {
            clear();
        }

        /**
         * Resets to empty strings, not null, because writeTo encodes every one of the four fields
         * each time.
         */
        public StrettoUemSettings clear() {
            serverUrl = "";
            httpUserName = "";
            httpPassword = "";
            strettoUserName = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in number order 1 to 4; mergeFrom accepts them in any order, because
            // it dispatches on each tag.
            output.writeString(1, serverUrl);
            output.writeString(2, httpUserName);
            output.writeString(3, httpPassword);
            output.writeString(4, strettoUserName);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, serverUrl);
            size += CodedOutputByteBufferNano.computeStringSize(2, httpUserName);
            size += CodedOutputByteBufferNano.computeStringSize(3, httpPassword);
            size += CodedOutputByteBufferNano.computeStringSize(4, strettoUserName);
            return size;
        }

        @Override
        public StrettoUemSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18, 26 and 34 are fields 1 to 4, all length-delimited strings; each
                    // later occurrence replaces the previous value.
                    case 10: {
                        serverUrl = input.readString();
                        break;
                    }
                    case 18: {
                        httpUserName = input.readString();
                        break;
                    }
                    case 26: {
                        httpPassword = input.readString();
                        break;
                    }
                    case 34: {
                        strettoUserName = input.readString();
                        break;
                    }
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
         * Builds a new settings object from the full byte array; fields missing from the data keep
         * their empty-string defaults.
         */
        public static StrettoUemSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemSettings(), data);
        }

        public static StrettoUemSettings parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StrettoUemSettings().mergeFrom(input);
        }
    }

    /**
     * UEM general settings
     */
    final class StrettoUemGeneral extends MessageNano {
        private volatile static StrettoUemGeneral[] _emptyArray;

        public static StrettoUemGeneral[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StrettoUemGeneral[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clientVersion is a string in field 1, installationDate an int64 in field 2, and the
         * offset an int32 in field 3; all default to empty or zero and are always written.
         */
        public String clientVersion;
        public long installationDate;
        public int utcTimezonOffsetMinutes;

        public StrettoUemGeneral() {
            clear();
        }

        /**
         * Resets the version to empty and both numbers to zero, the values an input lacking those
         * fields would leave.
         */
        public StrettoUemGeneral clear() {
            clientVersion = "";
            installationDate = 0L;
            utcTimezonOffsetMinutes = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, clientVersion);
            // int64 varint encoding: non-negative values below 128 take one byte, each further 7
            // bits adds one, and any negative value takes 10 bytes.
            output.writeInt64(2, installationDate);
            // A negative offset such as -300 is sign-extended to 64 bits before varint encoding,
            // so it costs 10 bytes plus the tag, while offsets 0 to 127 fit in one byte.
            output.writeInt32(3, utcTimezonOffsetMinutes);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, clientVersion);
            // A cleared instance sizes to 6 bytes: tag plus zero length for the version, and tag
            // plus a single zero byte for each number.
            size += CodedOutputByteBufferNano.computeInt64Size(2, installationDate);
            size += CodedOutputByteBufferNano.computeInt32Size(3, utcTimezonOffsetMinutes);
            return size;
        }

        @Override
        public StrettoUemGeneral mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        clientVersion = input.readString();
                        break;
                    }
                    // Tag 16 is field 2 and tag 24 is field 3, both wire type 0, so unlike field 1
                    // they carry no length prefix.
                    case 16: {
                        installationDate = input.readInt64();
                        break;
                    }
                    case 24: {
                        utcTimezonOffsetMinutes = input.readInt32();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static StrettoUemGeneral parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemGeneral(), data);
        }

        public static StrettoUemGeneral parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StrettoUemGeneral().mergeFrom(input);
        }
    }

    /**
     * Callback events
     */
    final class StrettoUemEvents extends MessageNano {
        private volatile static StrettoUemEvents[] _emptyArray;

        public static StrettoUemEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StrettoUemEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * phoneHandle is always written, even as 0; the two event payloads are optional and
         * written only when non-null, so a receiver checks which one is present.
         */
        public int phoneHandle;
        public OnStrettoUemConnectionFailed onStrettoUemConnectionFailed;
        public OnStrettoUemReportResponse onStrettoUemReportResponse;

        public StrettoUemEvents() {
            clear();
        }

        /**
         * Both event references drop to null, so a reused instance reports neither event until the
         * next parse sets one.
         */
        public StrettoUemEvents clear() {
            phoneHandle = 0;
            onStrettoUemConnectionFailed = null;
            onStrettoUemReportResponse = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The handle goes first as field 1, followed by whichever event sub-messages are set,
            // in field-number order.
            output.writeInt32(1, phoneHandle);
            if (onStrettoUemConnectionFailed != null) {
                output.writeMessage(2, onStrettoUemConnectionFailed);
            }
            if (onStrettoUemReportResponse != null) {
                output.writeMessage(3, onStrettoUemReportResponse);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: phoneHandle 1 with only a connection-failed event of handle 1, errorNo 5
            // and an empty errorValue sizes as 2 for the handle plus 2 + 6 for the event, 10 bytes
            // in all.
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            if (onStrettoUemConnectionFailed != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, onStrettoUemConnectionFailed);
            }
            if (onStrettoUemReportResponse != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, onStrettoUemReportResponse);
            }
            return size;
        }

        @Override
        public StrettoUemEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 reads the handle; tags 18 and 26 are the two event sub-messages, each
                    // merged into an existing instance if one is already set.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        if (onStrettoUemConnectionFailed == null) {
                            onStrettoUemConnectionFailed = new OnStrettoUemConnectionFailed();
                        }
                        input.readMessage(onStrettoUemConnectionFailed);
                        break;
                    }
                    case 26: {
                        if (onStrettoUemReportResponse == null) {
                            onStrettoUemReportResponse = new OnStrettoUemReportResponse();
                        }
                        input.readMessage(onStrettoUemReportResponse);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static StrettoUemEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemEvents(), data);
        }

        public static StrettoUemEvents parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StrettoUemEvents().mergeFrom(input);
        }


        /**
         * Connection-failure event: a handle in field 1, an error number in field 2 and error text
         * in field 3, all written even at their defaults.
         */
        public static final class OnStrettoUemConnectionFailed extends MessageNano {
            private volatile static StrettoUemEvents.OnStrettoUemConnectionFailed[] _emptyArray;

            public static StrettoUemEvents.OnStrettoUemConnectionFailed[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StrettoUemEvents.OnStrettoUemConnectionFailed[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * All three default to zero or the empty string, which is also what a parse leaves for
             * any field the sender omitted.
             */
            public int handle;
            public int errorNo;
            public String errorValue;

            public OnStrettoUemConnectionFailed() {
                clear();
            }

            public StrettoUemEvents.OnStrettoUemConnectionFailed clear() {
                handle = 0;
                errorNo = 0;
                errorValue = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, handle);
                output.writeInt32(2, errorNo);
                output.writeString(3, errorValue);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, handle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, errorNo);
                size += CodedOutputByteBufferNano.computeStringSize(3, errorValue);
                return size;
            }

            @Override
            public StrettoUemEvents.OnStrettoUemConnectionFailed mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tags 8 and 16 are the varint fields 1 and 2; tag 26 is field 3, a
                        // length-delimited string.
                        case 8: {
                            handle = input.readInt32();
                            break;
                        }
                        case 16: {
                            errorNo = input.readInt32();
                            break;
                        }
                        case 26: {
                            errorValue = input.readString();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static StrettoUemEvents.OnStrettoUemConnectionFailed parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StrettoUemEvents.OnStrettoUemConnectionFailed(), data);
            }

            public static StrettoUemEvents.OnStrettoUemConnectionFailed parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new StrettoUemEvents.OnStrettoUemConnectionFailed().mergeFrom(input);
            }
        }

        /**
         * Report-response event with the same wire layout as the failure event but a response code
         * in field 2; only the parent's field number, 2 or 3, tells the two apart.
         */
        public static final class OnStrettoUemReportResponse extends MessageNano {
            private volatile static StrettoUemEvents.OnStrettoUemReportResponse[] _emptyArray;

            public static StrettoUemEvents.OnStrettoUemReportResponse[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StrettoUemEvents.OnStrettoUemReportResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults mirror the failure event: zero handle and response code and an empty
             * errorValue, all written unconditionally.
             */
            public int handle;
            public int responseCode;
            public String errorValue;

            public OnStrettoUemReportResponse() {
                clear();
            }

            public StrettoUemEvents.OnStrettoUemReportResponse clear() {
                handle = 0;
                responseCode = 0;
                errorValue = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, handle);
                // The response code is encoded as a signed int32 varint, so a negative code costs
                // ten bytes rather than one or two.
                output.writeInt32(2, responseCode);
                output.writeString(3, errorValue);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, handle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, responseCode);
                size += CodedOutputByteBufferNano.computeStringSize(3, errorValue);
                return size;
            }

            @Override
            public StrettoUemEvents.OnStrettoUemReportResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            handle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // Read as a plain int32 with no range check, so any value the sender
                            // wrote is kept as is.
                            responseCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            errorValue = input.readString();
                            break;
                        }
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
             * Parses a full byte array into a new event payload; any field absent from the data
             * keeps its cleared default.
             */
            public static StrettoUemEvents.OnStrettoUemReportResponse parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StrettoUemEvents.OnStrettoUemReportResponse(), data);
            }

            public static StrettoUemEvents.OnStrettoUemReportResponse parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new StrettoUemEvents.OnStrettoUemReportResponse().mergeFrom(input);
            }
        }
    }



    /**
     * Result of decoding a provisioning response.
     */
    final class StrettoUemDecodeProvisioningResult extends MessageNano {
        /**
         * Shared zero-length array for the decode-result wrapper, created once under the shared
         * lazy-init lock.
         */
        private volatile static StrettoUemDecodeProvisioningResult[] _emptyArray;

        public static StrettoUemDecodeProvisioningResult[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StrettoUemDecodeProvisioningResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Holds the decode Result in field 1 (tag 10), while Result itself keeps its settings in
         * field 2; null means no result, and then nothing is written.
         */
        public StrettoUemApi.DecodeProvisioningResponse.Result getDecodeProvisioningSettings;

        public StrettoUemDecodeProvisioningResult() {
            clear();
        }

        /**
         * Dropping the reference means the next merge builds a new Result instead of merging into
         * the old one.
         */
        public StrettoUemDecodeProvisioningResult clear() {
            getDecodeProvisioningSettings = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (getDecodeProvisioningSettings != null) {
                output.writeMessage(1, getDecodeProvisioningSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Nesting adds a length prefix at each level: cleared settings are 8 bytes, the Result
            // holding them 10, and this field 12 with its own tag and length.
            int size = super.computeSerializedSize();
            if (getDecodeProvisioningSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, getDecodeProvisioningSettings);
            }
            return size;
        }

        @Override
        public StrettoUemDecodeProvisioningResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // A repeated field 1 merges into the existing Result, so settings from
                        // both occurrences combine field by field, with later strings replacing
                        // earlier ones.
                        if (getDecodeProvisioningSettings == null) {
                            getDecodeProvisioningSettings = new StrettoUemApi.DecodeProvisioningResponse.Result();
                        }
                        input.readMessage(getDecodeProvisioningSettings);
                        break;
                    }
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
         * Parses a complete byte array; if it holds no field 1, the returned wrapper's result
         * stays null.
         */
        public static StrettoUemDecodeProvisioningResult parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemDecodeProvisioningResult(), data);
        }

        public static StrettoUemDecodeProvisioningResult parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StrettoUemDecodeProvisioningResult().mergeFrom(input);
        }
    }
}
