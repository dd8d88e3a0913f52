// Stand-in for the SDK's Websocketsettings protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Websocketsettings {

    /**
     * Holds eight scalar settings as one protobuf message. Each field is left off the wire while
     * it equals the value clear() gives it, so a reader that starts from clear() rebuilds an equal
     * object.
     */
    final class WebSocketSettings extends MessageNano {
        /**
         * Created on first use by emptyArray(). It is volatile so the double-checked lock there
         * publishes the finished array to other threads.
         */
        private static volatile WebSocketSettings[] _emptyArray;
        public boolean backgroundSocketsIfPossible;
        public int certMode;
        public int initialRetryIntervalSeconds;
        public boolean isLoginRequired;
        public boolean logJSONPayload;
        public int maxRetryIntervalSeconds;
        public int pingIntervalSeconds;
        public String webSocketURL;

        /**
         * Returns one shared zero-length array. The second null check inside the lock stops two
         * threads that both saw null from each creating an array. A zero-length array has no
         * elements to change, so every caller can get the same one.
         */
        public static WebSocketSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebSocketSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebSocketSettings() {
            clear();
        }

        /**
         * The constructor calls this, so webSocketURL starts as "" rather than null. Setting
         * cachedSize to -1 marks the size as unknown, so the next size request recomputes it
         * instead of reusing a figure from before the reset.
         */
        public WebSocketSettings clear() {
            this.webSocketURL = "";
            this.pingIntervalSeconds = 0;
            this.initialRetryIntervalSeconds = 0;
            this.maxRetryIntervalSeconds = 0;
            this.certMode = 0;
            this.logJSONPayload = false;
            this.backgroundSocketsIfPossible = false;
            this.isLoginRequired = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the fields in field-number order, each only when it differs from its default. For
         * example, pingIntervalSeconds = 30 becomes the tag byte 16 (field 2 shifted left by 3,
         * varint wire type 0) followed by the byte 30. A null webSocketURL fails at the equals
         * check with a NullPointerException.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.webSocketURL.equals("")) {
                output.writeString(1, this.webSocketURL);
            }
            if (this.pingIntervalSeconds != 0) {
                output.writeInt32(2, this.pingIntervalSeconds);
            }
            if (this.initialRetryIntervalSeconds != 0) {
                output.writeInt32(3, this.initialRetryIntervalSeconds);
            }
            if (this.maxRetryIntervalSeconds != 0) {
                output.writeInt32(4, this.maxRetryIntervalSeconds);
            }
            if (this.certMode != 0) {
                output.writeInt32(5, this.certMode);
            }
            if (this.logJSONPayload) {
                output.writeBool(6, this.logJSONPayload);
            }
            if (this.backgroundSocketsIfPossible) {
                output.writeBool(7, this.backgroundSocketsIfPossible);
            }
            if (this.isLoginRequired) {
                output.writeBool(8, this.isLoginRequired);
            }
            super.writeTo(output);
        }

        /**
         * Must test the same conditions as writeTo, because the cached result becomes the length
         * prefix when a message is written nested. For example, webSocketURL = "ws" alone gives 1
         * tag byte + 1 length byte + 2 bytes = 4. A negative int32 costs 10 varint bytes because
         * it is sign-extended to 64 bits.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.webSocketURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.webSocketURL);
            }
            if (this.pingIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.pingIntervalSeconds);
            }
            if (this.initialRetryIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.initialRetryIntervalSeconds);
            }
            if (this.maxRetryIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.maxRetryIntervalSeconds);
            }
            if (this.certMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.certMode);
            }
            if (this.logJSONPayload) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.logJSONPayload);
            }
            if (this.backgroundSocketsIfPossible) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.backgroundSocketsIfPossible);
            }
            if (this.isLoginRequired) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isLoginRequired);
            }
            return size;
        }

        /**
         * Loops until readTag returns 0 at the end of the input. A tag is the field number times 8
         * plus the wire type: 10 is field 1, length-delimited, and 16 through 64 are fields 2 to 8
         * as varints. Fields are not reset first, so a repeated field number overwrites the
         * earlier value, and fields the input leaves out keep what they had.
         */
        @Override
        public WebSocketSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.webSocketURL = input.readString();
                } else if (tag == 16) {
                    this.pingIntervalSeconds = input.readInt32();
                } else if (tag == 24) {
                    this.initialRetryIntervalSeconds = input.readInt32();
                } else if (tag == 32) {
                    this.maxRetryIntervalSeconds = input.readInt32();
                } else if (tag == 40) {
                    this.certMode = input.readInt32();
                } else if (tag == 48) {
                    this.logJSONPayload = input.readBool();
                } else if (tag == 56) {
                    this.backgroundSocketsIfPossible = input.readBool();
                } else if (tag == 64) {
                    this.isLoginRequired = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses into a freshly cleared instance. MessageNano.mergeFrom wraps the bytes and
         * reports malformed input as InvalidProtocolBufferNanoException.
         */
        public static WebSocketSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebSocketSettings(), data);
        }

        /**
         * Reads from a caller-owned stream and stops at tag 0 or an end-group tag. The stream is
         * left positioned after what was consumed.
         */
        public static WebSocketSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebSocketSettings().mergeFrom(input);
        }
    }

}
