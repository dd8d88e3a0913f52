// Stand-in for the SDK's Remotesync protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines the protocol-buffer messages of a remote sync channel: RemoteSyncItem (with a nested
 * RemoteSyncReaction list and an optional RemoteSyncCallHistory), RemoteSyncItemUpdate deltas,
 * RemoteSyncConversationThreadItem summaries that embed items, ClientDeviceInfo,
 * RemoteSyncSettings, and RemoteSyncEvents, a field-less holder of event messages. Int constants
 * name values for connection states and item types, but fields store plain ints and no code here
 * checks them against the constants. Every message runs the same cycle: the constructor calls
 * clear(), computeSerializedSize and writeTo visit fields in field-number order and skip defaults,
 * and mergeFrom dispatches on the wire tag. mergeFrom overwrites scalars, merges into nested
 * messages and appends to repeated fields. Nested messages are written with lengths taken from
 * their cached sizes, so nothing may change between sizing and writing.
 */
public interface Remotesync {

    /**
     * Connection state values 0 to 3. Value 0 equals the default of every int field, so any int32
     * field holding it is left off the wire by the writeTo methods here.
     */
    int ConnectionState_Disconnected = 0;
    int ConnectionState_Connecting = 1;
    int ConnectionState_Connected = 2;
    int ConnectionState_Failed = 3;
    /**
     * Item type values 0 to 3. RemoteSyncItem.itemType and the itemTypes arrays are plain ints, so
     * a parsed value outside this set is kept as it is.
     */
    int ItemType_Im = 0;
    int ItemType_ChatInfo = 1;
    int ItemType_Sms = 2;
    int ItemType_CallHistory = 3;

    /**
     * Twenty-three fields, numbered 1 to 23 in the order clear() and writeTo list them, not in the
     * alphabetical order of the declarations below. From field 16 on the tag no longer fits in one
     * varint byte: 16 << 3 = 128, so itemRead and every later field spend two bytes on the tag.
     */
    final class RemoteSyncItem extends MessageNano {
        private static volatile RemoteSyncItem[] _emptyArray;
        public String account;
        /**
         * Null means absent: writeTo skips it, and mergeFrom creates an instance the first time
         * field 22 appears.
         */
        public RemoteSyncCallHistory callHistory;
        public String clientID;
        public long clientTimestamp;
        public String content;
        public String contentType;
        public String conversationID;
        public long deliveryTimestamp;
        public String from;
        public boolean itemDeleted;
        public boolean itemEdited;
        public boolean itemRead;
        public int itemType;
        public boolean itemUserDeleted;
        /**
         * Repeated field 23 (tag 186). It is never null after clear(), and its elements are
         * RemoteSyncReaction messages written one per entry.
         */
        public RemoteSyncItem.RemoteSyncReaction[] reactions;
        public long readTimestamp;
        public long revision;
        public long serverID;
        public int source;
        public String stableID;
        public int state;
        public String to;
        public String uniqueID;

        /**
         * Four fields: serverID int64 (tag 8), address string (tag 18), value string (tag 26) and
         * createdTime int64 (tag 32). MessageReactionsEvent uses the same numbers and types, so
         * bytes from either type parse into the other with the same values.
         */
        public static final class RemoteSyncReaction extends MessageNano {
            private static volatile RemoteSyncReaction[] _emptyArray;
            public String address;
            public long createdTime;
            public long serverID;
            public String value;

            /**
             * Lazily created shared empty array, also handed out as the default of
             * RemoteSyncItem.reactions and FetchMessagesReactionsCompleteEvent.items.
             */
            public static RemoteSyncReaction[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoteSyncReaction[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts from clear(), so address and value are "" rather than null before any caller
             * sets them.
             */
            public RemoteSyncReaction() {
                clear();
            }

            /**
             * Resets both strings to "" so the equals checks in writeTo and computeSerializedSize
             * never see null, and marks the cached size stale.
             */
            public RemoteSyncReaction clear() {
                this.serverID = 0L;
                this.address = "";
                this.value = "";
                this.createdTime = 0L;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes only fields that differ from their defaults, in field-number order. A
             * reaction with every field at its default serializes to zero bytes, and an enclosing
             * message still writes its tag and a zero length.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // int64 values are plain varints: a positive id takes up to 9 bytes plus its tag,
                // and any negative value takes 10.
                if (this.serverID != 0L) {
                    output.writeInt64(1, this.serverID);
                }
                if (!this.address.equals("")) {
                    output.writeString(2, this.address);
                }
                if (!this.value.equals("")) {
                    output.writeString(3, this.value);
                }
                if (this.createdTime != 0L) {
                    output.writeInt64(4, this.createdTime);
                }
                super.writeTo(output);
            }

            /**
             * Must mirror writeTo field by field. Example: serverID 300 and value "ok" cost 1 tag
             * + 2 varint bytes, plus 1 tag + 1 length + 2 bytes, 7 in all.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.serverID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.serverID);
                }
                if (!this.address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.address);
                }
                if (!this.value.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.value);
                }
                if (this.createdTime != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(4, this.createdTime);
                }
                return size;
            }

            /**
             * Overwrites each field it reads, so for a tag that appears twice the last value wins.
             * Unknown tags are skipped without being stored.
             */
            @Override
            public RemoteSyncReaction mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.serverID = input.readInt64();
                    } else if (tag == 18) {
                        this.address = input.readString();
                    } else if (tag == 26) {
                        this.value = input.readString();
                    } else if (tag == 32) {
                        this.createdTime = input.readInt64();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer into a new reaction. Bad or truncated bytes raise
             * InvalidProtocolBufferNanoException.
             */
            public static RemoteSyncReaction parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoteSyncReaction(), data);
            }

            /**
             * Reads from the caller's stream up to its end or its current limit.
             */
            public static RemoteSyncReaction parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RemoteSyncReaction().mergeFrom(input);
            }
        }

        /**
         * Shared empty item array, used as the default items value by SyncItemsCompleteEvent,
         * FetchRangeCompleteEvent and NotificationUpdateEvent.
         */
        public static RemoteSyncItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RemoteSyncItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear(), so every string is "" and reactions is an empty array, never null.
         */
        public RemoteSyncItem() {
            clear();
        }

