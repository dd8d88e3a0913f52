// Stand-in for the SDK's Bievents protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines protobuf-nano messages for BI events. BIValue holds one scalar chosen by an int type
 * code, BIPair names a BIValue, BIEventBody lists pairs, BIEventHeader carries descriptive
 * strings, codes, a millisecond timestamp and labels, and BIEventsSettings holds server,
 * credential, sliding-window and cache-file options. BIEvents and BIEventsApi declare no fields
 * and only group nested classes: callback payloads and the header, body and settings respectively.
 * Every class follows one pattern: clear sets defaults, writeTo and computeSerializedSize skip
 * default fields and must agree, and mergeFrom reads tags until the input ends, overwriting
 * scalars, merging nested messages and appending repeated fields.
 */
public interface Bievents {

    /**
     * Declares no fields of its own and serves only as the enclosing class for the callback
     * payload messages below.
     */
    final class BIEvents extends MessageNano {
        private static volatile BIEvents[] _emptyArray;

        public static final class OnErrorEvent extends MessageNano {
            /**
             * Lazily created zero-length array for emptyArray; each nested class keeps its own
             * separate one.
             */
            private static volatile OnErrorEvent[] _emptyArray;
            /**
             * Signed 64-bit code at field 1; 0 is treated as unset.
             */
            public long errorCode;
            public String errorMessage;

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
             * Resets the code to 0 and the message to "", and marks the cached size as stale.
             */
            public OnErrorEvent clear() {
                this.errorCode = 0L;
                this.errorMessage = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Int64 field 1 is a varint, so a negative code takes ten bytes;
                // computeSerializedSize must use computeInt64Size to count it the same way.
                if (this.errorCode != 0L) {
                    output.writeInt64(1, this.errorCode);
                }
                if (!this.errorMessage.equals("")) {
                    output.writeString(2, this.errorMessage);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: code 404 needs two varint bytes because it exceeds 127, so this term
                // adds 1 tag byte + 2 = 3.
                if (this.errorCode != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.errorCode);
                }
                if (!this.errorMessage.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.errorMessage);
                }
                return size;
            }

            @Override
            public OnErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint read into a long; tag 18 is field 2,
                    // length-delimited.
                    if (tag == 8) {
                        this.errorCode = input.readInt64();
                    } else if (tag == 18) {
                        this.errorMessage = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnErrorEvent(), data);
            }

            public static OnErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Carries only a string id at field 1, the same layout as OnPostSuccessEvent, so bytes
         * written by one parse as the other; only the class the caller picks tells them apart.
         */
        public static final class OnPostFailureEvent extends MessageNano {
            private static volatile OnPostFailureEvent[] _emptyArray;
            public String id;

            public static OnPostFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnPostFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnPostFailureEvent() {
                clear();
            }

            public OnPostFailureEvent clear() {
                this.id = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // An empty id is not written, and it reads back as "".
                if (!this.id.equals("")) {
                    output.writeString(1, this.id);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.id.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
                }
                return size;
            }

