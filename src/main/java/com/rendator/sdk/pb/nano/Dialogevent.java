// Stand-in for the SDK's Dialogevent protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nested classes declared in an interface are implicitly public and static, so each message here
 * is used as Dialogevent.DialogInfo and so on without an enclosing instance. Every message follows
 * one pattern: the constructor calls clear, writeTo and computeSerializedSize skip fields at their
 * default, and mergeFrom switches on the raw wire tag. The raw tag is the field number times eight
 * plus the wire type, where 0 means varint and 2 means length-delimited.
 */
public interface Dialogevent {

    /**
     * Three string fields numbered 1 to 3. If all are empty, the message encodes to zero bytes. A
     * parent holding a non-null but cleared instance still writes its field tag followed by a zero
     * length, which is two bytes.
     */
    final class DialogId extends MessageNano {
        /**
         * Shared zero-length array created on first use. Being volatile, together with the second
         * null check in emptyArray, means the lock is only taken while the array is still null,
         * and other threads see the finished array.
         */
        private static volatile DialogId[] _emptyArray;
        public String callId;
        public String localTag;
        public String remoteTag;

        /**
         * Returns the same zero-length instance on every call after the first, so repeated fields
         * can start empty without allocating per message.
         */
        public static DialogId[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DialogId[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DialogId() {
            clear();
        }

        /**
         * Resets every field to its protobuf default and returns this for chaining. Strings become
         * "" rather than null because writeTo and computeSerializedSize call equals on them, which
         * would throw NullPointerException on null. Setting cachedSize to -1 makes the next size
         * request recompute instead of reusing a stale value.
         */
        public DialogId clear() {
            this.callId = "";
            this.localTag = "";
            this.remoteTag = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending number order and leaves out any string equal to "", so an
         * empty callId and an absent one look the same on the wire. The tests here must stay
         * identical to those in computeSerializedSize, because a parent writes this message's
         * length prefix from the computed size before calling writeTo.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.callId.equals("")) {
                output.writeString(1, this.callId);
            }
            if (!this.localTag.equals("")) {
                output.writeString(2, this.localTag);
            }
            if (!this.remoteTag.equals("")) {
                output.writeString(3, this.remoteTag);
            }
            super.writeTo(output);
        }

        /**
         * Adds one term per non-default field, using the same tests as writeTo. Worked number:
         * callId "abc" costs one tag byte, one length byte and three UTF-8 bytes, which is 5. If
         * both tags are empty, the total is 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.callId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.callId);
            }
            if (!this.localTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.localTag);
            }
            if (!this.remoteTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteTag);
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0, which happens at the end of the buffer or at the end
         * of the length-limited region of a nested record. Tags 10, 18 and 26 are fields 1, 2 and
         * 3 with wire type 2. A repeated occurrence of the same string field overwrites the
         * earlier value, so the last one wins.
         */
        @Override
        public DialogId mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.callId = input.readString();
                } else if (tag == 18) {
                    this.localTag = input.readString();
                } else if (tag == 26) {
                    this.remoteTag = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses the whole byte array into a fresh instance. Malformed input surfaces as
         * InvalidProtocolBufferNanoException rather than a plain IOException.
         */
        public static DialogId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogId(), data);
        }

