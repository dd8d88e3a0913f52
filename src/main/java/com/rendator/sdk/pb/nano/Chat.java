// Stand-in for the SDK's Chat protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines protobuf (javanano) message classes for chat events and a time record, each moving data
 * between public fields and protobuf wire bytes. Every message follows the same cycle. clear()
 * sets defaults and drops the cached size. computeSerializedSize() and writeTo() walk the same
 * fields in the same order, and both skip default values. mergeFrom() reads tags until the input
 * ends, dispatching on each tag and skipping unrecognized ones. Several events embed Time as a
 * length-delimited field, and a repeated occurrence merges into the existing Time instance instead
 * of replacing it; parseFrom helpers merge into a fresh instance, and emptyArray() lazily shares
 * one zero-length array per class.
 */
public interface Chat {

    /**
     * Carries no fields of its own: its serialized form is empty, and it serves as the enclosing
     * scope for the event message classes below.
     */
    final class ChatEvents extends MessageNano {
        /**
         * Volatile so that the unlocked first check in emptyArray() sees a fully published array
         * once another thread has created it.
         */
        private static volatile ChatEvents[] _emptyArray;

        /**
         * One int32 at field 1; all other tags are skipped on parse.
         */
        public static final class ChatEndedEvent extends MessageNano {
            private static volatile ChatEndedEvent[] _emptyArray;
            /**
             * Zero is the default and is never written, so a receiver cannot tell an explicit 0
             * from an absent field; both parse back as 0.
             */
            public int endReason;

            /**
             * Double-checked lazy init: the outer check avoids locking after the first call, and
             * the inner check under the shared lock stops two racing threads from each allocating.
             * Every call then returns the same zero-length instance.
             */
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

            /**
             * Delegates to clear() so a new instance and a reset instance start from identical
             * defaults.
             */
            public ChatEndedEvent() {
                clear();
            }

            /**
             * Returns this for chaining. Setting cachedSize to -1 marks the size as not yet
             * computed, so the next size query recomputes it instead of reusing a stale value.
             */
            public ChatEndedEvent clear() {
                this.endReason = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Example: endReason = 5 writes the tag byte for field 1 with varint type (1 << 3
                // | 0 = 8), then the byte 5, for two bytes in all.
                if (this.endReason != 0) {
                    output.writeInt32(1, this.endReason);
                }
                // The MessageNano base writes nothing, so this adds no bytes; it mirrors the base
                // call that starts computeSerializedSize.
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Starts from the base size, which is 0 in MessageNano. Each guard here must match
                // the one in writeTo exactly, or the precomputed size disagrees with the bytes
                // written.
                int size = super.computeSerializedSize();
                if (this.endReason != 0) {
                    // A negative int32 is sign-extended to a ten-byte varint, so endReason = -1
                    // costs 11 bytes while 5 costs 2.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.endReason);
                }
                return size;
            }

            @Override
            public ChatEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // One iteration per field on the wire; fields may arrive in any order and any
                // number of times.
                while (true) {
                    int tag = input.readTag();
                    // readTag returns 0 once the input is exhausted, which is the normal way out.
                    if (tag == 0) {
                        return this;
                    }
                    // If field 1 appears more than once, each read overwrites the last, so the
                    // final occurrence wins.
                    if (tag == 8) {
                        this.endReason = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * MessageNano.mergeFrom wraps the whole array, merges it into the fresh instance and
             * checks that parsing ended cleanly. Malformed or truncated bytes surface as
             * InvalidProtocolBufferNanoException.
             */
            public static ChatEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChatEndedEvent(), data);
            }

            /**
             * Reads from the input's current position until end of input or an end-group tag;
             * positioning and limits are the caller's.
             */
            public static ChatEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ChatEndedEvent().mergeFrom(input);
            }
        }

        /**
         * One string at field 1.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            /**
             * Must be non-null whenever writeTo or computeSerializedSize runs, since both call
             * equals on it; clear() sets it to "".
             */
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

