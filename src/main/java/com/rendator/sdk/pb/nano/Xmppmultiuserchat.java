// Stand-in for the SDK's Xmppmultiuserchat protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Groups the integer code constants and the javanano message classes for multi-user chat rooms.
 * Fields declared in an interface are implicitly public static final, and nested classes are
 * implicitly public static, so callers reach them as Xmppmultiuserchat.RoomListItem,
 * Xmppmultiuserchat.Role_Moderator and so on without any instance.
 */
public interface Xmppmultiuserchat {

    /**
     * Affiliation codes 0 to 4. The messages below keep codes in plain int fields and never check
     * them, so an unknown number read from the wire is stored unchanged. Any int field holding 0
     * is also the default that writeTo leaves off the wire, so a value of Affiliation_None and an
     * unset value produce identical bytes.
     */
    int Affiliation_None = 0;
    int Affiliation_Outcast = 1;
    int Affiliation_Member = 2;
    int Affiliation_Owner = 3;
    int Affiliation_Admin = 4;
    /**
     * Role codes 0 to 3. Role_None equals the int default 0, so a role field holding it is never
     * written and reads back as 0 whether or not the sender set it.
     */
    int Role_None = 0;
    int Role_Visitor = 1;
    int Role_Participant = 2;
    int Role_Moderator = 3;
    /**
     * List-type codes start at 1, so every named list type is nonzero and is always written when a
     * message carries it; the int default 0 has no name here.
     */
    int ListType_Ban = 1;
    int ListType_Member = 2;
    int ListType_Moderator = 3;
    // 4 is the owners' list: the app asks for lists 4 and 2 to show a private room's owners and members
    int ListType_Admin = 5;
    int ListType_Owner = 4;
    /**
     * The six list codes are distinct values from 1 to 6 but are declared out of numeric order,
     * with Admin (5) declared before Owner (4), so a switch should match on the names, not on
     * declaration order.
     */
    int ListType_Voice = 6;
    /**
     * Anonymity codes 0 to 2. NonAnonymous shares the value 0 with the int default, so an int
     * field holding it costs no bytes on the wire and cannot be told apart from one never filled
     * in.
     */
    int AnonymousMode_NonAnonymous = 0;
    int AnonymousMode_SemiAnonymous = 1;
    int AnonymousMode_FullyAnonymous = 2;
    /**
     * Data-form field type codes 0 to 4; an int field reset by clear() holds 0, the same value as
     * TextSingle.
     */
    int DataFormFieldType_TextSingle = 0;
    int DataFormFieldType_Boolean = 1;
    int DataFormFieldType_ListSingle = 2;
    int DataFormFieldType_TextMulti = 3;
    int DataFormFieldType_Hidden = 4;
    /**
     * Error codes 0 to 9, with NoError at 0 and OtherError at 9 as the highest. An int field
     * holding 0 is omitted on write, so a message carrying only NoError and no other data encodes
     * to zero bytes; an int32 outside 0 to 9 still passes through the messages untouched.
     */
    int ErrorType_NoError = 0;
    int ErrorType_PasswordRequired = 1;
    int ErrorType_UserBanned = 2;
    int ErrorType_RoomNotFound = 3;
    int ErrorType_CreationRestricted = 4;
    int ErrorType_ReservedNicknameRequired = 5;
    int ErrorType_NotAMember = 6;
    int ErrorType_NicknameConflict = 7;
    int ErrorType_MaximumUsersReached = 8;
    int ErrorType_OtherError = 9;

    /**
     * Room settings and counters as a flat message: four strings under fields 1 to 4, seven
     * booleans under 5 to 11 and three int32 values under 12 to 14. After construction no field is
     * null, and every field number is below 16, so each tag fits in one byte.
     * MultiUserChatRoomStateChangedEvent embeds one of these as its field 1.
     */
    final class XmppMultiUserChatRoomState extends MessageNano {
        /**
         * Shared zero-length array, created at most once; volatile, so a thread that sees it
         * non-null also sees the finished array.
         */
        private static volatile XmppMultiUserChatRoomState[] _emptyArray;
        public int anonymousMode;
        public String creation;
        public String description;
        public boolean isCreatedBySelf;
        public boolean isModerated;
        public boolean isOpen;
        public boolean isPasswordProtected;
        public boolean isPersistent;
        public boolean isPublic;
        public boolean isReady;
        public int maxParticipants;
        public String name;
        public int participantCount;
        public String subject;

