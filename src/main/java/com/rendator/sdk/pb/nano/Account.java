// Stand-in for the SDK's Account protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Defines int codes for account status, tunnel type and SIP transport, plus protobuf-nano messages
 * for a SIP header, tunnel settings, account settings and account events. Each message class
 * follows one pattern: the constructor calls clear to set defaults, computeSerializedSize and
 * writeTo emit only the fields that differ from those defaults, in field-number order, and
 * mergeFrom reads tags until the input ends. While reading, mergeFrom overwrites scalar fields,
 * merges nested messages and appends to repeated fields. AccountSettings nests a TunnelConfig, and
 * AccountEvents pairs an int handle with an optional status-change payload and an optional error
 * payload. Static parseFrom methods create a fresh message and merge bytes or a stream into it.
 */
public interface Account {

    /**
     * AccountStatus codes are plain ints; Unregistered shares the value 0 with the default clear
     * gives every int field, so an int field holding it writes no bytes and reads back as 0.
     */
    int AccountStatus_Unregistered = 0;
    int AccountStatus_Registered = 1;
    int AccountStatus_Failure = 2;
    int AccountStatus_Registering = 3;
    int AccountStatus_WaitingToRegister = 4;
    int AccountStatus_Unregistering = 5;
    /**
     * TunnelType_None is 0, the same value clear sets in int fields, so storing it in an int field
     * leaves that field off the wire.
     */
    int TunnelType_None = 0;
    int TunnelType_Stretto = 1;
    /**
     * SipTransportType codes start at 1, so the 0 that clear sets in int fields matches none of
     * them.
     */
    int SipTransportType_Auto = 1;
    int SipTransportType_UDP = 2;
    int SipTransportType_TCP = 3;
    int SipTransportType_TLS = 4;

    final class SipHeader extends MessageNano {
        /**
         * Zero-length array handed out by emptyArray. It is volatile so that a thread which sees
         * it non-null also sees the fully constructed array.
         */
        private static volatile SipHeader[] _emptyArray;
        public String header;
        public String value;

        /**
         * Double-checked lazy initialisation: the first null test skips the lock once the array
         * exists, and the second test under the library-wide InternalNano.LAZY_INIT_LOCK stops two
         * threads from each creating one. Every call after the first returns the same instance.
         */
        public static SipHeader[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipHeader[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calls clear so both strings start as "" rather than null; writeTo and
         * computeSerializedSize call equals on them and throw NullPointerException if a caller
         * sets either field to null.
         */
        public SipHeader() {
            clear();
        }

        /**
         * Resets both strings to "" and sets cachedSize to -1, which MessageNano reads as "size
         * not yet computed", so the next size query recomputes it. Returns this so calls can be
         * chained.
         */
        public SipHeader clear() {
            this.header = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty strings are skipped, so a header with both fields "" serialises to zero bytes
            // and parses back unchanged.
            if (!this.header.equals("")) {
                output.writeString(1, this.header);
            }
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            // Lets the base class append its own bytes after the known fields;
            // computeSerializedSize starts from the matching base size so the two stay in step.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly what writeTo emits, so each term sits behind the same empty
            // check. Example: header "Via" costs 1 tag byte + 1 length byte + 3 UTF-8 bytes = 5.
            int size = super.computeSerializedSize();
            if (!this.header.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.header);
            }
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }
            return size;
        }

        @Override
        public SipHeader mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 when the input, or the limit set for an embedded message, is
                // exhausted. Each other tag is the field number shifted left by three, ORed with
                // the wire type.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 10 is field 1 << 3 | 2 (length-delimited) and 18 is field 2 << 3 | 2. A repeated
                // occurrence overwrites the earlier string, so the last one wins.
                if (tag == 10) {
                    this.header = input.readString();
                } else if (tag == 18) {
                    this.value = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh message and merges the whole array into it; malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static SipHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipHeader(), data);
        }

