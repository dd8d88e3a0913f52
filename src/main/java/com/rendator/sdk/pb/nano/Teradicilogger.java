/*
 * Defines protocol buffer nano messages for a logger feature that travel in two directions. An
 * events envelope carries two optional payloads, an int32 log level and an app log string, and
 * either or both may be set. An API envelope carries an int32 handle that is always encoded, plus
 * optional start, stop and network-info commands. Every class follows the same cycle: clear sets
 * defaults and invalidates the cached size, computeSerializedSize mirrors writeTo field for field,
 * mergeFrom loops over wire tags until readTag returns 0, and each parseFrom overload merges into
 * a fresh instance. A nested message is written with a length prefix taken from its own size
 * computation, so its writeTo and size code must stay in step.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The interface has no methods and serves only as a namespace; classes nested in an interface are
 * implicitly public and static.
 */
@SuppressWarnings("hiding")
public interface Teradicilogger {

    /**
     * Event envelope whose two payloads are independent optional fields; nothing here stops both
     * being set, and each non-null one is encoded.
     */
    public static final class TeradiciLoggerEvents extends
            MessageNano {

        /**
         * Shared zero-length array, created on first request; volatile so a thread that sees it
         * non-null outside the lock also sees a fully built array.
         */
        private static volatile TeradiciLoggerEvents[] _emptyArray;


        /**
         * Double-checked lazy creation: the unlocked check skips locking once the array exists,
         * and the second check inside the lock stops two racing threads from each building one.
         * Every emptyArray in these files uses the same library lock.
         */
        public static TeradiciLoggerEvents[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciLoggerEvents[0];
                    }
                }
            }
            return _emptyArray;
        }



        /**
         * Null means absent: writeTo and computeSerializedSize skip it, and mergeFrom allocates it
         * the first time field 2 is read.
         */
        public
        TeradiciZeroClientLogLevelChangeEvent zeroClientLogLevelChange;
        public
        LogMessageForAppLogEvent logMessageForAppLog;

        /**
         * Starts from the cleared state, so fields hold their defaults and the size cache is
         * marked unknown.
         */
        public TeradiciLoggerEvents() {
            clear();
        }

        /**
         * Returns this for chaining; setting cachedSize to -1 marks any earlier computed size as
         * stale, so the next size query recomputes it.
         */
        public TeradiciLoggerEvents clear() {
            zeroClientLogLevelChange = null;
            logMessageForAppLog = null;
            cachedSize = -1;
            return this;
        }


        /**
         * Emits fields in ascending field number, then lets the base class add its own output.
         * Each non-null child goes out as tag, length, bytes, and the length comes from the
         * child's size computation.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {

            if (this.zeroClientLogLevelChange != null) {
                output.writeMessage(                        2,                         this.zeroClientLogLevelChange);
            }
            if (this.logMessageForAppLog != null) {
                output.writeMessage(                        3,                         this.logMessageForAppLog);
            }
            super.writeTo(output);
        }


        /**
         * Must count exactly the bytes writeTo emits. Example: a level-change child with
         * newLogLevel 3 is 2 bytes (tag 8, value 3), so field 2 adds 1 tag byte + 1 length byte +
         * 2 = 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.zeroClientLogLevelChange != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                2,
                                 this.zeroClientLogLevelChange);
            }
            if (this.logMessageForAppLog != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                3,
                                 this.logMessageForAppLog);
            }
            return size;
        }

        /**
         * Fills fields in place rather than resetting first, so calling it on a populated object
         * merges the input into it.
         */
        @Override
        public TeradiciLoggerEvents mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 means the input, or the limit pushed for an enclosing message,
                    // has run out.
                    case 0:
                        return this;
                    // Unknown fields are skipped, not kept. The library returns false for a
                    // group-end tag, and that ends this message's parse.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), a length-delimited message.
                    // An existing child is reused, so a second field 2 in the input merges into it
                    // instead of replacing it.
                    case 18: {
                        if (this.zeroClientLogLevelChange == null) {
                            this.zeroClientLogLevelChange =
                                    new
                                            TeradiciZeroClientLogLevelChangeEvent();
                        }
                        input.readMessage(
                                this.zeroClientLogLevelChange);
                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2), with the same
                    // merge-into-existing rule.
                    case 26: {
                        if (this.logMessageForAppLog == null) {
                            this.logMessageForAppLog =
                                    new
                                            LogMessageForAppLogEvent();
                        }
                        input.readMessage(
                                this.logMessageForAppLog);
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array into a new instance; malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static
        TeradiciLoggerEvents parseFrom(
                byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new TeradiciLoggerEvents(), data);
        }

        /**
         * Reads from the stream's current position into a new instance until readTag returns 0.
         */
        public static TeradiciLoggerEvents parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new TeradiciLoggerEvents().mergeFrom(
                    input);
        }

        /**
         * Holds one int32 level value; nothing here checks its range or interprets it.
         */
        public static final class TeradiciZeroClientLogLevelChangeEvent extends
                MessageNano {

            private static volatile TeradiciZeroClientLogLevelChangeEvent[] _emptyArray;


            public static TeradiciZeroClientLogLevelChangeEvent[] emptyArray() {

                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TeradiciZeroClientLogLevelChangeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }



            /**
             * Defaults to 0. An input without field 1 and an input carrying 0 decode to the same
             * object.
             */
            public int newLogLevel;

            public TeradiciZeroClientLogLevelChangeEvent() {
                clear();
            }

            public TeradiciZeroClientLogLevelChangeEvent clear() {
                newLogLevel = 0;
                cachedSize = -1;
                return this;
            }


            @Override
            public void writeTo(
                    CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                // Written unconditionally, even when 0. Negative values take the 10-byte varint
                // form, so a level of -1 costs 11 bytes including the tag.
                output.writeInt32(                         1,                         this.newLogLevel);
                super.writeTo(output);
            }


            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                // Mirrors writeTo: 1 tag byte plus the varint, for example 1 + 1 = 2 for level 5
                // and 1 + 2 = 3 for level 300.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(
                                1,
                                 this.newLogLevel);
                return size;
            }

            @Override
            public TeradiciZeroClientLogLevelChangeEvent mergeFrom(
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
                        // Tag 8 is field 1 as a varint (1 << 3 | 0); if it appears twice, the
                        // later value overwrites the earlier one.
                        case 8: {
                            this.newLogLevel = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static
            TeradiciZeroClientLogLevelChangeEvent parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new TeradiciZeroClientLogLevelChangeEvent(), data);
            }

            public static TeradiciZeroClientLogLevelChangeEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new TeradiciZeroClientLogLevelChangeEvent().mergeFrom(
                        input);
            }

        }

        /**
         * Carries one string destined for the app log.
         */
        public static final class LogMessageForAppLogEvent extends
                MessageNano {

            private static volatile LogMessageForAppLogEvent[] _emptyArray;


            public static LogMessageForAppLogEvent[] emptyArray() {

                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LogMessageForAppLogEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }



            /**
             * clear resets this to the empty string rather than null.
             */
            public String logMessage;

            public LogMessageForAppLogEvent() {
                clear();
            }

            public LogMessageForAppLogEvent clear() {
                logMessage = "";
                cachedSize = -1;
                return this;
            }


            @Override
            public void writeTo(
                    CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                // Always written, even when empty: an empty string costs tag 10 plus a zero
                // length, 2 bytes in all. Text is encoded as UTF-8.
                output.writeString(
                        1, this.logMessage);
                super.writeTo(output);
            }


            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                // Tag byte, varint length, then the UTF-8 byte count: "abc" gives 1 + 1 + 3 = 5. A
                // non-ASCII character counts as its encoded bytes, not as one.
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                1, this.logMessage);
                return size;
            }

            @Override
            public LogMessageForAppLogEvent mergeFrom(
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
                        // Tag 10 is field 1, length-delimited (1 << 3 | 2); a repeated occurrence
                        // replaces the earlier string.
                        case 10: {
                            this.logMessage = input.readString();
                            break;
                        }
                    }
                }
            }

            public static
            LogMessageForAppLogEvent parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new LogMessageForAppLogEvent(), data);
            }

            public static LogMessageForAppLogEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new LogMessageForAppLogEvent().mergeFrom(
                        input);
            }

        }

    }

    /**
     * Request envelope: an int32 handle that is always encoded, plus three optional command
     * messages. Each non-null command is encoded, so several can travel in one request.
     */
    public static final class TeradiciLoggerApi extends
            MessageNano {

        private static volatile TeradiciLoggerApi[] _emptyArray;


        public static TeradiciLoggerApi[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciLoggerApi[0];
                    }
                }
            }
            return _emptyArray;
        }



        /**
         * Always serialized, so even the default 0 appears on the wire as tag 8 followed by value
         * 0.
         */
        public int phoneHandle;
        public
        StartLogging startLogging;
        public
        StopLogging stopLogging;
        public
        RequestZeroClientNetworkInfo requestZeroClientNetworkInfo;

        public TeradiciLoggerApi() {
            clear();
        }

        public TeradiciLoggerApi clear() {
            phoneHandle = 0;
            startLogging = null;
            stopLogging = null;
            requestZeroClientNetworkInfo = null;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {

            // Field 1 goes first and the commands follow in field order 2 to 4, matching the terms
            // summed in computeSerializedSize.
            output.writeInt32(                         1,                         this.phoneHandle);
            if (this.startLogging != null) {
                output.writeMessage(                        2,                         this.startLogging);
            }
            if (this.stopLogging != null) {
                output.writeMessage(                        3,                         this.stopLogging);
            }
            if (this.requestZeroClientNetworkInfo != null) {
                output.writeMessage(                        4,                         this.requestZeroClientNetworkInfo);
            }
            super.writeTo(output);
        }


        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            // Example: handle 7 with only stopLogging set is (1 + 1) for field 1 plus (1 + 1 + 0)
            // for the empty stop command, 4 bytes in total.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1,
                             this.phoneHandle);
            if (this.startLogging != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                2,
                                 this.startLogging);
            }
            if (this.stopLogging != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                3,
                                 this.stopLogging);
            }
            if (this.requestZeroClientNetworkInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                4,
                                 this.requestZeroClientNetworkInfo);
            }
            return size;
        }

        @Override
        public TeradiciLoggerApi mergeFrom(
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
                    // Tag 8 is field 1 as a varint; the last occurrence wins.
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    // Tags 18, 26 and 34 are fields 2, 3 and 4, each length-delimited. Each
                    // command is created the first time its tag is read and merged into on later
                    // occurrences.
                    case 18: {
                        if (this.startLogging == null) {
                            this.startLogging =
                                    new
                                            StartLogging();
                        }
                        input.readMessage(
                                this.startLogging);
                        break;
                    }
                    case 26: {
                        if (this.stopLogging == null) {
                            this.stopLogging =
                                    new
                                            StopLogging();
                        }
                        input.readMessage(
                                this.stopLogging);
                        break;
                    }
                    // 34 is 4 << 3 | 2.
                    case 34: {
                        if (this.requestZeroClientNetworkInfo == null) {
                            this.requestZeroClientNetworkInfo =
                                    new
                                            RequestZeroClientNetworkInfo();
                        }
                        input.readMessage(
                                this.requestZeroClientNetworkInfo);
                        break;
                    }
                }
            }
        }

        public static
        TeradiciLoggerApi parseFrom(
                byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new TeradiciLoggerApi(), data);
        }

        public static TeradiciLoggerApi parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new TeradiciLoggerApi().mergeFrom(
                    input);
        }

        /**
         * Has no fields and keeps the base class's writeTo and size computation, so it encodes to
         * zero bytes. In the parent, its tag and a zero length alone mark the request as present.
         */
        public static final class RequestZeroClientNetworkInfo extends
                MessageNano {

            private static volatile RequestZeroClientNetworkInfo[] _emptyArray;


            public static RequestZeroClientNetworkInfo[] emptyArray() {

                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestZeroClientNetworkInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }



            public RequestZeroClientNetworkInfo() {
                clear();
            }

            /**
             * Only the size cache needs resetting, because there are no fields.
             */
            public RequestZeroClientNetworkInfo clear() {
                cachedSize = -1;
                return this;
            }


            /**
             * No field is recognised, so every tag before the end is skipped.
             */
            @Override
            public RequestZeroClientNetworkInfo mergeFrom(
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
                    }
                }
            }

            public static
            RequestZeroClientNetworkInfo parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new RequestZeroClientNetworkInfo(), data);
            }

            public static RequestZeroClientNetworkInfo parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new RequestZeroClientNetworkInfo().mergeFrom(
                        input);
            }

        }

        /**
         * Empty marker message with the same encoding as the network-info request: being present
         * in the parent is the whole signal.
         */
        public static final class StopLogging extends
                MessageNano {

            private static volatile StopLogging[] _emptyArray;


            public static StopLogging[] emptyArray() {

                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopLogging[0];
                        }
                    }
                }
                return _emptyArray;
            }



            public StopLogging() {
                clear();
            }

            public StopLogging clear() {
                cachedSize = -1;
                return this;
            }


            @Override
            public StopLogging mergeFrom(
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
                    }
                }
            }

            public static
            StopLogging parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new StopLogging(), data);
            }

            public static StopLogging parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new StopLogging().mergeFrom(
                        input);
            }

        }

        /**
         * Carries one optional flag and encodes to zero bytes when that flag is false.
         */
        public static final class StartLogging extends
                MessageNano {

            private static volatile StartLogging[] _emptyArray;


            public static StartLogging[] emptyArray() {

                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartLogging[0];
                        }
                    }
                }
                return _emptyArray;
            }



            /**
             * Defaults to false, which is also the value that is left off the wire.
             */
            public boolean verbose;

            public StartLogging() {
                clear();
            }

            public StartLogging clear() {
                verbose = false;
                cachedSize = -1;
                return this;
            }


            @Override
            public void writeTo(
                    CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                // Skipped when false, so a StartLogging with verbose false appears in its parent
                // as just tag 18 and length 0. When true, it adds tag 8 and value 1, 2 bytes.
                if (this.verbose != false) {
                    output.writeBool(
                            1, this.verbose);
                }
                super.writeTo(output);
            }


            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must apply the same false check as writeTo, or the parent's length prefix would
                // disagree with the bytes actually written.
                if (this.verbose != false) {
                    size += CodedOutputByteBufferNano
                            .computeBoolSize(
                                    1, this.verbose);
                }
                return size;
            }

            @Override
            public StartLogging mergeFrom(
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
                        // Tag 8 is field 1 as a varint boolean.
                        case 8: {
                            this.verbose = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static
            StartLogging parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new StartLogging(), data);
            }

            public static StartLogging parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new StartLogging().mergeFrom(
                        input);
            }

        }

    }
}