        /**
         * Double-checked lazy creation under the library-wide LAZY_INIT_LOCK. The unlocked first
         * check avoids taking the lock on every call once the array exists; the second check
         * inside the lock stops two racing threads from each creating one. Sharing the result is
         * harmless because a zero-length array has no slots to modify.
         */
        public static XmppMultiUserChatRoomState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppMultiUserChatRoomState[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so every string starts as empty rather than null; writeTo and
         * computeSerializedSize call equals on each string and would throw NullPointerException if
         * one were null.
         */
        public XmppMultiUserChatRoomState() {
            clear();
        }

        /**
         * Resets every field to its default and returns this so calls can chain. Setting
         * cachedSize to -1 marks the cached serialized size as stale, so the next
         * getSerializedSize recomputes it instead of reusing a figure from the old contents.
         */
        public XmppMultiUserChatRoomState clear() {
            this.name = "";
            this.subject = "";
            this.description = "";
            this.creation = "";
            this.isReady = false;
            this.isCreatedBySelf = false;
            this.isPersistent = false;
            this.isPublic = false;
            this.isOpen = false;
            this.isModerated = false;
            this.isPasswordProtected = false;
            this.anonymousMode = 0;
            this.maxParticipants = 0;
            this.participantCount = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.subject.equals("")) {
                output.writeString(2, this.subject);
            }
            if (!this.description.equals("")) {
                output.writeString(3, this.description);
            }
            if (!this.creation.equals("")) {
                output.writeString(4, this.creation);
            }
            if (this.isReady) {
                // Only true values reach this call, so each boolean written costs exactly two
                // bytes: the one-byte tag and a one-byte varint 1.
                output.writeBool(5, this.isReady);
            }
            if (this.isCreatedBySelf) {
                output.writeBool(6, this.isCreatedBySelf);
            }
            if (this.isPersistent) {
                output.writeBool(7, this.isPersistent);
            }
            if (this.isPublic) {
                output.writeBool(8, this.isPublic);
            }
            if (this.isOpen) {
                output.writeBool(9, this.isOpen);
            }
            if (this.isModerated) {
                output.writeBool(10, this.isModerated);
            }
            if (this.isPasswordProtected) {
                output.writeBool(11, this.isPasswordProtected);
            }
            // Small codes such as 2 cost one tag byte plus one varint byte. A negative int32 is
            // sign-extended to 64 bits and takes ten varint bytes, eleven with the tag.
            if (this.anonymousMode != 0) {
                output.writeInt32(12, this.anonymousMode);
            }
            if (this.maxParticipants != 0) {
                output.writeInt32(13, this.maxParticipants);
            }
            if (this.participantCount != 0) {
                output.writeInt32(14, this.participantCount);
            }
            // Runs the base-class step after the known fields; computeSerializedSize starts from
            // the base-class size in the same way, which keeps the two methods in step.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                // computeStringSize counts the UTF-8 byte length, not the char count, so a name
                // with non-ASCII characters costs more than name.length() suggests; a string of
                // 128 bytes or more also needs a two-byte length varint.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.subject.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.subject);
            }
            if (!this.description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.description);
            }
            if (!this.creation.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.creation);
            }
            if (this.isReady) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isReady);
            }
            if (this.isCreatedBySelf) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.isCreatedBySelf);
            }
            if (this.isPersistent) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.isPersistent);
            }
            if (this.isPublic) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.isPublic);
            }
            if (this.isOpen) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.isOpen);
            }
            if (this.isModerated) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, this.isModerated);
            }
            if (this.isPasswordProtected) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.isPasswordProtected);
            }
            if (this.anonymousMode != 0) {
                // For anonymousMode 2 this adds 2: one tag byte and one varint byte.
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.anonymousMode);
            }
            if (this.maxParticipants != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.maxParticipants);
            }
            if (this.participantCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.participantCount);
            }
            return size;
        }

        @Override
        public XmppMultiUserChatRoomState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 10, 18, 26 and 34 are fields 1 to 4 with wire type 2, the four strings;
                // readString decodes the bytes as UTF-8.
                if (tag == 10) {
                    this.name = input.readString();
                } else if (tag == 18) {
                    this.subject = input.readString();
                } else if (tag == 26) {
                    this.description = input.readString();
                } else if (tag == 34) {
                    this.creation = input.readString();
                } else if (tag == 40) {
                    // Tags 40 to 88 step by 8 through boolean fields 5 to 11, all wire type 0.
                    // readBool treats any nonzero varint as true.
                    this.isReady = input.readBool();
                } else if (tag == 48) {
                    this.isCreatedBySelf = input.readBool();
                } else if (tag == 56) {
                    this.isPersistent = input.readBool();
                } else if (tag == 64) {
                    this.isPublic = input.readBool();
                } else if (tag == 72) {
                    this.isOpen = input.readBool();
                } else if (tag == 80) {
                    this.isModerated = input.readBool();
                } else if (tag == 88) {
                    this.isPasswordProtected = input.readBool();
                } else if (tag == 96) {
                    // No range check: a value outside the anonymity codes, such as 7, is stored as
                    // read.
                    this.anonymousMode = input.readInt32();
                } else if (tag == 104) {
                    this.maxParticipants = input.readInt32();
                } else if (tag == 112) {
                    this.participantCount = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh instance and lets MessageNano.mergeFrom wrap the whole array as input, so
         * the array must hold exactly one encoded message. Malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static XmppMultiUserChatRoomState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatRoomState(), data);
        }

        /**
         * Reads from the stream's current position; unless the caller has bounded the stream, this
         * consumes everything left in it, up to the end or an end-group tag.
         */
        public static XmppMultiUserChatRoomState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppMultiUserChatRoomState().mergeFrom(input);
        }
    }

    /**
     * One room occupant: nickname and jid strings (fields 1 and 2), affiliation and role codes (3
     * and 4), three flags (5 to 7) and a presenceType int (8). The participant added, updated and
     * self-updated events embed one of these as their state.
     */
    final class XmppMultiUserChatParticipantState extends MessageNano {
        private static volatile XmppMultiUserChatParticipantState[] _emptyArray;
        public int affiliation;
        public boolean isBanned;
        public boolean isKicked;
        public boolean isRemoved;
        public String jid;
        public String nickname;
        /**
         * No constants in this interface cover presenceType; it is carried as a raw int32, and 0
         * is omitted on write.
         */
        public int presenceType;
        public int role;

        /**
         * Same lazy shared-array pattern as the other messages. Each class keeps its own
         * _emptyArray, but all of them lock on the one InternalNano.LAZY_INIT_LOCK, so first calls
         * from different classes briefly wait on one another.
         */
        public static XmppMultiUserChatParticipantState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppMultiUserChatParticipantState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppMultiUserChatParticipantState() {
            clear();
        }

        /**
         * Resets all eight fields; affiliation and role go to 0, the values of Affiliation_None
         * and Role_None. A participant event whose state is a cleared instance still writes two
         * bytes for it: the tag and a zero length.
         */
        public XmppMultiUserChatParticipantState clear() {
            this.nickname = "";
            this.jid = "";
            this.affiliation = 0;
            this.role = 0;
            this.isBanned = false;
            this.isKicked = false;
            this.isRemoved = false;
            this.presenceType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.nickname.equals("")) {
                output.writeString(1, this.nickname);
            }
            if (!this.jid.equals("")) {
                output.writeString(2, this.jid);
            }
            // Affiliation_Outcast (1) writes tag 24 followed by the byte 1; a value of 0 writes
            // nothing.
            if (this.affiliation != 0) {
                output.writeInt32(3, this.affiliation);
            }
            if (this.role != 0) {
                output.writeInt32(4, this.role);
            }
            if (this.isBanned) {
                output.writeBool(5, this.isBanned);
            }
            if (this.isKicked) {
                output.writeBool(6, this.isKicked);
            }
            if (this.isRemoved) {
                output.writeBool(7, this.isRemoved);
            }
            if (this.presenceType != 0) {
                output.writeInt32(8, this.presenceType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
            }
            if (!this.jid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.jid);
            }
            if (this.affiliation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.affiliation);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.role);
            }
            if (this.isBanned) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.isBanned);
            }
            if (this.isKicked) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.isKicked);
            }
            if (this.isRemoved) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.isRemoved);
            }
            if (this.presenceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.presenceType);
            }
            return size;
        }

        @Override
        public XmppMultiUserChatParticipantState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.nickname = input.readString();
                } else if (tag == 18) {
                    this.jid = input.readString();
                } else if (tag == 24) {
                    this.affiliation = input.readInt32();
                } else if (tag == 32) {
                    this.role = input.readInt32();
                } else if (tag == 40) {
                    // Any nonzero varint sets the flag to true; only an explicit 0 on the wire or
                    // absence leaves it false.
                    this.isBanned = input.readBool();
                } else if (tag == 48) {
                    this.isKicked = input.readBool();
                } else if (tag == 56) {
                    this.isRemoved = input.readBool();
                } else if (tag == 64) {
                    this.presenceType = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Decodes a standalone participant state; the events below instead read one through
         * readMessage, which bounds the input to the nested length.
         */
        public static XmppMultiUserChatParticipantState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatParticipantState(), data);
        }

        /**
         * Without a bound on the stream, reading continues to its end, so nested use goes through
         * readMessage rather than this method.
         */
        public static XmppMultiUserChatParticipantState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppMultiUserChatParticipantState().mergeFrom(input);
        }
    }

    /**
     * Pairs a room's display name (field 1) with its jid (field 2). It is the element type of the
     * rooms arrays in RoomBookmarksReceivedEvent and RoomListRetrievedEvent.
     */
    final class RoomListItem extends MessageNano {
        private static volatile RoomListItem[] _emptyArray;
        public String jid;
        public String name;

        /**
         * RoomBookmarksReceivedEvent.clear and RoomListRetrievedEvent.clear both assign this
         * array, so cleared events of either kind hold the very same zero-length instance.
         */
        public static RoomListItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RoomListItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RoomListItem() {
            clear();
        }

        /**
         * Both strings go to empty, which writeTo treats as absent.
         */
        public RoomListItem clear() {
            this.name = "";
            this.jid = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.jid.equals("")) {
                output.writeString(2, this.jid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.jid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.jid);
            }
            return size;
        }

        @Override
        public RoomListItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.name = input.readString();
                } else if (tag == 18) {
                    this.jid = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Expects exactly one encoded item in the array; extra trailing bytes would be read as
         * further fields of this same item.
         */
        public static RoomListItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomListItem(), data);
        }

        /**
         * Reads from wherever the stream currently stands; the rooms events call readMessage
         * instead, which limits the read to one item.
         */
        public static RoomListItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RoomListItem().mergeFrom(input);
        }
    }

    /**
     * One entry of a requested list: jid, nickname, affiliation and role codes, and a free-text
     * reason, under fields 1 to 5. MultiUserChatListRequestedEvent carries an array of these as
     * its field 2.
     */
    final class ConfigurationsListItem extends MessageNano {
        private static volatile ConfigurationsListItem[] _emptyArray;
        public int affiliation;
        public String jid;
        public String nickname;
        public String reason;
        public int role;

        public static ConfigurationsListItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConfigurationsListItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ConfigurationsListItem() {
            clear();
        }

        /**
         * Strings go to empty and both codes to 0; the reason sits last in the field numbering
         * though it is reset last here too.
         */
        public ConfigurationsListItem clear() {
            this.jid = "";
            this.nickname = "";
            this.affiliation = 0;
            this.role = 0;
            this.reason = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.jid.equals("")) {
                output.writeString(1, this.jid);
            }
            if (!this.nickname.equals("")) {
                output.writeString(2, this.nickname);
            }
            if (this.affiliation != 0) {
                output.writeInt32(3, this.affiliation);
            }
            if (this.role != 0) {
                output.writeInt32(4, this.role);
            }
            if (!this.reason.equals("")) {
                output.writeString(5, this.reason);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.jid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.jid);
            }
            if (!this.nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
            }
            if (this.affiliation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.affiliation);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.role);
            }
            if (!this.reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.reason);
            }
            return size;
        }

        @Override
        public ConfigurationsListItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.jid = input.readString();
                } else if (tag == 18) {
                    this.nickname = input.readString();
                } else if (tag == 24) {
                    this.affiliation = input.readInt32();
                } else if (tag == 32) {
                    this.role = input.readInt32();
                } else if (tag == 42) {
                    this.reason = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one standalone entry; inside a list event the entries arrive through readMessage
         * instead.
         */
        public static ConfigurationsListItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConfigurationsListItem(), data);
        }

        /**
         * Consumes the stream to its end or current limit, as the other
         * parseFrom(CodedInputByteBufferNano) methods do.
         */
        public static ConfigurationsListItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConfigurationsListItem().mergeFrom(input);
        }
    }

    /**
     * A form with an int type, a title, a list of instruction lines and a list of
     * XmppDataFormField entries; the lists are repeated fields 3 and 4, written one element per
     * tag. MultiUserChatConfigurationRequestedEvent carries one as its only field.
     */
    final class XmppDataForm extends MessageNano {
        private static volatile XmppDataForm[] _emptyArray;
        /**
         * Entries may be null; writeTo and computeSerializedSize both skip null slots, so the two
         * stay consistent.
         */
        public XmppDataFormField[] fields;
        public String[] instructions;
        public String title;
        public int type;

        public static XmppDataForm[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppDataForm[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppDataForm() {
            clear();
        }

        /**
         * Both lists reset to shared empty arrays rather than null, so the write loops run zero
         * times. The null checks in writeTo still let a caller assign null to either list without
         * a crash.
         */
        public XmppDataForm clear() {
            this.type = 0;
            this.title = "";
            this.instructions = WireFormatNano.EMPTY_STRING_ARRAY;
            this.fields = XmppDataFormField.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (!this.title.equals("")) {
                output.writeString(2, this.title);
            }
            // Each non-null line becomes its own tag-26 record, in array order. A null slot is
            // silently dropped, so writing {"a", null, "b"} and reading back yields {"a", "b"}.
            if (this.instructions != null && this.instructions.length > 0) {
                for (int i = 0; i < this.instructions.length; i++) {
                    String element = this.instructions[i];
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }
            // Each entry is written as tag 34, a length varint, then the entry's own bytes; the
            // length comes from the entry's size as computed in the size pass, so entries should
            // not change between sizing and writing.
            if (this.fields != null && this.fields.length > 0) {
                for (int i = 0; i < this.fields.length; i++) {
                    XmppDataFormField element = this.fields[i];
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
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (this.instructions != null && this.instructions.length > 0) {
                for (int i = 0; i < this.instructions.length; i++) {
                    String element = this.instructions[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(3, element);
                    }
                }
            }
            if (this.fields != null && this.fields.length > 0) {
                for (int i = 0; i < this.fields.length; i++) {
                    XmppDataFormField element = this.fields[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public XmppDataForm mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.type = input.readInt32();
                } else if (tag == 18) {
                    this.title = input.readString();
                } else if (tag == 26) {
                    // getRepeatedFieldArrayLength skips ahead to count how many tag-26 records sit
                    // back to back, then rewinds, so the array grows once per run instead of once
                    // per element. New strings are appended after existing ones: with 2 lines
                    // already held and a run of 3, newArray has length 5 and slots 2 to 4 are
                    // filled.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.instructions == null ? 0 : this.instructions.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.instructions, 0, newArray, 0, i);
                    }
                    // Each element except the last is followed by a readTag that consumes the next
                    // identical tag of the run. The last one is read after the loop with no
                    // readTag, leaving the following tag for the outer loop's readTag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    this.instructions = newArray;
                } else if (tag == 34) {
                    // Same run counting as for the instructions, with a fresh XmppDataFormField
                    // per slot. readMessage reads the length prefix and limits the nested
                    // mergeFrom to that many bytes, so each entry stops at its own end.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.fields == null ? 0 : this.fields.length;
                    XmppDataFormField[] newArray = new XmppDataFormField[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.fields, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new XmppDataFormField();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new XmppDataFormField();
                    input.readMessage(newArray[i]);
                    this.fields = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Runs on a fresh form, so the list arrays start empty and hold only what the bytes
         * contain.
         */
        public static XmppDataForm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppDataForm(), data);
        }

        /**
         * On a fresh instance there is nothing to append to; merging into an existing form through
         * mergeFrom would instead extend its lists.
         */
        public static XmppDataForm parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppDataForm().mergeFrom(input);
        }
    }

    /**
     * One form entry: int type, name, label, a required flag and a list of string values under
     * fields 1 to 5, with values repeated under tag 42.
     */
    final class XmppDataFormField extends MessageNano {
        private static volatile XmppDataFormField[] _emptyArray;
        public String label;
        public String name;
        public boolean required;
        public int type;
        public String[] values;

        public static XmppDataFormField[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppDataFormField[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppDataFormField() {
            clear();
        }

        /**
         * values resets to the shared empty string array; the other fields go to their defaults.
         */
        public XmppDataFormField clear() {
            this.type = 0;
            this.name = "";
            this.label = "";
            this.required = false;
            this.values = WireFormatNano.EMPTY_STRING_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            if (!this.label.equals("")) {
                output.writeString(3, this.label);
            }
            if (this.required) {
                output.writeBool(4, this.required);
            }
            // A null element is skipped rather than written as empty, so a value list of {null}
            // reads back as an empty list.
            if (this.values != null && this.values.length > 0) {
                for (int i = 0; i < this.values.length; i++) {
                    String element = this.values[i];
                    if (element != null) {
                        output.writeString(5, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
            }
            if (this.required) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.required);
            }
            if (this.values != null && this.values.length > 0) {
                for (int i = 0; i < this.values.length; i++) {
                    String element = this.values[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(5, element);
                    }
                }
            }
            return size;
        }

        @Override
        public XmppDataFormField mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.type = input.readInt32();
                } else if (tag == 18) {
                    this.name = input.readString();
                } else if (tag == 26) {
                    this.label = input.readString();
                } else if (tag == 32) {
                    this.required = input.readBool();
                } else if (tag == 42) {
                    // Appends rather than replaces: merging two encodings that each carry values
                    // {"a"} leaves {"a", "a"}, while the scalar fields in the same merge are
                    // simply overwritten.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.values == null ? 0 : this.values.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.values, 0, newArray, 0, i);
                    }
                    // Reads all but the last value of the run here, each followed by readTag to
                    // step past the next tag-42; the last value is read after the loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    this.values = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh field from one complete encoding held in the array.
         */
        public static XmppDataFormField parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppDataFormField(), data);
        }

        /**
         * Reads until the stream ends or its limit is reached; nested reads go through readMessage
         * in XmppDataForm instead.
         */
        public static XmppDataFormField parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppDataFormField().mergeFrom(input);
        }
    }

    /**
     * Holds no fields of its own and serves as the enclosing type for the event messages nested
     * inside it; its own encoding is always empty.
     */
    final class XmppMultiUserChatEvents extends MessageNano {
        private static volatile XmppMultiUserChatEvents[] _emptyArray;

        /**
         * Event whose only field is a repeated list of RoomListItem entries under field 1, tag 10.
         */
        public static final class RoomBookmarksReceivedEvent extends MessageNano {
            private static volatile RoomBookmarksReceivedEvent[] _emptyArray;
            public RoomListItem[] rooms;

            public static RoomBookmarksReceivedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RoomBookmarksReceivedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RoomBookmarksReceivedEvent() {
                clear();
            }

            /**
             * Points rooms at the shared empty RoomListItem array; no per-event array is allocated
             * until a merge adds rooms.
             */
            public RoomBookmarksReceivedEvent clear() {
                this.rooms = RoomListItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.rooms != null && this.rooms.length > 0) {
                    for (int i = 0; i < this.rooms.length; i++) {
                        RoomListItem element = this.rooms[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.rooms != null && this.rooms.length > 0) {
                    for (int i = 0; i < this.rooms.length; i++) {
                        RoomListItem element = this.rooms[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public RoomBookmarksReceivedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts consecutive tag-10 records. For a run of 3 on an event that holds
                        // none yet, newArray has length 3; slots 0 and 1 are read in the loop and
                        // slot 2 after it.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.rooms == null ? 0 : this.rooms.length;
                        RoomListItem[] newArray = new RoomListItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.rooms, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RoomListItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RoomListItem();
                        input.readMessage(newArray[i]);
                        this.rooms = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes a complete event; rooms arrive in the order they appear in the bytes.
             */
            public static RoomBookmarksReceivedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RoomBookmarksReceivedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static RoomBookmarksReceivedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RoomBookmarksReceivedEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a boolean availability (field 1) together with a service string (field 2).
         */
        public static final class ServiceAvailabilityEvent extends MessageNano {
            private static volatile ServiceAvailabilityEvent[] _emptyArray;
            public boolean available;
            public String service;

            public static ServiceAvailabilityEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ServiceAvailabilityEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ServiceAvailabilityEvent() {
                clear();
            }

            /**
             * available goes to false and service to empty, both omitted on write.
             */
            public ServiceAvailabilityEvent clear() {
                this.available = false;
                this.service = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.available) {
                    output.writeBool(1, this.available);
                }
                if (!this.service.equals("")) {
                    output.writeString(2, this.service);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.available) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.available);
                }
                if (!this.service.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.service);
                }
                return size;
            }

            @Override
            public ServiceAvailabilityEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.available = input.readBool();
                    } else if (tag == 18) {
                        this.service = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static ServiceAvailabilityEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ServiceAvailabilityEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static ServiceAvailabilityEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ServiceAvailabilityEvent().mergeFrom(input);
            }
        }

        /**
         * Wraps a single XmppDataForm as field 1, tag 10. Unlike the scalar fields, the form is a
         * reference that stays null after clear() until a caller assigns one or a merge reads one.
         */
        public static final class MultiUserChatConfigurationRequestedEvent extends MessageNano {
            private static volatile MultiUserChatConfigurationRequestedEvent[] _emptyArray;
            public XmppDataForm xmppDataForm;

            public static MultiUserChatConfigurationRequestedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatConfigurationRequestedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatConfigurationRequestedEvent() {
                clear();
            }

            /**
             * Sets the form to null rather than to a new instance, so writeTo can tell an absent
             * form from an empty one.
             */
            public MultiUserChatConfigurationRequestedEvent clear() {
                this.xmppDataForm = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.xmppDataForm != null) {
                    output.writeMessage(1, this.xmppDataForm);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.xmppDataForm != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.xmppDataForm);
                }
                return size;
            }

            @Override
            public MultiUserChatConfigurationRequestedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Creates the form only when absent. If one is present, readMessage merges
                        // into it: its type and title are overwritten by the new data while its
                        // instruction and field lists grow.
                        if (this.xmppDataForm == null) {
                            this.xmppDataForm = new XmppDataForm();
                        }
                        input.readMessage(this.xmppDataForm);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * A fresh event starts with a null form, so after parsing the form is non-null only if
             * the bytes contained field 1.
             */
            public static MultiUserChatConfigurationRequestedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatConfigurationRequestedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatConfigurationRequestedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatConfigurationRequestedEvent().mergeFrom(input);
            }
        }

        /**
         * Wraps one XmppMultiUserChatRoomState as field 1, tag 10; the reference is null until set
         * or read.
         */
        public static final class MultiUserChatRoomStateChangedEvent extends MessageNano {
            private static volatile MultiUserChatRoomStateChangedEvent[] _emptyArray;
            public XmppMultiUserChatRoomState state;

            public static MultiUserChatRoomStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatRoomStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatRoomStateChangedEvent() {
                clear();
            }

            /**
             * Drops the reference to any state rather than clearing it, so a state object shared
             * with other code is left untouched.
             */
            public MultiUserChatRoomStateChangedEvent clear() {
                this.state = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.state != null) {
                    output.writeMessage(1, this.state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.state);
                }
                return size;
            }

            @Override
            public MultiUserChatRoomStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Reusing an existing state means a field missing from the new bytes keeps
                        // its old value, such as a subject set by an earlier merge.
                        if (this.state == null) {
                            this.state = new XmppMultiUserChatRoomState();
                        }
                        input.readMessage(this.state);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * A fresh event leaves state null unless the bytes hold field 1.
             */
            public static MultiUserChatRoomStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatRoomStateChangedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatRoomStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatRoomStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Same layout as RoomBookmarksReceivedEvent: a repeated RoomListItem list under tag 10.
         * The two classes differ only in type, so bytes written by one parse as the other.
         */
        public static final class RoomListRetrievedEvent extends MessageNano {
            private static volatile RoomListRetrievedEvent[] _emptyArray;
            public RoomListItem[] rooms;

            public static RoomListRetrievedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RoomListRetrievedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RoomListRetrievedEvent() {
                clear();
            }

            /**
             * Shares RoomListItem's empty array with any cleared bookmarks event.
             */
            public RoomListRetrievedEvent clear() {
                this.rooms = RoomListItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.rooms != null && this.rooms.length > 0) {
                    for (int i = 0; i < this.rooms.length; i++) {
                        RoomListItem element = this.rooms[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.rooms != null && this.rooms.length > 0) {
                    for (int i = 0; i < this.rooms.length; i++) {
                        RoomListItem element = this.rooms[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public RoomListRetrievedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Merging a second encoding into a populated event keeps the old rooms and
                        // appends the new ones after them; clear() beforehand leaves only the new
                        // rooms.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.rooms == null ? 0 : this.rooms.length;
                        RoomListItem[] newArray = new RoomListItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.rooms, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RoomListItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RoomListItem();
                        input.readMessage(newArray[i]);
                        this.rooms = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes a complete event from the array.
             */
            public static RoomListRetrievedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RoomListRetrievedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static RoomListRetrievedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RoomListRetrievedEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a room by its jid (field 1) and whether the room is new (field 2).
         */
        public static final class MultiUserChatReadyEvent extends MessageNano {
            private static volatile MultiUserChatReadyEvent[] _emptyArray;
            public boolean isNewRoom;
            public String roomJid;

            public static MultiUserChatReadyEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatReadyEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatReadyEvent() {
                clear();
            }

            /**
             * roomJid goes to empty and isNewRoom to false.
             */
            public MultiUserChatReadyEvent clear() {
                this.roomJid = "";
                this.isNewRoom = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.roomJid.equals("")) {
                    output.writeString(1, this.roomJid);
                }
                if (this.isNewRoom) {
                    output.writeBool(2, this.isNewRoom);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.roomJid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.roomJid);
                }
                if (this.isNewRoom) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.isNewRoom);
                }
                return size;
            }

            @Override
            public MultiUserChatReadyEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.roomJid = input.readString();
                    } else if (tag == 16) {
                        this.isNewRoom = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatReadyEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatReadyEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatReadyEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatReadyEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a sent message by an int value (field 1), a string id (field 2) and a replaces
         * string (field 3).
         */
        public static final class SendMessageSuccessEvent extends MessageNano {
            private static volatile SendMessageSuccessEvent[] _emptyArray;
            public int message;
            public String messageId;
            public String replaces;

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
             * All three fields go to their defaults and the size cache is invalidated.
             */
            public SendMessageSuccessEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.replaces = "";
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
                if (!this.replaces.equals("")) {
                    output.writeString(3, this.replaces);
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
                if (!this.replaces.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.replaces);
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
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.replaces = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static SendMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageSuccessEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static SendMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SendMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a failed send by its int message value (field 1) and an error text (field 2).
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
             * Both fields go to their defaults.
             */
            public SendMessageFailureEvent clear() {
                this.message = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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
             * Decodes one complete event from the array.
             */
            public static SendMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageFailureEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static SendMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SendMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * One received room message: eight strings under fields 1 to 8, an int64 timestamp (9), an
         * int32 millisecond (10) and two flags (11 and 12).
         */
        public static final class MultiUserChatNewMessageEvent extends MessageNano {
            private static volatile MultiUserChatNewMessageEvent[] _emptyArray;
            public String html;
            public boolean isDelayedDelivery;
            public boolean isPrivate;
            public String jid;
            public String messageId;
            public int millisecond;
            public String nickname;
            public String originId;
            public String plain;
            public String replaces;
            public String stanzaId;
            public long timestamp;

            public static MultiUserChatNewMessageEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatNewMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatNewMessageEvent() {
                clear();
            }

            /**
             * All eight strings go to empty, the numbers to 0 and the flags to false.
             */
            public MultiUserChatNewMessageEvent clear() {
                this.messageId = "";
                this.stanzaId = "";
                this.originId = "";
                this.nickname = "";
                this.jid = "";
                this.plain = "";
                this.html = "";
                this.replaces = "";
                this.timestamp = 0L;
                this.millisecond = 0;
                this.isPrivate = false;
                this.isDelayedDelivery = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.messageId.equals("")) {
                    output.writeString(1, this.messageId);
                }
                if (!this.stanzaId.equals("")) {
                    output.writeString(2, this.stanzaId);
                }
                if (!this.originId.equals("")) {
                    output.writeString(3, this.originId);
                }
                if (!this.nickname.equals("")) {
                    output.writeString(4, this.nickname);
                }
                if (!this.jid.equals("")) {
                    output.writeString(5, this.jid);
                }
                if (!this.plain.equals("")) {
                    output.writeString(6, this.plain);
                }
                if (!this.html.equals("")) {
                    output.writeString(7, this.html);
                }
                if (!this.replaces.equals("")) {
                    output.writeString(8, this.replaces);
                }
                // int64 uses a plain varint: 300 takes two varint bytes, three with the tag, and a
                // negative value takes ten plus the tag.
                if (this.timestamp != 0L) {
                    output.writeInt64(9, this.timestamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(10, this.millisecond);
                }
                if (this.isPrivate) {
                    output.writeBool(11, this.isPrivate);
                }
                if (this.isDelayedDelivery) {
                    output.writeBool(12, this.isDelayedDelivery);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.messageId);
                }
                if (!this.stanzaId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.stanzaId);
                }
                if (!this.originId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.originId);
                }
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.nickname);
                }
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.jid);
                }
                if (!this.plain.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.plain);
                }
                if (!this.html.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(7, this.html);
                }
                if (!this.replaces.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(8, this.replaces);
                }
                if (this.timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(9, this.timestamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.millisecond);
                }
                if (this.isPrivate) {
                    size += CodedOutputByteBufferNano.computeBoolSize(11, this.isPrivate);
                }
                if (this.isDelayedDelivery) {
                    size += CodedOutputByteBufferNano.computeBoolSize(12, this.isDelayedDelivery);
                }
                return size;
            }

            @Override
            public MultiUserChatNewMessageEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.messageId = input.readString();
                    } else if (tag == 18) {
                        this.stanzaId = input.readString();
                    } else if (tag == 26) {
                        this.originId = input.readString();
                    } else if (tag == 34) {
                        this.nickname = input.readString();
                    } else if (tag == 42) {
                        this.jid = input.readString();
                    } else if (tag == 50) {
                        this.plain = input.readString();
                    } else if (tag == 58) {
                        this.html = input.readString();
                    } else if (tag == 66) {
                        this.replaces = input.readString();
                    } else if (tag == 72) {
                        // Reads the full 64-bit value; the millisecond field below is read
                        // separately as an int32.
                        this.timestamp = input.readInt64();
                    } else if (tag == 80) {
                        this.millisecond = input.readInt32();
                    } else if (tag == 88) {
                        this.isPrivate = input.readBool();
                    } else if (tag == 96) {
                        this.isDelayedDelivery = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatNewMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatNewMessageEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatNewMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatNewMessageEvent().mergeFrom(input);
            }
        }

        /**
         * An error as an int type (field 1) and a text (field 2).
         */
        public static final class MultiUserChatErrorEvent extends MessageNano {
            private static volatile MultiUserChatErrorEvent[] _emptyArray;
            public String error;
            public int type;

            public static MultiUserChatErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatErrorEvent() {
                clear();
            }

            /**
             * Both fields go to their defaults.
             */
            public MultiUserChatErrorEvent clear() {
                this.type = 0;
                this.error = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.type != 0) {
                    output.writeInt32(1, this.type);
                }
                if (!this.error.equals("")) {
                    output.writeString(2, this.error);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.type != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                }
                if (!this.error.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.error);
                }
                return size;
            }

            @Override
            public MultiUserChatErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.type = input.readInt32();
                    } else if (tag == 18) {
                        this.error = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatErrorEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatErrorEvent().mergeFrom(input);
            }
        }

        /**
         * An invitation: room, jid, reason and password strings (fields 1 to 4), an int64
         * timeStamp (5) and an int32 millisecond (6).
         */
        public static final class MultiUserChatInvitationReceivedEvent extends MessageNano {
            private static volatile MultiUserChatInvitationReceivedEvent[] _emptyArray;
            public String jid;
            public int millisecond;
            public String password;
            public String reason;
            public String room;
            public long timeStamp;

            public static MultiUserChatInvitationReceivedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatInvitationReceivedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatInvitationReceivedEvent() {
                clear();
            }

            /**
             * The four strings go to empty and both numbers to 0.
             */
            public MultiUserChatInvitationReceivedEvent clear() {
                this.room = "";
                this.jid = "";
                this.reason = "";
                this.password = "";
                this.timeStamp = 0L;
                this.millisecond = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.room.equals("")) {
                    output.writeString(1, this.room);
                }
                if (!this.jid.equals("")) {
                    output.writeString(2, this.jid);
                }
                if (!this.reason.equals("")) {
                    output.writeString(3, this.reason);
                }
                if (!this.password.equals("")) {
                    output.writeString(4, this.password);
                }
                if (this.timeStamp != 0L) {
                    output.writeInt64(5, this.timeStamp);
                }
                if (this.millisecond != 0) {
                    output.writeInt32(6, this.millisecond);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A 20-byte room, a 20-byte jid and timeStamp 300 give 22 + 22 + 3 = 47.
                int size = super.computeSerializedSize();
                if (!this.room.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.room);
                }
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.jid);
                }
                if (!this.reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.reason);
                }
                if (!this.password.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.password);
                }
                if (this.timeStamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(5, this.timeStamp);
                }
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.millisecond);
                }
                return size;
            }

            @Override
            public MultiUserChatInvitationReceivedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.room = input.readString();
                    } else if (tag == 18) {
                        this.jid = input.readString();
                    } else if (tag == 26) {
                        this.reason = input.readString();
                    } else if (tag == 34) {
                        this.password = input.readString();
                    } else if (tag == 40) {
                        this.timeStamp = input.readInt64();
                    } else if (tag == 48) {
                        this.millisecond = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatInvitationReceivedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatInvitationReceivedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatInvitationReceivedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatInvitationReceivedEvent().mergeFrom(input);
            }
        }

        /**
         * A declined invitation: jid (field 1) and reason (field 2).
         */
        public static final class MultiUserChatInvitationDeclinedEvent extends MessageNano {
            private static volatile MultiUserChatInvitationDeclinedEvent[] _emptyArray;
            public String jid;
            public String reason;

            public static MultiUserChatInvitationDeclinedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatInvitationDeclinedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatInvitationDeclinedEvent() {
                clear();
            }

            /**
             * Both strings go to empty.
             */
            public MultiUserChatInvitationDeclinedEvent clear() {
                this.jid = "";
                this.reason = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.jid.equals("")) {
                    output.writeString(1, this.jid);
                }
                if (!this.reason.equals("")) {
                    output.writeString(2, this.reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.jid);
                }
                if (!this.reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.reason);
                }
                return size;
            }

            @Override
            public MultiUserChatInvitationDeclinedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.jid = input.readString();
                    } else if (tag == 18) {
                        this.reason = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatInvitationDeclinedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatInvitationDeclinedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatInvitationDeclinedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatInvitationDeclinedEvent().mergeFrom(input);
            }
        }

        /**
         * A joined participant: nickname string (field 1) and embedded participant state (field 2,
         * tag 18).
         */
        public static final class ParticipantAddedEvent extends MessageNano {
            private static volatile ParticipantAddedEvent[] _emptyArray;
            public String nickname;
            public XmppMultiUserChatParticipantState state;

            public static ParticipantAddedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ParticipantAddedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ParticipantAddedEvent() {
                clear();
            }

            /**
             * The state reference goes to null, so a reader can see whether the bytes held a
             * state.
             */
            public ParticipantAddedEvent clear() {
                this.nickname = "";
                this.state = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.nickname.equals("")) {
                    output.writeString(1, this.nickname);
                }
                if (this.state != null) {
                    output.writeMessage(2, this.state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
                }
                if (this.state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.state);
                }
                return size;
            }

            @Override
            public ParticipantAddedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.nickname = input.readString();
                    } else if (tag == 18) {
                        // An existing state is merged into rather than replaced, so its fields not
                        // present in the new bytes survive.
                        if (this.state == null) {
                            this.state = new XmppMultiUserChatParticipantState();
                        }
                        input.readMessage(this.state);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static ParticipantAddedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantAddedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static ParticipantAddedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ParticipantAddedEvent().mergeFrom(input);
            }
        }

        /**
         * A departed participant: nickname, jid and reason strings under fields 1 to 3.
         */
        public static final class ParticipantRemovedEvent extends MessageNano {
            private static volatile ParticipantRemovedEvent[] _emptyArray;
            public String jid;
            public String nickname;
            public String reason;

            public static ParticipantRemovedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ParticipantRemovedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ParticipantRemovedEvent() {
                clear();
            }

            /**
             * All three strings go to empty.
             */
            public ParticipantRemovedEvent clear() {
                this.nickname = "";
                this.jid = "";
                this.reason = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.nickname.equals("")) {
                    output.writeString(1, this.nickname);
                }
                if (!this.jid.equals("")) {
                    output.writeString(2, this.jid);
                }
                if (!this.reason.equals("")) {
                    output.writeString(3, this.reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
                }
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.jid);
                }
                if (!this.reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.reason);
                }
                return size;
            }

            @Override
            public ParticipantRemovedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.nickname = input.readString();
                    } else if (tag == 18) {
                        this.jid = input.readString();
                    } else if (tag == 26) {
                        this.reason = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static ParticipantRemovedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantRemovedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static ParticipantRemovedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ParticipantRemovedEvent().mergeFrom(input);
            }
        }

        /**
         * Same field layout as ParticipantAddedEvent, nickname under field 1 and state under field
         * 2, so the bytes of one decode as the other.
         */
        public static final class ParticipantUpdatedEvent extends MessageNano {
            private static volatile ParticipantUpdatedEvent[] _emptyArray;
            public String nickname;
            public XmppMultiUserChatParticipantState state;

            public static ParticipantUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ParticipantUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ParticipantUpdatedEvent() {
                clear();
            }

            /**
             * Nulls the state reference and empties the nickname.
             */
            public ParticipantUpdatedEvent clear() {
                this.nickname = "";
                this.state = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.nickname.equals("")) {
                    output.writeString(1, this.nickname);
                }
                if (this.state != null) {
                    output.writeMessage(2, this.state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
                }
                if (this.state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.state);
                }
                return size;
            }

            @Override
            public ParticipantUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.nickname = input.readString();
                    } else if (tag == 18) {
                        // An existing state is merged into rather than replaced.
                        if (this.state == null) {
                            this.state = new XmppMultiUserChatParticipantState();
                        }
                        input.readMessage(this.state);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static ParticipantUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantUpdatedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static ParticipantUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ParticipantUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Holds only an embedded participant state, and under field 1 (tag 10), whereas the added
         * and updated events put their state under field 2 (tag 18).
         */
        public static final class ParticipantSelfUpdatedEvent extends MessageNano {
            private static volatile ParticipantSelfUpdatedEvent[] _emptyArray;
            public XmppMultiUserChatParticipantState state;

            public static ParticipantSelfUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ParticipantSelfUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ParticipantSelfUpdatedEvent() {
                clear();
            }

            /**
             * Nulls the state reference.
             */
            public ParticipantSelfUpdatedEvent clear() {
                this.state = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.state != null) {
                    output.writeMessage(1, this.state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.state);
                }
                return size;
            }

            @Override
            public ParticipantSelfUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Creates the state on first sight; later tag-10 records merge into it.
                        if (this.state == null) {
                            this.state = new XmppMultiUserChatParticipantState();
                        }
                        input.readMessage(this.state);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static ParticipantSelfUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantSelfUpdatedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static ParticipantSelfUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ParticipantSelfUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * A participant's chat state: nickname (field 1), jid (field 2) and an int state (field 3,
         * tag 24).
         */
        public static final class ParticipantChatStateEvent extends MessageNano {
            private static volatile ParticipantChatStateEvent[] _emptyArray;
            public String jid;
            public String nickname;
            public int state;

            public static ParticipantChatStateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ParticipantChatStateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ParticipantChatStateEvent() {
                clear();
            }

            /**
             * Strings go to empty and the int state to 0.
             */
            public ParticipantChatStateEvent clear() {
                this.nickname = "";
                this.jid = "";
                this.state = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.nickname.equals("")) {
                    output.writeString(1, this.nickname);
                }
                if (!this.jid.equals("")) {
                    output.writeString(2, this.jid);
                }
                if (this.state != 0) {
                    output.writeInt32(3, this.state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
                }
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.jid);
                }
                if (this.state != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.state);
                }
                return size;
            }

            @Override
            public ParticipantChatStateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.nickname = input.readString();
                    } else if (tag == 18) {
                        this.jid = input.readString();
                    } else if (tag == 24) {
                        this.state = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static ParticipantChatStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantChatStateEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static ParticipantChatStateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ParticipantChatStateEvent().mergeFrom(input);
            }
        }

        /**
         * A requested list: its type code (field 1, tag 8) and a repeated ConfigurationsListItem
         * array (field 2, tag 18).
         */
        public static final class MultiUserChatListRequestedEvent extends MessageNano {
            private static volatile MultiUserChatListRequestedEvent[] _emptyArray;
            public ConfigurationsListItem[] configurationsListItems;
            public int xmppMultiUserChatListType;

            public static MultiUserChatListRequestedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatListRequestedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatListRequestedEvent() {
                clear();
            }

            /**
             * The type goes to 0, which no ListType constant uses, and the items to the shared
             * empty array.
             */
            public MultiUserChatListRequestedEvent clear() {
                this.xmppMultiUserChatListType = 0;
                this.configurationsListItems = ConfigurationsListItem.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.xmppMultiUserChatListType != 0) {
                    output.writeInt32(1, this.xmppMultiUserChatListType);
                }
                if (this.configurationsListItems != null && this.configurationsListItems.length > 0) {
                    for (int i = 0; i < this.configurationsListItems.length; i++) {
                        ConfigurationsListItem element = this.configurationsListItems[i];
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
                if (this.xmppMultiUserChatListType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.xmppMultiUserChatListType);
                }
                if (this.configurationsListItems != null && this.configurationsListItems.length > 0) {
                    for (int i = 0; i < this.configurationsListItems.length; i++) {
                        ConfigurationsListItem element = this.configurationsListItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public MultiUserChatListRequestedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.xmppMultiUserChatListType = input.readInt32();
                    } else if (tag == 18) {
                        // Counts the run of consecutive tag-18 records, grows the array once and
                        // appends after existing entries; entries separated by another field form
                        // two runs and trigger two copies.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.configurationsListItems == null ? 0 : this.configurationsListItems.length;
                        ConfigurationsListItem[] newArray = new ConfigurationsListItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.configurationsListItems, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConfigurationsListItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConfigurationsListItem();
                        input.readMessage(newArray[i]);
                        this.configurationsListItems = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatListRequestedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatListRequestedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatListRequestedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatListRequestedEvent().mergeFrom(input);
            }
        }

        /**
         * Holds a single reason string as field 1.
         */
        public static final class LocalUserLeftEvent extends MessageNano {
            private static volatile LocalUserLeftEvent[] _emptyArray;
            public String reason;

            public static LocalUserLeftEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LocalUserLeftEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public LocalUserLeftEvent() {
                clear();
            }

            /**
             * The reason goes to empty, so a cleared event encodes to zero bytes.
             */
            public LocalUserLeftEvent clear() {
                this.reason = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.reason.equals("")) {
                    output.writeString(1, this.reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.reason);
                }
                return size;
            }

            @Override
            public LocalUserLeftEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.reason = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static LocalUserLeftEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LocalUserLeftEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static LocalUserLeftEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new LocalUserLeftEvent().mergeFrom(input);
            }
        }

        /**
         * A subject change: the subject is field 1 and the nickname field 2, the reverse of the
         * other events, where nickname comes first.
         */
        public static final class MultiUserChatSubjectChangedEvent extends MessageNano {
            private static volatile MultiUserChatSubjectChangedEvent[] _emptyArray;
            public String nickname;
            public String subject;

            public static MultiUserChatSubjectChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MultiUserChatSubjectChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MultiUserChatSubjectChangedEvent() {
                clear();
            }

            /**
             * Both strings go to empty.
             */
            public MultiUserChatSubjectChangedEvent clear() {
                this.subject = "";
                this.nickname = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.subject.equals("")) {
                    output.writeString(1, this.subject);
                }
                if (!this.nickname.equals("")) {
                    output.writeString(2, this.nickname);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.subject.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.subject);
                }
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
                }
                return size;
            }

            @Override
            public MultiUserChatSubjectChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.subject = input.readString();
                    } else if (tag == 18) {
                        this.nickname = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MultiUserChatSubjectChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatSubjectChangedEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MultiUserChatSubjectChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MultiUserChatSubjectChangedEvent().mergeFrom(input);
            }
        }

        /**
         * A retraction: int message (field 1), messageId, target, nickname and jid strings (fields
         * 2 to 5).
         */
        public static final class MessageRetractionEvent extends MessageNano {
            private static volatile MessageRetractionEvent[] _emptyArray;
            public String jid;
            public int message;
            public String messageId;
            public String nickname;
            public String target;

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
             * The int goes to 0 and all strings to empty.
             */
            public MessageRetractionEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.target = "";
                this.nickname = "";
                this.jid = "";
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
                if (!this.target.equals("")) {
                    output.writeString(3, this.target);
                }
                if (!this.nickname.equals("")) {
                    output.writeString(4, this.nickname);
                }
                if (!this.jid.equals("")) {
                    output.writeString(5, this.jid);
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
                if (!this.target.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.target);
                }
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.nickname);
                }
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.jid);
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
                        this.target = input.readString();
                    } else if (tag == 34) {
                        this.nickname = input.readString();
                    } else if (tag == 42) {
                        this.jid = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MessageRetractionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageRetractionEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MessageRetractionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageRetractionEvent().mergeFrom(input);
            }
        }

        /**
         * A reaction: int message (1), four strings (2 to 5), a repeated reactions list (6, tag
         * 50), int64 timestamp (7), int32 millisecond (8) and two flags (9 and 10). The timestamp
         * and flags sit at different field numbers than in MultiUserChatNewMessageEvent.
         */
        public static final class MessageReactionEvent extends MessageNano {
            private static volatile MessageReactionEvent[] _emptyArray;
            public boolean isDelayedDelivery;
            public boolean isPrivate;
            public String jid;
            public int message;
            public String messageId;
            public int millisecond;
            public String nickname;
            public String[] reactions;
            public String target;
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

            /**
             * reactions resets to the shared empty string array; the other fields go to their
             * defaults.
             */
            public MessageReactionEvent clear() {
                this.message = 0;
                this.messageId = "";
                this.target = "";
                this.nickname = "";
                this.jid = "";
                this.reactions = WireFormatNano.EMPTY_STRING_ARRAY;
                this.timestamp = 0L;
                this.millisecond = 0;
                this.isPrivate = false;
                this.isDelayedDelivery = false;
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
                if (!this.target.equals("")) {
                    output.writeString(3, this.target);
                }
                if (!this.nickname.equals("")) {
                    output.writeString(4, this.nickname);
                }
                if (!this.jid.equals("")) {
                    output.writeString(5, this.jid);
                }
                // A null reaction is skipped, so the list read back can be shorter than the one
                // written.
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
                if (this.millisecond != 0) {
                    output.writeInt32(8, this.millisecond);
                }
                if (this.isPrivate) {
                    output.writeBool(9, this.isPrivate);
                }
                if (this.isDelayedDelivery) {
                    output.writeBool(10, this.isDelayedDelivery);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A reaction of 4 UTF-8 bytes adds 1 + 1 + 4 = 6, and each further one adds its
                // own tag and length in the same way.
                int size = super.computeSerializedSize();
                if (this.message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.message);
                }
                if (!this.messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
                }
                if (!this.target.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.target);
                }
                if (!this.nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.nickname);
                }
                if (!this.jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.jid);
                }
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
                if (this.millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.millisecond);
                }
                if (this.isPrivate) {
                    size += CodedOutputByteBufferNano.computeBoolSize(9, this.isPrivate);
                }
                if (this.isDelayedDelivery) {
                    size += CodedOutputByteBufferNano.computeBoolSize(10, this.isDelayedDelivery);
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
                    if (tag == 8) {
                        this.message = input.readInt32();
                    } else if (tag == 18) {
                        this.messageId = input.readString();
                    } else if (tag == 26) {
                        this.target = input.readString();
                    } else if (tag == 34) {
                        this.nickname = input.readString();
                    } else if (tag == 42) {
                        this.jid = input.readString();
                    } else if (tag == 50) {
                        // Counts consecutive tag-50 records and appends them after reactions
                        // already held; merging the same event twice doubles the list.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = this.reactions == null ? 0 : this.reactions.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.reactions, 0, newArray, 0, i);
                        }
                        // Reads all but the last reaction here, each followed by readTag to step
                        // past the next tag-50; the last is read after the loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.reactions = newArray;
                    } else if (tag == 56) {
                        this.timestamp = input.readInt64();
                    } else if (tag == 64) {
                        this.millisecond = input.readInt32();
                    } else if (tag == 72) {
                        this.isPrivate = input.readBool();
                    } else if (tag == 80) {
                        this.isDelayedDelivery = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes one complete event from the array.
             */
            public static MessageReactionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageReactionEvent(), data);
            }

            /**
             * Reads to the end of the stream or its current limit.
             */
            public static MessageReactionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MessageReactionEvent().mergeFrom(input);
            }
        }

        /**
         * Lazy shared empty array for the enclosing class, built the same way as those of the
         * nested events.
         */
        public static XmppMultiUserChatEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppMultiUserChatEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppMultiUserChatEvents() {
            clear();
        }

        /**
         * Only invalidates the size cache, as there are no fields to reset.
         */
        public XmppMultiUserChatEvents clear() {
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
        public XmppMultiUserChatEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
         * Decodes one complete message from the array; its contents are discarded.
         */
        public static XmppMultiUserChatEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatEvents(), data);
        }

        /**
         * Reads to the end of the stream or its current limit.
         */
        public static XmppMultiUserChatEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppMultiUserChatEvents().mergeFrom(input);
        }
    }

    /**
     * One history entry: from and message strings (fields 1 and 2) and an int64 timestamp (field
     * 3, tag 24).
     */
    final class XmppMultiUserChatHistoryItem extends MessageNano {
        private static volatile XmppMultiUserChatHistoryItem[] _emptyArray;
        public String from;
        public String message;
        public long timestamp;

        public static XmppMultiUserChatHistoryItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppMultiUserChatHistoryItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppMultiUserChatHistoryItem() {
            clear();
        }

        /**
         * Both strings go to empty and the timestamp to 0.
         */
        public XmppMultiUserChatHistoryItem clear() {
            this.from = "";
            this.message = "";
            this.timestamp = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.from.equals("")) {
                output.writeString(1, this.from);
            }
            if (!this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(3, this.timestamp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.from.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.from);
            }
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
            }
            return size;
        }

        @Override
        public XmppMultiUserChatHistoryItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.from = input.readString();
                } else if (tag == 18) {
                    this.message = input.readString();
                } else if (tag == 24) {
                    this.timestamp = input.readInt64();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Decodes one complete entry from the array.
         */
        public static XmppMultiUserChatHistoryItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatHistoryItem(), data);
        }

        /**
         * Reads to the end of the stream or its current limit.
         */
        public static XmppMultiUserChatHistoryItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppMultiUserChatHistoryItem().mergeFrom(input);
        }
    }

}
