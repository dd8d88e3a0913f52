// Stand-in for the SDK's Vccsaccount protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Each class declared inside this interface is implicitly public and static, so callers name it as
 * Vccsaccount.VccsAccountEvents and create it without an outer instance.
 */
public interface Vccsaccount {

    /**
     * Holds no fields of its own and serves as the enclosing scope for the two event messages; as
     * a message it encodes to zero bytes and skips every field it reads.
     */
    final class VccsAccountEvents extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray; it is volatile so the double-checked
         * initialisation publishes it to other threads.
         */
        private static volatile VccsAccountEvents[] _emptyArray;

        /**
         * Reports a state change of one account: field 1 is the handle, fields 2 and 3 the old and
         * new state, and field 4 the reason, all encoded as int32 varints.
         */
        public static final class VccsAccountStateChangedEvent extends MessageNano {
            private static volatile VccsAccountStateChangedEvent[] _emptyArray;
            public int newState;
            public int oldState;
            public int reason;
            public int vccsAccountHandle;

            /**
             * Returns one shared zero-length array, created on the first call; it has no elements
             * to change, so every caller can hold the same instance.
             */
            public static VccsAccountStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each allocating an array.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new VccsAccountStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public VccsAccountStateChangedEvent() {
                clear();
            }

            /**
             * Resets every field to its default and returns this so the call can be chained, which
             * lets one instance be reused for another parse.
             */
            public VccsAccountStateChangedEvent clear() {
                this.vccsAccountHandle = 0;
                this.oldState = 0;
                this.newState = 0;
                this.reason = 0;
                // A cachedSize of -1 tells MessageNano that no size has been computed yet, so the
                // next size request recomputes it instead of reusing a value from before the
                // reset.
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Fields equal to 0 are not written, so a decoder cannot tell a zero handle from
                // an absent one; both read back as 0.
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                if (this.oldState != 0) {
                    output.writeInt32(2, this.oldState);
                }
                if (this.newState != 0) {
                    output.writeInt32(3, this.newState);
                }
                if (this.reason != 0) {
                    output.writeInt32(4, this.reason);
                }
                super.writeTo(output);
            }

            /**
             * Must skip exactly the fields that writeTo skips, because this total becomes the
             * length prefix when the message is nested in another; any mismatch corrupts the
             * enclosing encoding.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    // Each term counts a one-byte tag plus the varint. For example, a handle of 5
                    // adds 2 bytes, while a negative int32 is sign-extended to 10 varint bytes, 11
                    // in total.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (this.oldState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.oldState);
                }
                if (this.newState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.newState);
                }
                if (this.reason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.reason);
                }
                return size;
            }

            /**
             * Reads tag after tag into the current instance. On an already filled message it
             * overwrites the fields present in the input and keeps the others, and when a field
             * appears twice the last value wins.
             */
            @Override
            public VccsAccountStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // A tag is the field number shifted left three bits and combined with the wire
                    // type, so 8 is field 1 as a varint (1<<3|0), 16 is field 2, 24 is field 3 and
                    // 32 is field 4.
                    if (tag == 8) {
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.oldState = input.readInt32();
                    } else if (tag == 24) {
                        this.newState = input.readInt32();
                    } else if (tag == 32) {
                        this.reason = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new instance; malformed input raises
             * InvalidProtocolBufferNanoException instead of returning a partial message.
             */
            public static VccsAccountStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VccsAccountStateChangedEvent(), data);
            }

            /**
             * Reads from the stream's current position until the input ends or an end-group tag
             * appears, so the stream must hold only this one message.
             */
            public static VccsAccountStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new VccsAccountStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Carries an error for one account: field 1 is the handle as an int32 and field 2 is the
         * error text as a length-delimited UTF-8 string.
         */
        public static final class onErrorEvent extends MessageNano {
            private static volatile onErrorEvent[] _emptyArray;
            /**
             * Must not be null when serialising, since writeTo and computeSerializedSize call
             * equals on it; clear sets it to the empty string.
             */
            public String errorText;
            public int vccsAccountHandle;

            public static onErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new onErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public onErrorEvent() {
                clear();
            }

