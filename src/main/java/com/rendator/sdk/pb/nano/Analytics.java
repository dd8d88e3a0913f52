/*
 * Protocol buffer messages, built on the nano runtime, grouped as nested classes of one interface.
 * AnalyticsApi holds up to eight optional sub-messages: Open, Close, SendReport, Process and four
 * Set*Stats carriers. Open embeds AnalyticsSettings and GeneralStats, and each Set*Stats pairs a
 * serverHandle with PresenceStats, ProvisioningStats, StabilityStats or SettingsStats.
 * AnalyticsEvents separately wraps a phoneHandle and two event records. In every class the
 * constructor calls clear to install defaults, writeTo and computeSerializedSize walk the same
 * fields in the same order, and mergeFrom reads tags until the input ends. A parent frames each
 * child with a length prefix, so its size depends on the child's computeSerializedSize.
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
 * Acts only as a namespace: the interface declares no methods, and all behaviour lives in the
 * nested message classes, which refer to each other by qualified name.
 */
public interface Analytics {

    /**
     * Flat message with ten string fields and one int32 field, numbered 1 to 11; Open.general
     * carries it inside an AnalyticsApi.
     */
    public static final class GeneralStats extends MessageNano {
        /**
         * Volatile so that a thread reading a non-null value in the unlocked first check of
         * emptyArray also sees a fully built array.
         */
        private static volatile GeneralStats[] _emptyArray;

        /**
         * Double-checked locking: the outer test skips the lock once the array exists, and the
         * inner test stops two racing threads from each creating one.
         */
        public static GeneralStats[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // InternalNano.LAZY_INIT_LOCK is the same monitor for every emptyArray method in
                // this interface, so first calls on different classes wait on each other briefly.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GeneralStats[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string deviceUUID = 1;
        public String deviceUUID;

        // optional string clientVersion = 2;
        public String clientVersion;

        // optional int32 installationDate = 3;
        public int installationDate;

        // optional string osType = 4;
        public String osType;

        // optional string osVersion = 5;
        public String osVersion;

        // optional string hardwareModel = 6;
        public String hardwareModel;

        // optional string publicIPAddress = 7;
        public String publicIPAddress;

        // optional string launchTime = 8;
        public String launchTime;

        // optional string language = 9;
        public String language;

        // optional string timezone = 10;
        public String timezone;

        // optional string serialNumber = 11;
        public String serialNumber;

        /**
         * Runs clear so a new instance starts with empty strings rather than Java's default nulls,
         * which is the state that writeTo and computeSerializedSize are written against.
         */
        public GeneralStats() {
            clear();
        }

        /**
         * Resets every field and sets cachedSize to -1 so that a size cached for earlier contents
         * is not reused. Returns this so a caller can reuse an instance, for example
         * clear().mergeFrom(input); without the clear, mergeFrom would keep any field the new
         * input lacks.
         */
        public GeneralStats clear() {
            deviceUUID = "";
            clientVersion = "";
            installationDate = 0;
            osType = "";
            osVersion = "";
            hardwareModel = "";
            publicIPAddress = "";
            launchTime = "";
            language = "";
            timezone = "";
            serialNumber = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes every field unconditionally, defaults included, in field-number order. An
         * all-default instance therefore still emits 11 records of 2 bytes each (tag plus a zero
         * length or zero varint), 22 bytes in total.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, deviceUUID);
            output.writeString(2, clientVersion);
            // installationDate goes out as an int32 varint; a negative value is sign-extended and
            // takes 10 bytes plus the 1-byte tag.
            output.writeInt32(3, installationDate);
            output.writeString(4, osType);
            output.writeString(5, osVersion);
            output.writeString(6, hardwareModel);
            output.writeString(7, publicIPAddress);
            output.writeString(8, launchTime);
            output.writeString(9, language);
            output.writeString(10, timezone);
            output.writeString(11, serialNumber);
            // Appended last so whatever the base class contributes follows this message's own
            // fields, matching the order of computeSerializedSize.
            super.writeTo(output);
        }

