// Stand-in for the SDK's Webcall protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines protocol buffer messages for web call events, the current call state, media
 * descriptions, audio and video codecs, per-channel call statistics and call settings, each as a
 * javanano MessageNano subclass nested in this interface. Every message follows one cycle: clear()
 * sets protobuf defaults, writeTo() emits only fields that differ from those defaults in ascending
 * field number, computeSerializedSize() counts exactly those bytes, and mergeFrom() reads tags
 * until the input ends and dispatches on each tag. A tag combines the field number and the wire
 * type. Event and state messages hold WebCall_MediaInfo entries, which in turn hold codec and
 * encryption messages. WebCall_ConversationStatistics holds lists of audio and video channel
 * statistics, each carrying its codec. The only state shared between instances is each class's
 * lazily built zero-length array, created under the library's InternalNano.LAZY_INIT_LOCK.
 */
public interface Webcall {

    /**
     * Has no fields of its own and serves as the enclosing type for the event messages below. Its
     * own encoding is empty, and its mergeFrom skips every field it meets, so any well-formed
     * bytes parse into it and come out empty.
     */
    final class WebCallEvents extends MessageNano {
        /**
         * One zero-length array shared by every caller of emptyArray(). It is volatile so that the
         * double-checked initialisation publishes a fully built array to other threads.
         */
        private static volatile WebCallEvents[] _emptyArray;

        /**
         * Reports the end of a conversation with five scalar fields numbered 1 to 5. The Java
         * declarations below are alphabetical, which has no bearing on the wire. writeTo emits
         * endReason (1), sipResponseCode (2), signallingEndEvent (3), signallingEndReason (4) and
         * conversationState (5).
         */
        public static final class ConversationEndedEvent extends MessageNano {
            private static volatile ConversationEndedEvent[] _emptyArray;
            /**
             * Field 5, a varint with tag 40. The default 0 is never written.
             */
            public int conversationState;
            /**
             * Field 1, a varint with tag 8.
             */
            public int endReason;
            /**
             * Field 3, a length-delimited string with tag 26. clear() sets it to "", and writeTo
             * calls equals on it, so it must not be null when the message is written or sized.
             */
            public String signallingEndEvent;
            /**
             * Field 4, a string with tag 34. It has the same non-null requirement as field 3.
             */
            public String signallingEndReason;
            /**
             * Field 2, a varint with tag 16.
             */
            public int sipResponseCode;

            /**
             * Returns the shared zero-length array, building it on first use with double-checked
             * locking. The unsynchronised null test keeps later calls free of locking. The second
             * test inside the lock stops two racing first callers from each creating their own
             * array.
             */
            public static ConversationEndedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts every new instance from clear(), so strings hold "" rather than null and the
             * equals checks in writeTo work straight away.
             */
            public ConversationEndedEvent() {
                clear();
            }

