// Stand-in for the SDK's Conversation protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Conversation {

    /**
     * Holds six scalar settings for one audio codec under field numbers 1 to 6. MediaInfo embeds
     * it as field 4, and AudioStatistics embeds two copies as fields 1 and 2. Renumbering a field
     * here therefore changes the bytes those containers produce and accept.
     */
    final class AudioCodec extends MessageNano {
        /**
         * Cache for the shared zero-length array. It is volatile so that the double-checked
         * initialization in emptyArray hands other threads a fully built array, never a
         * half-published reference.
         */
        private static volatile AudioCodec[] _emptyArray;
        public int channels;
        public int pacsize;
        public int plfreq;
        public String plname;
        public int pltype;
        public int rate;

        /**
         * Builds one zero-length array on first use and returns it to every caller. The outer null
         * check skips the lock once the array exists. The inner check, taken under the library's
         * lazy-init lock, stops two threads that both saw null from each creating an array. A
         * zero-length array has no slots to change, so every caller can hold the same instance.
         */
        public static AudioCodec[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioCodec[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Delegates to clear, so a new instance starts with exactly the default values that
         * writeTo leaves out. An unmodified instance serializes to zero bytes of its own.
         */
        public AudioCodec() {
            clear();
        }

        /**
         * Puts every field back to its default, 0 for the ints and the empty string for plname,
         * and returns this so the call can be chained. Strings get "" rather than null because
         * writeTo and computeSerializedSize call equals on them.
         */
        public AudioCodec clear() {
            this.pltype = 0;
            this.plname = "";
            this.plfreq = 0;
            this.pacsize = 0;
            this.channels = 0;
            this.rate = 0;
            // A cached size of -1 marks the serialized size as not yet computed. The next size
            // query then recomputes it instead of reusing a value that described the fields before
            // the reset.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits only fields that differ from their defaults, in ascending field-number order, then
         * calls the base class. An explicit 0 or "" cannot be told apart on the wire from an unset
         * field, so a reader sees the default either way. The skip conditions must stay identical
         * to those in computeSerializedSize, because an enclosing message writes the length
         * computed there in front of these bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // writeInt32 encodes a negative value as a ten-byte varint. So pltype = -1 costs 1 tag
            // byte plus 10 value bytes, while pltype = 1 costs 2 bytes in total and pltype = 0
            // costs nothing.
            if (this.pltype != 0) {
                output.writeInt32(1, this.pltype);
            }
            // plname must not be null here, since equals is called on it and a null reference
            // throws NullPointerException before anything is written.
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

        /**
         * Adds up the encoded length of exactly the fields writeTo would emit, using the same
         * default checks. A string costs its tag byte, a varint holding its UTF-8 length, and the
         * bytes themselves. Example: plname "abc" plus plfreq 8000 gives (1 + 1 + 3) + (1 + 2) = 8
         * bytes, since 8000 needs two varint bytes.
         */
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

        /**
         * Reads one tag at a time until readTag reports 0 at the end of the input, and stores each
         * recognized field as it arrives. Nothing is reset first, so merging into a used instance
         * keeps every field the input leaves out. A field that appears twice keeps its last value.
         */
        @Override
        public AudioCodec mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Each tag packs the field number and the wire type as number << 3 | type. Tag 8
                // is field 1 as a varint (type 0), and tag 18 is field 2 as a length-delimited
                // string (2 << 3 | 2). A known field number that arrives with another wire type
                // matches no branch and falls through to the unknown-field path.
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

        /**
         * Builds a fresh instance from a complete byte array, so no state from an earlier parse
         * carries over. Malformed or truncated bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static AudioCodec parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioCodec(), data);
        }

        /**
         * Parses from an already open stream into a fresh instance. It reads until the stream
         * signals its end or current limit with tag 0, so a caller that embeds this message in a
         * larger buffer must set that limit first.
         */
        public static AudioCodec parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudioCodec().mergeFrom(input);
        }
    }

    /**
     * Groups the event message types nested inside it and declares no fields of its own. An
     * instance therefore encodes to nothing beyond the base class, and its mergeFrom discards
     * every field it meets.
     */
    final class ConversationEvents extends MessageNano {
        /**
         * Lazily created zero-length array for this outer type, kept apart from the caches that
         * each nested event type holds.
         */
        private static volatile ConversationEvents[] _emptyArray;

        /**
         * Carries no fields: writeTo adds nothing beyond the base class and mergeFrom skips every
         * tag. Whatever a sender puts inside is dropped, so only the message's presence and its
         * type convey anything.
         */
        public static final class BroadsoftHoldEvent extends MessageNano {
            private static volatile BroadsoftHoldEvent[] _emptyArray;

            /**
             * Same double-checked lazy construction as the other emptyArray methods. It uses its
             * own volatile cache so the array has this message's element type.
             */
            public static BroadsoftHoldEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BroadsoftHoldEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear, which for this field-less type only invalidates the cached size.
             */
            public BroadsoftHoldEvent() {
                clear();
            }

            /**
             * No fields to reset, so clearing only marks the cached size as unknown.
             */
            public BroadsoftHoldEvent clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes nothing of its own; the output is only what the base class adds.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                super.writeTo(output);
            }

            /**
             * Equals the base class's contribution, which matches the empty writeTo above.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size;
            }

            /**
             * Reads past and discards fields until tag 0 or a false skip result. The instance is
             * left unchanged either way.
             */
            @Override
            public BroadsoftHoldEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
             * The bytes are still checked for well-formed wire format, so a malformed array throws
             * InvalidProtocolBufferNanoException even though no field is kept.
             */
            public static BroadsoftHoldEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BroadsoftHoldEvent(), data);
            }

            /**
             * Stream entry point; reads until the stream's end or current limit.
             */
            public static BroadsoftHoldEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BroadsoftHoldEvent().mergeFrom(input);
            }
        }

        /**
         * Field-less twin of BroadsoftHoldEvent with the same empty encoding. The two differ only
         * in Java type, so the bytes alone cannot tell a receiver which one was sent.
         */
        public static final class BroadsoftTalkEvent extends MessageNano {
            private static volatile BroadsoftTalkEvent[] _emptyArray;

            /**
             * Has its own volatile cache, so the empty arrays of this type and of
             * BroadsoftHoldEvent stay distinct objects of different array types.
             */
            public static BroadsoftTalkEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BroadsoftTalkEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts from clear, as every message here does.
             */
            public BroadsoftTalkEvent() {
                clear();
            }

            /**
             * Only the cached size needs resetting, because this type declares no fields.
             */
            public BroadsoftTalkEvent clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Contributes no bytes of its own; the serialized form comes entirely from the base
             * class.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                super.writeTo(output);
            }

            /**
             * The size is just the base part, which keeps it in step with the empty writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size;
            }

            /**
             * Skips every field until tag 0 or a false skip result, so any content is read past
             * and lost.
             */
            @Override
            public BroadsoftTalkEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
             * Byte-array entry point. Well-formedness is still checked even though nothing is
             * kept.
             */
            public static BroadsoftTalkEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BroadsoftTalkEvent(), data);
            }

            /**
             * Stream entry point for a new, empty instance.
             */
            public static BroadsoftTalkEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BroadsoftTalkEvent().mergeFrom(input);
            }
        }

        /**
         * Five-field event with ints at fields 1 and 4 and strings at fields 2, 3 and 5. Strings
         * use wire type 2 and ints wire type 0, so the tags checked in mergeFrom are 8, 18, 26, 32
         * and 42.
         */
        public static final class ConversationAdornmentEvent extends MessageNano {
            private static volatile ConversationAdornmentEvent[] _emptyArray;
            public int adornmentMessageId;
            public String message;
            public String method;
            public int responseCode;
            public String target;

            /**
             * Shared zero-length array of this event type, created on the first call.
             */
            public static ConversationAdornmentEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationAdornmentEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starting from clear gives non-null strings, which the equals checks in writeTo need.
             */
            public ConversationAdornmentEvent() {
                clear();
            }

            /**
             * Resets the two ints to 0 and the three strings to "". After this the message encodes
             * to zero bytes until a field is set.
             */
            public ConversationAdornmentEvent clear() {
                this.adornmentMessageId = 0;
                this.target = "";
                this.method = "";
                this.responseCode = 0;
                this.message = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes set fields in field order 1 to 5. That order differs from the declarations,
             * which are alphabetical, so any change here has to be copied into
             * computeSerializedSize in the same order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.adornmentMessageId != 0) {
                    output.writeInt32(1, this.adornmentMessageId);
                }
                if (!this.target.equals("")) {
                    output.writeString(2, this.target);
                }
                if (!this.method.equals("")) {
                    output.writeString(3, this.method);
                }
                // A responseCode of 0 is treated as unset and left out. The receiver's clear
                // already gives 0, so 0 cannot be sent as a distinct value.
                if (this.responseCode != 0) {
                    output.writeInt32(4, this.responseCode);
                }
                if (!this.message.equals("")) {
                    output.writeString(5, this.message);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo field for field. Example: adornmentMessageId 7 and method "abcd"
             * give (1 + 1) + (1 + 1 + 4) = 8 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.adornmentMessageId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.adornmentMessageId);
                }
                if (!this.target.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.target);
                }
                if (!this.method.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.method);
                }
                if (this.responseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.responseCode);
                }
                if (!this.message.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.message);
                }
                return size;
            }

            /**
             * Loops over tags until 0 and overwrites each recognized field. Field 3 is a string,
             * so its tag is 3 << 3 | 2 = 26. Field 4 is an int, so its tag is 4 << 3 = 32.
             */
            @Override
            public ConversationAdornmentEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.adornmentMessageId = input.readInt32();
                    } else if (tag == 18) {
                        this.target = input.readString();
                    } else if (tag == 26) {
                        this.method = input.readString();
                    } else if (tag == 32) {
                        this.responseCode = input.readInt32();
                    } else if (tag == 42) {
                        this.message = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Creates and fills a new instance from a full byte array.
             */
            public static ConversationAdornmentEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationAdornmentEvent(), data);
            }

            /**
             * Creates and fills a new instance from an open stream.
             */
            public static ConversationAdornmentEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationAdornmentEvent().mergeFrom(input);
            }
        }

        /**
         * Two-int event at fields 1 and 2, both varints. When both values are 0, the message
         * encodes to nothing.
         */
        public static final class ConversationAudioDeviceLevelChangeEvent extends MessageNano {
            private static volatile ConversationAudioDeviceLevelChangeEvent[] _emptyArray;
            public int inputDeviceLevel;
            public int outputDeviceLevel;

            /**
             * Shared zero-length array, built once on demand.
             */
            public static ConversationAudioDeviceLevelChangeEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConversationAudioDeviceLevelChangeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor runs clear so both levels start at 0.
             */
            public ConversationAudioDeviceLevelChangeEvent() {
                clear();
            }

            /**
             * Zeroes both levels and invalidates the cached size.
             */
            public ConversationAudioDeviceLevelChangeEvent clear() {
                this.inputDeviceLevel = 0;
                this.outputDeviceLevel = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each level only when nonzero. Example: inputDeviceLevel 200 needs a two-byte
             * varint because it is at least 128, so with its tag it costs 3 bytes; a level of 100
             * costs 2.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.inputDeviceLevel != 0) {
                    output.writeInt32(1, this.inputDeviceLevel);
                }
                if (this.outputDeviceLevel != 0) {
                    output.writeInt32(2, this.outputDeviceLevel);
                }
                super.writeTo(output);
            }

            /**
             * Uses the same conditions as writeTo. For levels 200 and 100 the total is 3 + 2 = 5
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.inputDeviceLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.inputDeviceLevel);
                }
                if (this.outputDeviceLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.outputDeviceLevel);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 and tag 16 is field 2, both as varints. Any other tag, including
             * either field sent with a non-varint wire type, is skipped.
             */
            @Override
            public ConversationAudioDeviceLevelChangeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.inputDeviceLevel = input.readInt32();
                    } else if (tag == 16) {
                        this.outputDeviceLevel = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array into a new event.
             */
            public static ConversationAudioDeviceLevelChangeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationAudioDeviceLevelChangeEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static ConversationAudioDeviceLevelChangeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationAudioDeviceLevelChangeEvent().mergeFrom(input);
            }
        }

        /**
         * Six-field event mixing varints (fields 1, 2 and 5) with strings (fields 3, 4 and 6). The
         * int codes are stored as plain ints, and nothing here limits them to a particular range.
         */
        public static final class ConversationEndedEvent extends MessageNano {
            private static volatile ConversationEndedEvent[] _emptyArray;
            public String callQualityReport;
            public int conversationState;
            public int endReason;
            public String signallingEndEvent;
            public String signallingEndReason;
            public int sipResponseCode;

            /**
             * Shared zero-length array, created once on first request.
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
             * Starts every instance in the cleared state.
             */
            public ConversationEndedEvent() {
                clear();
            }

            /**
             * Returns all six fields to their defaults. The three strings become "", so the equals
             * checks in writeTo cannot hit null.
             */
            public ConversationEndedEvent clear() {
                this.endReason = 0;
                this.sipResponseCode = 0;
                this.signallingEndEvent = "";
                this.signallingEndReason = "";
                this.conversationState = 0;
                this.callQualityReport = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits nonzero ints and non-empty strings in field order 1 to 6. Example:
             * sipResponseCode 300 needs two varint bytes, so field 2 costs 3 bytes with its tag.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.endReason != 0) {
                    output.writeInt32(1, this.endReason);
                }
                if (this.sipResponseCode != 0) {
                    output.writeInt32(2, this.sipResponseCode);
                }
                if (!this.signallingEndEvent.equals("")) {
                    output.writeString(3, this.signallingEndEvent);
                }
                if (!this.signallingEndReason.equals("")) {
                    output.writeString(4, this.signallingEndReason);
                }
                if (this.conversationState != 0) {
                    output.writeInt32(5, this.conversationState);
                }
                // A long callQualityReport also lengthens its length prefix. For example, a report
                // of 200 UTF-8 bytes costs 1 tag byte, 2 length bytes and the 200 bytes of text.
                if (!this.callQualityReport.equals("")) {
                    output.writeString(6, this.callQualityReport);
                }
                super.writeTo(output);
            }

            /**
             * Must agree with writeTo, because an enclosing message uses this value as its length
             * prefix. For endReason 2 and sipResponseCode 300 the result is 2 + 3 = 5 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.endReason);
                }
                if (this.sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.sipResponseCode);
                }
                if (!this.signallingEndEvent.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.signallingEndEvent);
                }
                if (!this.signallingEndReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.signallingEndReason);
                }
                if (this.conversationState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.conversationState);
                }
                if (!this.callQualityReport.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.callQualityReport);
                }
                return size;
            }

            /**
             * The recognized tags are 8, 16, 26, 34, 40 and 50. For example, 50 is field 6 as a
             * string (6 << 3 | 2). A later occurrence of a field overwrites an earlier one.
             */
            @Override
            public ConversationEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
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
                    } else if (tag == 50) {
                        this.callQualityReport = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a new event from a complete byte array.
             */
            public static ConversationEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationEndedEvent(), data);
            }

            /**
             * Builds a new event from an open stream.
             */
            public static ConversationEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Event with one repeated MediaInfo field at number 1. Each element travels as its own
         * length-prefixed entry with tag 10, and parsing appends entries to whatever the array
         * already holds.
         */
        public static final class ConversationMediaChangeRequestEvent extends MessageNano {
            private static volatile ConversationMediaChangeRequestEvent[] _emptyArray;
            /**
             * Set to MediaInfo's shared empty array by clear rather than to null. A caller may
             * still assign null, which writeTo and mergeFrom both handle.
             */
            public MediaInfo[] remoteMediaInfo;

            /**
             * Shared zero-length array of this event type, built lazily.
             */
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

            /**
             * Constructor runs clear, so the list starts as the shared empty MediaInfo array.
             */
            public ConversationMediaChangeRequestEvent() {
                clear();
            }

            /**
             * Points the list at MediaInfo's shared empty array, so an untouched instance
             * allocates nothing for it.
             */
            public ConversationMediaChangeRequestEvent clear() {
                this.remoteMediaInfo = MediaInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes one field-1 entry per non-null element, then the base part.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A null or empty list writes nothing. Null slots are dropped, so an array [a,
                // null, b] decodes on the receiving side as two elements, not three.
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, including the skipped null slots. Each element costs 1 tag byte, a
             * length varint and its own size, so an element of 20 bytes adds 22.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Apart from field 1 the loop only skips unknown tags. Repeated entries build up
             * across the loop rather than replacing the array.
             */
            @Override
            public ConversationMediaChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 as a length-delimited nested message (1 << 3 | 2).
                    if (tag == 10) {
                        // Counts how many tag-10 entries follow back to back, including the one
                        // whose tag was just read, and leaves the input where it was.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Current element count. Treating null as 0 lets a caller who nulled the
                        // field still parse into it.
                        int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                        // Sized for the old plus the new entries. With 2 elements already present
                        // and 3 consecutive new entries, the new array has 5 slots.
                        MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                        // Copies the existing elements to the front, so newly parsed ones land
                        // after them.
                        if (i != 0) {
                            System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                        }
                        // Reads every new entry except the last, and after each one consumes the
                        // following tag, which the count above already showed is another 10. With
                        // i starting at 2 and a length of 5, this loop fills slots 2 and 3 and
                        // consumes the tags of the entries for slots 3 and 4.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The final entry is read without consuming the tag after it, so the outer
                        // loop reads that next tag and dispatches it normally.
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        // The field is replaced only after every entry has been parsed. If
                        // readMessage throws part way, the old array stays in place.
                        this.remoteMediaInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a new event from a complete byte array; the list holds as many elements as
             * the input carried.
             */
            public static ConversationMediaChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationMediaChangeRequestEvent(), data);
            }

            /**
             * Builds a new event from an open stream.
             */
            public static ConversationMediaChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationMediaChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Event with two flags (fields 1 and 2), a string (field 3) and two repeated MediaInfo
         * lists, remote at field 4 and local at field 5. The lists are written remote first
         * because that is field-number order, though the declarations list local first.
         */
        public static final class ConversationMediaChangedEvent extends MessageNano {
            private static volatile ConversationMediaChangedEvent[] _emptyArray;
            public String assertedIdentity;
            public boolean localHold;
            public MediaInfo[] localMediaInfo;
            public boolean remoteHold;
            public MediaInfo[] remoteMediaInfo;

            /**
             * Shared zero-length array, created on demand under the library lock.
             */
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

            /**
             * Constructor runs clear, so both lists start as the shared empty array.
             */
            public ConversationMediaChangedEvent() {
                clear();
            }

            /**
             * Sets the flags to false and the string to "", and points both lists at the shared
             * empty MediaInfo array.
             */
            public ConversationMediaChangedEvent clear() {
                this.localHold = false;
                this.remoteHold = false;
                this.assertedIdentity = "";
                this.remoteMediaInfo = MediaInfo.emptyArray();
                this.localMediaInfo = MediaInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each flag only when true, so false and unset look the same on the wire.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A true flag costs 2 bytes: the tag and one value byte.
                if (this.localHold) {
                    output.writeBool(1, this.localHold);
                }
                if (this.remoteHold) {
                    output.writeBool(2, this.remoteHold);
                }
                if (!this.assertedIdentity.equals("")) {
                    output.writeString(3, this.assertedIdentity);
                }
                // Each non-null remote element becomes its own field-4 entry; null elements are
                // dropped.
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                // Local elements go under field 5 after all remote ones; null elements are dropped
                // here too.
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(5, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Sums the same entries writeTo emits. Example: localHold true (2 bytes) plus one
             * remote MediaInfo of 10 bytes (1 + 1 + 10 = 12) gives 14 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.localHold) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.localHold);
                }
                if (this.remoteHold) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.remoteHold);
                }
                if (!this.assertedIdentity.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.assertedIdentity);
                }
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Tags 8 and 16 are the two flags, 26 is the string, 34 a remote entry and 42 a local
             * entry. Entries for one list need not be contiguous. If the input holds remote,
             * local, remote, the first run adds one remote element, the local branch adds one
             * local element, and the second run grows remote to two.
             */
            @Override
            public ConversationMediaChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.localHold = input.readBool();
                    } else if (tag == 16) {
                        this.remoteHold = input.readBool();
                    } else if (tag == 26) {
                        this.assertedIdentity = input.readString();
                    } else if (tag == 34) {
                        // Counts only the run of consecutive tag-34 entries that starts here. A
                        // later run, after other fields, goes through this branch again as a
                        // separate pass.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // Existing length, with null counted as 0.
                        int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                        MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                        }
                        // Fills every new slot but the last, consuming the next tag-34 after each
                        // entry.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last entry of the run; the tag after it is left for the outer loop.
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        // Assigned only once the whole run has parsed.
                        this.remoteMediaInfo = newArray;
                    } else if (tag == 42) {
                        // Same run-counting logic for field-5 entries (tag 42), appended to
                        // localMediaInfo.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.localMediaInfo == null ? 0 : this.localMediaInfo.length;
                        MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.localMediaInfo, 0, newArray, 0, i);
                        }
                        // Reads every local entry but the final one, each time consuming the tag
                        // 42 of the next one.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Final local entry of the run; the next tag is left to the outer loop.
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        // Replaces the list only after the run completed without an exception.
                        this.localMediaInfo = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new event.
             */
            public static ConversationMediaChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationMediaChangedEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static ConversationMediaChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationMediaChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Another field-less event. It encodes to nothing beyond the base class, and its parser
         * discards every field.
         */
        public static final class ConversationStateChangeRequestEvent extends MessageNano {
            private static volatile ConversationStateChangeRequestEvent[] _emptyArray;

            /**
             * Shared zero-length array, built once.
             */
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

            /**
             * Constructor only resets the cached size, through clear.
             */
            public ConversationStateChangeRequestEvent() {
                clear();
            }

            /**
             * Only the cached size needs resetting.
             */
            public ConversationStateChangeRequestEvent clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * No fields to write.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                super.writeTo(output);
            }

            /**
             * Size is only the base class's part.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size;
            }

            /**
             * Discards fields until tag 0 or a false skip result.
             */
            @Override
            public ConversationStateChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
             * Checks the bytes for well-formed wire format but keeps nothing from them.
             */
            public static ConversationStateChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStateChangeRequestEvent(), data);
            }

            /**
             * Stream entry point for the field-less event.
             */
            public static ConversationStateChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationStateChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Event with one int (field 1) and four strings (fields 2 to 5). The strings use wire type
         * 2, so their tags are 18, 26, 34 and 42.
         */
        public static final class ConversationStateChangedEvent extends MessageNano {
            private static volatile ConversationStateChangedEvent[] _emptyArray;
            public String alertInfoHeader;
            public String contactHeaderField;
            public int conversationState;
            public String remoteAddress;
            public String remoteDisplayName;

            /**
             * Shared zero-length array, built lazily.
             */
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

            /**
             * Starts from clear, so all four strings are non-null.
             */
            public ConversationStateChangedEvent() {
                clear();
            }

            /**
             * Sets the state to 0 and the strings to "". All four strings must stay non-null for
             * the equals checks in writeTo.
             */
            public ConversationStateChangedEvent clear() {
                this.conversationState = 0;
                this.remoteAddress = "";
                this.remoteDisplayName = "";
                this.alertInfoHeader = "";
                this.contactHeaderField = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the state, then the four strings in field order, skipping 0 and "". Example:
             * conversationState 3 alone encodes as 2 bytes, tag 8 followed by the value 3.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conversationState != 0) {
                    output.writeInt32(1, this.conversationState);
                }
                if (!this.remoteAddress.equals("")) {
                    output.writeString(2, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    output.writeString(3, this.remoteDisplayName);
                }
                if (!this.alertInfoHeader.equals("")) {
                    output.writeString(4, this.alertInfoHeader);
                }
                if (!this.contactHeaderField.equals("")) {
                    output.writeString(5, this.contactHeaderField);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. Example: conversationState 3 and a 12-byte remoteDisplayName give 2
             * + (1 + 1 + 12) = 16 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conversationState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.conversationState);
                }
                if (!this.remoteAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteDisplayName);
                }
                if (!this.alertInfoHeader.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.alertInfoHeader);
                }
                if (!this.contactHeaderField.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.contactHeaderField);
                }
                return size;
            }

            /**
             * Tag 8 fills conversationState, and tags 18 to 42 in steps of 8 fill the strings in
             * field order. The last occurrence of a field wins.
             */
            @Override
            public ConversationStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.conversationState = input.readInt32();
                    } else if (tag == 18) {
                        this.remoteAddress = input.readString();
                    } else if (tag == 26) {
                        this.remoteDisplayName = input.readString();
                    } else if (tag == 34) {
                        this.alertInfoHeader = input.readString();
                    } else if (tag == 42) {
                        this.contactHeaderField = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a new event from a full byte array.
             */
            public static ConversationStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStateChangedEvent(), data);
            }

            /**
             * Builds a new event from an open stream.
             */
            public static ConversationStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Wraps two optional nested statistics messages, ConversationStatistics at field 1 and
         * JitterBufferStatistics at field 2. Null means absent. A non-null but empty nested
         * message is still written, costing 2 bytes (the tag and a zero length), so the receiver
         * ends up with a non-null object.
         */
        public static final class ConversationStatisticsUpdatedEvent extends MessageNano {
            private static volatile ConversationStatisticsUpdatedEvent[] _emptyArray;
            public ConversationStatistics conversationStatistics;
            public JitterBufferStatistics jitterBufferStatistics;

            /**
             * Shared zero-length array, created on first request.
             */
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

            /**
             * Constructor leaves both nested references null through clear.
             */
            public ConversationStatisticsUpdatedEvent() {
                clear();
            }

            /**
             * Drops both nested messages by setting the references to null. The objects themselves
             * are not cleared, so any other holder of those references keeps their contents.
             */
            public ConversationStatisticsUpdatedEvent clear() {
                this.conversationStatistics = null;
                this.jitterBufferStatistics = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each nested message that is present, field 1 before field 2, each prefixed
             * with its own serialized length.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conversationStatistics != null) {
                    output.writeMessage(1, this.conversationStatistics);
                }
                if (this.jitterBufferStatistics != null) {
                    output.writeMessage(2, this.jitterBufferStatistics);
                }
                super.writeTo(output);
            }

            /**
             * Each nested message costs 1 tag byte, a length varint and its own size. A
             * ConversationStatistics of 150 bytes adds 1 + 2 + 150 = 153.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conversationStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.conversationStatistics);
                }
                if (this.jitterBufferStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.jitterBufferStatistics);
                }
                return size;
            }

            /**
             * Nested messages are merged, not replaced. The first occurrence creates the object,
             * and any later occurrence of the same tag reads into that same object.
             */
            @Override
            public ConversationStatisticsUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Allocated only on the first tag 10. If the field already holds an
                        // object, readMessage merges into it, so the repeated lists inside it grow
                        // rather than reset.
                        if (this.conversationStatistics == null) {
                            this.conversationStatistics = new ConversationStatistics();
                        }
                        input.readMessage(this.conversationStatistics);
                    } else if (tag == 18) {
                        // Same create-once, merge-later handling for tag 18.
                        if (this.jitterBufferStatistics == null) {
                            this.jitterBufferStatistics = new JitterBufferStatistics();
                        }
                        input.readMessage(this.jitterBufferStatistics);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array; absent nested messages stay null.
             */
            public static ConversationStatisticsUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStatisticsUpdatedEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static ConversationStatisticsUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ConversationStatisticsUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Field-less event that encodes to nothing of its own; its parser skips any content.
         */
        public static final class HangupRequestEvent extends MessageNano {
            private static volatile HangupRequestEvent[] _emptyArray;

            /**
             * Shared zero-length array, built once.
             */
            public static HangupRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new HangupRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor only invalidates the cached size.
             */
            public HangupRequestEvent() {
                clear();
            }

            /**
             * Nothing to reset except the cached size.
             */
            public HangupRequestEvent clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * No fields to emit.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                super.writeTo(output);
            }

            /**
             * Size is only the base class's part.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size;
            }

            /**
             * Skips all fields until the end or a false skip result.
             */
            @Override
            public HangupRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
             * Checks the bytes for well-formed wire format and returns a new instance.
             */
            public static HangupRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new HangupRequestEvent(), data);
            }

            /**
             * Stream entry point for the field-less event.
             */
            public static HangupRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new HangupRequestEvent().mergeFrom(input);
            }
        }

        /**
         * The largest event here, with 22 fields numbered 1 to 22: ints, flags, strings, and two
         * repeated MediaInfo lists (remote at 7, local at 8). Fields 16 to 22 take two-byte tags
         * on the wire, because their tag values are 128 or more.
         */
        public static final class NewConversationEvent extends MessageNano {
            private static volatile NewConversationEvent[] _emptyArray;
            public int accountHandle;
            public String alertInfoHeader;
            public boolean autoAnswer;
            public int conversationState;
            public int conversationToJoin;
            public int conversationToReplace;
            public int conversationType;
            public String diversionAddress;
            public String diversionDisplayname;
            public boolean isAudioCodecsMismatched;
            public boolean isCodecsMismatched;
            public boolean isVideoCodecsMismatched;
            public String localAddress;
            public String localDisplayName;
            public MediaInfo[] localMediaInfo;
            public String referredByAddress;
            public String referredByDisplayname;
            public int relatedConversation;
            public String remoteAddress;
            public String remoteDisplayName;
            public MediaInfo[] remoteMediaInfo;
            public String sipMessage;

            /**
             * Shared zero-length array of this event type.
             */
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

            /**
             * Constructor runs clear, so every string is non-null and both lists are the shared
             * empty array.
             */
            public NewConversationEvent() {
                clear();
            }

            /**
             * Resets all 22 fields: ints to 0, flags to false, strings to "", and both lists to
             * the shared empty MediaInfo array. The order of these assignments has no effect on
             * the result.
             */
            public NewConversationEvent clear() {
                this.conversationState = 0;
                this.conversationType = 0;
                this.localAddress = "";
                this.localDisplayName = "";
                this.remoteAddress = "";
                this.remoteDisplayName = "";
                this.remoteMediaInfo = MediaInfo.emptyArray();
                this.localMediaInfo = MediaInfo.emptyArray();
                this.relatedConversation = 0;
                this.conversationToReplace = 0;
                this.conversationToJoin = 0;
                this.accountHandle = 0;
                this.autoAnswer = false;
                this.isCodecsMismatched = false;
                this.alertInfoHeader = "";
                this.sipMessage = "";
                this.isAudioCodecsMismatched = false;
                this.isVideoCodecsMismatched = false;
                this.referredByAddress = "";
                this.referredByDisplayname = "";
                this.diversionAddress = "";
                this.diversionDisplayname = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits set fields in field order 1 to 22, which differs from both the declaration
             * order and the order in clear. A new field needs matching entries here, in
             * computeSerializedSize and in mergeFrom.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.conversationState != 0) {
                    output.writeInt32(1, this.conversationState);
                }
                if (this.conversationType != 0) {
                    output.writeInt32(2, this.conversationType);
                }
                if (!this.localAddress.equals("")) {
                    output.writeString(3, this.localAddress);
                }
                if (!this.localDisplayName.equals("")) {
                    output.writeString(4, this.localDisplayName);
                }
                if (!this.remoteAddress.equals("")) {
                    output.writeString(5, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    output.writeString(6, this.remoteDisplayName);
                }
                // Remote media entries go out as field 7, one per non-null element.
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(7, element);
                        }
                    }
                }
                // Local media entries follow as field 8; null elements are skipped in both lists.
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(8, element);
                        }
                    }
                }
                if (this.relatedConversation != 0) {
                    output.writeInt32(9, this.relatedConversation);
                }
                if (this.conversationToReplace != 0) {
                    output.writeInt32(10, this.conversationToReplace);
                }
                if (this.conversationToJoin != 0) {
                    output.writeInt32(11, this.conversationToJoin);
                }
                if (this.accountHandle != 0) {
                    output.writeInt32(12, this.accountHandle);
                }
                // Each flag is written only when true, as its tag plus one byte.
                if (this.autoAnswer) {
                    output.writeBool(13, this.autoAnswer);
                }
                if (this.isCodecsMismatched) {
                    output.writeBool(14, this.isCodecsMismatched);
                }
                if (!this.alertInfoHeader.equals("")) {
                    output.writeString(15, this.alertInfoHeader);
                }
                // Field 16 is the first with a two-byte tag: 16 << 3 | 2 = 130, encoded as the
                // bytes 0x82 0x01. A 200-byte sipMessage therefore costs 2 + 2 + 200 = 204 bytes.
                if (!this.sipMessage.equals("")) {
                    output.writeString(16, this.sipMessage);
                }
                if (this.isAudioCodecsMismatched) {
                    output.writeBool(17, this.isAudioCodecsMismatched);
                }
                if (this.isVideoCodecsMismatched) {
                    output.writeBool(18, this.isVideoCodecsMismatched);
                }
                if (!this.referredByAddress.equals("")) {
                    output.writeString(19, this.referredByAddress);
                }
                if (!this.referredByDisplayname.equals("")) {
                    output.writeString(20, this.referredByDisplayname);
                }
                if (!this.diversionAddress.equals("")) {
                    output.writeString(21, this.diversionAddress);
                }
                if (!this.diversionDisplayname.equals("")) {
                    output.writeString(22, this.diversionDisplayname);
                }
                super.writeTo(output);
            }

            /**
             * Must count every entry writeTo emits, including the extra tag byte of fields 16 to
             * 22. Example: conversationType 1, autoAnswer true and isVideoCodecsMismatched true
             * give 2 + 2 + 3 = 7 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.conversationState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.conversationState);
                }
                if (this.conversationType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.conversationType);
                }
                if (!this.localAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.localAddress);
                }
                if (!this.localDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.localDisplayName);
                }
                if (!this.remoteAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.remoteDisplayName);
                }
                if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                    for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                        MediaInfo element = this.remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                        }
                    }
                }
                if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                    for (int i = 0; i < this.localMediaInfo.length; i++) {
                        MediaInfo element = this.localMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                        }
                    }
                }
                if (this.relatedConversation != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.relatedConversation);
                }
                if (this.conversationToReplace != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.conversationToReplace);
                }
                if (this.conversationToJoin != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.conversationToJoin);
                }
                if (this.accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(12, this.accountHandle);
                }
                if (this.autoAnswer) {
                    size += CodedOutputByteBufferNano.computeBoolSize(13, this.autoAnswer);
                }
                if (this.isCodecsMismatched) {
                    size += CodedOutputByteBufferNano.computeBoolSize(14, this.isCodecsMismatched);
                }
                if (!this.alertInfoHeader.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(15, this.alertInfoHeader);
                }
                if (!this.sipMessage.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(16, this.sipMessage);
                }
                if (this.isAudioCodecsMismatched) {
                    size += CodedOutputByteBufferNano.computeBoolSize(17, this.isAudioCodecsMismatched);
                }
                if (this.isVideoCodecsMismatched) {
                    size += CodedOutputByteBufferNano.computeBoolSize(18, this.isVideoCodecsMismatched);
                }
                if (!this.referredByAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(19, this.referredByAddress);
                }
                if (!this.referredByDisplayname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(20, this.referredByDisplayname);
                }
                if (!this.diversionAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(21, this.diversionAddress);
                }
                if (!this.diversionDisplayname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(22, this.diversionDisplayname);
                }
                return size;
            }

            /**
             * Dispatches on 22 tag values. readTag returns the whole decoded varint, so two-byte
             * tags such as 130 (field 16) and 178 (field 22, 22 << 3 | 2) are compared as plain
             * ints, just like the one-byte ones.
             */
            @Override
            public NewConversationEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.conversationState = input.readInt32();
                    } else if (tag == 16) {
                        this.conversationType = input.readInt32();
                    } else if (tag == 26) {
                        this.localAddress = input.readString();
                    } else if (tag == 34) {
                        this.localDisplayName = input.readString();
                    } else if (tag == 42) {
                        this.remoteAddress = input.readString();
                    } else if (tag == 50) {
                        this.remoteDisplayName = input.readString();
                    } else if (tag == 58) {
                        // Counts the run of consecutive remote entries (tag 58, which is 7 << 3 |
                        // 2) that starts with the current one.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        // Existing length; null counts as 0.
                        int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                        MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                        }
                        // Reads every entry of the run but the last, consuming the next tag-58
                        // after each.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last entry of the run; the tag that follows it is left for the outer
                        // loop.
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        // Assigned once the run has finished parsing.
                        this.remoteMediaInfo = newArray;
                    } else if (tag == 66) {
                        // Same logic for local entries under tag 66 (field 8).
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int i = this.localMediaInfo == null ? 0 : this.localMediaInfo.length;
                        MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.localMediaInfo, 0, newArray, 0, i);
                        }
                        // Fills every local slot but the final one, consuming the next tag 66 each
                        // time.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Final local entry; the outer loop reads the tag that follows.
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        this.localMediaInfo = newArray;
                    } else if (tag == 72) {
                        this.relatedConversation = input.readInt32();
                    } else if (tag == 80) {
                        this.conversationToReplace = input.readInt32();
                    } else if (tag == 88) {
                        this.conversationToJoin = input.readInt32();
                    } else if (tag == 96) {
                        this.accountHandle = input.readInt32();
                    } else if (tag == 104) {
                        // readBool turns any nonzero varint into true.
                        this.autoAnswer = input.readBool();
                    } else if (tag == 112) {
                        this.isCodecsMismatched = input.readBool();
                    } else if (tag == 122) {
                        this.alertInfoHeader = input.readString();
                    } else if (tag == 130) {
                        // Tag 130 is field 16 as a string. Fields 17 and 18, which follow, are
                        // varint flags with tags 136 and 144.
                        this.sipMessage = input.readString();
                    } else if (tag == 136) {
                        this.isAudioCodecsMismatched = input.readBool();
                    } else if (tag == 144) {
                        this.isVideoCodecsMismatched = input.readBool();
                    } else if (tag == 154) {
                        this.referredByAddress = input.readString();
                    } else if (tag == 162) {
                        this.referredByDisplayname = input.readString();
                    } else if (tag == 170) {
                        this.diversionAddress = input.readString();
                    } else if (tag == 178) {
                        this.diversionDisplayname = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new event.
             */
            public static NewConversationEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewConversationEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static NewConversationEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NewConversationEvent().mergeFrom(input);
            }
        }

        /**
         * Two-string event: targetAddress at field 1 (tag 10) and reason at field 2 (tag 18).
         */
        public static final class RedirectRequestEvent extends MessageNano {
            private static volatile RedirectRequestEvent[] _emptyArray;
            public String reason;
            public String targetAddress;

            /**
             * Shared zero-length array, created lazily.
             */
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

            /**
             * Starts from clear, so both strings are non-null.
             */
            public RedirectRequestEvent() {
                clear();
            }

            /**
             * Puts both strings back to "", which also keeps them non-null for writeTo.
             */
            public RedirectRequestEvent clear() {
                this.targetAddress = "";
                this.reason = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each non-empty string. Example: a 20-byte targetAddress costs 1 + 1 + 20 = 22
             * bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.targetAddress.equals("")) {
                    output.writeString(1, this.targetAddress);
                }
                if (!this.reason.equals("")) {
                    output.writeString(2, this.reason);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. Adding a 5-byte reason to the example above gives 22 + 7 = 29
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
                }
                if (!this.reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.reason);
                }
                return size;
            }

            /**
             * Tags 10 and 18 are fields 1 and 2 as strings; anything else is skipped.
             */
            @Override
            public RedirectRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.targetAddress = input.readString();
                    } else if (tag == 18) {
                        this.reason = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a new event from a complete byte array.
             */
            public static RedirectRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RedirectRequestEvent(), data);
            }

            /**
             * Builds a new event from an open stream.
             */
            public static RedirectRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RedirectRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Single-string event at field 1. An empty targetAddress encodes to zero bytes, so it
         * cannot be told apart from an absent one.
         */
        public static final class TargetChangeRequestEvent extends MessageNano {
            private static volatile TargetChangeRequestEvent[] _emptyArray;
            public String targetAddress;

            /**
             * Shared zero-length array of this event type.
             */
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

            /**
             * Constructor runs clear, leaving targetAddress as "".
             */
            public TargetChangeRequestEvent() {
                clear();
            }

            /**
             * Resets the one string to "" and invalidates the cached size.
             */
            public TargetChangeRequestEvent clear() {
                this.targetAddress = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes field 1 only when it is non-empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.targetAddress.equals("")) {
                    output.writeString(1, this.targetAddress);
                }
                super.writeTo(output);
            }

            /**
             * Example: a 30-byte address costs 1 + 1 + 30 = 32 bytes. At 128 bytes or more, the
             * length itself needs two bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
                }
                return size;
            }

            /**
             * Only tag 10 is kept; every other tag is skipped.
             */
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

            /**
             * Parses a complete byte array into a new event.
             */
            public static TargetChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TargetChangeRequestEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static TargetChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TargetChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Two-int event at fields 1 and 2, both varints.
         */
        public static final class TransferProgressEvent extends MessageNano {
            private static volatile TransferProgressEvent[] _emptyArray;
            public int progressEventType;
            public int sipResponseCode;

            /**
             * Shared zero-length array, built once.
             */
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

            /**
             * Constructor zeroes both ints through clear.
             */
            public TransferProgressEvent() {
                clear();
            }

            /**
             * Zeroes both ints and invalidates the cached size.
             */
            public TransferProgressEvent clear() {
                this.progressEventType = 0;
                this.sipResponseCode = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes nonzero values only. Example: progressEventType 2 and sipResponseCode 200
             * give 2 + 3 = 5 bytes, since 200 needs two varint bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.progressEventType != 0) {
                    output.writeInt32(1, this.progressEventType);
                }
                if (this.sipResponseCode != 0) {
                    output.writeInt32(2, this.sipResponseCode);
                }
                super.writeTo(output);
            }

            /**
             * Uses the same conditions as writeTo, so the size matches the bytes written.
             */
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

            /**
             * Tags 8 and 16 name the two int fields; a value sent twice keeps the later one.
             */
            @Override
            public TransferProgressEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.progressEventType = input.readInt32();
                    } else if (tag == 16) {
                        this.sipResponseCode = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a new event from a complete byte array.
             */
            public static TransferProgressEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferProgressEvent(), data);
            }

            /**
             * Builds a new event from an open stream.
             */
            public static TransferProgressEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TransferProgressEvent().mergeFrom(input);
            }
        }

        /**
         * Event naming a transfer target by address (field 1), display name (field 2) and an int
         * conversation value (field 3).
         */
        public static final class TransferRequestEvent extends MessageNano {
            private static volatile TransferRequestEvent[] _emptyArray;
            public String transferTargetAddress;
            public int transferTargetConversation;
            public String transferTargetDisplayName;

            /**
             * Shared zero-length array of this event type.
             */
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

            /**
             * Constructor runs clear, so both strings are non-null.
             */
            public TransferRequestEvent() {
                clear();
            }

            /**
             * Resets both strings to "" and the int to 0.
             */
            public TransferRequestEvent clear() {
                this.transferTargetAddress = "";
                this.transferTargetDisplayName = "";
                this.transferTargetConversation = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the two strings, then the int. Example: a 10-byte address and
             * transferTargetConversation 5 give 12 + 2 = 14 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.transferTargetAddress.equals("")) {
                    output.writeString(1, this.transferTargetAddress);
                }
                if (!this.transferTargetDisplayName.equals("")) {
                    output.writeString(2, this.transferTargetDisplayName);
                }
                if (this.transferTargetConversation != 0) {
                    output.writeInt32(3, this.transferTargetConversation);
                }
                super.writeTo(output);
            }

            /**
             * Same conditions as writeTo, in the same order.
             */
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

            /**
             * Tags 10 and 18 are the strings, and tag 24 is field 3 as a varint (3 << 3 | 0).
             */
            @Override
            public TransferRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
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

            /**
             * Parses a complete byte array into a new event.
             */
            public static TransferRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferRequestEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static TransferRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TransferRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Event with an int at field 1 and a string at field 2.
         */
        public static final class TransferResponseEvent extends MessageNano {
            private static volatile TransferResponseEvent[] _emptyArray;
            public int sipResponseCode;
            public String warningHeader;

            /**
             * Shared zero-length array, created lazily.
             */
            public static TransferResponseEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new TransferResponseEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor runs clear, leaving warningHeader as "".
             */
            public TransferResponseEvent() {
                clear();
            }

            /**
             * Zero int and empty string, then the cached size is invalidated.
             */
            public TransferResponseEvent clear() {
                this.sipResponseCode = 0;
                this.warningHeader = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each field only when set. warningHeader must be non-null for the equals
             * check.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.sipResponseCode != 0) {
                    output.writeInt32(1, this.sipResponseCode);
                }
                if (!this.warningHeader.equals("")) {
                    output.writeString(2, this.warningHeader);
                }
                super.writeTo(output);
            }

            /**
             * Example: sipResponseCode 100 and a 4-byte warningHeader give 2 + 6 = 8 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.sipResponseCode);
                }
                if (!this.warningHeader.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.warningHeader);
                }
                return size;
            }

            /**
             * Tag 8 is the int and tag 18 the string; other tags are skipped.
             */
            @Override
            public TransferResponseEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sipResponseCode = input.readInt32();
                    } else if (tag == 18) {
                        this.warningHeader = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new event.
             */
            public static TransferResponseEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferResponseEvent(), data);
            }

            /**
             * Parses from an open stream into a new event.
             */
            public static TransferResponseEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new TransferResponseEvent().mergeFrom(input);
            }
        }

        /**
         * Shared empty array for the outer event container, built on first call.
         */
        public static ConversationEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConversationEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear, like every other message here.
         */
        public ConversationEvents() {
            clear();
        }

        /**
         * Only the cached size needs resetting.
         */
        public ConversationEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * No fields, so only the base class writes anything.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        /**
         * Size equals the base class's contribution.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * Skips every field. The nested event types are parsed only through their own methods,
         * never through this one.
         */
        @Override
        public ConversationEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
         * Checks the bytes for well-formed wire format and returns an empty container.
         */
        public static ConversationEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationEvents(), data);
        }

        /**
         * Stream entry point for the empty container.
         */
        public static ConversationEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConversationEvents().mergeFrom(input);
        }
    }

    /**
     * Holds 19 settings at field numbers 1 to 19: strings, int modes, RTP port bounds and flags.
     * Nothing here checks that a minimum port is below its maximum or that a port falls in any
     * range; the values are carried as given.
     */
    final class ConversationSettings extends MessageNano {
        private static volatile ConversationSettings[] _emptyArray;
        public int holdMode;
        public boolean includeAttribsForStaticPLs;
        public boolean includePAssertedIdentity;
        public boolean includePPreferredIdentity;
        public int maxRtpPort;
        public int maxRtpPortAudio;
        public int maxRtpPortVideo;
        public int minRtpPort;
        public int minRtpPortAudio;
        public int minRtpPortVideo;
        public int natTraversalMode;
        public String natTraversalServer;
        public int natTraversalServerSource;
        public int networkChangeHandoverMode;
        public String networkChangeHandoverStarcode;
        public int prackMode;
        public String sessionName;
        public String turnPassword;
        public String turnUsername;

        /**
         * Shared zero-length array, built once.
         */
        public static ConversationSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConversationSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so all five strings start as "".
         */
        public ConversationSettings() {
            clear();
        }

        /**
         * Restores all 19 defaults. The five strings become "" so writeTo can call equals on them.
         */
        public ConversationSettings clear() {
            this.sessionName = "";
            this.natTraversalMode = 0;
            this.natTraversalServerSource = 0;
            this.natTraversalServer = "";
            this.holdMode = 0;
            this.prackMode = 0;
            this.networkChangeHandoverMode = 0;
            this.networkChangeHandoverStarcode = "";
            this.minRtpPort = 0;
            this.maxRtpPort = 0;
            this.turnUsername = "";
            this.turnPassword = "";
            this.minRtpPortAudio = 0;
            this.maxRtpPortAudio = 0;
            this.minRtpPortVideo = 0;
            this.maxRtpPortVideo = 0;
            this.includePPreferredIdentity = false;
            this.includePAssertedIdentity = false;
            this.includeAttribsForStaticPLs = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in order 1 to 19, skipping 0, "" and false. Because defaults are skipped,
         * a setting whose meaningful value is 0 or false cannot be sent explicitly.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.sessionName.equals("")) {
                output.writeString(1, this.sessionName);
            }
            if (this.natTraversalMode != 0) {
                output.writeInt32(2, this.natTraversalMode);
            }
            if (this.natTraversalServerSource != 0) {
                output.writeInt32(3, this.natTraversalServerSource);
            }
            if (!this.natTraversalServer.equals("")) {
                output.writeString(4, this.natTraversalServer);
            }
            if (this.holdMode != 0) {
                output.writeInt32(5, this.holdMode);
            }
            if (this.prackMode != 0) {
                output.writeInt32(6, this.prackMode);
            }
            if (this.networkChangeHandoverMode != 0) {
                output.writeInt32(7, this.networkChangeHandoverMode);
            }
            if (!this.networkChangeHandoverStarcode.equals("")) {
                output.writeString(8, this.networkChangeHandoverStarcode);
            }
            // Port values are plain int32 varints. 10000 needs two bytes, so with its tag
            // minRtpPort 10000 costs 3 bytes.
            if (this.minRtpPort != 0) {
                output.writeInt32(9, this.minRtpPort);
            }
            if (this.maxRtpPort != 0) {
                output.writeInt32(10, this.maxRtpPort);
            }
            if (!this.turnUsername.equals("")) {
                output.writeString(11, this.turnUsername);
            }
            if (!this.turnPassword.equals("")) {
                output.writeString(12, this.turnPassword);
            }
            if (this.minRtpPortAudio != 0) {
                output.writeInt32(13, this.minRtpPortAudio);
            }
            if (this.maxRtpPortAudio != 0) {
                output.writeInt32(14, this.maxRtpPortAudio);
            }
            if (this.minRtpPortVideo != 0) {
                output.writeInt32(15, this.minRtpPortVideo);
            }
            // Field 16 has tag 128, which takes two bytes. maxRtpPortVideo 20000 also needs three
            // varint bytes, since it is at least 16384, so this entry costs 5 bytes.
            if (this.maxRtpPortVideo != 0) {
                output.writeInt32(16, this.maxRtpPortVideo);
            }
            // Fields 17 to 19 are flags with two-byte tags, so each true flag costs 3 bytes.
            if (this.includePPreferredIdentity) {
                output.writeBool(17, this.includePPreferredIdentity);
            }
            if (this.includePAssertedIdentity) {
                output.writeBool(18, this.includePAssertedIdentity);
            }
            if (this.includeAttribsForStaticPLs) {
                output.writeBool(19, this.includeAttribsForStaticPLs);
            }
            super.writeTo(output);
        }

        /**
         * Adds the same entries writeTo emits. Example: sessionName "ab", minRtpPort 10000 and
         * includePAssertedIdentity true give 4 + 3 + 3 = 10 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sessionName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionName);
            }
            if (this.natTraversalMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.natTraversalMode);
            }
            if (this.natTraversalServerSource != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.natTraversalServerSource);
            }
            if (!this.natTraversalServer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.natTraversalServer);
            }
            if (this.holdMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.holdMode);
            }
            if (this.prackMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.prackMode);
            }
            if (this.networkChangeHandoverMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.networkChangeHandoverMode);
            }
            if (!this.networkChangeHandoverStarcode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.networkChangeHandoverStarcode);
            }
            if (this.minRtpPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.minRtpPort);
            }
            if (this.maxRtpPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.maxRtpPort);
            }
            if (!this.turnUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.turnUsername);
            }
            if (!this.turnPassword.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.turnPassword);
            }
            if (this.minRtpPortAudio != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.minRtpPortAudio);
            }
            if (this.maxRtpPortAudio != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.maxRtpPortAudio);
            }
            if (this.minRtpPortVideo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.minRtpPortVideo);
            }
            if (this.maxRtpPortVideo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.maxRtpPortVideo);
            }
            if (this.includePPreferredIdentity) {
                size += CodedOutputByteBufferNano.computeBoolSize(17, this.includePPreferredIdentity);
            }
            if (this.includePAssertedIdentity) {
                size += CodedOutputByteBufferNano.computeBoolSize(18, this.includePAssertedIdentity);
            }
            if (this.includeAttribsForStaticPLs) {
                size += CodedOutputByteBufferNano.computeBoolSize(19, this.includeAttribsForStaticPLs);
            }
            return size;
        }

        /**
         * Recognizes 19 tags. The varint tags rise by 8 per field number, and a string adds 2 to
         * its field's base value: 90 is field 11 as a string, and 128 is field 16 as a varint.
         */
        @Override
        public ConversationSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sessionName = input.readString();
                } else if (tag == 16) {
                    this.natTraversalMode = input.readInt32();
                } else if (tag == 24) {
                    this.natTraversalServerSource = input.readInt32();
                } else if (tag == 34) {
                    this.natTraversalServer = input.readString();
                } else if (tag == 40) {
                    this.holdMode = input.readInt32();
                } else if (tag == 48) {
                    this.prackMode = input.readInt32();
                } else if (tag == 56) {
                    this.networkChangeHandoverMode = input.readInt32();
                } else if (tag == 66) {
                    this.networkChangeHandoverStarcode = input.readString();
                } else if (tag == 72) {
                    this.minRtpPort = input.readInt32();
                } else if (tag == 80) {
                    this.maxRtpPort = input.readInt32();
                } else if (tag == 90) {
                    // Tag 90 is 11 << 3 | 2, and the next branch's 98 is 12 << 3 | 2.
                    this.turnUsername = input.readString();
                } else if (tag == 98) {
                    this.turnPassword = input.readString();
                } else if (tag == 104) {
                    this.minRtpPortAudio = input.readInt32();
                } else if (tag == 112) {
                    this.maxRtpPortAudio = input.readInt32();
                } else if (tag == 120) {
                    this.minRtpPortVideo = input.readInt32();
                } else if (tag == 128) {
                    this.maxRtpPortVideo = input.readInt32();
                } else if (tag == 136) {
                    this.includePPreferredIdentity = input.readBool();
                } else if (tag == 144) {
                    this.includePAssertedIdentity = input.readBool();
                } else if (tag == 152) {
                    this.includeAttribsForStaticPLs = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into new settings.
         */
        public static ConversationSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationSettings(), data);
        }

        /**
         * Parses from an open stream into new settings.
         */
        public static ConversationSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConversationSettings().mergeFrom(input);
        }
    }

    /**
     * Container of four repeated statistics lists: audioChannels (field 1), remoteAudioChannels
     * (2), videoChannels (3) and remoteVideoChannels (4). Each element travels as its own
     * length-prefixed entry, and parsing appends to the existing lists.
     */
    final class ConversationStatistics extends MessageNano {
        private static volatile ConversationStatistics[] _emptyArray;
        /**
         * None of the four lists is null after clear. An empty list encodes to nothing.
         */
        public ConversationStatistics.AudioStatistics[] audioChannels;
        public ConversationStatistics.RemoteAudioStatistics[] remoteAudioChannels;
        public ConversationStatistics.RemoteVideoStatistics[] remoteVideoChannels;
        public ConversationStatistics.VideoStatistics[] videoChannels;

        /**
         * Per-channel audio statistics with 12 fields: two AudioCodec messages, five other nested
         * messages, three ints, a string and one int64. Nested messages stay null until set or
         * parsed, and null ones are not written.
         */
        public static final class AudioStatistics extends MessageNano {
            private static volatile AudioStatistics[] _emptyArray;
            public int averageJitterMs;
            public long callStartTimeNTP;
            public AudioCodec decoder;
            public int discardedPackets;
            public AudioCodec encoder;
            public ConversationStatistics.IPEndpoint endpoint;
            public String intervalCallQualityReport;
            public int maxJitterMs;
            public ConversationStatistics.StreamDataCounters streamDataCounters;
            public ConversationStatistics.StreamStatistics streamStatistics;
            public ConversationStatistics.XRStatisticsSummary xRstatisticsSummary;
            public ConversationStatistics.XRVoipMetrics xRvoipMetrics;

            /**
             * Shared zero-length array of this element type; the container's clear uses it for
             * audioChannels.
             */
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

            /**
             * Constructor runs clear, so all seven nested references start null.
             */
            public AudioStatistics() {
                clear();
            }

            /**
             * Sets all seven nested references to null, zeroes the ints and the long, and empties
             * the string.
             */
            public AudioStatistics clear() {
                this.encoder = null;
                this.decoder = null;
                this.streamStatistics = null;
                this.streamDataCounters = null;
                this.maxJitterMs = 0;
                this.averageJitterMs = 0;
                this.discardedPackets = 0;
                this.xRvoipMetrics = null;
                this.xRstatisticsSummary = null;
                this.intervalCallQualityReport = "";
                this.callStartTimeNTP = 0L;
                this.endpoint = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 12 in order. Each non-null nested message is written with a
             * length prefix, even if all its own fields are default.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.encoder != null) {
                    output.writeMessage(1, this.encoder);
                }
                if (this.decoder != null) {
                    output.writeMessage(2, this.decoder);
                }
                if (this.streamStatistics != null) {
                    output.writeMessage(3, this.streamStatistics);
                }
                if (this.streamDataCounters != null) {
                    output.writeMessage(4, this.streamDataCounters);
                }
                if (this.maxJitterMs != 0) {
                    output.writeInt32(5, this.maxJitterMs);
                }
                if (this.averageJitterMs != 0) {
                    output.writeInt32(6, this.averageJitterMs);
                }
                if (this.discardedPackets != 0) {
                    output.writeInt32(7, this.discardedPackets);
                }
                if (this.xRvoipMetrics != null) {
                    output.writeMessage(8, this.xRvoipMetrics);
                }
                if (this.xRstatisticsSummary != null) {
                    output.writeMessage(9, this.xRstatisticsSummary);
                }
                if (!this.intervalCallQualityReport.equals("")) {
                    output.writeString(10, this.intervalCallQualityReport);
                }
                // callStartTimeNTP is a 64-bit varint. A value of 2^32 needs 33 bits, so it takes
                // 5 value bytes, 6 with the tag.
                if (this.callStartTimeNTP != 0L) {
                    output.writeInt64(11, this.callStartTimeNTP);
                }
                if (this.endpoint != null) {
                    output.writeMessage(12, this.endpoint);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. A non-null but empty encoder still costs 2 bytes (the tag and a
             * zero length).
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.encoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.encoder);
                }
                if (this.decoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.decoder);
                }
                if (this.streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.streamStatistics);
                }
                if (this.streamDataCounters != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.streamDataCounters);
                }
                if (this.maxJitterMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.maxJitterMs);
                }
                if (this.averageJitterMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.averageJitterMs);
                }
                if (this.discardedPackets != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.discardedPackets);
                }
                if (this.xRvoipMetrics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(8, this.xRvoipMetrics);
                }
                if (this.xRstatisticsSummary != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(9, this.xRstatisticsSummary);
                }
                if (!this.intervalCallQualityReport.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(10, this.intervalCallQualityReport);
                }
                if (this.callStartTimeNTP != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(11, this.callStartTimeNTP);
                }
                if (this.endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(12, this.endpoint);
                }
                return size;
            }

            /**
             * Nested-message tags create their target the first time they appear and merge into it
             * afterwards. Tag 88 reads the int64 at field 11.
             */
            @Override
            public AudioStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Created only when tag 10 appears, so an absent encoder stays null after
                        // parsing. A second tag 10 merges into this same object.
                        if (this.encoder == null) {
                            this.encoder = new AudioCodec();
                        }
                        input.readMessage(this.encoder);
                    } else if (tag == 18) {
                        if (this.decoder == null) {
                            this.decoder = new AudioCodec();
                        }
                        input.readMessage(this.decoder);
                    } else if (tag == 26) {
                        if (this.streamStatistics == null) {
                            this.streamStatistics = new ConversationStatistics.StreamStatistics();
                        }
                        input.readMessage(this.streamStatistics);
                    } else if (tag == 34) {
                        if (this.streamDataCounters == null) {
                            this.streamDataCounters = new ConversationStatistics.StreamDataCounters();
                        }
                        input.readMessage(this.streamDataCounters);
                    } else if (tag == 40) {
                        this.maxJitterMs = input.readInt32();
                    } else if (tag == 48) {
                        this.averageJitterMs = input.readInt32();
                    } else if (tag == 56) {
                        this.discardedPackets = input.readInt32();
                    } else if (tag == 66) {
                        if (this.xRvoipMetrics == null) {
                            this.xRvoipMetrics = new ConversationStatistics.XRVoipMetrics();
                        }
                        input.readMessage(this.xRvoipMetrics);
                    } else if (tag == 74) {
                        if (this.xRstatisticsSummary == null) {
                            this.xRstatisticsSummary = new ConversationStatistics.XRStatisticsSummary();
                        }
                        input.readMessage(this.xRstatisticsSummary);
                    } else if (tag == 82) {
                        this.intervalCallQualityReport = input.readString();
                    } else if (tag == 88) {
                        // readInt64 keeps the full 64-bit value.
                        this.callStartTimeNTP = input.readInt64();
                    } else if (tag == 98) {
                        // Tag 98 is field 12 as a nested message (12 << 3 | 2).
                        if (this.endpoint == null) {
                            this.endpoint = new ConversationStatistics.IPEndpoint();
                        }
                        input.readMessage(this.endpoint);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static AudioStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static AudioStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioStatistics().mergeFrom(input);
            }
        }

        /**
         * Address string at field 1 and int port at field 2. It is the endpoint field of all four
         * channel statistics types.
         */
        public static final class IPEndpoint extends MessageNano {
            private static volatile IPEndpoint[] _emptyArray;
            public String ipAddress;
            public int port;

            /**
             * Shared zero-length array, built once.
             */
            public static IPEndpoint[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IPEndpoint[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor runs clear, giving an empty address and port 0.
             */
            public IPEndpoint() {
                clear();
            }

            /**
             * Empty address and port 0; both are then left out when writing.
             */
            public IPEndpoint clear() {
                this.ipAddress = "";
                this.port = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Port 0 is never written, so a reader cannot tell port 0 from a missing port.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.ipAddress.equals("")) {
                    output.writeString(1, this.ipAddress);
                }
                if (this.port != 0) {
                    output.writeInt32(2, this.port);
                }
                super.writeTo(output);
            }

            /**
             * Example: a 9-byte ipAddress and port 5000 give (1 + 1 + 9) + (1 + 2) = 14 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.ipAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.ipAddress);
                }
                if (this.port != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.port);
                }
                return size;
            }

            /**
             * Tag 10 is the address string and tag 16 the port.
             */
            @Override
            public IPEndpoint mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.ipAddress = input.readString();
                    } else if (tag == 16) {
                        this.port = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new endpoint.
             */
            public static IPEndpoint parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IPEndpoint(), data);
            }

            /**
             * Parses from an open stream into a new endpoint.
             */
            public static IPEndpoint parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new IPEndpoint().mergeFrom(input);
            }
        }

        /**
         * Remote-side audio statistics: two int identifiers (fields 1 and 2) and four nested
         * messages (fields 3 to 6), each nested one null until set or parsed.
         */
        public static final class RemoteAudioStatistics extends MessageNano {
            private static volatile RemoteAudioStatistics[] _emptyArray;
            public ConversationStatistics.IPEndpoint endpoint;
            public int senderSSRC;
            public int sourceSSRC;
            public ConversationStatistics.StreamStatistics streamStatistics;
            public ConversationStatistics.XRStatisticsSummary xRstatisticsSummary;
            public ConversationStatistics.XRVoipMetrics xRvoipMetrics;

            /**
             * Shared zero-length array; the container's clear uses it for remoteAudioChannels.
             */
            public static RemoteAudioStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoteAudioStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor runs clear, so all four nested references start null.
             */
            public RemoteAudioStatistics() {
                clear();
            }

            /**
             * Zeroes both ints and drops all four nested references.
             */
            public RemoteAudioStatistics clear() {
                this.senderSSRC = 0;
                this.sourceSSRC = 0;
                this.streamStatistics = null;
                this.xRvoipMetrics = null;
                this.xRstatisticsSummary = null;
                this.endpoint = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the two ints when nonzero, then each non-null nested message in field order.
             * An identifier with its top bit set is a negative int and takes 11 bytes with its
             * tag.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.senderSSRC != 0) {
                    output.writeInt32(1, this.senderSSRC);
                }
                if (this.sourceSSRC != 0) {
                    output.writeInt32(2, this.sourceSSRC);
                }
                if (this.streamStatistics != null) {
                    output.writeMessage(3, this.streamStatistics);
                }
                if (this.xRvoipMetrics != null) {
                    output.writeMessage(4, this.xRvoipMetrics);
                }
                if (this.xRstatisticsSummary != null) {
                    output.writeMessage(5, this.xRstatisticsSummary);
                }
                if (this.endpoint != null) {
                    output.writeMessage(6, this.endpoint);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, including the 11-byte cost of a negative int.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.senderSSRC != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.senderSSRC);
                }
                if (this.sourceSSRC != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.sourceSSRC);
                }
                if (this.streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.streamStatistics);
                }
                if (this.xRvoipMetrics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.xRvoipMetrics);
                }
                if (this.xRstatisticsSummary != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, this.xRstatisticsSummary);
                }
                if (this.endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(6, this.endpoint);
                }
                return size;
            }

            /**
             * Tags 8 and 16 are the ints. Tags 26, 34, 42 and 50 are nested messages that are
             * created once and merged into afterwards.
             */
            @Override
            public RemoteAudioStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.senderSSRC = input.readInt32();
                    } else if (tag == 16) {
                        this.sourceSSRC = input.readInt32();
                    } else if (tag == 26) {
                        if (this.streamStatistics == null) {
                            this.streamStatistics = new ConversationStatistics.StreamStatistics();
                        }
                        input.readMessage(this.streamStatistics);
                    } else if (tag == 34) {
                        if (this.xRvoipMetrics == null) {
                            this.xRvoipMetrics = new ConversationStatistics.XRVoipMetrics();
                        }
                        input.readMessage(this.xRvoipMetrics);
                    } else if (tag == 42) {
                        if (this.xRstatisticsSummary == null) {
                            this.xRstatisticsSummary = new ConversationStatistics.XRStatisticsSummary();
                        }
                        input.readMessage(this.xRstatisticsSummary);
                    } else if (tag == 50) {
                        if (this.endpoint == null) {
                            this.endpoint = new ConversationStatistics.IPEndpoint();
                        }
                        input.readMessage(this.endpoint);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static RemoteAudioStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoteAudioStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static RemoteAudioStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RemoteAudioStatistics().mergeFrom(input);
            }
        }

        /**
         * Remote-side video statistics with two optional nested messages: StreamStatistics at
         * field 1 and IPEndpoint at field 2.
         */
        public static final class RemoteVideoStatistics extends MessageNano {
            private static volatile RemoteVideoStatistics[] _emptyArray;
            public ConversationStatistics.IPEndpoint endpoint;
            public ConversationStatistics.StreamStatistics streamStatistics;

            /**
             * Shared zero-length array; the container's clear uses it for remoteVideoChannels.
             */
            public static RemoteVideoStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoteVideoStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor runs clear, so both references start null.
             */
            public RemoteVideoStatistics() {
                clear();
            }

            /**
             * Drops both nested references.
             */
            public RemoteVideoStatistics clear() {
                this.streamStatistics = null;
                this.endpoint = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each non-null nested message with a length prefix and skips null ones.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.streamStatistics != null) {
                    output.writeMessage(1, this.streamStatistics);
                }
                if (this.endpoint != null) {
                    output.writeMessage(2, this.endpoint);
                }
                super.writeTo(output);
            }

            /**
             * Example: a 6-byte StreamStatistics adds 1 + 1 + 6 = 8 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.streamStatistics);
                }
                if (this.endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.endpoint);
                }
                return size;
            }

            /**
             * Tags 10 and 18 name the two nested messages; a repeated occurrence merges into the
             * existing object.
             */
            @Override
            public RemoteVideoStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        if (this.streamStatistics == null) {
                            this.streamStatistics = new ConversationStatistics.StreamStatistics();
                        }
                        input.readMessage(this.streamStatistics);
                    } else if (tag == 18) {
                        if (this.endpoint == null) {
                            this.endpoint = new ConversationStatistics.IPEndpoint();
                        }
                        input.readMessage(this.endpoint);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static RemoteVideoStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoteVideoStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static RemoteVideoStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RemoteVideoStatistics().mergeFrom(input);
            }
        }

        /**
         * Four int32 traffic counters at fields 1 to 4. Values are limited to the int range, and a
         * negative value costs 10 bytes after its tag.
         */
        public static final class StreamDataCounters extends MessageNano {
            private static volatile StreamDataCounters[] _emptyArray;
            public int bytesReceived;
            public int bytesSent;
            public int packetsReceived;
            public int packetsSent;

            /**
             * Shared zero-length array, built once.
             */
            public static StreamDataCounters[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StreamDataCounters[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor zeroes all four counters through clear.
             */
            public StreamDataCounters() {
                clear();
            }

            /**
             * Zeroes all four counters.
             */
            public StreamDataCounters clear() {
                this.bytesSent = 0;
                this.packetsSent = 0;
                this.bytesReceived = 0;
                this.packetsReceived = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each counter only when nonzero, in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.bytesSent != 0) {
                    output.writeInt32(1, this.bytesSent);
                }
                if (this.packetsSent != 0) {
                    output.writeInt32(2, this.packetsSent);
                }
                if (this.bytesReceived != 0) {
                    output.writeInt32(3, this.bytesReceived);
                }
                if (this.packetsReceived != 0) {
                    output.writeInt32(4, this.packetsReceived);
                }
                super.writeTo(output);
            }

            /**
             * Example: bytesSent 1000000 needs three varint bytes (at least 16384 and below
             * 2097152), so it costs 4 bytes with its tag.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.bytesSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.bytesSent);
                }
                if (this.packetsSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.packetsSent);
                }
                if (this.bytesReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.bytesReceived);
                }
                if (this.packetsReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.packetsReceived);
                }
                return size;
            }

            /**
             * Tags 8, 16, 24 and 32 map to fields 1 to 4.
             */
            @Override
            public StreamDataCounters mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.bytesSent = input.readInt32();
                    } else if (tag == 16) {
                        this.packetsSent = input.readInt32();
                    } else if (tag == 24) {
                        this.bytesReceived = input.readInt32();
                    } else if (tag == 32) {
                        this.packetsReceived = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new counters.
             */
            public static StreamDataCounters parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StreamDataCounters(), data);
            }

            /**
             * Parses from an open stream into new counters.
             */
            public static StreamDataCounters parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StreamDataCounters().mergeFrom(input);
            }
        }

        /**
         * Five int stream figures at fields 1 to 5. StreamStatistics is embedded by
         * AudioStatistics, VideoStatistics, RemoteAudioStatistics and RemoteVideoStatistics.
         */
        public static final class StreamStatistics extends MessageNano {
            private static volatile StreamStatistics[] _emptyArray;
            public int cumulativeLost;
            public int extendedMax;
            public int fractionLost;
            public int jitterSamples;
            public int rttMs;

            /**
             * Shared zero-length array, created on demand.
             */
            public static StreamStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StreamStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor zeroes all five figures through clear.
             */
            public StreamStatistics() {
                clear();
            }

            /**
             * Zeroes all five values.
             */
            public StreamStatistics clear() {
                this.fractionLost = 0;
                this.cumulativeLost = 0;
                this.extendedMax = 0;
                this.jitterSamples = 0;
                this.rttMs = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes nonzero values only, in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.fractionLost != 0) {
                    output.writeInt32(1, this.fractionLost);
                }
                if (this.cumulativeLost != 0) {
                    output.writeInt32(2, this.cumulativeLost);
                }
                if (this.extendedMax != 0) {
                    output.writeInt32(3, this.extendedMax);
                }
                if (this.jitterSamples != 0) {
                    output.writeInt32(4, this.jitterSamples);
                }
                if (this.rttMs != 0) {
                    output.writeInt32(5, this.rttMs);
                }
                super.writeTo(output);
            }

            /**
             * Example: fractionLost 5 and rttMs 150 give 2 + 3 = 5 bytes, since 150 needs two
             * varint bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.fractionLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.fractionLost);
                }
                if (this.cumulativeLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.cumulativeLost);
                }
                if (this.extendedMax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.extendedMax);
                }
                if (this.jitterSamples != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.jitterSamples);
                }
                if (this.rttMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.rttMs);
                }
                return size;
            }

            /**
             * Tags 8 to 40 in steps of 8 map to fields 1 to 5.
             */
            @Override
            public StreamStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.fractionLost = input.readInt32();
                    } else if (tag == 16) {
                        this.cumulativeLost = input.readInt32();
                    } else if (tag == 24) {
                        this.extendedMax = input.readInt32();
                    } else if (tag == 32) {
                        this.jitterSamples = input.readInt32();
                    } else if (tag == 40) {
                        this.rttMs = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static StreamStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StreamStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static StreamStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StreamStatistics().mergeFrom(input);
            }
        }

        /**
         * Per-channel video statistics with 11 fields: a VideoCodec encoder and decoder (fields 1
         * and 2), two nested statistics (3 and 4), six int rates and counts (5 to 10) and an
         * endpoint (11).
         */
        public static final class VideoStatistics extends MessageNano {
            private static volatile VideoStatistics[] _emptyArray;
            public int currentTargetBitrate;
            public VideoCodec decoder;
            public int discardedPackets;
            public VideoCodec encoder;
            public ConversationStatistics.IPEndpoint endpoint;
            public int fecBitrateSent;
            public int nackBitrateSent;
            public ConversationStatistics.StreamDataCounters streamDataCounters;
            public ConversationStatistics.StreamStatistics streamStatistics;
            public int totalBitrateSent;
            public int videoBitrateSent;

            /**
             * Shared zero-length array; the container's clear uses it for videoChannels.
             */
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

            /**
             * Constructor runs clear, so all five nested references start null.
             */
            public VideoStatistics() {
                clear();
            }

            /**
             * Drops the five nested references and zeroes the six ints.
             */
            public VideoStatistics clear() {
                this.encoder = null;
                this.decoder = null;
                this.streamStatistics = null;
                this.streamDataCounters = null;
                this.totalBitrateSent = 0;
                this.videoBitrateSent = 0;
                this.fecBitrateSent = 0;
                this.nackBitrateSent = 0;
                this.discardedPackets = 0;
                this.currentTargetBitrate = 0;
                this.endpoint = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes in field order 1 to 11; nested messages are written only when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.encoder != null) {
                    output.writeMessage(1, this.encoder);
                }
                if (this.decoder != null) {
                    output.writeMessage(2, this.decoder);
                }
                if (this.streamStatistics != null) {
                    output.writeMessage(3, this.streamStatistics);
                }
                if (this.streamDataCounters != null) {
                    output.writeMessage(4, this.streamDataCounters);
                }
                if (this.totalBitrateSent != 0) {
                    output.writeInt32(5, this.totalBitrateSent);
                }
                if (this.videoBitrateSent != 0) {
                    output.writeInt32(6, this.videoBitrateSent);
                }
                if (this.fecBitrateSent != 0) {
                    output.writeInt32(7, this.fecBitrateSent);
                }
                if (this.nackBitrateSent != 0) {
                    output.writeInt32(8, this.nackBitrateSent);
                }
                if (this.discardedPackets != 0) {
                    output.writeInt32(9, this.discardedPackets);
                }
                if (this.currentTargetBitrate != 0) {
                    output.writeInt32(10, this.currentTargetBitrate);
                }
                if (this.endpoint != null) {
                    output.writeMessage(11, this.endpoint);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. Example: totalBitrateSent 500000 needs three varint bytes, so it
             * costs 4 with its tag.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.encoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.encoder);
                }
                if (this.decoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.decoder);
                }
                if (this.streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.streamStatistics);
                }
                if (this.streamDataCounters != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.streamDataCounters);
                }
                if (this.totalBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.totalBitrateSent);
                }
                if (this.videoBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.videoBitrateSent);
                }
                if (this.fecBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.fecBitrateSent);
                }
                if (this.nackBitrateSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.nackBitrateSent);
                }
                if (this.discardedPackets != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.discardedPackets);
                }
                if (this.currentTargetBitrate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.currentTargetBitrate);
                }
                if (this.endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(11, this.endpoint);
                }
                return size;
            }

            /**
             * Tags 10 and 18 create and merge the VideoCodec objects, tags 40 to 80 are ints, and
             * tag 90 is the endpoint (11 << 3 | 2).
             */
            @Override
            public VideoStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        if (this.encoder == null) {
                            this.encoder = new VideoCodec();
                        }
                        input.readMessage(this.encoder);
                    } else if (tag == 18) {
                        if (this.decoder == null) {
                            this.decoder = new VideoCodec();
                        }
                        input.readMessage(this.decoder);
                    } else if (tag == 26) {
                        if (this.streamStatistics == null) {
                            this.streamStatistics = new ConversationStatistics.StreamStatistics();
                        }
                        input.readMessage(this.streamStatistics);
                    } else if (tag == 34) {
                        if (this.streamDataCounters == null) {
                            this.streamDataCounters = new ConversationStatistics.StreamDataCounters();
                        }
                        input.readMessage(this.streamDataCounters);
                    } else if (tag == 40) {
                        this.totalBitrateSent = input.readInt32();
                    } else if (tag == 48) {
                        this.videoBitrateSent = input.readInt32();
                    } else if (tag == 56) {
                        this.fecBitrateSent = input.readInt32();
                    } else if (tag == 64) {
                        this.nackBitrateSent = input.readInt32();
                    } else if (tag == 72) {
                        this.discardedPackets = input.readInt32();
                    } else if (tag == 80) {
                        this.currentTargetBitrate = input.readInt32();
                    } else if (tag == 90) {
                        if (this.endpoint == null) {
                            this.endpoint = new ConversationStatistics.IPEndpoint();
                        }
                        input.readMessage(this.endpoint);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static VideoStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VideoStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static VideoStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new VideoStatistics().mergeFrom(input);
            }
        }

        /**
         * Twelve int summary values at fields 1 to 12, all varints.
         */
        public static final class XRStatisticsSummary extends MessageNano {
            private static volatile XRStatisticsSummary[] _emptyArray;
            public int beginSeq;
            public int devJitter;
            public int devTtlOrHl;
            public int dupPackets;
            public int endSeq;
            public int lostPackets;
            public int maxJitter;
            public int maxTtlOrHl;
            public int meanJitter;
            public int meanTtlOrHl;
            public int minJitter;
            public int minTtlOrHl;

            /**
             * Shared zero-length array, built once.
             */
            public static XRStatisticsSummary[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XRStatisticsSummary[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor zeroes all twelve values through clear.
             */
            public XRStatisticsSummary() {
                clear();
            }

            /**
             * Zeroes all twelve values.
             */
            public XRStatisticsSummary clear() {
                this.beginSeq = 0;
                this.endSeq = 0;
                this.lostPackets = 0;
                this.dupPackets = 0;
                this.minJitter = 0;
                this.maxJitter = 0;
                this.meanJitter = 0;
                this.devJitter = 0;
                this.minTtlOrHl = 0;
                this.maxTtlOrHl = 0;
                this.meanTtlOrHl = 0;
                this.devTtlOrHl = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each nonzero value in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.beginSeq != 0) {
                    output.writeInt32(1, this.beginSeq);
                }
                if (this.endSeq != 0) {
                    output.writeInt32(2, this.endSeq);
                }
                if (this.lostPackets != 0) {
                    output.writeInt32(3, this.lostPackets);
                }
                if (this.dupPackets != 0) {
                    output.writeInt32(4, this.dupPackets);
                }
                if (this.minJitter != 0) {
                    output.writeInt32(5, this.minJitter);
                }
                if (this.maxJitter != 0) {
                    output.writeInt32(6, this.maxJitter);
                }
                if (this.meanJitter != 0) {
                    output.writeInt32(7, this.meanJitter);
                }
                if (this.devJitter != 0) {
                    output.writeInt32(8, this.devJitter);
                }
                if (this.minTtlOrHl != 0) {
                    output.writeInt32(9, this.minTtlOrHl);
                }
                if (this.maxTtlOrHl != 0) {
                    output.writeInt32(10, this.maxTtlOrHl);
                }
                if (this.meanTtlOrHl != 0) {
                    output.writeInt32(11, this.meanTtlOrHl);
                }
                if (this.devTtlOrHl != 0) {
                    output.writeInt32(12, this.devTtlOrHl);
                }
                super.writeTo(output);
            }

            /**
             * Example: beginSeq 100 and endSeq 60000 give 2 + 4 = 6 bytes, because 60000 needs
             * three varint bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.beginSeq != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.beginSeq);
                }
                if (this.endSeq != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.endSeq);
                }
                if (this.lostPackets != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.lostPackets);
                }
                if (this.dupPackets != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.dupPackets);
                }
                if (this.minJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.minJitter);
                }
                if (this.maxJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.maxJitter);
                }
                if (this.meanJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.meanJitter);
                }
                if (this.devJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.devJitter);
                }
                if (this.minTtlOrHl != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.minTtlOrHl);
                }
                if (this.maxTtlOrHl != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.maxTtlOrHl);
                }
                if (this.meanTtlOrHl != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.meanTtlOrHl);
                }
                if (this.devTtlOrHl != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(12, this.devTtlOrHl);
                }
                return size;
            }

            /**
             * Tags 8 to 96 in steps of 8; each value overwrites any earlier one.
             */
            @Override
            public XRStatisticsSummary mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.beginSeq = input.readInt32();
                    } else if (tag == 16) {
                        this.endSeq = input.readInt32();
                    } else if (tag == 24) {
                        this.lostPackets = input.readInt32();
                    } else if (tag == 32) {
                        this.dupPackets = input.readInt32();
                    } else if (tag == 40) {
                        this.minJitter = input.readInt32();
                    } else if (tag == 48) {
                        this.maxJitter = input.readInt32();
                    } else if (tag == 56) {
                        this.meanJitter = input.readInt32();
                    } else if (tag == 64) {
                        this.devJitter = input.readInt32();
                    } else if (tag == 72) {
                        this.minTtlOrHl = input.readInt32();
                    } else if (tag == 80) {
                        this.maxTtlOrHl = input.readInt32();
                    } else if (tag == 88) {
                        this.meanTtlOrHl = input.readInt32();
                    } else if (tag == 96) {
                        this.devTtlOrHl = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new summary.
             */
            public static XRStatisticsSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XRStatisticsSummary(), data);
            }

            /**
             * Parses from an open stream into a new summary.
             */
            public static XRStatisticsSummary parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XRStatisticsSummary().mergeFrom(input);
            }
        }

        /**
         * Twenty int metrics at fields 1 to 20, all varints. Fields 16 to 20 use two-byte tags
         * (128 to 160).
         */
        public static final class XRVoipMetrics extends MessageNano {
            private static volatile XRVoipMetrics[] _emptyArray;
            public int burstDensity;
            public int burstDuration;
            public int discardRate;
            public int endSystemDelay;
            public int extRfactor;
            public int gapDensity;
            public int gapDuration;
            public int gmin;
            public int jBabsMax;
            public int jBmax;
            public int jBnominal;
            public int lossRate;
            public int mOSCQ;
            public int mOSLQ;
            public int noiseLevel;
            public int rERL;
            public int rXconfig;
            public int rfactor;
            public int roundTripDelay;
            public int signalLevel;

            /**
             * Shared zero-length array, created lazily.
             */
            public static XRVoipMetrics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XRVoipMetrics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor zeroes all twenty metrics through clear.
             */
            public XRVoipMetrics() {
                clear();
            }

            /**
             * Zeroes all twenty metrics.
             */
            public XRVoipMetrics clear() {
                this.lossRate = 0;
                this.discardRate = 0;
                this.burstDensity = 0;
                this.gapDensity = 0;
                this.burstDuration = 0;
                this.gapDuration = 0;
                this.roundTripDelay = 0;
                this.endSystemDelay = 0;
                this.signalLevel = 0;
                this.noiseLevel = 0;
                this.rERL = 0;
                this.gmin = 0;
                this.rfactor = 0;
                this.extRfactor = 0;
                this.mOSLQ = 0;
                this.mOSCQ = 0;
                this.rXconfig = 0;
                this.jBnominal = 0;
                this.jBmax = 0;
                this.jBabsMax = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes nonzero metrics in field order. A metric equal to 0 is left out and reads
             * back as 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.lossRate != 0) {
                    output.writeInt32(1, this.lossRate);
                }
                if (this.discardRate != 0) {
                    output.writeInt32(2, this.discardRate);
                }
                if (this.burstDensity != 0) {
                    output.writeInt32(3, this.burstDensity);
                }
                if (this.gapDensity != 0) {
                    output.writeInt32(4, this.gapDensity);
                }
                if (this.burstDuration != 0) {
                    output.writeInt32(5, this.burstDuration);
                }
                if (this.gapDuration != 0) {
                    output.writeInt32(6, this.gapDuration);
                }
                if (this.roundTripDelay != 0) {
                    output.writeInt32(7, this.roundTripDelay);
                }
                if (this.endSystemDelay != 0) {
                    output.writeInt32(8, this.endSystemDelay);
                }
                if (this.signalLevel != 0) {
                    output.writeInt32(9, this.signalLevel);
                }
                if (this.noiseLevel != 0) {
                    output.writeInt32(10, this.noiseLevel);
                }
                if (this.rERL != 0) {
                    output.writeInt32(11, this.rERL);
                }
                if (this.gmin != 0) {
                    output.writeInt32(12, this.gmin);
                }
                if (this.rfactor != 0) {
                    output.writeInt32(13, this.rfactor);
                }
                if (this.extRfactor != 0) {
                    output.writeInt32(14, this.extRfactor);
                }
                if (this.mOSLQ != 0) {
                    output.writeInt32(15, this.mOSLQ);
                }
                // From field 16 on, each written metric costs one extra tag byte, so mOSCQ 40
                // costs 3 bytes instead of 2.
                if (this.mOSCQ != 0) {
                    output.writeInt32(16, this.mOSCQ);
                }
                if (this.rXconfig != 0) {
                    output.writeInt32(17, this.rXconfig);
                }
                if (this.jBnominal != 0) {
                    output.writeInt32(18, this.jBnominal);
                }
                if (this.jBmax != 0) {
                    output.writeInt32(19, this.jBmax);
                }
                if (this.jBabsMax != 0) {
                    output.writeInt32(20, this.jBabsMax);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. Example: lossRate 10 and jBabsMax 200 give 2 + (2 + 2) = 6 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.lossRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.lossRate);
                }
                if (this.discardRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.discardRate);
                }
                if (this.burstDensity != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.burstDensity);
                }
                if (this.gapDensity != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.gapDensity);
                }
                if (this.burstDuration != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.burstDuration);
                }
                if (this.gapDuration != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.gapDuration);
                }
                if (this.roundTripDelay != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.roundTripDelay);
                }
                if (this.endSystemDelay != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.endSystemDelay);
                }
                if (this.signalLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.signalLevel);
                }
                if (this.noiseLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.noiseLevel);
                }
                if (this.rERL != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.rERL);
                }
                if (this.gmin != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(12, this.gmin);
                }
                if (this.rfactor != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(13, this.rfactor);
                }
                if (this.extRfactor != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(14, this.extRfactor);
                }
                if (this.mOSLQ != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(15, this.mOSLQ);
                }
                if (this.mOSCQ != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(16, this.mOSCQ);
                }
                if (this.rXconfig != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(17, this.rXconfig);
                }
                if (this.jBnominal != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(18, this.jBnominal);
                }
                if (this.jBmax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(19, this.jBmax);
                }
                if (this.jBabsMax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(20, this.jBabsMax);
                }
                return size;
            }

            /**
             * Tags 8 to 120 take one byte each. Tags 128, 136, 144, 152 and 160 are the two-byte
             * tags of fields 16 to 20, compared as ordinary ints.
             */
            @Override
            public XRVoipMetrics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.lossRate = input.readInt32();
                    } else if (tag == 16) {
                        this.discardRate = input.readInt32();
                    } else if (tag == 24) {
                        this.burstDensity = input.readInt32();
                    } else if (tag == 32) {
                        this.gapDensity = input.readInt32();
                    } else if (tag == 40) {
                        this.burstDuration = input.readInt32();
                    } else if (tag == 48) {
                        this.gapDuration = input.readInt32();
                    } else if (tag == 56) {
                        this.roundTripDelay = input.readInt32();
                    } else if (tag == 64) {
                        this.endSystemDelay = input.readInt32();
                    } else if (tag == 72) {
                        this.signalLevel = input.readInt32();
                    } else if (tag == 80) {
                        this.noiseLevel = input.readInt32();
                    } else if (tag == 88) {
                        this.rERL = input.readInt32();
                    } else if (tag == 96) {
                        this.gmin = input.readInt32();
                    } else if (tag == 104) {
                        this.rfactor = input.readInt32();
                    } else if (tag == 112) {
                        this.extRfactor = input.readInt32();
                    } else if (tag == 120) {
                        this.mOSLQ = input.readInt32();
                    } else if (tag == 128) {
                        this.mOSCQ = input.readInt32();
                    } else if (tag == 136) {
                        this.rXconfig = input.readInt32();
                    } else if (tag == 144) {
                        this.jBnominal = input.readInt32();
                    } else if (tag == 152) {
                        this.jBmax = input.readInt32();
                    } else if (tag == 160) {
                        this.jBabsMax = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new metrics.
             */
            public static XRVoipMetrics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XRVoipMetrics(), data);
            }

            /**
             * Parses from an open stream into new metrics.
             */
            public static XRVoipMetrics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XRVoipMetrics().mergeFrom(input);
            }
        }

        /**
         * Shared empty array of the container type, built once.
         */
        public static ConversationStatistics[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConversationStatistics[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so all four lists start empty and non-null.
         */
        public ConversationStatistics() {
            clear();
        }

        /**
         * Points all four lists at their element types' shared empty arrays.
         */
        public ConversationStatistics clear() {
            this.audioChannels = ConversationStatistics.AudioStatistics.emptyArray();
            this.remoteAudioChannels = ConversationStatistics.RemoteAudioStatistics.emptyArray();
            this.videoChannels = ConversationStatistics.VideoStatistics.emptyArray();
            this.remoteVideoChannels = ConversationStatistics.RemoteVideoStatistics.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes audio entries (field 1), then remote audio (2), video (3) and remote video (4).
         * Null elements in any list are skipped.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.audioChannels != null && this.audioChannels.length > 0) {
                for (int i = 0; i < this.audioChannels.length; i++) {
                    ConversationStatistics.AudioStatistics element = this.audioChannels[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.remoteAudioChannels != null && this.remoteAudioChannels.length > 0) {
                for (int i = 0; i < this.remoteAudioChannels.length; i++) {
                    ConversationStatistics.RemoteAudioStatistics element = this.remoteAudioChannels[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.videoChannels != null && this.videoChannels.length > 0) {
                for (int i = 0; i < this.videoChannels.length; i++) {
                    ConversationStatistics.VideoStatistics element = this.videoChannels[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.remoteVideoChannels != null && this.remoteVideoChannels.length > 0) {
                for (int i = 0; i < this.remoteVideoChannels.length; i++) {
                    ConversationStatistics.RemoteVideoStatistics element = this.remoteVideoChannels[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums each non-null element's tag, length prefix and size. Two audio elements of 30 bytes
         * each add 2 × 32 = 64 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.audioChannels != null && this.audioChannels.length > 0) {
                for (int i = 0; i < this.audioChannels.length; i++) {
                    ConversationStatistics.AudioStatistics element = this.audioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.remoteAudioChannels != null && this.remoteAudioChannels.length > 0) {
                for (int i = 0; i < this.remoteAudioChannels.length; i++) {
                    ConversationStatistics.RemoteAudioStatistics element = this.remoteAudioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.videoChannels != null && this.videoChannels.length > 0) {
                for (int i = 0; i < this.videoChannels.length; i++) {
                    ConversationStatistics.VideoStatistics element = this.videoChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.remoteVideoChannels != null && this.remoteVideoChannels.length > 0) {
                for (int i = 0; i < this.remoteVideoChannels.length; i++) {
                    ConversationStatistics.RemoteVideoStatistics element = this.remoteVideoChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        /**
         * Each list branch appends one run of consecutive entries with its tag. Runs for different
         * lists may interleave, and each run grows its own list.
         */
        @Override
        public ConversationStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Counts the consecutive tag-10 entries, starting with the current one,
                    // without consuming them.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Existing audio entries; null counts as 0.
                    int i = this.audioChannels == null ? 0 : this.audioChannels.length;
                    ConversationStatistics.AudioStatistics[] newArray = new ConversationStatistics.AudioStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.audioChannels, 0, newArray, 0, i);
                    }
                    // Reads every new audio entry but the last, consuming the following tag 10
                    // each time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConversationStatistics.AudioStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last entry of the run; the next tag is left for the outer loop.
                    newArray[i] = new ConversationStatistics.AudioStatistics();
                    input.readMessage(newArray[i]);
                    // Replaced only after the whole run has parsed.
                    this.audioChannels = newArray;
                } else if (tag == 18) {
                    // Same run logic for remote audio entries under tag 18.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.remoteAudioChannels == null ? 0 : this.remoteAudioChannels.length;
                    ConversationStatistics.RemoteAudioStatistics[] newArray = new ConversationStatistics.RemoteAudioStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.remoteAudioChannels, 0, newArray, 0, i);
                    }
                    // Reads every remote audio entry but the last, consuming the next tag 18 each
                    // time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConversationStatistics.RemoteAudioStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last remote audio entry of the run; its following tag stays unread.
                    newArray[i] = new ConversationStatistics.RemoteAudioStatistics();
                    input.readMessage(newArray[i]);
                    this.remoteAudioChannels = newArray;
                } else if (tag == 26) {
                    // Tag 26 run for video entries, appended after any existing ones.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.videoChannels == null ? 0 : this.videoChannels.length;
                    ConversationStatistics.VideoStatistics[] newArray = new ConversationStatistics.VideoStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.videoChannels, 0, newArray, 0, i);
                    }
                    // Reads every video entry but the last, consuming the next tag 26 each time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConversationStatistics.VideoStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last video entry; the outer loop reads the tag that follows.
                    newArray[i] = new ConversationStatistics.VideoStatistics();
                    input.readMessage(newArray[i]);
                    this.videoChannels = newArray;
                } else if (tag == 34) {
                    // Tag 34 run for remote video entries.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int i = this.remoteVideoChannels == null ? 0 : this.remoteVideoChannels.length;
                    ConversationStatistics.RemoteVideoStatistics[] newArray = new ConversationStatistics.RemoteVideoStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.remoteVideoChannels, 0, newArray, 0, i);
                    }
                    // Reads every remote video entry but the last, consuming the next tag 34 each
                    // time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ConversationStatistics.RemoteVideoStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last remote video entry of the run.
                    newArray[i] = new ConversationStatistics.RemoteVideoStatistics();
                    input.readMessage(newArray[i]);
                    this.remoteVideoChannels = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into new statistics; lists absent from the input stay
         * empty.
         */
        public static ConversationStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationStatistics(), data);
        }

        /**
         * Parses from an open stream into new statistics.
         */
        public static ConversationStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ConversationStatistics().mergeFrom(input);
        }
    }

    /**
     * Jitter-buffer statistics held as two repeated lists, audio entries at field 1 and video
     * entries at field 2, each element its own length-prefixed entry.
     */
    final class JitterBufferStatistics extends MessageNano {
        private static volatile JitterBufferStatistics[] _emptyArray;
        public JitterBufferStatistics.AudioJitterBufferStatistics[] audioChannels;
        public JitterBufferStatistics.VideoJitterBufferStatistics[] videoChannels;

        /**
         * Fourteen audio jitter-buffer values at fields 1 to 14: thirteen ints and one flag at
         * field 3.
         */
        public static final class AudioJitterBufferStatistics extends MessageNano {
            private static volatile AudioJitterBufferStatistics[] _emptyArray;
            public int addedSamples;
            public int clockDriftPPM;
            public int currentAccelerateRate;
            public int currentBufferSizeMs;
            public int currentDiscardRate;
            public int currentEffectivePacketLossRate;
            public int currentSynthesizedAudioInsertRate;
            public int currentSynthesizedAudioPreemptiveInsertRate;
            public boolean jitterBurstsFound;
            public int maxWaitingTimeMs;
            public int meanWaitingTimeMs;
            public int medianWaitingTimeMs;
            public int minWaitingTimeMs;
            public int preferredBufferSizeMs;

            /**
             * Shared zero-length array; the container's clear uses it for audioChannels.
             */
            public static AudioJitterBufferStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioJitterBufferStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor runs clear, zeroing every value.
             */
            public AudioJitterBufferStatistics() {
                clear();
            }

            /**
             * Zeroes all the ints and clears the flag.
             */
            public AudioJitterBufferStatistics clear() {
                this.currentBufferSizeMs = 0;
                this.preferredBufferSizeMs = 0;
                this.jitterBurstsFound = false;
                this.currentEffectivePacketLossRate = 0;
                this.currentDiscardRate = 0;
                this.currentSynthesizedAudioInsertRate = 0;
                this.currentSynthesizedAudioPreemptiveInsertRate = 0;
                this.currentAccelerateRate = 0;
                this.clockDriftPPM = 0;
                this.meanWaitingTimeMs = 0;
                this.medianWaitingTimeMs = 0;
                this.minWaitingTimeMs = 0;
                this.maxWaitingTimeMs = 0;
                this.addedSamples = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes nonzero ints and a true flag in field order; the flag costs 2 bytes when
             * true.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.currentBufferSizeMs != 0) {
                    output.writeInt32(1, this.currentBufferSizeMs);
                }
                if (this.preferredBufferSizeMs != 0) {
                    output.writeInt32(2, this.preferredBufferSizeMs);
                }
                if (this.jitterBurstsFound) {
                    output.writeBool(3, this.jitterBurstsFound);
                }
                if (this.currentEffectivePacketLossRate != 0) {
                    output.writeInt32(4, this.currentEffectivePacketLossRate);
                }
                if (this.currentDiscardRate != 0) {
                    output.writeInt32(5, this.currentDiscardRate);
                }
                if (this.currentSynthesizedAudioInsertRate != 0) {
                    output.writeInt32(6, this.currentSynthesizedAudioInsertRate);
                }
                if (this.currentSynthesizedAudioPreemptiveInsertRate != 0) {
                    output.writeInt32(7, this.currentSynthesizedAudioPreemptiveInsertRate);
                }
                if (this.currentAccelerateRate != 0) {
                    output.writeInt32(8, this.currentAccelerateRate);
                }
                // A negative clockDriftPPM is written as a 10-byte varint, 11 bytes with its tag.
                if (this.clockDriftPPM != 0) {
                    output.writeInt32(9, this.clockDriftPPM);
                }
                if (this.meanWaitingTimeMs != 0) {
                    output.writeInt32(10, this.meanWaitingTimeMs);
                }
                if (this.medianWaitingTimeMs != 0) {
                    output.writeInt32(11, this.medianWaitingTimeMs);
                }
                if (this.minWaitingTimeMs != 0) {
                    output.writeInt32(12, this.minWaitingTimeMs);
                }
                if (this.maxWaitingTimeMs != 0) {
                    output.writeInt32(13, this.maxWaitingTimeMs);
                }
                if (this.addedSamples != 0) {
                    output.writeInt32(14, this.addedSamples);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. Example: currentBufferSizeMs 60 and jitterBurstsFound true give 2 +
             * 2 = 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.currentBufferSizeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.currentBufferSizeMs);
                }
                if (this.preferredBufferSizeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.preferredBufferSizeMs);
                }
                if (this.jitterBurstsFound) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, this.jitterBurstsFound);
                }
                if (this.currentEffectivePacketLossRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.currentEffectivePacketLossRate);
                }
                if (this.currentDiscardRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.currentDiscardRate);
                }
                if (this.currentSynthesizedAudioInsertRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.currentSynthesizedAudioInsertRate);
                }
                if (this.currentSynthesizedAudioPreemptiveInsertRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.currentSynthesizedAudioPreemptiveInsertRate);
                }
                if (this.currentAccelerateRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.currentAccelerateRate);
                }
                if (this.clockDriftPPM != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.clockDriftPPM);
                }
                if (this.meanWaitingTimeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.meanWaitingTimeMs);
                }
                if (this.medianWaitingTimeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.medianWaitingTimeMs);
                }
                if (this.minWaitingTimeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(12, this.minWaitingTimeMs);
                }
                if (this.maxWaitingTimeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(13, this.maxWaitingTimeMs);
                }
                if (this.addedSamples != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(14, this.addedSamples);
                }
                return size;
            }

            /**
             * Tag 24 is the flag at field 3, read with readBool; the other tags from 8 to 112 are
             * ints.
             */
            @Override
            public AudioJitterBufferStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.currentBufferSizeMs = input.readInt32();
                    } else if (tag == 16) {
                        this.preferredBufferSizeMs = input.readInt32();
                    } else if (tag == 24) {
                        this.jitterBurstsFound = input.readBool();
                    } else if (tag == 32) {
                        this.currentEffectivePacketLossRate = input.readInt32();
                    } else if (tag == 40) {
                        this.currentDiscardRate = input.readInt32();
                    } else if (tag == 48) {
                        this.currentSynthesizedAudioInsertRate = input.readInt32();
                    } else if (tag == 56) {
                        this.currentSynthesizedAudioPreemptiveInsertRate = input.readInt32();
                    } else if (tag == 64) {
                        this.currentAccelerateRate = input.readInt32();
                    } else if (tag == 72) {
                        this.clockDriftPPM = input.readInt32();
                    } else if (tag == 80) {
                        this.meanWaitingTimeMs = input.readInt32();
                    } else if (tag == 88) {
                        this.medianWaitingTimeMs = input.readInt32();
                    } else if (tag == 96) {
                        this.minWaitingTimeMs = input.readInt32();
                    } else if (tag == 104) {
                        this.maxWaitingTimeMs = input.readInt32();
                    } else if (tag == 112) {
                        this.addedSamples = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static AudioJitterBufferStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioJitterBufferStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static AudioJitterBufferStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioJitterBufferStatistics().mergeFrom(input);
            }
        }

        /**
         * Four video jitter-buffer ints at fields 1 to 4.
         */
        public static final class VideoJitterBufferStatistics extends MessageNano {
            private static volatile VideoJitterBufferStatistics[] _emptyArray;
            public int currentBufferSizeMs;
            public int currentDiscardRate;
            public int numDecodedDeltaFrames;
            public int numDecodedKeyFrames;

            /**
             * Shared zero-length array; the container's clear uses it for videoChannels.
             */
            public static VideoJitterBufferStatistics[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new VideoJitterBufferStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor zeroes all four values through clear.
             */
            public VideoJitterBufferStatistics() {
                clear();
            }

            /**
             * Zeroes all four values.
             */
            public VideoJitterBufferStatistics clear() {
                this.numDecodedKeyFrames = 0;
                this.numDecodedDeltaFrames = 0;
                this.currentBufferSizeMs = 0;
                this.currentDiscardRate = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes nonzero values only, in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.numDecodedKeyFrames != 0) {
                    output.writeInt32(1, this.numDecodedKeyFrames);
                }
                if (this.numDecodedDeltaFrames != 0) {
                    output.writeInt32(2, this.numDecodedDeltaFrames);
                }
                if (this.currentBufferSizeMs != 0) {
                    output.writeInt32(3, this.currentBufferSizeMs);
                }
                if (this.currentDiscardRate != 0) {
                    output.writeInt32(4, this.currentDiscardRate);
                }
                super.writeTo(output);
            }

            /**
             * Example: numDecodedKeyFrames 3 and numDecodedDeltaFrames 300 give 2 + 3 = 5 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.numDecodedKeyFrames != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.numDecodedKeyFrames);
                }
                if (this.numDecodedDeltaFrames != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.numDecodedDeltaFrames);
                }
                if (this.currentBufferSizeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.currentBufferSizeMs);
                }
                if (this.currentDiscardRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.currentDiscardRate);
                }
                return size;
            }

            /**
             * Tags 8, 16, 24 and 32 map to fields 1 to 4.
             */
            @Override
            public VideoJitterBufferStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.numDecodedKeyFrames = input.readInt32();
                    } else if (tag == 16) {
                        this.numDecodedDeltaFrames = input.readInt32();
                    } else if (tag == 24) {
                        this.currentBufferSizeMs = input.readInt32();
                    } else if (tag == 32) {
                        this.currentDiscardRate = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into new statistics.
             */
            public static VideoJitterBufferStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VideoJitterBufferStatistics(), data);
            }

            /**
             * Parses from an open stream into new statistics.
             */
            public static VideoJitterBufferStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new VideoJitterBufferStatistics().mergeFrom(input);
            }
        }

        /**
         * Shared empty array for the container, built once.
         */
        public static JitterBufferStatistics[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new JitterBufferStatistics[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so both lists start empty and non-null.
         */
        public JitterBufferStatistics() {
            clear();
        }

        /**
         * Both lists start as their element types' shared empty arrays.
         */
        public JitterBufferStatistics clear() {
            this.audioChannels = JitterBufferStatistics.AudioJitterBufferStatistics.emptyArray();
            this.videoChannels = JitterBufferStatistics.VideoJitterBufferStatistics.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes audio entries first, then video; null elements are skipped.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.audioChannels != null && this.audioChannels.length > 0) {
                for (int i = 0; i < this.audioChannels.length; i++) {
                    JitterBufferStatistics.AudioJitterBufferStatistics element = this.audioChannels[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.videoChannels != null && this.videoChannels.length > 0) {
                for (int i = 0; i < this.videoChannels.length; i++) {
                    JitterBufferStatistics.VideoJitterBufferStatistics element = this.videoChannels[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo element by element, including the null skips.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.audioChannels != null && this.audioChannels.length > 0) {
                for (int i = 0; i < this.audioChannels.length; i++) {
                    JitterBufferStatistics.AudioJitterBufferStatistics element = this.audioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.videoChannels != null && this.videoChannels.length > 0) {
                for (int i = 0; i < this.videoChannels.length; i++) {
                    JitterBufferStatistics.VideoJitterBufferStatistics element = this.videoChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        /**
         * Each branch appends one run of consecutive entries for its list.
         */
        @Override
        public JitterBufferStatistics mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Counts the consecutive tag-10 entries without consuming them.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.audioChannels == null ? 0 : this.audioChannels.length;
                    JitterBufferStatistics.AudioJitterBufferStatistics[] newArray = new JitterBufferStatistics.AudioJitterBufferStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.audioChannels, 0, newArray, 0, i);
                    }
                    // Reads every audio entry but the last, consuming the next tag 10 each time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new JitterBufferStatistics.AudioJitterBufferStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last audio entry; the next tag is left for the outer loop.
                    newArray[i] = new JitterBufferStatistics.AudioJitterBufferStatistics();
                    input.readMessage(newArray[i]);
                    this.audioChannels = newArray;
                } else if (tag == 18) {
                    // Same run logic for video entries under tag 18.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.videoChannels == null ? 0 : this.videoChannels.length;
                    JitterBufferStatistics.VideoJitterBufferStatistics[] newArray = new JitterBufferStatistics.VideoJitterBufferStatistics[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.videoChannels, 0, newArray, 0, i);
                    }
                    // Reads every video entry but the last, consuming the next tag 18 each time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new JitterBufferStatistics.VideoJitterBufferStatistics();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last video entry of the run.
                    newArray[i] = new JitterBufferStatistics.VideoJitterBufferStatistics();
                    input.readMessage(newArray[i]);
                    // Assigned only after the whole run has parsed.
                    this.videoChannels = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into new statistics.
         */
        public static JitterBufferStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JitterBufferStatistics(), data);
        }

        /**
         * Parses from an open stream into new statistics.
         */
        public static JitterBufferStatistics parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new JitterBufferStatistics().mergeFrom(input);
        }
    }

    /**
     * Two-field media encryption setting: an int mode at field 1 and a flag at field 2. Only the
     * numeric mode is stored, and nothing here restricts its values.
     */
    final class MediaEncryptionOptions extends MessageNano {
        private static volatile MediaEncryptionOptions[] _emptyArray;
        public int mediaEncryptionMode;
        public boolean secureMediaRequired;

        /**
         * Shared zero-length array, built once.
         */
        public static MediaEncryptionOptions[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaEncryptionOptions[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so the mode is 0 and the flag false.
         */
        public MediaEncryptionOptions() {
            clear();
        }

        /**
         * Mode 0 and flag false, both left out when writing.
         */
        public MediaEncryptionOptions clear() {
            this.mediaEncryptionMode = 0;
            this.secureMediaRequired = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the mode when nonzero and the flag when true. With both set, to 1 and true, the
         * message costs 4 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mediaEncryptionMode != 0) {
                output.writeInt32(1, this.mediaEncryptionMode);
            }
            if (this.secureMediaRequired) {
                output.writeBool(2, this.secureMediaRequired);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same conditions as writeTo, so the size matches.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mediaEncryptionMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaEncryptionMode);
            }
            if (this.secureMediaRequired) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.secureMediaRequired);
            }
            return size;
        }

        /**
         * Tag 8 is the mode and tag 16 the flag.
         */
        @Override
        public MediaEncryptionOptions mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.mediaEncryptionMode = input.readInt32();
                } else if (tag == 16) {
                    this.secureMediaRequired = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into new options.
         */
        public static MediaEncryptionOptions parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaEncryptionOptions(), data);
        }

        /**
         * Parses from an open stream into new options.
         */
        public static MediaEncryptionOptions parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MediaEncryptionOptions().mergeFrom(input);
        }
    }

    /**
     * Describes one media stream with seven fields: two ints, three optional nested messages
     * (encryption options, AudioCodec, VideoCodec) and two more ints. It is the element type of
     * the repeated media lists in ConversationMediaChangeRequestEvent,
     * ConversationMediaChangedEvent, NewConversationEvent and SipConversationState.
     */
    final class MediaInfo extends MessageNano {
        private static volatile MediaInfo[] _emptyArray;
        public AudioCodec audioCodec;
        public int conferenceMixContribution;
        public int mediaDirection;
        public MediaEncryptionOptions mediaEncryptionOptions;
        public int mediaStreamId;
        public int mediaType;
        public VideoCodec videoCodec;

        /**
         * Those four containers also use this shared empty array as the default for their lists,
         * so their clear methods never allocate for them.
         */
        public static MediaInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so all three nested references start null.
         */
        public MediaInfo() {
            clear();
        }

        /**
         * Zeroes the four ints and drops the three nested references.
         */
        public MediaInfo clear() {
            this.mediaType = 0;
            this.mediaDirection = 0;
            this.mediaEncryptionOptions = null;
            this.audioCodec = null;
            this.videoCodec = null;
            this.conferenceMixContribution = 0;
            this.mediaStreamId = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes in field order 1 to 7. Nested messages are written only when non-null, so
         * audioCodec and videoCodec may both be present, or neither.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mediaType != 0) {
                output.writeInt32(1, this.mediaType);
            }
            if (this.mediaDirection != 0) {
                output.writeInt32(2, this.mediaDirection);
            }
            if (this.mediaEncryptionOptions != null) {
                output.writeMessage(3, this.mediaEncryptionOptions);
            }
            if (this.audioCodec != null) {
                output.writeMessage(4, this.audioCodec);
            }
            if (this.videoCodec != null) {
                output.writeMessage(5, this.videoCodec);
            }
            if (this.conferenceMixContribution != 0) {
                output.writeInt32(6, this.conferenceMixContribution);
            }
            if (this.mediaStreamId != 0) {
                output.writeInt32(7, this.mediaStreamId);
            }
            super.writeTo(output);
        }

        /**
         * Example: mediaType 1, mediaDirection 2 and an empty non-null AudioCodec give 2 + 2 + 2 =
         * 6 bytes.
         */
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
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.mediaEncryptionOptions);
            }
            if (this.audioCodec != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.audioCodec);
            }
            if (this.videoCodec != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.videoCodec);
            }
            if (this.conferenceMixContribution != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.conferenceMixContribution);
            }
            if (this.mediaStreamId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.mediaStreamId);
            }
            return size;
        }

        /**
         * Tags 26, 34 and 42 create their nested objects the first time they appear and merge into
         * them afterwards; 48 and 56 are the last two ints.
         */
        @Override
        public MediaInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // Created only when tag 26 appears, so options absent from the input stay
                    // null.
                    if (this.mediaEncryptionOptions == null) {
                        this.mediaEncryptionOptions = new MediaEncryptionOptions();
                    }
                    input.readMessage(this.mediaEncryptionOptions);
                } else if (tag == 34) {
                    if (this.audioCodec == null) {
                        this.audioCodec = new AudioCodec();
                    }
                    input.readMessage(this.audioCodec);
                } else if (tag == 42) {
                    if (this.videoCodec == null) {
                        this.videoCodec = new VideoCodec();
                    }
                    input.readMessage(this.videoCodec);
                } else if (tag == 48) {
                    this.conferenceMixContribution = input.readInt32();
                } else if (tag == 56) {
                    this.mediaStreamId = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into new media info.
         */
        public static MediaInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaInfo(), data);
        }

        /**
         * Parses from an open stream into new media info.
         */
        public static MediaInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new MediaInfo().mergeFrom(input);
        }
    }

    /**
     * Snapshot of one conversation with 15 fields: handle and state ints, four strings, two
     * repeated MediaInfo lists (remote at 9, local at 10), two flags, an end code, and two
     * optional nested statistics messages (14 and 15).
     */
    final class SipConversationState extends MessageNano {
        private static volatile SipConversationState[] _emptyArray;
        public int accountHandle;
        public int conversationState;
        public int conversationType;
        public int endReason;
        public JitterBufferStatistics jitterBufferStatistics;
        public String localAddress;
        public String localDisplayName;
        public boolean localHold;
        public MediaInfo[] localMediaInfo;
        public String remoteAddress;
        public String remoteDisplayName;
        public boolean remoteHold;
        public MediaInfo[] remoteMediaInfo;
        public int sipConversationHandle;
        public ConversationStatistics statistics;

        /**
         * Shared zero-length array, built once.
         */
        public static SipConversationState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipConversationState[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so the lists are empty and the nested statistics null.
         */
        public SipConversationState() {
            clear();
        }

        /**
         * Resets every field, points both lists at the shared empty MediaInfo array and sets the
         * nested statistics to null.
         */
        public SipConversationState clear() {
            this.accountHandle = 0;
            this.sipConversationHandle = 0;
            this.conversationState = 0;
            this.conversationType = 0;
            this.remoteAddress = "";
            this.remoteDisplayName = "";
            this.localAddress = "";
            this.localDisplayName = "";
            this.remoteMediaInfo = MediaInfo.emptyArray();
            this.localMediaInfo = MediaInfo.emptyArray();
            this.localHold = false;
            this.remoteHold = false;
            this.endReason = 0;
            this.statistics = null;
            this.jitterBufferStatistics = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 15 in order. The media lists emit one entry per non-null element, and
         * the nested statistics are written only when non-null.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.accountHandle != 0) {
                output.writeInt32(1, this.accountHandle);
            }
            if (this.sipConversationHandle != 0) {
                output.writeInt32(2, this.sipConversationHandle);
            }
            if (this.conversationState != 0) {
                output.writeInt32(3, this.conversationState);
            }
            if (this.conversationType != 0) {
                output.writeInt32(4, this.conversationType);
            }
            if (!this.remoteAddress.equals("")) {
                output.writeString(5, this.remoteAddress);
            }
            if (!this.remoteDisplayName.equals("")) {
                output.writeString(6, this.remoteDisplayName);
            }
            if (!this.localAddress.equals("")) {
                output.writeString(7, this.localAddress);
            }
            if (!this.localDisplayName.equals("")) {
                output.writeString(8, this.localDisplayName);
            }
            // Remote entries go out under field 9, each with its own tag and length.
            if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                    MediaInfo element = this.remoteMediaInfo[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            // Local entries follow under field 10.
            if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                for (int i = 0; i < this.localMediaInfo.length; i++) {
                    MediaInfo element = this.localMediaInfo[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            if (this.localHold) {
                output.writeBool(11, this.localHold);
            }
            if (this.remoteHold) {
                output.writeBool(12, this.remoteHold);
            }
            if (this.endReason != 0) {
                output.writeInt32(13, this.endReason);
            }
            // The nested statistics can be large. Their size comes from their own
            // computeSerializedSize, so a 300-byte block costs 1 + 2 + 300 = 303 bytes here.
            if (this.statistics != null) {
                output.writeMessage(14, this.statistics);
            }
            if (this.jitterBufferStatistics != null) {
                output.writeMessage(15, this.jitterBufferStatistics);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo entry for entry; a mismatch would corrupt the length prefix an enclosing
         * message writes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
            }
            if (this.sipConversationHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.sipConversationHandle);
            }
            if (this.conversationState != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.conversationState);
            }
            if (this.conversationType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.conversationType);
            }
            if (!this.remoteAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.remoteAddress);
            }
            if (!this.remoteDisplayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.remoteDisplayName);
            }
            if (!this.localAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.localAddress);
            }
            if (!this.localDisplayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.localDisplayName);
            }
            if (this.remoteMediaInfo != null && this.remoteMediaInfo.length > 0) {
                for (int i = 0; i < this.remoteMediaInfo.length; i++) {
                    MediaInfo element = this.remoteMediaInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            if (this.localMediaInfo != null && this.localMediaInfo.length > 0) {
                for (int i = 0; i < this.localMediaInfo.length; i++) {
                    MediaInfo element = this.localMediaInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                    }
                }
            }
            if (this.localHold) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.localHold);
            }
            if (this.remoteHold) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, this.remoteHold);
            }
            if (this.endReason != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.endReason);
            }
            if (this.statistics != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.statistics);
            }
            if (this.jitterBufferStatistics != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.jitterBufferStatistics);
            }
            return size;
        }

        /**
         * Tags 8 to 32 are ints, 42 to 66 strings, 74 and 82 media list runs, 88 and 96 flags, 104
         * the end code, and 114 and 122 the nested statistics.
         */
        @Override
        public SipConversationState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 16) {
                    this.sipConversationHandle = input.readInt32();
                } else if (tag == 24) {
                    this.conversationState = input.readInt32();
                } else if (tag == 32) {
                    this.conversationType = input.readInt32();
                } else if (tag == 42) {
                    this.remoteAddress = input.readString();
                } else if (tag == 50) {
                    this.remoteDisplayName = input.readString();
                } else if (tag == 58) {
                    this.localAddress = input.readString();
                } else if (tag == 66) {
                    this.localDisplayName = input.readString();
                } else if (tag == 74) {
                    // Counts the consecutive remote entries under tag 74 (field 9).
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                    // Existing remote length; null counts as 0.
                    int i = this.remoteMediaInfo == null ? 0 : this.remoteMediaInfo.length;
                    MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.remoteMediaInfo, 0, newArray, 0, i);
                    }
                    // Reads every remote entry but the last, consuming the next tag 74 each time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last remote entry; the next tag is left for the outer loop.
                    newArray[i] = new MediaInfo();
                    input.readMessage(newArray[i]);
                    // Assigned only once the whole run has parsed.
                    this.remoteMediaInfo = newArray;
                } else if (tag == 82) {
                    // Same run logic for local entries under tag 82 (field 10).
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    int i = this.localMediaInfo == null ? 0 : this.localMediaInfo.length;
                    MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.localMediaInfo, 0, newArray, 0, i);
                    }
                    // Reads every local entry but the last, consuming the next tag 82 each time.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new MediaInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last local entry of the run.
                    newArray[i] = new MediaInfo();
                    input.readMessage(newArray[i]);
                    this.localMediaInfo = newArray;
                } else if (tag == 88) {
                    this.localHold = input.readBool();
                } else if (tag == 96) {
                    this.remoteHold = input.readBool();
                } else if (tag == 104) {
                    this.endReason = input.readInt32();
                } else if (tag == 114) {
                    // Created on the first tag 114 and merged into afterwards, so its own lists
                    // grow if the block appears twice.
                    if (this.statistics == null) {
                        this.statistics = new ConversationStatistics();
                    }
                    input.readMessage(this.statistics);
                } else if (tag == 122) {
                    // Same create-once, merge-later handling for tag 122.
                    if (this.jitterBufferStatistics == null) {
                        this.jitterBufferStatistics = new JitterBufferStatistics();
                    }
                    input.readMessage(this.jitterBufferStatistics);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a new snapshot.
         */
        public static SipConversationState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipConversationState(), data);
        }

        /**
         * Parses from an open stream into a new snapshot.
         */
        public static SipConversationState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SipConversationState().mergeFrom(input);
        }
    }

    /**
     * Video codec description with nine fields. Unlike AudioCodec, plname here is field 1 and
     * pltype field 2. AudioCodec bytes read as a VideoCodec would have pltype's tag 8 skipped as
     * unknown and plname's tag 18 read as an int field with a mismatched wire type.
     */
    final class VideoCodec extends MessageNano {
        private static volatile VideoCodec[] _emptyArray;
        public boolean hadwareAccelerated;
        public int height;
        public int maxBitrate;
        public int maxFramerate;
        public int minBitrate;
        public String plname;
        public int pltype;
        public int startBitrate;
        public int width;

        /**
         * Shared zero-length array, built once.
         */
        public static VideoCodec[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new VideoCodec[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Constructor runs clear, so plname starts as "".
         */
        public VideoCodec() {
            clear();
        }

        /**
         * Empty name, zero ints and a false flag.
         */
        public VideoCodec clear() {
            this.plname = "";
            this.pltype = 0;
            this.width = 0;
            this.height = 0;
            this.startBitrate = 0;
            this.maxBitrate = 0;
            this.minBitrate = 0;
            this.maxFramerate = 0;
            this.hadwareAccelerated = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes in field order 1 to 9; the flag at field 9 is written only when true.
         */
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
            if (this.hadwareAccelerated) {
                output.writeBool(9, this.hadwareAccelerated);
            }
            super.writeTo(output);
        }

        /**
         * Example: plname "abc", width 640 and height 480 give 5 + 3 + 3 = 11 bytes, since both
         * dimensions need two varint bytes.
         */
        @Override
        protected int computeSerializedSize() {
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
            if (this.hadwareAccelerated) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.hadwareAccelerated);
            }
            return size;
        }

        /**
         * Tag 10 is plname as a string, tags 16 to 64 are ints, and tag 72 is the flag.
         */
        @Override
        public VideoCodec mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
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
                } else if (tag == 72) {
                    this.hadwareAccelerated = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a new codec description.
         */
        public static VideoCodec parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoCodec(), data);
        }

        /**
         * Parses from an open stream into a new codec description.
         */
        public static VideoCodec parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new VideoCodec().mergeFrom(input);
        }
    }

}