        /**
         * Must mirror writeTo exactly. When this message is nested, for example as Open.general,
         * the enclosing writer prefixes it with this size, so a field added to writeTo but not
         * here would corrupt the framing.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeStringSize counts the tag, a varint length and the UTF-8 bytes; an empty
            // deviceUUID costs 2 bytes and "abc" costs 1 + 1 + 3 = 5.
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, deviceUUID);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, clientVersion);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, installationDate);
            size += CodedOutputByteBufferNano.computeStringSize(4, osType);
            size += CodedOutputByteBufferNano.computeStringSize(5, osVersion);
            size += CodedOutputByteBufferNano
                    .computeStringSize(6, hardwareModel);
            size += CodedOutputByteBufferNano
                    .computeStringSize(7, publicIPAddress);
            size += CodedOutputByteBufferNano.computeStringSize(8, launchTime);
            // For example, language = "en-US" adds 1 tag byte + 1 length byte + 5 bytes = 7.
            size += CodedOutputByteBufferNano.computeStringSize(9, language);
            size += CodedOutputByteBufferNano.computeStringSize(10, timezone);
            size += CodedOutputByteBufferNano
                    .computeStringSize(11, serialNumber);
            return size;
        }

        /**
         * Reads one tag per iteration, where tag = (field number << 3) | wire type, and dispatches
         * on it. A field that appears twice keeps the last value read, and a field the input never
         * mentions keeps its current value, so calling this on a filled instance merges rather
         * than replaces.
         */
        @Override
        public GeneralStats mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 at the end of the input or of the current length limit,
                    // which is how a nested read stops at its own record.
                    case 0:
                        return this;
                    // Unknown tags, and known field numbers with an unexpected wire type, come
                    // here; parseUnknownField skips the payload and returns false on an end-group
                    // tag, which ends this message. Skipped data is not kept, so re-serializing
                    // drops it.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 = (1 << 3) | 2: field 1 with the length-delimited wire type used for
                    // strings.
                    case 10: {
                        deviceUUID = input.readString();
                        break;
                    }
                    case 18: {
                        clientVersion = input.readString();
                        break;
                    }
                    // 24 = (3 << 3) | 0: field 3 as a varint. If field 3 arrived as tag 26
                    // instead, it would fall to default and be skipped, leaving installationDate
                    // unchanged.
                    case 24: {
                        installationDate = input.readInt32();
                        break;
                    }
                    case 34: {
                        osType = input.readString();
                        break;
                    }
                    case 42: {
                        osVersion = input.readString();
                        break;
                    }
                    case 50: {
                        hardwareModel = input.readString();
                        break;
                    }
                    case 58: {
                        publicIPAddress = input.readString();
                        break;
                    }
                    case 66: {
                        launchTime = input.readString();
                        break;
                    }
                    case 74: {
                        language = input.readString();
                        break;
                    }
                    case 82: {
                        timezone = input.readString();
                        break;
                    }
                    case 90: {
                        serialNumber = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh instance and lets MessageNano.mergeFrom read the whole array; malformed
         * or truncated bytes raise InvalidProtocolBufferNanoException instead of returning a
         * partial object.
         */
        public static GeneralStats parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GeneralStats(), data);
        }