        /**
         * Resets all 23 fields to their defaults and marks the cached size stale. An instance
         * reused after clear() writes and sizes like a fresh one.
         */
        public RemoteSyncItem clear() {
            this.serverID = 0L;
            this.clientID = "";
            this.uniqueID = "";
            this.account = "";
            this.conversationID = "";
            this.itemType = 0;
            this.source = 0;
            this.state = 0;
            this.from = "";
            this.to = "";
            this.content = "";
            this.contentType = "";
            this.clientTimestamp = 0L;
            this.deliveryTimestamp = 0L;
            this.readTimestamp = 0L;
            this.itemRead = false;
            this.itemDeleted = false;
            this.itemUserDeleted = false;
            this.itemEdited = false;
            this.stableID = "";
            this.revision = 0L;
            // Drops the reference rather than clearing the old nested message, so anyone still
            // holding the previous RemoteSyncCallHistory keeps its values.
            this.callHistory = null;
            // Shared empty reactions array: mergeFrom replaces it with a new array instead of
            // writing into it.
            this.reactions = RemoteSyncItem.RemoteSyncReaction.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in number order 1 to 23. Each check here must match the one in
         * computeSerializedSize, or the length prefix of an enclosing message would not match the
         * bytes written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serverID != 0L) {
                output.writeInt64(1, this.serverID);
            }
            // Every string field must be non-null when writing, because equals on null throws
            // NullPointerException. An empty string and an absent field read back the same.
            if (!this.clientID.equals("")) {
                output.writeString(2, this.clientID);
            }
            if (!this.uniqueID.equals("")) {
                output.writeString(3, this.uniqueID);
            }
            if (!this.account.equals("")) {
                output.writeString(4, this.account);
            }
            if (!this.conversationID.equals("")) {
                output.writeString(5, this.conversationID);
            }
            // An itemType of 0, the value of ItemType_Im, is the default and is not written. The
            // reader restores it as 0.
            if (this.itemType != 0) {
                output.writeInt32(6, this.itemType);
            }
            if (this.source != 0) {
                output.writeInt32(7, this.source);
            }
            if (this.state != 0) {
                output.writeInt32(8, this.state);
            }
            if (!this.from.equals("")) {
                output.writeString(9, this.from);
            }
            if (!this.to.equals("")) {
                output.writeString(10, this.to);
            }
            if (!this.content.equals("")) {
                output.writeString(11, this.content);
            }
            if (!this.contentType.equals("")) {
                output.writeString(12, this.contentType);
            }
            // The three timestamps are int64 varints. A value of 0 is skipped, so a 0 timestamp
            // and a missing one cannot be told apart after parsing.
            if (this.clientTimestamp != 0L) {
                output.writeInt64(13, this.clientTimestamp);
            }
            if (this.deliveryTimestamp != 0L) {
                output.writeInt64(14, this.deliveryTimestamp);
            }
            if (this.readTimestamp != 0L) {
                output.writeInt64(15, this.readTimestamp);
            }
            // Boolean flags are written only when true. Field 16 is the first with a two-byte tag,
            // so each true flag from here on costs 3 bytes.
            if (this.itemRead) {
                output.writeBool(16, this.itemRead);
            }
            if (this.itemDeleted) {
                output.writeBool(17, this.itemDeleted);
            }
            if (this.itemUserDeleted) {
                output.writeBool(18, this.itemUserDeleted);
            }
            if (this.itemEdited) {
                output.writeBool(19, this.itemEdited);
            }
            if (!this.stableID.equals("")) {
                output.writeString(20, this.stableID);
            }
            if (this.revision != 0L) {
                output.writeInt64(21, this.revision);
            }
            // Written as a length-delimited nested message, whose length comes from callHistory's
            // cached size.
            if (this.callHistory != null) {
                output.writeMessage(22, this.callHistory);
            }
            // Each non-null reaction becomes its own field-23 entry. Null slots are skipped, so a
            // reader sees only the non-null ones, in order.
            if (this.reactions != null && this.reactions.length > 0) {
                for (int i = 0; i < this.reactions.length; i++) {
                    RemoteSyncItem.RemoteSyncReaction element = this.reactions[i];
                    if (element != null) {
                        output.writeMessage(23, element);
                    }
                }
            }
            // The base class adds nothing after the fields.
            super.writeTo(output);
        }

        /**
         * Sums the same fields writeTo emits. Example: serverID 5 and itemRead true give 1 tag + 1
         * byte for the int64 and 2 tag bytes + 1 for the bool, 5 bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.serverID != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.serverID);
            }
            if (!this.clientID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.clientID);
            }
            if (!this.uniqueID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.uniqueID);
            }
            if (!this.account.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.account);
            }
            if (!this.conversationID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.conversationID);
            }
            if (this.itemType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.itemType);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.source);
            }
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.state);
            }
            if (!this.from.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.from);
            }
            if (!this.to.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.to);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.content);
            }
            if (!this.contentType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.contentType);
            }
            if (this.clientTimestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.clientTimestamp);
            }
            if (this.deliveryTimestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(14, this.deliveryTimestamp);
            }
            if (this.readTimestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(15, this.readTimestamp);
            }
            if (this.itemRead) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.itemRead);
            }
            if (this.itemDeleted) {
                size += CodedOutputByteBufferNano.computeBoolSize(17, this.itemDeleted);
            }
            if (this.itemUserDeleted) {
                size += CodedOutputByteBufferNano.computeBoolSize(18, this.itemUserDeleted);
            }
            if (this.itemEdited) {
                size += CodedOutputByteBufferNano.computeBoolSize(19, this.itemEdited);
            }
            if (!this.stableID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(20, this.stableID);
            }
            if (this.revision != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(21, this.revision);
            }
            // computeMessageSize adds the tag, the length varint and the nested size. The nested
            // size it computes is cached for the write that follows.
            if (this.callHistory != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, this.callHistory);
            }
            if (this.reactions != null && this.reactions.length > 0) {
                for (int i = 0; i < this.reactions.length; i++) {
                    RemoteSyncItem.RemoteSyncReaction element = this.reactions[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(23, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads tags until the message ends. Scalar fields take the last value seen, callHistory
         * is merged into in place, and reactions grow by appending.
         */
        @Override
        public RemoteSyncItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag of 0 means the input or the current limit is used up, which is the normal
                // end.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.serverID = input.readInt64();
                } else if (tag == 18) {
                    this.clientID = input.readString();
                } else if (tag == 26) {
                    this.uniqueID = input.readString();
                } else if (tag == 34) {
                    this.account = input.readString();
                } else if (tag == 42) {
                    this.conversationID = input.readString();
                } else if (tag == 48) {
                    this.itemType = input.readInt32();
                } else if (tag == 56) {
                    this.source = input.readInt32();
                } else if (tag == 64) {
                    this.state = input.readInt32();
                } else if (tag == 74) {
                    this.from = input.readString();
                } else if (tag == 82) {
                    this.to = input.readString();
                } else if (tag == 90) {
                    this.content = input.readString();
                } else if (tag == 98) {
                    this.contentType = input.readString();
                } else if (tag == 104) {
                    this.clientTimestamp = input.readInt64();
                } else if (tag == 112) {
                    this.deliveryTimestamp = input.readInt64();
                } else if (tag == 120) {
                    this.readTimestamp = input.readInt64();
                } else if (tag == 128) {
                    this.itemRead = input.readBool();
                } else if (tag == 136) {
                    this.itemDeleted = input.readBool();
                } else if (tag == 144) {
                    this.itemUserDeleted = input.readBool();
                } else if (tag == 152) {
                    this.itemEdited = input.readBool();
                } else if (tag == 162) {
                    this.stableID = input.readString();
                } else if (tag == 168) {
                    this.revision = input.readInt64();
                } else if (tag == 178) {
                    if (this.callHistory == null) {
                        this.callHistory = new RemoteSyncCallHistory();
                    }
                    input.readMessage(this.callHistory);
                } else if (tag == 186) {
                    // Counts the run of consecutive tag-186 entries, starting with the one just
                    // read, and rewinds to just after its tag; 186 = 23 << 3 | 2.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 186);
                    // Existing reactions are kept and new ones are appended after them. Example: 1
                    // held and a run of 2 gives a 3-slot array, with slot 0 copied and slots 1 and
                    // 2 read.
                    int i = this.reactions == null ? 0 : this.reactions.length;
                    RemoteSyncItem.RemoteSyncReaction[] newArray = new RemoteSyncItem.RemoteSyncReaction[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.reactions, 0, newArray, 0, i);
                    }
                    // Each read except the last is followed by readTag, which consumes the next
                    // entry's tag, already known to be 186.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new RemoteSyncItem.RemoteSyncReaction();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last entry gets no readTag, leaving the next tag for the loop head.
                    newArray[i] = new RemoteSyncItem.RemoteSyncReaction();
                    input.readMessage(newArray[i]);
                    this.reactions = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a new item from a full buffer. Errors in the bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static RemoteSyncItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RemoteSyncItem(), data);
        }

        /**
         * Merges from the caller's stream; the stream's position and limit are the caller's to
         * manage.
         */
        public static RemoteSyncItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RemoteSyncItem().mergeFrom(input);
        }
    }

    /**
     * Eight fields: callDuration and statusCode as int32 (tags 8 and 16), then six strings as
     * fields 3 to 8 (tags 26 to 66 in steps of 8).
     */
    final class RemoteSyncCallHistory extends MessageNano {
        private static volatile RemoteSyncCallHistory[] _emptyArray;
        public String associatedNumber;
        public String associatedUri;
        public int callDuration;
        public String primaryDeviceHash;
        public String primaryDeviceName;
        public String primaryDevicePlatform;
        public String remoteName;
        public int statusCode;

        public static RemoteSyncCallHistory[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RemoteSyncCallHistory[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the six strings start as "" and the equals checks in writeTo never meet
         * null.
         */
        public RemoteSyncCallHistory() {
            clear();
        }

        /**
         * Sets both ints to 0 and all six strings to "", and marks the cached size stale.
         */
        public RemoteSyncCallHistory clear() {
            this.callDuration = 0;
            this.statusCode = 0;
            this.remoteName = "";
            this.associatedUri = "";
            this.associatedNumber = "";
            this.primaryDeviceHash = "";
            this.primaryDeviceName = "";
            this.primaryDevicePlatform = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Same skip-the-default rule as the other messages. A negative callDuration or statusCode
         * is still written, as a ten-byte varint.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.callDuration != 0) {
                output.writeInt32(1, this.callDuration);
            }
            if (this.statusCode != 0) {
                output.writeInt32(2, this.statusCode);
            }
            if (!this.remoteName.equals("")) {
                output.writeString(3, this.remoteName);
            }
            if (!this.associatedUri.equals("")) {
                output.writeString(4, this.associatedUri);
            }
            if (!this.associatedNumber.equals("")) {
                output.writeString(5, this.associatedNumber);
            }
            if (!this.primaryDeviceHash.equals("")) {
                output.writeString(6, this.primaryDeviceHash);
            }
            if (!this.primaryDeviceName.equals("")) {
                output.writeString(7, this.primaryDeviceName);
            }
            if (!this.primaryDevicePlatform.equals("")) {
                output.writeString(8, this.primaryDevicePlatform);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo. Example: callDuration 60 and remoteName "xy" give 1+1 and 1+1+2, 6
         * bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.callDuration != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.callDuration);
            }
            if (this.statusCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.statusCode);
            }
            if (!this.remoteName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteName);
            }
            if (!this.associatedUri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.associatedUri);
            }
            if (!this.associatedNumber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.associatedNumber);
            }
            if (!this.primaryDeviceHash.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.primaryDeviceHash);
            }
            if (!this.primaryDeviceName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.primaryDeviceName);
            }
            if (!this.primaryDevicePlatform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.primaryDevicePlatform);
            }
            return size;
        }

        /**
         * Strings overwrite on each occurrence, so only the last value of each tag survives.
         * Unknown tags are skipped.
         */
        @Override
        public RemoteSyncCallHistory mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.callDuration = input.readInt32();
                } else if (tag == 16) {
                    this.statusCode = input.readInt32();
                } else if (tag == 26) {
                    // Tag 26 is field 3 length-delimited. Tags 34 to 66 step by 8 for fields 4 to
                    // 8 of the same wire type.
                    this.remoteName = input.readString();
                } else if (tag == 34) {
                    this.associatedUri = input.readString();
                } else if (tag == 42) {
                    this.associatedNumber = input.readString();
                } else if (tag == 50) {
                    this.primaryDeviceHash = input.readString();
                } else if (tag == 58) {
                    this.primaryDeviceName = input.readString();
                } else if (tag == 66) {
                    this.primaryDevicePlatform = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole buffer into a new call history, raising
         * InvalidProtocolBufferNanoException on bad bytes.
         */
        public static RemoteSyncCallHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RemoteSyncCallHistory(), data);
        }

        /**
         * Merges from the caller's stream, which RemoteSyncItem.mergeFrom reaches through
         * readMessage with a pushed length limit.
         */
        public static RemoteSyncCallHistory parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RemoteSyncCallHistory().mergeFrom(input);
        }
    }

    /**
     * Three string fields numbered 1 to 3 (tags 10, 18 and 26). A message with all three empty
     * serializes to zero bytes.
     */
    final class ClientDeviceInfo extends MessageNano {
        private static volatile ClientDeviceInfo[] _emptyArray;
        public String clientDeviceHash;
        public String clientDeviceName;
        public String clientDevicePlatform;

        public static ClientDeviceInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClientDeviceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ClientDeviceInfo() {
            clear();
        }

        /**
         * All three strings become "", never null, so writeTo and computeSerializedSize can call
         * equals on them.
         */
        public ClientDeviceInfo clear() {
            this.clientDeviceHash = "";
            this.clientDeviceName = "";
            this.clientDevicePlatform = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-empty string with its tag, a length varint and its UTF-8 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.clientDeviceHash.equals("")) {
                output.writeString(1, this.clientDeviceHash);
            }
            if (!this.clientDeviceName.equals("")) {
                output.writeString(2, this.clientDeviceName);
            }
            if (!this.clientDevicePlatform.equals("")) {
                output.writeString(3, this.clientDevicePlatform);
            }
            super.writeTo(output);
        }

        /**
         * Example: a clientDeviceName of 5 ASCII characters costs 1 tag + 1 length + 5 bytes, 7 in
         * all. The UTF-8 byte count, not the char count, sets the length.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.clientDeviceHash.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.clientDeviceHash);
            }
            if (!this.clientDeviceName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.clientDeviceName);
            }
            if (!this.clientDevicePlatform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clientDevicePlatform);
            }
            return size;
        }

        /**
         * Unknown tags are skipped and lost, so re-serializing a parsed message keeps only these
         * three fields.
         */
        @Override
        public ClientDeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.clientDeviceHash = input.readString();
                } else if (tag == 18) {
                    this.clientDeviceName = input.readString();
                } else if (tag == 26) {
                    this.clientDevicePlatform = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
         */
        public static ClientDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientDeviceInfo(), data);
        }

        /**
         * Merges from the caller's stream; RemoteSyncSettings.mergeFrom reaches it through
         * readMessage.
         */
        public static ClientDeviceInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ClientDeviceInfo().mergeFrom(input);
        }
    }

    /**
     * Eleven fields with their own numbering: itemRead is field 3 here but field 16 in
     * RemoteSyncItem, and stableID is 11 here but 20 there. Bytes of one of these message types
     * therefore do not parse as the other.
     */
    final class RemoteSyncItemUpdate extends MessageNano {
        private static volatile RemoteSyncItemUpdate[] _emptyArray;
        public int callDuration;
        public String clientID;
        public long deliveryTimestamp;
        public boolean itemDeleted;
        public boolean itemEdited;
        public boolean itemRead;
        public boolean itemUserDeleted;
        public long readTimestamp;
        public long serverID;
        public String stableID;
        public int state;

        public static RemoteSyncItemUpdate[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RemoteSyncItemUpdate[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear(), so clientID and stableID are "" rather than null.
         */
        public RemoteSyncItemUpdate() {
            clear();
        }

        /**
         * Returns every field to its default, leaving an update that writes no bytes at all.
         */
        public RemoteSyncItemUpdate clear() {
            this.serverID = 0L;
            this.clientID = "";
            this.itemRead = false;
            this.itemDeleted = false;
            this.state = 0;
            this.callDuration = 0;
            this.deliveryTimestamp = 0L;
            this.readTimestamp = 0L;
            this.itemEdited = false;
            this.itemUserDeleted = false;
            this.stableID = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Only non-default fields are written, so a false, 0 or "" in the delta is never sent and
         * a reader cannot tell it from an absent field.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serverID != 0L) {
                output.writeInt64(1, this.serverID);
            }
            if (!this.clientID.equals("")) {
                output.writeString(2, this.clientID);
            }
            if (this.itemRead) {
                output.writeBool(3, this.itemRead);
            }
            if (this.itemDeleted) {
                output.writeBool(4, this.itemDeleted);
            }
            if (this.state != 0) {
                output.writeInt32(5, this.state);
            }
            // callDuration is field 6 here, while RemoteSyncCallHistory keeps it as field 1. Only
            // a non-zero value is written.
            if (this.callDuration != 0) {
                output.writeInt32(6, this.callDuration);
            }
            if (this.deliveryTimestamp != 0L) {
                output.writeInt64(7, this.deliveryTimestamp);
            }
            if (this.readTimestamp != 0L) {
                output.writeInt64(8, this.readTimestamp);
            }
            if (this.itemEdited) {
                output.writeBool(9, this.itemEdited);
            }
            if (this.itemUserDeleted) {
                output.writeBool(10, this.itemUserDeleted);
            }
            if (!this.stableID.equals("")) {
                output.writeString(11, this.stableID);
            }
            super.writeTo(output);
        }

        /**
         * Must match writeTo condition by condition. Example: serverID 1 and itemDeleted true give
         * 1+1 and 1+1, 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.serverID != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.serverID);
            }
            if (!this.clientID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.clientID);
            }
            if (this.itemRead) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.itemRead);
            }
            if (this.itemDeleted) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.itemDeleted);
            }
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.state);
            }
            if (this.callDuration != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.callDuration);
            }
            if (this.deliveryTimestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.deliveryTimestamp);
            }
            if (this.readTimestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.readTimestamp);
            }
            if (this.itemEdited) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.itemEdited);
            }
            if (this.itemUserDeleted) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, this.itemUserDeleted);
            }
            if (!this.stableID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.stableID);
            }
            return size;
        }

        /**
         * Each tag overwrites its field. Tags 8 to 80 step by 8 for varint fields 1 to 10 except
         * 2, while tags 18 and 90 are the two length-delimited strings.
         */
        @Override
        public RemoteSyncItemUpdate mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.serverID = input.readInt64();
                } else if (tag == 18) {
                    this.clientID = input.readString();
                } else if (tag == 24) {
                    this.itemRead = input.readBool();
                } else if (tag == 32) {
                    this.itemDeleted = input.readBool();
                } else if (tag == 40) {
                    this.state = input.readInt32();
                } else if (tag == 48) {
                    this.callDuration = input.readInt32();
                } else if (tag == 56) {
                    this.deliveryTimestamp = input.readInt64();
                } else if (tag == 64) {
                    this.readTimestamp = input.readInt64();
                } else if (tag == 72) {
                    this.itemEdited = input.readBool();
                } else if (tag == 80) {
                    this.itemUserDeleted = input.readBool();
                } else if (tag == 90) {
                    this.stableID = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole buffer into a new delta, raising InvalidProtocolBufferNanoException on
         * bad bytes.
         */
        public static RemoteSyncItemUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RemoteSyncItemUpdate(), data);
        }

        /**
         * Merges from the caller's stream; UpdateItemCompleteEvent.mergeFrom reaches it through
         * readMessage.
         */
        public static RemoteSyncItemUpdate parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RemoteSyncItemUpdate().mergeFrom(input);
        }
    }

    /**
     * Nine fields: conversationID (1), latestMessage and latestChatInfo as nested RemoteSyncItem
     * (2 and 3), the flags hasLatestMessage and hasLatestChatInfo (4 and 5), unreadMessages and
     * totalMessages (6 and 7), clientTimestamp (8) and itemDeleted (9). The has-flags are stored
     * and written apart from the null state of the nested items, and no code here derives one from
     * the other.
     */
    final class RemoteSyncConversationThreadItem extends MessageNano {
        private static volatile RemoteSyncConversationThreadItem[] _emptyArray;
        public long clientTimestamp;
        public String conversationID;
        public boolean hasLatestChatInfo;
        public boolean hasLatestMessage;
        public boolean itemDeleted;
        public RemoteSyncItem latestChatInfo;
        public RemoteSyncItem latestMessage;
        public int totalMessages;
        public int unreadMessages;

        public static RemoteSyncConversationThreadItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RemoteSyncConversationThreadItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear(), so both nested items are null and conversationID is "".
         */
        public RemoteSyncConversationThreadItem() {
            clear();
        }

        /**
         * Nulls both nested items rather than clearing them, so references taken earlier keep
         * their contents.
         */
        public RemoteSyncConversationThreadItem clear() {
            this.conversationID = "";
            this.latestMessage = null;
            this.latestChatInfo = null;
            this.hasLatestMessage = false;
            this.hasLatestChatInfo = false;
            this.unreadMessages = 0;
            this.totalMessages = 0;
            this.clientTimestamp = 0L;
            this.itemDeleted = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Nested items go out only when non-null. An empty, non-null RemoteSyncItem is still
         * written, as tag 18 or 26 plus a zero length byte.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.conversationID.equals("")) {
                output.writeString(1, this.conversationID);
            }
            // The length prefix comes from the nested item's cached size, so the item must not
            // change between sizing and writing.
            if (this.latestMessage != null) {
                output.writeMessage(2, this.latestMessage);
            }
            if (this.latestChatInfo != null) {
                output.writeMessage(3, this.latestChatInfo);
            }
            if (this.hasLatestMessage) {
                output.writeBool(4, this.hasLatestMessage);
            }
            if (this.hasLatestChatInfo) {
                output.writeBool(5, this.hasLatestChatInfo);
            }
            if (this.unreadMessages != 0) {
                output.writeInt32(6, this.unreadMessages);
            }
            if (this.totalMessages != 0) {
                output.writeInt32(7, this.totalMessages);
            }
            if (this.clientTimestamp != 0L) {
                output.writeInt64(8, this.clientTimestamp);
            }
            if (this.itemDeleted) {
                output.writeBool(9, this.itemDeleted);
            }
            super.writeTo(output);
        }

        /**
         * Example: conversationID "c1" and unreadMessages 4 cost 1+1+2 and 1+1, 6 bytes. An empty
         * nested item adds 2 more.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.conversationID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.conversationID);
            }
            if (this.latestMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.latestMessage);
            }
            if (this.latestChatInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.latestChatInfo);
            }
            if (this.hasLatestMessage) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.hasLatestMessage);
            }
            if (this.hasLatestChatInfo) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.hasLatestChatInfo);
            }
            if (this.unreadMessages != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.unreadMessages);
            }
            if (this.totalMessages != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.totalMessages);
            }
            if (this.clientTimestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.clientTimestamp);
            }
            if (this.itemDeleted) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.itemDeleted);
            }
            return size;
        }

        /**
         * Scalars overwrite. Nested items are created on first sight and merged into afterwards,
         * so two field-2 entries combine into one RemoteSyncItem, with the reactions of both kept
         * in order.
         */
        @Override
        public RemoteSyncConversationThreadItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.conversationID = input.readString();
                } else if (tag == 18) {
                    if (this.latestMessage == null) {
                        this.latestMessage = new RemoteSyncItem();
                    }
                    input.readMessage(this.latestMessage);
                } else if (tag == 26) {
                    if (this.latestChatInfo == null) {
                        this.latestChatInfo = new RemoteSyncItem();
                    }
                    input.readMessage(this.latestChatInfo);
                } else if (tag == 32) {
                    this.hasLatestMessage = input.readBool();
                } else if (tag == 40) {
                    this.hasLatestChatInfo = input.readBool();
                } else if (tag == 48) {
                    this.unreadMessages = input.readInt32();
                } else if (tag == 56) {
                    this.totalMessages = input.readInt32();
                } else if (tag == 64) {
                    this.clientTimestamp = input.readInt64();
                } else if (tag == 72) {
                    this.itemDeleted = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole buffer into a new thread item; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static RemoteSyncConversationThreadItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RemoteSyncConversationThreadItem(), data);
        }

        /**
         * Merges from the caller's stream; FetchConversationsCompleteEvent.mergeFrom reaches it
         * per entry through readMessage.
         */
        public static RemoteSyncConversationThreadItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RemoteSyncConversationThreadItem().mergeFrom(input);
        }
    }

    /**
     * Four fields: wsSettings (nested Websocketsettings.WebSocketSettings, field 1), password
     * (string, field 2), accounts (repeated string, field 3) and clientDeviceInfo (nested, field
     * 4).
     */
    final class RemoteSyncSettings extends MessageNano {
        private static volatile RemoteSyncSettings[] _emptyArray;
        public String[] accounts;
        public ClientDeviceInfo clientDeviceInfo;
        public String password;
        public Websocketsettings.WebSocketSettings wsSettings;

        public static RemoteSyncSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RemoteSyncSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear(), so accounts is an empty array and the nested fields are null.
         */
        public RemoteSyncSettings() {
            clear();
        }

        /**
         * Nested fields become null and accounts becomes the library's shared empty String array,
         * so accounts is never null after clear().
         */
        public RemoteSyncSettings clear() {
            this.wsSettings = null;
            this.password = "";
            this.accounts = WireFormatNano.EMPTY_STRING_ARRAY;
            this.clientDeviceInfo = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Nested messages are written only when non-null, with lengths taken from their cached
         * sizes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.wsSettings != null) {
                output.writeMessage(1, this.wsSettings);
            }
            // password follows the same rule as other strings: it must be non-null, and "" is not
            // written.
            if (!this.password.equals("")) {
                output.writeString(2, this.password);
            }
            // Every non-null account is written as its own field-3 entry. Unlike the single string
            // fields, an empty string element is still written, because only null is tested.
            if (this.accounts != null && this.accounts.length > 0) {
                for (int i = 0; i < this.accounts.length; i++) {
                    String element = this.accounts[i];
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }
            if (this.clientDeviceInfo != null) {
                output.writeMessage(4, this.clientDeviceInfo);
            }
            super.writeTo(output);
        }

        /**
         * Example: accounts {"a", ""} cost 1+1+1 and 1+1+0, 5 bytes. A null element adds nothing,
         * matching writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.wsSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.wsSettings);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.password);
            }
            if (this.accounts != null && this.accounts.length > 0) {
                for (int i = 0; i < this.accounts.length; i++) {
                    String element = this.accounts[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(3, element);
                    }
                }
            }
            if (this.clientDeviceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.clientDeviceInfo);
            }
            return size;
        }

        /**
         * wsSettings and clientDeviceInfo are created on first sight and merged into, accounts
         * grows by appending, and password keeps its last value.
         */
        @Override
        public RemoteSyncSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.wsSettings == null) {
                        this.wsSettings = new Websocketsettings.WebSocketSettings();
                    }
                    input.readMessage(this.wsSettings);
                } else if (tag == 18) {
                    this.password = input.readString();
                } else if (tag == 26) {
                    // Counts the run of consecutive tag-26 entries and rewinds past the first tag.
                    // Strings need no instance, so each slot takes readString directly.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.accounts == null ? 0 : this.accounts.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.accounts, 0, newArray, 0, i);
                    }
                    // Reads all but the last string of the run, consuming the next tag-26 after
                    // each. The last one is read below so the loop head sees the following tag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    this.accounts = newArray;
                } else if (tag == 34) {
                    if (this.clientDeviceInfo == null) {
                        this.clientDeviceInfo = new ClientDeviceInfo();
                    }
                    input.readMessage(this.clientDeviceInfo);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole buffer into new settings; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static RemoteSyncSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RemoteSyncSettings(), data);
        }

        /**
         * Merges from the caller's stream up to its end or current limit.
         */
        public static RemoteSyncSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RemoteSyncSettings().mergeFrom(input);
        }
    }

    /**
     * No fields: writeTo emits nothing and mergeFrom skips everything, so the class holds only the
     * nested event messages below.
     */
    final class RemoteSyncEvents extends MessageNano {
        private static volatile RemoteSyncEvents[] _emptyArray;

        /**
         * previousState (field 1, tag 8) and currentState (field 2, tag 16), both int32.
         */
        public static final class ConnectionStateEvent extends MessageNano {
            private static volatile ConnectionStateEvent[] _emptyArray;
            public int currentState;
            public int previousState;

            public static ConnectionStateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConnectionStateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts from clear(), so both states are 0.
             */
            public ConnectionStateEvent() {
                clear();
            }

            /**
             * Both states return to 0, which writes no bytes.
             */
            public ConnectionStateEvent clear() {
                this.previousState = 0;
                this.currentState = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * A state of 0, the value of ConnectionState_Disconnected, is not written. A change
             * from 0 to 2 therefore emits only field 2, as the bytes 16 and 2.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.previousState != 0) {
                    output.writeInt32(1, this.previousState);
                }
                if (this.currentState != 0) {
                    output.writeInt32(2, this.currentState);
                }
                super.writeTo(output);
            }

            /**
             * Example: previousState 1 and currentState 2 give 2 + 2 = 4 bytes; any negative state
             * would take 11.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.previousState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.previousState);
                }
                if (this.currentState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.currentState);
                }
                return size;
            }

            /**
             * Each tag overwrites its field, and a missing field reads as 0.
             */
            @Override
            public ConnectionStateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.previousState = input.readInt32();
                    } else if (tag == 16) {
                        this.currentState = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static ConnectionStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConnectionStateEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static ConnectionStateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConnectionStateEvent().mergeFrom(input);
            }
        }

        /**
         * A single int64 field, requestID (field 1, tag 8).
         */
        public static final class SetAccountsEvent extends MessageNano {
            private static volatile SetAccountsEvent[] _emptyArray;
            public long requestID;

            public static SetAccountsEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetAccountsEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetAccountsEvent() {
                clear();
            }

            /**
             * Resets requestID to 0 and marks the cached size stale.
             */
            public SetAccountsEvent clear() {
                this.requestID = 0L;
                this.cachedSize = -1;
                return this;
            }

            /**
             * A requestID of 0 writes no bytes, so an event with id 0 serializes to an empty
             * message.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                super.writeTo(output);
            }

            /**
             * Example: requestID 1 costs 2 bytes and requestID 300 costs 3, because 300 needs two
             * varint bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                return size;
            }

            /**
             * Any other tag is skipped and dropped; the last requestID seen wins.
             */
            @Override
            public SetAccountsEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static SetAccountsEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetAccountsEvent(), data);
            }

            public static SetAccountsEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetAccountsEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1) and revision (field 2) as int64, then items, a repeated
         * RemoteSyncItem (field 3, tag 26).
         */
        public static final class SyncItemsCompleteEvent extends MessageNano {
            private static volatile SyncItemsCompleteEvent[] _emptyArray;
            public RemoteSyncItem[] items;
            public long requestID;
            public long revision;

            public static SyncItemsCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SyncItemsCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SyncItemsCompleteEvent() {
                clear();
            }

            /**
             * items starts as the shared empty item array, never null.
             */
            public SyncItemsCompleteEvent clear() {
                this.requestID = 0L;
                this.revision = 0L;
                this.items = RemoteSyncItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null item is written as a separate length-delimited field-3 entry after the
             * two ids, and null slots are skipped.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.revision != 0L) {
                    output.writeInt64(2, this.revision);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem element = this.items[i];
                        if (element != null) {
                            output.writeMessage(3, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Each item contributes its tag, its length varint and its nested size, and that
             * nested size is cached for the write.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.revision != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.revision);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem element = this.items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                return size;
            }

            /**
             * requestID and revision overwrite, while items append, so merging two encoded events
             * into one instance joins their item lists.
             */
            @Override
            public SyncItemsCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.revision = input.readInt64();
                    } else if (tag == 26) {
                        // Counts the run of tag-26 entries and rewinds past the first tag, so the
                        // loop below reads them all into one new array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.items == null ? 0 : this.items.length;
                        RemoteSyncItem[] newArray = new RemoteSyncItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // All but the last item consume the next tag after reading; the last one
                        // leaves it for the loop head.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RemoteSyncItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RemoteSyncItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static SyncItemsCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SyncItemsCompleteEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static SyncItemsCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SyncItemsCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1, int64), requestOffset and requestCount (fields 2 and 3, int32) and
         * items (repeated RemoteSyncItem, field 4, tag 34). requestCount is stored as it arrives
         * and is not compared with items.length by this code.
         */
        public static final class FetchRangeCompleteEvent extends MessageNano {
            private static volatile FetchRangeCompleteEvent[] _emptyArray;
            public RemoteSyncItem[] items;
            public int requestCount;
            public long requestID;
            public int requestOffset;

            public static FetchRangeCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FetchRangeCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FetchRangeCompleteEvent() {
                clear();
            }

            /**
             * The three scalars go to 0 and items to the shared empty array.
             */
            public FetchRangeCompleteEvent clear() {
                this.requestID = 0L;
                this.requestOffset = 0;
                this.requestCount = 0;
                this.items = RemoteSyncItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * An offset of 0 is left off the wire, and the reader gets 0 back either way.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.requestOffset != 0) {
                    output.writeInt32(2, this.requestOffset);
                }
                if (this.requestCount != 0) {
                    output.writeInt32(3, this.requestCount);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem element = this.items[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Example: requestID 7, requestOffset 20, requestCount 10 and no items give 2+2+2, 6
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.requestOffset != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.requestOffset);
                }
                if (this.requestCount != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.requestCount);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem element = this.items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Items append to any already held, while the three scalars overwrite.
             */
            @Override
            public FetchRangeCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.requestOffset = input.readInt32();
                    } else if (tag == 24) {
                        this.requestCount = input.readInt32();
                    } else if (tag == 34) {
                        // 34 = 4 << 3 | 2, field 4 length-delimited. The run is counted and the
                        // input rewound past the first tag.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.items == null ? 0 : this.items.length;
                        RemoteSyncItem[] newArray = new RemoteSyncItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // Reads and consumes tags for all but the last item of the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RemoteSyncItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RemoteSyncItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static FetchRangeCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FetchRangeCompleteEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static FetchRangeCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FetchRangeCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * Same layout as FetchRangeCompleteEvent, but items (field 4, tag 34) hold
         * RemoteSyncConversationThreadItem, each of which can nest two RemoteSyncItem.
         */
        public static final class FetchConversationsCompleteEvent extends MessageNano {
            private static volatile FetchConversationsCompleteEvent[] _emptyArray;
            public RemoteSyncConversationThreadItem[] items;
            public int requestCount;
            public long requestID;
            public int requestOffset;

            public static FetchConversationsCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FetchConversationsCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FetchConversationsCompleteEvent() {
                clear();
            }

            /**
             * items defaults to the shared empty thread-item array.
             */
            public FetchConversationsCompleteEvent clear() {
                this.requestID = 0L;
                this.requestOffset = 0;
                this.requestCount = 0;
                this.items = RemoteSyncConversationThreadItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null thread item is written as field 4, and its length covers its nested
             * items as well.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.requestOffset != 0) {
                    output.writeInt32(2, this.requestOffset);
                }
                if (this.requestCount != 0) {
                    output.writeInt32(3, this.requestCount);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncConversationThreadItem element = this.items[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Nested sizes are computed bottom-up: each thread item sums its own fields and the
             * sizes of its latestMessage and latestChatInfo, caching each level's size for
             * writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.requestOffset != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.requestOffset);
                }
                if (this.requestCount != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.requestCount);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncConversationThreadItem element = this.items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Thread items append across runs and calls; the three scalars overwrite.
             */
            @Override
            public FetchConversationsCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.requestOffset = input.readInt32();
                    } else if (tag == 24) {
                        this.requestCount = input.readInt32();
                    } else if (tag == 34) {
                        // Counts the run of consecutive tag-34 entries and rewinds past the first
                        // tag.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.items == null ? 0 : this.items.length;
                        RemoteSyncConversationThreadItem[] newArray = new RemoteSyncConversationThreadItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // Each thread item except the last is read through readMessage under its
                        // own length limit, then the next tag is consumed.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RemoteSyncConversationThreadItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RemoteSyncConversationThreadItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static FetchConversationsCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FetchConversationsCompleteEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static FetchConversationsCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FetchConversationsCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * revision (field 1, int64) and items (repeated RemoteSyncItem, field 2, tag 18). There is
         * no requestID field.
         */
        public static final class NotificationUpdateEvent extends MessageNano {
            private static volatile NotificationUpdateEvent[] _emptyArray;
            public RemoteSyncItem[] items;
            public long revision;

            public static NotificationUpdateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotificationUpdateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NotificationUpdateEvent() {
                clear();
            }

            /**
             * revision becomes 0 and items the shared empty array.
             */
            public NotificationUpdateEvent clear() {
                this.revision = 0L;
                this.items = RemoteSyncItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Items follow the revision as separate field-2 entries, with null slots skipped.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.revision != 0L) {
                    output.writeInt64(1, this.revision);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem element = this.items[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Example: revision 9 and one empty item give 2 + (1 tag + 1 zero length), 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.revision != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.revision);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem element = this.items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            /**
             * The revision overwrites, and items append to what is held.
             */
            @Override
            public NotificationUpdateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.revision = input.readInt64();
                    } else if (tag == 18) {
                        // 18 = 2 << 3 | 2. The run of tag-18 entries is counted, then read into
                        // one new array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.items == null ? 0 : this.items.length;
                        RemoteSyncItem[] newArray = new RemoteSyncItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RemoteSyncItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RemoteSyncItem();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static NotificationUpdateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotificationUpdateEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static NotificationUpdateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NotificationUpdateEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1), revision (field 2) and delta, a nested RemoteSyncItemUpdate (field
         * 3, tag 26).
         */
        public static final class UpdateItemCompleteEvent extends MessageNano {
            private static volatile UpdateItemCompleteEvent[] _emptyArray;
            public RemoteSyncItemUpdate delta;
            public long requestID;
            public long revision;

            public static UpdateItemCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateItemCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public UpdateItemCompleteEvent() {
                clear();
            }

            /**
             * delta goes back to null, so a cleared event writes no field 3.
             */
            public UpdateItemCompleteEvent clear() {
                this.requestID = 0L;
                this.revision = 0L;
                this.delta = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * delta is written whenever it is non-null, even if all its own fields are defaults;
             * it then costs 2 bytes, tag 26 and length 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.revision != 0L) {
                    output.writeInt64(2, this.revision);
                }
                if (this.delta != null) {
                    output.writeMessage(3, this.delta);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, and computeMessageSize caches the delta's size for the write that
             * follows.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.revision != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.revision);
                }
                if (this.delta != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.delta);
                }
                return size;
            }

            /**
             * A delta seen twice merges into the same instance field by field, so values in the
             * later entry win.
             */
            @Override
            public UpdateItemCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.revision = input.readInt64();
                    } else if (tag == 26) {
                        if (this.delta == null) {
                            this.delta = new RemoteSyncItemUpdate();
                        }
                        input.readMessage(this.delta);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static UpdateItemCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateItemCompleteEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static UpdateItemCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new UpdateItemCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * requestID and revision, four repeated fields of different element types (accounts and
         * conversationIDs as strings, itemTypes as int32, serverIDs as int64), and two flags,
         * isRead (field 7) and isDeleted (field 8). The lists are independent arrays, and nothing
         * here keeps their lengths in step.
         */
        public static final class UpdateItemsCompleteEvent extends MessageNano {
            private static volatile UpdateItemsCompleteEvent[] _emptyArray;
            public String[] accounts;
            public String[] conversationIDs;
            public boolean isDeleted;
            public boolean isRead;
            public int[] itemTypes;
            public long requestID;
            public long revision;
            public long[] serverIDs;

            public static UpdateItemsCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateItemsCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public UpdateItemsCompleteEvent() {
                clear();
            }

            /**
             * Each repeated field takes the library's shared empty array of its type, so none is
             * null after clear().
             */
            public UpdateItemsCompleteEvent clear() {
                this.requestID = 0L;
                this.revision = 0L;
                this.accounts = WireFormatNano.EMPTY_STRING_ARRAY;
                this.itemTypes = WireFormatNano.EMPTY_INT_ARRAY;
                this.conversationIDs = WireFormatNano.EMPTY_STRING_ARRAY;
                this.serverIDs = WireFormatNano.EMPTY_LONG_ARRAY;
                this.isRead = false;
                this.isDeleted = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.revision != 0L) {
                    output.writeInt64(2, this.revision);
                }
                // Accounts follow the repeated-string rule: null elements are skipped, while ""
                // elements are written.
                if (this.accounts != null && this.accounts.length > 0) {
                    for (int i = 0; i < this.accounts.length; i++) {
                        String element = this.accounts[i];
                        if (element != null) {
                            output.writeString(3, element);
                        }
                    }
                }
                // Primitive elements have no null check and are written even when 0, one tag per
                // element, unlike single int fields where 0 is skipped.
                if (this.itemTypes != null && this.itemTypes.length > 0) {
                    for (int i = 0; i < this.itemTypes.length; i++) {
                        int element = this.itemTypes[i];
                        output.writeInt32(4, element);
                    }
                }
                if (this.conversationIDs != null && this.conversationIDs.length > 0) {
                    for (int i = 0; i < this.conversationIDs.length; i++) {
                        String element = this.conversationIDs[i];
                        if (element != null) {
                            output.writeString(5, element);
                        }
                    }
                }
                // Each serverID is its own tag-48 entry followed by its varint, and a negative id
                // takes 10 bytes.
                if (this.serverIDs != null && this.serverIDs.length > 0) {
                    for (int i = 0; i < this.serverIDs.length; i++) {
                        long element = this.serverIDs[i];
                        output.writeInt64(6, element);
                    }
                }
                if (this.isRead) {
                    output.writeBool(7, this.isRead);
                }
                if (this.isDeleted) {
                    output.writeBool(8, this.isDeleted);
                }
                super.writeTo(output);
            }

            /**
             * Example: itemTypes {0, 2} add 1+1 twice, 4 bytes, while serverIDs {300} add 1+2, 3
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.revision != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.revision);
                }
                if (this.accounts != null && this.accounts.length > 0) {
                    for (int i = 0; i < this.accounts.length; i++) {
                        String element = this.accounts[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(3, element);
                        }
                    }
                }
                if (this.itemTypes != null && this.itemTypes.length > 0) {
                    for (int i = 0; i < this.itemTypes.length; i++) {
                        int element = this.itemTypes[i];
                        size += CodedOutputByteBufferNano.computeInt32Size(4, element);
                    }
                }
                if (this.conversationIDs != null && this.conversationIDs.length > 0) {
                    for (int i = 0; i < this.conversationIDs.length; i++) {
                        String element = this.conversationIDs[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(5, element);
                        }
                    }
                }
                if (this.serverIDs != null && this.serverIDs.length > 0) {
                    for (int i = 0; i < this.serverIDs.length; i++) {
                        long element = this.serverIDs[i];
                        size += CodedOutputByteBufferNano.computeInt64Size(6, element);
                    }
                }
                if (this.isRead) {
                    size += CodedOutputByteBufferNano.computeBoolSize(7, this.isRead);
                }
                if (this.isDeleted) {
                    size += CodedOutputByteBufferNano.computeBoolSize(8, this.isDeleted);
                }
                return size;
            }

            /**
             * Every repeated field appends runs to what it holds, while the ids and flags
             * overwrite.
             */
            @Override
            public UpdateItemsCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.revision = input.readInt64();
                    } else if (tag == 26) {
                        // Tag 26 is field 3, accounts. The run is counted, the input rewound, and
                        // the strings appended.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.accounts == null ? 0 : this.accounts.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.accounts, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.accounts = newArray;
                    } else if (tag == 32) {
                        // Tag 32 is field 4 with varint type, one tag per int. A run of
                        // consecutive tag-32 entries is counted and read into one new int array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 32);
                        int i = this.itemTypes == null ? 0 : this.itemTypes.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.itemTypes, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt32();
                            input.readTag();
                        }
                        newArray[i] = input.readInt32();
                        this.itemTypes = newArray;
                    } else if (tag == 42) {
                        // Tag 42 is field 5, conversationIDs, read with the same run-and-append
                        // steps as accounts.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.conversationIDs == null ? 0 : this.conversationIDs.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.conversationIDs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.conversationIDs = newArray;
                    } else if (tag == 48) {
                        // Tag 48 is field 6 with varint type, handled with the same run-and-append
                        // steps for long elements.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 48);
                        int i = this.serverIDs == null ? 0 : this.serverIDs.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.serverIDs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readInt64();
                        this.serverIDs = newArray;
                    } else if (tag == 56) {
                        this.isRead = input.readBool();
                    } else if (tag == 64) {
                        this.isDeleted = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static UpdateItemsCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateItemsCompleteEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static UpdateItemsCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new UpdateItemsCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * revision (field 1), serverIDs (repeated int64, field 2, tag 16), isRead (field 3) and
         * isDeleted (field 4).
         */
        public static final class ItemsUpdatedEvent extends MessageNano {
            private static volatile ItemsUpdatedEvent[] _emptyArray;
            public boolean isDeleted;
            public boolean isRead;
            public long revision;
            public long[] serverIDs;

            public static ItemsUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ItemsUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ItemsUpdatedEvent() {
                clear();
            }

            /**
             * serverIDs becomes the library's shared empty long array, and the flags become false.
             */
            public ItemsUpdatedEvent clear() {
                this.revision = 0L;
                this.serverIDs = WireFormatNano.EMPTY_LONG_ARRAY;
                this.isRead = false;
                this.isDeleted = false;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Every serverID is written, including 0, each with its own tag 16.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.revision != 0L) {
                    output.writeInt64(1, this.revision);
                }
                if (this.serverIDs != null && this.serverIDs.length > 0) {
                    for (int i = 0; i < this.serverIDs.length; i++) {
                        long element = this.serverIDs[i];
                        output.writeInt64(2, element);
                    }
                }
                if (this.isRead) {
                    output.writeBool(3, this.isRead);
                }
                if (this.isDeleted) {
                    output.writeBool(4, this.isDeleted);
                }
                super.writeTo(output);
            }

            /**
             * Example: revision 1 and serverIDs {5, 6} cost 1+1, then 1+1 twice, 6 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.revision != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.revision);
                }
                if (this.serverIDs != null && this.serverIDs.length > 0) {
                    for (int i = 0; i < this.serverIDs.length; i++) {
                        long element = this.serverIDs[i];
                        size += CodedOutputByteBufferNano.computeInt64Size(2, element);
                    }
                }
                if (this.isRead) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, this.isRead);
                }
                if (this.isDeleted) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, this.isDeleted);
                }
                return size;
            }

            /**
             * serverIDs append across runs and calls, while the revision and flags overwrite.
             */
            @Override
            public ItemsUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.revision = input.readInt64();
                    } else if (tag == 16) {
                        // 16 = 2 << 3 | 0. Consecutive tag-16 entries are counted and appended
                        // after the ids already held.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int i = this.serverIDs == null ? 0 : this.serverIDs.length;
                        long[] newArray = new long[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.serverIDs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt64();
                            input.readTag();
                        }
                        newArray[i] = input.readInt64();
                        this.serverIDs = newArray;
                    } else if (tag == 24) {
                        this.isRead = input.readBool();
                    } else if (tag == 32) {
                        this.isDeleted = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static ItemsUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ItemsUpdatedEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static ItemsUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ItemsUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1), revision (field 2), conversationID (field 3),
         * highestClientCreatedTime (field 4, int64) and the flags setItemsRead (field 5) and
         * setItemsDeleted (field 6).
         */
        public static final class ConversationUpdatedEvent extends MessageNano {
            private static volatile ConversationUpdatedEvent[] _emptyArray;
            public String conversationID;
            public long highestClientCreatedTime;
            public long requestID;
            public long revision;
            public boolean setItemsDeleted;
            public boolean setItemsRead;

            public static ConversationUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationUpdatedEvent() {
                clear();
            }

            /**
             * conversationID becomes "" so the equals checks never see null, and the rest go to 0
             * or false.
             */
            public ConversationUpdatedEvent clear() {
                this.requestID = 0L;
                this.revision = 0L;
                this.conversationID = "";
                this.highestClientCreatedTime = 0L;
                this.setItemsRead = false;
                this.setItemsDeleted = false;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Fields go out in number order, with defaults skipped, so a false flag is
             * indistinguishable from an absent one.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.revision != 0L) {
                    output.writeInt64(2, this.revision);
                }
                if (!this.conversationID.equals("")) {
                    output.writeString(3, this.conversationID);
                }
                if (this.highestClientCreatedTime != 0L) {
                    output.writeInt64(4, this.highestClientCreatedTime);
                }
                if (this.setItemsRead) {
                    output.writeBool(5, this.setItemsRead);
                }
                if (this.setItemsDeleted) {
                    output.writeBool(6, this.setItemsDeleted);
                }
                super.writeTo(output);
            }

            /**
             * Example: revision 2, conversationID "c1" and setItemsRead true give 2 + 4 + 2, 8
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.revision != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(2, this.revision);
                }
                if (!this.conversationID.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.conversationID);
                }
                if (this.highestClientCreatedTime != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(4, this.highestClientCreatedTime);
                }
                if (this.setItemsRead) {
                    size += CodedOutputByteBufferNano.computeBoolSize(5, this.setItemsRead);
                }
                if (this.setItemsDeleted) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, this.setItemsDeleted);
                }
                return size;
            }

            /**
             * Each tag overwrites its field; tag 32 is field 4 varint, carrying
             * highestClientCreatedTime as an int64.
             */
            @Override
            public ConversationUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.revision = input.readInt64();
                    } else if (tag == 26) {
                        this.conversationID = input.readString();
                    } else if (tag == 32) {
                        this.highestClientCreatedTime = input.readInt64();
                    } else if (tag == 40) {
                        this.setItemsRead = input.readBool();
                    } else if (tag == 48) {
                        this.setItemsDeleted = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static ConversationUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationUpdatedEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static ConversationUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1, int64), unread (field 2) and total (field 3), both int32. The code
         * does not check unread against total.
         */
        public static final class MessageCountEvent extends MessageNano {
            private static volatile MessageCountEvent[] _emptyArray;
            public long requestID;
            public int total;
            public int unread;

            public static MessageCountEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageCountEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageCountEvent() {
                clear();
            }

            /**
             * All three counts go back to 0.
             */
            public MessageCountEvent clear() {
                this.requestID = 0L;
                this.unread = 0;
                this.total = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Counts of 0 are not written, and the reader restores them as 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.unread != 0) {
                    output.writeInt32(2, this.unread);
                }
                if (this.total != 0) {
                    output.writeInt32(3, this.total);
                }
                super.writeTo(output);
            }

            /**
             * Example: requestID 1, unread 0 and total 12 give 2 + 0 + 2 = 4 bytes, since unread 0
             * is skipped.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.unread != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.unread);
                }
                if (this.total != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.total);
                }
                return size;
            }

            /**
             * Each tag overwrites its field, and unknown tags are skipped.
             */
            @Override
            public MessageCountEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 16) {
                        this.unread = input.readInt32();
                    } else if (tag == 24) {
                        this.total = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static MessageCountEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageCountEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static MessageCountEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageCountEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1, int64), then errorCode and errorMessage (fields 2 and 3) as strings.
         * The code keeps errorCode as text and does not parse it.
         */
        public static final class OnErrorEvent extends MessageNano {
            private static volatile OnErrorEvent[] _emptyArray;
            public String errorCode;
            public String errorMessage;
            public long requestID;

            public static OnErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnErrorEvent() {
                clear();
            }

            /**
             * Both strings become "", never null.
             */
            public OnErrorEvent clear() {
                this.requestID = 0L;
                this.errorCode = "";
                this.errorMessage = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Empty strings are not written, so an error with only a message emits fields 1 and 3.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (!this.errorCode.equals("")) {
                    output.writeString(2, this.errorCode);
                }
                if (!this.errorMessage.equals("")) {
                    output.writeString(3, this.errorMessage);
                }
                super.writeTo(output);
            }

            /**
             * Example: requestID 4 and errorMessage "bad" give 2 + (1 + 1 + 3), 7 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (!this.errorCode.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.errorCode);
                }
                if (!this.errorMessage.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.errorMessage);
                }
                return size;
            }

            /**
             * Each tag overwrites its field, so the last errorMessage in the input wins.
             */
            @Override
            public OnErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 18) {
                        this.errorCode = input.readString();
                    } else if (tag == 26) {
                        this.errorMessage = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static OnErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnErrorEvent(), data);
            }

            /**
             * Merges from the caller's stream up to its end or current limit.
             */
            public static OnErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnErrorEvent().mergeFrom(input);
            }
        }

        /**
         * One int64 field, timestampDelta (field 1, tag 8), which may be negative.
         */
        public static final class TimestampDeltaEvent extends MessageNano {
            private static volatile TimestampDeltaEvent[] _emptyArray;
            public long timestampDelta;

            public static TimestampDeltaEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TimestampDeltaEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TimestampDeltaEvent() {
                clear();
            }

            /**
             * Resets the delta to 0, which writes no bytes.
             */
            public TimestampDeltaEvent clear() {
                this.timestampDelta = 0L;
                this.cachedSize = -1;
                return this;
            }

            /**
             * A delta of 0 writes nothing, and a negative delta is written as a ten-byte varint.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.timestampDelta != 0L) {
                    output.writeInt64(1, this.timestampDelta);
                }
                super.writeTo(output);
            }

            /**
             * Example: a delta of -1 costs 1 tag + 10 bytes = 11, and a delta of 100 costs 2.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.timestampDelta != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestampDelta);
                }
                return size;
            }

            /**
             * The last delta in the input wins, and other tags are skipped.
             */
            @Override
            public TimestampDeltaEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.timestampDelta = input.readInt64();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static TimestampDeltaEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TimestampDeltaEvent(), data);
            }

            public static TimestampDeltaEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TimestampDeltaEvent().mergeFrom(input);
            }
        }

        /**
         * Same four fields and tags as RemoteSyncItem.RemoteSyncReaction, held in a separate type.
         */
        public static final class MessageReactionsEvent extends MessageNano {
            private static volatile MessageReactionsEvent[] _emptyArray;
            public String address;
            public long createdTime;
            public long serverID;
            public String value;

            public static MessageReactionsEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageReactionsEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MessageReactionsEvent() {
                clear();
            }

            /**
             * Both strings become "" and both longs 0, as in RemoteSyncReaction.clear().
             */
            public MessageReactionsEvent clear() {
                this.serverID = 0L;
                this.address = "";
                this.value = "";
                this.createdTime = 0L;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the same bytes RemoteSyncReaction would for equal values.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.serverID != 0L) {
                    output.writeInt64(1, this.serverID);
                }
                if (!this.address.equals("")) {
                    output.writeString(2, this.address);
                }
                if (!this.value.equals("")) {
                    output.writeString(3, this.value);
                }
                if (this.createdTime != 0L) {
                    output.writeInt64(4, this.createdTime);
                }
                super.writeTo(output);
            }

            /**
             * Example: serverID 1 and createdTime 2 give 2 + 2 = 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.serverID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.serverID);
                }
                if (!this.address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.address);
                }
                if (!this.value.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.value);
                }
                if (this.createdTime != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(4, this.createdTime);
                }
                return size;
            }

            /**
             * Each of tags 8, 18, 26 and 32 overwrites its field.
             */
            @Override
            public MessageReactionsEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.serverID = input.readInt64();
                    } else if (tag == 18) {
                        this.address = input.readString();
                    } else if (tag == 26) {
                        this.value = input.readString();
                    } else if (tag == 32) {
                        this.createdTime = input.readInt64();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static MessageReactionsEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageReactionsEvent(), data);
            }

            public static MessageReactionsEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageReactionsEvent().mergeFrom(input);
            }
        }

        /**
         * requestID (field 1, int64) and items, a repeated RemoteSyncItem.RemoteSyncReaction
         * (field 2, tag 18).
         */
        public static final class FetchMessagesReactionsCompleteEvent extends MessageNano {
            private static volatile FetchMessagesReactionsCompleteEvent[] _emptyArray;
            public RemoteSyncItem.RemoteSyncReaction[] items;
            public long requestID;

            public static FetchMessagesReactionsCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FetchMessagesReactionsCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FetchMessagesReactionsCompleteEvent() {
                clear();
            }

            /**
             * items starts as the shared empty reaction array, the same array
             * RemoteSyncItem.clear() uses.
             */
            public FetchMessagesReactionsCompleteEvent clear() {
                this.requestID = 0L;
                this.items = RemoteSyncItem.RemoteSyncReaction.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null reaction is written as a separate field-2 entry after the requestID.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.requestID != 0L) {
                    output.writeInt64(1, this.requestID);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem.RemoteSyncReaction element = this.items[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Each reaction adds its tag, its length varint and its nested size, which is cached
             * for writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.requestID != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.requestID);
                }
                if (this.items != null && this.items.length > 0) {
                    for (int i = 0; i < this.items.length; i++) {
                        RemoteSyncItem.RemoteSyncReaction element = this.items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Reactions append across runs and calls, while requestID overwrites.
             */
            @Override
            public FetchMessagesReactionsCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.requestID = input.readInt64();
                    } else if (tag == 18) {
                        // Counts the run of consecutive tag-18 entries and rewinds past the first
                        // tag.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.items == null ? 0 : this.items.length;
                        RemoteSyncItem.RemoteSyncReaction[] newArray = new RemoteSyncItem.RemoteSyncReaction[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.items, 0, newArray, 0, i);
                        }
                        // All but the last reaction consume the next tag after reading, and the
                        // last one leaves it for the loop head.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RemoteSyncItem.RemoteSyncReaction();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RemoteSyncItem.RemoteSyncReaction();
                        input.readMessage(newArray[i]);
                        this.items = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole buffer; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static FetchMessagesReactionsCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FetchMessagesReactionsCompleteEvent(), data);
            }

            public static FetchMessagesReactionsCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FetchMessagesReactionsCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * Same lazily built, shared zero-length array pattern as every message above.
         */
        public static RemoteSyncEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RemoteSyncEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RemoteSyncEvents() {
            clear();
        }

        /**
         * There are no fields, so only the cached size is marked stale.
         */
        public RemoteSyncEvents clear() {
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
         * Skips every field it meets; only an end-group tag or the end of input stops it.
         */
        @Override
        public RemoteSyncEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
         * Parses a whole buffer; the result carries no data, and malformed input still raises
         * InvalidProtocolBufferNanoException.
         */
        public static RemoteSyncEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RemoteSyncEvents(), data);
        }

        public static RemoteSyncEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RemoteSyncEvents().mergeFrom(input);
        }
    }

}
