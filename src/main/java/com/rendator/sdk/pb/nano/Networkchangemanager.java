// Stand-in for the SDK's Networkchangemanager protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Networkchangemanager {

    /**
     * Wire form is phoneHandle as field 1 (varint) and the nested NetworkChangeEvent as field 2. A
     * parsed message carries only these two; nothing else is kept.
     */
    final class NetworkChangeManagerEvents extends MessageNano {
        /**
         * The NetworkTransport values are plain ints with nothing in this file tying them to a
         * field. Because None is 0, the default of networkTransport, a None transport is never
         * written and reads back the same as an unset one.
         */
        public static final int NetworkTransport_None = 0;
        public static final int NetworkTransport_WiFi = 1;
        public static final int NetworkTransport_WWAN = 2;
        /**
         * Holds one zero-length array shared by every caller of emptyArray, so the array is built
         * at most once.
         */
        private static volatile NetworkChangeManagerEvents[] _emptyArray;
        /**
         * Null means the event is absent, and writeTo then omits field 2. An event object whose
         * fields are all default is still written, as tag plus a zero length.
         */
        public NetworkChangeManagerEvents.NetworkChangeEvent networkChangeEvent;
        public int phoneHandle;

        public static final class NetworkChangeEvent extends MessageNano {
            private static volatile NetworkChangeEvent[] _emptyArray;
            public int networkTransport;

            public static NetworkChangeEvent[] emptyArray() {
                // Double-checked locking on the library-wide lock. The volatile field makes a
                // non-null read see a fully built array, and the inner check stops two racing
                // threads from each building one.
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NetworkChangeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NetworkChangeEvent() {
                clear();
            }

            public NetworkChangeEvent clear() {
                this.networkTransport = 0;
                // Setting -1 drops any size cached by getSerializedSize, so the next serialization
                // recomputes it from the cleared fields.
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Zero is skipped, so the only bytes this message can produce are tag 8 and one
                // varint. For example, WiFi (1) gives 2 bytes and WWAN (2) also gives 2.
                if (this.networkTransport != 0) {
                    output.writeInt32(1, this.networkTransport);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must skip exactly the defaults writeTo skips. The enclosing message writes this
                // number as the length prefix of field 2 before these bytes, and a mismatch breaks
                // parsing of everything after it.
                int size = super.computeSerializedSize();
                if (this.networkTransport != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.networkTransport);
                }
                return size;
            }

            @Override
            public NetworkChangeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // readTag returns 0 at the end of the buffer or at the limit pushed by
                    // readMessage, which is how a nested parse stops at its own length.
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Each tag is fieldNumber << 3 | wireType, so 8 is field 1 as a varint. A
                    // later repeat of the tag overwrites the earlier value.
                    if (tag == 8) {
                        this.networkTransport = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NetworkChangeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // MessageNano.mergeFrom parses the whole array and then requires the last tag to
                // be 0. Input that stops on an end-group tag therefore throws
                // InvalidProtocolBufferNanoException rather than returning a partial event.
                return MessageNano.mergeFrom(new NetworkChangeEvent(), data);
            }

            public static NetworkChangeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the stream's current position and does not check the last tag, unlike
                // the byte-array overload.
                return new NetworkChangeEvent().mergeFrom(input);
            }
        }

        public static NetworkChangeManagerEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NetworkChangeManagerEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public NetworkChangeManagerEvents() {
            clear();
        }

        public NetworkChangeManagerEvents clear() {
            this.phoneHandle = 0;
            this.networkChangeEvent = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A phoneHandle of 0 is omitted, so 0 is indistinguishable from unset on the wire.
            // Negative handles are still written, each as a 10-byte varint.
            if (this.phoneHandle != 0) {
                output.writeInt32(1, this.phoneHandle);
            }
            if (this.networkChangeEvent != null) {
                // writeMessage writes tag 18, then the nested getSerializedSize as a length, then
                // the nested body.
                output.writeMessage(2, this.networkChangeEvent);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            }
            if (this.networkChangeEvent != null) {
                // computeMessageSize counts the tag, the length varint and the nested size. An
                // event with transport WiFi adds 1 + 1 + 2 = 4 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.networkChangeEvent);
            }
            return size;
        }

        @Override
        public NetworkChangeManagerEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.phoneHandle = input.readInt32();
                } else if (tag == 18) {
                    // The nested object is created only when field 2 appears, so it stays null if
                    // absent. Reusing an existing instance means repeated field-2 entries merge
                    // into one event, with the last transport winning.
                    if (this.networkChangeEvent == null) {
                        this.networkChangeEvent = new NetworkChangeManagerEvents.NetworkChangeEvent();
                    }
                    input.readMessage(this.networkChangeEvent);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static NetworkChangeManagerEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NetworkChangeManagerEvents(), data);
        }

        public static NetworkChangeManagerEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new NetworkChangeManagerEvents().mergeFrom(input);
        }
    }

}
