/*
 * Defines protocol-buffer nano messages for a capability service. They are a request envelope that
 * carries an account handle plus any of eight nested request messages, a result wrapper for two of
 * those requests, a per-contact status record, discovery settings and an event envelope. Each
 * message's constructor calls clear to set defaults and reset cachedSize. writeTo, where defined,
 * emits fields in field-number order followed by the base class's output, and
 * computeSerializedSize predicts the exact byte count of that output. mergeFrom reads tags in a
 * loop until end of input or an end-group tag, folding values into the existing instance.
 * RcsCapabilityStatus is reused in cache lists, a status result and the change event; its caps
 * list is read in packed or unpacked form but always written unpacked.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Acts only as a namespace: the nested message classes and the two constants hang off it, and
 * callers reach them as Capability.X.
 */
public interface Capability {
    /**
     * Value 1 is one of the two completion modes that GetContactCapabilityStatus.Result.mergeFrom
     * keeps; every other value except 0 is dropped there.
     */
    int SynchronizationMode_Async = 1;
    /**
     * 0 is also the default completionMode set by clear, and writeTo skips a zero mode, so a
     * synchronous result carries no field 1 on the wire.
     */
    int SynchronizationMode_Sync = 0;

    /**
     * Status record for one target address: a list of capability codes, a capable flag and a
     * 64-bit update stamp, carried in fields 1 to 4.
     */
    public static final class RcsCapabilityStatus extends MessageNano {
        /**
         * Shared zero-length instance handed out by emptyArray; volatile so the double-checked
         * lazy initialisation below publishes the array fully to other threads.
         */
        private static volatile RcsCapabilityStatus[] _emptyArray;
        /**
         * Repeated field 2; never null after clear, which points it at the library's shared empty
         * int array, so adding values means assigning a new array.
         */
        public int[] caps;
        public boolean isRcsCapable;
        /**
         * Written as an unsigned 64-bit varint, so a negative long is treated as a very large
         * value and takes ten bytes.
         */
        public long lastUpdated;
        /**
         * Defaults to the empty string, not null, and writeTo writes it unconditionally.
         */
        public String targetAddress;

