// Stand-in for the SDK's Xmppchat protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holds plain int code constants and the chat event messages; interface fields are implicitly
 * public static final, and nested classes implicitly static.
 */
public interface Xmppchat {

    /**
     * ChatState codes start at 1, so the proto default 0 matches none of them; an int field
     * holding one is written like any other int32 and is never checked against this range.
     */
    int ChatState_Active = 1;
    int ChatState_Composing = 2;
    int ChatState_Paused = 3;
    int ChatState_Inactive = 4;
    int ChatState_Gone = 5;
    /**
     * Delivery status codes also start at 1 and reuse the same numbers as ChatState (1 is both
     * Active and Delivered), so passing a value from the wrong group goes unnoticed by the
     * compiler.
     */
    int MessageDeliveryStatus_Delivered = 1;
    int MessageDeliveryStatus_Error = 2;
    int MessageDeliveryStatus_Unavailable = 3;

    /**
     * Declares no fields and only scopes the event messages below; an instance always serializes
     * to zero bytes.
     */
    final class XmppChatEvents extends MessageNano {
        private static volatile XmppChatEvents[] _emptyArray;

        /**
         * Carries a remote string in field 1 and a chatType int32 in field 2.
         */
        public static final class NewChatEvent extends MessageNano {
            private static volatile NewChatEvent[] _emptyArray;
            /**
             * Field 2 as int32; a value of 0 is not written, so a receiver cannot tell 0 from
             * absent.
             */
            public int chatType;
            /**
             * Never null after clear or parsing; writeTo calls equals on it, so assigning null
             * makes serialization throw a NullPointerException.
             */
            public String remote;

            public static NewChatEvent[] emptyArray() {
                if (_emptyArray == null) {
                    // All nano message classes use the same global lock, so first-time creation of
                    // these arrays is serialized across them.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewChatEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Calling clear sets the strings to "" instead of leaving them null, which the equals
             * checks in writeTo and computeSerializedSize rely on.
             */
            public NewChatEvent() {
                clear();
            }

            /**
             * Returns this so an instance can be reset and reused in one expression, for example
             * before mergeFrom on new bytes.
             */
            public NewChatEvent clear() {
                this.remote = "";
                this.chatType = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // An empty remote is omitted, and a reader gets "" back because clear set that
                // default.
                if (!this.remote.equals("")) {
                    output.writeString(1, this.remote);
                }
                if (this.chatType != 0) {
                    output.writeInt32(2, this.chatType);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.remote.equals("")) {
                    // Counts UTF-8 bytes: remote "ab" gives 1 tag + 1 length + 2 = 4 bytes; a
                    // 200-byte string needs a 2-byte length varint, giving 203.
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.remote);
                }
                if (this.chatType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.chatType);
                }
                return size;
            }

            @Override
            public NewChatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // A tag of 0 means the end of the input, so the message is returned as filled
                    // so far.
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 10 is field 1 as a length-delimited string (1 << 3 | 2), and 16 is field 2
                    // as a varint (2 << 3 | 0); a repeated field overwrites the earlier value.
                    if (tag == 10) {
                        this.remote = input.readString();
                    } else if (tag == 16) {
                        this.chatType = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a fresh instance, so fields absent from the bytes keep the defaults set by
             * clear.
             */
            public static NewChatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewChatEvent(), data);
            }

