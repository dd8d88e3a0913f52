// Stand-in for the SDK's Recording protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Carries recorder event data as protocol-buffer messages: RecorderFilenameInfo holds one file's
 * completion flag, stream count and filename, RecorderFilenamesEvent wraps a repeated list of
 * them, RecordingStoppedEvent holds two int32 values, and RecordingEvents has no fields and only
 * groups the two event types. Each message is reset by clear() from its constructor, then sized by
 * computeSerializedSize and written by writeTo, which visit fields in the same order and leave
 * default values out. mergeFrom fills a message by reading tags until the input ends. The byte[]
 * parseFrom overloads feed a fresh instance through MessageNano.mergeFrom, while the stream
 * overloads merge straight from the caller's input.
 */
public interface Recording {

    /**
     * Wire layout: completed is field 1 (tag 8), includedStreams is field 2 (tag 16) and filename
     * is field 3 (tag 26). Each tag is the field number shifted left three bits OR'd with the wire
     * type, so 3 << 3 | 2 = 26 marks a length-delimited string.
     */
    final class RecorderFilenameInfo extends MessageNano {
        /**
         * Shared zero-length array, created on first use. It is volatile so a thread that skips
         * the lock in emptyArray() still sees a fully built array.
         */
        private static volatile RecorderFilenameInfo[] _emptyArray;
        public boolean completed;
        public String filename;
        public int includedStreams;

        /**
         * Double-checked locking on the library-wide InternalNano.LAZY_INIT_LOCK. The outer check
         * skips the lock once the array exists, and the inner check stops two threads that both
         * saw null from each creating one. A zero-length array has no slots to change, so every
         * caller can share it.
         */
        public static RecorderFilenameInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecorderFilenameInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so the String field starts as "" instead of null. writeTo and
         * computeSerializedSize call equals on it and would throw NullPointerException on null.
         */
        public RecorderFilenameInfo() {
            clear();
        }

        /**
         * Restores the default of every field and sets cachedSize to -1, so the next size query
         * recomputes instead of reusing a stale length. Returns this so calls can be chained.
         */
        public RecorderFilenameInfo clear() {
            this.completed = false;
            this.includedStreams = 0;
            this.filename = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order and leaves out false, 0 and "". A reader that finds
         * a field missing falls back to those same defaults, so the bytes decode to equal values
         * either way.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.completed) {
                output.writeBool(1, this.completed);
            }
            if (this.includedStreams != 0) {
                output.writeInt32(2, this.includedStreams);
            }
            // filename must be non-null here: on null, equals throws NullPointerException before
            // anything for field 3 is written.
            if (!this.filename.equals("")) {
                output.writeString(3, this.filename);
            }
            // The MessageNano base writes nothing. The call keeps the override chain intact and
            // must stay after the fields.
            super.writeTo(output);
        }