        /**
         * Returns one shared zero-length array, creating it on first call. The outer null check
         * avoids locking once the array exists; the inner one, under the library's global
         * lazy-init lock, stops two threads that both saw null from creating separate arrays.
         */
        public static RcsCapabilityStatus[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RcsCapabilityStatus[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from the same defaults that clear sets, so a fresh instance and a cleared one
         * serialize identically.
         */
        public RcsCapabilityStatus() {
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. Setting cachedSize to
         * -1 marks the memoised size as stale so the next size query recomputes it.
         */
        public RcsCapabilityStatus clear() {
            this.targetAddress = "";
            this.caps = WireFormatNano.EMPTY_INT_ARRAY;
            this.isRcsCapable = false;
            this.lastUpdated = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits fields 1 to 4 in order, then anything the base class adds. The address, flag and
         * timestamp are written even at their defaults, so an all-default instance still produces
         * six bytes: two each for the empty address, false and zero.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int i;
            output.writeString(1, this.targetAddress);
            // A null or empty caps writes nothing for field 2; otherwise each element gets its own
            // tag 16 followed by its varint, the unpacked form.
            if (this.caps != null && this.caps.length > 0) {
                for (i = 0; i < this.caps.length; i++) {
                    output.writeInt32(2, this.caps[i]);
                }
            }
            output.writeBool(3, this.isRcsCapable);
            output.writeUInt64(4, this.lastUpdated);
            super.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo produces, because the library uses this figure for
         * length prefixes when this message is nested inside another. It follows writeTo field by
         * field: string, unpacked caps, bool, uint64.
         */
        protected int computeSerializedSize() {
            int sizeWithCaps;
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
            if (this.caps == null || this.caps.length <= 0) {
                sizeWithCaps = size;
            } else {
                int dataSize = 0;
                for (int i = 0; i < this.caps.length; i++) {
                    // Sums only the value bytes; a negative value counts as ten bytes because
                    // int32 is sign-extended to 64 bits on the wire.
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.caps[i]);
                }
                // Adds one byte per element for the tag: field 2 with the varint type encodes as
                // 16, which fits in a single byte. For caps {1, 300}, values take 1 + 2 = 3 bytes
                // and tags 2, giving 5.
                sizeWithCaps = (size + dataSize) + (this.caps.length * 1);
            }
            return (sizeWithCaps + CodedOutputByteBufferNano.computeBoolSize(3, this.isRcsCapable)) + CodedOutputByteBufferNano.computeUInt64Size(4, this.lastUpdated);
        }

        /**
         * Reads tags until end of input (tag 0) or an end-group tag, merging into the current
         * values: scalars are overwritten by the last occurrence and caps is appended to, never
         * replaced. A tag is field number times eight plus wire type, so 10, 16, 18, 24 and 32 are
         * fields 1, 2 as varint, 2 as length-delimited, 3 and 4.
         */
        public RcsCapabilityStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                int arrayLength;
                int i;
                int[] newArray;
                if (tag == 10) {
                    this.targetAddress = input.readString();
                } else if (tag == 16) {
                    // Counts how many tag-16 entries follow back to back, starting with the
                    // current one, without consuming them, so the array can be sized once.
                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                    // Existing entries are kept at the front, so repeated occurrences of field 2
                    // in a stream accumulate.
                    if (this.caps == null) {
                        i = 0;
                    } else {
                        i = this.caps.length;
                    }
                    newArray = new int[(arrayLength + i)];
                    if (i != 0) {
                        System.arraycopy(this.caps, 0, newArray, 0, i);
                    }
                    // Reads all but the last value, consuming the repeated tag after each; the
                    // last value is read without touching the next tag so the outer loop sees it.
                    // With caps {5} and three consecutive entries 7, 8, 9, arrayLength is 3, i
                    // starts at 1, and the result is {5, 7, 8, 9}.
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readInt32();
                        input.readTag();
                        i++;
                    }
                    newArray[i] = input.readInt32();
                    this.caps = newArray;
                } else if (tag == 18) {
                    // Packed form: the varint length bounds a sub-range, and the library stops
                    // reads from running past it.
                    int limit = input.pushLimit(input.readRawVarint32());
                    arrayLength = 0;
                    int startPos = input.getPosition();
                    // The first pass only counts values, since varints vary in width and the byte
                    // length alone does not give the count; a 3-byte payload 01 AC 02 holds two
                    // values, 1 and 300.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt32();
                        arrayLength++;
                    }
                    // Returns to the start of the payload for the second pass, which stores the
                    // values.
                    input.rewindToPosition(startPos);
                    if (this.caps == null) {
                        i = 0;
                    } else {
                        i = this.caps.length;
                    }
                    newArray = new int[(arrayLength + i)];
                    if (i != 0) {
                        System.arraycopy(this.caps, 0, newArray, 0, i);
                    }
                    // Unlike the unpacked branch, values here sit with no tags in between, so the
                    // loop reads to the full length.
                    while (i < newArray.length) {
                        newArray[i] = input.readInt32();
                        i++;
                    }
                    this.caps = newArray;
                    // Restores the outer limit so the enclosing message continues reading after
                    // the payload.
                    input.popLimit(limit);
                } else if (tag == 24) {
                    this.isRcsCapable = input.readBool();
                } else if (tag == 32) {
                    this.lastUpdated = input.readUInt64();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh instance and fills it from a whole byte array; the library reports
         * malformed or truncated data as InvalidProtocolBufferNanoException.
         */
        public static RcsCapabilityStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RcsCapabilityStatus(), data);
        }

