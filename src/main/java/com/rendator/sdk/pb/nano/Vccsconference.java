// Stand-in for the SDK's Vccsconference protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines protobuf nano message classes for conference data and conference events, each able to
 * write its public fields to the protobuf wire format and read them back. Data nests inward:
 * OnConferenceListUpdated carries a ConferenceListUpdatedEvent, whose ConferenceListChange entries
 * each hold a ConferenceDetails with an array of ParticipantStatus, and OnQueryConferenceHistory
 * nests ConferenceHistoryEvent, ConferenceHistoryEntry and ParticipantHistoryEntry the same way.
 * Every class follows one cycle: its constructor calls clear() to set defaults, callers assign
 * public fields, MessageNano drives computeSerializedSize() before writeTo(), and parseFrom()
 * feeds a fresh instance to mergeFrom(). The only shared state is one static zero-length array per
 * class, created lazily under InternalNano.LAZY_INIT_LOCK and used by clear() as the default for
 * repeated fields. Writers leave out zero, false, empty-string and null values, so a default value
 * and an absent field decode identically.
 */
public interface Vccsconference {

    /**
     * Members of an interface are implicitly public and static, so this class is used as
     * Vccsconference.ConferenceConfigEvent with no enclosing instance. It carries at most one
     * Config in field 1, and OnQueryConferenceConfig embeds it as its own field 2.
     */
    final class ConferenceConfigEvent extends MessageNano {
        /**
         * One zero-length array shared by every caller of emptyArray(). It is volatile so that a
         * thread which reads it as non-null also sees the finished array, which the double-checked
         * locking below depends on.
         */
        private static volatile ConferenceConfigEvent[] _emptyArray;
        /**
         * Null means field 1 is absent: writeTo skips it and the size adds nothing. mergeFrom
         * creates the Config at the first tag 10 and merges any later tag 10 into that same object
         * instead of replacing it.
         */
        public ConferenceConfigEvent.Config config;

        /**
         * Ten settings carried as fields 1 to 10. Every field number is below 16, so each tag
         * costs one byte, and each value is written only when it differs from the default that
         * clear() sets.
         */
        public static final class Config extends MessageNano {
            private static volatile Config[] _emptyArray;
            /**
             * Field 10 (tag 80); written as a one-byte bool only when true.
             */
            public boolean autoRecord;
            /**
             * Field 7 (tag 58); sent as a length-prefixed UTF-8 string only when non-empty.
             */
            public String dropBoxToken;
            /**
             * Field 4 (tag 32), an int32 varint. 30 costs one value byte and 200 costs two. Any
             * negative value costs ten, because int32 negatives are sign-extended to 64 bits on
             * the wire.
             */
            public int frameRate;
            /**
             * Field 5 (tag 40).
             */
            public boolean isModerated;
            /**
             * Field 2 (tag 18), length-delimited; the empty string is left off the wire.
             */
            public String moderatorPin;
            /**
             * Field 6 (tag 48), an int32 varint passed through without range checks.
             */
            public int noModeratorOverrunMinutes;
            /**
             * Field 1 (tag 10), the first value written when present.
             */
            public String participantPin;
            /**
             * Field 9 (tag 72).
             */
            public boolean recordAudioOnly;
            /**
             * Field 8 (tag 64).
             */
            public boolean sendSummaryEmail;
            /**
             * Field 3 (tag 24), an int32 varint; 0 is the default and is not sent.
             */
            public int videoLayout;

            /**
             * Returns one shared zero-length Config array, creating it on the first call; every
             * later caller gets the identical instance.
             */
            public static Config[] emptyArray() {
                // Unlocked fast path: once the array exists, callers return without touching the
                // lock.
                if (_emptyArray == null) {
                    // The lock object is the library-wide one in InternalNano, so this brief
                    // section contends with every other lazy initialization guarded by it,
                    // including those of the other classes here.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        // Checked again under the lock because another thread may have created the
                        // array between the first test and taking the lock; without this recheck
                        // two different arrays could be published.
                        if (_emptyArray == null) {
                            _emptyArray = new Config[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Delegates to clear() so a new Config starts with empty strings rather than null,
             * which writeTo relies on when it calls equals on each string field.
             */
            public Config() {
                clear();
            }

            /**
             * Resets every field to its protobuf default and returns this for chaining. Call it
             * before reusing an instance with mergeFrom, which otherwise keeps old values for
             * every field the new input does not mention.
             */
            public Config clear() {
                this.participantPin = "";
                this.moderatorPin = "";
                this.videoLayout = 0;
                this.frameRate = 0;
                this.isModerated = false;
                this.noModeratorOverrunMinutes = 0;
                this.dropBoxToken = "";
                this.sendSummaryEmail = false;
                this.recordAudioOnly = false;
                this.autoRecord = false;
                // -1 marks the serialized size as not yet computed, so a size cached before the
                // reset is not reused when this message is next written inside another.
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes fields in ascending field-number order and skips defaults. Example:
             * participantPin "1234", frameRate 30 and isModerated true produce tag 10, length 4
             * and four bytes, then tag 32 and 30, then tag 40 and 1, ten bytes in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // String fields must be non-null here, because the test calls equals on the field
                // itself; clear() guarantees this until a caller assigns null.
                if (!this.participantPin.equals("")) {
                    output.writeString(1, this.participantPin);
                }
                if (!this.moderatorPin.equals("")) {
                    output.writeString(2, this.moderatorPin);
                }
                // A layout of 0 is not written, so after a round trip a 0 cannot be told apart
                // from a value that was never sent.
                if (this.videoLayout != 0) {
                    output.writeInt32(3, this.videoLayout);
                }
                if (this.frameRate != 0) {
                    output.writeInt32(4, this.frameRate);
                }
                // Only true is written; false is the default and is left off the wire.
                if (this.isModerated) {
                    output.writeBool(5, this.isModerated);
                }
                if (this.noModeratorOverrunMinutes != 0) {
                    output.writeInt32(6, this.noModeratorOverrunMinutes);
                }
                if (!this.dropBoxToken.equals("")) {
                    output.writeString(7, this.dropBoxToken);
                }
                if (this.sendSummaryEmail) {
                    output.writeBool(8, this.sendSummaryEmail);
                }
                if (this.recordAudioOnly) {
                    output.writeBool(9, this.recordAudioOnly);
                }
                if (this.autoRecord) {
                    output.writeBool(10, this.autoRecord);
                }
                // The base class gets the last turn so that anything it writes follows the
                // declared fields; the size method starts from the base size, keeping both totals
                // in step.
                super.writeTo(output);
            }

            /**
             * Must count exactly the bytes writeTo emits, with the same tests in the same order,
             * because an enclosing message writes this message's length prefix from this total.
             * The ten-byte example in writeTo gives 6 + 2 + 2 = 10 here.
             */
            @Override
            protected int computeSerializedSize() {
                // Starts from the base-class size so that any output of super.writeTo is counted.
                int size = super.computeSerializedSize();
                if (!this.participantPin.equals("")) {
                    // One tag byte, a varint of the UTF-8 byte length, then the bytes: "1234"
                    // gives 1 + 1 + 4 = 6.
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.participantPin);
                }
                if (!this.moderatorPin.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.moderatorPin);
                }
                if (this.videoLayout != 0) {
                    // One tag byte plus the varint of the value; a negative layout would take ten
                    // value bytes.
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.videoLayout);
                }
                if (this.frameRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.frameRate);
                }
                if (this.isModerated) {
                    // A true bool at a field number below 16 costs 2 bytes: one tag byte and one
                    // value byte.
                    size += CodedOutputByteBufferNano.computeBoolSize(5, this.isModerated);
                }
                if (this.noModeratorOverrunMinutes != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.noModeratorOverrunMinutes);
                }
                if (!this.dropBoxToken.equals("")) {
                    // Length counts UTF-8 bytes, not Java chars, so non-ASCII text costs more than
                    // its length() suggests.
                    size += CodedOutputByteBufferNano.computeStringSize(7, this.dropBoxToken);
                }
                if (this.sendSummaryEmail) {
                    size += CodedOutputByteBufferNano.computeBoolSize(8, this.sendSummaryEmail);
                }
                if (this.recordAudioOnly) {
                    size += CodedOutputByteBufferNano.computeBoolSize(9, this.recordAudioOnly);
                }
                if (this.autoRecord) {
                    size += CodedOutputByteBufferNano.computeBoolSize(10, this.autoRecord);
                }
                return size;
            }