        /**
         * Must test exactly the same conditions as writeTo, because this total becomes the length
         * prefix when the message is nested. Example: completed true, includedStreams 3 and
         * filename "a.mp4" give 1+1 for the bool, 1+1 for the int32, and 1 tag + 1 length + 5
         * bytes for the string, 11 in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.completed) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.completed);
            }
            // A negative includedStreams is sign-extended to a ten-byte varint, so -1 costs 11
            // bytes with its tag, while 3 costs 2.
            if (this.includedStreams != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.includedStreams);
            }
            if (!this.filename.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.filename);
            }
            return size;
        }

        /**
         * Reads tag after tag and stores each known field over any earlier value, so a field
         * repeated in the input keeps its last occurrence. Unknown fields are skipped and not
         * kept, so they are lost on re-serialization.
         */
        @Override
        public RecorderFilenameInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // readTag returns 0 only when the buffer or the current nested-message limit is
                // used up. That is the normal end of this message.
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 with varint wire type 0. Tags 16 and 26 follow the same rule
                // for fields 2 and 3.
                if (tag == 8) {
                    this.completed = input.readBool();
                } else if (tag == 16) {
                    this.includedStreams = input.readInt32();
                } else if (tag == 26) {
                    this.filename = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete buffer into a new instance. Truncated or malformed bytes, or an
         * end-group tag at top level, raise InvalidProtocolBufferNanoException.
         */
        public static RecorderFilenameInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RecorderFilenameInfo(), data);
        }

        /**
         * Merges from the caller's stream until it ends, reaches its limit or meets an end-group
         * tag. No final tag check is done here.
         */
        public static RecorderFilenameInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RecorderFilenameInfo().mergeFrom(input);
        }
    }

    /**
     * Has no fields of its own: writeTo emits nothing and mergeFrom skips every field. It serves
     * only as a namespace for the nested event messages.
     */
    final class RecordingEvents extends MessageNano {
        private static volatile RecordingEvents[] _emptyArray;

        /**
         * One repeated field, files (field 1, tag 10), where each entry is a length-delimited
         * RecorderFilenameInfo.
         */
        public static final class RecorderFilenamesEvent extends MessageNano {
            private static volatile RecorderFilenamesEvent[] _emptyArray;
            /**
             * Not null after clear(). Null entries are skipped when writing, so the wire may hold
             * fewer entries than the array.
             */
            public RecorderFilenameInfo[] files;

            public static RecorderFilenamesEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RecorderFilenamesEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RecorderFilenamesEvent() {
                clear();
            }

            public RecorderFilenamesEvent clear() {
                // Uses the shared empty array rather than null. mergeFrom never writes into it; it
                // always allocates a new, longer array.
                this.files = RecorderFilenameInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each non-null element is written as its own field-1 entry. writeMessage takes
                // the length prefix from the element's cached size, so elements must not change
                // between the size pass and this write.
                if (this.files != null && this.files.length > 0) {
                    for (int i = 0; i < this.files.length; i++) {
                        RecorderFilenameInfo element = this.files[i];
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
                if (this.files != null && this.files.length > 0) {
                    for (int i = 0; i < this.files.length; i++) {
                        RecorderFilenameInfo element = this.files[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public RecorderFilenamesEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts how many entries in a row carry tag 10, starting with the one
                        // just read. It then rewinds the input to just after that first tag so the
                        // entries can be read for real.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Entries already held are kept, so repeated fields append across
                        // occurrences and across mergeFrom calls. Example: 2 held plus a run of 3
                        // gives a 5-slot array, with slots 0 and 1 copied.
                        int i = this.files == null ? 0 : this.files.length;
                        RecorderFilenameInfo[] newArray = new RecorderFilenameInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.files, 0, newArray, 0, i);
                        }
                        // Reads every entry of the run except the last. The readTag after each one
                        // consumes the tag of the next entry, which the count already showed to be
                        // 10.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RecorderFilenameInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last entry is read without a following readTag, so the loop's own
                        // readTag picks up whatever tag comes next.
                        newArray[i] = new RecorderFilenameInfo();
                        input.readMessage(newArray[i]);
                        this.files = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static RecorderFilenamesEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecorderFilenamesEvent(), data);
            }

            public static RecorderFilenamesEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RecorderFilenamesEvent().mergeFrom(input);
            }
        }

        /**
         * Two int32 fields: recorderHandle (field 1, tag 8) and reason (field 2, tag 16). A value
         * of 0 in either is not written and reads back as 0.
         */
        public static final class RecordingStoppedEvent extends MessageNano {
            private static volatile RecordingStoppedEvent[] _emptyArray;
            public int reason;
            public int recorderHandle;

            public static RecordingStoppedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RecordingStoppedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RecordingStoppedEvent() {
                clear();
            }

            public RecordingStoppedEvent clear() {
                this.recorderHandle = 0;
                this.reason = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.recorderHandle != 0) {
                    output.writeInt32(1, this.recorderHandle);
                }
                // A negative reason is still written, as a ten-byte varint; only exactly 0 is
                // skipped.
                if (this.reason != 0) {
                    output.writeInt32(2, this.reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.recorderHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.recorderHandle);
                }
                if (this.reason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.reason);
                }
                return size;
            }

            /**
             * Both fields overwrite on each occurrence, so the last value in the input wins, and
             * unknown tags are skipped.
             */
            @Override
            public RecordingStoppedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.recorderHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.reason = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static RecordingStoppedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecordingStoppedEvent(), data);
            }

            public static RecordingStoppedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RecordingStoppedEvent().mergeFrom(input);
            }
        }

        /**
         * Same lazily built, shared zero-length array as the other message types, under the same
         * lock.
         */
        public static RecordingEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecordingEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RecordingEvents() {
            clear();
        }

        /**
         * There are no fields to reset, so only the cached size is marked stale.
         */
        public RecordingEvents clear() {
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
        public RecordingEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static RecordingEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RecordingEvents(), data);
        }

        public static RecordingEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RecordingEvents().mergeFrom(input);
        }
    }

}
