// Stand-in for the SDK's Genbandcall protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Declares protobuf-nano message classes: GenbandBody and GenbandHeader carry two strings each,
 * GenbandNotification a header string and a body string, and GenbandResult an int32 code with a
 * message. GenbandCallEvents has no fields and only encloses OnIncomingCommand, which wraps one
 * GenbandNotification. In every class the constructor calls clear() to set defaults, and writeTo
 * and computeSerializedSize emit only non-default fields in field-number order and must agree on
 * which. mergeFrom reads tags until end of input, overwriting scalars and merging into nested
 * messages, and the static parseFrom methods run it on a fresh instance.
 */
public interface Genbandcall {

    final class GenbandBody extends MessageNano {
        /**
         * Zero-length array handed out by emptyArray(). It is created on first use and is
         * volatile, so a thread that sees it non-null also sees a fully built array.
         */
        private static volatile GenbandBody[] _emptyArray;
        public String body;
        public String url;

        /**
         * Double-checked lazy init. The unlocked check skips the lock once the array exists. The
         * second check, under the library-wide LAZY_INIT_LOCK, stops two racing threads from each
         * creating one, so every caller gets the same instance.
         */
        public static GenbandBody[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandBody() {
            clear();
        }

        /**
         * Resets every field to its proto default and sets cachedSize to -1, so the next
         * getCachedSize() recomputes instead of returning a stale size. The constructor relies on
         * this to leave url and body non-null, which writeTo needs because it calls equals on
         * them.
         */
        public GenbandBody clear() {
            this.url = "";
            this.body = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Default values are skipped, so an empty url and an unset one look the same after a
            // round trip. url goes first because fields are emitted in field-number order.
            if (!this.url.equals("")) {
                output.writeString(1, this.url);
            }
            if (!this.body.equals("")) {
                output.writeString(2, this.body);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must apply exactly the same conditions as writeTo, since an enclosing writeMessage
            // uses this size as the length prefix. Example: url "abc" with an empty body gives 1
            // tag byte + 1 length byte + 3 bytes = 5.
            int size = super.computeSerializedSize();
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
            }
            if (!this.body.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.body);
            }
            return size;
        }