        /**
         * Reads from the stream's current position until end of input or an end-group tag.
         */
        public static RcsCapabilityStatus parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RcsCapabilityStatus().mergeFrom(input);
        }
    }

    /**
     * Reply wrapper holding the result of an export-from-cache request in field 1 or of a status
     * query in field 2. Either, both or neither may be present, and each is written only when
     * non-null.
     */
    public static final class CapabilityResult extends MessageNano {
        private static volatile CapabilityResult[] _emptyArray;
        public CapabilityApi.ExportFromCache.Result exportFromCache;
        public CapabilityApi.GetContactCapabilityStatus.Result getContactCapabilityStatus;

        public static CapabilityResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CapabilityResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CapabilityResult() {
            clear();
        }

        /**
         * Sets both sub-results to null, which is how writeTo and computeSerializedSize tell that
         * a field is absent.
         */
        public CapabilityResult clear() {
            this.exportFromCache = null;
            this.getContactCapabilityStatus = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.exportFromCache != null) {
                output.writeMessage(1, this.exportFromCache);
            }
            if (this.getContactCapabilityStatus != null) {
                output.writeMessage(2, this.getContactCapabilityStatus);
            }
            super.writeTo(output);
        }

        /**
         * Adds the tag, length prefix and body of each present sub-message; the early return for
         * field 2 gives the same total as adding and falling through.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.exportFromCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.exportFromCache);
            }
            if (this.getContactCapabilityStatus != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(2, this.getContactCapabilityStatus);
            }
            return size;
        }

        /**
         * A repeated field 1 or 2 in the stream merges into the existing sub-result instead of
         * replacing it, because a new object is created only while the field is still null. Tags
         * 10 and 18 are fields 1 and 2 with the length-delimited wire type.
         */
        public CapabilityResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.exportFromCache == null) {
                        this.exportFromCache = new CapabilityApi.ExportFromCache.Result();
                    }
                    input.readMessage(this.exportFromCache);
                } else if (tag == 18) {
                    if (this.getContactCapabilityStatus == null) {
                        this.getContactCapabilityStatus = new CapabilityApi.GetContactCapabilityStatus.Result();
                    }
                    input.readMessage(this.getContactCapabilityStatus);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static CapabilityResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CapabilityResult(), data);
        }

        public static CapabilityResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CapabilityResult().mergeFrom(input);
        }
    }

    /**
     * Request envelope: an account handle in field 2 plus eight optional sub-requests in fields 3
     * to 10, one per operation. Nothing here limits how many sub-requests are set at once; each
     * non-null one is serialized.
     */
    public static final class CapabilityApi extends MessageNano {
        private static volatile CapabilityApi[] _emptyArray;
        /**
         * Written on every call to writeTo, even when zero.
         */
        public int accountHandle;
        public AddContact addContact;
        public ExportFromCache exportFromCache;
        public GetContactCapabilityStatus getContactCapabilityStatus;
        public ImportToCache importToCache;
        public RemoveContact removeContact;
        public SetMyCapabilities setMyCapabilities;
        public SynchronizeAllContacts synchronizeAllContacts;
        public UpdateSettings updateSettings;

        /**
         * Single-field request naming one address in field 1.
         */
        public static final class AddContact extends MessageNano {
            private static volatile AddContact[] _emptyArray;
            /**
             * Empty by default and always written, so even an unset address costs two bytes.
             */
            public String targetAddress;

            public static AddContact[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddContact[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AddContact() {
                clear();
            }

            public AddContact clear() {
                this.targetAddress = "";
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.targetAddress);
                super.writeTo(output);
            }

            /**
             * Equals the field-1 string size: one tag byte, a varint length and the UTF-8 bytes;
             * for "abc" that is 1 + 1 + 3 = 5.
             */
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
            }

            /**
             * Only tag 10 (field 1, length-delimited) is kept, and a later occurrence overwrites
             * an earlier one. Other tags are skipped, and an end-group tag stops parsing.
             */
            public AddContact mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.targetAddress = input.readString();
                    }
                }
            }

            public static AddContact parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddContact(), data);
            }

            public static AddContact parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AddContact().mergeFrom(input);
            }
        }

        /**
         * Request with no fields of its own; its presence in CapabilityApi field 4 is the whole
         * request. It inherits writeTo and computeSerializedSize from the base class and adds
         * nothing to them.
         */
        public static final class ExportFromCache extends MessageNano {
            private static volatile ExportFromCache[] _emptyArray;

            /**
             * Reply listing cached status records as repeated message field 1.
             */
            public static final class Result extends MessageNano {
                private static volatile Result[] _emptyArray;
                /**
                 * Defaults to the shared empty RcsCapabilityStatus array rather than null.
                 */
                public RcsCapabilityStatus[] cache;

                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public Result() {
                    clear();
                }

                public Result clear() {
                    this.cache = RcsCapabilityStatus.emptyArray();
                    this.cachedSize = -1;
                    return this;
                }

                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    // Null elements are skipped, so the count on the wire can be lower than
                    // cache.length.
                    if (this.cache != null && this.cache.length > 0) {
                        for (int i = 0; i < this.cache.length; i++) {
                            RcsCapabilityStatus element = this.cache[i];
                            if (element != null) {
                                output.writeMessage(1, element);
                            }
                        }
                    }
                    super.writeTo(output);
                }

                /**
                 * Skips the same null elements as writeTo so the total matches what is written.
                 */
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.cache != null && this.cache.length > 0) {
                        for (int i = 0; i < this.cache.length; i++) {
                            RcsCapabilityStatus element = this.cache[i];
                            if (element != null) {
                                size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                            }
                        }
                    }
                    return size;
                }

                /**
                 * Appends records to the existing array rather than replacing it; other tags are
                 * skipped until end of input or an end-group tag.
                 */
                public Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 10) {
                            // Counts the run of back-to-back field-1 records starting here,
                            // without consuming them.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = this.cache == null ? 0 : this.cache.length;
                            RcsCapabilityStatus[] newArray = new RcsCapabilityStatus[(arrayLength + i)];
                            if (i != 0) {
                                System.arraycopy(this.cache, 0, newArray, 0, i);
                            }
                            // Each record is parsed into a new object; the tag after each but the
                            // last is consumed so the next record can be read, and the final tag
                            // is left for the outer loop. With two cached records and a run of
                            // three, the array grows from 2 to 5.
                            while (i < newArray.length - 1) {
                                newArray[i] = new RcsCapabilityStatus();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new RcsCapabilityStatus();
                            input.readMessage(newArray[i]);
                            this.cache = newArray;
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                public static Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new Result().mergeFrom(input);
                }
            }

            public static ExportFromCache[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ExportFromCache[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ExportFromCache() {
                clear();
            }

            /**
             * Only resets the cached size, as there are no fields to clear.
             */
            public ExportFromCache clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Skips every field it meets until end of input (tag 0) or an end-group tag, keeping
             * nothing.
             */
            public ExportFromCache mergeFrom(CodedInputByteBufferNano input) throws IOException {
                int tag;
                do {
                    tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                } while (WireFormatNano.parseUnknownField(input, tag));
                return this;
            }

            public static ExportFromCache parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ExportFromCache(), data);
            }

            public static ExportFromCache parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ExportFromCache().mergeFrom(input);
            }
        }

        /**
         * Query for the capability status of one address, given in field 1; its reply type is the
         * nested Result.
         */
        public static final class GetContactCapabilityStatus extends MessageNano {
            private static volatile GetContactCapabilityStatus[] _emptyArray;
            public String targetAddress;

            /**
             * Reply to a status query: a completion mode in field 1 and, when present, the status
             * record in field 2.
             */
            public static final class Result extends MessageNano {
                private static volatile Result[] _emptyArray;
                /**
                 * mergeFrom stores only 0 or 1 here, and writeTo omits the field when it is 0.
                 */
                public int completionMode;
                public RcsCapabilityStatus syncStatus;

                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public Result() {
                    clear();
                }

                public Result clear() {
                    this.completionMode = 0;
                    this.syncStatus = null;
                    this.cachedSize = -1;
                    return this;
                }

                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    // Zero is the default and is left off the wire; a result with mode 0 and no
                    // status adds nothing beyond what the base class writes.
                    if (this.completionMode != 0) {
                        output.writeInt32(1, this.completionMode);
                    }
                    if (this.syncStatus != null) {
                        output.writeMessage(2, this.syncStatus);
                    }
                    super.writeTo(output);
                }

                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    // Mirrors writeTo's rule: a zero mode adds no bytes.
                    if (this.completionMode != 0) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, this.completionMode);
                    }
                    if (this.syncStatus != null) {
                        return size + CodedOutputByteBufferNano.computeMessageSize(2, this.syncStatus);
                    }
                    return size;
                }

                public Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        int value;
                        if (tag == 0) {
                            return this;
                        }
                        // Tag 8 is field 1 as a varint, and tag 18 below is field 2 as a
                        // length-delimited message.
                        if (tag == 8) {
                            value = input.readInt32();
                            // The value is always consumed, but values other than 0 and 1 are
                            // dropped and completionMode keeps its previous value; reading 2 after
                            // an earlier 1 leaves it at 1.
                            switch (value) {
                                case 0:
                                case 1:
                                    this.completionMode = value;
                                    break;
                                default:
                                    break;
                            }
                        } else if (tag == 18) {
                            // A second status entry merges into the first rather than replacing
                            // it.
                            if (this.syncStatus == null) {
                                this.syncStatus = new RcsCapabilityStatus();
                            }
                            input.readMessage(this.syncStatus);
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                public static Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new Result().mergeFrom(input);
                }
            }

            public static GetContactCapabilityStatus[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetContactCapabilityStatus[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetContactCapabilityStatus() {
                clear();
            }

            public GetContactCapabilityStatus clear() {
                this.targetAddress = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the address unconditionally, so an empty query still carries field 1.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.targetAddress);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
            }

            /**
             * Keeps the last field-1 string seen; other fields are skipped, and an end-group tag
             * stops parsing.
             */
            public GetContactCapabilityStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.targetAddress = input.readString();
                    }
                }
            }

            public static GetContactCapabilityStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetContactCapabilityStatus(), data);
            }

            public static GetContactCapabilityStatus parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GetContactCapabilityStatus().mergeFrom(input);
            }
        }

        /**
         * Request carrying status records to load into a cache, as repeated message field 1;
         * encoding and parsing follow the same rules as ExportFromCache.Result.
         */
        public static final class ImportToCache extends MessageNano {
            private static volatile ImportToCache[] _emptyArray;
            /**
             * Defaults to the shared empty array; assigning a new array is the way to add records.
             */
            public RcsCapabilityStatus[] cache;

            public static ImportToCache[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ImportToCache[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ImportToCache() {
                clear();
            }

            public ImportToCache clear() {
                this.cache = RcsCapabilityStatus.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Null elements are left out of the output, each remaining record getting its own
             * field-1 tag.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.cache != null && this.cache.length > 0) {
                    for (int i = 0; i < this.cache.length; i++) {
                        RcsCapabilityStatus element = this.cache[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Counts only non-null elements so the size agrees with writeTo.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.cache != null && this.cache.length > 0) {
                    for (int i = 0; i < this.cache.length; i++) {
                        RcsCapabilityStatus element = this.cache[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Appends each run of field-1 records after any already present, building a new array
             * each time.
             */
            public ImportToCache mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.cache == null ? 0 : this.cache.length;
                        RcsCapabilityStatus[] newArray = new RcsCapabilityStatus[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.cache, 0, newArray, 0, i);
                        }
                        // Reads every record but the last and consumes the tag that follows it;
                        // the final record's following tag is left for the outer loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = new RcsCapabilityStatus();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new RcsCapabilityStatus();
                        input.readMessage(newArray[i]);
                        this.cache = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ImportToCache parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ImportToCache(), data);
            }

            public static ImportToCache parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ImportToCache().mergeFrom(input);
            }
        }

        /**
         * Single-field request naming the address to remove in field 1.
         */
        public static final class RemoveContact extends MessageNano {
            private static volatile RemoveContact[] _emptyArray;
            public String targetAddress;

            public static RemoveContact[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveContact[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RemoveContact() {
                clear();
            }

            public RemoveContact clear() {
                this.targetAddress = "";
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.targetAddress);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.targetAddress);
            }

            /**
             * Keeps the last field-1 string seen; other fields are skipped, and an end-group tag
             * stops parsing.
             */
            public RemoveContact mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.targetAddress = input.readString();
                    }
                }
            }

            public static RemoveContact parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveContact(), data);
            }

            public static RemoveContact parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RemoveContact().mergeFrom(input);
            }
        }

        /**
         * Request carrying this account's own capability codes as repeated int32 field 1.
         */
        public static final class SetMyCapabilities extends MessageNano {
            private static volatile SetMyCapabilities[] _emptyArray;
            /**
             * Never null after clear; defaults to the library's shared empty int array.
             */
            public int[] caps;

            public static SetMyCapabilities[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMyCapabilities[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMyCapabilities() {
                clear();
            }

            public SetMyCapabilities clear() {
                this.caps = WireFormatNano.EMPTY_INT_ARRAY;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each code with its own tag 8, unpacked; a null or empty array writes nothing.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.caps != null && this.caps.length > 0) {
                    for (int i = 0; i < this.caps.length; i++) {
                        output.writeInt32(1, this.caps[i]);
                    }
                }
                super.writeTo(output);
            }

            /**
             * One tag byte per element plus each value's varint; for {0, -1} that is (1 + 10) + 2
             * = 13 bytes.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.caps == null || this.caps.length <= 0) {
                    return size;
                }
                int dataSize = 0;
                for (int i = 0; i < this.caps.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.caps[i]);
                }
                return (size + dataSize) + (this.caps.length * 1);
            }

            /**
             * Accepts field 1 both unpacked (tag 8) and packed (tag 10), appending to existing
             * codes in either case.
             */
            public SetMyCapabilities mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    int arrayLength;
                    int[] newArray;
                    if (tag == 8) {
                        // Sizes the new array by the run of consecutive tag-8 values starting
                        // here.
                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        int i = this.caps == null ? 0 : this.caps.length;
                        newArray = new int[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.caps, 0, newArray, 0, i);
                        }
                        // The tag after each value except the last is consumed here; the last one
                        // is left for the outer loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readInt32();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readInt32();
                        this.caps = newArray;
                    } else if (tag == 10) {
                        // Packed form: the length bounds the payload so the counting pass below
                        // cannot read past it.
                        int limit = input.pushLimit(input.readRawVarint32());
                        arrayLength = 0;
                        int startPos = input.getPosition();
                        // Counts values first because each varint can take one to ten bytes.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt32();
                            arrayLength++;
                        }
                        // Rewinds so the second pass stores the values just counted.
                        input.rewindToPosition(startPos);
                        int i = this.caps == null ? 0 : this.caps.length;
                        newArray = new int[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.caps, 0, newArray, 0, i);
                        }
                        while (i < newArray.length) {
                            newArray[i] = input.readInt32();
                            i++;
                        }
                        this.caps = newArray;
                        // Restores the enclosing limit once the payload is consumed.
                        input.popLimit(limit);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SetMyCapabilities parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMyCapabilities(), data);
            }

            public static SetMyCapabilities parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetMyCapabilities().mergeFrom(input);
            }
        }

        /**
         * Request listing target addresses as repeated string field 1.
         */
        public static final class SynchronizeAllContacts extends MessageNano {
            private static volatile SynchronizeAllContacts[] _emptyArray;
            /**
             * Defaults to the library's shared empty string array; null entries in it are skipped
             * on write.
             */
            public String[] targetAddresses;

            public static SynchronizeAllContacts[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SynchronizeAllContacts[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SynchronizeAllContacts() {
                clear();
            }

            public SynchronizeAllContacts clear() {
                this.targetAddresses = WireFormatNano.EMPTY_STRING_ARRAY;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null address gets its own tag; null entries are skipped.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.targetAddresses != null && this.targetAddresses.length > 0) {
                    for (int i = 0; i < this.targetAddresses.length; i++) {
                        String element = this.targetAddresses[i];
                        if (element != null) {
                            output.writeString(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Only non-null entries count, one tag byte each.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.targetAddresses == null || this.targetAddresses.length <= 0) {
                    return size;
                }
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.targetAddresses.length; i++) {
                    String element = this.targetAddresses[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // For {"a", null, "bc"}, dataSize is (1 + 1) + (1 + 2) = 5 and dataCount is 2, so
                // the field costs 7 bytes.
                return (size + dataSize) + (dataCount * 1);
            }

            public SynchronizeAllContacts mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts the run of consecutive address entries starting here without
                        // consuming them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.targetAddresses == null ? 0 : this.targetAddresses.length;
                        String[] strArr = new String[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.targetAddresses, 0, strArr, 0, i);
                        }
                        // Between strings the following tag is consumed; after the last it is left
                        // for the outer loop, so a list of 2 followed by a run of 3 ends with 5
                        // entries.
                        while (i < strArr.length - 1) {
                            strArr[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        strArr[i] = input.readString();
                        this.targetAddresses = strArr;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SynchronizeAllContacts parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SynchronizeAllContacts(), data);
            }

            public static SynchronizeAllContacts parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SynchronizeAllContacts().mergeFrom(input);
            }
        }

        /**
         * Request carrying a full discovery settings message in field 1, absent when the reference
         * is null.
         */
        public static final class UpdateSettings extends MessageNano {
            private static volatile UpdateSettings[] _emptyArray;
            public RcsCapabilityDiscoverySettings rcsCapabilityDiscoverySettings;

            public static UpdateSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public UpdateSettings() {
                clear();
            }

            public UpdateSettings clear() {
                this.rcsCapabilityDiscoverySettings = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.rcsCapabilityDiscoverySettings != null) {
                    output.writeMessage(1, this.rcsCapabilityDiscoverySettings);
                }
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.rcsCapabilityDiscoverySettings != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(1, this.rcsCapabilityDiscoverySettings);
                }
                return size;
            }

            /**
             * A repeated field 1 merges into the existing settings object, so later values
             * override earlier ones field by field while fields not present keep their values.
             */
            public UpdateSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        if (this.rcsCapabilityDiscoverySettings == null) {
                            this.rcsCapabilityDiscoverySettings = new RcsCapabilityDiscoverySettings();
                        }
                        input.readMessage(this.rcsCapabilityDiscoverySettings);
                    }
                }
            }

            public static UpdateSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateSettings(), data);
            }

            public static UpdateSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new UpdateSettings().mergeFrom(input);
            }
        }

        /**
         * Same double-checked lazy creation of one shared zero-length array as the other
         * emptyArray methods.
         */
        public static CapabilityApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CapabilityApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CapabilityApi() {
            clear();
        }

        /**
         * Sets the handle to 0 and every sub-request to null, so a reused envelope carries no
         * operation until one is assigned.
         */
        public CapabilityApi clear() {
            this.accountHandle = 0;
            this.importToCache = null;
            this.exportFromCache = null;
            this.addContact = null;
            this.removeContact = null;
            this.synchronizeAllContacts = null;
            this.getContactCapabilityStatus = null;
            this.setMyCapabilities = null;
            this.updateSettings = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Handle first, then each non-null sub-request in field-number order, each as a
         * length-prefixed message.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(2, this.accountHandle);
            if (this.importToCache != null) {
                output.writeMessage(3, this.importToCache);
            }
            if (this.exportFromCache != null) {
                output.writeMessage(4, this.exportFromCache);
            }
            if (this.addContact != null) {
                output.writeMessage(5, this.addContact);
            }
            if (this.removeContact != null) {
                output.writeMessage(6, this.removeContact);
            }
            if (this.synchronizeAllContacts != null) {
                output.writeMessage(7, this.synchronizeAllContacts);
            }
            if (this.getContactCapabilityStatus != null) {
                output.writeMessage(8, this.getContactCapabilityStatus);
            }
            if (this.setMyCapabilities != null) {
                output.writeMessage(9, this.setMyCapabilities);
            }
            if (this.updateSettings != null) {
                output.writeMessage(10, this.updateSettings);
            }
            super.writeTo(output);
        }

        /**
         * Adds the handle's tag and varint, then the tag, length prefix and body of each present
         * sub-request. A negative handle costs ten value bytes, as int32 is sign-extended.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
            if (this.importToCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.importToCache);
            }
            if (this.exportFromCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.exportFromCache);
            }
            if (this.addContact != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.addContact);
            }
            if (this.removeContact != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.removeContact);
            }
            if (this.synchronizeAllContacts != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.synchronizeAllContacts);
            }
            if (this.getContactCapabilityStatus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.getContactCapabilityStatus);
            }
            if (this.setMyCapabilities != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.setMyCapabilities);
            }
            if (this.updateSettings != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(10, this.updateSettings);
            }
            return size;
        }

        /**
         * Tags 26 to 82 in steps of 8 are fields 3 to 10 with the length-delimited type, and tag
         * 16 is field 2 as a varint. A sub-request seen again merges into the existing object
         * rather than replacing it.
         */
        public CapabilityApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // A later handle overwrites an earlier one.
                if (tag == 16) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 26) {
                    if (this.importToCache == null) {
                        this.importToCache = new ImportToCache();
                    }
                    input.readMessage(this.importToCache);
                } else if (tag == 34) {
                    if (this.exportFromCache == null) {
                        this.exportFromCache = new ExportFromCache();
                    }
                    input.readMessage(this.exportFromCache);
                } else if (tag == 42) {
                    if (this.addContact == null) {
                        this.addContact = new AddContact();
                    }
                    input.readMessage(this.addContact);
                } else if (tag == 50) {
                    if (this.removeContact == null) {
                        this.removeContact = new RemoveContact();
                    }
                    input.readMessage(this.removeContact);
                } else if (tag == 58) {
                    if (this.synchronizeAllContacts == null) {
                        this.synchronizeAllContacts = new SynchronizeAllContacts();
                    }
                    input.readMessage(this.synchronizeAllContacts);
                } else if (tag == 66) {
                    if (this.getContactCapabilityStatus == null) {
                        this.getContactCapabilityStatus = new GetContactCapabilityStatus();
                    }
                    input.readMessage(this.getContactCapabilityStatus);
                } else if (tag == 74) {
                    if (this.setMyCapabilities == null) {
                        this.setMyCapabilities = new SetMyCapabilities();
                    }
                    input.readMessage(this.setMyCapabilities);
                } else if (tag == 82) {
                    if (this.updateSettings == null) {
                        this.updateSettings = new UpdateSettings();
                    }
                    input.readMessage(this.updateSettings);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed or truncated input.
         */
        public static CapabilityApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CapabilityApi(), data);
        }

        public static CapabilityApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CapabilityApi().mergeFrom(input);
        }
    }

    /**
     * Seven scalar settings in fields 1 to 7, all written on every serialization, so defaults are
     * sent explicitly.
     */
    public static final class RcsCapabilityDiscoverySettings extends MessageNano {
        private static volatile RcsCapabilityDiscoverySettings[] _emptyArray;
        public int capDiscCommonStack;
        public int capInfoExpiryMs;
        public int defaultDisc;
        public boolean isIMCapAlwaysON;
        public int pollingPeriodMs;
        public int pollingRate;
        public int pollingRatePeriodMs;

        public static RcsCapabilityDiscoverySettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RcsCapabilityDiscoverySettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RcsCapabilityDiscoverySettings() {
            clear();
        }

        /**
         * Zeroes all six ints and clears the flag.
         */
        public RcsCapabilityDiscoverySettings clear() {
            this.pollingPeriodMs = 0;
            this.pollingRate = 0;
            this.pollingRatePeriodMs = 0;
            this.capInfoExpiryMs = 0;
            this.defaultDisc = 0;
            this.capDiscCommonStack = 0;
            this.isIMCapAlwaysON = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Nothing is skipped at its default; an all-default instance still writes 14 bytes, two
         * per field.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.pollingPeriodMs);
            output.writeInt32(2, this.pollingRate);
            output.writeInt32(3, this.pollingRatePeriodMs);
            output.writeInt32(4, this.capInfoExpiryMs);
            output.writeInt32(5, this.defaultDisc);
            output.writeInt32(6, this.capDiscCommonStack);
            output.writeBool(7, this.isIMCapAlwaysON);
            super.writeTo(output);
        }

        /**
         * Each field number is below 16, so every tag is one byte; each term is that byte plus the
         * value's varint, ten bytes for any negative int.
         */
        protected int computeSerializedSize() {
            return ((((((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.pollingPeriodMs)) + CodedOutputByteBufferNano.computeInt32Size(2, this.pollingRate)) + CodedOutputByteBufferNano.computeInt32Size(3, this.pollingRatePeriodMs)) + CodedOutputByteBufferNano.computeInt32Size(4, this.capInfoExpiryMs)) + CodedOutputByteBufferNano.computeInt32Size(5, this.defaultDisc)) + CodedOutputByteBufferNano.computeInt32Size(6, this.capDiscCommonStack)) + CodedOutputByteBufferNano.computeBoolSize(7, this.isIMCapAlwaysON);
        }

        /**
         * Tags 8 to 56 in steps of 8 are fields 1 to 7 as varints; the last occurrence of each
         * wins.
         */
        public RcsCapabilityDiscoverySettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.pollingPeriodMs = input.readInt32();
                } else if (tag == 16) {
                    this.pollingRate = input.readInt32();
                } else if (tag == 24) {
                    this.pollingRatePeriodMs = input.readInt32();
                } else if (tag == 32) {
                    this.capInfoExpiryMs = input.readInt32();
                } else if (tag == 40) {
                    this.defaultDisc = input.readInt32();
                } else if (tag == 48) {
                    this.capDiscCommonStack = input.readInt32();
                } else if (tag == 56) {
                    this.isIMCapAlwaysON = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static RcsCapabilityDiscoverySettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RcsCapabilityDiscoverySettings(), data);
        }

        public static RcsCapabilityDiscoverySettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RcsCapabilityDiscoverySettings().mergeFrom(input);
        }
    }

    /**
     * Event envelope: phone and account handles in fields 1 and 2 and, when present, a contact
     * status change in field 3.
     */
    public static final class CapabilityEvents extends MessageNano {
        private static volatile CapabilityEvents[] _emptyArray;
        public int accountHandle;
        public int phoneHandle;
        public RcsOnContactCapabilityStatusChangedEvent rcsOnContactCapabilityStatusChanged;

        /**
         * Notice that one contact's status changed: a signaling status code in field 1 and the new
         * status record in field 2.
         */
        public static final class RcsOnContactCapabilityStatusChangedEvent extends MessageNano {
            private static volatile RcsOnContactCapabilityStatusChangedEvent[] _emptyArray;
            /**
             * Always written, even when zero.
             */
            public int signalingStatusCode;
            public RcsCapabilityStatus status;

            public static RcsOnContactCapabilityStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RcsOnContactCapabilityStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RcsOnContactCapabilityStatusChangedEvent() {
                clear();
            }

            public RcsOnContactCapabilityStatusChangedEvent clear() {
                this.signalingStatusCode = 0;
                this.status = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.signalingStatusCode);
                if (this.status != null) {
                    output.writeMessage(2, this.status);
                }
                super.writeTo(output);
            }

            /**
             * An event with code 0 and no status still costs two bytes for field 1.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.signalingStatusCode);
                if (this.status != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(2, this.status);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 and tag 18 field 2; a repeated status merges into the existing
             * record.
             */
            public RcsOnContactCapabilityStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.signalingStatusCode = input.readInt32();
                    } else if (tag == 18) {
                        if (this.status == null) {
                            this.status = new RcsCapabilityStatus();
                        }
                        input.readMessage(this.status);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static RcsOnContactCapabilityStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RcsOnContactCapabilityStatusChangedEvent(), data);
            }

            public static RcsOnContactCapabilityStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RcsOnContactCapabilityStatusChangedEvent().mergeFrom(input);
            }
        }

        public static CapabilityEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CapabilityEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CapabilityEvents() {
            clear();
        }

        public CapabilityEvents clear() {
            this.phoneHandle = 0;
            this.accountHandle = 0;
            this.rcsOnContactCapabilityStatusChanged = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Both handles are written even at zero; the change event only when set.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.accountHandle);
            if (this.rcsOnContactCapabilityStatusChanged != null) {
                output.writeMessage(3, this.rcsOnContactCapabilityStatusChanged);
            }
            super.writeTo(output);
        }

        /**
         * Two one-byte tags plus the handles' varints, then the nested event's tag, length prefix
         * and body when present; with both handles 0 and no event the total is 4 bytes.
         */
        protected int computeSerializedSize() {
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle)) + CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
            if (this.rcsOnContactCapabilityStatusChanged != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(3, this.rcsOnContactCapabilityStatusChanged);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are the two handles as varints; tag 26 is the event, merged into any
         * existing instance.
         */
        public CapabilityEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.phoneHandle = input.readInt32();
                } else if (tag == 16) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 26) {
                    if (this.rcsOnContactCapabilityStatusChanged == null) {
                        this.rcsOnContactCapabilityStatusChanged = new RcsOnContactCapabilityStatusChangedEvent();
                    }
                    input.readMessage(this.rcsOnContactCapabilityStatusChanged);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed or truncated input.
         */
        public static CapabilityEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CapabilityEvents(), data);
        }

        public static CapabilityEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CapabilityEvents().mergeFrom(input);
        }
    }
}