            @Override
            public OnPostFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.id = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnPostFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnPostFailureEvent(), data);
            }

            public static OnPostFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnPostFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Success counterpart of OnPostFailureEvent, also a single string id at field 1.
         */
        public static final class OnPostSuccessEvent extends MessageNano {
            private static volatile OnPostSuccessEvent[] _emptyArray;
            public String id;

            public static OnPostSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnPostSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnPostSuccessEvent() {
                clear();
            }

            public OnPostSuccessEvent clear() {
                this.id = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Same encoding as the failure payload: tag 10, a length varint, then the UTF-8
                // bytes of id.
                if (!this.id.equals("")) {
                    output.writeString(1, this.id);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.id.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
                }
                return size;
            }

            @Override
            public OnPostSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.id = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnPostSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnPostSuccessEvent(), data);
            }

            public static OnPostSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnPostSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Single string at field 1, named druid; an empty value writes nothing and parses back as
         * "".
         */
        public static final class OnServerInfoEvent extends MessageNano {
            private static volatile OnServerInfoEvent[] _emptyArray;
            public String druid;

            public static OnServerInfoEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnServerInfoEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnServerInfoEvent() {
                clear();
            }

            public OnServerInfoEvent clear() {
                this.druid = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.druid.equals("")) {
                    // Example: a 5-character ASCII druid costs 1 tag byte + 1 length byte + 5 = 7.
                    output.writeString(1, this.druid);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.druid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.druid);
                }
                return size;
            }

            @Override
            public OnServerInfoEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.druid = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnServerInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnServerInfoEvent(), data);
            }

            public static OnServerInfoEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnServerInfoEvent().mergeFrom(input);
            }
        }

        public static BIEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BIEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BIEvents() {
            clear();
        }

        /**
         * With no fields of its own, clear only invalidates the cached size.
         */
        public BIEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes only what the base class adds, since there are no declared fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * Every tag goes to the skip path, so well-formed input of any content parses to an empty
         * BIEvents.
         */
        @Override
        public BIEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static BIEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEvents(), data);
        }

        public static BIEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BIEvents().mergeFrom(input);
        }
    }

    /**
     * Declares no fields and only encloses the header, body and settings messages below.
     */
    final class BIEventsApi extends MessageNano {
        private static volatile BIEventsApi[] _emptyArray;

        /**
         * Ordered list of name/value pairs at field 1, each encoded as its own length-delimited
         * record.
         */
        public static final class BIEventBody extends MessageNano {
            private static volatile BIEventBody[] _emptyArray;
            public BIPair[] biPair;

            public static BIEventBody[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BIEventBody[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BIEventBody() {
                clear();
            }

            public BIEventBody clear() {
                // Starts from BIPair's shared empty array, so an unset body has zero pairs rather
                // than a null array.
                this.biPair = BIPair.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Null slots are skipped and the rest are written in array order, each as tag 10,
                // a length prefix and the pair's bytes.
                if (this.biPair != null && this.biPair.length > 0) {
                    for (int i = 0; i < this.biPair.length; i++) {
                        BIPair element = this.biPair[i];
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
                if (this.biPair != null && this.biPair.length > 0) {
                    for (int i = 0; i < this.biPair.length; i++) {
                        BIPair element = this.biPair[i];
                        if (element != null) {
                            // Example: one pair whose body is 6 bytes adds 1 tag byte + 1 length
                            // byte + 6 = 8.
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public BIEventBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts the run of consecutive tag-10 records ahead, including the
                        // current one, so the whole run lands in one enlarged array with existing
                        // pairs kept in front.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.biPair == null ? 0 : this.biPair.length;
                        BIPair[] newArray = new BIPair[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.biPair, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            // Each slot gets a fresh BIPair before readMessage merges into it, so
                            // no two slots share an instance and none stays null.
                            newArray[i] = new BIPair();
                            input.readMessage(newArray[i]);
                            // Consumes the tag of the next record in the run, which the look-ahead
                            // guarantees is 10.
                            input.readTag();
                        }
                        // The final record of the run leaves the following tag unread for the
                        // outer loop to dispatch.
                        newArray[i] = new BIPair();
                        input.readMessage(newArray[i]);
                        this.biPair = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static BIEventBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BIEventBody(), data);
            }

            public static BIEventBody parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BIEventBody().mergeFrom(input);
            }
        }

        /**
         * Describes one event: source and type strings, int group and context codes, a summary, a
         * long millisecond timestamp at field 6 and a repeated label list at field 7.
         */
        public static final class BIEventHeader extends MessageNano {
            private static volatile BIEventHeader[] _emptyArray;
            public int context;
            public int group;
            public String[] labels;
            public long millisSinceEpoch;
            public String source;
            public String summary;
            public String type;

            public static BIEventHeader[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BIEventHeader[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BIEventHeader() {
                clear();
            }

            public BIEventHeader clear() {
                this.source = "";
                this.type = "";
                this.group = 0;
                this.context = 0;
                this.summary = "";
                this.millisSinceEpoch = 0L;
                // Shared empty array from the library, so labels is never null after clear and
                // appends start from length 0.
                this.labels = WireFormatNano.EMPTY_STRING_ARRAY;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.source.equals("")) {
                    output.writeString(1, this.source);
                }
                if (!this.type.equals("")) {
                    output.writeString(2, this.type);
                }
                // Group and context are int32 varints written only when non-zero; 0 reads back the
                // same as unset.
                if (this.group != 0) {
                    output.writeInt32(3, this.group);
                }
                if (this.context != 0) {
                    output.writeInt32(4, this.context);
                }
                if (!this.summary.equals("")) {
                    output.writeString(5, this.summary);
                }
                // A timestamp of 0 counts as unset and is not written. Values below 2^42 fit in at
                // most six varint bytes.
                if (this.millisSinceEpoch != 0L) {
                    output.writeInt64(6, this.millisSinceEpoch);
                }
                // Each non-null label becomes a separate field-7 record in array order; null
                // entries are dropped.
                if (this.labels != null && this.labels.length > 0) {
                    for (int i = 0; i < this.labels.length; i++) {
                        String element = this.labels[i];
                        if (element != null) {
                            output.writeString(7, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.source.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.source);
                }
                if (!this.type.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
                }
                if (this.group != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.group);
                }
                if (this.context != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.context);
                }
                if (!this.summary.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.summary);
                }
                if (this.millisSinceEpoch != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(6, this.millisSinceEpoch);
                }
                // Example: labels {"a", "bc"} add (1+1+1) + (1+1+2) = 7 bytes.
                if (this.labels != null && this.labels.length > 0) {
                    for (int i = 0; i < this.labels.length; i++) {
                        String element = this.labels[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(7, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public BIEventHeader mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 10, 18 and 42 are string fields 1, 2 and 5; 24, 32 and 48 are varint
                    // fields 3, 4 and 6; 58 is the repeated string field 7.
                    if (tag == 10) {
                        this.source = input.readString();
                    } else if (tag == 18) {
                        this.type = input.readString();
                    } else if (tag == 24) {
                        this.group = input.readInt32();
                    } else if (tag == 32) {
                        this.context = input.readInt32();
                    } else if (tag == 42) {
                        this.summary = input.readString();
                    } else if (tag == 48) {
                        this.millisSinceEpoch = input.readInt64();
                    } else if (tag == 58) {
                        // Counts the run of consecutive field-7 records ahead and grows the array
                        // once; labels from earlier runs stay in front, so 1 held plus a run of 2
                        // gives 3 slots.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        int i = this.labels == null ? 0 : this.labels.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.labels, 0, newArray, 0, i);
                        }
                        // Between elements the already-counted tag 58 is consumed; the last
                        // element leaves the next tag for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.labels = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static BIEventHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BIEventHeader(), data);
            }

            public static BIEventHeader parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BIEventHeader().mergeFrom(input);
            }
        }

        /**
         * Thirteen optional settings: a server location, two pairs of credential strings, a build
         * stamp, a user string, two sliding-window durations in milliseconds, a cache file count
         * and size, and a cache directory and file name.
         */
        public static final class BIEventsSettings extends MessageNano {
            private static volatile BIEventsSettings[] _emptyArray;
            public String authPass;
            public String authUser;
            public String buildStamp;
            public String cacheDirectory;
            public String cacheFileName;
            public int cacheFileSize;
            public int cacheNumFiles;
            public String httpAuthPasswd;
            public String httpAuthUser;
            public String serverLocationURL;
            public int slidingWindowDeltaMillis;
            public int slidingWindowMaxMillis;
            public String strettoUserNameOrID;

            public static BIEventsSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BIEventsSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BIEventsSettings() {
                clear();
            }

            /**
             * Every string goes back to "" and every int to 0, so none of the thirteen fields is
             * written until a caller sets it.
             */
            public BIEventsSettings clear() {
                this.serverLocationURL = "";
                this.httpAuthUser = "";
                this.httpAuthPasswd = "";
                this.authUser = "";
                this.authPass = "";
                this.buildStamp = "";
                this.strettoUserNameOrID = "";
                this.slidingWindowDeltaMillis = 0;
                this.slidingWindowMaxMillis = 0;
                this.cacheNumFiles = 0;
                this.cacheFileSize = 0;
                this.cacheDirectory = "";
                this.cacheFileName = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Strings are written in field order 1 to 7 and skipped when empty; an empty
                // credential is indistinguishable from one never set.
                if (!this.serverLocationURL.equals("")) {
                    output.writeString(1, this.serverLocationURL);
                }
                if (!this.httpAuthUser.equals("")) {
                    output.writeString(2, this.httpAuthUser);
                }
                if (!this.httpAuthPasswd.equals("")) {
                    output.writeString(3, this.httpAuthPasswd);
                }
                if (!this.authUser.equals("")) {
                    output.writeString(4, this.authUser);
                }
                if (!this.authPass.equals("")) {
                    output.writeString(5, this.authPass);
                }
                if (!this.buildStamp.equals("")) {
                    output.writeString(6, this.buildStamp);
                }
                if (!this.strettoUserNameOrID.equals("")) {
                    output.writeString(7, this.strettoUserNameOrID);
                }
                // The four int settings at fields 8 to 11 are written only when non-zero, so 0
                // cannot be sent explicitly and reads back the same as unset.
                if (this.slidingWindowDeltaMillis != 0) {
                    output.writeInt32(8, this.slidingWindowDeltaMillis);
                }
                if (this.slidingWindowMaxMillis != 0) {
                    output.writeInt32(9, this.slidingWindowMaxMillis);
                }
                if (this.cacheNumFiles != 0) {
                    output.writeInt32(10, this.cacheNumFiles);
                }
                if (this.cacheFileSize != 0) {
                    output.writeInt32(11, this.cacheFileSize);
                }
                // Cache directory and file name follow the ints as string fields 12 and 13; both
                // tags still fit in one byte.
                if (!this.cacheDirectory.equals("")) {
                    output.writeString(12, this.cacheDirectory);
                }
                if (!this.cacheFileName.equals("")) {
                    output.writeString(13, this.cacheFileName);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Each string term is tag + length varint + bytes. A 200-byte URL costs 1 + 2 +
                // 200 = 203, because lengths above 127 need two varint bytes.
                if (!this.serverLocationURL.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.serverLocationURL);
                }
                if (!this.httpAuthUser.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.httpAuthUser);
                }
                if (!this.httpAuthPasswd.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.httpAuthPasswd);
                }
                if (!this.authUser.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.authUser);
                }
                if (!this.authPass.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.authPass);
                }
                if (!this.buildStamp.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, this.buildStamp);
                }
                if (!this.strettoUserNameOrID.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(7, this.strettoUserNameOrID);
                }
                if (this.slidingWindowDeltaMillis != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.slidingWindowDeltaMillis);
                }
                if (this.slidingWindowMaxMillis != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, this.slidingWindowMaxMillis);
                }
                if (this.cacheNumFiles != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, this.cacheNumFiles);
                }
                // A cache file size of 1000 needs two varint bytes, so this term adds 3.
                if (this.cacheFileSize != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(11, this.cacheFileSize);
                }
                if (!this.cacheDirectory.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(12, this.cacheDirectory);
                }
                if (!this.cacheFileName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(13, this.cacheFileName);
                }
                return size;
            }

            @Override
            public BIEventsSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 10 to 58 in steps of 8 are string fields 1 to 7; 64, 72, 80 and 88 are
                    // varint fields 8 to 11; 98 and 106 are string fields 12 and 13.
                    if (tag == 10) {
                        this.serverLocationURL = input.readString();
                    } else if (tag == 18) {
                        this.httpAuthUser = input.readString();
                    } else if (tag == 26) {
                        this.httpAuthPasswd = input.readString();
                    } else if (tag == 34) {
                        this.authUser = input.readString();
                    } else if (tag == 42) {
                        this.authPass = input.readString();
                    } else if (tag == 50) {
                        this.buildStamp = input.readString();
                    } else if (tag == 58) {
                        this.strettoUserNameOrID = input.readString();
                    } else if (tag == 64) {
                        this.slidingWindowDeltaMillis = input.readInt32();
                    } else if (tag == 72) {
                        this.slidingWindowMaxMillis = input.readInt32();
                    } else if (tag == 80) {
                        this.cacheNumFiles = input.readInt32();
                    } else if (tag == 88) {
                        this.cacheFileSize = input.readInt32();
                    } else if (tag == 98) {
                        this.cacheDirectory = input.readString();
                    } else if (tag == 106) {
                        this.cacheFileName = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static BIEventsSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BIEventsSettings(), data);
            }

            public static BIEventsSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BIEventsSettings().mergeFrom(input);
            }
        }

        public static BIEventsApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BIEventsApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BIEventsApi() {
            clear();
        }

        /**
         * No declared fields, so clear only marks the cached size stale.
         */
        public BIEventsApi clear() {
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
        public BIEventsApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Skips every field; a well-formed message of any content parses to an empty
                // BIEventsApi.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static BIEventsApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEventsApi(), data);
        }

        public static BIEventsApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BIEventsApi().mergeFrom(input);
        }
    }

    /**
     * Binds a name to one BIValue. The value is field 1 and the name field 2, so on the wire the
     * value comes first.
     */
    final class BIPair extends MessageNano {
        private static volatile BIPair[] _emptyArray;
        public String name;
        /**
         * Null means absent; writeTo omits field 1 and readers must null-check it.
         */
        public BIValue value;

        public static BIPair[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BIPair[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BIPair() {
            clear();
        }

        /**
         * The value is dropped to null, so a cleared pair writes only its name, if that is set.
         */
        public BIPair clear() {
            this.value = null;
            this.name = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A non-null value with all defaults still costs two bytes (tag 10 and length 0) and
            // parses back as a present, empty BIValue.
            if (this.value != null) {
                output.writeMessage(1, this.value);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.value != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.value);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            return size;
        }

        @Override
        public BIPair mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Repeated field-1 records merge into the same BIValue, so a later record
                    // overrides only the fields it carries.
                    if (this.value == null) {
                        this.value = new BIValue();
                    }
                    input.readMessage(this.value);
                } else if (tag == 18) {
                    this.name = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static BIPair parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIPair(), data);
        }

        public static BIPair parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BIPair().mergeFrom(input);
        }
    }

    /**
     * One value labelled by the int valueType, with slots for a bool, a long, a double and a
     * string. writeTo emits every slot that differs from its default, whatever valueType holds.
     */
    final class BIValue extends MessageNano {
        private static volatile BIValue[] _emptyArray;
        public boolean boolValue;
        public double doubleValue;
        public long intValue;
        public String stringValue;
        public int valueType;

        public static BIValue[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BIValue[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BIValue() {
            clear();
        }

        /**
         * Resets the type code and all four slots, so a reused instance carries no value from an
         * earlier merge.
         */
        public BIValue clear() {
            this.valueType = 0;
            this.boolValue = false;
            this.intValue = 0L;
            this.doubleValue = 0.0d;
            this.stringValue = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.valueType != 0) {
                output.writeInt32(1, this.valueType);
            }
            // Bool field 2 is written only when true; a false value reads back the same as unset.
            if (this.boolValue) {
                output.writeBool(2, this.boolValue);
            }
            // Int64 field 3 is a varint; a negative value costs ten bytes plus the tag.
            if (this.intValue != 0L) {
                output.writeInt64(3, this.intValue);
            }
            // Compares bit patterns, not values: -0.0 differs from 0.0 here and is written, and so
            // is NaN, whereas == would treat -0.0 as zero and skip it.
            if (Double.doubleToLongBits(this.doubleValue) != Double.doubleToLongBits(0.0d)) {
                output.writeDouble(4, this.doubleValue);
            }
            if (!this.stringValue.equals("")) {
                output.writeString(5, this.stringValue);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.valueType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.valueType);
            }
            if (this.boolValue) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.boolValue);
            }
            if (this.intValue != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.intValue);
            }
            // A double that passes this test costs 9 bytes: one tag byte plus a fixed 8-byte
            // value.
            if (Double.doubleToLongBits(this.doubleValue) != Double.doubleToLongBits(0.0d)) {
                size += CodedOutputByteBufferNano.computeDoubleSize(4, this.doubleValue);
            }
            if (!this.stringValue.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.stringValue);
            }
            return size;
        }

        @Override
        public BIValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 33 is field 4 with wire type 1 (fixed 64-bit), which readDouble expects; the
                // other fields use wire types 0 and 2.
                if (tag == 8) {
                    this.valueType = input.readInt32();
                } else if (tag == 16) {
                    this.boolValue = input.readBool();
                } else if (tag == 24) {
                    this.intValue = input.readInt64();
                } else if (tag == 33) {
                    this.doubleValue = input.readDouble();
                } else if (tag == 42) {
                    this.stringValue = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one serialised value; slots missing from the bytes keep the defaults clear set.
         */
        public static BIValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIValue(), data);
        }

        public static BIValue parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BIValue().mergeFrom(input);
        }
    }

}