            public ErrorEvent clear() {
                // Empty string rather than null, so the equals checks in the write path hold for a
                // freshly built instance.
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The empty string is the default and is omitted. Otherwise the output is tag,
                // length varint, then the UTF-8 bytes.
                if (!this.errorText.equals("")) {
                    output.writeString(1, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.errorText.equals("")) {
                    // Example: "abc" costs 1 tag byte + 1 length byte + 3 content bytes = 5 bytes.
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
                    // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2).
                    if (tag == 10) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Same contract as the array form, minus the final end-of-input check.
                return new ErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Two int32 fields (1 and 2) plus an optional nested Time at field 3.
         */
        public static final class IsComposingMessageEvent extends MessageNano {
            private static volatile IsComposingMessageEvent[] _emptyArray;
            /**
             * Null means absent. Nothing is written for it, and after a parse it stays null unless
             * field 3 was present.
             */
            public Time lastActive;
            public int mimeType;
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

            public IsComposingMessageEvent clear() {
                this.state = 0;
                this.mimeType = 0;
                // Drops the reference instead of clearing the old Time, so a later parse allocates
                // a new Time and never touches an object a caller may still hold.
                this.lastActive = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Fields are written in field-number order, the same order computeSerializedSize
                // counts them.
                if (this.state != 0) {
                    output.writeInt32(1, this.state);
                }
                if (this.mimeType != 0) {
                    output.writeInt32(2, this.mimeType);
                }
                if (this.lastActive != null) {
                    // writeMessage emits the tag, then the nested size as a varint, then
                    // lastActive's bytes. The length prefix comes from lastActive's cached size,
                    // so its fields must not change between sizing and writing.
                    output.writeMessage(3, this.lastActive);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.state != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
                }
                if (this.mimeType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.mimeType);
                }
                if (this.lastActive != null) {
                    // Example: a Time with only tmSec = 30 serializes to 2 bytes, so field 3 costs
                    // 1 tag + 1 length + 2 = 4 bytes.
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.lastActive);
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
                    // Tag 8 is field 1 and tag 16 is field 2, both varint; tag 26 is field 3,
                    // length-delimited.
                    if (tag == 8) {
                        this.state = input.readInt32();
                    } else if (tag == 16) {
                        this.mimeType = input.readInt32();
                    } else if (tag == 26) {
                        // An existing Time, set by the caller or by an earlier field 3, is merged
                        // into. Fields present in the new occurrence overwrite and the rest keep
                        // their old values. Example: {tmSec 10, tmMin 5} merged with {tmSec 20}
                        // gives {tmSec 20, tmMin 5}.
                        if (this.lastActive == null) {
                            this.lastActive = new Time();
                        }
                        // readMessage reads the length prefix, limits the input to that many bytes
                        // while the nested mergeFrom runs, then restores the outer limit.
                        input.readMessage(this.lastActive);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static IsComposingMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageEvent(), data);
            }

            /**
             * Same contract as the array form, without the final end-of-input check.
             */
            public static IsComposingMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new IsComposingMessageEvent().mergeFrom(input);
            }
        }

        /**
         * String handle at field 1, int32 status at field 2 and an optional nested Time at field
         * 3.
         */
        public static final class MessageDeliveredEvent extends MessageNano {
            private static volatile MessageDeliveredEvent[] _emptyArray;
            /**
             * Must be non-null before writing or sizing, because both paths call equals on it.
             */
            public String chatMessageHandle;
            public Time datetime;
            public int messageDeliveryStatus;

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

            public MessageDeliveredEvent clear() {
                // The order of these resets does not matter; only the write and size methods
                // depend on field order.
                this.chatMessageHandle = "";
                this.messageDeliveryStatus = 0;
                this.datetime = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Empty handle, zero status and null datetime are each omitted, so a freshly
                // cleared instance serializes to zero bytes.
                if (!this.chatMessageHandle.equals("")) {
                    output.writeString(1, this.chatMessageHandle);
                }
                if (this.messageDeliveryStatus != 0) {
                    output.writeInt32(2, this.messageDeliveryStatus);
                }
                if (this.datetime != null) {
                    // The length prefix uses datetime's cached size, so datetime must be left
                    // unchanged between computeSerializedSize and writeTo.
                    output.writeMessage(3, this.datetime);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.chatMessageHandle);
                }
                if (this.messageDeliveryStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.messageDeliveryStatus);
                }
                if (this.datetime != null) {
                    // Counts tag, length varint and the nested Time's own size, which becomes
                    // datetime's cached size used when writing.
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.datetime);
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
                    // Tag 10 is the field 1 string, 16 the field 2 varint and 26 the field 3
                    // nested message.
                    if (tag == 10) {
                        this.chatMessageHandle = input.readString();
                    } else if (tag == 16) {
                        this.messageDeliveryStatus = input.readInt32();
                    } else if (tag == 26) {
                        // A repeated field 3 merges into the existing Time instead of replacing
                        // it.
                        if (this.datetime == null) {
                            this.datetime = new Time();
                        }
                        input.readMessage(this.datetime);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MessageDeliveredEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDeliveredEvent(), data);
            }