            /**
             * Reads tag after tag until readTag() returns 0, which happens at the end of the
             * buffer or, for a nested message, at the end of its length limit. It does not clear
             * first: fields absent from the input keep their current values, and a repeated scalar
             * tag overwrites, so the last occurrence wins.
             */
            @Override
            public Config mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // No valid field has tag 0, so 0 serves as the end marker.
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2.
                        this.participantPin = input.readString();
                    } else if (tag == 18) {
                        this.moderatorPin = input.readString();
                    } else if (tag == 24) {
                        // Tag 24 is field 3 with wire type 0 (varint): 3 << 3 | 0.
                        this.videoLayout = input.readInt32();
                    } else if (tag == 32) {
                        this.frameRate = input.readInt32();
                    } else if (tag == 40) {
                        // Tag 40 is field 5 as a varint; any nonzero value decodes as true.
                        this.isModerated = input.readBool();
                    } else if (tag == 48) {
                        this.noModeratorOverrunMinutes = input.readInt32();
                    } else if (tag == 58) {
                        // Tag 58 is field 7, length-delimited: 7 << 3 | 2.
                        this.dropBoxToken = input.readString();
                    } else if (tag == 64) {
                        this.sendSummaryEmail = input.readBool();
                    } else if (tag == 72) {
                        this.recordAudioOnly = input.readBool();
                    } else if (tag == 80) {
                        // Tag 80 is field 10 as a varint: 10 << 3 | 0.
                        this.autoRecord = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses one complete serialized Config from a byte array into a new instance;
             * malformed or truncated input surfaces as InvalidProtocolBufferNanoException.
             */
            public static Config parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Config(), data);
            }

            /**
             * Parses from a stream already positioned at this message's fields, reading until its
             * end or current limit, into a new instance so no earlier state leaks in.
             */
            public static Config parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Config().mergeFrom(input);
            }
        }

        /**
         * Same lazily created shared empty array as in Config, but typed for this class.
         */
        public static ConferenceConfigEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceConfigEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Leaves config null, so an event built and written without a config contributes no bytes
         * of its own.
         */
        public ConferenceConfigEvent() {
            clear();
        }

        /**
         * Drops the reference to any Config rather than clearing it, so a Config object still held
         * elsewhere is left unchanged.
         */
        public ConferenceConfigEvent clear() {
            this.config = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes config, when present, as field 1 with a length prefix taken from the Config's own
         * size computation.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.config != null) {
                output.writeMessage(1, this.config);
            }
            super.writeTo(output);
        }

        /**
         * A message field costs its tag, a varint of its length, and the length itself: a 10-byte
         * Config adds 1 + 1 + 10 = 12.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.config != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.config);
            }
            return size;
        }

        /**
         * Only field 1 is recognized; every other tag is skipped.
         */
        @Override
        public ConferenceConfigEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Reusing the existing Config means two tag-10 entries merge: scalars in the
                    // second override the first, and fields present only in the first survive.
                    if (this.config == null) {
                        this.config = new ConferenceConfigEvent.Config();
                    }
                    // readMessage bounds reading to the length prefix, so Config.mergeFrom sees
                    // readTag() return 0 at the end of the embedded bytes and control returns
                    // here.
                    input.readMessage(this.config);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh event from a byte array; the nested Config is parsed as part of the same
         * call.
         */
        public static ConferenceConfigEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceConfigEvent(), data);
        }

        /**
         * Stream variant of parseFrom; reads to the current limit or end of input.
         */
        public static ConferenceConfigEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceConfigEvent().mergeFrom(input);
        }
    }

    /**
     * Five connection fields, numbered 1 to 5, for one conference identified by
     * vccsConferenceHandle; OnConferenceConnectionInfo embeds it as its field 2.
     */
    final class ConferenceConnectionInfoEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray(), set once under the library lock.
         */
        private static volatile ConferenceConnectionInfoEvent[] _emptyArray;
        /**
         * Field 4 (tag 34), a length-delimited string.
         */
        public String bridge;
        /**
         * Field 2 (tag 18), a length-delimited string.
         */
        public String group;
        /**
         * Field 3 (tag 26), a length-delimited string.
         */
        public String lobby;
        /**
         * Field 5 (tag 40), written only when true.
         */
        public boolean pinRequired;
        /**
         * Field 1 (tag 8), an int32 varint; 0 is the default and is not written, so a handle of 0
         * is indistinguishable from no handle.
         */
        public int vccsConferenceHandle;

        /**
         * Returns the single shared zero-length array, creating it under double-checked locking on
         * the first call.
         */
        public static ConferenceConnectionInfoEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceConnectionInfoEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the three strings start as "" rather than null.
         */
        public ConferenceConnectionInfoEvent() {
            clear();
        }

        /**
         * Resets the handle to 0, strings to "" and the flag to false, and invalidates the cached
         * size.
         */
        public ConferenceConnectionInfoEvent clear() {
            this.vccsConferenceHandle = 0;
            this.group = "";
            this.lobby = "";
            this.bridge = "";
            this.pinRequired = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: handle 7 and pinRequired true encode as tag 8, 7, tag 40, 1, four bytes in all;
         * empty group, lobby and bridge add nothing.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.vccsConferenceHandle != 0) {
                output.writeInt32(1, this.vccsConferenceHandle);
            }
            // Strings are tested with equals on the field, so each must be non-null when writing.
            if (!this.group.equals("")) {
                output.writeString(2, this.group);
            }
            if (!this.lobby.equals("")) {
                output.writeString(3, this.lobby);
            }
            if (!this.bridge.equals("")) {
                output.writeString(4, this.bridge);
            }
            if (this.pinRequired) {
                output.writeBool(5, this.pinRequired);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo test for test; the four-byte example there gives 2 + 2 = 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.vccsConferenceHandle != 0) {
                // A handle up to 127 costs 1 + 1 bytes; 300 costs 1 + 2, since values of 128 or
                // more need a second varint byte.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
            }
            if (!this.group.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.group);
            }
            if (!this.lobby.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.lobby);
            }
            if (!this.bridge.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.bridge);
            }
            if (this.pinRequired) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.pinRequired);
            }
            return size;
        }

        /**
         * Recognizes tags for fields 1 to 5 and skips the rest; values already set survive when
         * the input omits them.
         */
        @Override
        public ConferenceConnectionInfoEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint; if the handle appears twice, the later value
                    // wins.
                    this.vccsConferenceHandle = input.readInt32();
                } else if (tag == 18) {
                    // Tag 18 is field 2, length-delimited.
                    this.group = input.readString();
                } else if (tag == 26) {
                    this.lobby = input.readString();
                } else if (tag == 34) {
                    this.bridge = input.readString();
                } else if (tag == 40) {
                    // Tag 40 is field 5 as a varint; any nonzero value reads as true.
                    this.pinRequired = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete serialized event into a new instance.
         */
        public static ConferenceConnectionInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceConnectionInfoEvent(), data);
        }

        /**
         * Parses from a positioned stream up to its current limit.
         */
        public static ConferenceConnectionInfoEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceConnectionInfoEvent().mergeFrom(input);
        }
    }

    /**
     * Full description of one conference in 38 fields, including an array of ParticipantStatus at
     * field 21. ConferenceListChange embeds it as field 2. Field numbers 16 and above have
     * two-byte tags, which the size figures below account for.
     */
    final class ConferenceDetails extends MessageNano {
        /**
         * Shared zero-length array returned by emptyArray().
         */
        private static volatile ConferenceDetails[] _emptyArray;
        /**
         * Field 30 (tag 240).
         */
        public boolean active;
        /**
         * Field 31 (tag 248).
         */
        public boolean audioActive;
        /**
         * Field 7 (tag 58), a length-delimited string.
         */
        public String bridgeNumber;
        /**
         * Field 2 (tag 16), written as an int64 varint; the code attaches no unit to it.
         */
        public long createdDate;
        /**
         * Field 37 (tag 296), an int32 varint.
         */
        public int currentVideoLayout;
        /**
         * Field 4 (tag 34), a length-delimited string.
         */
        public String description;
        /**
         * Field 25 (tag 200), an int64 varint; 0 is left off the wire.
         */
        public long ended;
        /**
         * Field 33 (tag 264).
         */
        public boolean entryTone;
        /**
         * Field 34 (tag 272).
         */
        public boolean exitTone;
        /**
         * Field 27 (tag 216).
         */
        public boolean hostInConference;
        /**
         * Field 26 (tag 208).
         */
        public boolean hosted;
        /**
         * Field 1 (tag 8), an int64 varint; a negative id would cost ten value bytes.
         */
        public long id;
        /**
         * Field 20 (tag 160).
         */
        public boolean isConferenceLive;
        /**
         * Field 36 (tag 288).
         */
        public boolean isRecording;
        /**
         * Field 6 (tag 50), a length-delimited string.
         */
        public String lobbySipAddress;
        /**
         * Field 9 (tag 74), a length-delimited string.
         */
        public String moderatorPin;
        /**
         * Field 10 (tag 82), a length-delimited string.
         */
        public String moderatorSipAddress;
        /**
         * Field 29 (tag 232).
         */
        public boolean muteLocked;
        /**
         * Field 12 (tag 96), an int32 varint.
         */
        public int noModeratorOverrunMinutes;
        /**
         * Field 28 (tag 224).
         */
        public boolean participantLocked;
        /**
         * Field 5 (tag 42), a length-delimited string.
         */
        public String participantPin;
        /**
         * Field 21 (tag 170), repeated: one length-delimited record per non-null element, not
         * packed. clear() sets it to the shared empty array, and parsing appends to whatever is
         * already here.
         */
        public ParticipantStatus[] participants;
        /**
         * Field 22 (tag 176), an int32 varint.
         */
        public int presenterNumber;
        /**
         * Field 13 (tag 104).
         */
        public boolean recordNames;
        /**
         * Field 18 (tag 146), a length-delimited string.
         */
        public String screenshareUrl;
        /**
         * Field 8 (tag 66), a length-delimited string.
         */
        public String sipAddress;
        /**
         * Field 11 (tag 88).
         */
        public boolean socketModerator;
        /**
         * Field 35 (tag 280), an int32 varint.
         */
        public int socketParticipantNumber;
        /**
         * Field 23 (tag 184), an int64 varint.
         */
        public long started;
        /**
         * Field 14 (tag 112).
         */
        public boolean supportAudio;
        /**
         * Field 17 (tag 136).
         */
        public boolean supportMessaging;
        /**
         * Field 16 (tag 128), the first field number that needs a two-byte tag.
         */
        public boolean supportScreensharing;
        /**
         * Field 15 (tag 120), the last field number with a one-byte tag.
         */
        public boolean supportVideo;
        /**
         * Field 3 (tag 26), a length-delimited string.
         */
        public String title;
        /**
         * Field 24 (tag 192), an int64 varint.
         */
        public long updated;
        /**
         * Field 32 (tag 256).
         */
        public boolean videoActive;
        /**
         * Field 38 (tag 304), the highest field number in this message.
         */
        public int videoResolution;
        /**
         * Field 19 (tag 154), a length-delimited string.
         */
        public String xmppChatRoomJid;

        /**
         * Returns the shared zero-length ConferenceDetails array, created once under
         * double-checked locking.
         */
        public static ConferenceDetails[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceDetails[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so strings are "" and participants is a non-null empty array from the
         * start.
         */
        public ConferenceDetails() {
            clear();
        }

        /**
         * Sets all 38 fields to their defaults. Afterwards participants is a valid zero-length
         * array, so loops over it need no null check until a caller assigns null.
         */
        public ConferenceDetails clear() {
            this.id = 0L;
            this.createdDate = 0L;
            this.title = "";
            this.description = "";
            this.participantPin = "";
            this.lobbySipAddress = "";
            this.bridgeNumber = "";
            this.sipAddress = "";
            this.moderatorPin = "";
            this.moderatorSipAddress = "";
            this.socketModerator = false;
            this.noModeratorOverrunMinutes = 0;
            this.recordNames = false;
            this.supportAudio = false;
            this.supportVideo = false;
            this.supportScreensharing = false;
            this.supportMessaging = false;
            this.screenshareUrl = "";
            this.xmppChatRoomJid = "";
            this.isConferenceLive = false;
            // The shared empty array holds no elements, so every caller may reference it at once;
            // parsing builds a new array instead of growing this one.
            this.participants = ParticipantStatus.emptyArray();
            this.presenterNumber = 0;
            this.started = 0L;
            this.updated = 0L;
            this.ended = 0L;
            this.hosted = false;
            this.hostInConference = false;
            this.participantLocked = false;
            this.muteLocked = false;
            this.active = false;
            this.audioActive = false;
            this.videoActive = false;
            this.entryTone = false;
            this.exitTone = false;
            this.socketParticipantNumber = 0;
            this.isRecording = false;
            this.currentVideoLayout = 0;
            this.videoResolution = 0;
            // Invalidates any cached size, which would otherwise describe the fields as they were
            // before clearing.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits fields 1 to 38 in order, each only when non-default, and writes participants as
         * separate records in array order at field 21.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An id of 0 is not written, so a reader cannot tell 0 from an unset id.
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            if (this.createdDate != 0L) {
                output.writeInt64(2, this.createdDate);
            }
            // Empty strings are skipped; each string must be non-null because equals is called on
            // the field.
            if (!this.title.equals("")) {
                output.writeString(3, this.title);
            }
            if (!this.description.equals("")) {
                output.writeString(4, this.description);
            }
            if (!this.participantPin.equals("")) {
                output.writeString(5, this.participantPin);
            }
            if (!this.lobbySipAddress.equals("")) {
                output.writeString(6, this.lobbySipAddress);
            }
            if (!this.bridgeNumber.equals("")) {
                output.writeString(7, this.bridgeNumber);
            }
            if (!this.sipAddress.equals("")) {
                output.writeString(8, this.sipAddress);
            }
            if (!this.moderatorPin.equals("")) {
                output.writeString(9, this.moderatorPin);
            }
            if (!this.moderatorSipAddress.equals("")) {
                output.writeString(10, this.moderatorSipAddress);
            }
            if (this.socketModerator) {
                output.writeBool(11, this.socketModerator);
            }
            if (this.noModeratorOverrunMinutes != 0) {
                output.writeInt32(12, this.noModeratorOverrunMinutes);
            }
            if (this.recordNames) {
                output.writeBool(13, this.recordNames);
            }
            if (this.supportAudio) {
                output.writeBool(14, this.supportAudio);
            }
            if (this.supportVideo) {
                output.writeBool(15, this.supportVideo);
            }
            if (this.supportScreensharing) {
                output.writeBool(16, this.supportScreensharing);
            }
            if (this.supportMessaging) {
                output.writeBool(17, this.supportMessaging);
            }
            if (!this.screenshareUrl.equals("")) {
                output.writeString(18, this.screenshareUrl);
            }
            if (!this.xmppChatRoomJid.equals("")) {
                output.writeString(19, this.xmppChatRoomJid);
            }
            if (this.isConferenceLive) {
                output.writeBool(20, this.isConferenceLive);
            }
            // Tolerates a caller-assigned null array, and skips null slots. An array of three with
            // one null slot writes two records, which parse back as an array of length two.
            if (this.participants != null && this.participants.length > 0) {
                for (int i = 0; i < this.participants.length; i++) {
                    ParticipantStatus element = this.participants[i];
                    if (element != null) {
                        // Each element becomes one record with its own tag and length prefix,
                        // taken from that element's size computation.
                        output.writeMessage(21, element);
                    }
                }
            }
            if (this.presenterNumber != 0) {
                output.writeInt32(22, this.presenterNumber);
            }
            // Timestamps and other longs are written only when nonzero.
            if (this.started != 0L) {
                output.writeInt64(23, this.started);
            }
            if (this.updated != 0L) {
                output.writeInt64(24, this.updated);
            }
            if (this.ended != 0L) {
                output.writeInt64(25, this.ended);
            }
            if (this.hosted) {
                output.writeBool(26, this.hosted);
            }
            if (this.hostInConference) {
                output.writeBool(27, this.hostInConference);
            }
            if (this.participantLocked) {
                output.writeBool(28, this.participantLocked);
            }
            if (this.muteLocked) {
                output.writeBool(29, this.muteLocked);
            }
            if (this.active) {
                output.writeBool(30, this.active);
            }
            if (this.audioActive) {
                output.writeBool(31, this.audioActive);
            }
            if (this.videoActive) {
                output.writeBool(32, this.videoActive);
            }
            if (this.entryTone) {
                output.writeBool(33, this.entryTone);
            }
            if (this.exitTone) {
                output.writeBool(34, this.exitTone);
            }
            if (this.socketParticipantNumber != 0) {
                output.writeInt32(35, this.socketParticipantNumber);
            }
            if (this.isRecording) {
                output.writeBool(36, this.isRecording);
            }
            if (this.currentVideoLayout != 0) {
                output.writeInt32(37, this.currentVideoLayout);
            }
            // Field 38: its two-byte tag is followed by the varint value.
            if (this.videoResolution != 0) {
                output.writeInt32(38, this.videoResolution);
            }
            // The base class writes last, after all 38 declared fields.
            super.writeTo(output);
        }

        /**
         * Must match writeTo test for test. Example: id 5 costs 2 bytes, title "Weekly" costs 1 +
         * 1 + 6 = 8, supportVideo true costs 2 at field 15, and supportScreensharing true costs 3
         * at field 16 because its tag needs two bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Int64 varints take 1 to 10 bytes depending on magnitude; negative values always take
            // 10.
            if (this.id != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.createdDate != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.createdDate);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
            }
            if (!this.description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.description);
            }
            if (!this.participantPin.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.participantPin);
            }
            if (!this.lobbySipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.lobbySipAddress);
            }
            if (!this.bridgeNumber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.bridgeNumber);
            }
            if (!this.sipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.sipAddress);
            }
            if (!this.moderatorPin.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.moderatorPin);
            }
            if (!this.moderatorSipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.moderatorSipAddress);
            }
            if (this.socketModerator) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.socketModerator);
            }
            if (this.noModeratorOverrunMinutes != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.noModeratorOverrunMinutes);
            }
            if (this.recordNames) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.recordNames);
            }
            if (this.supportAudio) {
                size += CodedOutputByteBufferNano.computeBoolSize(14, this.supportAudio);
            }
            if (this.supportVideo) {
                size += CodedOutputByteBufferNano.computeBoolSize(15, this.supportVideo);
            }
            if (this.supportScreensharing) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.supportScreensharing);
            }
            if (this.supportMessaging) {
                size += CodedOutputByteBufferNano.computeBoolSize(17, this.supportMessaging);
            }
            if (!this.screenshareUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, this.screenshareUrl);
            }
            if (!this.xmppChatRoomJid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.xmppChatRoomJid);
            }
            if (this.isConferenceLive) {
                size += CodedOutputByteBufferNano.computeBoolSize(20, this.isConferenceLive);
            }
            // Same null handling as writeTo, so null slots count nothing and the two totals stay
            // equal.
            if (this.participants != null && this.participants.length > 0) {
                for (int i = 0; i < this.participants.length; i++) {
                    ParticipantStatus element = this.participants[i];
                    if (element != null) {
                        // Each element costs a two-byte tag (170 is at least 128), a length varint
                        // and its body: a 20-byte participant adds 2 + 1 + 20 = 23.
                        size += CodedOutputByteBufferNano.computeMessageSize(21, element);
                    }
                }
            }
            if (this.presenterNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(22, this.presenterNumber);
            }
            if (this.started != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(23, this.started);
            }
            if (this.updated != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(24, this.updated);
            }
            if (this.ended != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(25, this.ended);
            }
            if (this.hosted) {
                size += CodedOutputByteBufferNano.computeBoolSize(26, this.hosted);
            }
            if (this.hostInConference) {
                size += CodedOutputByteBufferNano.computeBoolSize(27, this.hostInConference);
            }
            if (this.participantLocked) {
                size += CodedOutputByteBufferNano.computeBoolSize(28, this.participantLocked);
            }
            if (this.muteLocked) {
                size += CodedOutputByteBufferNano.computeBoolSize(29, this.muteLocked);
            }
            if (this.active) {
                size += CodedOutputByteBufferNano.computeBoolSize(30, this.active);
            }
            if (this.audioActive) {
                size += CodedOutputByteBufferNano.computeBoolSize(31, this.audioActive);
            }
            if (this.videoActive) {
                size += CodedOutputByteBufferNano.computeBoolSize(32, this.videoActive);
            }
            if (this.entryTone) {
                size += CodedOutputByteBufferNano.computeBoolSize(33, this.entryTone);
            }
            if (this.exitTone) {
                size += CodedOutputByteBufferNano.computeBoolSize(34, this.exitTone);
            }
            if (this.socketParticipantNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(35, this.socketParticipantNumber);
            }
            if (this.isRecording) {
                size += CodedOutputByteBufferNano.computeBoolSize(36, this.isRecording);
            }
            if (this.currentVideoLayout != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(37, this.currentVideoLayout);
            }
            if (this.videoResolution != 0) {
                // videoResolution 720 costs 2 tag bytes and 2 value bytes, 4 in all.
                size += CodedOutputByteBufferNano.computeInt32Size(38, this.videoResolution);
            }
            return size;
        }

        /**
         * Dispatches on each tag, assigning scalars directly and appending participants. Tags for
         * fields 16 and up are read as two-byte varints by readTag(), so they are compared here as
         * plain ints such as 128 and 304.
         */
        @Override
        public ConferenceDetails mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint.
                    this.id = input.readInt64();
                } else if (tag == 16) {
                    // Tag 16 is field 2 as a varint.
                    this.createdDate = input.readInt64();
                } else if (tag == 26) {
                    // Tag 26 is field 3, length-delimited: 3 << 3 | 2.
                    this.title = input.readString();
                } else if (tag == 34) {
                    this.description = input.readString();
                } else if (tag == 42) {
                    this.participantPin = input.readString();
                } else if (tag == 50) {
                    this.lobbySipAddress = input.readString();
                } else if (tag == 58) {
                    this.bridgeNumber = input.readString();
                } else if (tag == 66) {
                    this.sipAddress = input.readString();
                } else if (tag == 74) {
                    this.moderatorPin = input.readString();
                } else if (tag == 82) {
                    this.moderatorSipAddress = input.readString();
                } else if (tag == 88) {
                    this.socketModerator = input.readBool();
                } else if (tag == 96) {
                    this.noModeratorOverrunMinutes = input.readInt32();
                } else if (tag == 104) {
                    this.recordNames = input.readBool();
                } else if (tag == 112) {
                    this.supportAudio = input.readBool();
                } else if (tag == 120) {
                    this.supportVideo = input.readBool();
                } else if (tag == 128) {
                    // Tag 128 is field 16 as a varint, the first two-byte tag in this message.
                    this.supportScreensharing = input.readBool();
                } else if (tag == 136) {
                    this.supportMessaging = input.readBool();
                } else if (tag == 146) {
                    // Tag 146 is field 18, length-delimited: 18 << 3 | 2.
                    this.screenshareUrl = input.readString();
                } else if (tag == 154) {
                    this.xmppChatRoomJid = input.readString();
                } else if (tag == 160) {
                    this.isConferenceLive = input.readBool();
                } else if (tag == 170) {
                    // Counts how many consecutive records carry tag 170, starting with the one
                    // just read, then rewinds the input, so the array can be sized before any
                    // element is read.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
                    // Existing elements are kept: parsing appends to what participants already
                    // holds, so merging the same bytes twice into one instance doubles the list.
                    int i = this.participants == null ? 0 : this.participants.length;
                    // Example: two existing participants and a run of three tag-170 records give a
                    // new array of 2 + 3 = 5, with slots 0 and 1 copied and slots 2 to 4 filled
                    // below.
                    ParticipantStatus[] newArray = new ParticipantStatus[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.participants, 0, newArray, 0, i);
                    }
                    // Each pass except the last reads one element and then consumes the next tag,
                    // which is known to be 170 because the run was counted; in the example this
                    // covers slots 2 and 3.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ParticipantStatus();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last element is read without consuming a tag, so the outer loop's
                    // readTag() picks up whatever follows the run. If participants are interleaved
                    // with other fields, each run is appended separately, in wire order.
                    newArray[i] = new ParticipantStatus();
                    input.readMessage(newArray[i]);
                    // The field is replaced by the new array rather than changed in place, so an
                    // array the caller assigned earlier is never written into.
                    this.participants = newArray;
                } else if (tag == 176) {
                    // Tag 176 is field 22 as a varint.
                    this.presenterNumber = input.readInt32();
                } else if (tag == 184) {
                    this.started = input.readInt64();
                } else if (tag == 192) {
                    this.updated = input.readInt64();
                } else if (tag == 200) {
                    this.ended = input.readInt64();
                } else if (tag == 208) {
                    this.hosted = input.readBool();
                } else if (tag == 216) {
                    this.hostInConference = input.readBool();
                } else if (tag == 224) {
                    this.participantLocked = input.readBool();
                } else if (tag == 232) {
                    this.muteLocked = input.readBool();
                } else if (tag == 240) {
                    this.active = input.readBool();
                } else if (tag == 248) {
                    this.audioActive = input.readBool();
                } else if (tag == 256) {
                    this.videoActive = input.readBool();
                } else if (tag == 264) {
                    this.entryTone = input.readBool();
                } else if (tag == 272) {
                    this.exitTone = input.readBool();
                } else if (tag == 280) {
                    this.socketParticipantNumber = input.readInt32();
                } else if (tag == 288) {
                    this.isRecording = input.readBool();
                } else if (tag == 296) {
                    this.currentVideoLayout = input.readInt32();
                } else if (tag == 304) {
                    // Tag 304 is field 38 as a varint, the last recognized tag.
                    this.videoResolution = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete ConferenceDetails, participants included, from a byte array.
         */
        public static ConferenceDetails parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceDetails(), data);
        }

        /**
         * Parses from a positioned stream up to its current limit.
         */
        public static ConferenceDetails parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceDetails().mergeFrom(input);
        }
    }

    /**
     * History record of one conference: timing, participant counts, a recording link and a
     * repeated list of ParticipantHistoryEntry at field 13. ConferenceHistoryEvent holds these as
     * a repeated field.
     */
    final class ConferenceHistoryEntry extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray().
         */
        private static volatile ConferenceHistoryEntry[] _emptyArray;
        /**
         * Field 3 (tag 24), an int64 varint.
         */
        public long conferenceEnd;
        /**
         * Field 2 (tag 16), an int64 varint.
         */
        public long conferenceStart;
        /**
         * Field 6 (tag 48), an int64 varint.
         */
        public long desktopCount;
        /**
         * Field 5 (tag 40), an int64 varint.
         */
        public long dialInParticipantCount;
        /**
         * Field 1 (tag 8), an int32 varint, while the counts below are int64.
         */
        public int historyID;
        /**
         * Field 10 (tag 80), an int64 varint.
         */
        public long kickedParticipants;
        /**
         * Field 7 (tag 56), an int64 varint.
         */
        public long mobileCount;
        /**
         * Field 13 (tag 106), repeated and appended to on parse; clear() sets it to the shared
         * empty array.
         */
        public ParticipantHistoryEntry[] participants;
        /**
         * Field 12 (tag 98), a length-delimited string.
         */
        public String recordingUrl;
        /**
         * Field 11 (tag 88), an int64 varint.
         */
        public long screenshareUsage;
        /**
         * Field 8 (tag 64), an int64 varint.
         */
        public long tabletCount;
        /**
         * Field 9 (tag 72). It is stored as received: nothing here checks it against the
         * per-device counts or the participants array length.
         */
        public long totalParticipants;
        /**
         * Field 4 (tag 32), an int64 varint.
         */
        public long webParticipantCount;

        /**
         * Returns the single shared zero-length array, created lazily under the library lock.
         */
        public static ConferenceHistoryEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceHistoryEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so recordingUrl is "" and participants is an empty array, never null, from
         * the start.
         */
        public ConferenceHistoryEntry() {
            clear();
        }

        /**
         * Resets the twelve scalar fields and the list, then invalidates the cached size.
         */
        public ConferenceHistoryEntry clear() {
            this.historyID = 0;
            this.conferenceStart = 0L;
            this.conferenceEnd = 0L;
            this.webParticipantCount = 0L;
            this.dialInParticipantCount = 0L;
            this.desktopCount = 0L;
            this.mobileCount = 0L;
            this.tabletCount = 0L;
            this.totalParticipants = 0L;
            this.kickedParticipants = 0L;
            this.screenshareUsage = 0L;
            this.recordingUrl = "";
            // Uses the shared empty array as a sentinel default; parsing replaces rather than
            // grows it.
            this.participants = ParticipantHistoryEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 13 in order and then the participants as separate field-13 records;
         * all tags fit in one byte because no field number exceeds 15.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.historyID != 0) {
                output.writeInt32(1, this.historyID);
            }
            if (this.conferenceStart != 0L) {
                output.writeInt64(2, this.conferenceStart);
            }
            if (this.conferenceEnd != 0L) {
                output.writeInt64(3, this.conferenceEnd);
            }
            if (this.webParticipantCount != 0L) {
                output.writeInt64(4, this.webParticipantCount);
            }
            if (this.dialInParticipantCount != 0L) {
                output.writeInt64(5, this.dialInParticipantCount);
            }
            if (this.desktopCount != 0L) {
                output.writeInt64(6, this.desktopCount);
            }
            if (this.mobileCount != 0L) {
                output.writeInt64(7, this.mobileCount);
            }
            if (this.tabletCount != 0L) {
                output.writeInt64(8, this.tabletCount);
            }
            if (this.totalParticipants != 0L) {
                output.writeInt64(9, this.totalParticipants);
            }
            if (this.kickedParticipants != 0L) {
                output.writeInt64(10, this.kickedParticipants);
            }
            // Example: screenshareUsage 1000 costs 1 tag byte and 2 value bytes, since 1000 lies
            // between 128 and 16383.
            if (this.screenshareUsage != 0L) {
                output.writeInt64(11, this.screenshareUsage);
            }
            if (!this.recordingUrl.equals("")) {
                output.writeString(12, this.recordingUrl);
            }
            // Null array and null slots are skipped, so they vanish on a round trip.
            if (this.participants != null && this.participants.length > 0) {
                for (int i = 0; i < this.participants.length; i++) {
                    ParticipantHistoryEntry element = this.participants[i];
                    if (element != null) {
                        output.writeMessage(13, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo. Example: historyID 4 and totalParticipants 12 with no other fields give
         * 2 + 2 = 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.historyID != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.historyID);
            }
            if (this.conferenceStart != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.conferenceStart);
            }
            if (this.conferenceEnd != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.conferenceEnd);
            }
            if (this.webParticipantCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.webParticipantCount);
            }
            if (this.dialInParticipantCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.dialInParticipantCount);
            }
            if (this.desktopCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.desktopCount);
            }
            if (this.mobileCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.mobileCount);
            }
            if (this.tabletCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.tabletCount);
            }
            if (this.totalParticipants != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.totalParticipants);
            }
            if (this.kickedParticipants != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.kickedParticipants);
            }
            if (this.screenshareUsage != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.screenshareUsage);
            }
            if (!this.recordingUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.recordingUrl);
            }
            if (this.participants != null && this.participants.length > 0) {
                for (int i = 0; i < this.participants.length; i++) {
                    ParticipantHistoryEntry element = this.participants[i];
                    if (element != null) {
                        // Each participant adds 1 tag byte, a length varint and its body: a
                        // 150-byte entry adds 1 + 2 + 150 = 153, because 150 needs a two-byte
                        // length.
                        size += CodedOutputByteBufferNano.computeMessageSize(13, element);
                    }
                }
            }
            return size;
        }

        /**
         * Assigns scalars as they arrive, last occurrence winning, and appends each run of tag-106
         * records to participants.
         */
        @Override
        public ConferenceHistoryEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint.
                    this.historyID = input.readInt32();
                } else if (tag == 16) {
                    this.conferenceStart = input.readInt64();
                } else if (tag == 24) {
                    this.conferenceEnd = input.readInt64();
                } else if (tag == 32) {
                    this.webParticipantCount = input.readInt64();
                } else if (tag == 40) {
                    this.dialInParticipantCount = input.readInt64();
                } else if (tag == 48) {
                    this.desktopCount = input.readInt64();
                } else if (tag == 56) {
                    this.mobileCount = input.readInt64();
                } else if (tag == 64) {
                    this.tabletCount = input.readInt64();
                } else if (tag == 72) {
                    this.totalParticipants = input.readInt64();
                } else if (tag == 80) {
                    this.kickedParticipants = input.readInt64();
                } else if (tag == 88) {
                    this.screenshareUsage = input.readInt64();
                } else if (tag == 98) {
                    // Tag 98 is field 12, length-delimited: 12 << 3 | 2.
                    this.recordingUrl = input.readString();
                } else if (tag == 106) {
                    // Sizes the run of consecutive tag-106 records up front, then rewinds to read
                    // them.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                    // Existing entries stay in front; the new run is appended after them.
                    int i = this.participants == null ? 0 : this.participants.length;
                    ParticipantHistoryEntry[] newArray = new ParticipantHistoryEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.participants, 0, newArray, 0, i);
                    }
                    // All but the last element are followed by a tag that is consumed here; it is
                    // the next 106 in the counted run.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ParticipantHistoryEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The final element leaves the following tag for the outer loop's readTag().
                    newArray[i] = new ParticipantHistoryEntry();
                    input.readMessage(newArray[i]);
                    // Publishes the enlarged copy; the previous array object is left unchanged.
                    this.participants = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete history entry, participants included, from bytes.
         */
        public static ConferenceHistoryEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceHistoryEntry(), data);
        }

        /**
         * Stream variant; reads until the end of input or the current limit.
         */
        public static ConferenceHistoryEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceHistoryEntry().mergeFrom(input);
        }
    }

    /**
     * List of ConferenceHistoryEntry records, each written as a separate field-1 record;
     * OnQueryConferenceHistory embeds it as field 2.
     */
    final class ConferenceHistoryEvent extends MessageNano {
        /**
         * Shared zero-length array returned by emptyArray().
         */
        private static volatile ConferenceHistoryEvent[] _emptyArray;
        /**
         * Field 1 (tag 10), repeated; clear() sets it to the shared empty array.
         */
        public ConferenceHistoryEntry[] conferenceHistoryEntry;

        /**
         * Lazily creates and returns the shared zero-length array.
         */
        public static ConferenceHistoryEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceHistoryEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the list starts as a non-null empty array.
         */
        public ConferenceHistoryEvent() {
            clear();
        }

        /**
         * Points the list back at the shared empty array instead of clearing existing entries, so
         * arrays held elsewhere are untouched.
         */
        public ConferenceHistoryEvent clear() {
            this.conferenceHistoryEntry = ConferenceHistoryEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null entry as its own tag-10 record with a length prefix; an empty list
         * writes nothing, so the event is zero bytes long.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.conferenceHistoryEntry != null && this.conferenceHistoryEntry.length > 0) {
                for (int i = 0; i < this.conferenceHistoryEntry.length; i++) {
                    ConferenceHistoryEntry element = this.conferenceHistoryEntry[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Example: three entries of 30 bytes each cost 3 × (1 + 1 + 30) = 96 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.conferenceHistoryEntry != null && this.conferenceHistoryEntry.length > 0) {
                for (int i = 0; i < this.conferenceHistoryEntry.length; i++) {
                    ConferenceHistoryEntry element = this.conferenceHistoryEntry[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * The only recognized field is the repeated one; runs of tag 10 are appended in wire order
         * and all other tags are skipped.
         */
        @Override
        public ConferenceHistoryEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Counts the consecutive tag-10 records and rewinds, so one array of exact
                    // size is built per run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // A null list, which a caller can assign, counts as empty here, so parsing
                    // still works.
                    int i = this.conferenceHistoryEntry == null ? 0 : this.conferenceHistoryEntry.length;
                    ConferenceHistoryEntry[] newArray = new ConferenceHistoryEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.conferenceHistoryEntry, 0, newArray, 0, i);
                    }
                    // Reads each element in the run except the last, consuming the following
                    // tag-10 after each.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConferenceHistoryEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last element is read without taking the next tag, so the outer loop sees
                    // it.
                    newArray[i] = new ConferenceHistoryEntry();
                    input.readMessage(newArray[i]);
                    // Replaces the list with the grown copy.
                    this.conferenceHistoryEntry = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete history event from bytes.
         */
        public static ConferenceHistoryEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceHistoryEvent(), data);
        }

        /**
         * Parses from a positioned stream up to its current limit.
         */
        public static ConferenceHistoryEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceHistoryEvent().mergeFrom(input);
        }
    }

    /**
     * One change to a conference list: an int32 change type in field 1 and the affected
     * ConferenceDetails in field 2. The code gives no meaning to particular changeType values.
     */
    final class ConferenceListChange extends MessageNano {
        /**
         * Shared zero-length array used by ConferenceListUpdatedEvent.clear() as its default
         * changes list.
         */
        private static volatile ConferenceListChange[] _emptyArray;
        /**
         * Field 1 (tag 8); 0 is the default and is not written.
         */
        public int changeType;
        /**
         * Field 2 (tag 18); null means absent.
         */
        public ConferenceDetails conference;

        /**
         * Returns the shared empty array; ConferenceListUpdatedEvent relies on it for its default.
         */
        public static ConferenceListChange[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceListChange[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so changeType is 0 and conference is null.
         */
        public ConferenceListChange() {
            clear();
        }

        /**
         * Drops the conference reference rather than clearing the object, which may be shared.
         */
        public ConferenceListChange clear() {
            this.changeType = 0;
            this.conference = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: changeType 2 with a 40-byte conference encodes as tag 8, 2, tag 18, length 40,
         * body, which is 44 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.changeType != 0) {
                output.writeInt32(1, this.changeType);
            }
            if (this.conference != null) {
                output.writeMessage(2, this.conference);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo: 2 + (1 + 1 + 40) = 44 for the example there.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.changeType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.changeType);
            }
            if (this.conference != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.conference);
            }
            return size;
        }

        /**
         * Reads the change type and merges conference bodies; other tags are skipped.
         */
        @Override
        public ConferenceListChange mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint; a later occurrence overwrites an earlier one.
                    this.changeType = input.readInt32();
                } else if (tag == 18) {
                    // A second tag-18 record merges into the same ConferenceDetails: its scalars
                    // override, and its participants are appended to those already read.
                    if (this.conference == null) {
                        this.conference = new ConferenceDetails();
                    }
                    // Parsing of the nested message is bounded by its length prefix.
                    input.readMessage(this.conference);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete change record from bytes.
         */
        public static ConferenceListChange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceListChange(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ConferenceListChange parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceListChange().mergeFrom(input);
        }
    }

    /**
     * Batch of ConferenceListChange records in field 1; OnConferenceListUpdated embeds it as field
     * 2.
     */
    final class ConferenceListUpdatedEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile ConferenceListUpdatedEvent[] _emptyArray;
        /**
         * Field 1 (tag 10), repeated; order on the wire is kept in the array.
         */
        public ConferenceListChange[] changes;

        /**
         * Returns the shared zero-length array, created once.
         */
        public static ConferenceListUpdatedEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceListUpdatedEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so changes is a non-null empty array.
         */
        public ConferenceListUpdatedEvent() {
            clear();
        }

        /**
         * Resets changes to the shared empty array and invalidates the cached size.
         */
        public ConferenceListUpdatedEvent clear() {
            this.changes = ConferenceListChange.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null change as a separate length-prefixed record in array order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.changes != null && this.changes.length > 0) {
                for (int i = 0; i < this.changes.length; i++) {
                    ConferenceListChange element = this.changes[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Example: two changes of 44 bytes each give 2 × (1 + 1 + 44) = 92.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.changes != null && this.changes.length > 0) {
                for (int i = 0; i < this.changes.length; i++) {
                    ConferenceListChange element = this.changes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends each run of tag-10 records to changes, so records split by other tags still end
         * up in wire order.
         */
        @Override
        public ConferenceListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Run length counted ahead and input rewound, as in the other repeated fields
                    // here.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Prior entries are kept; merging twice into one instance repeats them.
                    int i = this.changes == null ? 0 : this.changes.length;
                    ConferenceListChange[] newArray = new ConferenceListChange[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.changes, 0, newArray, 0, i);
                    }
                    // Consumes the tag between consecutive elements of the run, which is known to
                    // be 10.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConferenceListChange();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The final element of the run; its trailing tag is left for the outer loop.
                    newArray[i] = new ConferenceListChange();
                    input.readMessage(newArray[i]);
                    this.changes = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete batch from bytes.
         */
        public static ConferenceListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceListUpdatedEvent(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ConferenceListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceListUpdatedEvent().mergeFrom(input);
        }
    }

    /**
     * Per-participant history record with 13 fields, all numbered below 16 so each tag is one
     * byte; ConferenceHistoryEntry holds these in its field 13.
     */
    final class ParticipantHistoryEntry extends MessageNano {
        /**
         * Shared zero-length array used by ConferenceHistoryEntry.clear().
         */
        private static volatile ParticipantHistoryEntry[] _emptyArray;
        /**
         * Field 9 (tag 72), an int64 varint.
         */
        public long callEndTime;
        /**
         * Field 8 (tag 64), an int64 varint.
         */
        public long callStartTime;
        /**
         * Field 4 (tag 32), an int64 here, whereas ParticipantStatus carries a similarly named
         * value as int32, so copying between them needs a narrowing cast.
         */
        public long capabilities;
        /**
         * Field 6 (tag 50), a length-delimited string.
         */
        public String displayName;
        /**
         * Field 10 (tag 80).
         */
        public boolean moderator;
        /**
         * Field 11 (tag 88).
         */
        public boolean owner;
        /**
         * Field 1 (tag 8), an int32 varint.
         */
        public int participantNumber;
        /**
         * Field 3 (tag 24), an int32 varint.
         */
        public int participantType;
        /**
         * Field 13 (tag 104).
         */
        public boolean presenter;
        /**
         * Field 12 (tag 96).
         */
        public boolean recorded;
        /**
         * Field 5 (tag 42), a length-delimited string.
         */
        public String sipAddress;
        /**
         * Field 2 (tag 18), a length-delimited string.
         */
        public String userName;
        /**
         * Field 7 (tag 58), a length-delimited string.
         */
        public String xmppJid;

        /**
         * Returns the shared empty array that ConferenceHistoryEntry uses as its default
         * participant list.
         */
        public static ParticipantHistoryEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantHistoryEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so all four strings are "" rather than null.
         */
        public ParticipantHistoryEntry() {
            clear();
        }

        /**
         * Restores defaults for all 13 fields and invalidates the cached size.
         */
        public ParticipantHistoryEntry clear() {
            this.participantNumber = 0;
            this.userName = "";
            this.participantType = 0;
            this.capabilities = 0L;
            this.sipAddress = "";
            this.displayName = "";
            this.xmppJid = "";
            this.callStartTime = 0L;
            this.callEndTime = 0L;
            this.moderator = false;
            this.owner = false;
            this.recorded = false;
            this.presenter = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes non-default fields 1 to 13 in number order. Example: participantNumber 3 and
         * moderator true give tag 8, 3, tag 80, 1, four bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.participantNumber != 0) {
                output.writeInt32(1, this.participantNumber);
            }
            // Strings are compared with equals on the field, so they must be non-null.
            if (!this.userName.equals("")) {
                output.writeString(2, this.userName);
            }
            if (this.participantType != 0) {
                output.writeInt32(3, this.participantType);
            }
            // A capabilities value of 0 is not written.
            if (this.capabilities != 0L) {
                output.writeInt64(4, this.capabilities);
            }
            if (!this.sipAddress.equals("")) {
                output.writeString(5, this.sipAddress);
            }
            if (!this.displayName.equals("")) {
                output.writeString(6, this.displayName);
            }
            if (!this.xmppJid.equals("")) {
                output.writeString(7, this.xmppJid);
            }
            if (this.callStartTime != 0L) {
                output.writeInt64(8, this.callStartTime);
            }
            if (this.callEndTime != 0L) {
                output.writeInt64(9, this.callEndTime);
            }
            if (this.moderator) {
                output.writeBool(10, this.moderator);
            }
            if (this.owner) {
                output.writeBool(11, this.owner);
            }
            if (this.recorded) {
                output.writeBool(12, this.recorded);
            }
            if (this.presenter) {
                output.writeBool(13, this.presenter);
            }
            super.writeTo(output);
        }

        /**
         * Must equal the bytes writeTo emits, since ConferenceHistoryEntry uses this total as the
         * length prefix for each record.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.participantNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.participantNumber);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }
            if (this.participantType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.participantType);
            }
            if (this.capabilities != 0L) {
                // Int64 varint cost grows by one byte per 7 bits of magnitude: 1 costs 1, 200
                // costs 2 and 20000 costs 3, each plus the tag byte.
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.capabilities);
            }
            if (!this.sipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.sipAddress);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.displayName);
            }
            if (!this.xmppJid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.xmppJid);
            }
            if (this.callStartTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.callStartTime);
            }
            if (this.callEndTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.callEndTime);
            }
            if (this.moderator) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, this.moderator);
            }
            if (this.owner) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.owner);
            }
            if (this.recorded) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, this.recorded);
            }
            if (this.presenter) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.presenter);
            }
            return size;
        }

        /**
         * Reads all 13 fields by tag and skips anything else; repeated scalar tags keep the last
         * value.
         */
        @Override
        public ParticipantHistoryEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint.
                    this.participantNumber = input.readInt32();
                } else if (tag == 18) {
                    // Tag 18 is field 2, length-delimited.
                    this.userName = input.readString();
                } else if (tag == 24) {
                    this.participantType = input.readInt32();
                } else if (tag == 32) {
                    // Tag 32 is field 4, read as a full 64-bit varint.
                    this.capabilities = input.readInt64();
                } else if (tag == 42) {
                    this.sipAddress = input.readString();
                } else if (tag == 50) {
                    this.displayName = input.readString();
                } else if (tag == 58) {
                    this.xmppJid = input.readString();
                } else if (tag == 64) {
                    this.callStartTime = input.readInt64();
                } else if (tag == 72) {
                    this.callEndTime = input.readInt64();
                } else if (tag == 80) {
                    this.moderator = input.readBool();
                } else if (tag == 88) {
                    this.owner = input.readBool();
                } else if (tag == 96) {
                    this.recorded = input.readBool();
                } else if (tag == 104) {
                    // Tag 104 is field 13 as a varint, the highest recognized here.
                    this.presenter = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one complete participant history record from bytes.
         */
        public static ParticipantHistoryEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantHistoryEntry(), data);
        }

        /**
         * Parses from a positioned stream; ConferenceHistoryEntry reaches this type through
         * readMessage instead.
         */
        public static ParticipantHistoryEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ParticipantHistoryEntry().mergeFrom(input);
        }
    }

    /**
     * One change to a participant list: an int32 change type in field 1 and the affected
     * ParticipantStatus in field 2. No meaning is given to changeType values here.
     */
    final class ParticipantListChange extends MessageNano {
        /**
         * Shared zero-length array used by ParticipantListUpdatedEvent.clear().
         */
        private static volatile ParticipantListChange[] _emptyArray;
        /**
         * Field 1 (tag 8), an int32 varint.
         */
        public int changeType;
        /**
         * Field 2 (tag 18); null means absent.
         */
        public ParticipantStatus participant;

        /**
         * Returns the shared empty array, creating it on first use.
         */
        public static ParticipantListChange[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantListChange[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the participant starts null.
         */
        public ParticipantListChange() {
            clear();
        }

        /**
         * Drops the participant reference and zeroes the change type.
         */
        public ParticipantListChange clear() {
            this.changeType = 0;
            this.participant = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: changeType 1 and a 12-byte participant give tag 8, 1, tag 18, length 12, body,
         * which is 16 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.changeType != 0) {
                output.writeInt32(1, this.changeType);
            }
            if (this.participant != null) {
                output.writeMessage(2, this.participant);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo: 2 + (1 + 1 + 12) = 16 for the example there.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.changeType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.changeType);
            }
            if (this.participant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.participant);
            }
            return size;
        }

        /**
         * Reads the change type and merges participant bodies; other tags are skipped.
         */
        @Override
        public ParticipantListChange mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint; the last occurrence wins.
                    this.changeType = input.readInt32();
                } else if (tag == 18) {
                    // Repeated tag-18 records merge into one ParticipantStatus instead of
                    // replacing it.
                    if (this.participant == null) {
                        this.participant = new ParticipantStatus();
                    }
                    // Bounded by the length prefix, so ParticipantStatus.mergeFrom stops at the
                    // end of the embedded record.
                    input.readMessage(this.participant);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete change from bytes.
         */
        public static ParticipantListChange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantListChange(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ParticipantListChange parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ParticipantListChange().mergeFrom(input);
        }
    }

    /**
     * Batch of ParticipantListChange records in field 1; OnParticipantListUpdated embeds it as
     * field 2.
     */
    final class ParticipantListUpdatedEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile ParticipantListUpdatedEvent[] _emptyArray;
        /**
         * Field 1 (tag 10), repeated, in wire order.
         */
        public ParticipantListChange[] changes;

        /**
         * Returns the lazily created shared empty array.
         */
        public static ParticipantListUpdatedEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantListUpdatedEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so changes is never null on a new instance.
         */
        public ParticipantListUpdatedEvent() {
            clear();
        }

        /**
         * Resets to the shared empty array, leaving any previous array object unchanged.
         */
        public ParticipantListUpdatedEvent clear() {
            this.changes = ParticipantListChange.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null change is written as its own length-prefixed record; null slots are
         * skipped.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.changes != null && this.changes.length > 0) {
                for (int i = 0; i < this.changes.length; i++) {
                    ParticipantListChange element = this.changes[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Example: three 16-byte changes cost 3 × (1 + 1 + 16) = 54.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.changes != null && this.changes.length > 0) {
                for (int i = 0; i < this.changes.length; i++) {
                    ParticipantListChange element = this.changes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends runs of tag-10 records to changes; other tags are skipped.
         */
        @Override
        public ParticipantListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Sizes the run before reading it, then rewinds.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // A null changes array counts as length 0, so appending starts at slot 0.
                    int i = this.changes == null ? 0 : this.changes.length;
                    ParticipantListChange[] newArray = new ParticipantListChange[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.changes, 0, newArray, 0, i);
                    }
                    // Reads all but the last element of the run, consuming the tag-10 between
                    // elements.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ParticipantListChange();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last element is read without advancing past the next tag.
                    newArray[i] = new ParticipantListChange();
                    input.readMessage(newArray[i]);
                    this.changes = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete batch from bytes.
         */
        public static ParticipantListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantListUpdatedEvent(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ParticipantListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ParticipantListUpdatedEvent().mergeFrom(input);
        }
    }

    /**
     * Live state of one participant in 19 fields. Fields 16 to 19 have two-byte tags.
     * ConferenceDetails holds an array of these at its field 21, and ParticipantListChange holds
     * one at its field 2.
     */
    final class ParticipantStatus extends MessageNano {
        /**
         * Shared zero-length array that ConferenceDetails.clear() uses for its participants
         * default.
         */
        private static volatile ParticipantStatus[] _emptyArray;
        /**
         * Field 9 (tag 74), a length-delimited string.
         */
        public String callSessionID;
        /**
         * Field 15 (tag 120), an int32 varint, the last one-byte tag here.
         */
        public int callStatus;
        /**
         * Field 19 (tag 152), an int32 varint with a two-byte tag.
         */
        public int capabilites;
        /**
         * Field 7 (tag 58), a length-delimited string.
         */
        public String displayName;
        /**
         * Field 8 (tag 66), a length-delimited string.
         */
        public String emailAddress;
        /**
         * Field 14 (tag 112), an int64 varint.
         */
        public long endTime;
        /**
         * Field 18 (tag 144).
         */
        public boolean hasVideoFloor;
        /**
         * Field 17 (tag 136).
         */
        public boolean isModerator;
        /**
         * Field 16 (tag 128).
         */
        public boolean isMuted;
        /**
         * Field 12 (tag 96).
         */
        public boolean isRecording;
        /**
         * Field 1 (tag 8), an int32 varint.
         */
        public int participantNumber;
        /**
         * Field 2 (tag 16), an int32 varint.
         */
        public int participantType;
        /**
         * Field 11 (tag 90), a length-delimited string.
         */
        public String recordingURI;
        /**
         * Field 10 (tag 82), a length-delimited string.
         */
        public String sipAddress;
        /**
         * Field 6 (tag 50), a length-delimited string.
         */
        public String sipUsername;
        /**
         * Field 13 (tag 104), an int64 varint.
         */
        public long startTime;
        /**
         * Field 3 (tag 24), an int64 varint.
         */
        public long userId;
        /**
         * Field 4 (tag 32), an int64 varint.
         */
        public long xmppUserId;
        /**
         * Field 5 (tag 42), a length-delimited string.
         */
        public String xmppUsername;

        /**
         * Returns the shared empty array used as the participants default elsewhere in this file.
         */
        public static ParticipantStatus[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantStatus[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so all seven strings start as "" rather than null.
         */
        public ParticipantStatus() {
            clear();
        }

        /**
         * Resets all 19 fields and invalidates the cached size.
         */
        public ParticipantStatus clear() {
            this.participantNumber = 0;
            this.participantType = 0;
            this.userId = 0L;
            this.xmppUserId = 0L;
            this.xmppUsername = "";
            this.sipUsername = "";
            this.displayName = "";
            this.emailAddress = "";
            this.callSessionID = "";
            this.sipAddress = "";
            this.recordingURI = "";
            this.isRecording = false;
            this.startTime = 0L;
            this.endTime = 0L;
            this.callStatus = 0;
            this.isMuted = false;
            this.isModerator = false;
            this.hasVideoFloor = false;
            this.capabilites = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes non-default fields 1 to 19 in order. Example: participantNumber 2, displayName
         * "Ann" and isMuted true give 2 + 5 + 3 = 10 bytes, the last costing 3 because field 16
         * needs a two-byte tag.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.participantNumber != 0) {
                output.writeInt32(1, this.participantNumber);
            }
            if (this.participantType != 0) {
                output.writeInt32(2, this.participantType);
            }
            if (this.userId != 0L) {
                output.writeInt64(3, this.userId);
            }
            if (this.xmppUserId != 0L) {
                output.writeInt64(4, this.xmppUserId);
            }
            // String fields must be non-null: the test calls equals on the field.
            if (!this.xmppUsername.equals("")) {
                output.writeString(5, this.xmppUsername);
            }
            if (!this.sipUsername.equals("")) {
                output.writeString(6, this.sipUsername);
            }
            if (!this.displayName.equals("")) {
                output.writeString(7, this.displayName);
            }
            if (!this.emailAddress.equals("")) {
                output.writeString(8, this.emailAddress);
            }
            if (!this.callSessionID.equals("")) {
                output.writeString(9, this.callSessionID);
            }
            if (!this.sipAddress.equals("")) {
                output.writeString(10, this.sipAddress);
            }
            if (!this.recordingURI.equals("")) {
                output.writeString(11, this.recordingURI);
            }
            if (this.isRecording) {
                output.writeBool(12, this.isRecording);
            }
            if (this.startTime != 0L) {
                output.writeInt64(13, this.startTime);
            }
            if (this.endTime != 0L) {
                output.writeInt64(14, this.endTime);
            }
            if (this.callStatus != 0) {
                output.writeInt32(15, this.callStatus);
            }
            // From here on each tag costs two bytes, since the tag value 128 or more needs two
            // varint bytes.
            if (this.isMuted) {
                output.writeBool(16, this.isMuted);
            }
            if (this.isModerator) {
                output.writeBool(17, this.isModerator);
            }
            if (this.hasVideoFloor) {
                output.writeBool(18, this.hasVideoFloor);
            }
            if (this.capabilites != 0) {
                output.writeInt32(19, this.capabilites);
            }
            super.writeTo(output);
        }

        /**
         * Must agree with writeTo exactly. ConferenceDetails and ParticipantListChange use this
         * total as the length prefix of the embedded record, so a mismatch corrupts the enclosing
         * message.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.participantNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.participantNumber);
            }
            if (this.participantType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.participantType);
            }
            if (this.userId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.userId);
            }
            if (this.xmppUserId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.xmppUserId);
            }
            if (!this.xmppUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.xmppUsername);
            }
            if (!this.sipUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.sipUsername);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.displayName);
            }
            if (!this.emailAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.emailAddress);
            }
            if (!this.callSessionID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.callSessionID);
            }
            if (!this.sipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.sipAddress);
            }
            if (!this.recordingURI.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.recordingURI);
            }
            if (this.isRecording) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, this.isRecording);
            }
            if (this.startTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.startTime);
            }
            if (this.endTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(14, this.endTime);
            }
            if (this.callStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.callStatus);
            }
            if (this.isMuted) {
                // computeBoolSize(16, true) is 2 tag bytes plus 1 value byte, 3 in all.
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.isMuted);
            }
            if (this.isModerator) {
                size += CodedOutputByteBufferNano.computeBoolSize(17, this.isModerator);
            }
            if (this.hasVideoFloor) {
                size += CodedOutputByteBufferNano.computeBoolSize(18, this.hasVideoFloor);
            }
            if (this.capabilites != 0) {
                // capabilites 300 costs 2 tag bytes and 2 value bytes, 4 in all.
                size += CodedOutputByteBufferNano.computeInt32Size(19, this.capabilites);
            }
            return size;
        }

        /**
         * Reads up to 19 known fields, dispatching on both one-byte tags (8 to 120) and two-byte
         * tags (128 to 152), and skips everything else.
         */
        @Override
        public ParticipantStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint.
                    this.participantNumber = input.readInt32();
                } else if (tag == 16) {
                    this.participantType = input.readInt32();
                } else if (tag == 24) {
                    this.userId = input.readInt64();
                } else if (tag == 32) {
                    this.xmppUserId = input.readInt64();
                } else if (tag == 42) {
                    this.xmppUsername = input.readString();
                } else if (tag == 50) {
                    this.sipUsername = input.readString();
                } else if (tag == 58) {
                    this.displayName = input.readString();
                } else if (tag == 66) {
                    this.emailAddress = input.readString();
                } else if (tag == 74) {
                    this.callSessionID = input.readString();
                } else if (tag == 82) {
                    this.sipAddress = input.readString();
                } else if (tag == 90) {
                    // Tag 90 is field 11, length-delimited: 11 << 3 | 2.
                    this.recordingURI = input.readString();
                } else if (tag == 96) {
                    this.isRecording = input.readBool();
                } else if (tag == 104) {
                    this.startTime = input.readInt64();
                } else if (tag == 112) {
                    this.endTime = input.readInt64();
                } else if (tag == 120) {
                    // Tag 120 is field 15 as a varint.
                    this.callStatus = input.readInt32();
                } else if (tag == 128) {
                    // Tag 128 is field 16 as a varint; readTag() has already combined its two
                    // bytes.
                    this.isMuted = input.readBool();
                } else if (tag == 136) {
                    this.isModerator = input.readBool();
                } else if (tag == 144) {
                    this.hasVideoFloor = input.readBool();
                } else if (tag == 152) {
                    // Tag 152 is field 19 as a varint, the highest recognized here.
                    this.capabilites = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one complete participant record from bytes.
         */
        public static ParticipantStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantStatus(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ParticipantStatus parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ParticipantStatus().mergeFrom(input);
        }
    }

    /**
     * Screen-share state for one participant: an int32 handle in field 1, an active flag in 2, a
     * URL in 3 and a repeated list of ScreenSharingInfo pairs in 4. OnScreenShareConfigChanged
     * embeds it as field 2.
     */
    final class ScreenShareConfigEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile ScreenShareConfigEvent[] _emptyArray;
        /**
         * Field 4 (tag 34), repeated; clear() sets it to ScreenSharingInfo's shared empty array.
         */
        public ScreenSharingInfo[] configList;
        /**
         * Field 2 (tag 16).
         */
        public boolean screenShareActive;
        /**
         * Field 3 (tag 26), a length-delimited string.
         */
        public String screenShareURL;
        /**
         * Field 1 (tag 8), an int32 varint; 0 is not written.
         */
        public int vccsConferenceParticipantHandle;

        /**
         * Returns the shared zero-length array, created once.
         */
        public static ScreenShareConfigEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ScreenShareConfigEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the URL is "" and configList is an empty array.
         */
        public ScreenShareConfigEvent() {
            clear();
        }

        /**
         * Resets scalars and points configList back at the shared empty array.
         */
        public ScreenShareConfigEvent clear() {
            this.vccsConferenceParticipantHandle = 0;
            this.screenShareActive = false;
            this.screenShareURL = "";
            this.configList = ScreenSharingInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the three scalars and then one tag-34 record per non-null list entry, in array
         * order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.vccsConferenceParticipantHandle != 0) {
                output.writeInt32(1, this.vccsConferenceParticipantHandle);
            }
            if (this.screenShareActive) {
                output.writeBool(2, this.screenShareActive);
            }
            if (!this.screenShareURL.equals("")) {
                output.writeString(3, this.screenShareURL);
            }
            // Null list and null slots are tolerated and skipped.
            if (this.configList != null && this.configList.length > 0) {
                for (int i = 0; i < this.configList.length; i++) {
                    ScreenSharingInfo element = this.configList[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Example: handle 5, active true and two 10-byte pairs give 2 + 2 + 2 × (1 + 1 + 10) = 28.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.vccsConferenceParticipantHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceParticipantHandle);
            }
            if (this.screenShareActive) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.screenShareActive);
            }
            if (!this.screenShareURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.screenShareURL);
            }
            if (this.configList != null && this.configList.length > 0) {
                for (int i = 0; i < this.configList.length; i++) {
                    ScreenSharingInfo element = this.configList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads the scalars and appends runs of tag-34 records to configList.
         */
        @Override
        public ScreenShareConfigEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint.
                    this.vccsConferenceParticipantHandle = input.readInt32();
                } else if (tag == 16) {
                    // Tag 16 is field 2 as a varint; nonzero reads as true.
                    this.screenShareActive = input.readBool();
                } else if (tag == 26) {
                    this.screenShareURL = input.readString();
                } else if (tag == 34) {
                    // Counts the consecutive tag-34 records and rewinds before reading them.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    // Existing pairs stay in front; new ones are appended after them.
                    int i = this.configList == null ? 0 : this.configList.length;
                    ScreenSharingInfo[] newArray = new ScreenSharingInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.configList, 0, newArray, 0, i);
                    }
                    // Between elements, the tag known to be 34 is consumed so the next readMessage
                    // starts at the length prefix.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ScreenSharingInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last element in the run; its trailing tag goes back to the outer loop.
                    newArray[i] = new ScreenSharingInfo();
                    input.readMessage(newArray[i]);
                    // The grown copy replaces the list; the previous array is not modified.
                    this.configList = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete screen-share event from bytes.
         */
        public static ScreenShareConfigEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ScreenShareConfigEvent(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ScreenShareConfigEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ScreenShareConfigEvent().mergeFrom(input);
        }
    }

    /**
     * A name/value string pair, name in field 1 and value in field 2; ScreenShareConfigEvent
     * carries a list of them.
     */
    final class ScreenSharingInfo extends MessageNano {
        /**
         * Shared zero-length array used by ScreenShareConfigEvent.clear() as its list default.
         */
        private static volatile ScreenSharingInfo[] _emptyArray;
        /**
         * Field 1 (tag 10); the empty string is not written.
         */
        public String name;
        /**
         * Field 2 (tag 18); the empty string is not written.
         */
        public String value;

        /**
         * Returns the shared empty array that ScreenShareConfigEvent uses as its default
         * configList.
         */
        public static ScreenSharingInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ScreenSharingInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so both strings are "".
         */
        public ScreenSharingInfo() {
            clear();
        }

        /**
         * Resets both strings to "" and invalidates the cached size.
         */
        public ScreenSharingInfo clear() {
            this.name = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * A pair with both strings empty writes zero bytes, yet the enclosing list still writes a
         * tag and a 0 length for it, which parses back as an empty pair.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            super.writeTo(output);
        }

        /**
         * Example: name "w" and value "640" give (1 + 1 + 1) + (1 + 1 + 3) = 8.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }
            return size;
        }

        /**
         * Reads name and value; repeats overwrite, so the last of each wins.
         */
        @Override
        public ScreenSharingInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Tag 10 is field 1, length-delimited.
                    this.name = input.readString();
                } else if (tag == 18) {
                    // Tag 18 is field 2, length-delimited.
                    this.value = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one pair from bytes.
         */
        public static ScreenSharingInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ScreenSharingInfo(), data);
        }

        /**
         * Parses one pair from a positioned stream.
         */
        public static ScreenSharingInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ScreenSharingInfo().mergeFrom(input);
        }
    }

    /**
     * Result of a subscription: a conference handle in field 1 and six connection strings in
     * fields 2 to 7. OnSubscribe embeds it as field 2.
     */
    final class SubscribeEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile SubscribeEvent[] _emptyArray;
        /**
         * Field 2 (tag 18), a length-delimited string.
         */
        public String directSIPAddress;
        /**
         * Field 4 (tag 34), a length-delimited string written as plain UTF-8 bytes like every
         * other string here.
         */
        public String directSIPPassword;
        /**
         * Field 7 (tag 58), a length-delimited string.
         */
        public String directSIPProvisioning;
        /**
         * Field 5 (tag 42), a length-delimited string.
         */
        public String directSIPProxy;
        /**
         * Field 3 (tag 26), a length-delimited string.
         */
        public String directSIPUsername;
        /**
         * Field 6 (tag 50), a length-delimited string.
         */
        public String directSIPWebsocketServer;
        /**
         * Field 1 (tag 8), an int32 varint.
         */
        public int vccsConferenceHandle;

        /**
         * Returns the shared zero-length array, created lazily.
         */
        public static SubscribeEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SubscribeEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the six strings are "" rather than null.
         */
        public SubscribeEvent() {
            clear();
        }

        /**
         * Resets the handle to 0 and all strings to "", then invalidates the cached size.
         */
        public SubscribeEvent clear() {
            this.vccsConferenceHandle = 0;
            this.directSIPAddress = "";
            this.directSIPUsername = "";
            this.directSIPPassword = "";
            this.directSIPProxy = "";
            this.directSIPWebsocketServer = "";
            this.directSIPProvisioning = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the handle and each non-empty string in field order; empty strings are skipped.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.vccsConferenceHandle != 0) {
                output.writeInt32(1, this.vccsConferenceHandle);
            }
            // Strings must be non-null when writing, since equals is called on the field.
            if (!this.directSIPAddress.equals("")) {
                output.writeString(2, this.directSIPAddress);
            }
            if (!this.directSIPUsername.equals("")) {
                output.writeString(3, this.directSIPUsername);
            }
            if (!this.directSIPPassword.equals("")) {
                output.writeString(4, this.directSIPPassword);
            }
            if (!this.directSIPProxy.equals("")) {
                output.writeString(5, this.directSIPProxy);
            }
            if (!this.directSIPWebsocketServer.equals("")) {
                output.writeString(6, this.directSIPWebsocketServer);
            }
            if (!this.directSIPProvisioning.equals("")) {
                output.writeString(7, this.directSIPProvisioning);
            }
            super.writeTo(output);
        }

        /**
         * Example: handle 9 and a 20-byte address give 2 + (1 + 1 + 20) = 24.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.vccsConferenceHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
            }
            if (!this.directSIPAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.directSIPAddress);
            }
            if (!this.directSIPUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.directSIPUsername);
            }
            if (!this.directSIPPassword.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.directSIPPassword);
            }
            if (!this.directSIPProxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.directSIPProxy);
            }
            if (!this.directSIPWebsocketServer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.directSIPWebsocketServer);
            }
            if (!this.directSIPProvisioning.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.directSIPProvisioning);
            }
            return size;
        }

        /**
         * Reads the seven fields by tag and skips the rest.
         */
        @Override
        public SubscribeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Tag 8 is field 1 as a varint.
                    this.vccsConferenceHandle = input.readInt32();
                } else if (tag == 18) {
                    this.directSIPAddress = input.readString();
                } else if (tag == 26) {
                    this.directSIPUsername = input.readString();
                } else if (tag == 34) {
                    // Tag 34 is field 4, length-delimited.
                    this.directSIPPassword = input.readString();
                } else if (tag == 42) {
                    this.directSIPProxy = input.readString();
                } else if (tag == 50) {
                    this.directSIPWebsocketServer = input.readString();
                } else if (tag == 58) {
                    // Tag 58 is field 7, length-delimited.
                    this.directSIPProvisioning = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete subscribe result from bytes.
         */
        public static SubscribeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SubscribeEvent(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static SubscribeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SubscribeEvent().mergeFrom(input);
        }
    }

    /**
     * Has no fields of its own and serves as the container for the event wrappers below. Most
     * wrappers pair an int32 account or conference handle in field 1 with a payload message in
     * field 2; those without a handle carry their payload in field 1.
     */
    final class VccsConferenceEvents extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile VccsConferenceEvents[] _emptyArray;

        /**
         * Wraps a ConferenceConnectionInfoEvent with an account handle. The wrapper's field 1 is
         * vccsAccountHandle, while the payload's own field 1 is a conference handle.
         */
        public static final class OnConferenceConnectionInfo extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnConferenceConnectionInfo[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceConnectionInfoEvent conferenceConnectionInfoEvent;
            /**
             * Field 1 (tag 8); 0 is not written.
             */
            public int vccsAccountHandle;

            /**
             * Returns the shared zero-length array, created once.
             */
            public static OnConferenceConnectionInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnConferenceConnectionInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnConferenceConnectionInfo() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnConferenceConnectionInfo clear() {
                this.vccsAccountHandle = 0;
                this.conferenceConnectionInfoEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Example: handle 1 and a 4-byte payload give tag 8, 1, tag 18, 4, payload, which is 8
             * bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                if (this.conferenceConnectionInfoEvent != null) {
                    output.writeMessage(2, this.conferenceConnectionInfoEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo: 2 + (1 + 1 + 4) = 8 in that example.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (this.conferenceConnectionInfoEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceConnectionInfoEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges payload records; unknown tags are skipped.
             */
            @Override
            public OnConferenceConnectionInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 18) {
                        // A second payload record merges into the first rather than replacing it.
                        if (this.conferenceConnectionInfoEvent == null) {
                            this.conferenceConnectionInfoEvent = new ConferenceConnectionInfoEvent();
                        }
                        input.readMessage(this.conferenceConnectionInfoEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete wrapper from bytes.
             */
            public static OnConferenceConnectionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceConnectionInfo(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnConferenceConnectionInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnConferenceConnectionInfo().mergeFrom(input);
            }
        }

        /**
         * Failure counterpart of OnConferenceConnectionInfo: the account handle in field 1 and a
         * ConferenceFailureEvent in field 2.
         */
        public static final class OnConferenceConnectionInfoFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnConferenceConnectionInfoFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsAccountHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnConferenceConnectionInfoFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnConferenceConnectionInfoFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnConferenceConnectionInfoFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnConferenceConnectionInfoFailure clear() {
                this.vccsAccountHandle = 0;
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Example: handle 3 with reasonText "timeout" and errorCode 5 gives a nested body of
             * (1 + 1 + 7) + (1 + 1) = 11, so the wrapper is 2 + (1 + 1 + 11) = 15 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(2, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, 15 bytes in the example there.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records; other tags are skipped.
             */
            @Override
            public OnConferenceConnectionInfoFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses an existing failure object, so repeated records merge field by
                        // field.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete failure wrapper from bytes.
             */
            public static OnConferenceConnectionInfoFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceConnectionInfoFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnConferenceConnectionInfoFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnConferenceConnectionInfoFailure().mergeFrom(input);
            }
        }

        /**
         * Wraps a ConferenceListUpdatedEvent with an account handle. This is the outer layer of
         * the wrapper, batch, change, details and participant chain.
         */
        public static final class OnConferenceListUpdated extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnConferenceListUpdated[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceListUpdatedEvent conferenceListUpdatedEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsAccountHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnConferenceListUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnConferenceListUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnConferenceListUpdated() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnConferenceListUpdated clear() {
                this.vccsAccountHandle = 0;
                this.conferenceListUpdatedEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle and then the whole nested batch as one length-prefixed record,
             * whose length comes from the batch's size computation.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                if (this.conferenceListUpdatedEvent != null) {
                    output.writeMessage(2, this.conferenceListUpdatedEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 2 and a 92-byte batch give 2 + (1 + 1 + 92) = 96.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (this.conferenceListUpdatedEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceListUpdatedEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges batch records; two batch records in one wrapper merge,
             * so their change lists are concatenated.
             */
            @Override
            public OnConferenceListUpdated mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 18) {
                        if (this.conferenceListUpdatedEvent == null) {
                            // Created only on the first tag-18 record; later records append
                            // changes to it.
                            this.conferenceListUpdatedEvent = new ConferenceListUpdatedEvent();
                        }
                        input.readMessage(this.conferenceListUpdatedEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses the full nested chain from bytes in one call.
             */
            public static OnConferenceListUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceListUpdated(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnConferenceListUpdated parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnConferenceListUpdated().mergeFrom(input);
            }
        }

        /**
         * Wraps a ConferenceModeEvent for one conference: the conference handle in field 1 and the
         * mode flags in field 2.
         */
        public static final class OnConferenceModeUpdated extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnConferenceModeUpdated[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public VccsConferenceEvents.OnConferenceModeUpdated.ConferenceModeEvent conferenceModeEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Fourteen booleans in fields 1 to 14. The names pair each flag with a matching
             * Changed flag, but the code treats all fourteen as independent values with nothing
             * linking a flag to its partner.
             */
            public static final class ConferenceModeEvent extends MessageNano {
                /**
                 * Shared zero-length array for emptyArray().
                 */
                private static volatile ConferenceModeEvent[] _emptyArray;
                /**
                 * Field 14 (tag 112).
                 */
                public boolean audioOnlyRecording;
                /**
                 * Field 7 (tag 56).
                 */
                public boolean audioOnlyRecordingChanged;
                /**
                 * Field 12 (tag 96).
                 */
                public boolean entryExitTonesEnabled;
                /**
                 * Field 5 (tag 40).
                 */
                public boolean entryExitTonesEnabledChanged;
                /**
                 * Field 10 (tag 80).
                 */
                public boolean hosted;
                /**
                 * Field 3 (tag 24).
                 */
                public boolean hostedChanged;
                /**
                 * Field 11 (tag 88).
                 */
                public boolean muteAll;
                /**
                 * Field 4 (tag 32).
                 */
                public boolean muteAllChanged;
                /**
                 * Field 9 (tag 72).
                 */
                public boolean muteLock;
                /**
                 * Field 2 (tag 16).
                 */
                public boolean muteLockChanged;
                /**
                 * Field 8 (tag 64).
                 */
                public boolean participantLock;
                /**
                 * Field 1 (tag 8).
                 */
                public boolean participantLockChanged;
                /**
                 * Field 13 (tag 104).
                 */
                public boolean recording;
                /**
                 * Field 6 (tag 48).
                 */
                public boolean recordingChanged;

                /**
                 * Returns the shared zero-length array, created once.
                 */
                public static ConferenceModeEvent[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new ConferenceModeEvent[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Runs clear() so every flag starts false.
                 */
                public ConferenceModeEvent() {
                    clear();
                }

                /**
                 * Sets all fourteen flags to false and invalidates the cached size.
                 */
                public ConferenceModeEvent clear() {
                    this.participantLockChanged = false;
                    this.muteLockChanged = false;
                    this.hostedChanged = false;
                    this.muteAllChanged = false;
                    this.entryExitTonesEnabledChanged = false;
                    this.recordingChanged = false;
                    this.audioOnlyRecordingChanged = false;
                    this.participantLock = false;
                    this.muteLock = false;
                    this.hosted = false;
                    this.muteAll = false;
                    this.entryExitTonesEnabled = false;
                    this.recording = false;
                    this.audioOnlyRecording = false;
                    this.cachedSize = -1;
                    return this;
                }

                /**
                 * Writes only the true flags, each as one tag byte and one value byte. A false
                 * flag is left off the wire and reads back as false, so absent and false cannot be
                 * told apart.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (this.participantLockChanged) {
                        output.writeBool(1, this.participantLockChanged);
                    }
                    if (this.muteLockChanged) {
                        output.writeBool(2, this.muteLockChanged);
                    }
                    if (this.hostedChanged) {
                        output.writeBool(3, this.hostedChanged);
                    }
                    if (this.muteAllChanged) {
                        output.writeBool(4, this.muteAllChanged);
                    }
                    if (this.entryExitTonesEnabledChanged) {
                        output.writeBool(5, this.entryExitTonesEnabledChanged);
                    }
                    if (this.recordingChanged) {
                        output.writeBool(6, this.recordingChanged);
                    }
                    if (this.audioOnlyRecordingChanged) {
                        output.writeBool(7, this.audioOnlyRecordingChanged);
                    }
                    if (this.participantLock) {
                        output.writeBool(8, this.participantLock);
                    }
                    if (this.muteLock) {
                        output.writeBool(9, this.muteLock);
                    }
                    if (this.hosted) {
                        output.writeBool(10, this.hosted);
                    }
                    if (this.muteAll) {
                        output.writeBool(11, this.muteAll);
                    }
                    if (this.entryExitTonesEnabled) {
                        output.writeBool(12, this.entryExitTonesEnabled);
                    }
                    if (this.recording) {
                        output.writeBool(13, this.recording);
                    }
                    if (this.audioOnlyRecording) {
                        output.writeBool(14, this.audioOnlyRecording);
                    }
                    super.writeTo(output);
                }

                /**
                 * Example: muteAllChanged and muteAll both true give 2 + 2 = 4 bytes; all false
                 * gives 0.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.participantLockChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(1, this.participantLockChanged);
                    }
                    if (this.muteLockChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(2, this.muteLockChanged);
                    }
                    if (this.hostedChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(3, this.hostedChanged);
                    }
                    if (this.muteAllChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(4, this.muteAllChanged);
                    }
                    if (this.entryExitTonesEnabledChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(5, this.entryExitTonesEnabledChanged);
                    }
                    if (this.recordingChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(6, this.recordingChanged);
                    }
                    if (this.audioOnlyRecordingChanged) {
                        size += CodedOutputByteBufferNano.computeBoolSize(7, this.audioOnlyRecordingChanged);
                    }
                    if (this.participantLock) {
                        size += CodedOutputByteBufferNano.computeBoolSize(8, this.participantLock);
                    }
                    if (this.muteLock) {
                        size += CodedOutputByteBufferNano.computeBoolSize(9, this.muteLock);
                    }
                    if (this.hosted) {
                        size += CodedOutputByteBufferNano.computeBoolSize(10, this.hosted);
                    }
                    if (this.muteAll) {
                        size += CodedOutputByteBufferNano.computeBoolSize(11, this.muteAll);
                    }
                    if (this.entryExitTonesEnabled) {
                        size += CodedOutputByteBufferNano.computeBoolSize(12, this.entryExitTonesEnabled);
                    }
                    if (this.recording) {
                        size += CodedOutputByteBufferNano.computeBoolSize(13, this.recording);
                    }
                    if (this.audioOnlyRecording) {
                        size += CodedOutputByteBufferNano.computeBoolSize(14, this.audioOnlyRecording);
                    }
                    return size;
                }

                /**
                 * Each tag is field n << 3 with varint type 0, for n from 1 to 14; any nonzero
                 * value reads as true and a later record overrides an earlier one.
                 */
                @Override
                public ConferenceModeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 8) {
                            // Tag 8 is field 1.
                            this.participantLockChanged = input.readBool();
                        } else if (tag == 16) {
                            this.muteLockChanged = input.readBool();
                        } else if (tag == 24) {
                            this.hostedChanged = input.readBool();
                        } else if (tag == 32) {
                            this.muteAllChanged = input.readBool();
                        } else if (tag == 40) {
                            this.entryExitTonesEnabledChanged = input.readBool();
                        } else if (tag == 48) {
                            this.recordingChanged = input.readBool();
                        } else if (tag == 56) {
                            this.audioOnlyRecordingChanged = input.readBool();
                        } else if (tag == 64) {
                            // Tag 64 is field 8.
                            this.participantLock = input.readBool();
                        } else if (tag == 72) {
                            this.muteLock = input.readBool();
                        } else if (tag == 80) {
                            this.hosted = input.readBool();
                        } else if (tag == 88) {
                            this.muteAll = input.readBool();
                        } else if (tag == 96) {
                            this.entryExitTonesEnabled = input.readBool();
                        } else if (tag == 104) {
                            this.recording = input.readBool();
                        } else if (tag == 112) {
                            // Tag 112 is field 14, the highest recognized here.
                            this.audioOnlyRecording = input.readBool();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                /**
                 * Parses the flags from bytes.
                 */
                public static ConferenceModeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new ConferenceModeEvent(), data);
                }

                /**
                 * Parses the flags from a positioned stream.
                 */
                public static ConferenceModeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new ConferenceModeEvent().mergeFrom(input);
                }
            }

            /**
             * Returns the shared zero-length array for the wrapper class.
             */
            public static OnConferenceModeUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnConferenceModeUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the mode payload starts null.
             */
            public OnConferenceModeUpdated() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnConferenceModeUpdated clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceModeEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Example: handle 4 and a 4-byte mode payload give 2 + (1 + 1 + 4) = 8 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceModeEvent != null) {
                    output.writeMessage(2, this.conferenceModeEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, including the length prefix of the nested flags.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceModeEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceModeEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges flag records; other tags are skipped.
             */
            @Override
            public OnConferenceModeUpdated mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // A second mode record merges in: its true flags are set, and flags it
                        // leaves out keep their earlier values.
                        if (this.conferenceModeEvent == null) {
                            this.conferenceModeEvent = new VccsConferenceEvents.OnConferenceModeUpdated.ConferenceModeEvent();
                        }
                        input.readMessage(this.conferenceModeEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses the wrapper and its flags from bytes.
             */
            public static OnConferenceModeUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceModeUpdated(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnConferenceModeUpdated parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnConferenceModeUpdated().mergeFrom(input);
            }
        }

        /**
         * Carries only a conference handle in field 1; a handle of 0 serializes to an empty
         * message.
         */
        public static final class OnDeleteConferenceHistory extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnDeleteConferenceHistory[] _emptyArray;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnDeleteConferenceHistory[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnDeleteConferenceHistory[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the handle starts at 0.
             */
            public OnDeleteConferenceHistory() {
                clear();
            }

            /**
             * Zeroes the handle and invalidates the cached size.
             */
            public OnDeleteConferenceHistory clear() {
                this.vccsConferenceHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes tag 8 and the handle, or nothing when the handle is 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                super.writeTo(output);
            }

            /**
             * A handle of 100 costs 2 bytes, and 200 costs 3.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                return size;
            }

            /**
             * Reads only tag 8; everything else is skipped.
             */
            @Override
            public OnDeleteConferenceHistory mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // The last tag-8 record wins.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes; an empty array yields handle 0.
             */
            public static OnDeleteConferenceHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnDeleteConferenceHistory(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnDeleteConferenceHistory parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnDeleteConferenceHistory().mergeFrom(input);
            }
        }

        /**
         * Failure counterpart of OnDeleteConferenceHistory: the conference handle in field 1 and a
         * ConferenceFailureEvent in field 2.
         */
        public static final class OnDeleteConferenceHistoryFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnDeleteConferenceHistoryFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnDeleteConferenceHistoryFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnDeleteConferenceHistoryFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnDeleteConferenceHistoryFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnDeleteConferenceHistoryFailure clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the failure as one length-prefixed record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(2, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 6 and a failure with only errorCode 9 give 2 + (1 + 1 + 2) = 6.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records.
             */
            @Override
            public OnDeleteConferenceHistoryFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Repeated failure records merge into one ConferenceFailureEvent.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete failure wrapper from bytes.
             */
            public static OnDeleteConferenceHistoryFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnDeleteConferenceHistoryFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnDeleteConferenceHistoryFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnDeleteConferenceHistoryFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only a ParticipantFailureEvent in field 1 (tag 10); the participant handle
         * travels inside that payload's field 3.
         */
        public static final class OnKickParticipantFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnKickParticipantFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means the message is empty.
             */
            public ParticipantFailureEvent participantFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnKickParticipantFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnKickParticipantFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnKickParticipantFailure() {
                clear();
            }

            /**
             * Drops the payload reference and invalidates the cached size.
             */
            public OnKickParticipantFailure clear() {
                this.participantFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the payload as a single length-prefixed record, or nothing when null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.participantFailureEvent != null) {
                    output.writeMessage(1, this.participantFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: reasonText "busy", errorCode 1 and handle 8 make a 10-byte payload, so the
             * wrapper is 1 + 1 + 10 = 12.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.participantFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.participantFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record into the same payload and skips other tags.
             */
            @Override
            public OnKickParticipantFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record; later records override its scalars.
                        if (this.participantFailureEvent == null) {
                            this.participantFailureEvent = new ParticipantFailureEvent();
                        }
                        input.readMessage(this.participantFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnKickParticipantFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnKickParticipantFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnKickParticipantFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnKickParticipantFailure().mergeFrom(input);
            }
        }

        /**
         * Failure result keyed by an account handle in field 1, with a ConferenceFailureEvent in
         * field 2.
         */
        public static final class OnMixerOptionsCommandFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnMixerOptionsCommandFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsAccountHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnMixerOptionsCommandFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnMixerOptionsCommandFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnMixerOptionsCommandFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnMixerOptionsCommandFailure clear() {
                this.vccsAccountHandle = 0;
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the failure record when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(2, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 130 costs 1 + 2 bytes, because 130 needs two varint bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records.
             */
            @Override
            public OnMixerOptionsCommandFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses any existing failure object so repeated records merge.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnMixerOptionsCommandFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnMixerOptionsCommandFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnMixerOptionsCommandFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnMixerOptionsCommandFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only a ParticipantFailureEvent in field 1; its layout matches
         * OnKickParticipantFailure, so the two are distinguished by which parse method is called,
         * not by the bytes.
         */
        public static final class OnMuteParticipantFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnMuteParticipantFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ParticipantFailureEvent participantFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnMuteParticipantFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnMuteParticipantFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnMuteParticipantFailure() {
                clear();
            }

            /**
             * Drops the payload reference and invalidates the cached size.
             */
            public OnMuteParticipantFailure clear() {
                this.participantFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the payload record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.participantFailureEvent != null) {
                    output.writeMessage(1, this.participantFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Payload size plus one tag byte and a length varint.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.participantFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.participantFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnMuteParticipantFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused after that.
                        if (this.participantFailureEvent == null) {
                            this.participantFailureEvent = new ParticipantFailureEvent();
                        }
                        input.readMessage(this.participantFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnMuteParticipantFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnMuteParticipantFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnMuteParticipantFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnMuteParticipantFailure().mergeFrom(input);
            }
        }

        /**
         * Wraps a ParticipantListUpdatedEvent with a conference handle. This is the outer layer of
         * the wrapper, batch, change and participant chain.
         */
        public static final class OnParticipantListUpdated extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnParticipantListUpdated[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ParticipantListUpdatedEvent participantListUpdatedEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnParticipantListUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnParticipantListUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnParticipantListUpdated() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnParticipantListUpdated clear() {
                this.vccsConferenceHandle = 0;
                this.participantListUpdatedEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle and then the nested batch as one length-prefixed record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.participantListUpdatedEvent != null) {
                    output.writeMessage(2, this.participantListUpdatedEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 1 and a 54-byte batch give 2 + (1 + 1 + 54) = 58.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.participantListUpdatedEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.participantListUpdatedEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges batches, so change lists from two batch records are
             * concatenated.
             */
            @Override
            public OnParticipantListUpdated mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Created on the first batch record only.
                        if (this.participantListUpdatedEvent == null) {
                            this.participantListUpdatedEvent = new ParticipantListUpdatedEvent();
                        }
                        input.readMessage(this.participantListUpdatedEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses the whole chain from bytes.
             */
            public static OnParticipantListUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnParticipantListUpdated(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnParticipantListUpdated parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnParticipantListUpdated().mergeFrom(input);
            }
        }

        /**
         * Wraps a ConferenceConfigEvent, and through it a Config, with the conference handle in
         * field 1.
         */
        public static final class OnQueryConferenceConfig extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceConfig[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceConfigEvent conferenceConfigEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnQueryConferenceConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnQueryConferenceConfig() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnQueryConferenceConfig clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceConfigEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Three length prefixes are nested here: wrapper field 2, then the event's field 1,
             * then the Config fields.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceConfigEvent != null) {
                    output.writeMessage(2, this.conferenceConfigEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 2 and the 12-byte event from ConferenceConfigEvent give 2 + (1 + 1 +
             * 12) = 16.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceConfigEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceConfigEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges config event records.
             */
            @Override
            public OnQueryConferenceConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // A second event record merges into this one and, through it, into the
                        // same Config.
                        if (this.conferenceConfigEvent == null) {
                            this.conferenceConfigEvent = new ConferenceConfigEvent();
                        }
                        input.readMessage(this.conferenceConfigEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses all three layers from bytes.
             */
            public static OnQueryConferenceConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceConfig(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceConfig().mergeFrom(input);
            }
        }

        /**
         * Failure counterpart of OnQueryConferenceConfig: the conference handle in field 1 and a
         * ConferenceFailureEvent in field 2.
         */
        public static final class OnQueryConferenceConfigFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceConfigFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnQueryConferenceConfigFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceConfigFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnQueryConferenceConfigFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnQueryConferenceConfigFailure clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the failure record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(2, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo; a null failure adds nothing.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records.
             */
            @Override
            public OnQueryConferenceConfigFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses the existing failure object, if any.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnQueryConferenceConfigFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceConfigFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceConfigFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceConfigFailure().mergeFrom(input);
            }
        }

        /**
         * Wraps a ConferenceHistoryEvent with the conference handle, heading the history chain of
         * entries and participant entries.
         */
        public static final class OnQueryConferenceHistory extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceHistory[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceHistoryEvent conferenceHistoryEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnQueryConferenceHistory[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceHistory[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnQueryConferenceHistory() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnQueryConferenceHistory clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceHistoryEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the nested history as one length-prefixed record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceHistoryEvent != null) {
                    output.writeMessage(2, this.conferenceHistoryEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 3 and a 96-byte history event give 2 + (1 + 1 + 96) = 100.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceHistoryEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceHistoryEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges history records, so entry lists from two records are
             * concatenated.
             */
            @Override
            public OnQueryConferenceHistory mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Created on the first history record only.
                        if (this.conferenceHistoryEvent == null) {
                            this.conferenceHistoryEvent = new ConferenceHistoryEvent();
                        }
                        input.readMessage(this.conferenceHistoryEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses the full history chain from bytes.
             */
            public static OnQueryConferenceHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceHistory(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceHistory parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceHistory().mergeFrom(input);
            }
        }

        /**
         * Failure counterpart of OnQueryConferenceHistory: the conference handle in field 1 and a
         * ConferenceFailureEvent in field 2.
         */
        public static final class OnQueryConferenceHistoryFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceHistoryFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnQueryConferenceHistoryFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceHistoryFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnQueryConferenceHistoryFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnQueryConferenceHistoryFailure clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the failure record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(2, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo byte for byte.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records.
             */
            @Override
            public OnQueryConferenceHistoryFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses any existing failure object.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnQueryConferenceHistoryFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceHistoryFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceHistoryFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceHistoryFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceInviteEvent in field 1; no handle is included.
         */
        public static final class OnQueryConferenceInvite extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceInvite[] _emptyArray;
            /**
             * Field 1 (tag 10); null means the message is empty.
             */
            public VccsConferenceEvents.OnQueryConferenceInvite.ConferenceInviteEvent conferenceInviteEvent;

            /**
             * Three strings in fields 1 to 3, each written only when non-empty.
             */
            public static final class ConferenceInviteEvent extends MessageNano {
                /**
                 * Shared zero-length array for emptyArray().
                 */
                private static volatile ConferenceInviteEvent[] _emptyArray;
                /**
                 * Field 2 (tag 18).
                 */
                public String htmlInvite;
                /**
                 * Field 3 (tag 26).
                 */
                public String joinUrl;
                /**
                 * Field 1 (tag 10).
                 */
                public String textInvite;

                /**
                 * Returns the shared empty array.
                 */
                public static ConferenceInviteEvent[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new ConferenceInviteEvent[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Runs clear() so the strings start as "".
                 */
                public ConferenceInviteEvent() {
                    clear();
                }

                /**
                 * Resets all three strings and invalidates the cached size.
                 */
                public ConferenceInviteEvent clear() {
                    this.textInvite = "";
                    this.htmlInvite = "";
                    this.joinUrl = "";
                    this.cachedSize = -1;
                    return this;
                }

                /**
                 * Writes the non-empty strings in field order; each must be non-null.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (!this.textInvite.equals("")) {
                        output.writeString(1, this.textInvite);
                    }
                    if (!this.htmlInvite.equals("")) {
                        output.writeString(2, this.htmlInvite);
                    }
                    if (!this.joinUrl.equals("")) {
                        output.writeString(3, this.joinUrl);
                    }
                    super.writeTo(output);
                }

                /**
                 * Example: a 300-byte htmlInvite costs 1 + 2 + 300 = 303, since 300 needs a
                 * two-byte length.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (!this.textInvite.equals("")) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, this.textInvite);
                    }
                    if (!this.htmlInvite.equals("")) {
                        size += CodedOutputByteBufferNano.computeStringSize(2, this.htmlInvite);
                    }
                    if (!this.joinUrl.equals("")) {
                        size += CodedOutputByteBufferNano.computeStringSize(3, this.joinUrl);
                    }
                    return size;
                }

                /**
                 * Reads the three strings; a repeated tag overwrites, so the last value wins.
                 */
                @Override
                public ConferenceInviteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 10) {
                            // Tag 10 is field 1, length-delimited.
                            this.textInvite = input.readString();
                        } else if (tag == 18) {
                            this.htmlInvite = input.readString();
                        } else if (tag == 26) {
                            // Tag 26 is field 3, length-delimited.
                            this.joinUrl = input.readString();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                /**
                 * Parses from bytes.
                 */
                public static ConferenceInviteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new ConferenceInviteEvent(), data);
                }

                /**
                 * Parses from a positioned stream.
                 */
                public static ConferenceInviteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new ConferenceInviteEvent().mergeFrom(input);
                }
            }

            /**
             * Returns the shared empty array for the wrapper.
             */
            public static OnQueryConferenceInvite[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceInvite[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnQueryConferenceInvite() {
                clear();
            }

            /**
             * Drops the payload reference and invalidates the cached size.
             */
            public OnQueryConferenceInvite clear() {
                this.conferenceInviteEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the invite as one length-prefixed record, or nothing when null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceInviteEvent != null) {
                    output.writeMessage(1, this.conferenceInviteEvent);
                }
                super.writeTo(output);
            }

            /**
             * Payload size plus one tag byte and a length varint.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceInviteEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceInviteEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record into one invite; other tags are skipped.
             */
            @Override
            public OnQueryConferenceInvite mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record; later records override its strings.
                        if (this.conferenceInviteEvent == null) {
                            this.conferenceInviteEvent = new VccsConferenceEvents.OnQueryConferenceInvite.ConferenceInviteEvent();
                        }
                        input.readMessage(this.conferenceInviteEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnQueryConferenceInvite parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceInvite(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceInvite parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceInvite().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceFailureEvent in field 1.
         */
        public static final class OnQueryConferenceInviteFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceInviteFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means the message is empty.
             */
            public ConferenceFailureEvent conferenceFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnQueryConferenceInviteFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceInviteFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnQueryConferenceInviteFailure() {
                clear();
            }

            /**
             * Drops the failure reference and invalidates the cached size.
             */
            public OnQueryConferenceInviteFailure clear() {
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the failure record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(1, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: a failure holding only reasonText "no" is 4 bytes, so this wrapper is 1 + 1
             * + 4 = 6.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnQueryConferenceInviteFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Reuses any existing failure object.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnQueryConferenceInviteFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceInviteFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceInviteFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceInviteFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceFailureEvent in field 1; its layout matches
         * OnQueryConferenceInviteFailure.
         */
        public static final class OnQueryConferenceListFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnQueryConferenceListFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnQueryConferenceListFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnQueryConferenceListFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnQueryConferenceListFailure() {
                clear();
            }

            /**
             * Drops the failure reference and invalidates the cached size.
             */
            public OnQueryConferenceListFailure clear() {
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the failure record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(1, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnQueryConferenceListFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnQueryConferenceListFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceListFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnQueryConferenceListFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnQueryConferenceListFailure().mergeFrom(input);
            }
        }

        /**
         * Pairs the conference handle in field 1 with a ParticipantFailureEvent in field 2, so the
         * failure identifies a participant as well as the conference.
         */
        public static final class OnScreenShareCommandFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnScreenShareCommandFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ParticipantFailureEvent participantFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnScreenShareCommandFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnScreenShareCommandFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnScreenShareCommandFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnScreenShareCommandFailure clear() {
                this.vccsConferenceHandle = 0;
                this.participantFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the participant failure record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.participantFailureEvent != null) {
                    output.writeMessage(2, this.participantFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 2 and a 10-byte failure give 2 + (1 + 1 + 10) = 14.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.participantFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.participantFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records.
             */
            @Override
            public OnScreenShareCommandFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses the existing failure object, if any.
                        if (this.participantFailureEvent == null) {
                            this.participantFailureEvent = new ParticipantFailureEvent();
                        }
                        input.readMessage(this.participantFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnScreenShareCommandFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnScreenShareCommandFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnScreenShareCommandFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnScreenShareCommandFailure().mergeFrom(input);
            }
        }

        /**
         * Wraps a ScreenShareConfigEvent with the conference handle in field 1.
         */
        public static final class OnScreenShareConfigChanged extends MessageNano {
            /**
             * Field 2 (tag 18); null means absent.
             */
            private static volatile OnScreenShareConfigChanged[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ScreenShareConfigEvent screenShareConfigEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnScreenShareConfigChanged[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnScreenShareConfigChanged[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnScreenShareConfigChanged() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnScreenShareConfigChanged clear() {
                this.vccsConferenceHandle = 0;
                this.screenShareConfigEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle and then the screen-share event, including its list, as one
             * record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.screenShareConfigEvent != null) {
                    output.writeMessage(2, this.screenShareConfigEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 1 and the 28-byte event from ScreenShareConfigEvent give 2 + (1 + 1
             * + 28) = 32.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.screenShareConfigEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.screenShareConfigEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges event records, so configList entries from two records
             * are concatenated.
             */
            @Override
            public OnScreenShareConfigChanged mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Created on the first event record only.
                        if (this.screenShareConfigEvent == null) {
                            this.screenShareConfigEvent = new ScreenShareConfigEvent();
                        }
                        input.readMessage(this.screenShareConfigEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnScreenShareConfigChanged parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnScreenShareConfigChanged(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnScreenShareConfigChanged parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnScreenShareConfigChanged().mergeFrom(input);
            }
        }

        /**
         * Carries only a conference handle in field 1, with the same layout as
         * OnDeleteConferenceHistory.
         */
        public static final class OnSetConferenceConfig extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSetConferenceConfig[] _emptyArray;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnSetConferenceConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSetConferenceConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the handle starts at 0.
             */
            public OnSetConferenceConfig() {
                clear();
            }

            /**
             * Zeroes the handle and invalidates the cached size.
             */
            public OnSetConferenceConfig clear() {
                this.vccsConferenceHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, or nothing when it is 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                super.writeTo(output);
            }

            /**
             * Handles up to 127 cost 2 bytes with the tag.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                return size;
            }

            /**
             * Reads only tag 8 and skips anything else.
             */
            @Override
            public OnSetConferenceConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // The last tag-8 record wins.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSetConferenceConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetConferenceConfig(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSetConferenceConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSetConferenceConfig().mergeFrom(input);
            }
        }

        /**
         * Failure counterpart of OnSetConferenceConfig: the conference handle in field 1 and a
         * ConferenceFailureEvent in field 2.
         */
        public static final class OnSetConferenceConfigFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSetConferenceConfigFailure[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnSetConferenceConfigFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSetConferenceConfigFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnSetConferenceConfigFailure() {
                clear();
            }

            /**
             * Drops the failure reference and zeroes the handle.
             */
            public OnSetConferenceConfigFailure clear() {
                this.vccsConferenceHandle = 0;
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, then the failure record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(2, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges failure records.
             */
            @Override
            public OnSetConferenceConfigFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses any existing failure object.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSetConferenceConfigFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetConferenceConfigFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSetConferenceConfigFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSetConferenceConfigFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceFailureEvent in field 1; no handle is included.
         */
        public static final class OnSetConferenceModeFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSetConferenceModeFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnSetConferenceModeFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSetConferenceModeFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnSetConferenceModeFailure() {
                clear();
            }

            /**
             * Drops the failure reference and invalidates the cached size.
             */
            public OnSetConferenceModeFailure clear() {
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the failure record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(1, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnSetConferenceModeFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSetConferenceModeFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetConferenceModeFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSetConferenceModeFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSetConferenceModeFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only a ParticipantFailureEvent in field 1, with the same layout as the kick and
         * mute failure wrappers.
         */
        public static final class OnSetIsRecordingFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSetIsRecordingFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ParticipantFailureEvent participantFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnSetIsRecordingFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSetIsRecordingFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnSetIsRecordingFailure() {
                clear();
            }

            /**
             * Drops the payload reference and invalidates the cached size.
             */
            public OnSetIsRecordingFailure clear() {
                this.participantFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the payload record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.participantFailureEvent != null) {
                    output.writeMessage(1, this.participantFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.participantFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.participantFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnSetIsRecordingFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.participantFailureEvent == null) {
                            this.participantFailureEvent = new ParticipantFailureEvent();
                        }
                        input.readMessage(this.participantFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSetIsRecordingFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetIsRecordingFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSetIsRecordingFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSetIsRecordingFailure().mergeFrom(input);
            }
        }

        /**
         * Wraps a ScreenSharePresenterEvent, which names one participant handle, with the
         * conference handle in field 1.
         */
        public static final class OnSetScreenSharePresenter extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSetScreenSharePresenter[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public VccsConferenceEvents.OnSetScreenSharePresenter.ScreenSharePresenterEvent screenSharePresenterEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;

            /**
             * Holds one participant handle in field 1; a handle of 0 makes it an empty message.
             */
            public static final class ScreenSharePresenterEvent extends MessageNano {
                /**
                 * Shared zero-length array for emptyArray().
                 */
                private static volatile ScreenSharePresenterEvent[] _emptyArray;
                /**
                 * Field 1 (tag 8), an int32 varint.
                 */
                public int vccsConferenceParticipantHandle;

                /**
                 * Returns the shared empty array.
                 */
                public static ScreenSharePresenterEvent[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new ScreenSharePresenterEvent[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Runs clear() so the handle starts at 0.
                 */
                public ScreenSharePresenterEvent() {
                    clear();
                }

                /**
                 * Zeroes the handle and invalidates the cached size.
                 */
                public ScreenSharePresenterEvent clear() {
                    this.vccsConferenceParticipantHandle = 0;
                    this.cachedSize = -1;
                    return this;
                }

                /**
                 * Writes the handle, or nothing when it is 0.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (this.vccsConferenceParticipantHandle != 0) {
                        output.writeInt32(1, this.vccsConferenceParticipantHandle);
                    }
                    super.writeTo(output);
                }

                /**
                 * Example: handle 11 gives 1 + 1 = 2 bytes.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.vccsConferenceParticipantHandle != 0) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceParticipantHandle);
                    }
                    return size;
                }

                /**
                 * Reads only tag 8 and skips the rest.
                 */
                @Override
                public ScreenSharePresenterEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 8) {
                            // The last tag-8 record wins.
                            this.vccsConferenceParticipantHandle = input.readInt32();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                /**
                 * Parses from bytes.
                 */
                public static ScreenSharePresenterEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new ScreenSharePresenterEvent(), data);
                }

                /**
                 * Parses from a positioned stream.
                 */
                public static ScreenSharePresenterEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new ScreenSharePresenterEvent().mergeFrom(input);
                }
            }

            /**
             * Returns the shared empty array for the wrapper.
             */
            public static OnSetScreenSharePresenter[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSetScreenSharePresenter[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the presenter payload starts null.
             */
            public OnSetScreenSharePresenter() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnSetScreenSharePresenter clear() {
                this.vccsConferenceHandle = 0;
                this.screenSharePresenterEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * A non-null payload with handle 0 is still written, as tag 18 with length 0, unlike a
             * null payload, which writes nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.screenSharePresenterEvent != null) {
                    output.writeMessage(2, this.screenSharePresenterEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: conference handle 4 and presenter handle 11 give 2 + (1 + 1 + 2) = 6.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.screenSharePresenterEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.screenSharePresenterEvent);
                }
                return size;
            }

            /**
             * Reads the conference handle and merges presenter records.
             */
            @Override
            public OnSetScreenSharePresenter mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Created on the first record; a later record overrides its handle.
                        if (this.screenSharePresenterEvent == null) {
                            this.screenSharePresenterEvent = new VccsConferenceEvents.OnSetScreenSharePresenter.ScreenSharePresenterEvent();
                        }
                        input.readMessage(this.screenSharePresenterEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSetScreenSharePresenter parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetScreenSharePresenter(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSetScreenSharePresenter parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSetScreenSharePresenter().mergeFrom(input);
            }
        }

        /**
         * Wraps a SubscribeEvent with an account handle in field 1.
         */
        public static final class OnSubscribe extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSubscribe[] _emptyArray;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public SubscribeEvent subscribeEvent;
            /**
             * Field 1 (tag 8).
             */
            public int vccsAccountHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnSubscribe[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSubscribe[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnSubscribe() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnSubscribe clear() {
                this.vccsAccountHandle = 0;
                this.subscribeEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the account handle, then the subscribe payload as one record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                if (this.subscribeEvent != null) {
                    output.writeMessage(2, this.subscribeEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 1 and the 24-byte payload from SubscribeEvent give 2 + (1 + 1 + 24)
             * = 28.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                if (this.subscribeEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.subscribeEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges payload records.
             */
            @Override
            public OnSubscribe mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsAccountHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reuses any existing payload, so repeated records merge string by string.
                        if (this.subscribeEvent == null) {
                            this.subscribeEvent = new SubscribeEvent();
                        }
                        input.readMessage(this.subscribeEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSubscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSubscribe(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSubscribe parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSubscribe().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceFailureEvent in field 1; no handle is included.
         */
        public static final class OnSubscribeFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnSubscribeFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnSubscribeFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSubscribeFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnSubscribeFailure() {
                clear();
            }

            /**
             * Drops the failure reference and invalidates the cached size.
             */
            public OnSubscribeFailure clear() {
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the failure record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(1, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnSubscribeFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnSubscribeFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSubscribeFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnSubscribeFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnSubscribeFailure().mergeFrom(input);
            }
        }

        /**
         * Carries only an account handle in field 1.
         */
        public static final class OnUnsubscribe extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnUnsubscribe[] _emptyArray;
            /**
             * Field 1 (tag 8).
             */
            public int vccsAccountHandle;

            /**
             * Returns the shared empty array.
             */
            public static OnUnsubscribe[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnUnsubscribe[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the handle starts at 0.
             */
            public OnUnsubscribe() {
                clear();
            }

            /**
             * Zeroes the handle and invalidates the cached size.
             */
            public OnUnsubscribe clear() {
                this.vccsAccountHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle, or nothing when it is 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsAccountHandle != 0) {
                    output.writeInt32(1, this.vccsAccountHandle);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsAccountHandle);
                }
                return size;
            }

            /**
             * Reads only tag 8 and skips the rest.
             */
            @Override
            public OnUnsubscribe mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // The last tag-8 record wins.
                        this.vccsAccountHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnUnsubscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnUnsubscribe(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnUnsubscribe parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnUnsubscribe().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceFailureEvent in field 1.
         */
        public static final class OnUnsubscribeFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnUnsubscribeFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnUnsubscribeFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnUnsubscribeFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnUnsubscribeFailure() {
                clear();
            }

            /**
             * Drops the failure reference and invalidates the cached size.
             */
            public OnUnsubscribeFailure clear() {
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the failure record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(1, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnUnsubscribeFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnUnsubscribeFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnUnsubscribeFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnUnsubscribeFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnUnsubscribeFailure().mergeFrom(input);
            }
        }

        /**
         * Wraps a VoiceActivityEvent for one participant with the conference handle in field 1.
         */
        public static final class OnVoiceActivityChanged extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnVoiceActivityChanged[] _emptyArray;
            /**
             * Field 1 (tag 8).
             */
            public int vccsConferenceHandle;
            /**
             * Field 2 (tag 18); null means absent.
             */
            public VccsConferenceEvents.OnVoiceActivityChanged.VoiceActivityEvent voiceActivityEvent;

            /**
             * Four values for one participant: a handle in field 1, two flags in fields 2 and 3,
             * and an int32 level in field 4.
             */
            public static final class VoiceActivityEvent extends MessageNano {
                /**
                 * Shared zero-length array for emptyArray().
                 */
                private static volatile VoiceActivityEvent[] _emptyArray;
                /**
                 * Field 4 (tag 32), an int32 varint passed through without range checks; a
                 * negative level would cost ten value bytes.
                 */
                public int energyLevel;
                /**
                 * Field 3 (tag 24).
                 */
                public boolean hasAudioFloor;
                /**
                 * Field 2 (tag 16).
                 */
                public boolean isTalking;
                /**
                 * Field 1 (tag 8).
                 */
                public int vccsConferenceParticipantHandle;

                /**
                 * Returns the shared empty array.
                 */
                public static VoiceActivityEvent[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new VoiceActivityEvent[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Runs clear() so all four values start at their defaults.
                 */
                public VoiceActivityEvent() {
                    clear();
                }

                /**
                 * Zeroes the handle and level, clears both flags and invalidates the cached size.
                 */
                public VoiceActivityEvent clear() {
                    this.vccsConferenceParticipantHandle = 0;
                    this.isTalking = false;
                    this.hasAudioFloor = false;
                    this.energyLevel = 0;
                    this.cachedSize = -1;
                    return this;
                }

                /**
                 * Writes only non-default values. An event with isTalking false and level 0
                 * carries just the handle, so a reader sees those two as absent.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (this.vccsConferenceParticipantHandle != 0) {
                        output.writeInt32(1, this.vccsConferenceParticipantHandle);
                    }
                    if (this.isTalking) {
                        output.writeBool(2, this.isTalking);
                    }
                    if (this.hasAudioFloor) {
                        output.writeBool(3, this.hasAudioFloor);
                    }
                    if (this.energyLevel != 0) {
                        output.writeInt32(4, this.energyLevel);
                    }
                    super.writeTo(output);
                }

                /**
                 * Example: handle 5, isTalking true and energyLevel 90 give 2 + 2 + 2 = 6.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.vccsConferenceParticipantHandle != 0) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceParticipantHandle);
                    }
                    if (this.isTalking) {
                        size += CodedOutputByteBufferNano.computeBoolSize(2, this.isTalking);
                    }
                    if (this.hasAudioFloor) {
                        size += CodedOutputByteBufferNano.computeBoolSize(3, this.hasAudioFloor);
                    }
                    if (this.energyLevel != 0) {
                        size += CodedOutputByteBufferNano.computeInt32Size(4, this.energyLevel);
                    }
                    return size;
                }

                /**
                 * Reads the four fields by tag; the last of each wins and other tags are skipped.
                 */
                @Override
                public VoiceActivityEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 8) {
                            // Tag 8 is field 1 as a varint.
                            this.vccsConferenceParticipantHandle = input.readInt32();
                        } else if (tag == 16) {
                            // Tag 16 is field 2; nonzero reads as true.
                            this.isTalking = input.readBool();
                        } else if (tag == 24) {
                            this.hasAudioFloor = input.readBool();
                        } else if (tag == 32) {
                            // Tag 32 is field 4 as a varint.
                            this.energyLevel = input.readInt32();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                /**
                 * Parses from bytes.
                 */
                public static VoiceActivityEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new VoiceActivityEvent(), data);
                }

                /**
                 * Parses from a positioned stream.
                 */
                public static VoiceActivityEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new VoiceActivityEvent().mergeFrom(input);
                }
            }

            /**
             * Returns the shared empty array for the wrapper.
             */
            public static OnVoiceActivityChanged[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnVoiceActivityChanged[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the activity payload starts null.
             */
            public OnVoiceActivityChanged() {
                clear();
            }

            /**
             * Drops the payload reference and zeroes the handle.
             */
            public OnVoiceActivityChanged clear() {
                this.vccsConferenceHandle = 0;
                this.voiceActivityEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the conference handle, then the activity payload as one record.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.vccsConferenceHandle != 0) {
                    output.writeInt32(1, this.vccsConferenceHandle);
                }
                if (this.voiceActivityEvent != null) {
                    output.writeMessage(2, this.voiceActivityEvent);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 2 and the 6-byte payload from VoiceActivityEvent give 2 + (1 + 1 +
             * 6) = 10.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.vccsConferenceHandle);
                }
                if (this.voiceActivityEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.voiceActivityEvent);
                }
                return size;
            }

            /**
             * Reads the handle and merges activity records.
             */
            @Override
            public OnVoiceActivityChanged mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Tag 8 is field 1 as a varint.
                        this.vccsConferenceHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Created on the first record; later records override the values they
                        // carry.
                        if (this.voiceActivityEvent == null) {
                            this.voiceActivityEvent = new VccsConferenceEvents.OnVoiceActivityChanged.VoiceActivityEvent();
                        }
                        input.readMessage(this.voiceActivityEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnVoiceActivityChanged parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnVoiceActivityChanged(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnVoiceActivityChanged parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnVoiceActivityChanged().mergeFrom(input);
            }
        }

        /**
         * Carries only an XMPPAccountInfoEvent in field 1.
         */
        public static final class OnXMPPAccountInfo extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnXMPPAccountInfo[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public XMPPAccountInfoEvent xMPPAccountInfoEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnXMPPAccountInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnXMPPAccountInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the payload starts null.
             */
            public OnXMPPAccountInfo() {
                clear();
            }

            /**
             * Drops the payload reference and invalidates the cached size.
             */
            public OnXMPPAccountInfo clear() {
                this.xMPPAccountInfoEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the account info as one length-prefixed record, or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.xMPPAccountInfoEvent != null) {
                    output.writeMessage(1, this.xMPPAccountInfoEvent);
                }
                super.writeTo(output);
            }

            /**
             * Payload size plus one tag byte and a length varint.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.xMPPAccountInfoEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.xMPPAccountInfoEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnXMPPAccountInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.xMPPAccountInfoEvent == null) {
                            this.xMPPAccountInfoEvent = new XMPPAccountInfoEvent();
                        }
                        input.readMessage(this.xMPPAccountInfoEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnXMPPAccountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnXMPPAccountInfo(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnXMPPAccountInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnXMPPAccountInfo().mergeFrom(input);
            }
        }

        /**
         * Carries only a ConferenceFailureEvent in field 1.
         */
        public static final class OnXMPPAccountInfoFailure extends MessageNano {
            /**
             * Shared zero-length array for emptyArray().
             */
            private static volatile OnXMPPAccountInfoFailure[] _emptyArray;
            /**
             * Field 1 (tag 10); null means absent.
             */
            public ConferenceFailureEvent conferenceFailureEvent;

            /**
             * Returns the shared empty array.
             */
            public static OnXMPPAccountInfoFailure[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnXMPPAccountInfoFailure[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so the failure starts null.
             */
            public OnXMPPAccountInfoFailure() {
                clear();
            }

            /**
             * Drops the failure reference and invalidates the cached size.
             */
            public OnXMPPAccountInfoFailure clear() {
                this.conferenceFailureEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the failure record or nothing.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conferenceFailureEvent != null) {
                    output.writeMessage(1, this.conferenceFailureEvent);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conferenceFailureEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conferenceFailureEvent);
                }
                return size;
            }

            /**
             * Merges each tag-10 record; other tags are skipped.
             */
            @Override
            public OnXMPPAccountInfoFailure mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created on the first record and reused.
                        if (this.conferenceFailureEvent == null) {
                            this.conferenceFailureEvent = new ConferenceFailureEvent();
                        }
                        input.readMessage(this.conferenceFailureEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses from bytes.
             */
            public static OnXMPPAccountInfoFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnXMPPAccountInfoFailure(), data);
            }

            /**
             * Parses from a positioned stream.
             */
            public static OnXMPPAccountInfoFailure parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnXMPPAccountInfoFailure().mergeFrom(input);
            }
        }

        /**
         * Returns the shared empty array for the container class.
         */
        public static VccsConferenceEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VccsConferenceEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear(), which here only resets the cached size.
         */
        public VccsConferenceEvents() {
            clear();
        }

        /**
         * With no fields to reset, only the cached size is invalidated.
         */
        public VccsConferenceEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * No declared fields, so only the base class writes anything.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        /**
         * Equals the base-class size, since nothing is added.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * Every tag is skipped, so parsing any valid input yields an object no different from a
         * new one.
         */
        @Override
        public VccsConferenceEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Stops early only when the skip reports false, as at an end-group tag.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses from bytes; the content is consumed but nothing is kept.
         */
        public static VccsConferenceEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VccsConferenceEvents(), data);
        }

        /**
         * Parses from a positioned stream, discarding every field.
         */
        public static VccsConferenceEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VccsConferenceEvents().mergeFrom(input);
        }
    }

    /**
     * Account details in seven fields: strings in 1, 2 and 4 to 7, and an int32 port in field 3.
     * OnXMPPAccountInfo embeds it as field 1.
     */
    final class XMPPAccountInfoEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile XMPPAccountInfoEvent[] _emptyArray;
        /**
         * Field 4 (tag 34), a length-delimited string.
         */
        public String chatRoomJid;
        /**
         * Field 7 (tag 58), a length-delimited string.
         */
        public String displayName;
        /**
         * Field 1 (tag 10), a length-delimited string.
         */
        public String domain;
        /**
         * Field 6 (tag 50), written as plain UTF-8 like every other string here.
         */
        public String password;
        /**
         * Field 3 (tag 24), an int32 varint; 0 is not written.
         */
        public int port;
        /**
         * Field 2 (tag 18), a length-delimited string.
         */
        public String proxy;
        /**
         * Field 5 (tag 42), a length-delimited string.
         */
        public String username;

        /**
         * Returns the shared empty array.
         */
        public static XMPPAccountInfoEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XMPPAccountInfoEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the strings start as "".
         */
        public XMPPAccountInfoEvent() {
            clear();
        }

        /**
         * Resets the six strings to "" and the port to 0, then invalidates the cached size.
         */
        public XMPPAccountInfoEvent clear() {
            this.domain = "";
            this.proxy = "";
            this.port = 0;
            this.chatRoomJid = "";
            this.username = "";
            this.password = "";
            this.displayName = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes non-default fields in number order; string fields must be non-null.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.domain.equals("")) {
                output.writeString(1, this.domain);
            }
            if (!this.proxy.equals("")) {
                output.writeString(2, this.proxy);
            }
            if (this.port != 0) {
                output.writeInt32(3, this.port);
            }
            if (!this.chatRoomJid.equals("")) {
                output.writeString(4, this.chatRoomJid);
            }
            if (!this.username.equals("")) {
                output.writeString(5, this.username);
            }
            if (!this.password.equals("")) {
                output.writeString(6, this.password);
            }
            if (!this.displayName.equals("")) {
                output.writeString(7, this.displayName);
            }
            super.writeTo(output);
        }

        /**
         * Example: port 300 costs 1 + 2 = 3 bytes, and a domain of 11 bytes costs 1 + 1 + 11 = 13.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.domain);
            }
            if (!this.proxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.proxy);
            }
            if (this.port != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.port);
            }
            if (!this.chatRoomJid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.chatRoomJid);
            }
            if (!this.username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.username);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.password);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.displayName);
            }
            return size;
        }

        /**
         * Reads the seven fields by tag; the last of each wins and other tags are skipped.
         */
        @Override
        public XMPPAccountInfoEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Tag 10 is field 1, length-delimited.
                    this.domain = input.readString();
                } else if (tag == 18) {
                    this.proxy = input.readString();
                } else if (tag == 24) {
                    // Tag 24 is field 3 as a varint.
                    this.port = input.readInt32();
                } else if (tag == 34) {
                    this.chatRoomJid = input.readString();
                } else if (tag == 42) {
                    this.username = input.readString();
                } else if (tag == 50) {
                    this.password = input.readString();
                } else if (tag == 58) {
                    this.displayName = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses from bytes.
         */
        public static XMPPAccountInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XMPPAccountInfoEvent(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static XMPPAccountInfoEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XMPPAccountInfoEvent().mergeFrom(input);
        }
    }

    /**
     * Failure details in two fields, reasonText first as field 1 and errorCode as field 2. Many
     * event wrappers here embed it, either as field 1 or as field 2 after a handle.
     */
    final class ConferenceFailureEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile ConferenceFailureEvent[] _emptyArray;
        /**
         * Field 2 (tag 16), an int32 varint; 0 is not written, so a code of 0 cannot be told from
         * no code.
         */
        public int errorCode;
        /**
         * Field 1 (tag 10), a length-delimited string.
         */
        public String reasonText;

        /**
         * Returns the shared empty array.
         */
        public static ConferenceFailureEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceFailureEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so reasonText starts as "".
         */
        public ConferenceFailureEvent() {
            clear();
        }

        /**
         * Resets both fields and invalidates the cached size.
         */
        public ConferenceFailureEvent clear() {
            this.reasonText = "";
            this.errorCode = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the reason before the code, following field-number order rather than declaration
         * order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.reasonText.equals("")) {
                output.writeString(1, this.reasonText);
            }
            if (this.errorCode != 0) {
                output.writeInt32(2, this.errorCode);
            }
            super.writeTo(output);
        }

        /**
         * Example: reasonText "timeout" and errorCode 5 give (1 + 1 + 7) + (1 + 1) = 11.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.reasonText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.reasonText);
            }
            if (this.errorCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.errorCode);
            }
            return size;
        }

        /**
         * Reads both fields by tag; the last of each wins.
         */
        @Override
        public ConferenceFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Tag 10 is field 1, length-delimited.
                    this.reasonText = input.readString();
                } else if (tag == 16) {
                    // Tag 16 is field 2 as a varint.
                    this.errorCode = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses from bytes.
         */
        public static ConferenceFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceFailureEvent(), data);
        }

        /**
         * Parses from a positioned stream; the wrappers reach this type through readMessage
         * instead.
         */
        public static ConferenceFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConferenceFailureEvent().mergeFrom(input);
        }
    }

    /**
     * Participant-level failure: reasonText in field 1, errorCode in field 2 and the participant
     * handle in field 3. The kick, mute, recording and screen-share failure wrappers embed it.
     */
    final class ParticipantFailureEvent extends MessageNano {
        /**
         * Shared zero-length array for emptyArray().
         */
        private static volatile ParticipantFailureEvent[] _emptyArray;
        /**
         * Field 2 (tag 16), an int32 varint.
         */
        public int errorCode;
        /**
         * Field 1 (tag 10), a length-delimited string.
         */
        public String reasonText;
        /**
         * Field 3 (tag 24), an int32 varint; 0 is not written.
         */
        public int vccsConferenceParticipantHandle;

        /**
         * Returns the shared empty array.
         */
        public static ParticipantFailureEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantFailureEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so reasonText starts as "".
         */
        public ParticipantFailureEvent() {
            clear();
        }

        /**
         * Resets all three fields and invalidates the cached size.
         */
        public ParticipantFailureEvent clear() {
            this.reasonText = "";
            this.errorCode = 0;
            this.vccsConferenceParticipantHandle = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes non-default fields in order 1, 2, 3.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.reasonText.equals("")) {
                output.writeString(1, this.reasonText);
            }
            if (this.errorCode != 0) {
                output.writeInt32(2, this.errorCode);
            }
            if (this.vccsConferenceParticipantHandle != 0) {
                output.writeInt32(3, this.vccsConferenceParticipantHandle);
            }
            super.writeTo(output);
        }

        /**
         * Example: reasonText "busy", errorCode 1 and handle 8 give 6 + 2 + 2 = 10.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.reasonText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.reasonText);
            }
            if (this.errorCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.errorCode);
            }
            if (this.vccsConferenceParticipantHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.vccsConferenceParticipantHandle);
            }
            return size;
        }

        /**
         * Reads the three fields by tag and skips the rest.
         */
        @Override
        public ParticipantFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Tag 10 is field 1, length-delimited.
                    this.reasonText = input.readString();
                } else if (tag == 16) {
                    this.errorCode = input.readInt32();
                } else if (tag == 24) {
                    // Tag 24 is field 3 as a varint.
                    this.vccsConferenceParticipantHandle = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses from bytes.
         */
        public static ParticipantFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantFailureEvent(), data);
        }

        /**
         * Parses from a positioned stream.
         */
        public static ParticipantFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ParticipantFailureEvent().mergeFrom(input);
        }
    }

}
