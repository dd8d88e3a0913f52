// Stand-in for the SDK's Mwi protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines protobuf nano message classes for message-waiting indication data. It holds integer
 * codes for message types and subscription states, a per-type count record, and four event
 * messages nested in a MwiEvents holder that has no fields of its own. Each message keeps plain
 * public fields and resets them to zero, false, empty or the shared empty array in clear().
 * writeTo writes only fields that differ from those defaults, and computeSerializedSize counts the
 * same fields so the two agree. mergeFrom reads tags until end of input or an end-group tag,
 * storing known fields and skipping the rest, and parseFrom wraps it for byte arrays or streams.
 * IncomingMWIStatusEvent embeds MessageWaitingItem as its repeated field 2.
 */
public interface Mwi {

    /**
     * Codes carried in MessageWaitingItem.type; Voice is 0, the same value clear() sets, so a
     * voice item writes no type field on the wire and a reader recovers it only as the default.
     */
    int MessageType_Voice = 0;
    int MessageType_Fax = 1;
    int MessageType_Pager = 2;
    int MessageType_Multimedia = 3;
    int MessageType_Text = 4;
    int MessageType_None = 5;
    /**
     * Codes carried in MWISubscriptionStateChangedEvent.subscriptionState; none of them is 0, so a
     * freshly cleared event holds a state matching no constant here until one is parsed or
     * assigned.
     */
    int SubscriptionState_NotStarted = 1400;
    int SubscriptionState_Pending = 1410;
    int SubscriptionState_Active = 1420;
    int SubscriptionState_Terminated = 1430;

    /**
     * Counts for one message type; wire field numbers 1 to 5 follow the order type, new, old, new
     * urgent, old urgent, not the order the fields are declared in.
     */
    final class MessageWaitingItem extends MessageNano {
        /**
         * Shared zero-length array, created on first use; IncomingMWIStatusEvent.clear() uses it
         * as the default for items so an empty list needs no fresh allocation.
         */
        private static volatile MessageWaitingItem[] _emptyArray;
        public int newMessageCount;
        public int newUrgentMessageCount;
        public int oldMessageCount;
        public int oldUrgentMessageCount;
        public int type;

        public static MessageWaitingItem[] emptyArray() {
            // Double-checked locking: the volatile field lets the unlocked read see a fully
            // published array, and the second check under the shared lock stops two threads from
            // each creating one.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MessageWaitingItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MessageWaitingItem() {
            // Starting from clear() means a new item has every field at its default and serializes
            // to zero bytes.
            clear();
        }