            public static MessageDeliveredEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new MessageDeliveredEvent().mergeFrom(input);
            }
        }

        /**
         * Same field numbers and wire types as MessageDeliveredEvent, so the bytes of one parse as
         * the other without error.
         */
        public static final class MessageDisplayedEvent extends MessageNano {
            private static volatile MessageDisplayedEvent[] _emptyArray;
            public String chatMessageHandle;
            public Time datetime;
            /**
             * Zero is the default and is omitted on write, so a status of 0 is indistinguishable
             * from an absent one after parsing.
             */
            public int messageDisplayStatus;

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

            public MessageDisplayedEvent clear() {
                this.chatMessageHandle = "";
                this.messageDisplayStatus = 0;
                // Null until field 3 is parsed or a caller assigns it.
                this.datetime = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written in field order 1, 2, 3, the same order the size method counts them.
                if (!this.chatMessageHandle.equals("")) {
                    output.writeString(1, this.chatMessageHandle);
                }
                if (this.messageDisplayStatus != 0) {
                    output.writeInt32(2, this.messageDisplayStatus);
                }
                if (this.datetime != null) {
                    output.writeMessage(3, this.datetime);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.chatMessageHandle);
                }
                if (this.messageDisplayStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.messageDisplayStatus);
                }
                if (this.datetime != null) {
                    // The nested message's size includes its own tag and length prefix at this
                    // level, not only the Time's bytes.
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.datetime);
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
                    if (tag == 10) {
                        this.chatMessageHandle = input.readString();
                    } else if (tag == 16) {
                        this.messageDisplayStatus = input.readInt32();
                    } else if (tag == 26) {
                        // Repeated occurrences of field 3 merge into one Time, with later values
                        // winning field by field.
                        if (this.datetime == null) {
                            this.datetime = new Time();
                        }
                        input.readMessage(this.datetime);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MessageDisplayedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDisplayedEvent(), data);
            }

            public static MessageDisplayedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new MessageDisplayedEvent().mergeFrom(input);
            }
        }

        /**
         * One int32 at field 1.
         */
        public static final class NewChatEvent extends MessageNano {
            private static volatile NewChatEvent[] _emptyArray;
            /**
             * Zero is omitted on write and is the value left when field 1 is absent.
             */
            public int chatType;

            public static NewChatEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewChatEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NewChatEvent() {
                clear();
            }

            public NewChatEvent clear() {
                this.chatType = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Example: chatType = 2 writes the tag byte 8 then the byte 2; chatType = 0 writes
                // nothing.
                if (this.chatType != 0) {
                    output.writeInt32(1, this.chatType);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.chatType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.chatType);
                }
                return size;
            }

            @Override
            public NewChatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Last occurrence of field 1 wins.
                    if (tag == 8) {
                        this.chatType = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NewChatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewChatEvent(), data);
            }

            public static NewChatEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new NewChatEvent().mergeFrom(input);
            }
        }

        /**
         * Seven fields: strings at 1, 2, 3 and 6, a nested Time at 4, an int32 at 5 and a repeated
         * int32 at 7.
         */
        public static final class NewMessageEvent extends MessageNano {
            private static volatile NewMessageEvent[] _emptyArray;
            public String chatMessageHandle;
            public Time datetime;
            /**
             * clear() leaves it as the shared empty array rather than null; parsing replaces it
             * with a newly allocated array and never grows it in place.
             */
            public int[] dispositionNotifications;
            /**
             * from, to, chatMessageHandle and messageContent must all be non-null for writeTo and
             * computeSerializedSize, which call equals on each.
             */
            public String from;
            public String messageContent;
            public int mimeType;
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

            public NewMessageEvent clear() {
                this.chatMessageHandle = "";
                this.from = "";
                this.to = "";
                this.datetime = null;
                this.mimeType = 0;
                this.messageContent = "";
                // A shared library constant, so clearing allocates nothing; its zero length means
                // no element can be stored into it.
                this.dispositionNotifications = WireFormatNano.EMPTY_INT_ARRAY;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.chatMessageHandle.equals("")) {
                    output.writeString(1, this.chatMessageHandle);
                }
                if (!this.from.equals("")) {
                    output.writeString(2, this.from);
                }
                if (!this.to.equals("")) {
                    output.writeString(3, this.to);
                }
                if (this.datetime != null) {
                    output.writeMessage(4, this.datetime);
                }
                // Zero is omitted, as with every int32 here.
                if (this.mimeType != 0) {
                    output.writeInt32(5, this.mimeType);
                }
                if (!this.messageContent.equals("")) {
                    output.writeString(6, this.messageContent);
                }
                // Each element gets its own tag 56 (unpacked form), and zero elements are written
                // too. Example: [1, 2] writes 56, 1, 56, 2, four bytes; an empty array writes
                // nothing.
                if (this.dispositionNotifications != null && this.dispositionNotifications.length > 0) {
                    for (int i = 0; i < this.dispositionNotifications.length; i++) {
                        int element = this.dispositionNotifications[i];
                        output.writeInt32(7, element);
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.chatMessageHandle);
                }
                if (!this.from.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.from);
                }
                if (!this.to.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.to);
                }
                if (this.datetime != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.datetime);
                }
                if (this.mimeType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.mimeType);
                }
                if (!this.messageContent.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.messageContent);
                }
                // Unlike the scalar fields, an element equal to 0 is still counted, because
                // writeTo writes every element.
                if (this.dispositionNotifications != null && this.dispositionNotifications.length > 0) {
                    for (int i = 0; i < this.dispositionNotifications.length; i++) {
                        int element = this.dispositionNotifications[i];
                        // Per element: one tag byte plus the varint, so a value of 300 adds 1 + 2
                        // = 3 bytes.
                        size += CodedOutputByteBufferNano.computeInt32Size(7, element);
                    }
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
                    // Tags 10, 18 and 26 are the strings at fields 1 to 3; 34 is the Time at field
                    // 4; 40 the int32 at field 5; 50 the string at field 6; 56 the varint at field
                    // 7.
                    if (tag == 10) {
                        this.chatMessageHandle = input.readString();
                    } else if (tag == 18) {
                        this.from = input.readString();
                    } else if (tag == 26) {
                        this.to = input.readString();
                    } else if (tag == 34) {
                        // Repeated occurrences of field 4 merge into one Time rather than
                        // replacing it.
                        if (this.datetime == null) {
                            this.datetime = new Time();
                        }
                        input.readMessage(this.datetime);
                    } else if (tag == 40) {
                        this.mimeType = input.readInt32();
                    } else if (tag == 50) {
                        this.messageContent = input.readString();
                    } else if (tag == 56) {
                        // Counts how many consecutive tag-56 entries there are, including the one
                        // whose tag was just read, then rewinds so the values can be read below.
                        // The result is at least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 56);
                        // Values already present, from an earlier run of field 7 or set by the
                        // caller, are kept in front and the new run is appended.
                        int i = this.dispositionNotifications == null ? 0 : this.dispositionNotifications.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.dispositionNotifications, 0, newArray, 0, i);
                        }
                        // Each pass reads a value and then consumes the next tag, already known to
                        // be 56. The loop stops one short, so the tag after the last value is left
                        // for the outer loop. Example: 1 existing value and a run of 3 gives
                        // length 4; passes fill slots 1 and 2, then slot 3 is filled below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt32();
                            input.readTag();
                        }
                        // Here i always equals newArray.length - 1, because arrayLength is at
                        // least 1.
                        newArray[i] = input.readInt32();
                        this.dispositionNotifications = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NewMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewMessageEvent(), data);
            }

            public static NewMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new NewMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Field numbering differs from the other events: notification is field 1 and
         * chatMessageHandle is field 2.
         */
        public static final class NotifyMessageDeliveredSuccessEvent extends MessageNano {
            private static volatile NotifyMessageDeliveredSuccessEvent[] _emptyArray;
            public String chatMessageHandle;
            /**
             * Must be non-null when writing or sizing, like chatMessageHandle.
             */
            public String notification;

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

            public NotifyMessageDeliveredSuccessEvent clear() {
                this.notification = "";
                this.chatMessageHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written in field order: notification first, then the handle.
                if (!this.notification.equals("")) {
                    output.writeString(1, this.notification);
                }
                if (!this.chatMessageHandle.equals("")) {
                    output.writeString(2, this.chatMessageHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.notification.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.notification);
                }
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.chatMessageHandle);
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
                    if (tag == 10) {
                        // Tag 10 fills notification (field 1) and tag 18 fills chatMessageHandle
                        // (field 2); assigning the wrong field here would silently swap the two
                        // strings.
                        this.notification = input.readString();
                    } else if (tag == 18) {
                        this.chatMessageHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NotifyMessageDeliveredSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDeliveredSuccessEvent(), data);
            }

            public static NotifyMessageDeliveredSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new NotifyMessageDeliveredSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Same field numbers and types as NotifyMessageDeliveredSuccessEvent, so each one's bytes
         * parse as the other.
         */
        public static final class NotifyMessageDisplayedSuccessEvent extends MessageNano {
            private static volatile NotifyMessageDisplayedSuccessEvent[] _emptyArray;
            public String chatMessageHandle;
            public String notification;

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

            public NotifyMessageDisplayedSuccessEvent clear() {
                this.notification = "";
                // Both strings reset to "", which keeps the equals checks in the write path valid.
                this.chatMessageHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Empty strings are omitted, so an instance with both strings empty serializes to
                // zero bytes.
                if (!this.notification.equals("")) {
                    output.writeString(1, this.notification);
                }
                if (!this.chatMessageHandle.equals("")) {
                    output.writeString(2, this.chatMessageHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.notification.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.notification);
                }
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.chatMessageHandle);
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
                    if (tag == 10) {
                        // Last occurrence of each field wins.
                        this.notification = input.readString();
                    } else if (tag == 18) {
                        this.chatMessageHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NotifyMessageDisplayedSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDisplayedSuccessEvent(), data);
            }

            public static NotifyMessageDisplayedSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new NotifyMessageDisplayedSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * One string at field 1, the same layout as SendMessageSuccessEvent, so the bytes alone do
         * not show which of the two was sent.
         */
        public static final class SendMessageFailureEvent extends MessageNano {
            private static volatile SendMessageFailureEvent[] _emptyArray;
            /**
             * Must be non-null when writing or sizing.
             */
            public String chatMessageHandle;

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

            public SendMessageFailureEvent clear() {
                this.chatMessageHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.chatMessageHandle.equals("")) {
                    // Example: a 10-character ASCII handle costs 1 tag + 1 length + 10 = 12 bytes.
                    output.writeString(1, this.chatMessageHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.chatMessageHandle);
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
                    if (tag == 10) {
                        // Last occurrence of field 1 wins.
                        this.chatMessageHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SendMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageFailureEvent(), data);
            }

            public static SendMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new SendMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * One string at field 1; wire-identical to SendMessageFailureEvent.
         */
        public static final class SendMessageSuccessEvent extends MessageNano {
            private static volatile SendMessageSuccessEvent[] _emptyArray;
            /**
             * Must be non-null when writing or sizing; clear() sets it to "".
             */
            public String chatMessageHandle;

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

            public SendMessageSuccessEvent clear() {
                this.chatMessageHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.chatMessageHandle.equals("")) {
                    // Omitted when empty, so a cleared instance serializes to zero bytes.
                    output.writeString(1, this.chatMessageHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.chatMessageHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.chatMessageHandle);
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
                    if (tag == 10) {
                        // Tag 10 is field 1, length-delimited; a later occurrence overwrites an
                        // earlier one.
                        this.chatMessageHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SendMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageSuccessEvent(), data);
            }

            public static SendMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new SendMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * One int32 at field 1, encoded the same way as field 1 of IsComposingMessageEvent.
         */
        public static final class SetIsComposingMessageSuccessEvent extends MessageNano {
            private static volatile SetIsComposingMessageSuccessEvent[] _emptyArray;
            /**
             * Zero is omitted on write and is the value after parsing when field 1 is absent.
             */
            public int state;

            public static SetIsComposingMessageSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetIsComposingMessageSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetIsComposingMessageSuccessEvent() {
                clear();
            }

            public SetIsComposingMessageSuccessEvent clear() {
                this.state = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Example: state = 1 writes tag 8 then 1; a negative state costs 11 bytes because
                // int32 varints are sign-extended.
                if (this.state != 0) {
                    output.writeInt32(1, this.state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.state != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
                }
                return size;
            }

            @Override
            public SetIsComposingMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Last occurrence of field 1 wins.
                        this.state = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SetIsComposingMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsComposingMessageSuccessEvent(), data);
            }

            public static SetIsComposingMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads from the current position until end of input or an end-group tag.
                return new SetIsComposingMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Same double-checked lazy init as the nested classes, guarded by the same shared lock.
         */
        public static ChatEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChatEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ChatEvents() {
            clear();
        }

        /**
         * With no fields, resetting only invalidates the cached size.
         */
        public ChatEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes nothing beyond the base, so the serialized form is always empty.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Always 0, matching the empty output of writeTo.
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public ChatEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Every field is skipped as unknown, so any well-formed bytes parse into an empty
                // ChatEvents and their contents are discarded.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static ChatEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Valid input of any content yields an empty instance; only malformed bytes throw.
            return MessageNano.mergeFrom(new ChatEvents(), data);
        }

        public static ChatEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads from the current position until end of input or an end-group tag.
            return new ChatEvents().mergeFrom(input);
        }
    }

    /**
     * Nine int32 fields numbered 1 to 9, all varint-encoded, used as a nested message by several
     * events.
     */
    final class Time extends MessageNano {
        /**
         * Volatile for the same double-checked lazy init as the event classes.
         */
        private static volatile Time[] _emptyArray;
        public int tmHour;
        public int tmIsdst;
        public int tmMday;
        public int tmMin;
        public int tmMon;
        public int tmSec;
        public int tmWday;
        public int tmYday;
        public int tmYear;

        public static Time[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Time[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Time() {
            clear();
        }

        /**
         * All nine fields reset to 0, which is also the value left for any field absent from
         * parsed input.
         */
        public Time clear() {
            this.tmSec = 0;
            this.tmMin = 0;
            this.tmHour = 0;
            this.tmMday = 0;
            this.tmMon = 0;
            this.tmYear = 0;
            this.tmWday = 0;
            this.tmYday = 0;
            this.tmIsdst = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero fields are omitted. An all-zero Time therefore serializes to no bytes, but when
            // embedded it still costs a tag and a zero length byte, 2 bytes in all.
            if (this.tmSec != 0) {
                output.writeInt32(1, this.tmSec);
            }
            if (this.tmMin != 0) {
                output.writeInt32(2, this.tmMin);
            }
            if (this.tmHour != 0) {
                output.writeInt32(3, this.tmHour);
            }
            if (this.tmMday != 0) {
                output.writeInt32(4, this.tmMday);
            }
            if (this.tmMon != 0) {
                output.writeInt32(5, this.tmMon);
            }
            if (this.tmYear != 0) {
                output.writeInt32(6, this.tmYear);
            }
            if (this.tmWday != 0) {
                output.writeInt32(7, this.tmWday);
            }
            if (this.tmYday != 0) {
                output.writeInt32(8, this.tmYday);
            }
            if (this.tmIsdst != 0) {
                output.writeInt32(9, this.tmIsdst);
            }
            // Written in field-number order 1 to 9, the same order the size method counts them.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo guard for guard, because the enclosing message's length prefix
            // comes from this value.
            int size = super.computeSerializedSize();
            if (this.tmSec != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.tmSec);
            }
            if (this.tmMin != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.tmMin);
            }
            if (this.tmHour != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.tmHour);
            }
            if (this.tmMday != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.tmMday);
            }
            if (this.tmMon != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.tmMon);
            }
            if (this.tmYear != 0) {
                // Example: tmYear = 100 fits one varint byte (2 bytes with its tag), while 2000
                // needs two (3 bytes).
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.tmYear);
            }
            if (this.tmWday != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.tmWday);
            }
            if (this.tmYday != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.tmYday);
            }
            if (this.tmIsdst != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.tmIsdst);
            }
            return size;
        }

        @Override
        public Time mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Each tag is its field number shifted left by 3 with varint type 0: 8 for field 1
                // up to 72 for field 9.
                if (tag == 8) {
                    this.tmSec = input.readInt32();
                } else if (tag == 16) {
                    this.tmMin = input.readInt32();
                } else if (tag == 24) {
                    this.tmHour = input.readInt32();
                } else if (tag == 32) {
                    this.tmMday = input.readInt32();
                } else if (tag == 40) {
                    this.tmMon = input.readInt32();
                } else if (tag == 48) {
                    this.tmYear = input.readInt32();
                } else if (tag == 56) {
                    this.tmWday = input.readInt32();
                } else if (tag == 64) {
                    this.tmYday = input.readInt32();
                } else if (tag == 72) {
                    this.tmIsdst = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static Time parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Malformed or truncated bytes surface as InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new Time(), data);
        }

        public static Time parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Used for a standalone Time; an embedded Time is instead filled through readMessage
            // by its parent's mergeFrom.
            return new Time().mergeFrom(input);
        }
    }

}