        @Override
        public GenbandBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each tag is the field number shifted left 3 bits plus the wire type. 10 is field
                // 1 and 18 is field 2, both length-delimited (type 2). If a field appears twice,
                // the last value read wins.
                int tag = input.readTag();
                // readTag returns 0 once the buffer or the current length limit is used up, which
                // ends a normal parse.
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.url = input.readString();
                } else if (tag == 18) {
                    this.body = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * MessageNano.mergeFrom also checks that the last tag read was 0. Bytes that stop on an
         * end-group tag therefore raise InvalidProtocolBufferNanoException here, while the stream
         * overload below returns the partial message without that check.
         */
        public static GenbandBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandBody(), data);
        }

        public static GenbandBody parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandBody().mergeFrom(input);
        }
    }

    /**
     * Has no fields of its own and serves as an enclosing scope for the nested OnIncomingCommand.
     * An instance serializes to zero bytes.
     */
    final class GenbandCallEvents extends MessageNano {
        private static volatile GenbandCallEvents[] _emptyArray;

        public static final class OnIncomingCommand extends MessageNano {
            private static volatile OnIncomingCommand[] _emptyArray;
            /**
             * Null means absent: clear() sets it to null, writeTo skips it, and mergeFrom creates
             * it only when field 1 arrives.
             */
            public GenbandNotification notification;

            public static OnIncomingCommand[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnIncomingCommand[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnIncomingCommand() {
                clear();
            }

            public OnIncomingCommand clear() {
                this.notification = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.notification != null) {
                    output.writeMessage(1, this.notification);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.notification != null) {
                    // computeMessageSize covers the tag, the length varint and the nested size.
                    // Example: a notification with header "ab" is 1 + 1 + 2 = 4 bytes, so this
                    // adds 1 + 1 + 4 = 6.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.notification);
                }
                return size;
            }

            @Override
            public OnIncomingCommand mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // An existing notification is reused, so several field-1 occurrences merge
                    // into one object: a later header or body replaces an earlier one, rather than
                    // the last occurrence replacing the whole message. readMessage reads the
                    // length prefix and limits the nested parse to those bytes.
                    if (tag == 10) {
                        if (this.notification == null) {
                            this.notification = new GenbandNotification();
                        }
                        input.readMessage(this.notification);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnIncomingCommand parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnIncomingCommand(), data);
            }

            public static OnIncomingCommand parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnIncomingCommand().mergeFrom(input);
            }
        }

        public static GenbandCallEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandCallEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandCallEvents() {
            clear();
        }

        /**
         * Only the size cache is reset, since there are no fields.
         */
        public GenbandCallEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public GenbandCallEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // With no known fields, every tag goes to the skip path. Parsing keeps nothing and
                // ends only at end of input or on an end-group tag.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GenbandCallEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandCallEvents(), data);
        }

        public static GenbandCallEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandCallEvents().mergeFrom(input);
        }
    }

    /**
     * Two-string header message: userAgent is field 1 and authorization is field 2, each written
     * only when non-empty.
     */
    final class GenbandHeader extends MessageNano {
        private static volatile GenbandHeader[] _emptyArray;
        public String authorization;
        public String userAgent;

        public static GenbandHeader[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandHeader[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandHeader() {
            clear();
        }

        public GenbandHeader clear() {
            this.userAgent = "";
            this.authorization = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.userAgent.equals("")) {
                output.writeString(1, this.userAgent);
            }
            if (!this.authorization.equals("")) {
                output.writeString(2, this.authorization);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.userAgent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.userAgent);
            }
            if (!this.authorization.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.authorization);
            }
            return size;
        }

        @Override
        public GenbandHeader mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Tag 10 fills userAgent and 18 fills authorization. This mapping must match
                    // the field numbers used in writeTo, or the values would swap on a round trip.
                    this.userAgent = input.readString();
                } else if (tag == 18) {
                    this.authorization = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GenbandHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandHeader(), data);
        }

        public static GenbandHeader parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandHeader().mergeFrom(input);
        }
    }

    /**
     * header here is a plain string on field 1, not a GenbandHeader message; body is field 2.
     */
    final class GenbandNotification extends MessageNano {
        private static volatile GenbandNotification[] _emptyArray;
        public String body;
        public String header;

        public static GenbandNotification[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandNotification[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandNotification() {
            clear();
        }

        public GenbandNotification clear() {
            this.header = "";
            this.body = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.header.equals("")) {
                output.writeString(1, this.header);
            }
            if (!this.body.equals("")) {
                output.writeString(2, this.body);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.header.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.header);
            }
            if (!this.body.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.body);
            }
            return size;
        }

        @Override
        public GenbandNotification mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.header = input.readString();
                } else if (tag == 18) {
                    this.body = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GenbandNotification parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandNotification(), data);
        }

        public static GenbandNotification parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandNotification().mergeFrom(input);
        }
    }

    /**
     * Pairs a numeric result code (field 1, varint) with a text message (field 2).
     */
    final class GenbandResult extends MessageNano {
        private static volatile GenbandResult[] _emptyArray;
        public int resultCode;
        public String resultMessage;

        public static GenbandResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandResult() {
            clear();
        }

        public GenbandResult clear() {
            this.resultCode = 0;
            this.resultMessage = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A resultCode of 0 is not written, so 0 and an unset code read back the same.
            if (this.resultCode != 0) {
                output.writeInt32(1, this.resultCode);
            }
            if (!this.resultMessage.equals("")) {
                output.writeString(2, this.resultMessage);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.resultCode != 0) {
                // computeInt32Size sign-extends negatives to ten varint bytes. Example: resultCode
                // 200 costs 1 tag byte + 2 value bytes = 3, while -1 costs 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultCode);
            }
            if (!this.resultMessage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.resultMessage);
            }
            return size;
        }

        @Override
        public GenbandResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 with wire type 0 (varint). Tag 18 is field 2, length-delimited,
                // which is why the two numbers are not consecutive.
                if (tag == 8) {
                    this.resultCode = input.readInt32();
                } else if (tag == 18) {
                    this.resultMessage = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GenbandResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandResult(), data);
        }

        public static GenbandResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandResult().mergeFrom(input);
        }
    }

}