            public static NewChatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NewChatEvent().mergeFrom(input);
            }
        }

        /**
         * Holds xmppChatHandle as field 1 and endReason as field 2; the fields are declared in a
         * different order, but the wire order follows field numbers.
         */
        public static final class ChatEndedEvent extends MessageNano {
            private static volatile ChatEndedEvent[] _emptyArray;
            public int endReason;
            public int xmppChatHandle;

            public static ChatEndedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChatEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ChatEndedEvent() {
                clear();
            }

            /**
             * Resets both ints to 0, which also makes them unwritten until set again.
             */
            public ChatEndedEvent clear() {
                this.xmppChatHandle = 0;
                this.endReason = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes in field-number order, handle before reason, matching computeSerializedSize;
             * with both at 0 the event serializes to zero bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.xmppChatHandle != 0) {
                    output.writeInt32(1, this.xmppChatHandle);
                }
                if (this.endReason != 0) {
                    output.writeInt32(2, this.endReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Handle 7 and reason 2 each cost a 1-byte tag plus a 1-byte varint, 4 bytes in
                // total.
                int size = super.computeSerializedSize();
                if (this.xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.xmppChatHandle);
                }
                if (this.endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.endReason);
                }
                return size;
            }

            @Override
            public ChatEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 and 16 is field 2, both varints; any other tag is skipped.
                    if (tag == 8) {
                        this.xmppChatHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.endReason = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses into a new instance and throws InvalidProtocolBufferNanoException on
             * malformed input.
             */
            public static ChatEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChatEndedEvent(), data);
            }

            public static ChatEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ChatEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Carries eleven fields numbered 1 to 11; they are declared alphabetically but written and
         * sized in field-number order.
         */
        public static final class NewMessageEvent extends MessageNano {
            private static volatile NewMessageEvent[] _emptyArray;
            public String from;
            public String htmlText;
            public boolean isDelayedDelivery;
            /**
             * The int32 in field 1 is separate from the messageContent text in field 6.
             */
            public int message;
            public String messageContent;
            public String messageId;
            /**
             * The int32 in field 9 is written independently of timestamp, so either can be present
             * without the other.
             */
            public int millisecond;
            public String replaces;
            public String threadId;
            /**
             * The int64 in field 8 is omitted when 0.
             */
            public long timestamp;
            public String to;

            public static NewMessageEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NewMessageEvent() {
                clear();
            }

            /**
             * Resets every field; mergeFrom alone keeps old values for fields missing from the new
             * input, so a reused instance must be cleared first.
             */
            public NewMessageEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.threadId = "";
                this.from = "";
                this.to = "";
                this.messageContent = "";
                this.htmlText = "";
                this.timestamp = 0L;
                this.millisecond = 0;
                this.isDelayedDelivery = false;
                this.replaces = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each field is written only when it differs from its default, so a fully default
                // event is zero bytes.
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(3, this.threadId);
                }
                if (!this.from.equals("")) {
                    output.writeString(4, this.from);
                }
                if (!this.to.equals("")) {
                    output.writeString(5, this.to);
                }
                if (!this.messageContent.equals("")) {
                    output.writeString(6, this.messageContent);
                }
                if (!this.htmlText.equals("")) {
                    output.writeString(7, this.htmlText);
                }
                // A negative timestamp is still written, costing a 1-byte tag plus a 10-byte
                // varint.
                if (this.timestamp != 0L) {
                    output.writeInt64(8, this.timestamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(9, this.millisecond);
                }
                // A boolean is written only when true, as a 1-byte tag plus a 1-byte value; false
                // adds nothing.
                if (this.isDelayedDelivery) {
                    output.writeBool(10, this.isDelayedDelivery);
                }
                if (!this.replaces.equals("")) {
                    output.writeString(11, this.replaces);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Starts from the base size and adds one term per present field, mirroring writeTo
                // exactly; if the two lists drift, nested length prefixes would be wrong.
                int size = super.computeSerializedSize();
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.threadId);
                }
                if (!this.from.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.from);
                }
                if (!this.to.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.to);
                }
                if (!this.messageContent.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.messageContent);
                }
                if (!this.htmlText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(7, this.htmlText);
                }
                if (this.timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(8, this.timestamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.millisecond);
                }
                if (this.isDelayedDelivery) {
                    // computeBoolSize is always 2 here: 1 tag byte plus 1 value byte.
                    size += CodedOutputByteBufferNano.computeBoolSize(10, this.isDelayedDelivery);
                }
                // Field 11 still has a 1-byte tag, because field numbers up to 15 fit in one tag
                // byte.
                if (!this.replaces.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(11, this.replaces);
                }
                return size;
            }

            @Override
            public NewMessageEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags are field << 3 | wire type: 8, 64, 72 and 80 are varints for fields 1,
                    // 8, 9 and 10, and 18 through 58 and 90 are strings for fields 2 to 7 and 11.
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.threadId = input.readString();
                    } else if (tag == 34) {
                        this.from = input.readString();
                    } else if (tag == 42) {
                        this.to = input.readString();
                    } else if (tag == 50) {
                        this.messageContent = input.readString();
                    } else if (tag == 58) {
                        this.htmlText = input.readString();
                    } else if (tag == 64) {
                        // readInt64 accepts the full 64-bit range, matching writeInt64 for field
                        // 8.
                        this.timestamp = input.readInt64();
                    } else if (tag == 72) {
                        this.millisecond = input.readInt32();
                    } else if (tag == 80) {
                        // readBool treats any non-zero varint as true.
                        this.isDelayedDelivery = input.readBool();
                    } else if (tag == 90) {
                        // 90 is 11 << 3 | 2, the string tag for replaces.
                        this.replaces = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * A new instance guarantees that fields absent from the bytes read as their defaults.
             */
            public static NewMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewMessageEvent(), data);
            }

            public static NewMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NewMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Holds three fields: from (string, field 1), state (int32, field 2) and lastActive
         * (int64, field 3).
         */
        public static final class IsComposingMessageEvent extends MessageNano {
            private static volatile IsComposingMessageEvent[] _emptyArray;
            public String from;
            public long lastActive;
            /**
             * This int is written as is, with no check against the ChatState codes; 0 is omitted.
             */
            public int state;

            public static IsComposingMessageEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IsComposingMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public IsComposingMessageEvent() {
                clear();
            }

            /**
             * Resets the strings to "" and the numbers to 0, the values that writeTo treats as
             * absent.
             */
            public IsComposingMessageEvent clear() {
                this.from = "";
                this.state = 0;
                this.lastActive = 0L;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.from.equals("")) {
                    output.writeString(1, this.from);
                }
                if (this.state != 0) {
                    output.writeInt32(2, this.state);
                }
                // lastActive is field 3 as int64; for example, 1 costs 2 bytes with its tag.
                if (this.lastActive != 0L) {
                    output.writeInt64(3, this.lastActive);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.from.equals("")) {
                    // from "bob" adds 1 + 1 + 3 = 5 bytes; state 2 adds 2 bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.from);
                }
                if (this.state != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.state);
                }
                if (this.lastActive != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, this.lastActive);
                }
                return size;
            }

            @Override
            public IsComposingMessageEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 10 is field 1 string, 16 is field 2 varint and 24 is field 3 varint; each
                    // later occurrence overwrites.
                    if (tag == 10) {
                        this.from = input.readString();
                    } else if (tag == 16) {
                        this.state = input.readInt32();
                    } else if (tag == 24) {
                        this.lastActive = input.readInt64();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses into a fresh instance and reports malformed bytes as
             * InvalidProtocolBufferNanoException.
             */
            public static IsComposingMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageEvent(), data);
            }

            public static IsComposingMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new IsComposingMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Has four fields; replaces is field 4 here but field 11 in NewMessageEvent, so field
         * numbers only hold within each message class.
         */
        public static final class SendMessageSuccessEvent extends MessageNano {
            private static volatile SendMessageSuccessEvent[] _emptyArray;
            public int message;
            public String messageId;
            public String replaces;
            public String threadId;

            public static SendMessageSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendMessageSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SendMessageSuccessEvent() {
                clear();
            }

            /**
             * Resets all four fields to their unwritten defaults and marks the size as not
             * computed.
             */
            public SendMessageSuccessEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.threadId = "";
                this.replaces = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written in field-number order; zero and empty values are skipped.
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(3, this.threadId);
                }
                if (!this.replaces.equals("")) {
                    output.writeString(4, this.replaces);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // With message 3 and messageId "m1" set, the size is 2 + (1 + 1 + 2) = 6 bytes.
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.threadId);
                }
                if (!this.replaces.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.replaces);
                }
                return size;
            }

            @Override
            public SendMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 varint; 18, 26 and 34 are strings for fields 2, 3 and 4.
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.threadId = input.readString();
                    } else if (tag == 34) {
                        this.replaces = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Uses a fresh instance, so a previous parse's values cannot remain.
             */
            public static SendMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageSuccessEvent(), data);
            }

            public static SendMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SendMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Holds an int32 message in field 1 and errorText in field 2.
         */
        public static final class SendMessageFailureEvent extends MessageNano {
            private static volatile SendMessageFailureEvent[] _emptyArray;
            public String errorText;
            public int message;

            public static SendMessageFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendMessageFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SendMessageFailureEvent() {
                clear();
            }

            /**
             * Sets errorText to "" rather than null, because writeTo calls equals on it.
             */
            public SendMessageFailureEvent clear() {
                this.message = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // With message 0 and errorText empty, nothing is written.
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.errorText.equals("")) {
                    output.writeString(2, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // errorText "timeout" adds 1 + 1 + 7 = 9 bytes.
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
                }
                return size;
            }

            @Override
            public SendMessageFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 varint and 18 is field 2 string; other tags are skipped.
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Returns a new instance built only from the given bytes.
             */
            public static SendMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageFailureEvent(), data);
            }

            public static SendMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SendMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Holds six fields: message, messageId, threadId, timestamp, millisecond and
         * messageDeliveryStatus, numbered 1 to 6.
         */
        public static final class MessageDeliveredEvent extends MessageNano {
            private static volatile MessageDeliveredEvent[] _emptyArray;
            public int message;
            /**
             * The int32 in field 6 is not range-checked against the MessageDeliveryStatus codes; 0
             * is treated as absent.
             */
            public int messageDeliveryStatus;
            public String messageId;
            public int millisecond;
            public String threadId;
            public long timestamp;

            public static MessageDeliveredEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageDeliveredEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageDeliveredEvent() {
                clear();
            }

            /**
             * Resets every field so that a reused instance starts from the defaults.
             */
            public MessageDeliveredEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.threadId = "";
                this.timestamp = 0L;
                this.millisecond = 0;
                this.messageDeliveryStatus = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(3, this.threadId);
                }
                // timestamp is field 4 in this message, not 8 as in NewMessageEvent.
                if (this.timestamp != 0L) {
                    output.writeInt64(4, this.timestamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(5, this.millisecond);
                }
                // A status of 1 costs 2 bytes; 0 is not written.
                if (this.messageDeliveryStatus != 0) {
                    output.writeInt32(6, this.messageDeliveryStatus);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.threadId);
                }
                if (this.timestamp != 0L) {
                    // An int64 costs a 1-byte tag plus 1 to 10 varint bytes, with any negative
                    // value always taking 10.
                    size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.millisecond);
                }
                if (this.messageDeliveryStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.messageDeliveryStatus);
                }
                return size;
            }

            @Override
            public MessageDeliveredEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.threadId = input.readString();
                    } else if (tag == 32) {
                        this.timestamp = input.readInt64();
                    } else if (tag == 40) {
                        this.millisecond = input.readInt32();
                    } else if (tag == 48) {
                        this.messageDeliveryStatus = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parsing starts from cleared defaults on a new object.
             */
            public static MessageDeliveredEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDeliveredEvent(), data);
            }

            public static MessageDeliveredEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageDeliveredEvent().mergeFrom(input);
            }
        }

        /**
         * Places messageDeliveryStatus at field 3 and errorText at field 4, unlike
         * MessageDeliveredEvent, where status is field 6.
         */
        public static final class MessageDeliveryErrorEvent extends MessageNano {
            private static volatile MessageDeliveryErrorEvent[] _emptyArray;
            public String errorText;
            public int message;
            public int messageDeliveryStatus;
            public String messageId;

            public static MessageDeliveryErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageDeliveryErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageDeliveryErrorEvent() {
                clear();
            }

            /**
             * Resets both strings to "" and both ints to 0.
             */
            public MessageDeliveryErrorEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.messageDeliveryStatus = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                // The status is written as int32 field 3, unchecked, and only when non-zero.
                if (this.messageDeliveryStatus != 0) {
                    output.writeInt32(3, this.messageDeliveryStatus);
                }
                if (!this.errorText.equals("")) {
                    output.writeString(4, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                // Status 2 adds 2 bytes; errorText "x" adds 3.
                if (this.messageDeliveryStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.messageDeliveryStatus);
                }
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.errorText);
                }
                return size;
            }

            @Override
            public MessageDeliveryErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 24) {
                        this.messageDeliveryStatus = input.readInt32();
                    } else if (tag == 34) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Each call builds a new message from the given bytes alone.
             */
            public static MessageDeliveryErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDeliveryErrorEvent(), data);
            }

            public static MessageDeliveryErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageDeliveryErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Its five fields have the same numbers and types as fields 1 to 5 of
         * MessageDeliveredEvent, so its bytes parse as that message with status 0, and that
         * message's bytes parse here with field 6 skipped.
         */
        public static final class MessageDisplayedEvent extends MessageNano {
            private static volatile MessageDisplayedEvent[] _emptyArray;
            public int message;
            public String messageId;
            public int millisecond;
            public String threadId;
            public long timestamp;

            public static MessageDisplayedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageDisplayedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageDisplayedEvent() {
                clear();
            }

            /**
             * Resets all five fields and marks the size as not computed.
             */
            public MessageDisplayedEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.threadId = "";
                this.timestamp = 0L;
                this.millisecond = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(3, this.threadId);
                }
                // timestamp is written as int64 field 4 and millisecond as int32 field 5, each
                // only when non-zero.
                if (this.timestamp != 0L) {
                    output.writeInt64(4, this.timestamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(5, this.millisecond);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // message 1 and timestamp 100 give (1 + 1) + (1 + 1) = 4 bytes, since 100 fits in
                // a single varint byte.
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.threadId);
                }
                if (this.timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.millisecond);
                }
                return size;
            }

            @Override
            public MessageDisplayedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 varint, 18 and 26 are strings, and 32 and 40 are varints for
                    // fields 4 and 5.
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.threadId = input.readString();
                    } else if (tag == 32) {
                        this.timestamp = input.readInt64();
                    } else if (tag == 40) {
                        this.millisecond = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * A new instance keeps absent fields at their defaults.
             */
            public static MessageDisplayedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDisplayedEvent(), data);
            }

            public static MessageDisplayedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageDisplayedEvent().mergeFrom(input);
            }
        }

        /**
         * Has no int message field; messageId is field 1 here, so tag 10 is a string in this class
         * where other classes use 8 for an int.
         */
        public static final class MessageReadEvent extends MessageNano {
            private static volatile MessageReadEvent[] _emptyArray;
            public String from;
            public boolean isDelayedDelivery;
            public String messageId;
            public int millisecond;
            public String threadId;
            public long timestamp;

            public static MessageReadEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageReadEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageReadEvent() {
                clear();
            }

            /**
             * Sets the three strings to "", the numbers to 0 and the flag to false.
             */
            public MessageReadEvent clear() {
                this.messageId = "";
                this.threadId = "";
                this.from = "";
                this.timestamp = 0L;
                this.millisecond = 0;
                this.isDelayedDelivery = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Field order is messageId, threadId, from, timestamp, millisecond, then
                // isDelayedDelivery.
                if (!this.messageId.equals("")) {
                    output.writeString(1, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(2, this.threadId);
                }
                if (!this.from.equals("")) {
                    output.writeString(3, this.from);
                }
                if (this.timestamp != 0L) {
                    output.writeInt64(4, this.timestamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(5, this.millisecond);
                }
                // isDelayedDelivery is field 6 as bool, written only when true.
                if (this.isDelayedDelivery) {
                    output.writeBool(6, this.isDelayedDelivery);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // messageId "id" and a true flag give (1 + 1 + 2) + 2 = 6 bytes.
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.threadId);
                }
                if (!this.from.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.from);
                }
                if (this.timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.millisecond);
                }
                if (this.isDelayedDelivery) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, this.isDelayedDelivery);
                }
                return size;
            }

            @Override
            public MessageReadEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 10, 18 and 26 are strings for fields 1 to 3; 32 and 40 are varints for
                    // fields 4 and 5.
                    if (tag == 10) {
                        this.messageId = input.readString();
                    } else if (tag == 18) {
                        this.threadId = input.readString();
                    } else if (tag == 26) {
                        this.from = input.readString();
                    } else if (tag == 32) {
                        this.timestamp = input.readInt64();
                    } else if (tag == 40) {
                        this.millisecond = input.readInt32();
                    } else if (tag == 48) {
                        this.isDelayedDelivery = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds the event from the bytes alone, on a fresh instance.
             */
            public static MessageReadEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageReadEvent(), data);
            }

            public static MessageReadEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageReadEvent().mergeFrom(input);
            }
        }

        /**
         * Uses the same two-field layout as NotifyMessageDisplayedSuccessEvent, so identical bytes
         * parse into either class; only the class the caller picks gives them meaning.
         */
        public static final class NotifyMessageDeliveredSuccessEvent extends MessageNano {
            private static volatile NotifyMessageDeliveredSuccessEvent[] _emptyArray;
            public int message;
            public String messageId;

            public static NotifyMessageDeliveredSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyMessageDeliveredSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NotifyMessageDeliveredSuccessEvent() {
                clear();
            }

            /**
             * Resets message to 0 and messageId to "".
             */
            public NotifyMessageDeliveredSuccessEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Both fields are omitted at their defaults, so a default instance writes nothing.
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // message 1 with an empty messageId is 2 bytes.
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                return size;
            }

            @Override
            public NotifyMessageDeliveredSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 varint and 18 is field 2 string.
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses onto a fresh instance.
             */
            public static NotifyMessageDeliveredSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDeliveredSuccessEvent(), data);
            }

            public static NotifyMessageDeliveredSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NotifyMessageDeliveredSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Holds an int32 message in field 1 and messageId in field 2, the same layout as the
         * delivered variant.
         */
        public static final class NotifyMessageDisplayedSuccessEvent extends MessageNano {
            private static volatile NotifyMessageDisplayedSuccessEvent[] _emptyArray;
            public int message;
            public String messageId;

            public static NotifyMessageDisplayedSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyMessageDisplayedSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NotifyMessageDisplayedSuccessEvent() {
                clear();
            }

            /**
             * Resets both fields for reuse.
             */
            public NotifyMessageDisplayedSuccessEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Nothing is written for 0 or "".
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // messageId "abc" adds 5 bytes.
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                return size;
            }

            @Override
            public NotifyMessageDisplayedSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Matches the tags written by writeTo; any other tag is skipped.
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Returns a new instance filled from the bytes.
             */
            public static NotifyMessageDisplayedSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDisplayedSuccessEvent(), data);
            }

            public static NotifyMessageDisplayedSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NotifyMessageDisplayedSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * A false isValid is not written, so handle 0 with false encodes to zero bytes and parses
         * back equal.
         */
        public static final class ValidateChatHandleResultEvent extends MessageNano {
            private static volatile ValidateChatHandleResultEvent[] _emptyArray;
            public boolean isValid;
            public int xmppChatHandle;

            public static ValidateChatHandleResultEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ValidateChatHandleResultEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ValidateChatHandleResultEvent() {
                clear();
            }

            /**
             * Sets the handle to 0 and isValid to false, both unwritten values.
             */
            public ValidateChatHandleResultEvent clear() {
                this.xmppChatHandle = 0;
                this.isValid = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The handle is written before the flag, in field-number order.
                if (this.xmppChatHandle != 0) {
                    output.writeInt32(1, this.xmppChatHandle);
                }
                if (this.isValid) {
                    output.writeBool(2, this.isValid);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Handle 12 with isValid true gives 2 + 2 = 4 bytes.
                if (this.xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.xmppChatHandle);
                }
                if (this.isValid) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.isValid);
                }
                return size;
            }

            @Override
            public ValidateChatHandleResultEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 varint; 16 is field 2 bool, where any non-zero value means
                    // true.
                    if (tag == 8) {
                        this.xmppChatHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.isValid = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses into a fresh instance.
             */
            public static ValidateChatHandleResultEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateChatHandleResultEvent(), data);
            }

            public static ValidateChatHandleResultEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ValidateChatHandleResultEvent().mergeFrom(input);
            }
        }

        /**
         * Carries a single string, errorText, in field 1.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            public String errorText;

            public static ErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ErrorEvent() {
                clear();
            }

            /**
             * errorText starts as "", never null.
             */
            public ErrorEvent clear() {
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // An empty errorText produces zero bytes.
                if (!this.errorText.equals("")) {
                    output.writeString(1, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // For ASCII text the size is 2 + length while the length stays under 128.
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.errorText);
                }
                return size;
            }

            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 10 is 1 << 3 | 2; a second occurrence replaces the first.
                    if (tag == 10) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Each call returns a newly parsed instance.
             */
            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Holds seven fields: message, messageId, threadId, from, target, timestamp and
         * millisecond, numbered 1 to 7.
         */
        public static final class MessageRetractionEvent extends MessageNano {
            private static volatile MessageRetractionEvent[] _emptyArray;
            public String from;
            public int message;
            public String messageId;
            public int millisecond;
            /**
             * target is field 5, a string omitted when empty.
             */
            public String target;
            public String threadId;
            public long timestamp;

            public static MessageRetractionEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageRetractionEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageRetractionEvent() {
                clear();
            }

            /**
             * Resets all seven fields, which matters when an instance is reused across merges.
             */
            public MessageRetractionEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.threadId = "";
                this.from = "";
                this.target = "";
                this.timestamp = 0L;
                this.millisecond = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.message != 0) {
                    output.writeInt32(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(3, this.threadId);
                }
                if (!this.from.equals("")) {
                    output.writeString(4, this.from);
                }
                // target is written after from and before timestamp, following field numbers.
                if (!this.target.equals("")) {
                    output.writeString(5, this.target);
                }
                // timestamp is field 6 and millisecond field 7 in this message.
                if (this.timestamp != 0L) {
                    output.writeInt64(6, this.timestamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(7, this.millisecond);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Each present field adds its tag byte plus its value bytes, mirroring writeTo
                // term for term.
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.threadId);
                }
                if (!this.from.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.from);
                }
                if (!this.target.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.target);
                }
                if (this.timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(6, this.timestamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.millisecond);
                }
                return size;
            }

            @Override
            public MessageRetractionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.threadId = input.readString();
                    } else if (tag == 34) {
                        this.from = input.readString();
                    } else if (tag == 42) {
                        this.target = input.readString();
                    } else if (tag == 48) {
                        this.timestamp = input.readInt64();
                    } else if (tag == 56) {
                        this.millisecond = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses with fresh defaults.
             */
            public static MessageRetractionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageRetractionEvent(), data);
            }

            public static MessageRetractionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageRetractionEvent().mergeFrom(input);
            }
        }

        /**
         * Declares message and millisecond as long, written with int64, unlike the int32 used
         * elsewhere; values that fit in int32 encode to the same varint bytes either way.
         */
        public static final class MessageReactionEvent extends MessageNano {
            private static volatile MessageReactionEvent[] _emptyArray;
            public String from;
            public boolean isDelayedDelivery;
            public long message;
            public String messageId;
            public long millisecond;
            /**
             * A repeated string in field 6; clear and parsing never leave it null, and null
             * elements are skipped when writing.
             */
            public String[] reactions;
            public String target;
            public String threadId;
            public long timestamp;

            public static MessageReactionEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageReactionEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageReactionEvent() {
                clear();
            }

            public MessageReactionEvent clear() {
                this.message = 0L;
                this.messageId = "";
                this.threadId = "";
                this.from = "";
                this.target = "";
                // Uses the library's shared empty string array, so an empty list costs no
                // allocation and the loops in writeTo and computeSerializedSize run zero times.
                this.reactions = WireFormatNano.EMPTY_STRING_ARRAY;
                this.timestamp = 0L;
                this.millisecond = 0L;
                this.isDelayedDelivery = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.message != 0L) {
                    output.writeInt64(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    output.writeString(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    output.writeString(3, this.threadId);
                }
                if (!this.from.equals("")) {
                    output.writeString(4, this.from);
                }
                if (!this.target.equals("")) {
                    output.writeString(5, this.target);
                }
                // Each non-null element is written with its own tag 50, unpacked and in array
                // order; an element equal to "" is still written.
                if (this.reactions != null && this.reactions.length > 0) {
                    for (int i = 0; i < this.reactions.length; i++) {
                        String element = this.reactions[i];
                        if (element != null) {
                            output.writeString(6, element);
                        }
                    }
                }
                if (this.timestamp != 0L) {
                    output.writeInt64(7, this.timestamp);
                }
                if (this.millisecond != 0L) {
                    output.writeInt64(8, this.millisecond);
                }
                if (this.isDelayedDelivery) {
                    output.writeBool(9, this.isDelayedDelivery);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.message != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.threadId);
                }
                if (!this.from.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.from);
                }
                if (!this.target.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.target);
                }
                // For ["a", "bc"] the size is (1 + 1 + 1) + (1 + 1 + 2) = 7 bytes.
                if (this.reactions != null && this.reactions.length > 0) {
                    for (int i = 0; i < this.reactions.length; i++) {
                        String element = this.reactions[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(6, element);
                        }
                    }
                }
                if (this.timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(7, this.timestamp);
                }
                if (this.millisecond != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(8, this.millisecond);
                }
                if (this.isDelayedDelivery) {
                    size += CodedOutputByteBufferNano.computeBoolSize(9, this.isDelayedDelivery);
                }
                return size;
            }

            @Override
            public MessageReactionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 8 is field 1 and 56, 64 and 72 are fields 7 to 9, all varints; 18 through 42
                    // are strings for fields 2 to 5.
                    if (tag == 8) {
                        this.message = input.readInt64();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.threadId = input.readString();
                    } else if (tag == 34) {
                        this.from = input.readString();
                    } else if (tag == 42) {
                        this.target = input.readString();
                    } else if (tag == 50) {
                        // Counts how many consecutive tag-50 entries start at the current
                        // position, then rewinds so the loop below can read them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        // Starts at the current length, so a new run is appended after elements
                        // from an earlier run or an earlier mergeFrom.
                        int i = this.reactions == null ? 0 : this.reactions.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.reactions, 0, newArray, 0, i);
                        }
                        // Reads each element and then the next tag, which is 50 by the count
                        // above; the last element is read after the loop, so the tag after the run
                        // is left for the outer readTag. Example: one existing element and a run
                        // of two gives a new array of 3, with index 1 read in the loop and index 2
                        // after it.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.reactions = newArray;
                    } else if (tag == 56) {
                        // 56 is 7 << 3 | 0, timestamp as int64.
                        this.timestamp = input.readInt64();
                    } else if (tag == 64) {
                        // 64 is 8 << 3 | 0; millisecond is read as int64 here.
                        this.millisecond = input.readInt64();
                    } else if (tag == 72) {
                        // 72 is 9 << 3 | 0; any non-zero value means true.
                        this.isDelayedDelivery = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * A fresh instance starts with the empty reactions array, so only reactions found in
             * the bytes are kept.
             */
            public static MessageReactionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageReactionEvent(), data);
            }

            public static MessageReactionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageReactionEvent().mergeFrom(input);
            }
        }

        /**
         * Returns the same zero-length array on every call after the first, created under the
         * global lazy-init lock.
         */
        public static XmppChatEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppChatEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppChatEvents() {
            clear();
        }

        /**
         * Only the size cache needs resetting, since no fields exist.
         */
        public XmppChatEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The base class contributes nothing, so the size is always 0.
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public XmppChatEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Skips every tag, since no fields are declared, and stops at the end of input or at
            // an end-group tag.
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

        /**
         * Parsing only checks that the bytes are well-formed fields, since none of them are kept.
         */
        public static XmppChatEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppChatEvents(), data);
        }

        public static XmppChatEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppChatEvents().mergeFrom(input);
        }
    }

}