        /**
         * Reads from the caller's stream until its current limit or an end-group tag, so the
         * caller decides how much of the input belongs to this message.
         */
        public static DialogId parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DialogId().mergeFrom(input);
        }
    }

    /**
     * A nested message field stays null until set or parsed, and a null nested message is left off
     * the wire entirely. routeSet starts as the shared empty string array. Scalars use the zero
     * and false defaults, which are likewise omitted on write.
     */
    final class DialogInfo extends MessageNano {
        private static volatile DialogInfo[] _emptyArray;
        public int appearance;
        public DialogId dialogId;
        public int direction;
        public int duration;
        public boolean exclusive;
        public String id;
        public ParticipantInfo localParticipant;
        public Phone.NameAddress referredBy;
        public ParticipantInfo remoteParticipant;
        public DialogId replaces;
        /**
         * Repeated string field 8. Each non-null entry is written as its own tag-and-length record
         * in array order.
         */
        public String[] routeSet;
        public DialogStateInfo stateInfo;

        public static DialogInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DialogInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DialogInfo() {
            clear();
        }

        /**
         * Nested messages are reset to null rather than to cleared instances, so a sub-object a
         * caller still references is detached rather than wiped. routeSet points at the library's
         * shared zero-length array.
         */
        public DialogInfo clear() {
            this.id = "";
            this.dialogId = null;
            this.stateInfo = null;
            this.duration = 0;
            this.direction = 0;
            this.replaces = null;
            this.referredBy = null;
            this.routeSet = WireFormatNano.EMPTY_STRING_ARRAY;
            this.localParticipant = null;
            this.remoteParticipant = null;
            this.appearance = 0;
            this.exclusive = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Integers go out only when non-zero, and the boolean only when true. An int32 is a
         * varint, so a negative duration or direction is sign-extended and costs ten bytes after
         * the tag, while a value of 1 costs one byte.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.id.equals("")) {
                output.writeString(1, this.id);
            }
            if (this.dialogId != null) {
                output.writeMessage(2, this.dialogId);
            }
            if (this.stateInfo != null) {
                output.writeMessage(3, this.stateInfo);
            }
            if (this.duration != 0) {
                output.writeInt32(4, this.duration);
            }
            if (this.direction != 0) {
                output.writeInt32(5, this.direction);
            }
            if (this.replaces != null) {
                output.writeMessage(6, this.replaces);
            }
            if (this.referredBy != null) {
                output.writeMessage(7, this.referredBy);
            }
            // Entries are not packed: three routes produce three separate field-8 records, each
            // with its own tag and length. A null slot is skipped, so after a round trip the array
            // comes back without it and shorter.
            if (this.routeSet != null && this.routeSet.length > 0) {
                for (int i = 0; i < this.routeSet.length; i++) {
                    String element = this.routeSet[i];
                    if (element != null) {
                        output.writeString(8, element);
                    }
                }
            }
            if (this.localParticipant != null) {
                output.writeMessage(9, this.localParticipant);
            }
            if (this.remoteParticipant != null) {
                output.writeMessage(10, this.remoteParticipant);
            }
            if (this.appearance != 0) {
                output.writeInt32(11, this.appearance);
            }
            if (this.exclusive) {
                output.writeBool(12, this.exclusive);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition for condition. computeMessageSize counts a nested message's
         * tag, length varint and body. It gets the body size from the child's getSerializedSize,
         * so sizes are computed recursively and cached in each child.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
            }
            if (this.dialogId != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.dialogId);
            }
            if (this.stateInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.stateInfo);
            }
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.duration);
            }
            if (this.direction != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.direction);
            }
            if (this.replaces != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.replaces);
            }
            if (this.referredBy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.referredBy);
            }
            if (this.routeSet != null && this.routeSet.length > 0) {
                for (int i = 0; i < this.routeSet.length; i++) {
                    String element = this.routeSet[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(8, element);
                    }
                }
            }
            if (this.localParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.localParticipant);
            }
            if (this.remoteParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.remoteParticipant);
            }
            if (this.appearance != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.appearance);
            }
            if (this.exclusive) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, this.exclusive);
            }
            return size;
        }

        /**
         * Varint tags 32, 40, 88 and 96 are fields 4, 5, 11 and 12. Every other handled tag is a
         * length-delimited field among 1 to 3 and 6 to 10.
         */
        @Override
        public DialogInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 18) {
                    // Reusing an existing instance gives protobuf merge semantics. A second
                    // field-2 record only overwrites the sub-fields it carries, and the rest keep
                    // values from an earlier record or from the object the caller passed in.
                    if (this.dialogId == null) {
                        this.dialogId = new DialogId();
                    }
                    input.readMessage(this.dialogId);
                } else if (tag == 26) {
                    if (this.stateInfo == null) {
                        this.stateInfo = new DialogStateInfo();
                    }
                    input.readMessage(this.stateInfo);
                } else if (tag == 32) {
                    this.duration = input.readInt32();
                } else if (tag == 40) {
                    this.direction = input.readInt32();
                } else if (tag == 50) {
                    if (this.replaces == null) {
                        this.replaces = new DialogId();
                    }
                    input.readMessage(this.replaces);
                } else if (tag == 58) {
                    if (this.referredBy == null) {
                        this.referredBy = new Phone.NameAddress();
                    }
                    input.readMessage(this.referredBy);
                } else if (tag == 66) {
                    // Looks ahead to count how many field-8 records follow back to back, including
                    // the one whose tag was just read, then rewinds so the strings can be read in
                    // order.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    // New strings are appended after any already held, so merging twice
                    // accumulates route entries instead of replacing them.
                    int i = this.routeSet == null ? 0 : this.routeSet.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.routeSet, 0, newArray, 0, i);
                    }
                    // Every element except the last is followed by another tag 66, which readTag
                    // consumes. The final string is read after the loop so that the next,
                    // different tag is left for the outer while loop. Example: 2 existing entries
                    // and 3 consecutive records give arrayLength 3 and a 5-slot array; slots 2 and
                    // 3 are read inside the loop and slot 4 after it.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    this.routeSet = newArray;
                } else if (tag == 74) {
                    if (this.localParticipant == null) {
                        this.localParticipant = new ParticipantInfo();
                    }
                    input.readMessage(this.localParticipant);
                } else if (tag == 82) {
                    if (this.remoteParticipant == null) {
                        this.remoteParticipant = new ParticipantInfo();
                    }
                    input.readMessage(this.remoteParticipant);
                } else if (tag == 88) {
                    this.appearance = input.readInt32();
                } else if (tag == 96) {
                    this.exclusive = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static DialogInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogInfo(), data);
        }

        public static DialogInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DialogInfo().mergeFrom(input);
        }
    }

    /**
     * Carries version and state as varint fields 1 and 2, entity as string field 3, and the
     * dialogs as repeated message field 4 (tag 34).
     */
    final class DialogInfoDocument extends MessageNano {
        private static volatile DialogInfoDocument[] _emptyArray;
        /**
         * Set to DialogInfo's shared empty array by clear, so it is non-null after construction.
         * writeTo and computeSerializedSize still test for null in case a caller assigns it.
         */
        public DialogInfo[] dialogs;
        public String entity;
        public int state;
        public int version;

        public static DialogInfoDocument[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DialogInfoDocument[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DialogInfoDocument() {
            clear();
        }

        public DialogInfoDocument clear() {
            this.version = 0;
            this.state = 0;
            this.entity = "";
            this.dialogs = DialogInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.version != 0) {
                output.writeInt32(1, this.version);
            }
            if (this.state != 0) {
                output.writeInt32(2, this.state);
            }
            if (!this.entity.equals("")) {
                output.writeString(3, this.entity);
            }
            // Each non-null dialog becomes its own field-4 record, prefixed with the size cached
            // by computeSerializedSize.
            if (this.dialogs != null && this.dialogs.length > 0) {
                for (int i = 0; i < this.dialogs.length; i++) {
                    DialogInfo element = this.dialogs[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.version != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.version);
            }
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.state);
            }
            if (!this.entity.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.entity);
            }
            if (this.dialogs != null && this.dialogs.length > 0) {
                for (int i = 0; i < this.dialogs.length; i++) {
                    DialogInfo element = this.dialogs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public DialogInfoDocument mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.version = input.readInt32();
                } else if (tag == 16) {
                    this.state = input.readInt32();
                } else if (tag == 26) {
                    this.entity = input.readString();
                } else if (tag == 34) {
                    // Uses the same look-ahead as routeSet, but each slot gets a fresh DialogInfo
                    // filled through readMessage. readMessage limits reading to that record's
                    // length, so the nested mergeFrom sees tag 0 at the record boundary and
                    // returns.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.dialogs == null ? 0 : this.dialogs.length;
                    DialogInfo[] newArray = new DialogInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.dialogs, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new DialogInfo();
                        input.readMessage(newArray[i]);
                        // Consumes the repeated tag 34 that separates adjacent dialog records.
                        input.readTag();
                    }
                    newArray[i] = new DialogInfo();
                    input.readMessage(newArray[i]);
                    this.dialogs = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static DialogInfoDocument parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogInfoDocument(), data);
        }

        public static DialogInfoDocument parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DialogInfoDocument().mergeFrom(input);
        }
    }

    /**
     * Pairs a uri and a state with an optional DialogInfoDocument held in field 3, which stays
     * null, and off the wire, until set or parsed.
     */
    final class DialogResourceState extends MessageNano {
        private static volatile DialogResourceState[] _emptyArray;
        public DialogInfoDocument dialogInfoDoc;
        public int state;
        public String uri;

        public static DialogResourceState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DialogResourceState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DialogResourceState() {
            clear();
        }

        public DialogResourceState clear() {
            this.uri = "";
            this.state = 0;
            this.dialogInfoDoc = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.uri.equals("")) {
                output.writeString(1, this.uri);
            }
            if (this.state != 0) {
                output.writeInt32(2, this.state);
            }
            if (this.dialogInfoDoc != null) {
                output.writeMessage(3, this.dialogInfoDoc);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.uri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            }
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.state);
            }
            if (this.dialogInfoDoc != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.dialogInfoDoc);
            }
            return size;
        }

        /**
         * Tags 10, 16 and 26 are the uri string, the state varint and the embedded document.
         */
        @Override
        public DialogResourceState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.uri = input.readString();
                } else if (tag == 16) {
                    this.state = input.readInt32();
                } else if (tag == 26) {
                    // A second field-3 record merges into the existing document, so its dialogs
                    // array grows by the newly parsed entries rather than being replaced.
                    if (this.dialogInfoDoc == null) {
                        this.dialogInfoDoc = new DialogInfoDocument();
                    }
                    input.readMessage(this.dialogInfoDoc);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static DialogResourceState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogResourceState(), data);
        }

        public static DialogResourceState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DialogResourceState().mergeFrom(input);
        }
    }

    /**
     * Three int32 varint fields numbered 1 to 3. With all of them zero the message encodes to
     * nothing, though a parent holding a non-null instance still writes a tag and a zero length.
     */
    final class DialogStateInfo extends MessageNano {
        private static volatile DialogStateInfo[] _emptyArray;
        public int code;
        public int reason;
        public int state;

        public static DialogStateInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DialogStateInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DialogStateInfo() {
            clear();
        }

        public DialogStateInfo clear() {
            this.state = 0;
            this.reason = 0;
            this.code = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.state != 0) {
                output.writeInt32(1, this.state);
            }
            if (this.reason != 0) {
                output.writeInt32(2, this.reason);
            }
            if (this.code != 0) {
                output.writeInt32(3, this.code);
            }
            super.writeTo(output);
        }

        /**
         * Example: state 2, reason 0 and code 3 give two records, each one tag byte plus one value
         * byte, for 4 bytes. reason is omitted because zero is its default.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.state != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
            }
            if (this.reason != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.reason);
            }
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.code);
            }
            return size;
        }

        /**
         * Only varint tags 8, 16 and 24 are accepted. A field-1 record arriving with another wire
         * type, such as tag 10, does not match and is skipped as unknown, leaving state unchanged.
         */
        @Override
        public DialogStateInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.state = input.readInt32();
                } else if (tag == 16) {
                    this.reason = input.readInt32();
                } else if (tag == 24) {
                    this.code = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static DialogStateInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogStateInfo(), data);
        }

        public static DialogStateInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new DialogStateInfo().mergeFrom(input);
        }
    }

    /**
     * identity and target are nested message fields 1 and 2, contentType and sessionDescription
     * are string fields 3 and 4, and cseq is int32 field 5. Only the two message fields can be
     * null after clear.
     */
    final class ParticipantInfo extends MessageNano {
        private static volatile ParticipantInfo[] _emptyArray;
        public String contentType;
        public int cseq;
        public Phone.NameAddress identity;
        public String sessionDescription;
        public TargetInfo target;

        public static ParticipantInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ParticipantInfo() {
            clear();
        }

        public ParticipantInfo clear() {
            this.identity = null;
            this.target = null;
            this.contentType = "";
            this.sessionDescription = "";
            this.cseq = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.identity != null) {
                output.writeMessage(1, this.identity);
            }
            if (this.target != null) {
                output.writeMessage(2, this.target);
            }
            if (!this.contentType.equals("")) {
                output.writeString(3, this.contentType);
            }
            if (!this.sessionDescription.equals("")) {
                output.writeString(4, this.sessionDescription);
            }
            // cseq is written only when non-zero, so a sequence value of 0 reads back identically
            // to an unset one.
            if (this.cseq != 0) {
                output.writeInt32(5, this.cseq);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.identity != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.identity);
            }
            if (this.target != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.target);
            }
            if (!this.contentType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.contentType);
            }
            if (!this.sessionDescription.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.sessionDescription);
            }
            if (this.cseq != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.cseq);
            }
            return size;
        }

        /**
         * Tags 10 and 18 merge into the existing identity or target instance when one is present,
         * creating it only on first sight. Tags 26, 34 and 40 overwrite their fields outright.
         */
        @Override
        public ParticipantInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.identity == null) {
                        this.identity = new Phone.NameAddress();
                    }
                    input.readMessage(this.identity);
                } else if (tag == 18) {
                    if (this.target == null) {
                        this.target = new TargetInfo();
                    }
                    input.readMessage(this.target);
                } else if (tag == 26) {
                    this.contentType = input.readString();
                } else if (tag == 34) {
                    this.sessionDescription = input.readString();
                } else if (tag == 40) {
                    this.cseq = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static ParticipantInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantInfo(), data);
        }

        public static ParticipantInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ParticipantInfo().mergeFrom(input);
        }
    }

    /**
     * Holds a uri in string field 1 and a list of Event.Parameter messages in repeated field 2
     * (tag 18).
     */
    final class TargetInfo extends MessageNano {
        private static volatile TargetInfo[] _emptyArray;
        public Event.Parameter[] params;
        public String uri;

        public static TargetInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TargetInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TargetInfo() {
            clear();
        }

        public TargetInfo clear() {
            this.uri = "";
            // Starts as Event.Parameter's shared empty array, so writeTo's length test sees zero
            // and emits no field-2 records.
            this.params = Event.Parameter.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.uri.equals("")) {
                output.writeString(1, this.uri);
            }
            // Each non-null parameter becomes its own tag-18 record; null slots are dropped on
            // write.
            if (this.params != null && this.params.length > 0) {
                for (int i = 0; i < this.params.length; i++) {
                    Event.Parameter element = this.params[i];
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
            if (!this.uri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            }
            if (this.params != null && this.params.length > 0) {
                for (int i = 0; i < this.params.length; i++) {
                    Event.Parameter element = this.params[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public TargetInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.uri = input.readString();
                } else if (tag == 18) {
                    // Counts the consecutive tag-18 records starting here. The new parameters are
                    // appended after any already present, so merging extends the list.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.params == null ? 0 : this.params.length;
                    Event.Parameter[] newArray = new Event.Parameter[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.params, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new Event.Parameter();
                        input.readMessage(newArray[i]);
                        // Consumes the tag 18 that precedes the next parameter in the same run.
                        input.readTag();
                    }
                    // The last parameter of the run is read without consuming a following tag,
                    // leaving whatever comes next for the outer loop.
                    newArray[i] = new Event.Parameter();
                    input.readMessage(newArray[i]);
                    this.params = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static TargetInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TargetInfo(), data);
        }

        /**
         * Parses from the current position of the stream until tag 0 or an end-group tag,
         * returning a new TargetInfo.
         */
        public static TargetInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TargetInfo().mergeFrom(input);
        }
    }

}
