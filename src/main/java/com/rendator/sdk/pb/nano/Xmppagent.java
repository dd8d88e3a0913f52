// Stand-in for the SDK's Xmppagent protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Member classes of an interface are implicitly public and static, so each message is created
 * without an enclosing instance. Every class keeps writeTo and computeSerializedSize in step over
 * the same field numbers, and mergeFrom reads those same numbers back.
 */
public interface Xmppagent {

    /**
     * Declares no fields of its own and only scopes OnRemoteSyncRegisterResult, so an instance
     * always serializes to zero bytes.
     */
    final class XmppAgentEvents extends MessageNano {
        /**
         * Volatile, so a thread that sees a non-null value also sees the fully built array under
         * the double-checked initialization in emptyArray.
         */
        private static volatile XmppAgentEvents[] _emptyArray;

        public static final class OnRemoteSyncRegisterResult extends MessageNano {
            private static volatile OnRemoteSyncRegisterResult[] _emptyArray;
            /**
             * Field 1 holds a nested message; null means absent, and then nothing is written for
             * it.
             */
            public XmppAgentRemoteSyncRegisterResult xmppAgentRemoteSyncRegisterResult;

            /**
             * Returns one shared zero-length array for every call; with no elements there is
             * nothing a caller could change in it.
             */
            public static OnRemoteSyncRegisterResult[] emptyArray() {
                if (_emptyArray == null) {
                    // The lock is InternalNano's single global lock, shared by every nano message
                    // class, so creating these arrays for the first time is serialized across all
                    // of them.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        // The second null test inside the lock stops two racing threads from both
                        // allocating after both passed the first test.
                        if (_emptyArray == null) {
                            _emptyArray = new OnRemoteSyncRegisterResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnRemoteSyncRegisterResult() {
                clear();
            }

            public OnRemoteSyncRegisterResult clear() {
                this.xmppAgentRemoteSyncRegisterResult = null;
                // A value of -1 marks the size as not yet computed, so MessageNano.getCachedSize
                // recomputes it instead of returning a count from before the reset.
                this.cachedSize = -1;
                return this;
            }

            /**
             * Presence of the nested message is decided by a null check, not a default value, so
             * an empty but non-null child is still written as its tag plus a zero length, which is
             * 2 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.xmppAgentRemoteSyncRegisterResult != null) {
                    // The length prefix comes from the child's cached size; the library's
                    // toByteArray sizes the whole tree before writing, so after changing the
                    // child, getSerializedSize must run before calling writeTo directly.
                    output.writeMessage(1, this.xmppAgentRemoteSyncRegisterResult);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.xmppAgentRemoteSyncRegisterResult != null) {
                    // Counts tag, length varint and child body; a child whose sessionHandle is 5
                    // is 2 bytes, so this field adds 1 + 1 + 2 = 4.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.xmppAgentRemoteSyncRegisterResult);
                }
                return size;
            }

            @Override
            public OnRemoteSyncRegisterResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // readTag returns 0 at the end of the input, which is the normal exit of this
                    // loop.
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 10 is field 1 shifted left by 3 with wire type 2 (length-delimited).
                    if (tag == 10) {
                        // An existing child is reused, so a second occurrence of field 1 merges
                        // into it; for its scalar fields the later value wins.
                        if (this.xmppAgentRemoteSyncRegisterResult == null) {
                            this.xmppAgentRemoteSyncRegisterResult = new XmppAgentRemoteSyncRegisterResult();
                        }
                        input.readMessage(this.xmppAgentRemoteSyncRegisterResult);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Starts from a fresh instance so no earlier values leak in; malformed bytes surface
             * as InvalidProtocolBufferNanoException.
             */
            public static OnRemoteSyncRegisterResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnRemoteSyncRegisterResult(), data);
            }

            public static OnRemoteSyncRegisterResult parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnRemoteSyncRegisterResult().mergeFrom(input);
            }
        }

        public static XmppAgentEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppAgentEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppAgentEvents() {
            clear();
        }

        public XmppAgentEvents clear() {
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

        /**
         * With no declared fields, every tag goes through parseUnknownField, so parsing only
         * advances past the input.
         */
        @Override
        public XmppAgentEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static XmppAgentEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAgentEvents(), data);
        }

        public static XmppAgentEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppAgentEvents().mergeFrom(input);
        }
    }

    final class XmppAgentRemoteSyncRegisterResult extends MessageNano {
        private static volatile XmppAgentRemoteSyncRegisterResult[] _emptyArray;
        /**
         * Written as int32 field 1 only when non-zero, so a handle of 0 and an absent handle are
         * indistinguishable after a round trip.
         */
        public int sessionHandle;

        public static XmppAgentRemoteSyncRegisterResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppAgentRemoteSyncRegisterResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppAgentRemoteSyncRegisterResult() {
            clear();
        }

        public XmppAgentRemoteSyncRegisterResult clear() {
            this.sessionHandle = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Varint sizing: 5 takes 1 byte and 300 takes 2, plus a 1-byte tag; a negative value
            // is sign-extended to a 10-byte varint, so it costs 11.
            if (this.sessionHandle != 0) {
                output.writeInt32(1, this.sessionHandle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sessionHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.sessionHandle);
            }
            return size;
        }

        @Override
        public XmppAgentRemoteSyncRegisterResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 8 is field 1 with wire type 0 (varint); a repeated field 1 overwrites, so the
                // last value wins.
                if (tag == 8) {
                    this.sessionHandle = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Any sessionHandle value the bytes contain is accepted as is; no range is checked here.
         */
        public static XmppAgentRemoteSyncRegisterResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAgentRemoteSyncRegisterResult(), data);
        }

        public static XmppAgentRemoteSyncRegisterResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppAgentRemoteSyncRegisterResult().mergeFrom(input);
        }
    }

}