            /**
             * Restores protobuf defaults (0 and "") and returns this for chaining. Calling it
             * before mergeFrom matters when an instance is reused, because mergeFrom only
             * overwrites the fields present on the wire.
             */
            public ConversationEndedEvent clear() {
                this.endReason = 0;
                this.sipResponseCode = 0;
                this.signallingEndEvent = "";
                this.signallingEndReason = "";
                this.conversationState = 0;
                // Marks the cached serialized size as not computed, since resetting the fields
                // changes the encoded length.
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
                // An empty string is omitted just like a zero int. It decodes back as "" because
                // clear() set that default.
                if (!this.signallingEndEvent.equals("")) {
                    output.writeString(3, this.signallingEndEvent);
                }
                if (!this.signallingEndReason.equals("")) {
                    output.writeString(4, this.signallingEndReason);
                }
                if (this.conversationState != 0) {
                    output.writeInt32(5, this.conversationState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // The library sign-extends a negative int32 to a ten-byte varint. So endReason -1
                // adds 11 bytes here, not 2.
                if (this.endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.endReason);
                }
                if (this.sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.sipResponseCode);
                }
                if (!this.signallingEndEvent.equals("")) {
                    // A string costs its tag, a varint length and its UTF-8 bytes. For example,
                    // "abc" in field 3 adds 1 + 1 + 3 = 5.
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.signallingEndEvent);
                }
                if (!this.signallingEndReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.signallingEndReason);
                }
                if (this.conversationState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.conversationState);
                }
                return size;
            }

            @Override
            public ConversationEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // readTag returns 0 at the end of the buffer, or at the end of the length
                    // limit set for an enclosing readMessage. Either way this message is finished.
                    if (tag == 0) {
                        return this;
                    }
                    // A tag is the field number shifted left by three, ORed with the wire type. So
                    // 8 is field 1 as a varint (type 0), 16 is field 2 and 40 is field 5.
                    if (tag == 8) {
                        this.endReason = input.readInt32();
                    } else if (tag == 16) {
                        this.sipResponseCode = input.readInt32();
                    } else if (tag == 26) {
                        this.signallingEndEvent = input.readString();
                    } else if (tag == 34) {
                        this.signallingEndReason = input.readString();
                    } else if (tag == 40) {
                        this.conversationState = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a fresh instance through the library helper. The
             * helper reports malformed or truncated data as InvalidProtocolBufferNanoException.
             */
            public static ConversationEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationEndedEvent(), data);
            }

            /**
             * Reads the stream until readTag yields 0, so every remaining field in the stream is
             * taken as part of this one message.
             */
            public static ConversationEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Carries a repeated WebCall_MediaInfo list as field 1. Each element is written as its own
         * length-delimited record with tag 10.
         */
        public static final class ConversationMediaChangeRequestEvent extends MessageNano {
            private static volatile ConversationMediaChangeRequestEvent[] _emptyArray;
            /**
             * Defaults to the shared empty array, not null. Entries keep wire order, and entries
             * from later runs of the field are appended after earlier ones.
             */
            public WebCall_MediaInfo[] remoteMediaInfo;

            public static ConversationMediaChangeRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationMediaChangeRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationMediaChangeRequestEvent() {
                clear();
            }

            public ConversationMediaChangeRequestEvent clear() {
                // Reuses WebCall_MediaInfo's shared zero-length array, so resetting allocates
                // nothing. With length 0, the shared instance has no slots that could be changed.
                this.remoteMediaInfo = WebCall_MediaInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Treats a null array like an empty one and writes nothing for it.
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.remoteMediaInfo[i];
                        // Skips null slots. The number of records written can therefore be less
                        // than the array length, and a reparse yields a shorter array with no
                        // nulls.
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
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            // Each element costs its tag, a length prefix and its own size. For
                            // example, a WebCall_MediaInfo with only mediaType 1 has an inner size
                            // of 2, so it adds 1 + 1 + 2 = 4 bytes.
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public ConversationMediaChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1, length-delimited.
                    if (tag == 10) {
                        // The library looks ahead and counts how many consecutive records carry
                        // this same tag, starting with the one just read, then rewinds. This lets
                        // the array grow once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Appends to any list already present rather than replacing it, which is
                        // the protobuf merge rule for repeated fields.
                        int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                        // For example, 2 existing entries and a run of 3 on the wire give a new
                        // array of length 5, with the first 2 copied over.
                        WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                        }
                        // Reads every element of the run except the last. After each one, readTag
                        // consumes the repeated tag in front of the next element. In the example
                        // this covers indexes 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new WebCall_MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Reads the last element (index 4 in the example) without a trailing
                        // readTag, leaving the next, different tag for the outer loop.
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        // Replaces the field only after every element was read, so an exception
                        // partway through the run leaves the previous array in place.
                        this.remoteMediaInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ConversationMediaChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationMediaChangeRequestEvent(), data);
            }

            public static ConversationMediaChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationMediaChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Describes the media after a change: two hold flags (fields 1 and 2) and separate local
         * and remote WebCall_MediaInfo lists (fields 3 and 4).
         */
        public static final class ConversationMediaChangedEvent extends MessageNano {
            private static volatile ConversationMediaChangedEvent[] _emptyArray;
            public boolean localHold;
            public WebCall_MediaInfo[] localMediaInfo;
            public boolean remoteHold;
            public WebCall_MediaInfo[] remoteMediaInfo;

            public static ConversationMediaChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationMediaChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationMediaChangedEvent() {
                clear();
            }

            /**
             * Puts both flags back to false and both lists back to the shared empty array.
             */
            public ConversationMediaChangedEvent clear() {
                this.localHold = false;
                this.remoteHold = false;
                this.localMediaInfo = WebCall_MediaInfo.emptyArray();
                this.remoteMediaInfo = WebCall_MediaInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes a bool only when it is true, so false and absent decode alike.
                if (this.localHold) {
                    output.writeBool(1, this.localHold);
                }
                if (this.remoteHold) {
                    output.writeBool(2, this.remoteHold);
                }
                // Writes local entries before remote ones because field 3 precedes field 4. Within
                // each list the array order is kept.
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(3, element);
                        }
                    }
                }
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.remoteMediaInfo[i];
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
                if (this.localHold) {
                    // A true flag costs 2 bytes: one tag byte and a one-byte value of 1.
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.localHold);
                }
                if (this.remoteHold) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.remoteHold);
                }
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public ConversationMediaChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8 and 16 are fields 1 and 2 as varints. The library's readBool treats
                    // any nonzero varint as true.
                    if (tag == 8) {
                        this.localHold = input.readBool();
                    } else if (tag == 16) {
                        this.remoteHold = input.readBool();
                    } else if (tag == 26) {
                        // Counts the run with tag 26, so the run stops at the first record for any
                        // other field, including a remote entry.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.localMediaInfo == null ? 0 : this.localMediaInfo.length;
                        WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.localMediaInfo, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new WebCall_MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        this.localMediaInfo = newArray;
                    } else if (tag == 34) {
                        // Interleaved local and remote entries are handled run by run. Each new
                        // run appends to whatever its list already holds, so local L1 R1 L2 on the
                        // wire gives local [L1, L2] and remote [R1].
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                        WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new WebCall_MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        this.remoteMediaInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ConversationMediaChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationMediaChangedEvent(), data);
            }

            public static ConversationMediaChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationMediaChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Has no fields: the message itself is the whole signal. It encodes to zero bytes, and its
         * parser skips anything on the wire.
         */
        public static final class ConversationStateChangeRequestEvent extends MessageNano {
            private static volatile ConversationStateChangeRequestEvent[] _emptyArray;

            public static ConversationStateChangeRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationStateChangeRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationStateChangeRequestEvent() {
                clear();
            }

            /**
             * Resets only the size cache, since there are no fields.
             */
            public ConversationStateChangeRequestEvent clear() {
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
            public ConversationStateChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Every tag is unknown here and is skipped. Parsing ends at the end of input
                    // or at an end-group tag.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ConversationStateChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStateChangeRequestEvent(), data);
            }

            public static ConversationStateChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationStateChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a new conversation state as field 1 (tag 8). A state of 0 encodes to an empty
         * message, which parses back to 0.
         */
        public static final class ConversationStateChangedEvent extends MessageNano {
            private static volatile ConversationStateChangedEvent[] _emptyArray;
            public int conversationState;

            public static ConversationStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationStateChangedEvent() {
                clear();
            }

            public ConversationStateChangedEvent clear() {
                this.conversationState = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // For example, conversationState 2 encodes as the two bytes 8 and 2.
                if (this.conversationState != 0) {
                    output.writeInt32(1, this.conversationState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conversationState != 0) {
                    // Costs 2 bytes for values 1 to 127, 3 bytes up to 16383, and 11 for any
                    // negative value.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.conversationState);
                }
                return size;
            }

            @Override
            public ConversationStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.conversationState = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ConversationStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStateChangedEvent(), data);
            }

            public static ConversationStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Wraps one WebCall_ConversationStatistics as field 1 (tag 10). Null means absent.
         */
        public static final class ConversationStatisticsUpdatedEvent extends MessageNano {
            private static volatile ConversationStatisticsUpdatedEvent[] _emptyArray;
            public WebCall_ConversationStatistics conversationStatistics;

            public static ConversationStatisticsUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationStatisticsUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationStatisticsUpdatedEvent() {
                clear();
            }

            public ConversationStatisticsUpdatedEvent clear() {
                // The default is null, not an empty message, so writeTo leaves the field out until
                // a statistics object is assigned.
                this.conversationStatistics = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes a non-null but empty statistics message as tag 10 with length 0, so its
                // presence survives a round trip.
                if (this.conversationStatistics != null) {
                    output.writeMessage(1, this.conversationStatistics);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conversationStatistics != null) {
                    // An empty statistics message still costs 2 bytes: the tag and a zero length.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conversationStatistics);
                }
                return size;
            }

            @Override
            public ConversationStatisticsUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Reuses an existing instance, so a second occurrence of field 1 merges
                        // into the first instead of replacing it. Its audio and video channel
                        // lists get appended to.
                        if (this.conversationStatistics == null) {
                            this.conversationStatistics = new WebCall_ConversationStatistics();
                        }
                        // readMessage limits the nested parse to the record's length, so the
                        // nested loop sees tag 0 at the end of the record rather than at the end
                        // of the whole input.
                        input.readMessage(this.conversationStatistics);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ConversationStatisticsUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStatisticsUpdatedEvent(), data);
            }

            public static ConversationStatisticsUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationStatisticsUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Announces a conversation with state and type (fields 1 and 2), remote address and
         * display name (fields 3 and 4), and local and remote media lists (fields 5 and 6).
         */
        public static final class NewConversationEvent extends MessageNano {
            private static volatile NewConversationEvent[] _emptyArray;
            public int conversationState;
            public int conversationType;
            /**
             * Field 5 in this message. WebCallState instead numbers its remote list 5 and its
             * local list 6, so parsing one message's bytes as the other would swap the two lists.
             */
            public WebCall_MediaInfo[] localMediaInfo;
            public String remoteAddress;
            public String remoteDisplayName;
            public WebCall_MediaInfo[] remoteMediaInfo;

            public static NewConversationEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewConversationEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NewConversationEvent() {
                clear();
            }

            /**
             * Starts both strings as "" so the equals checks in writeTo and computeSerializedSize
             * never meet null after a reset.
             */
            public NewConversationEvent clear() {
                this.conversationState = 0;
                this.conversationType = 0;
                this.remoteAddress = "";
                this.remoteDisplayName = "";
                this.localMediaInfo = WebCall_MediaInfo.emptyArray();
                this.remoteMediaInfo = WebCall_MediaInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conversationState != 0) {
                    output.writeInt32(1, this.conversationState);
                }
                if (this.conversationType != 0) {
                    output.writeInt32(2, this.conversationType);
                }
                // Leaves out the address and display name when they are empty.
                if (!this.remoteAddress.equals("")) {
                    output.writeString(3, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    output.writeString(4, this.remoteDisplayName);
                }
                // Writes local entries under field 5 before remote ones under field 6, keeping
                // array order and skipping null slots.
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(5, element);
                        }
                    }
                }
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(6, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conversationState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.conversationState);
                }
                if (this.conversationType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.conversationType);
                }
                if (!this.remoteAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.remoteDisplayName);
                }
                // Sizes each non-null element as a separate field-5 record, matching the loop in
                // writeTo one for one.
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                        }
                    }
                }
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        WebCall_MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public NewConversationEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8 and 16 are the varint fields 1 and 2. Tags 26 and 34 are the strings
                    // in fields 3 and 4.
                    if (tag == 8) {
                        this.conversationState = input.readInt32();
                    } else if (tag == 16) {
                        this.conversationType = input.readInt32();
                    } else if (tag == 26) {
                        this.remoteAddress = input.readString();
                    } else if (tag == 34) {
                        this.remoteDisplayName = input.readString();
                    } else if (tag == 42) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.localMediaInfo == null ? 0 : this.localMediaInfo.length;
                        WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.localMediaInfo, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new WebCall_MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        this.localMediaInfo = newArray;
                    } else if (tag == 50) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                        WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new WebCall_MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        this.remoteMediaInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static NewConversationEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewConversationEvent(), data);
            }

            public static NewConversationEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NewConversationEvent().mergeFrom(input);
            }
        }

        /**
         * Holds a single target address string as field 1 (tag 10). It has the same layout as
         * TargetChangeRequestEvent, so bytes of either parse into the other unchanged.
         */
        public static final class RedirectRequestEvent extends MessageNano {
            private static volatile RedirectRequestEvent[] _emptyArray;
            public String targetAddress;

            public static RedirectRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RedirectRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RedirectRequestEvent() {
                clear();
            }

            public RedirectRequestEvent clear() {
                // The "" default keeps writeTo's equals check from meeting null.
                this.targetAddress = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // An empty address writes nothing, leaving a zero-byte message.
                if (!this.targetAddress.equals("")) {
                    output.writeString(1, this.targetAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
                }
                return size;
            }

            @Override
            public RedirectRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1, length-delimited. A repeated occurrence overwrites the
                    // earlier address.
                    if (tag == 10) {
                        this.targetAddress = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static RedirectRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RedirectRequestEvent(), data);
            }

            public static RedirectRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RedirectRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Same one-string layout as RedirectRequestEvent. On the wire the two are identical, and
         * only the Java type distinguishes them.
         */
        public static final class TargetChangeRequestEvent extends MessageNano {
            private static volatile TargetChangeRequestEvent[] _emptyArray;
            public String targetAddress;

            public static TargetChangeRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TargetChangeRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TargetChangeRequestEvent() {
                clear();
            }

            public TargetChangeRequestEvent clear() {
                this.targetAddress = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes the address as tag 10, a varint length, then its UTF-8 bytes.
                if (!this.targetAddress.equals("")) {
                    output.writeString(1, this.targetAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
                }
                return size;
            }

            @Override
            public TargetChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.targetAddress = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TargetChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TargetChangeRequestEvent(), data);
            }

            public static TargetChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TargetChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Two varint fields: progressEventType (field 1, tag 8) and sipResponseCode (field 2, tag
         * 16).
         */
        public static final class TransferProgressEvent extends MessageNano {
            private static volatile TransferProgressEvent[] _emptyArray;
            public int progressEventType;
            public int sipResponseCode;

            public static TransferProgressEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TransferProgressEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TransferProgressEvent() {
                clear();
            }

            public TransferProgressEvent clear() {
                this.progressEventType = 0;
                this.sipResponseCode = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.progressEventType != 0) {
                    output.writeInt32(1, this.progressEventType);
                }
                // For example, sipResponseCode 200 adds 3 bytes because 200 is above 127.
                // progressEventType 1 adds 2.
                if (this.sipResponseCode != 0) {
                    output.writeInt32(2, this.sipResponseCode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.progressEventType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.progressEventType);
                }
                if (this.sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.sipResponseCode);
                }
                return size;
            }

            @Override
            public TransferProgressEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Unlike in ConversationEndedEvent, sipResponseCode here is field 2 alongside
                    // field 1, so the two messages share only that field's number.
                    if (tag == 8) {
                        this.progressEventType = input.readInt32();
                    } else if (tag == 16) {
                        this.sipResponseCode = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TransferProgressEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferProgressEvent(), data);
            }

            public static TransferProgressEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TransferProgressEvent().mergeFrom(input);
            }
        }

        /**
         * Names a transfer target by address (field 1, tag 10), display name (field 2, tag 18) and
         * the integer transferTargetConversation (field 3, tag 24).
         */
        public static final class TransferRequestEvent extends MessageNano {
            private static volatile TransferRequestEvent[] _emptyArray;
            public String transferTargetAddress;
            public int transferTargetConversation;
            public String transferTargetDisplayName;

            public static TransferRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TransferRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public TransferRequestEvent() {
                clear();
            }

            public TransferRequestEvent clear() {
                this.transferTargetAddress = "";
                this.transferTargetDisplayName = "";
                this.transferTargetConversation = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.transferTargetAddress.equals("")) {
                    output.writeString(1, this.transferTargetAddress);
                }
                if (!this.transferTargetDisplayName.equals("")) {
                    output.writeString(2, this.transferTargetDisplayName);
                }
                // 0 is the default and is never written, so a transferTargetConversation of 0
                // reads back the same as one that was never set.
                if (this.transferTargetConversation != 0) {
                    output.writeInt32(3, this.transferTargetConversation);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.transferTargetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.transferTargetAddress);
                }
                if (!this.transferTargetDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.transferTargetDisplayName);
                }
                if (this.transferTargetConversation != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.transferTargetConversation);
                }
                return size;
            }

            @Override
            public TransferRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // 18 is field 2 with wire type 2, and 24 is field 3 with wire type 0.
                    if (tag == 10) {
                        this.transferTargetAddress = input.readString();
                    } else if (tag == 18) {
                        this.transferTargetDisplayName = input.readString();
                    } else if (tag == 24) {
                        this.transferTargetConversation = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static TransferRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferRequestEvent(), data);
            }

            public static TransferRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TransferRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Same lazily built shared empty array as the nested event types, but for the enclosing
         * class.
         */
        public static WebCallEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCallEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCallEvents() {
            clear();
        }

        /**
         * With no fields, only the size cache needs resetting.
         */
        public WebCallEvents clear() {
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
         * Skips every tag, so an instance holds nothing after parsing. The nested event types are
         * parsed through their own parseFrom methods.
         */
        @Override
        public WebCallEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static WebCallEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCallEvents(), data);
        }

        public static WebCallEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCallEvents().mergeFrom(input);
        }
    }

    /**
     * Snapshot of a conversation, numbered 1 to 10: state, type, remote address and display name,
     * remote and local media lists, two hold flags, end reason and optional statistics.
     */
    final class WebCallState extends MessageNano {
        private static volatile WebCallState[] _emptyArray;
        public int conversationState;
        public int conversationType;
        public int endReason;
        public boolean localHold;
        public WebCall_MediaInfo[] localMediaInfo;
        public String remoteAddress;
        public String remoteDisplayName;
        public boolean remoteHold;
        public WebCall_MediaInfo[] remoteMediaInfo;
        /**
         * Field 10, a nested message. Null means absent.
         */
        public WebCall_ConversationStatistics statistics;

        public static WebCallState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCallState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCallState() {
            clear();
        }

        /**
         * Resets all ten fields. statistics goes back to null and both media lists go back to the
         * shared empty array.
         */
        public WebCallState clear() {
            this.conversationState = 0;
            this.conversationType = 0;
            this.remoteAddress = "";
            this.remoteDisplayName = "";
            this.remoteMediaInfo = WebCall_MediaInfo.emptyArray();
            this.localMediaInfo = WebCall_MediaInfo.emptyArray();
            this.localHold = false;
            this.remoteHold = false;
            this.endReason = 0;
            this.statistics = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes fields in number order 1 to 10. remoteMediaInfo (5) comes before
            // localMediaInfo (6).
            if (this.conversationState != 0) {
                output.writeInt32(1, this.conversationState);
            }
            if (this.conversationType != 0) {
                output.writeInt32(2, this.conversationType);
            }
            if (!this.remoteAddress.equals("")) {
                output.writeString(3, this.remoteAddress);
            }
            if (!this.remoteDisplayName.equals("")) {
                output.writeString(4, this.remoteDisplayName);
            }
            // Null slots in either list are skipped, so a reparse gives a shorter array with no
            // nulls.
            if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                    WebCall_MediaInfo element = this.remoteMediaInfo[i];
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                for (int i = 0; i < this.localMediaInfo.length; i++) {
                    WebCall_MediaInfo element = this.localMediaInfo[i];
                    if (element != null) {
                        output.writeMessage(6, element);
                    }
                }
            }
            // Tags 56 and 64 carry the hold flags, each written only when true.
            if (this.localHold) {
                output.writeBool(7, this.localHold);
            }
            if (this.remoteHold) {
                output.writeBool(8, this.remoteHold);
            }
            if (this.endReason != 0) {
                output.writeInt32(9, this.endReason);
            }
            // Writes statistics whenever it is non-null, even if all its channel lists are empty.
            if (this.statistics != null) {
                output.writeMessage(10, this.statistics);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For example, state 1, remote address "ab" and localHold true give 2 + 4 + 2 = 8
            // bytes. The state costs tag plus one value byte, the address costs tag, length and
            // two characters, and the flag costs tag plus one.
            int size = super.computeSerializedSize();
            if (this.conversationState != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.conversationState);
            }
            if (this.conversationType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.conversationType);
            }
            if (!this.remoteAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteAddress);
            }
            if (!this.remoteDisplayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.remoteDisplayName);
            }
            if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                    WebCall_MediaInfo element = this.remoteMediaInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                for (int i = 0; i < this.localMediaInfo.length; i++) {
                    WebCall_MediaInfo element = this.localMediaInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                    }
                }
            }
            if (this.localHold) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.localHold);
            }
            if (this.remoteHold) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.remoteHold);
            }
            if (this.endReason != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.endReason);
            }
            if (this.statistics != null) {
                // A nested message adds its tag, its length prefix and its own computed size, so
                // statistics holding one empty audio channel adds 1 + 1 + 2 = 4.
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.statistics);
            }
            return size;
        }

        @Override
        public WebCallState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 8 to 34 decode as in NewConversationEvent: the varint fields 1 and 2, then
                // the strings in fields 3 and 4.
                if (tag == 8) {
                    this.conversationState = input.readInt32();
                } else if (tag == 16) {
                    this.conversationType = input.readInt32();
                } else if (tag == 26) {
                    this.remoteAddress = input.readString();
                } else if (tag == 34) {
                    this.remoteDisplayName = input.readString();
                } else if (tag == 42) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                    WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new WebCall_MediaInfo();
                    input.readMessage(newArray[i]);
                    this.remoteMediaInfo = newArray;
                } else if (tag == 50) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    int i = this.localMediaInfo == null ? 0 : this.localMediaInfo.length;
                    WebCall_MediaInfo[] newArray = new WebCall_MediaInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.localMediaInfo, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new WebCall_MediaInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new WebCall_MediaInfo();
                    input.readMessage(newArray[i]);
                    this.localMediaInfo = newArray;
                } else if (tag == 56) {
                    this.localHold = input.readBool();
                } else if (tag == 64) {
                    this.remoteHold = input.readBool();
                } else if (tag == 72) {
                    this.endReason = input.readInt32();
                } else if (tag == 82) {
                    if (this.statistics == null) {
                        this.statistics = new WebCall_ConversationStatistics();
                    }
                    input.readMessage(this.statistics);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCallState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCallState(), data);
        }

        public static WebCallState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCallState().mergeFrom(input);
        }
    }

    /**
     * Describes an audio codec with six fields: pltype (1), plname (2, the only string), plfreq
     * (3), pacsize (4), channels (5) and rate (6).
     */
    final class WebCall_AudioCodec extends MessageNano {
        private static volatile WebCall_AudioCodec[] _emptyArray;
        public int channels;
        public int pacsize;
        public int plfreq;
        public String plname;
        public int pltype;
        public int rate;

        public static WebCall_AudioCodec[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCall_AudioCodec[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCall_AudioCodec() {
            clear();
        }

        /**
         * Resets the five ints to 0 and plname to "", so the equals check in writeTo never meets
         * null after construction.
         */
        public WebCall_AudioCodec clear() {
            this.pltype = 0;
            this.plname = "";
            this.plfreq = 0;
            this.pacsize = 0;
            this.channels = 0;
            this.rate = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.pltype != 0) {
                output.writeInt32(1, this.pltype);
            }
            // plname is field 2 here but field 1 in WebCall_VideoCodec, so the two codec messages
            // do not share a layout.
            if (!this.plname.equals("")) {
                output.writeString(2, this.plname);
            }
            if (this.plfreq != 0) {
                output.writeInt32(3, this.plfreq);
            }
            if (this.pacsize != 0) {
                output.writeInt32(4, this.pacsize);
            }
            if (this.channels != 0) {
                output.writeInt32(5, this.channels);
            }
            if (this.rate != 0) {
                output.writeInt32(6, this.rate);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.pltype != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.pltype);
            }
            if (!this.plname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.plname);
            }
            if (this.plfreq != 0) {
                // For example, plfreq 48000 needs a three-byte varint, since it is above 16383 and
                // below 2097152, so with its tag it adds 4 bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.plfreq);
            }
            if (this.pacsize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.pacsize);
            }
            if (this.channels != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.channels);
            }
            if (this.rate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.rate);
            }
            return size;
        }

        @Override
        public WebCall_AudioCodec mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags follow field order: 8, 18 (the string in field 2), then 24, 32, 40 and 48
                // for varint fields 3 to 6.
                if (tag == 8) {
                    this.pltype = input.readInt32();
                } else if (tag == 18) {
                    this.plname = input.readString();
                } else if (tag == 24) {
                    this.plfreq = input.readInt32();
                } else if (tag == 32) {
                    this.pacsize = input.readInt32();
                } else if (tag == 40) {
                    this.channels = input.readInt32();
                } else if (tag == 48) {
                    this.rate = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCall_AudioCodec parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCall_AudioCodec(), data);
        }

        public static WebCall_AudioCodec parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCall_AudioCodec().mergeFrom(input);
        }
    }

    /**
     * Collects per-channel statistics: a repeated AudioStatistics list (field 1, tag 10) and a
     * repeated VideoStatistics list (field 2, tag 18).
     */
    final class WebCall_ConversationStatistics extends MessageNano {
        private static volatile WebCall_ConversationStatistics[] _emptyArray;
        public WebCall_ConversationStatistics.AudioStatistics[] audioChannels;
        public WebCall_ConversationStatistics.VideoStatistics[] videoChannels;

        /**
         * Statistics for one audio channel: an optional WebCall_AudioCodec (field 1) followed by
         * twelve int32 values numbered 2 to 13.
         */
        public static final class AudioStatistics extends MessageNano {
            private static volatile AudioStatistics[] _emptyArray;
            public int averageJitterMs;
            /**
             * Like every counter here it is an int32. A negative value costs ten bytes on the
             * wire, and nothing above 2^31 - 1 can be held.
             */
            public int bytesReceived;
            public int bytesSent;
            public WebCall_AudioCodec codec;
            public int cumulativeLost;
            public int discardedPackets;
            public int extendedMax;
            public int fractionLost;
            public int jitterSamples;
            public int maxJitterMs;
            public int packetsReceived;
            public int packetsSent;
            public int rttMs;

            public static AudioStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioStatistics() {
                clear();
            }

            /**
             * Resets codec to null and all twelve counters to 0.
             */
            public AudioStatistics clear() {
                this.codec = null;
                this.fractionLost = 0;
                this.cumulativeLost = 0;
                this.extendedMax = 0;
                this.jitterSamples = 0;
                this.rttMs = 0;
                this.bytesSent = 0;
                this.packetsSent = 0;
                this.bytesReceived = 0;
                this.packetsReceived = 0;
                this.maxJitterMs = 0;
                this.averageJitterMs = 0;
                this.discardedPackets = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes codec whenever it is non-null, even if it holds only defaults, as tag 10
                // with length 0.
                if (this.codec != null) {
                    output.writeMessage(1, this.codec);
                }
                if (this.fractionLost != 0) {
                    output.writeInt32(2, this.fractionLost);
                }
                if (this.cumulativeLost != 0) {
                    output.writeInt32(3, this.cumulativeLost);
                }
                if (this.extendedMax != 0) {
                    output.writeInt32(4, this.extendedMax);
                }
                if (this.jitterSamples != 0) {
                    output.writeInt32(5, this.jitterSamples);
                }
                if (this.rttMs != 0) {
                    output.writeInt32(6, this.rttMs);
                }
                if (this.bytesSent != 0) {
                    output.writeInt32(7, this.bytesSent);
                }
                if (this.packetsSent != 0) {
                    output.writeInt32(8, this.packetsSent);
                }
                if (this.bytesReceived != 0) {
                    output.writeInt32(9, this.bytesReceived);
                }
                if (this.packetsReceived != 0) {
                    output.writeInt32(10, this.packetsReceived);
                }
                if (this.maxJitterMs != 0) {
                    output.writeInt32(11, this.maxJitterMs);
                }
                if (this.averageJitterMs != 0) {
                    output.writeInt32(12, this.averageJitterMs);
                }
                if (this.discardedPackets != 0) {
                    output.writeInt32(13, this.discardedPackets);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // For example, with codec null, bytesSent 16000 and packetsSent 100 give 3 + 2 = 5
                // bytes. 16000 needs a two-byte varint and 100 fits in one.
                int size = super.computeSerializedSize();
                if (this.codec != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.codec);
                }
                if (this.fractionLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.fractionLost);
                }
                if (this.cumulativeLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.cumulativeLost);
                }
                if (this.extendedMax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.extendedMax);
                }
                if (this.jitterSamples != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.jitterSamples);
                }
                if (this.rttMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.rttMs);
                }
                if (this.bytesSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.bytesSent);
                }
                if (this.packetsSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.packetsSent);
                }
                if (this.bytesReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.bytesReceived);
                }
                if (this.packetsReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.packetsReceived);
                }
                if (this.maxJitterMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.maxJitterMs);
                }
                if (this.averageJitterMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(12, this.averageJitterMs);
                }
                if (this.discardedPackets != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(13, this.discardedPackets);
                }
                return size;
            }

            @Override
            public AudioStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 merges into an existing codec if one is present, so fields set by an
                    // earlier occurrence stay unless overwritten.
                    if (tag == 10) {
                        if (this.codec == null) {
                            this.codec = new WebCall_AudioCodec();
                        }
                        input.readMessage(this.codec);
                    } else if (tag == 16) {
                        // Tags from 16 to 104 rise in steps of 8, one for each varint field from 2
                        // to 13.
                        this.fractionLost = input.readInt32();
                    } else if (tag == 24) {
                        this.cumulativeLost = input.readInt32();
                    } else if (tag == 32) {
                        this.extendedMax = input.readInt32();
                    } else if (tag == 40) {
                        this.jitterSamples = input.readInt32();
                    } else if (tag == 48) {
                        this.rttMs = input.readInt32();
                    } else if (tag == 56) {
                        this.bytesSent = input.readInt32();
                    } else if (tag == 64) {
                        this.packetsSent = input.readInt32();
                    } else if (tag == 72) {
                        this.bytesReceived = input.readInt32();
                    } else if (tag == 80) {
                        this.packetsReceived = input.readInt32();
                    } else if (tag == 88) {
                        this.maxJitterMs = input.readInt32();
                    } else if (tag == 96) {
                        this.averageJitterMs = input.readInt32();
                    } else if (tag == 104) {
                        this.discardedPackets = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static AudioStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioStatistics(), data);
            }

            public static AudioStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioStatistics().mergeFrom(input);
            }
        }

        /**
         * Statistics for one video channel: an optional WebCall_VideoCodec (field 1) and eighteen
         * int32 values numbered 2 to 19. After the four send and receive totals they are grouped
         * by their in and out prefixes, then four bitrates.
         */
        public static final class VideoStatistics extends MessageNano {
            private static volatile VideoStatistics[] _emptyArray;
            public int bytesReceived;
            public int bytesSent;
            public WebCall_VideoCodec codec;
            public int fecBitrateSent;
            public int inCumulativeLost;
            public int inExtendedMax;
            public int inFractionLost;
            public int inJitter;
            public int inRttMms;
            public int nackBitrateSent;
            public int outCumulativeLost;
            public int outExtendedMax;
            public int outFractionLost;
            public int outJitter;
            public int outRttMms;
            public int packetsReceived;
            public int packetsSent;
            public int totalBitrateSent;
            public int videoBitrateSent;

            public static VideoStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new VideoStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public VideoStatistics() {
                clear();
            }

            /**
             * Resets codec to null and all eighteen ints to 0.
             */
            public VideoStatistics clear() {
                this.codec = null;
                this.bytesSent = 0;
                this.packetsSent = 0;
                this.bytesReceived = 0;
                this.packetsReceived = 0;
                this.inFractionLost = 0;
                this.inCumulativeLost = 0;
                this.inExtendedMax = 0;
                this.inJitter = 0;
                this.inRttMms = 0;
                this.outFractionLost = 0;
                this.outCumulativeLost = 0;
                this.outExtendedMax = 0;
                this.outJitter = 0;
                this.outRttMms = 0;
                this.totalBitrateSent = 0;
                this.videoBitrateSent = 0;
                this.fecBitrateSent = 0;
                this.nackBitrateSent = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.codec != null) {
                    output.writeMessage(1, this.codec);
                }
                if (this.bytesSent != 0) {
                    output.writeInt32(2, this.bytesSent);
                }
                if (this.packetsSent != 0) {
                    output.writeInt32(3, this.packetsSent);
                }
                if (this.bytesReceived != 0) {
                    output.writeInt32(4, this.bytesReceived);
                }
                if (this.packetsReceived != 0) {
                    output.writeInt32(5, this.packetsReceived);
                }
                if (this.inFractionLost != 0) {
                    output.writeInt32(6, this.inFractionLost);
                }
                if (this.inCumulativeLost != 0) {
                    output.writeInt32(7, this.inCumulativeLost);
                }
                if (this.inExtendedMax != 0) {
                    output.writeInt32(8, this.inExtendedMax);
                }
                if (this.inJitter != 0) {
                    output.writeInt32(9, this.inJitter);
                }
                if (this.inRttMms != 0) {
                    output.writeInt32(10, this.inRttMms);
                }
                if (this.outFractionLost != 0) {
                    output.writeInt32(11, this.outFractionLost);
                }
                if (this.outCumulativeLost != 0) {
                    output.writeInt32(12, this.outCumulativeLost);
                }
                if (this.outExtendedMax != 0) {
                    output.writeInt32(13, this.outExtendedMax);
                }
                if (this.outJitter != 0) {
                    output.writeInt32(14, this.outJitter);
                }
                if (this.outRttMms != 0) {
                    output.writeInt32(15, this.outRttMms);
                }
                // Fields 16 to 19 need a two-byte tag: 16 << 3 is 128, which is past the one-byte
                // varint limit and encodes as 0x80 0x01.
                if (this.totalBitrateSent != 0) {
                    output.writeInt32(16, this.totalBitrateSent);
                }
                if (this.videoBitrateSent != 0) {
                    output.writeInt32(17, this.videoBitrateSent);
                }
                if (this.fecBitrateSent != 0) {
                    output.writeInt32(18, this.fecBitrateSent);
                }
                if (this.nackBitrateSent != 0) {
                    output.writeInt32(19, this.nackBitrateSent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.codec != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.codec);
                }
                if (this.bytesSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.bytesSent);
                }
                if (this.packetsSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.packetsSent);
                }
                if (this.bytesReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.bytesReceived);
                }
                if (this.packetsReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.packetsReceived);
                }
                if (this.inFractionLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.inFractionLost);
                }
                if (this.inCumulativeLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.inCumulativeLost);
                }
                if (this.inExtendedMax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.inExtendedMax);
                }
                if (this.inJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.inJitter);
                }
                if (this.inRttMms != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.inRttMms);
                }
                if (this.outFractionLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.outFractionLost);
                }
                if (this.outCumulativeLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(12, this.outCumulativeLost);
                }
                if (this.outExtendedMax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(13, this.outExtendedMax);
                }
                if (this.outJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(14, this.outJitter);
                }
                if (this.outRttMms != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(15, this.outRttMms);
                }
                // For example, totalBitrateSent 1 costs 3 bytes (two tag bytes and one value
                // byte), against 2 for a field numbered 15 or below.
                if (this.totalBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(16, this.totalBitrateSent);
                }
                if (this.videoBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(17, this.videoBitrateSent);
                }
                if (this.fecBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(18, this.fecBitrateSent);
                }
                if (this.nackBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(19, this.nackBitrateSent);
                }
                return size;
            }

            @Override
            public VideoStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 merges into an existing codec, or creates one on first sight.
                    if (tag == 10) {
                        if (this.codec == null) {
                            this.codec = new WebCall_VideoCodec();
                        }
                        input.readMessage(this.codec);
                    } else if (tag == 16) {
                        this.bytesSent = input.readInt32();
                    } else if (tag == 24) {
                        this.packetsSent = input.readInt32();
                    } else if (tag == 32) {
                        this.bytesReceived = input.readInt32();
                    } else if (tag == 40) {
                        this.packetsReceived = input.readInt32();
                    } else if (tag == 48) {
                        this.inFractionLost = input.readInt32();
                    } else if (tag == 56) {
                        this.inCumulativeLost = input.readInt32();
                    } else if (tag == 64) {
                        this.inExtendedMax = input.readInt32();
                    } else if (tag == 72) {
                        this.inJitter = input.readInt32();
                    } else if (tag == 80) {
                        this.inRttMms = input.readInt32();
                    } else if (tag == 88) {
                        this.outFractionLost = input.readInt32();
                    } else if (tag == 96) {
                        this.outCumulativeLost = input.readInt32();
                    } else if (tag == 104) {
                        this.outExtendedMax = input.readInt32();
                    } else if (tag == 112) {
                        this.outJitter = input.readInt32();
                    } else if (tag == 120) {
                        this.outRttMms = input.readInt32();
                    } else if (tag == 128) {
                        this.totalBitrateSent = input.readInt32();
                    } else if (tag == 136) {
                        this.videoBitrateSent = input.readInt32();
                    } else if (tag == 144) {
                        this.fecBitrateSent = input.readInt32();
                    } else if (tag == 152) {
                        this.nackBitrateSent = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static VideoStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VideoStatistics(), data);
            }

            public static VideoStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new VideoStatistics().mergeFrom(input);
            }
        }

        public static WebCall_ConversationStatistics[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCall_ConversationStatistics[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCall_ConversationStatistics() {
            clear();
        }

        /**
         * Both lists reset to their classes' shared empty arrays, never to null.
         */
        public WebCall_ConversationStatistics clear() {
            this.audioChannels = WebCall_ConversationStatistics.AudioStatistics.emptyArray();
            this.videoChannels = WebCall_ConversationStatistics.VideoStatistics.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes audio channels before video channels, each list in array order with null
            // slots skipped.
            if (this.audioChannels != null && this.audioChannels.length > 0) {
                for (int i = 0; i < this.audioChannels.length; i++) {
                    WebCall_ConversationStatistics.AudioStatistics element = this.audioChannels[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.videoChannels != null && this.videoChannels.length > 0) {
                for (int i = 0; i < this.videoChannels.length; i++) {
                    WebCall_ConversationStatistics.VideoStatistics element = this.videoChannels[i];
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
            if (this.audioChannels != null && this.audioChannels.length > 0) {
                for (int i = 0; i < this.audioChannels.length; i++) {
                    WebCall_ConversationStatistics.AudioStatistics element = this.audioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.videoChannels != null && this.videoChannels.length > 0) {
                for (int i = 0; i < this.videoChannels.length; i++) {
                    WebCall_ConversationStatistics.VideoStatistics element = this.videoChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public WebCall_ConversationStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Run counting for tag 10 stops at the first video record. Alternating audio
                    // and video entries therefore form runs of one, and each is appended in turn.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.audioChannels == null ? 0 : this.audioChannels.length;
                    WebCall_ConversationStatistics.AudioStatistics[] newArray = new WebCall_ConversationStatistics.AudioStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.audioChannels, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new WebCall_ConversationStatistics.AudioStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new WebCall_ConversationStatistics.AudioStatistics();
                    input.readMessage(newArray[i]);
                    this.audioChannels = newArray;
                } else if (tag == 18) {
                    // Tag 18 is field 2, length-delimited. Video runs grow their own list in the
                    // same way.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.videoChannels == null ? 0 : this.videoChannels.length;
                    WebCall_ConversationStatistics.VideoStatistics[] newArray = new WebCall_ConversationStatistics.VideoStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.videoChannels, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new WebCall_ConversationStatistics.VideoStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new WebCall_ConversationStatistics.VideoStatistics();
                    input.readMessage(newArray[i]);
                    this.videoChannels = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCall_ConversationStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCall_ConversationStatistics(), data);
        }

        public static WebCall_ConversationStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCall_ConversationStatistics().mergeFrom(input);
        }
    }

    /**
     * Wraps a single mediaEncryptionMode int as field 1 (tag 8). The default 0 gives an empty
     * encoding.
     */
    final class WebCall_MediaEncryptionOptions extends MessageNano {
        private static volatile WebCall_MediaEncryptionOptions[] _emptyArray;
        public int mediaEncryptionMode;

        public static WebCall_MediaEncryptionOptions[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCall_MediaEncryptionOptions[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCall_MediaEncryptionOptions() {
            clear();
        }

        public WebCall_MediaEncryptionOptions clear() {
            this.mediaEncryptionMode = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // For example, mode 1 encodes as the two bytes 8 and 1, and a nonzero mode is the only
            // way this message carries any bytes.
            if (this.mediaEncryptionMode != 0) {
                output.writeInt32(1, this.mediaEncryptionMode);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mediaEncryptionMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaEncryptionMode);
            }
            return size;
        }

        @Override
        public WebCall_MediaEncryptionOptions mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.mediaEncryptionMode = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCall_MediaEncryptionOptions parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCall_MediaEncryptionOptions(), data);
        }

        public static WebCall_MediaEncryptionOptions parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCall_MediaEncryptionOptions().mergeFrom(input);
        }
    }

    /**
     * Describes one media stream: mediaType (1) and mediaDirection (2) as varints, plus optional
     * nested mediaEncryptionOptions (3), audioCodec (4) and videoCodec (5).
     */
    final class WebCall_MediaInfo extends MessageNano {
        private static volatile WebCall_MediaInfo[] _emptyArray;
        public WebCall_AudioCodec audioCodec;
        public int mediaDirection;
        public WebCall_MediaEncryptionOptions mediaEncryptionOptions;
        public int mediaType;
        /**
         * The two codec fields are independent. Nothing here requires exactly one to be set, and
         * writeTo emits whichever are non-null.
         */
        public WebCall_VideoCodec videoCodec;

        public static WebCall_MediaInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCall_MediaInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCall_MediaInfo() {
            clear();
        }

        /**
         * Resets the two ints to 0 and all three nested messages to null.
         */
        public WebCall_MediaInfo clear() {
            this.mediaType = 0;
            this.mediaDirection = 0;
            this.mediaEncryptionOptions = null;
            this.audioCodec = null;
            this.videoCodec = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mediaType != 0) {
                output.writeInt32(1, this.mediaType);
            }
            if (this.mediaDirection != 0) {
                output.writeInt32(2, this.mediaDirection);
            }
            // Writes a nested message whenever it is non-null. An empty
            // WebCall_MediaEncryptionOptions still appears as tag 26 with length 0, which
            // distinguishes it from null after a round trip.
            if (this.mediaEncryptionOptions != null) {
                output.writeMessage(3, this.mediaEncryptionOptions);
            }
            if (this.audioCodec != null) {
                output.writeMessage(4, this.audioCodec);
            }
            if (this.videoCodec != null) {
                output.writeMessage(5, this.videoCodec);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaType);
            }
            if (this.mediaDirection != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaDirection);
            }
            if (this.mediaEncryptionOptions != null) {
                // For example, encryption options with mode 1 have an inner size of 2, so they add
                // 1 + 1 + 2 = 4 bytes here.
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.mediaEncryptionOptions);
            }
            if (this.audioCodec != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.audioCodec);
            }
            if (this.videoCodec != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.videoCodec);
            }
            return size;
        }

        @Override
        public WebCall_MediaInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.mediaType = input.readInt32();
                } else if (tag == 16) {
                    this.mediaDirection = input.readInt32();
                } else if (tag == 26) {
                    if (this.mediaEncryptionOptions == null) {
                        this.mediaEncryptionOptions = new WebCall_MediaEncryptionOptions();
                    }
                    input.readMessage(this.mediaEncryptionOptions);
                } else if (tag == 34) {
                    if (this.audioCodec == null) {
                        this.audioCodec = new WebCall_AudioCodec();
                    }
                    input.readMessage(this.audioCodec);
                } else if (tag == 42) {
                    if (this.videoCodec == null) {
                        this.videoCodec = new WebCall_VideoCodec();
                    }
                    input.readMessage(this.videoCodec);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCall_MediaInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCall_MediaInfo(), data);
        }

        public static WebCall_MediaInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCall_MediaInfo().mergeFrom(input);
        }
    }

    /**
     * Describes a video codec: plname (1), pltype (2), width (3), height (4), startBitrate (5),
     * maxBitrate (6), minBitrate (7) and maxFramerate (8).
     */
    final class WebCall_VideoCodec extends MessageNano {
        private static volatile WebCall_VideoCodec[] _emptyArray;
        public int height;
        public int maxBitrate;
        public int maxFramerate;
        public int minBitrate;
        public String plname;
        public int pltype;
        public int startBitrate;
        public int width;

        public static WebCall_VideoCodec[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCall_VideoCodec[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCall_VideoCodec() {
            clear();
        }

        /**
         * Sets plname to "" first, as writeTo and computeSerializedSize call equals on it, then
         * zeroes the seven ints.
         */
        public WebCall_VideoCodec clear() {
            this.plname = "";
            this.pltype = 0;
            this.width = 0;
            this.height = 0;
            this.startBitrate = 0;
            this.maxBitrate = 0;
            this.minBitrate = 0;
            this.maxFramerate = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.plname.equals("")) {
                output.writeString(1, this.plname);
            }
            if (this.pltype != 0) {
                output.writeInt32(2, this.pltype);
            }
            if (this.width != 0) {
                output.writeInt32(3, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(4, this.height);
            }
            if (this.startBitrate != 0) {
                output.writeInt32(5, this.startBitrate);
            }
            if (this.maxBitrate != 0) {
                output.writeInt32(6, this.maxBitrate);
            }
            if (this.minBitrate != 0) {
                output.writeInt32(7, this.minBitrate);
            }
            if (this.maxFramerate != 0) {
                output.writeInt32(8, this.maxFramerate);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For example, width 1280 and height 720 each need a two-byte varint, so together with
            // their tags they add 3 + 3 = 6 bytes.
            int size = super.computeSerializedSize();
            if (!this.plname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.plname);
            }
            if (this.pltype != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.pltype);
            }
            if (this.width != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.width);
            }
            if (this.height != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.height);
            }
            if (this.startBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.startBitrate);
            }
            if (this.maxBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.maxBitrate);
            }
            if (this.minBitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.minBitrate);
            }
            if (this.maxFramerate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.maxFramerate);
            }
            return size;
        }

        @Override
        public WebCall_VideoCodec mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is the string in field 1. Tags 16 to 64 are varint fields 2 to 8.
                if (tag == 10) {
                    this.plname = input.readString();
                } else if (tag == 16) {
                    this.pltype = input.readInt32();
                } else if (tag == 24) {
                    this.width = input.readInt32();
                } else if (tag == 32) {
                    this.height = input.readInt32();
                } else if (tag == 40) {
                    this.startBitrate = input.readInt32();
                } else if (tag == 48) {
                    this.maxBitrate = input.readInt32();
                } else if (tag == 56) {
                    this.minBitrate = input.readInt32();
                } else if (tag == 64) {
                    this.maxFramerate = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCall_VideoCodec parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCall_VideoCodec(), data);
        }

        public static WebCall_VideoCodec parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCall_VideoCodec().mergeFrom(input);
        }
    }

    /**
     * Call settings: sessionName (1), natTraversalMode (2) and natTraversalServer (3), of which
     * only the mode is an int.
     */
    final class WebCall_WebCallSettings extends MessageNano {
        private static volatile WebCall_WebCallSettings[] _emptyArray;
        public int natTraversalMode;
        public String natTraversalServer;
        public String sessionName;

        public static WebCall_WebCallSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WebCall_WebCallSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WebCall_WebCallSettings() {
            clear();
        }

        /**
         * Both strings start as "" and the mode as 0, so a fresh instance encodes to zero bytes.
         */
        public WebCall_WebCallSettings clear() {
            this.sessionName = "";
            this.natTraversalMode = 0;
            this.natTraversalServer = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionName.equals("")) {
                output.writeString(1, this.sessionName);
            }
            if (this.natTraversalMode != 0) {
                output.writeInt32(2, this.natTraversalMode);
            }
            if (!this.natTraversalServer.equals("")) {
                output.writeString(3, this.natTraversalServer);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For example, sessionName "s1" with natTraversalMode 1 gives 4 + 2 = 6 bytes.
            if (!this.sessionName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionName);
            }
            if (this.natTraversalMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.natTraversalMode);
            }
            if (!this.natTraversalServer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.natTraversalServer);
            }
            return size;
        }

        @Override
        public WebCall_WebCallSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 10 and 26 are the strings in fields 1 and 3. Tag 16 is the varint field 2.
                if (tag == 10) {
                    this.sessionName = input.readString();
                } else if (tag == 16) {
                    this.natTraversalMode = input.readInt32();
                } else if (tag == 26) {
                    this.natTraversalServer = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WebCall_WebCallSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCall_WebCallSettings(), data);
        }

        public static WebCall_WebCallSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WebCall_WebCallSettings().mergeFrom(input);
        }
    }

}
