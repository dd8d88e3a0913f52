// Stand-in for the SDK's Xmpp protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Groups the XMPP message classes and their int constants. Interface fields are implicitly public
 * static final, so each constant is a compile-time value copied into the code that uses it.
 */
public interface Xmpp {

    /**
     * AccountStatus_Disconnected is 0, the same value an int32 field has after clear(). A field
     * holding it is therefore omitted by writeTo and reads back as 0 anyway.
     */
    int AccountStatus_Disconnected = 0;
    int AccountStatus_Connecting = 1;
    int AccountStatus_Connected = 2;
    int AccountStatus_Failure = 3;
    int AccountStatus_Disconnecting = 4;
    int AccountStatus_Destroyed = 5;
    /**
     * CannedPresence_Available is likewise 0, the value that writeTo omits for int32 fields.
     */
    int CannedPresence_Available = 0;
    int CannedPresence_Chat = 1;
    int CannedPresence_Away = 2;
    int CannedPresence_DND = 3;
    int CannedPresence_XA = 4;
    int CannedPresence_Unavailable = 5;

    /**
     * Account connection settings with nine single-valued fields at numbers 1 to 9 and the
     * repeated string field requiredCertPublicKeys at number 10. Strings are written only when
     * non-empty and ints only when non-zero, so port 0 or priority 0 cannot be told apart from
     * unset once received.
     */
    final class XmppAccountSettings extends MessageNano {
        private static volatile XmppAccountSettings[] _emptyArray;
        public String displayName;
        public String domain;
        public boolean enableStreamManagement;
        public String password;
        public int port;
        public int priority;
        public String proxy;
        /**
         * Holds the library's shared empty string array after clear(). writeTo and
         * computeSerializedSize still accept a null array and skip any null elements.
         */
        public String[] requiredCertPublicKeys;
        public String resource;
        public String username;

        public static XmppAccountSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppAccountSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppAccountSettings() {
            clear();
        }