        /**
         * Parses until readTag yields 0, so a caller reading an embedded message must first limit
         * the input to that message's length.
         */
        public static SipHeader parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SipHeader().mergeFrom(input);
        }
    }

    /**
     * Tunnel options: an int type code at field 1 and four strings at fields 2 to 5, all optional.
     */
    final class TunnelConfig extends MessageNano {
        private static volatile TunnelConfig[] _emptyArray;
        public String server;
        public String strettoTunnelSessionID;
        public String strettoTunnelToken;
        public String strettoTunnelURL;
        public int tunnelType;

        public static TunnelConfig[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TunnelConfig[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TunnelConfig() {
            clear();
        }

        /**
         * Resets all five fields so a reused instance keeps nothing from an earlier merge;
         * tunnelType returns to 0, the value of TunnelType_None.
         */
        public TunnelConfig clear() {
            this.tunnelType = 0;
            this.server = "";
            this.strettoTunnelURL = "";
            this.strettoTunnelToken = "";
            this.strettoTunnelSessionID = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Int32 field 1 is written as a varint only when non-zero. A negative type code would
            // take ten bytes, because int32 varints are sign-extended to 64 bits.
            if (this.tunnelType != 0) {
                output.writeInt32(1, this.tunnelType);
            }
            if (!this.server.equals("")) {
                output.writeString(2, this.server);
            }
            if (!this.strettoTunnelURL.equals("")) {
                output.writeString(3, this.strettoTunnelURL);
            }
            if (!this.strettoTunnelToken.equals("")) {
                output.writeString(4, this.strettoTunnelToken);
            }
            if (!this.strettoTunnelSessionID.equals("")) {
                output.writeString(5, this.strettoTunnelSessionID);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo field for field. Example: tunnelType 1 and server "a" give (1 tag +
            // 1 varint) + (1 tag + 1 length + 1 byte) = 5.
            if (this.tunnelType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.tunnelType);
            }
            if (!this.server.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.server);
            }
            if (!this.strettoTunnelURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.strettoTunnelURL);
            }
            if (!this.strettoTunnelToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.strettoTunnelToken);
            }
            if (!this.strettoTunnelSessionID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.strettoTunnelSessionID);
            }
            return size;
        }

        @Override
        public TunnelConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is field 1 with wire type 0 (varint); 18, 26, 34 and 42 are fields 2 to 5
                // with wire type 2.
                if (tag == 8) {
                    this.tunnelType = input.readInt32();
                } else if (tag == 18) {
                    this.server = input.readString();
                } else if (tag == 26) {
                    this.strettoTunnelURL = input.readString();
                } else if (tag == 34) {
                    this.strettoTunnelToken = input.readString();
                } else if (tag == 42) {
                    this.strettoTunnelSessionID = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Convenience entry point for a complete serialised TunnelConfig held in memory.
         */
        public static TunnelConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TunnelConfig(), data);
        }

        public static TunnelConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TunnelConfig().mergeFrom(input);
        }
    }

    /**
     * Registration settings for one SIP account: ten scalar fields, a repeated string list at
     * field 11 and an optional nested TunnelConfig at field 12.
     */
    final class AccountSettings extends MessageNano {
        private static volatile AccountSettings[] _emptyArray;
        public String authUsername;
        public String displayName;
        public String domain;
        public String outboundProxy;
        public String password;
        public int registrationIntervalSeconds;
        /**
         * Never null after clear. mergeFrom appends to it, and writeTo skips null entries.
         */
        public String[] requiredCertPublicKeys;
        public int sipTransportType;
        /**
         * Null means absent: writeTo then omits field 12, and mergeFrom allocates an instance on
         * the first occurrence.
         */
        public TunnelConfig tunnelConfig;
        public boolean useRegistrar;
        public String userAgent;
        public String username;

        public static AccountSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AccountSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AccountSettings() {
            clear();
        }

        public AccountSettings clear() {
            this.username = "";
            this.domain = "";
            this.password = "";
            this.displayName = "";
            this.authUsername = "";
            this.outboundProxy = "";
            this.sipTransportType = 0;
            this.registrationIntervalSeconds = 0;
            this.useRegistrar = false;
            this.userAgent = "";
            // Points at the library's shared empty array instead of allocating; because its length
            // is 0, mergeFrom's append copies nothing from it.
            this.requiredCertPublicKeys = WireFormatNano.EMPTY_STRING_ARRAY;
            // Drops the reference rather than clearing the old TunnelConfig, so an instance held
            // elsewhere is not altered by this reset.
            this.tunnelConfig = null;
            this.cachedSize = -1;
            return this;
        }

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
            if (!this.displayName.equals("")) {
                output.writeString(4, this.displayName);
            }
            if (!this.authUsername.equals("")) {
                output.writeString(5, this.authUsername);
            }
            if (!this.outboundProxy.equals("")) {
                output.writeString(6, this.outboundProxy);
            }
            // A transport or interval of 0 is indistinguishable from unset; neither is written and
            // both read back as 0.
            if (this.sipTransportType != 0) {
                output.writeInt32(7, this.sipTransportType);
            }
            if (this.registrationIntervalSeconds != 0) {
                output.writeInt32(8, this.registrationIntervalSeconds);
            }
            // Bool field 9 is written only when true; false is the default and is what an absent
            // field reads back as.
            if (this.useRegistrar) {
                output.writeBool(9, this.useRegistrar);
            }
            if (!this.userAgent.equals("")) {
                output.writeString(10, this.userAgent);
            }
            // Each non-null element becomes its own field-11 record, in array order; null slots
            // and an empty array add nothing.
            if (this.requiredCertPublicKeys != null && this.requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < this.requiredCertPublicKeys.length; i++) {
                    String element = this.requiredCertPublicKeys[i];
                    if (element != null) {
                        output.writeString(11, element);
                    }
                }
            }
            // writeMessage writes the tag, a length prefix, then the nested fields. A TunnelConfig
            // left at all defaults still costs two bytes (tag 98 and length 0) and parses back as
            // a non-null, empty config.
            if (this.tunnelConfig != null) {
                output.writeMessage(12, this.tunnelConfig);
            }
            super.writeTo(output);
        }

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
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.displayName);
            }
            if (!this.authUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.authUsername);
            }
            if (!this.outboundProxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.outboundProxy);
            }
            if (this.sipTransportType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.sipTransportType);
            }
            if (this.registrationIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.registrationIntervalSeconds);
            }
            if (this.useRegistrar) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.useRegistrar);
            }
            if (!this.userAgent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.userAgent);
            }
            // Each key costs its own tag, length and bytes. Example: {"k1", "k22"} adds (1+1+2) +
            // (1+1+3) = 9.
            if (this.requiredCertPublicKeys != null && this.requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < this.requiredCertPublicKeys.length; i++) {
                    String element = this.requiredCertPublicKeys[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(11, element);
                    }
                }
            }
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // serialised size.
            if (this.tunnelConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.tunnelConfig);
            }
            return size;
        }

        @Override
        public AccountSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    this.displayName = input.readString();
                } else if (tag == 42) {
                    this.authUsername = input.readString();
                } else if (tag == 50) {
                    this.outboundProxy = input.readString();
                } else if (tag == 56) {
                    this.sipTransportType = input.readInt32();
                } else if (tag == 64) {
                    this.registrationIntervalSeconds = input.readInt32();
                } else if (tag == 72) {
                    this.useRegistrar = input.readBool();
                } else if (tag == 82) {
                    this.userAgent = input.readString();
                } else if (tag == 90) {
                    // getRepeatedFieldArrayLength looks ahead, counts the consecutive field-11
                    // records starting with the current one, then rewinds, so the array grows once
                    // per run rather than once per element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    // Keys already held are kept in front; a later run of field 11 is appended.
                    // Example: 2 held plus a run of 3 gives a 5-slot array with the new keys at
                    // indexes 2 to 4.
                    int i = this.requiredCertPublicKeys == null ? 0 : this.requiredCertPublicKeys.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.requiredCertPublicKeys, 0, newArray, 0, i);
                    }
                    // Every element but the last is followed by a tag the look-ahead already
                    // counted as 90; readTag consumes it so that the next readString lands on the
                    // value.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // The last element is read without consuming the following tag, which the
                    // outer loop then reads and dispatches.
                    newArray[i] = input.readString();
                    this.requiredCertPublicKeys = newArray;
                } else if (tag == 98) {
                    // Repeated field-12 records merge into the same TunnelConfig, so later fields
                    // override earlier ones and fields a later record lacks survive.
                    if (this.tunnelConfig == null) {
                        this.tunnelConfig = new TunnelConfig();
                    }
                    // readMessage limits the input to the length prefix while
                    // TunnelConfig.mergeFrom runs, so the tag-0 check in that method stops at the
                    // nested message's end.
                    input.readMessage(this.tunnelConfig);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static AccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AccountSettings(), data);
        }

        public static AccountSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AccountSettings().mergeFrom(input);
        }
    }

    /**
     * Event envelope for one int account handle. The status-change and error payloads are separate
     * optional messages, so either, both or neither may be present.
     */
    final class AccountEvents extends MessageNano {
        private static volatile AccountEvents[] _emptyArray;
        public int accountHandle;
        /**
         * Null when field 2 was not present; readers must null-check it before use.
         */
        public AccountEvents.AccountStatusChangedEvent accountStatusChanged;
        public AccountEvents.ErrorEvent errorEvent;

        /**
         * Status-change payload: a status code, a reason, a signalling status code and text, and a
         * retry delay in seconds, all defaulting to zero or "".
         */
        public static final class AccountStatusChangedEvent extends MessageNano {
            private static volatile AccountStatusChangedEvent[] _emptyArray;
            public int accountStatus;
            public int failureRetryAfterSecs;
            public int reason;
            public String signalingResponseText;
            public int signalingStatusCode;

            public static AccountStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AccountStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AccountStatusChangedEvent() {
                clear();
            }

            public AccountStatusChangedEvent clear() {
                this.accountStatus = 0;
                this.reason = 0;
                this.signalingStatusCode = 0;
                this.signalingResponseText = "";
                this.failureRetryAfterSecs = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Fields 1, 2, 3 and 5 are int32 varints and field 4 is a string. Each is skipped
                // at its default, so a status of 0 leaves only the other non-default fields on the
                // wire.
                if (this.accountStatus != 0) {
                    output.writeInt32(1, this.accountStatus);
                }
                if (this.reason != 0) {
                    output.writeInt32(2, this.reason);
                }
                if (this.signalingStatusCode != 0) {
                    output.writeInt32(3, this.signalingStatusCode);
                }
                if (!this.signalingResponseText.equals("")) {
                    output.writeString(4, this.signalingResponseText);
                }
                if (this.failureRetryAfterSecs != 0) {
                    output.writeInt32(5, this.failureRetryAfterSecs);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.accountStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountStatus);
                }
                if (this.reason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.reason);
                }
                if (this.signalingStatusCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.signalingStatusCode);
                }
                if (!this.signalingResponseText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.signalingResponseText);
                }
                // Example: a retry delay of 300 needs two varint bytes because it exceeds 127, so
                // this term adds 1 tag byte + 2 = 3.
                if (this.failureRetryAfterSecs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.failureRetryAfterSecs);
                }
                return size;
            }

            @Override
            public AccountStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8, 16, 24 and 40 are fields 1, 2, 3 and 5 with wire type 0; tag 34 is
                    // string field 4.
                    if (tag == 8) {
                        this.accountStatus = input.readInt32();
                    } else if (tag == 16) {
                        this.reason = input.readInt32();
                    } else if (tag == 24) {
                        this.signalingStatusCode = input.readInt32();
                    } else if (tag == 34) {
                        this.signalingResponseText = input.readString();
                    } else if (tag == 40) {
                        this.failureRetryAfterSecs = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static AccountStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AccountStatusChangedEvent(), data);
            }

            public static AccountStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AccountStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Error payload holding a single string at field 1.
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
                // An empty error text writes nothing, so an ErrorEvent with text "" has a
                // zero-byte body.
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

        public static AccountEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AccountEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AccountEvents() {
            clear();
        }

        public AccountEvents clear() {
            // Both payloads are dropped to null, so after clear the envelope serialises to nothing
            // beyond a non-zero handle.
            this.accountHandle = 0;
            this.accountStatusChanged = null;
            this.errorEvent = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.accountHandle != 0) {
                output.writeInt32(1, this.accountHandle);
            }
            // Each payload is length-prefixed. A non-null payload with all defaults still writes
            // two bytes, so a reader sees it as present rather than absent.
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

        @Override
        public AccountEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 18) {
                    // A payload is created only when its field appears, and later records for the
                    // same field merge into that instance.
                    if (this.accountStatusChanged == null) {
                        this.accountStatusChanged = new AccountEvents.AccountStatusChangedEvent();
                    }
                    input.readMessage(this.accountStatusChanged);
                } else if (tag == 26) {
                    if (this.errorEvent == null) {
                        this.errorEvent = new AccountEvents.ErrorEvent();
                    }
                    input.readMessage(this.errorEvent);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete envelope; a payload missing from the bytes stays null in the result.
         */
        public static AccountEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AccountEvents(), data);
        }

        public static AccountEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AccountEvents().mergeFrom(input);
        }
    }

}