        public MessageWaitingItem clear() {
            this.type = 0;
            this.newMessageCount = 0;
            this.oldMessageCount = 0;
            this.newUrgentMessageCount = 0;
            this.oldUrgentMessageCount = 0;
            // -1 marks the cached size as unknown, so the next getSerializedSize recomputes it
            // instead of reusing a size from before the reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero fields are skipped because a reader that never sees a field leaves it at 0; for
            // example, type Fax with 3 new messages writes only fields 1 and 2.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.newMessageCount != 0) {
                output.writeInt32(2, this.newMessageCount);
            }
            if (this.oldMessageCount != 0) {
                output.writeInt32(3, this.oldMessageCount);
            }
            if (this.newUrgentMessageCount != 0) {
                output.writeInt32(4, this.newUrgentMessageCount);
            }
            if (this.oldUrgentMessageCount != 0) {
                output.writeInt32(5, this.oldUrgentMessageCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo check for check: when this item is embedded in
            // IncomingMWIStatusEvent, the length prefix written before it comes from this size, so
            // any mismatch corrupts the surrounding message.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                // Each term is one tag byte plus the varint value; field 2 with value 3 costs 1 +
                // 1 = 2 bytes, while a negative int32 is sign-extended and takes 10 value bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.newMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.newMessageCount);
            }
            if (this.oldMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.oldMessageCount);
            }
            if (this.newUrgentMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.newUrgentMessageCount);
            }
            if (this.oldUrgentMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.oldUrgentMessageCount);
            }
            return size;
        }

        @Override
        public MessageWaitingItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Each tag is field number times 8 plus wire type, so 8, 16, 24, 32 and 40 are fields
            // 1 to 5 as varints.
            while (true) {
                int tag = input.readTag();
                // readTag yields 0 at the end of the buffer or of the current length limit, which
                // ends the message normally.
                if (tag == 0) {
                    return this;
                }
                // A field seen twice is overwritten, so the last occurrence wins.
                if (tag == 8) {
                    this.type = input.readInt32();
                } else if (tag == 16) {
                    this.newMessageCount = input.readInt32();
                } else if (tag == 24) {
                    this.oldMessageCount = input.readInt32();
                } else if (tag == 32) {
                    this.newUrgentMessageCount = input.readInt32();
                } else if (tag == 40) {
                    this.oldUrgentMessageCount = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Malformed bytes raise InvalidProtocolBufferNanoException; an empty array yields an item
         * with every field at its default.
         */
        public static MessageWaitingItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MessageWaitingItem(), data);
        }

        /**
         * Reads until the stream ends or hits its current limit, so a caller embedding the item
         * must push a limit first, as readMessage does.
         */
        public static MessageWaitingItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MessageWaitingItem().mergeFrom(input);
        }
    }

    /**
     * Declares no fields: it only groups the four event classes below, so an instance serializes
     * to nothing and skips every field it parses.
     */
    final class MwiEvents extends MessageNano {
        private static volatile MwiEvents[] _emptyArray;

        public static final class NewMWISubscriptionEvent extends MessageNano {
            private static volatile NewMWISubscriptionEvent[] _emptyArray;
            public int accountHandle;
            /**
             * Set to a non-null string by clear() and by parsing; writeTo and
             * computeSerializedSize call equals on it, so assigning null makes serialization throw
             * NullPointerException.
             */
            public String remoteAddress;

            public static NewMWISubscriptionEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewMWISubscriptionEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NewMWISubscriptionEvent() {
                clear();
            }

            public NewMWISubscriptionEvent clear() {
                this.accountHandle = 0;
                this.remoteAddress = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.accountHandle != 0) {
                    output.writeInt32(1, this.accountHandle);
                }
                // An address equal to the default set in clear() is omitted, so such an event
                // carries at most the account handle.
                if (!this.remoteAddress.equals("")) {
                    output.writeString(2, this.remoteAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
                }
                if (!this.remoteAddress.equals("")) {
                    // computeStringSize counts the tag, a length varint and the UTF-8 bytes; a
                    // 20-character ASCII address adds 1 + 1 + 20 = 22 bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteAddress);
                }
                return size;
            }

            @Override
            public NewMWISubscriptionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.accountHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.remoteAddress = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NewMWISubscriptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewMWISubscriptionEvent(), data);
            }

            public static NewMWISubscriptionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NewMWISubscriptionEvent().mergeFrom(input);
            }
        }

        public static final class MWISubscriptionStateChangedEvent extends MessageNano {
            private static volatile MWISubscriptionStateChangedEvent[] _emptyArray;
            /**
             * Any parsed int is stored as is; nothing checks it against the SubscriptionState_
             * constants.
             */
            public int subscriptionState;

            public static MWISubscriptionStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MWISubscriptionStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MWISubscriptionStateChangedEvent() {
                clear();
            }

            public MWISubscriptionStateChangedEvent clear() {
                this.subscriptionState = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.subscriptionState != 0) {
                    output.writeInt32(1, this.subscriptionState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.subscriptionState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionState);
                }
                return size;
            }

            @Override
            public MWISubscriptionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint; a repeated occurrence replaces the earlier
                        // state.
                        this.subscriptionState = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MWISubscriptionStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MWISubscriptionStateChangedEvent(), data);
            }

            public static MWISubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MWISubscriptionStateChangedEvent().mergeFrom(input);
            }
        }

        public static final class MWISubscriptionEndedEvent extends MessageNano {
            private static volatile MWISubscriptionEndedEvent[] _emptyArray;
            /**
             * Both are raw int32 values stored without range checks; a value of 0 is neither
             * written nor distinguishable from absence on the wire.
             */
            public int endReason;
            public int sipResponseCode;

            public static MWISubscriptionEndedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MWISubscriptionEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MWISubscriptionEndedEvent() {
                clear();
            }

            public MWISubscriptionEndedEvent clear() {
                this.endReason = 0;
                this.sipResponseCode = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.endReason != 0) {
                    output.writeInt32(1, this.endReason);
                }
                if (this.sipResponseCode != 0) {
                    output.writeInt32(2, this.sipResponseCode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.endReason);
                }
                if (this.sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.sipResponseCode);
                }
                return size;
            }

            @Override
            public MWISubscriptionEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Fields 1 and 2 arrive as tags 8 and 16; either may be absent, leaving
                        // that field at 0.
                        this.endReason = input.readInt32();
                    } else if (tag == 16) {
                        this.sipResponseCode = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MWISubscriptionEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MWISubscriptionEndedEvent(), data);
            }

            public static MWISubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MWISubscriptionEndedEvent().mergeFrom(input);
            }
        }

        public static final class IncomingMWIStatusEvent extends MessageNano {
            private static volatile IncomingMWIStatusEvent[] _emptyArray;
            public boolean hasMessages;
            /**
             * Defaults to the shared empty array rather than null; writeTo and
             * computeSerializedSize still tolerate null and skip null elements.
             */
            public MessageWaitingItem[] items;

            public static IncomingMWIStatusEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IncomingMWIStatusEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public IncomingMWIStatusEvent() {
                clear();
            }

            public IncomingMWIStatusEvent clear() {
                this.hasMessages = false;
                // Sharing the static empty array is harmless because a zero-length array has no
                // slots to modify; mergeFrom replaces it instead of writing into it.
                this.items = MessageWaitingItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.hasMessages) {
                    // A false flag is omitted since a reader defaults it to false.
                    output.writeBool(1, this.hasMessages);
                }
                // Each non-null element becomes its own field-2 entry and null slots are dropped,
                // so a reader may see fewer items than this array's length.
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        MessageWaitingItem element = this.items[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.hasMessages) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.hasMessages);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        MessageWaitingItem element = this.items[i];
                        if (element != null) {
                            // computeMessageSize adds the tag, the length prefix and the item's
                            // size from getSerializedSize, which caches that size on the item for
                            // the length prefix writeTo later emits.
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public IncomingMWIStatusEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.hasMessages = input.readBool();
                    } else if (tag == 18) {
                        // Counts this entry plus the field-2 tags that immediately follow it, then
                        // rewinds, so the array is sized once; with 2 items already held and 3
                        // consecutive entries, the new array has 5 slots.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.items == null ? 0 : this.items.length;
                        MessageWaitingItem[] newArray = new MessageWaitingItem[i + arrayLength];
                        // Earlier items are kept, so a second merge or a later non-adjacent run of
                        // field 2 appends rather than replaces.
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // Every entry but the last is followed by its own field-2 tag, which
                        // readTag consumes so the next readMessage starts at a length prefix; the
                        // final entry is read after the loop without consuming the following tag,
                        // which belongs to the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MessageWaitingItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new MessageWaitingItem();
                        input.readMessage(newArray[i]);
                        // Assigned only after every entry parses; if readMessage throws part-way,
                        // items still holds the previous array.
                        this.items = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parsing starts from clear(), so items begins as the shared empty array and the first
             * run of entries copies nothing.
             */
            public static IncomingMWIStatusEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IncomingMWIStatusEvent(), data);
            }

            public static IncomingMWIStatusEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new IncomingMWIStatusEvent().mergeFrom(input);
            }
        }

        public static MwiEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MwiEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MwiEvents() {
            clear();
        }

        public MwiEvents clear() {
            // With no fields to reset, only the cached size is invalidated.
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
            // Without any fields this is just the base size, which counts nothing of its own.
            return size;
        }

        @Override
        public MwiEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Every tag is unknown here, so each field is skipped and only end of input or an
                // end-group tag stops the loop.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Accepts any well-formed bytes and discards their content, returning an empty holder.
         */
        public static MwiEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MwiEvents(), data);
        }

        public static MwiEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MwiEvents().mergeFrom(input);
        }
    }

}