        /**
         * Reads from the stream's current position until readTag returns 0, so it consumes the
         * rest of the input or stops at whatever limit the caller has pushed.
         */
        public static GeneralStats parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new GeneralStats().mergeFrom(input);
        }
    }

    /**
     * Two int32 counters, carried inside an AnalyticsApi as SetPresenceStats.stats.
     */
    public static final class PresenceStats extends MessageNano {
        private static volatile PresenceStats[] _emptyArray;

        public static PresenceStats[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PresenceStats[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 numContacts = 1;
        public int numContacts;

        // optional int32 numContactsWithPresence = 2;
        public int numContactsWithPresence;

        public PresenceStats() {
            clear();
        }

        /**
         * Zeroes both counters and drops the cached size; nothing else is held.
         */
        public PresenceStats clear() {
            numContacts = 0;
            numContactsWithPresence = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Both counters are written even when zero, so an all-zero instance still serializes to 4
         * bytes, 2 per field.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, numContacts);
            output.writeInt32(2, numContactsWithPresence);
            super.writeTo(output);
        }

        /**
         * For example, numContacts = 300 needs a 2-byte varint (300 is above 127 and below 16384),
         * giving 3 bytes with the tag.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, numContacts);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, numContactsWithPresence);
            return size;
        }

        /**
         * Tags 8 and 16 are fields 1 and 2 with the varint wire type; anything else is skipped
         * through the default branch.
         */
        @Override
        public PresenceStats mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 = (1 << 3) | 0; the value read overwrites any earlier numContacts.
                    case 8: {
                        numContacts = input.readInt32();
                        break;
                    }
                    case 16: {
                        numContactsWithPresence = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * An empty array is valid input: readTag returns 0 at once and the result holds two zero
         * counters.
         */
        public static PresenceStats parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PresenceStats(), data);
        }

        public static PresenceStats parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new PresenceStats().mergeFrom(input);
        }
    }

    /**
     * Two int32 attempt counters with the same shape as PresenceStats, carried inside
     * SetProvisioningStats.
     */
    public static final class ProvisioningStats extends MessageNano {
        private static volatile ProvisioningStats[] _emptyArray;

        /**
         * Returns one shared zero-length array; since it holds no elements, no caller can change
         * another caller's view through it.
         */
        public static ProvisioningStats[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProvisioningStats[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 successfulProvisionAttempts = 1;
        public int successfulProvisionAttempts;

        // optional int32 failedProvisionAttempts = 2;
        public int failedProvisionAttempts;

        public ProvisioningStats() {
            clear();
        }

        /**
         * Restores both counters to zero and invalidates cachedSize so the next size query
         * recomputes it.
         */
        public ProvisioningStats clear() {
            successfulProvisionAttempts = 0;
            failedProvisionAttempts = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes field 1 then field 2, always both; a reader cannot tell an explicit zero from an
         * absent counter.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, successfulProvisionAttempts);
            output.writeInt32(2, failedProvisionAttempts);
            super.writeTo(output);
        }

        /**
         * A negative counter costs 11 bytes (1 tag plus a 10-byte sign-extended varint), a zero or
         * small positive one costs 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, successfulProvisionAttempts);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, failedProvisionAttempts);
            return size;
        }

        /**
         * Merging replaces counters rather than adding them: parsing a buffer with
         * successfulProvisionAttempts = 3 and then merging one with 5 leaves 5.
         */
        @Override
        public ProvisioningStats mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Tag 8 is field 1, varint; readInt32 takes the low 32 bits of the varint.
                        successfulProvisionAttempts = input.readInt32();
                        break;
                    }
                    case 16: {
                        failedProvisionAttempts = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Returns a new instance; malformed data throws InvalidProtocolBufferNanoException rather
         * than returning partial counters.
         */
        public static ProvisioningStats parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisioningStats(), data);
        }

        public static ProvisioningStats parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new ProvisioningStats().mergeFrom(input);
        }
    }

    /**
     * Single int32 field, numCrashes, carried inside SetStabilityStats.
     */
    public static final class StabilityStats extends MessageNano {
        private static volatile StabilityStats[] _emptyArray;

        public static StabilityStats[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StabilityStats[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 numCrashes = 1;
        public int numCrashes;

        public StabilityStats() {
            clear();
        }

        /**
         * numCrashes back to zero and the cached size dropped, leaving the instance as a new one
         * would be.
         */
        public StabilityStats clear() {
            numCrashes = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Always emits field 1, so even an instance with numCrashes = 0 serializes to 2 bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, numCrashes);
            super.writeTo(output);
        }

        /**
         * Size is 1 tag byte plus the varint length of numCrashes: 2 for 0, 3 for 128, 11 for any
         * negative value.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, numCrashes);
            return size;
        }

        /**
         * Only tag 8 is recognized; repeated occurrences leave the last value read.
         */
        @Override
        public StabilityStats mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        numCrashes = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * An empty byte array produces an instance with numCrashes = 0, because the first readTag
         * already returns 0.
         */
        public static StabilityStats parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StabilityStats(), data);
        }

        public static StabilityStats parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new StabilityStats().mergeFrom(input);
        }
    }

    /**
     * Holds a repeated list of SettingsEntry key/value pairs under field 1; SetSettingsStats.stats
     * carries it inside an AnalyticsApi.
     */
    public static final class SettingsStats extends MessageNano {
        private static volatile SettingsStats[] _emptyArray;

        public static SettingsStats[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SettingsStats[0];
                    }
                }
            }
            return _emptyArray;
        }

        // repeated SettingsEntry settings = 1;
        public SettingsStats.SettingsEntry[] settings;

        /**
         * Through clear, the list starts as the shared zero-length array rather than null.
         */
        public SettingsStats() {
            clear();
        }

        /**
         * Installs the shared empty array from SettingsEntry.emptyArray, so every cleared instance
         * points at the same zero-length array until entries are parsed or assigned.
         */
        public SettingsStats clear() {
            settings = SettingsStats.SettingsEntry
                    .emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Each non-null element becomes its own field-1 length-delimited record, in array order.
         * Null slots are skipped, so a reader may see fewer entries than settings.length; a null
         * array writes nothing.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (settings != null
                    && settings.length > 0) {
                for (int j = 0; j < settings.length; j++) {
                    SettingsStats.SettingsEntry element = settings[j];
                    if (element
                            != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Skips exactly the same null entries as writeTo; for a three-slot array with a null in
         * the middle, only two records are counted.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (settings != null
                    && settings.length > 0) {
                for (int j = 0; j < settings.length; j++) {
                    SettingsStats.SettingsEntry element = settings[j];
                    if (element
                            != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Entries are appended to whatever settings already holds, so merging two buffers
         * concatenates their lists instead of replacing the first.
         */
        @Override
        public SettingsStats mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 = (1 << 3) | 2, a length-delimited field-1 record holding one
                    // SettingsEntry.
                    case 10: {
                        // Counts the consecutive field-1 records starting at the current one,
                        // whose tag was just read, and then rewinds the input so they can be read;
                        // the count is at least 1.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                        // Starting i at the current length puts new entries after existing ones:
                        // with 2 existing and 3 incoming, newArray has 5 slots, slots 0 and 1 are
                        // copied, and slots 2 to 4 are filled.
                        int i = settings == null ? 0 : settings.length;
                        SettingsStats.SettingsEntry[] newArray =
                                new SettingsStats.SettingsEntry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(settings, 0, newArray, 0, i);
                        }
                        // Fills every new slot but the last; after each entry, readTag consumes
                        // the next tag, which the count above guarantees is another field-1 tag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] =
                                    new SettingsStats.SettingsEntry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new SettingsStats.SettingsEntry();
                        // The final entry is read without consuming a further tag because the
                        // outer loop's readTag at the top of the next iteration needs that tag to
                        // dispatch it.
                        input.readMessage(newArray[i]);
                        // The field is swapped only after all reads succeed; if readMessage throws
                        // partway, settings still holds the previous array.
                        settings = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Produces a new instance whose settings array contains exactly the entries in the data,
         * in wire order.
         */
        public static SettingsStats parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SettingsStats(), data);
        }

        public static SettingsStats parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new SettingsStats().mergeFrom(input);
        }

        /**
         * A string key and a string value; SettingsStats holds any number of them, and nothing
         * here rejects duplicate keys.
         */
        public static final class SettingsEntry extends MessageNano {
            private static volatile SettingsEntry[] _emptyArray;

            /**
             * Returned by SettingsStats.clear, so this zero-length array is the default list for
             * every cleared SettingsStats.
             */
            public static SettingsEntry[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SettingsEntry[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional string key = 1;
            public String key;

            // optional string value = 2;
            public String value;

            public SettingsEntry() {
                clear();
            }

            /**
             * Empties both strings and invalidates the cached size, which a parent SettingsStats
             * relies on when framing this entry.
             */
            public SettingsEntry clear() {
                key = "";
                value = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Both strings are always written. An entry with key "a" and an empty value takes 3 +
             * 2 = 5 bytes, and 7 once SettingsStats adds its tag and length prefix.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, key);
                output.writeString(2, value);
                super.writeTo(output);
            }

            /**
             * The value returned here is the length prefix that SettingsStats writes before this
             * entry, so it must match writeTo byte for byte.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, key);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, value);
                return size;
            }

            /**
             * Reads until readTag returns 0, which inside SettingsStats happens at the end of this
             * entry's length-limited record.
             */
            @Override
            public SettingsEntry mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Field 1, length-delimited; a second key record overwrites the first.
                        case 10: {
                            key = input.readString();
                            break;
                        }
                        // 18 = (2 << 3) | 2, the value string.
                        case 18: {
                            value = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a single entry on its own, outside any SettingsStats list.
             */
            public static SettingsEntry parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SettingsEntry(), data);
            }

            public static SettingsEntry parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SettingsEntry().mergeFrom(input);
            }
        }
    }

    /**
     * Carries a phoneHandle plus two optional event records, one for a failed connection and one
     * for a report response.
     */
    public static final class AnalyticsEvents extends MessageNano {
        private static volatile AnalyticsEvents[] _emptyArray;

        public static AnalyticsEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnalyticsEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 phoneHandle = 1;
        public int phoneHandle;

        // optional AnalyticsEvents.OnConnectionFailedEvent onConnectionFailedEvent = 2;
        public AnalyticsEvents.OnConnectionFailedEvent onConnectionFailedEvent;

        // optional AnalyticsEvents.OnReportResponseEvent onReportResponseEvent = 3;
        public AnalyticsEvents.OnReportResponseEvent onReportResponseEvent;

        public AnalyticsEvents() {
            clear();
        }

        /**
         * Setting the two event fields to null marks them absent; writeTo and
         * computeSerializedSize skip null sub-messages.
         */
        public AnalyticsEvents clear() {
            phoneHandle = 0;
            onConnectionFailedEvent = null;
            onReportResponseEvent = null;
            cachedSize = -1;
            return this;
        }

        /**
         * phoneHandle is always written; each event record is written only when non-null, and both
         * may be present at once because nothing here restricts that.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, phoneHandle);
            if (onConnectionFailedEvent != null) {
                output.writeMessage(2, onConnectionFailedEvent);
            }
            if (onReportResponseEvent != null) {
                output.writeMessage(3, onReportResponseEvent);
            }
            super.writeTo(output);
        }

        /**
         * computeMessageSize adds the tag, the varint length and the nested size; a 10-byte event
         * costs 12 bytes here.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, phoneHandle);
            if (onConnectionFailedEvent != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, onConnectionFailedEvent);
            }
            if (onReportResponseEvent != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, onReportResponseEvent);
            }
            return size;
        }

        /**
         * Nested events are merged into any existing instance rather than replaced, so a repeated
         * field-2 record updates fields of the same object.
         */
        @Override
        public AnalyticsEvents mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // 18 = (2 << 3) | 2. The event object is created only when absent, then
                    // readMessage reads its fields up to the record's length limit.
                    case 18: {
                        if (onConnectionFailedEvent == null) {
                            onConnectionFailedEvent =
                                    new AnalyticsEvents.OnConnectionFailedEvent();
                        }
                        input.readMessage(onConnectionFailedEvent);
                        break;
                    }
                    // 26 = (3 << 3) | 2, the report-response record, handled the same way as field
                    // 2.
                    case 26: {
                        if (onReportResponseEvent == null) {
                            onReportResponseEvent =
                                    new AnalyticsEvents.OnReportResponseEvent();
                        }
                        input.readMessage(onReportResponseEvent);
                        break;
                    }
                }
            }
        }

        /**
         * A fresh instance has null events, so after parsing, a null event field means the data
         * carried none.
         */
        public static AnalyticsEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnalyticsEvents(), data);
        }

        public static AnalyticsEvents parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AnalyticsEvents().mergeFrom(input);
        }

        /**
         * Failure record with an int32 analyticsHandle, an int64 errorNo and a string errorValue.
         */
        public static final class OnConnectionFailedEvent extends MessageNano {
            private static volatile OnConnectionFailedEvent[] _emptyArray;

            public static OnConnectionFailedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnConnectionFailedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 analyticsHandle = 1;
            public int analyticsHandle;

            // optional int64 errorNo = 2;
            public long errorNo;

            // optional string errorValue = 3;
            public String errorValue;

            public OnConnectionFailedEvent() {
                clear();
            }

            /**
             * errorNo is a long, so it is reset with 0L; errorValue becomes an empty string rather
             * than null.
             */
            public OnConnectionFailedEvent clear() {
                analyticsHandle = 0;
                errorNo = 0L;
                errorValue = "";
                cachedSize = -1;
                return this;
            }

            /**
             * All three fields are always written; a negative errorNo takes a 10-byte varint, the
             * same as a negative int32.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, analyticsHandle);
                output.writeInt64(2, errorNo);
                output.writeString(3, errorValue);
                super.writeTo(output);
            }

            /**
             * A default instance sizes to 6 bytes, 2 per field, which AnalyticsEvents then frames
             * as an 8-byte record.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, analyticsHandle);
                size += CodedOutputByteBufferNano
                        .computeInt64Size(2, errorNo);
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, errorValue);
                return size;
            }

            /**
             * Tags 8, 16 and 26 map to fields 1, 2 and 3; the first two are varints and the third
             * is length-delimited.
             */
            @Override
            public OnConnectionFailedEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            analyticsHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // 16 = (2 << 3) | 0; read as a full 64-bit varint, so values above the
                            // int range are kept.
                            errorNo = input.readInt64();
                            break;
                        }
                        case 26: {
                            errorValue = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Stand-alone parse of a single failure record, independent of any AnalyticsEvents
             * wrapper.
             */
            public static OnConnectionFailedEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConnectionFailedEvent(), data);
            }

            public static OnConnectionFailedEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OnConnectionFailedEvent().mergeFrom(input);
            }
        }

        /**
         * Same layout as OnConnectionFailedEvent, with responseCode in place of errorNo.
         */
        public static final class OnReportResponseEvent extends MessageNano {
            private static volatile OnReportResponseEvent[] _emptyArray;

            public static OnReportResponseEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnReportResponseEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 analyticsHandle = 1;
            public int analyticsHandle;

            // optional int64 responseCode = 2;
            public long responseCode;

            // optional string errorValue = 3;
            public String errorValue;

            public OnReportResponseEvent() {
                clear();
            }

            /**
             * All three fields back to their defaults, with cachedSize cleared for the parent's
             * framing.
             */
            public OnReportResponseEvent clear() {
                analyticsHandle = 0;
                responseCode = 0L;
                errorValue = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes analyticsHandle, responseCode and errorValue in field order, whether or not
             * they hold defaults.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, analyticsHandle);
                output.writeInt64(2, responseCode);
                output.writeString(3, errorValue);
                super.writeTo(output);
            }

            /**
             * For example, responseCode = 200 needs a 2-byte varint, so field 2 costs 3 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, analyticsHandle);
                size += CodedOutputByteBufferNano
                        .computeInt64Size(2, responseCode);
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, errorValue);
                return size;
            }

            /**
             * Unrecognized tags are skipped, and each recognized field keeps the last value seen.
             */
            @Override
            public OnReportResponseEvent mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            analyticsHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // 16 = (2 << 3) | 0, responseCode as an int64 varint.
                            responseCode = input.readInt64();
                            break;
                        }
                        case 26: {
                            errorValue = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * A truncated record raises InvalidProtocolBufferNanoException instead of returning
             * partial fields.
             */
            public static OnReportResponseEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnReportResponseEvent(), data);
            }

            public static OnReportResponseEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OnReportResponseEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Four string fields, including serverURL and HTTP credentials, embedded as Open.settings
     * inside an AnalyticsApi.
     */
    public static final class AnalyticsSettings extends MessageNano {
        private static volatile AnalyticsSettings[] _emptyArray;

        public static AnalyticsSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnalyticsSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string serverURL = 1;
        public String serverURL;

        // optional string httpUserName = 2;
        public String httpUserName;

        // optional string httpPassword = 3;
        public String httpPassword;

        // optional string strettoUserName = 4;
        public String strettoUserName;

        public AnalyticsSettings() {
            clear();
        }

        /**
         * All four strings reset to empty, the state a new instance starts in.
         */
        public AnalyticsSettings clear() {
            serverURL = "";
            httpUserName = "";
            httpPassword = "";
            strettoUserName = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Every string is written as-is in field order, empty ones included, with no encoding
         * beyond the protobuf UTF-8 string format.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, serverURL);
            output.writeString(2, httpUserName);
            output.writeString(3, httpPassword);
            output.writeString(4, strettoUserName);
            super.writeTo(output);
        }

        /**
         * Each field costs 2 bytes plus its UTF-8 length when under 128 bytes; an all-empty
         * instance totals 8.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, serverURL);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, httpUserName);
            size += CodedOutputByteBufferNano
                    .computeStringSize(3, httpPassword);
            size += CodedOutputByteBufferNano
                    .computeStringSize(4, strettoUserName);
            return size;
        }

        /**
         * Tags 10, 18, 26 and 34 are fields 1 to 4, all length-delimited; the last occurrence of
         * each wins.
         */
        @Override
        public AnalyticsSettings mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        serverURL = input.readString();
                        break;
                    }
                    case 18: {
                        httpUserName = input.readString();
                        break;
                    }
                    case 26: {
                        // 26 = (3 << 3) | 2, httpPassword.
                        httpPassword = input.readString();
                        break;
                    }
                    case 34: {
                        strettoUserName = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a stand-alone settings message; inside Open the same fields are read through
         * Open.mergeFrom instead.
         */
        public static AnalyticsSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnalyticsSettings(), data);
        }

        public static AnalyticsSettings parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AnalyticsSettings().mergeFrom(input);
        }
    }

    /**
     * Envelope with eight optional sub-messages under field numbers 2 to 9; field 1 is not
     * declared, so a field-1 record goes to the unknown-field path on read.
     */
    public static final class AnalyticsApi extends MessageNano {
        private static volatile AnalyticsApi[] _emptyArray;

        /**
         * Shares InternalNano.LAZY_INIT_LOCK with every other message class in this interface for
         * its one-time creation.
         */
        public static AnalyticsApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnalyticsApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional AnalyticsApi.Open open = 2;
        public AnalyticsApi.Open open;

        // optional AnalyticsApi.Close close = 3;
        public AnalyticsApi.Close close;

        // optional AnalyticsApi.SendReport sendReport = 4;
        public AnalyticsApi.SendReport sendReport;

        // optional AnalyticsApi.SetPresenceStats setPresenceStats = 5;
        public AnalyticsApi.SetPresenceStats setPresenceStats;

        // optional AnalyticsApi.SetProvisioningStats setProvisioningStats = 6;
        public AnalyticsApi.SetProvisioningStats setProvisioningStats;

        // optional AnalyticsApi.SetStabilityStats setStabilityStats = 7;
        public AnalyticsApi.SetStabilityStats setStabilityStats;

        // optional AnalyticsApi.Process process = 8;
        public AnalyticsApi.Process process;

        // optional AnalyticsApi.SetSettingsStats setSettingsStats = 9;
        public AnalyticsApi.SetSettingsStats setSettingsStats;

        public AnalyticsApi() {
            clear();
        }

        /**
         * Every sub-message is nulled, so a cleared envelope serializes to nothing of its own.
         */
        public AnalyticsApi clear() {
            open = null;
            close = null;
            sendReport = null;
            setPresenceStats = null;
            setProvisioningStats = null;
            setStabilityStats = null;
            process = null;
            setSettingsStats = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Null sub-messages are skipped and non-null ones are written in field-number order.
         * Nothing limits how many are set, so a caller that sets both open and close gets both on
         * the wire.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (open != null) {
                output.writeMessage(2, open);
            }
            if (close != null) {
                output.writeMessage(3, close);
            }
            if (sendReport != null) {
                output.writeMessage(4, sendReport);
            }
            if (setPresenceStats != null) {
                output.writeMessage(5, setPresenceStats);
            }
            if (setProvisioningStats != null) {
                output.writeMessage(6, setProvisioningStats);
            }
            if (setStabilityStats != null) {
                output.writeMessage(7, setStabilityStats);
            }
            if (process != null) {
                output.writeMessage(8, process);
            }
            if (setSettingsStats != null) {
                output.writeMessage(9, setSettingsStats);
            }
            super.writeTo(output);
        }

        /**
         * Adds a length-prefixed record size for each non-null sub-message; an envelope holding
         * only a default Close is 2 + 2 = 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (open != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, open);
            }
            if (close != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, close);
            }
            if (sendReport != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, sendReport);
            }
            if (setPresenceStats != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, setPresenceStats);
            }
            if (setProvisioningStats != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, setProvisioningStats);
            }
            if (setStabilityStats != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, setStabilityStats);
            }
            if (process != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, process);
            }
            if (setSettingsStats != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, setSettingsStats);
            }
            return size;
        }

        /**
         * Each known tag lazily creates its sub-message and merges the record into it; tag 10
         * (field 1) and other unknown tags are skipped.
         */
        @Override
        public AnalyticsApi mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 18 = (2 << 3) | 2, the Open record.
                    case 18: {
                        if (open == null) {
                            open = new AnalyticsApi.Open();
                        }
                        input.readMessage(open);
                        break;
                    }
                    // 26 = (3 << 3) | 2, Close; a second Close record merges into the same object,
                    // so its serverHandle is overwritten.
                    case 26: {
                        if (close == null) {
                            close = new AnalyticsApi.Close();
                        }
                        input.readMessage(close);
                        break;
                    }
                    case 34: {
                        if (sendReport == null) {
                            sendReport = new AnalyticsApi.SendReport();
                        }
                        input.readMessage(sendReport);
                        break;
                    }
                    case 42: {
                        if (setPresenceStats == null) {
                            setPresenceStats =
                                    new AnalyticsApi.SetPresenceStats();
                        }
                        input.readMessage(setPresenceStats);
                        break;
                    }
                    case 50: {
                        if (setProvisioningStats == null) {
                            setProvisioningStats =
                                    new AnalyticsApi.SetProvisioningStats();
                        }
                        input.readMessage(setProvisioningStats);
                        break;
                    }
                    case 58: {
                        if (setStabilityStats == null) {
                            setStabilityStats =
                                    new AnalyticsApi.SetStabilityStats();
                        }
                        input.readMessage(setStabilityStats);
                        break;
                    }
                    case 66: {
                        if (process == null) {
                            process = new AnalyticsApi.Process();
                        }
                        input.readMessage(process);
                        break;
                    }
                    case 74: {
                        if (setSettingsStats == null) {
                            setSettingsStats =
                                    new AnalyticsApi.SetSettingsStats();
                        }
                        input.readMessage(setSettingsStats);
                        break;
                    }
                }
            }
        }

        /**
         * The result has only the sub-messages present in the data set; all others stay null.
         */
        public static AnalyticsApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnalyticsApi(), data);
        }

        public static AnalyticsApi parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new AnalyticsApi().mergeFrom(input);
        }

        /**
         * Carries an optional AnalyticsSettings, an optional GeneralStats and an int32
         * serverHandle.
         */
        public static final class Open extends MessageNano {
            private static volatile Open[] _emptyArray;

            public static Open[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Open[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional AnalyticsSettings settings = 1;
            public AnalyticsSettings settings;

            // optional GeneralStats general = 2;
            public GeneralStats general;

            // optional int32 serverHandle = 3;
            public int serverHandle;

            public Open() {
                clear();
            }

            /**
             * Both embedded messages become null and serverHandle becomes 0, so a cleared Open
             * writes no bytes.
             */
            public Open clear() {
                settings = null;
                general = null;
                serverHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Unlike the other int32 fields in this interface, serverHandle is written only when
             * non-zero; a reader gets 0 either way, since absent fields keep their default.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (settings != null) {
                    output.writeMessage(1, settings);
                }
                if (general != null) {
                    output.writeMessage(2, general);
                }
                if (serverHandle != 0) {
                    output.writeInt32(3, serverHandle);
                }
                super.writeTo(output);
            }

            /**
             * Must keep the same non-null and non-zero tests as writeTo; counting a zero
             * serverHandle here would make the size 2 bytes larger than what is written.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (settings != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, settings);
                }
                if (general != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, general);
                }
                if (serverHandle != 0) {
                    size += CodedOutputByteBufferNano
                            .computeInt32Size(3, serverHandle);
                }
                return size;
            }

            /**
             * Tags 10 and 18 merge into lazily created AnalyticsSettings and GeneralStats, and tag
             * 24 sets serverHandle.
             */
            @Override
            public AnalyticsApi.Open mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (settings == null) {
                                settings = new AnalyticsSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                        // 18 = (2 << 3) | 2. GeneralStats.mergeFrom reads the record, stopping at
                        // its length limit when readTag returns 0.
                        case 18: {
                            if (general == null) {
                                general = new GeneralStats();
                            }
                            input.readMessage(general);
                            break;
                        }
                        // 24 = (3 << 3) | 0; a zero read here matches an omitted field.
                        case 24: {
                            serverHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses an Open directly, without the AnalyticsApi envelope around it.
             */
            public static AnalyticsApi.Open parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Open(), data);
            }

            public static AnalyticsApi.Open parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.Open().mergeFrom(input);
            }
        }

        /**
         * Single int32 serverHandle under field 1.
         */
        public static final class Close extends MessageNano {
            private static volatile Close[] _emptyArray;

            public static Close[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Close[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 serverHandle = 1;
            public int serverHandle;

            public Close() {
                clear();
            }

            /**
             * serverHandle back to 0 and the cached size invalidated.
             */
            public Close clear() {
                serverHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * serverHandle is always written, even when 0, so a default Close takes 2 bytes
             * whereas a default Open takes none.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, serverHandle);
                super.writeTo(output);
            }

            /**
             * Either 2 bytes or, for large or negative handles, more: 1 tag byte plus the varint
             * length.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, serverHandle);
                return size;
            }

            /**
             * Only tag 8 is recognized; a later occurrence overwrites an earlier one.
             */
            @Override
            public AnalyticsApi.Close mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            serverHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * An empty array yields serverHandle = 0.
             */
            public static AnalyticsApi.Close parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Close(), data);
            }

            public static AnalyticsApi.Close parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.Close().mergeFrom(input);
            }
        }

        /**
         * Same single-field layout as Close, carried as AnalyticsApi field 4.
         */
        public static final class SendReport extends MessageNano {
            private static volatile SendReport[] _emptyArray;

            public static SendReport[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendReport[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 serverHandle = 1;
            public int serverHandle;

            public SendReport() {
                clear();
            }

            /**
             * Resets the one field and the cached size.
             */
            public SendReport clear() {
                serverHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Always emits field 1, zero included.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, serverHandle);
                super.writeTo(output);
            }

            /**
             * The returned size becomes AnalyticsApi's length prefix for field 4.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, serverHandle);
                return size;
            }

            /**
             * Dispatches on tag 8 only and skips all other fields.
             */
            @Override
            public AnalyticsApi.SendReport mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            serverHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Throws InvalidProtocolBufferNanoException on malformed input.
             */
            public static AnalyticsApi.SendReport parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendReport(), data);
            }

            public static AnalyticsApi.SendReport parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.SendReport().mergeFrom(input);
            }
        }

        /**
         * Pairs a serverHandle with an optional PresenceStats.
         */
        public static final class SetPresenceStats extends MessageNano {
            private static volatile SetPresenceStats[] _emptyArray;

            public static SetPresenceStats[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetPresenceStats[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 serverHandle = 1;
            public int serverHandle;

            // optional PresenceStats stats = 2;
            public PresenceStats stats;

            public SetPresenceStats() {
                clear();
            }

            /**
             * stats is nulled, meaning absent, rather than set to an empty PresenceStats.
             */
            public SetPresenceStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            /**
             * A null stats writes nothing, while an all-zero PresenceStats writes 6 bytes (tag,
             * length 4, two 2-byte fields), so a reader can tell the two apart by whether stats is
             * null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, serverHandle);
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            /**
             * serverHandle always counts; stats counts only when non-null, matching writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, serverHandle);
                if (stats != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, stats);
                }
                return size;
            }

            /**
             * A second stats record merges into the existing PresenceStats, overwriting only the
             * counters it carries.
             */
            @Override
            public AnalyticsApi.SetPresenceStats mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            serverHandle = input.readInt32();
                            break;
                        }
                        // 18 = (2 << 3) | 2, the nested PresenceStats record.
                        case 18: {
                            if (stats == null) {
                                stats = new PresenceStats();
                            }
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            /**
             * A fresh instance means stats stays null unless the data contains field 2.
             */
            public static AnalyticsApi.SetPresenceStats parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetPresenceStats(), data);
            }

            public static AnalyticsApi.SetPresenceStats parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.SetPresenceStats().mergeFrom(input);
            }
        }

        /**
         * Pairs a serverHandle with an optional ProvisioningStats.
         */
        public static final class SetProvisioningStats extends MessageNano {
            private static volatile SetProvisioningStats[] _emptyArray;

            public static SetProvisioningStats[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetProvisioningStats[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 serverHandle = 1;
            public int serverHandle;

            // optional ProvisioningStats stats = 2;
            public ProvisioningStats stats;

            public SetProvisioningStats() {
                clear();
            }

            /**
             * Leaves stats null so nothing is written for it until a caller assigns one.
             */
            public SetProvisioningStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            /**
             * serverHandle is written first, then stats only if present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, serverHandle);
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo's null check on stats so the length prefix stays correct.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, serverHandle);
                if (stats != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, stats);
                }
                return size;
            }

            /**
             * Nested counters are read through ProvisioningStats.mergeFrom into a lazily created
             * object.
             */
            @Override
            public AnalyticsApi.SetProvisioningStats mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            serverHandle = input.readInt32();
                            break;
                        }
                        // The object is reused when already present, so later records overwrite
                        // individual counters.
                        case 18: {
                            if (stats == null) {
                                stats = new ProvisioningStats();
                            }
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            /**
             * Malformed nested data fails the whole parse with InvalidProtocolBufferNanoException.
             */
            public static AnalyticsApi.SetProvisioningStats parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetProvisioningStats(), data);
            }

            public static AnalyticsApi.SetProvisioningStats parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.SetProvisioningStats().mergeFrom(input);
            }
        }

        /**
         * Pairs a serverHandle with an optional StabilityStats.
         */
        public static final class SetStabilityStats extends MessageNano {
            private static volatile SetStabilityStats[] _emptyArray;

            public static SetStabilityStats[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetStabilityStats[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 serverHandle = 1;
            public int serverHandle;

            // optional StabilityStats stats = 2;
            public StabilityStats stats;

            public SetStabilityStats() {
                clear();
            }

            /**
             * serverHandle 0 and stats null, the state of a new instance.
             */
            public SetStabilityStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            /**
             * stats is skipped when null; serverHandle is always written.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, serverHandle);
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            /**
             * With a default StabilityStats attached, the total is 2 + (1 + 1 + 2) = 6 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, serverHandle);
                if (stats != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, stats);
                }
                return size;
            }

            /**
             * Recognizes tag 8 for the handle and tag 18 for the nested stats.
             */
            @Override
            public AnalyticsApi.SetStabilityStats mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            serverHandle = input.readInt32();
                            break;
                        }
                        // Creates the StabilityStats only on first sight of field 2.
                        case 18: {
                            if (stats == null) {
                                stats = new StabilityStats();
                            }
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            /**
             * Returns a new instance built from the whole array.
             */
            public static AnalyticsApi.SetStabilityStats parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetStabilityStats(), data);
            }

            public static AnalyticsApi.SetStabilityStats parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.SetStabilityStats().mergeFrom(input);
            }
        }

        /**
         * Pairs a serverHandle with an optional SettingsStats list.
         */
        public static final class SetSettingsStats extends MessageNano {
            private static volatile SetSettingsStats[] _emptyArray;

            public static SetSettingsStats[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetSettingsStats[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 serverHandle = 1;
            public int serverHandle;

            // optional SettingsStats stats = 2;
            public SettingsStats stats;

            public SetSettingsStats() {
                clear();
            }

            /**
             * Drops the reference to any SettingsStats rather than clearing its entries.
             */
            public SetSettingsStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            /**
             * The nested list goes out as one length-delimited record holding all its non-null
             * entries.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, serverHandle);
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, serverHandle);
                // The nested size already excludes null entries, because
                // SettingsStats.computeSerializedSize skips them.
                if (stats != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, stats);
                }
                return size;
            }

            /**
             * Because SettingsStats appends on merge, two field-2 records in one input produce one
             * list containing both sets of entries.
             */
            @Override
            public AnalyticsApi.SetSettingsStats mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            serverHandle = input.readInt32();
                            break;
                        }
                        // 18 = (2 << 3) | 2; the SettingsStats is created once and then reused.
                        case 18: {
                            if (stats == null) {
                                stats = new SettingsStats();
                            }
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses the handle and the nested list in one call.
             */
            public static AnalyticsApi.SetSettingsStats parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSettingsStats(), data);
            }

            public static AnalyticsApi.SetSettingsStats parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.SetSettingsStats().mergeFrom(input);
            }
        }

        /**
         * Single int32 timeout under field 1, carried as AnalyticsApi field 8.
         */
        public static final class Process extends MessageNano {
            private static volatile Process[] _emptyArray;

            public static Process[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Process[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 timeout = 1;
            public int timeout;

            public Process() {
                clear();
            }

            /**
             * timeout back to 0.
             */
            public Process clear() {
                timeout = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * timeout is always written, so a zero is sent explicitly rather than left out.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, timeout);
                super.writeTo(output);
            }

            /**
             * A negative timeout costs 11 bytes; 0 to 127 costs 2.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, timeout);
                return size;
            }

            /**
             * Only tag 8 is recognized; the last value read wins.
             */
            @Override
            public AnalyticsApi.Process mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            timeout = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * An empty array gives timeout = 0.
             */
            public static AnalyticsApi.Process parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Process(), data);
            }

            public static AnalyticsApi.Process parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AnalyticsApi.Process().mergeFrom(input);
            }
        }
    }
}