        /**
         * Sets every string to "" so the equals checks in writeTo and computeSerializedSize never
         * meet null after construction.
         */
        public XmppAccountSettings clear() {
            this.username = "";
            this.domain = "";
            this.password = "";
            this.resource = "";
            this.proxy = "";
            this.port = 0;
            this.displayName = "";
            this.priority = 0;
            this.enableStreamManagement = false;
            this.requiredCertPublicKeys = WireFormatNano.EMPTY_STRING_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 10 in number order. Fields at their defaults produce no bytes, so a
         * freshly cleared object serializes to an empty body.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.username.equals("")) {
                output.writeString(1, this.username);
            }
            if (!this.domain.equals("")) {
                output.writeString(2, this.domain);
            }
            if (!this.password.equals("")) {
                output.writeString(3, this.password);
            }
            if (!this.resource.equals("")) {
                output.writeString(4, this.resource);
            }
            if (!this.proxy.equals("")) {
                output.writeString(5, this.proxy);
            }
            if (this.port != 0) {
                output.writeInt32(6, this.port);
            }
            if (!this.displayName.equals("")) {
                output.writeString(7, this.displayName);
            }
            if (this.priority != 0) {
                output.writeInt32(8, this.priority);
            }
            if (this.enableStreamManagement) {
                output.writeBool(9, this.enableStreamManagement);
            }
            // Each non-null key becomes its own field-10 record, as unpacked repeated strings.
            // Null entries are dropped, so {"a", null, "b"} is written as two records and reads
            // back as {"a", "b"}.
            if (this.requiredCertPublicKeys != null && this.requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < this.requiredCertPublicKeys.length; i++) {
                    String element = this.requiredCertPublicKeys[i];
                    if (element != null) {
                        output.writeString(10, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition by condition, including the skipping of null elements, so the
         * cached size matches the bytes written. For keys {"ab", "cd"}, field 10 adds 2 × (1 tag
         * byte + 1 length byte + 2 bytes) = 8 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.username);
            }
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.domain);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.password);
            }
            if (!this.resource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.resource);
            }
            if (!this.proxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.proxy);
            }
            if (this.port != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.port);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.displayName);
            }
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.priority);
            }
            if (this.enableStreamManagement) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.enableStreamManagement);
            }
            if (this.requiredCertPublicKeys != null && this.requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < this.requiredCertPublicKeys.length; i++) {
                    String element = this.requiredCertPublicKeys[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(10, element);
                    }
                }
            }
            return size;
        }

        /**
         * Tags 10, 18, 26, 34, 42 and 58 are the length-delimited fields 1 to 5 and 7. Tags 48, 64
         * and 72 are the varint fields 6, 8 and 9, and 82 is field 10. Scalar fields keep the last
         * value seen, while the repeated field grows across occurrences instead of being replaced.
         */
        @Override
        public XmppAccountSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.username = input.readString();
                } else if (tag == 18) {
                    this.domain = input.readString();
                } else if (tag == 26) {
                    this.password = input.readString();
                } else if (tag == 34) {
                    this.resource = input.readString();
                } else if (tag == 42) {
                    this.proxy = input.readString();
                } else if (tag == 48) {
                    this.port = input.readInt32();
                } else if (tag == 58) {
                    this.displayName = input.readString();
                } else if (tag == 64) {
                    this.priority = input.readInt32();
                } else if (tag == 72) {
                    this.enableStreamManagement = input.readBool();
                } else if (tag == 82) {
                    // getRepeatedFieldArrayLength counts how many tag-82 records follow
                    // back-to-back, starting with the one whose tag was just read, then rewinds to
                    // it. That lets one allocation hold the whole run. For example, one existing
                    // key and a run of 3 give a new array of length 4, with the old key copied to
                    // index 0.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    int i = this.requiredCertPublicKeys == null ? 0 : this.requiredCertPublicKeys.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.requiredCertPublicKeys, 0, newArray, 0, i);
                    }
                    // Reads every record of the run except the last, calling readTag after each to
                    // consume the next tag 82. The last record is read after the loop so that the
                    // tag following the run is left for the outer readTag. With i starting at 1
                    // and a length of 4, the loop fills indexes 1 and 2 and the final read fills
                    // 3.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    newArray[i] = input.readString();
                    // Assigns a new array, so the shared empty array from clear() is replaced
                    // rather than written into.
                    this.requiredCertPublicKeys = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Starts from a cleared instance, so requiredCertPublicKeys holds only keys found in the
         * data.
         */
        public static XmppAccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountSettings(), data);
        }

        public static XmppAccountSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppAccountSettings().mergeFrom(input);
        }
    }

    /**
     * A name/value pair of strings at fields 1 and 2. Both are omitted when empty, so a pair of
     * two empty strings serializes to zero bytes and parses back equal.
     */
    final class XmppStorageData extends MessageNano {
        private static volatile XmppStorageData[] _emptyArray;
        public String name;
        public String value;

        public static XmppStorageData[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppStorageData[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppStorageData() {
            clear();
        }

        public XmppStorageData clear() {
            this.name = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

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
         * Tags 10 and 18 are the length-delimited fields 1 and 2. A later occurrence of either
         * overwrites the earlier one.
         */
        @Override
        public XmppStorageData mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.name = input.readString();
                } else if (tag == 18) {
                    this.value = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static XmppStorageData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppStorageData(), data);
        }

        public static XmppStorageData parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppStorageData().mergeFrom(input);
        }
    }

    /**
     * An event envelope holding an int handle and two optional nested events, each null until set
     * or parsed. Nothing here stops both events being set at once, and writeTo sends whichever are
     * non-null.
     */
    final class XmppAccountEvents extends MessageNano {
        private static volatile XmppAccountEvents[] _emptyArray;
        public int accountHandle;
        public XmppAccountEvents.XmppAccountStatusChangedEvent accountStatusChanged;
        public XmppAccountEvents.ErrorEvent errorEvent;

        /**
         * Carries a status code, an error code and error text at fields 1 to 3. Zero codes and
         * empty text are omitted like the other defaults.
         */
        public static final class XmppAccountStatusChangedEvent extends MessageNano {
            private static volatile XmppAccountStatusChangedEvent[] _emptyArray;
            public int accountStatus;
            public int errorCode;
            public String errorText;

            public static XmppAccountStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppAccountStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppAccountStatusChangedEvent() {
                clear();
            }

            public XmppAccountStatusChangedEvent clear() {
                this.accountStatus = 0;
                this.errorCode = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.accountStatus != 0) {
                    output.writeInt32(1, this.accountStatus);
                }
                if (this.errorCode != 0) {
                    output.writeInt32(2, this.errorCode);
                }
                if (!this.errorText.equals("")) {
                    output.writeString(3, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.accountStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountStatus);
                }
                if (this.errorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.errorCode);
                }
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.errorText);
                }
                return size;
            }

            @Override
            public XmppAccountStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8 and 16 are the varint fields 1 and 2, and 26 is the length-delimited
                    // field 3.
                    if (tag == 8) {
                        this.accountStatus = input.readInt32();
                    } else if (tag == 16) {
                        this.errorCode = input.readInt32();
                    } else if (tag == 26) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppAccountStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppAccountStatusChangedEvent(), data);
            }

            public static XmppAccountStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppAccountStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Carries only an error string at field 1. With empty text its body is zero bytes, but
         * when nested it still costs the parent a tag byte and a length byte of 0.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            public String errorText;

            public static ErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ErrorEvent() {
                clear();
            }

            public ErrorEvent clear() {
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.errorText.equals("")) {
                    output.writeString(1, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.errorText);
                }
                return size;
            }

            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }

        public static XmppAccountEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppAccountEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppAccountEvents() {
            clear();
        }

        /**
         * Drops the nested events by setting them to null rather than clearing them, so event
         * objects a caller still holds keep their contents.
         */
        public XmppAccountEvents clear() {
            this.accountHandle = 0;
            this.accountStatusChanged = null;
            this.errorEvent = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A nested event is written as tag, length, then body. The length is the nested message's
         * cached size, which this class's computeSerializedSize refreshes. Computing the size and
         * writing from the same unchanged objects keeps the prefix and the bytes in agreement.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.accountHandle != 0) {
                output.writeInt32(1, this.accountHandle);
            }
            if (this.accountStatusChanged != null) {
                output.writeMessage(2, this.accountStatusChanged);
            }
            if (this.errorEvent != null) {
                output.writeMessage(3, this.errorEvent);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
            }
            if (this.accountStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.accountStatusChanged);
            }
            if (this.errorEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.errorEvent);
            }
            return size;
        }

        /**
         * A nested event that appears again is merged into the existing object rather than
         * replacing it. Fields from an earlier record survive unless the later record sets them.
         * When the field is null, a cleared instance is created first.
         */
        @Override
        public XmppAccountEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 18) {
                    if (this.accountStatusChanged == null) {
                        this.accountStatusChanged = new XmppAccountEvents.XmppAccountStatusChangedEvent();
                    }
                    // readMessage reads the length prefix and limits the input to that many bytes
                    // while the nested mergeFrom runs. The nested loop therefore sees tag 0 at the
                    // end of its record, and the outer limit is restored afterward.
                    input.readMessage(this.accountStatusChanged);
                } else if (tag == 26) {
                    if (this.errorEvent == null) {
                        this.errorEvent = new XmppAccountEvents.ErrorEvent();
                    }
                    input.readMessage(this.errorEvent);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static XmppAccountEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountEvents(), data);
        }

        public static XmppAccountEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppAccountEvents().mergeFrom(input);
        }
    }

    /**
     * Wraps a connection handle and one nested XmppAccountStateEvent. That event holds a list of
     * XmppAccountState entries, each pairing an account number and status with optional
     * XmppAccountSettings. Parsing walks down this chain, with each level handing its nested bytes
     * to the next through readMessage.
     */
    final class XmppAccountJsonApiEvents extends MessageNano {
        private static volatile XmppAccountJsonApiEvents[] _emptyArray;
        public int connectionHandle;
        public XmppAccountJsonApiEvents.XmppAccountStateEvent xmppAccountStateEvent;

        public static final class XmppAccountStateEvent extends MessageNano {
            private static volatile XmppAccountStateEvent[] _emptyArray;
            /**
             * Starts as the shared empty array from XmppAccountState.emptyArray(). mergeFrom only
             * ever replaces it with a newly built array and never stores into it.
             */
            public XmppAccountJsonApiEvents.XmppAccountState[] xmppAccountState;

            public static XmppAccountStateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppAccountStateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppAccountStateEvent() {
                clear();
            }

            public XmppAccountStateEvent clear() {
                this.xmppAccountState = XmppAccountJsonApiEvents.XmppAccountState.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null entry becomes its own field-1 record, and null entries are skipped. An
             * array of three entries with one null therefore writes two records and reads back
             * with length 2.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.xmppAccountState != null && this.xmppAccountState.length > 0) {
                    for (int i = 0; i < this.xmppAccountState.length; i++) {
                        XmppAccountJsonApiEvents.XmppAccountState element = this.xmppAccountState[i];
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
                if (this.xmppAccountState != null && this.xmppAccountState.length > 0) {
                    for (int i = 0; i < this.xmppAccountState.length; i++) {
                        XmppAccountJsonApiEvents.XmppAccountState element = this.xmppAccountState[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppAccountStateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts the run of consecutive tag-10 records and grows the array once,
                        // keeping existing entries and appending new ones. For example, 2 existing
                        // entries and a run of 3 give a length-5 array with indexes 2 to 4 newly
                        // parsed.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.xmppAccountState == null ? 0 : this.xmppAccountState.length;
                        XmppAccountJsonApiEvents.XmppAccountState[] newArray = new XmppAccountJsonApiEvents.XmppAccountState[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.xmppAccountState, 0, newArray, 0, i);
                        }
                        // Each new entry is a fresh object filled by readMessage. The readTag
                        // after each entry consumes the tag of the next record in the run, and the
                        // last entry is read after the loop so that the tag following the run
                        // stays for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppAccountJsonApiEvents.XmppAccountState();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new XmppAccountJsonApiEvents.XmppAccountState();
                        input.readMessage(newArray[i]);
                        this.xmppAccountState = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppAccountStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppAccountStateEvent(), data);
            }

            public static XmppAccountStateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppAccountStateEvent().mergeFrom(input);
            }
        }

        /**
         * One account's entry: the account number at field 1, nested settings at field 2 and the
         * status at field 3. accountSettings stays null until set or parsed, and writeTo omits it
         * while null.
         */
        public static final class XmppAccountState extends MessageNano {
            private static volatile XmppAccountState[] _emptyArray;
            public int account;
            public XmppAccountSettings accountSettings;
            public int accountStatus;

            public static XmppAccountState[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppAccountState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppAccountState() {
                clear();
            }

            public XmppAccountState clear() {
                this.account = 0;
                this.accountSettings = null;
                this.accountStatus = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.account != 0) {
                    output.writeInt32(1, this.account);
                }
                if (this.accountSettings != null) {
                    output.writeMessage(2, this.accountSettings);
                }
                if (this.accountStatus != 0) {
                    output.writeInt32(3, this.accountStatus);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.account);
                }
                if (this.accountSettings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.accountSettings);
                }
                if (this.accountStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.accountStatus);
                }
                return size;
            }

            @Override
            public XmppAccountState mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8 and 24 are the varint fields 1 and 3. Tag 18 carries the nested
                    // settings, which are merged into any existing object. Repeated field-2
                    // records therefore combine, with later scalars winning and
                    // requiredCertPublicKeys appended.
                    if (tag == 8) {
                        this.account = input.readInt32();
                    } else if (tag == 18) {
                        if (this.accountSettings == null) {
                            this.accountSettings = new XmppAccountSettings();
                        }
                        input.readMessage(this.accountSettings);
                    } else if (tag == 24) {
                        this.accountStatus = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppAccountState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppAccountState(), data);
            }

            public static XmppAccountState parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppAccountState().mergeFrom(input);
            }
        }

        public static XmppAccountJsonApiEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppAccountJsonApiEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppAccountJsonApiEvents() {
            clear();
        }

        /**
         * Sets the nested event to null, so a later writeTo sends only the handle, and only if it
         * is non-zero.
         */
        public XmppAccountJsonApiEvents clear() {
            this.connectionHandle = 0;
            this.xmppAccountStateEvent = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.connectionHandle != 0) {
                output.writeInt32(1, this.connectionHandle);
            }
            if (this.xmppAccountStateEvent != null) {
                output.writeMessage(2, this.xmppAccountStateEvent);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.connectionHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.connectionHandle);
            }
            if (this.xmppAccountStateEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.xmppAccountStateEvent);
            }
            return size;
        }

        /**
         * Tag 8 is the varint field 1 and 18 is the nested event at field 2. A second field-2
         * record merges into the first, so their account-state lists are concatenated.
         */
        @Override
        public XmppAccountJsonApiEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.connectionHandle = input.readInt32();
                } else if (tag == 18) {
                    if (this.xmppAccountStateEvent == null) {
                        this.xmppAccountStateEvent = new XmppAccountJsonApiEvents.XmppAccountStateEvent();
                    }
                    input.readMessage(this.xmppAccountStateEvent);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Starts from a cleared instance, so the result has a null state event when the data
         * carries no field-2 record.
         */
        public static XmppAccountJsonApiEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountJsonApiEvents(), data);
        }

        public static XmppAccountJsonApiEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppAccountJsonApiEvents().mergeFrom(input);
        }
    }

}