            public onErrorEvent clear() {
                this.vccsAccountHandle = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                // An empty string is left out just like a zero number, so the decoder gets back ""
                // for both an empty text and a missing one.
                if (!this.errorText.equals("")) {
                    output.writeString(2, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
                }
                return size;
            }

            @Override
            public onErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 with varint wire type; 18 is field 2 with wire type 2,
                    // length-delimited (2<<3|2), which is what readString expects.
                    if (tag == 8) {
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static onErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new onErrorEvent(), data);
            }

            public static onErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new onErrorEvent().mergeFrom(input);
            }
        }

        public static VccsAccountEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VccsAccountEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public VccsAccountEvents() {
            clear();
        }

        public VccsAccountEvents clear() {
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
         * Every tag goes to parseUnknownField, so bytes of any message can be read through this
         * type and all of their fields are discarded.
         */
        @Override
        public VccsAccountEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static VccsAccountEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VccsAccountEvents(), data);
        }

        public static VccsAccountEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VccsAccountEvents().mergeFrom(input);
        }
    }

    /**
     * Account configuration with five strings in fields 1 to 5, a flag in field 6, and optional
     * nested web-socket settings in field 7.
     */
    final class VccsAccountSettings extends MessageNano {
        private static volatile VccsAccountSettings[] _emptyArray;
        public boolean autoSubscribeAfterNetworkChange;
        public String displayName;
        public String group;
        public String password;
        public String userName;
        /**
         * The only field that may be null; null means absent, and nothing is written for field 7.
         */
        public Websocketsettings.WebSocketSettings wsSettings;
        public String xmppUserName;

        public static VccsAccountSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VccsAccountSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public VccsAccountSettings() {
            clear();
        }

        /**
         * Strings are reset to "" rather than null so that the equals checks in writeTo and
         * computeSerializedSize work on a fresh or cleared instance.
         */
        public VccsAccountSettings clear() {
            this.group = "";
            this.userName = "";
            this.password = "";
            this.displayName = "";
            this.xmppUserName = "";
            this.autoSubscribeAfterNetworkChange = false;
            this.wsSettings = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.group.equals("")) {
                output.writeString(1, this.group);
            }
            if (!this.userName.equals("")) {
                output.writeString(2, this.userName);
            }
            if (!this.password.equals("")) {
                output.writeString(3, this.password);
            }
            if (!this.displayName.equals("")) {
                output.writeString(4, this.displayName);
            }
            if (!this.xmppUserName.equals("")) {
                output.writeString(5, this.xmppUserName);
            }
            // False is the default and is not written; true is encoded as tag 48 followed by one
            // varint byte with value 1.
            if (this.autoSubscribeAfterNetworkChange) {
                output.writeBool(6, this.autoSubscribeAfterNetworkChange);
            }
            // writeMessage prefixes the nested bytes with their length, taken from the nested
            // message's computed size.
            if (this.wsSettings != null) {
                output.writeMessage(7, this.wsSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.group.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.group);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.password);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.displayName);
            }
            if (!this.xmppUserName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.xmppUserName);
            }
            if (this.autoSubscribeAfterNetworkChange) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.autoSubscribeAfterNetworkChange);
            }
            if (this.wsSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.wsSettings);
            }
            return size;
        }

        @Override
        public VccsAccountSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // The string fields 1 to 5 use tags 10, 18, 26, 34 and 42, each the field number
                // times 8 plus wire type 2; tag 48 is field 6 as a varint, and 58 is field 7,
                // length-delimited.
                if (tag == 10) {
                    this.group = input.readString();
                } else if (tag == 18) {
                    this.userName = input.readString();
                } else if (tag == 26) {
                    this.password = input.readString();
                } else if (tag == 34) {
                    this.displayName = input.readString();
                } else if (tag == 42) {
                    this.xmppUserName = input.readString();
                } else if (tag == 48) {
                    this.autoSubscribeAfterNetworkChange = input.readBool();
                } else if (tag == 58) {
                    // A nested message is created only when its field appears, so input without
                    // field 7 leaves wsSettings null.
                    if (this.wsSettings == null) {
                        this.wsSettings = new Websocketsettings.WebSocketSettings();
                    }
                    // Merges into any existing instance instead of replacing it, so when field 7
                    // appears twice, or this object already held settings, earlier values survive
                    // unless the new bytes overwrite them.
                    input.readMessage(this.wsSettings);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static VccsAccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VccsAccountSettings(), data);
        }

        public static VccsAccountSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VccsAccountSettings().mergeFrom(input);
        }
    }

}
