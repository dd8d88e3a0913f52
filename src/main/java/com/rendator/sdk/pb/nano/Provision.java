/*
 * Defines protocol-buffer nano message classes and status codes for RCS provisioning, and converts
 * each message's public fields to wire bytes and back. Every class follows the same cycle: the
 * constructor calls clear() to set defaults and mark the cached size stale, and writeTo emits
 * fields by number. computeSerializedSize predicts the byte count of exactly those fields, and
 * mergeFrom reads tags until end of input, overwriting scalars and merging nested messages in
 * place. ProvisionApi groups seven optional nested request messages and one integer,
 * ProvisionEvents groups two nested event bodies with two handles, and RcsProvisionSettings
 * travels nested inside ProvisionApi.Create.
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
 * Constants declared in an interface are implicitly public, static and final. The five
 * RcsProvisionStatus values below are exactly the numbers RcsProvisionStatusChangedEvent.mergeFrom
 * accepts for its status field.
 */
public interface Provision {

    /**
     * The two disabled-until-further-notice states and Dormant are negative, the temporary-disable
     * state sits at zero, and only Enabled is positive among these five codes.
     */
    int RcsProvisionStatus_DisabledPermanently = -1;

    int RcsProvisionStatus_DisabledUntilUserAction = -2;

    /**
     * Dormant, not zero, is the default that clear() gives RcsProvisionStatusChangedEvent.status.
     * A fresh or cleared event therefore reports this code, and an unrecognised status read from
     * the wire leaves it in place.
     */
    int RcsProvisionStatus_Dormant = -3;

    /**
     * Zero is the protobuf default for an int32, yet the status event writes status
     * unconditionally. This code therefore still appears on the wire as a two-byte field: tag 8
     * followed by a zero varint.
     */
    int RcsProvisionStatus_DisabledTemporarily = 0;

    int RcsProvisionStatus_Enabled = 1;

    /**
     * Holds identity, version and server-address strings plus a repeated profile list. It reaches
     * the wire only as field 1 of ProvisionApi.Create, where it is length-prefixed.
     */
    final class RcsProvisionSettings extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(). It is volatile so the
         * double-checked initialisation publishes a fully constructed array to other threads.
         */
        private static volatile RcsProvisionSettings[] _emptyArray;
        public String username;
        public String password;
        public String iMSI;
        public String rcsVersion;
        /**
         * Repeated field 15, which may hold null slots; writeTo and computeSerializedSize both
         * skip those. Parsing appends to whatever array is already here instead of replacing it.
         */
        public String[] rcsProfiles;
        public String clientVendor;
        public String clientVersion;
        public String terminalVendor;
        public String terminalModel;
        public String terminalSwVersion;
        public String iMEI;
        public String httpUrl;
        public String httpsUrl;
        /**
         * Field 16, whose tag value 130 exceeds 127 and so takes two varint bytes, unlike every
         * other field in this message.
         */
        public String friendlyDeviceName;

        /**
         * Lazily builds one shared empty array using double-checked locking on the library-wide
         * InternalNano.LAZY_INIT_LOCK. Every call after the first returns the same instance
         * without entering the synchronized block.
         */
        public static RcsProvisionSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RcsProvisionSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The constructor relies on clear() for every default, so a new instance never holds null
         * strings or a null profile array.
         */
        public RcsProvisionSettings() {
            clear();
        }

        /**
         * Resets every string to empty and the profile list to the library's shared empty array.
         * It then sets cachedSize to -1 so the next size query recomputes instead of returning a
         * stale byte count, and returns this so calls can be chained.
         */
        public RcsProvisionSettings clear() {
            username = "";
            password = "";
            iMSI = "";
            rcsVersion = "";
            // Uses the library's shared empty String array instead of null, so loops over
            // rcsProfiles need no null check after clear. Having no slots, it is always replaced
            // by mergeFrom rather than filled.
            rcsProfiles = WireFormatNano.EMPTY_STRING_ARRAY;
            clientVendor = "";
            clientVersion = "";
            terminalVendor = "";
            terminalModel = "";
            terminalSwVersion = "";
            iMEI = "";
            httpUrl = "";
            httpsUrl = "";
            friendlyDeviceName = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes every string field, empty ones included, so a cleared message still emits a tag
         * and a zero-length prefix per field. Twelve single-byte-tag strings at two bytes each
         * plus three bytes for field 16 give 27 bytes for a cleared instance; field numbers 3 and
         * 4 are never used.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.username);
            output.writeString(2, this.password);
            output.writeString(5, this.iMSI);
            output.writeString(6, this.rcsVersion);
            output.writeString(7, this.clientVendor);
            output.writeString(8, this.clientVersion);
            output.writeString(9, this.terminalVendor);
            output.writeString(10, this.terminalModel);
            output.writeString(11, this.terminalSwVersion);
            output.writeString(12, this.iMEI);
            output.writeString(13, this.httpUrl);
            output.writeString(14, this.httpsUrl);
            // Each non-null profile is written as its own tag-15 entry, which matches the
            // one-tag-per-element read loop in mergeFrom. Null entries are dropped silently, so a
            // reader sees a shorter list than the array length.
            if (this.rcsProfiles != null && this.rcsProfiles.length > 0) {
                for (int i = 0; i < this.rcsProfiles.length; i++) {
                    String element = this.rcsProfiles[i];
                    if (element != null) {
                        output.writeString(15, element);
                    }
                }
            }
            // Field 16 goes out after the repeated field 15, keeping ascending field order.
            // mergeFrom accepts fields in any order, but computeSerializedSize must cover exactly
            // this same set of fields.
            output.writeString(16, this.friendlyDeviceName);
            // The base MessageNano adds nothing for these non-extendable messages. The call is
            // mirrored by computeSerializedSize, which likewise starts from the superclass value.
            super.writeTo(output);
        }

        /**
         * Sums the encoded length of every field writeTo emits. The base class caches this in
         * cachedSize and uses it as the length prefix when the message is nested, so any drift
         * from writeTo corrupts the enclosing message.
         */
        @Override
        protected int computeSerializedSize() {
            // computeStringSize counts the tag bytes, a length varint and the UTF-8 body. An empty
            // string in fields 1 to 14 therefore still adds two bytes.
            int size = super.computeSerializedSize()
                    + CodedOutputByteBufferNano.computeStringSize(1, this.username)
                    + CodedOutputByteBufferNano.computeStringSize(2, this.password)
                    + CodedOutputByteBufferNano.computeStringSize(5, this.iMSI)
                    + CodedOutputByteBufferNano.computeStringSize(6, this.rcsVersion)
                    + CodedOutputByteBufferNano.computeStringSize(7, this.clientVendor)
                    + CodedOutputByteBufferNano.computeStringSize(8, this.clientVersion)
                    + CodedOutputByteBufferNano.computeStringSize(9, this.terminalVendor)
                    + CodedOutputByteBufferNano.computeStringSize(10, this.terminalModel)
                    + CodedOutputByteBufferNano.computeStringSize(11, this.terminalSwVersion)
                    + CodedOutputByteBufferNano.computeStringSize(12, this.iMEI)
                    + CodedOutputByteBufferNano.computeStringSize(13, this.httpUrl)
                    + CodedOutputByteBufferNano.computeStringSize(14, this.httpsUrl);
            // Only non-null profiles are counted, mirroring writeTo, so the tag overhead follows
            // dataCount rather than the array length.
            if (this.rcsProfiles != null && this.rcsProfiles.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.rcsProfiles.length; i++) {
                    String element = this.rcsProfiles[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // Each element's tag value 122 fits in one varint byte, so one byte per element is
                // added on top of the length-prefixed bodies. For profiles "a" and "bc": bodies
                // (1+1) + (1+2) = 5, plus 2 tag bytes, gives 7.
                size = size + dataSize + (dataCount * 1);
            }
            // computeStringSize derives the two-byte tag from field number 16, so an empty
            // friendlyDeviceName adds three bytes here.
            return size + CodedOutputByteBufferNano.computeStringSize(16, this.friendlyDeviceName);
        }

        /**
         * Reads tags in a loop and assigns each known field, merging into the current state rather
         * than clearing first. A string field seen twice keeps the later value, while the profile
         * list grows with each run of field 15.
         */
        @Override
        public RcsProvisionSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // readTag returns 0 once the buffer or the currently pushed limit is exhausted,
                // which is the normal way out of the loop. Field number 0 is never valid, so no
                // real tag collides with it.
                if (tag == 0) {
                    break;
                } else if (tag == 10) {
                    this.username = input.readString();
                } else if (tag == 18) {
                    this.password = input.readString();
                } else if (tag == 42) {
                    this.iMSI = input.readString();
                } else if (tag == 50) {
                    this.rcsVersion = input.readString();
                } else if (tag == 58) {
                    this.clientVendor = input.readString();
                } else if (tag == 66) {
                    this.clientVersion = input.readString();
                } else if (tag == 74) {
                    this.terminalVendor = input.readString();
                } else if (tag == 82) {
                    this.terminalModel = input.readString();
                } else if (tag == 90) {
                    this.terminalSwVersion = input.readString();
                } else if (tag == 98) {
                    this.iMEI = input.readString();
                } else if (tag == 106) {
                    this.httpUrl = input.readString();
                } else if (tag == 114) {
                    this.httpsUrl = input.readString();
                } else if (tag == 122) {
                    // The library scans ahead, counts how many consecutive tag-122 entries start
                    // here, then rewinds, so the array is sized once per run. For example, 2
                    // existing profiles and a run of 3 produce a 5-slot array.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 122);
                    // i starts at the count of profiles already held, so a later, separate run of
                    // tag 122 is appended after the earlier ones instead of overwriting them.
                    int i = this.rcsProfiles == null ? 0 : this.rcsProfiles.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.rcsProfiles, 0, newArray, 0, i);
                    }
                    // Every element but the last is followed by the tag of the next one
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // The last element of the run is read without consuming a tag after it. The
                    // next readTag at the top of the loop then picks up whatever field follows.
                    newArray[i] = input.readString();
                    this.rcsProfiles = newArray;
                } else if (tag == 130) {
                    this.friendlyDeviceName = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }

        /**
         * Builds a fresh instance and lets MessageNano.mergeFrom parse the whole byte array;
         * malformed data surfaces as InvalidProtocolBufferNanoException.
         */
        public static RcsProvisionSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RcsProvisionSettings(), data);
        }

        /**
         * For a caller that already holds a stream positioned at this message's bytes. Parsing
         * runs until the stream's end or its current limit.
         */
        public static RcsProvisionSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RcsProvisionSettings().mergeFrom(input);
        }
    }

    /**
     * Groups seven optional nested request messages and the integer interruptProcess under fields
     * 3 to 10. Nothing here stops several being set at once; writeTo emits each one that is
     * non-null or non-zero.
     */
    final class ProvisionApi extends MessageNano {
        private static volatile ProvisionApi[] _emptyArray;
        public Create create;
        public Process process;
        /**
         * Plain int field 5, treated as absent when zero: writeTo and computeSerializedSize skip
         * it. A value of 0 is therefore indistinguishable from unset after a round trip.
         */
        public int interruptProcess;
        public RequestForProvision requestForProvision;
        public CreateAccount createAccount;
        public PopulateSettings populateSettings;
        public LoadProfile loadProfile;
        public SaveProfile saveProfile;

        /**
         * Pairs a settings payload with a provision handle, each left off the wire when null or
         * zero.
         */
        public static final class Create extends MessageNano {
            private static volatile Create[] _emptyArray;
            public RcsProvisionSettings settings;
            public int provisionHandle;

            public static Create[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Create[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Create() {
                clear();
            }

            /**
             * settings defaults to null rather than an empty message, so field 1 is omitted
             * entirely until a caller assigns one.
             */
            public Create clear() {
                settings = null;
                provisionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A null settings message writes nothing. A non-null one is written with tag 10, a
                // length prefix from its own size, then its body.
                if (this.settings != null) {
                    output.writeMessage(1, this.settings);
                }
                // Handle 0 is skipped, matching computeSerializedSize. After parsing, a missing
                // field 2 leaves the handle at its cleared value of 0.
                if (this.provisionHandle != 0) {
                    output.writeInt32(2, this.provisionHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.settings);
                }
                // Adds the handle's tag-plus-varint size only when it is non-zero. For handle 5
                // that is 1 + 1 = 2 bytes, in step with writeTo.
                return this.provisionHandle != 0 ? size + CodedOutputByteBufferNano.computeInt32Size(2, this.provisionHandle) : size;
            }

            @Override
            public Create mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        // Creates the nested settings only on first sight. A second field-1 entry
                        // merges into the same object, so later strings overwrite and later
                        // profiles append.
                        if (this.settings == null) {
                            this.settings = new RcsProvisionSettings();
                        }
                        input.readMessage(this.settings);
                    } else if (tag == 16) {
                        // Tag 16 is field 2 with varint wire type 0.
                        this.provisionHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Carries a single timeout value that is always written, even when zero.
         */
        public static final class Process extends MessageNano {
            private static volatile Process[] _emptyArray;
            public int timeout;

            public static Process[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Process[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Process() {
                clear();
            }

            public Process clear() {
                timeout = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Unlike Create's handle, timeout is written unconditionally, so a default Process
                // serialises to two bytes: tag 8 and a zero varint.
                output.writeInt32(1, this.timeout);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // The size is one tag byte plus the varint of timeout. A negative timeout is
                // sign-extended to a ten-byte varint, giving 11 bytes.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.timeout);
            }

            @Override
            public Process mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        this.timeout = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static Process parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Process(), data);
            }

            public static Process parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Process().mergeFrom(input);
            }
        }

        /**
         * Both fields are written unconditionally, so a default instance takes four bytes: two for
         * handle 0 and two for false.
         */
        public static final class RequestForProvision extends MessageNano {
            private static volatile RequestForProvision[] _emptyArray;
            public int provisionHandle;
            public boolean forcedUpdate;

            public static RequestForProvision[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestForProvision[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RequestForProvision() {
                clear();
            }

            public RequestForProvision clear() {
                provisionHandle = 0;
                forcedUpdate = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.provisionHandle);
                output.writeBool(2, this.forcedUpdate);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A bool always encodes as one varint byte, so computeBoolSize(2, ...) is 2
                // whatever the value.
                return super.computeSerializedSize()
                        + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle)
                        + CodedOutputByteBufferNano.computeBoolSize(2, this.forcedUpdate);
            }

            @Override
            public RequestForProvision mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 16) {
                        // readBool yields true for any non-zero varint, so values other than 1 are
                        // accepted and normalised.
                        this.forcedUpdate = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static RequestForProvision parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestForProvision(), data);
            }

            public static RequestForProvision parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RequestForProvision().mergeFrom(input);
            }
        }

        /**
         * Always writes the handle and writes the nested account settings only when present.
         */
        public static final class CreateAccount extends MessageNano {
            private static volatile CreateAccount[] _emptyArray;
            public int provisionHandle;
            public Account.AccountSettings accountSettings;

            public static CreateAccount[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateAccount[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public CreateAccount() {
                clear();
            }

            public CreateAccount clear() {
                provisionHandle = 0;
                accountSettings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The handle is written even when zero, unlike the optional handle in Create, so
                // field 1 always takes at least two bytes.
                output.writeInt32(1, this.provisionHandle);
                if (this.accountSettings != null) {
                    output.writeMessage(2, this.accountSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle);
                // The account settings contribute tag, length varint and body only when non-null,
                // matching the guard in writeTo.
                return this.accountSettings != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, this.accountSettings) : size;
            }

            @Override
            public CreateAccount mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Lazily allocates the account settings, so repeated field-2 entries merge
                        // into one object instead of the last one replacing it.
                        if (this.accountSettings == null) {
                            this.accountSettings = new Account.AccountSettings();
                        }
                        input.readMessage(this.accountSettings);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static CreateAccount parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateAccount(), data);
            }

            public static CreateAccount parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new CreateAccount().mergeFrom(input);
            }
        }

        /**
         * Bundles a handle with two optional nested settings messages at fields 2 and 3; either is
         * left off the wire while null.
         */
        public static final class PopulateSettings extends MessageNano {
            private static volatile PopulateSettings[] _emptyArray;
            public int provisionHandle;
            public Capability.RcsCapabilityDiscoverySettings capabilitySettings;
            public Account.AccountSettings accountSettings;

            public static PopulateSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PopulateSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PopulateSettings() {
                clear();
            }

            public PopulateSettings clear() {
                provisionHandle = 0;
                capabilitySettings = null;
                accountSettings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Handle field 1 is always emitted; the two nested messages follow in field order
                // only if set.
                output.writeInt32(1, this.provisionHandle);
                if (this.capabilitySettings != null) {
                    output.writeMessage(2, this.capabilitySettings);
                }
                if (this.accountSettings != null) {
                    output.writeMessage(3, this.accountSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle);
                if (this.capabilitySettings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.capabilitySettings);
                }
                // Completes the sum with field 3, keeping the conditional terms in step with the
                // null checks in writeTo.
                return this.accountSettings != null ? size + CodedOutputByteBufferNano.computeMessageSize(3, this.accountSettings) : size;
            }

            @Override
            public PopulateSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Tags 18 and 26 are fields 2 and 3, both length-delimited. Each nested
                        // object is created on first sight and merged into after that.
                        if (this.capabilitySettings == null) {
                            this.capabilitySettings = new Capability.RcsCapabilityDiscoverySettings();
                        }
                        input.readMessage(this.capabilitySettings);
                    } else if (tag == 26) {
                        if (this.accountSettings == null) {
                            this.accountSettings = new Account.AccountSettings();
                        }
                        input.readMessage(this.accountSettings);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static PopulateSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PopulateSettings(), data);
            }

            public static PopulateSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PopulateSettings().mergeFrom(input);
            }
        }

        /**
         * Handle at field 1 and path at field 2, both always written. A default instance takes
         * four bytes: two for handle 0 and two for the empty path.
         */
        public static final class LoadProfile extends MessageNano {
            private static volatile LoadProfile[] _emptyArray;
            public int provisionHandle;
            public String path;

            public static LoadProfile[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LoadProfile[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public LoadProfile() {
                clear();
            }

            public LoadProfile clear() {
                provisionHandle = 0;
                path = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.provisionHandle);
                // The path is written even when empty, producing a tag and a zero length prefix.
                output.writeString(2, this.path);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize()
                        + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle)
                        + CodedOutputByteBufferNano.computeStringSize(2, this.path);
            }

            @Override
            public LoadProfile mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Tag 18 is field 2 with length-delimited type; a repeated entry
                        // overwrites the earlier path.
                        this.path = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static LoadProfile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LoadProfile(), data);
            }

            public static LoadProfile parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new LoadProfile().mergeFrom(input);
            }
        }

        /**
         * Same layout and encoding as LoadProfile: handle at field 1 and path at field 2, both
         * written unconditionally.
         */
        public static final class SaveProfile extends MessageNano {
            private static volatile SaveProfile[] _emptyArray;
            public int provisionHandle;
            public String path;

            public static SaveProfile[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SaveProfile[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SaveProfile() {
                clear();
            }

            public SaveProfile clear() {
                provisionHandle = 0;
                path = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.provisionHandle);
                // An empty path still costs two bytes here, as computeSerializedSize reflects.
                output.writeString(2, this.path);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize()
                        + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle)
                        + CodedOutputByteBufferNano.computeStringSize(2, this.path);
            }

            @Override
            public SaveProfile mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.path = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static SaveProfile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SaveProfile(), data);
            }

            public static SaveProfile parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SaveProfile().mergeFrom(input);
            }
        }

        /**
         * Same double-checked lazy initialisation as the other message classes, sharing
         * InternalNano.LAZY_INIT_LOCK with them.
         */
        public static ProvisionApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProvisionApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProvisionApi() {
            clear();
        }

        /**
         * Every nested request is reset to null and interruptProcess to zero. Because writeTo
         * skips all of these, a cleared instance serialises to zero bytes.
         */
        public ProvisionApi clear() {
            create = null;
            process = null;
            interruptProcess = 0;
            requestForProvision = null;
            createAccount = null;
            populateSettings = null;
            loadProfile = null;
            saveProfile = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each present sub-message is written under its field number, 3 to 10. The plain int
            // field 5 sits between them in numeric order.
            if (this.create != null) {
                output.writeMessage(3, this.create);
            }
            if (this.process != null) {
                output.writeMessage(4, this.process);
            }
            if (this.interruptProcess != 0) {
                output.writeInt32(5, this.interruptProcess);
            }
            if (this.requestForProvision != null) {
                output.writeMessage(6, this.requestForProvision);
            }
            if (this.createAccount != null) {
                output.writeMessage(7, this.createAccount);
            }
            if (this.populateSettings != null) {
                output.writeMessage(8, this.populateSettings);
            }
            if (this.loadProfile != null) {
                output.writeMessage(9, this.loadProfile);
            }
            if (this.saveProfile != null) {
                output.writeMessage(10, this.saveProfile);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.create != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.create);
            }
            if (this.process != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.process);
            }
            if (this.interruptProcess != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.interruptProcess);
            }
            if (this.requestForProvision != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.requestForProvision);
            }
            if (this.createAccount != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.createAccount);
            }
            if (this.populateSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.populateSettings);
            }
            if (this.loadProfile != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.loadProfile);
            }
            // Example: with only process set to a default Process, the total is 1 tag byte + 1
            // length byte + 2 body bytes = 4.
            return this.saveProfile != null ? size + CodedOutputByteBufferNano.computeMessageSize(10, this.saveProfile) : size;
        }

        @Override
        public ProvisionApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 26) {
                    if (this.create == null) {
                        this.create = new Create();
                    }
                    input.readMessage(this.create);
                } else if (tag == 34) {
                    if (this.process == null) {
                        this.process = new Process();
                    }
                    input.readMessage(this.process);
                } else if (tag == 40) {
                    // A later field-5 entry overwrites an earlier one. Unlike the nested messages,
                    // this value is replaced, not merged.
                    this.interruptProcess = input.readInt32();
                } else if (tag == 50) {
                    if (this.requestForProvision == null) {
                        this.requestForProvision = new RequestForProvision();
                    }
                    input.readMessage(this.requestForProvision);
                } else if (tag == 58) {
                    if (this.createAccount == null) {
                        this.createAccount = new CreateAccount();
                    }
                    input.readMessage(this.createAccount);
                } else if (tag == 66) {
                    if (this.populateSettings == null) {
                        this.populateSettings = new PopulateSettings();
                    }
                    input.readMessage(this.populateSettings);
                } else if (tag == 74) {
                    if (this.loadProfile == null) {
                        this.loadProfile = new LoadProfile();
                    }
                    input.readMessage(this.loadProfile);
                } else if (tag == 82) {
                    if (this.saveProfile == null) {
                        this.saveProfile = new SaveProfile();
                    }
                    input.readMessage(this.saveProfile);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }

        public static ProvisionApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisionApi(), data);
        }

        public static ProvisionApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ProvisionApi().mergeFrom(input);
        }
    }

    /**
     * Labels an event with phone and provision handles, both always written, and carries up to two
     * nested event bodies at fields 3 and 4.
     */
    final class ProvisionEvents extends MessageNano {
        private static volatile ProvisionEvents[] _emptyArray;
        public int phoneHandle;
        public int provisionHandle;
        public RcsProvisionStatusChangedEvent rcsProvisionStatusChanged;
        public RcsProvisionUserMessageEvent rcsProvisionUserMessage;

        /**
         * Status-change body whose status is restricted on read to the five RcsProvisionStatus
         * codes, paired with an int account.
         */
        public static final class RcsProvisionStatusChangedEvent extends MessageNano {
            private static volatile RcsProvisionStatusChangedEvent[] _emptyArray;
            public int status;
            public int account;

            public static RcsProvisionStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RcsProvisionStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RcsProvisionStatusChangedEvent() {
                clear();
            }

            public RcsProvisionStatusChangedEvent clear() {
                // Dormant is the default here. Since status is always written, a cleared event
                // emits an eleven-byte field: one tag byte plus a ten-byte sign-extended varint
                // for -3.
                status = RcsProvisionStatus_Dormant;
                account = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.status);
                output.writeInt32(2, this.account);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Both ints are always counted. With the default Dormant status and account 0, the
                // body is 11 + 2 = 13 bytes.
                return super.computeSerializedSize()
                        + CodedOutputByteBufferNano.computeInt32Size(1, this.status)
                        + CodedOutputByteBufferNano.computeInt32Size(2, this.account);
            }

            @Override
            public RcsProvisionStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        // The raw value is read first and assigned only if it matches one of the
                        // five known codes. Any other number, for example 7, is consumed and
                        // dropped, leaving status at its prior value (Dormant after clear).
                        int value = input.readInt32();
                        switch (value) {
                            case RcsProvisionStatus_Dormant:
                            case RcsProvisionStatus_DisabledUntilUserAction:
                            case RcsProvisionStatus_DisabledPermanently:
                            case RcsProvisionStatus_DisabledTemporarily:
                            case RcsProvisionStatus_Enabled:
                                this.status = value;
                                break;
                        }
                    } else if (tag == 16) {
                        // account accepts any int32; only status is checked against a known set.
                        this.account = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static RcsProvisionStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RcsProvisionStatusChangedEvent(), data);
            }

            public static RcsProvisionStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RcsProvisionStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Title, message text and two button flags, all four written unconditionally. A cleared
         * instance takes 2 + 2 + 2 + 2 = 8 bytes.
         */
        public static final class RcsProvisionUserMessageEvent extends MessageNano {
            private static volatile RcsProvisionUserMessageEvent[] _emptyArray;
            public String title;
            public String message;
            public boolean showAcceptButton;
            public boolean showRejectButton;

            public static RcsProvisionUserMessageEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RcsProvisionUserMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RcsProvisionUserMessageEvent() {
                clear();
            }

            public RcsProvisionUserMessageEvent clear() {
                title = "";
                message = "";
                showAcceptButton = false;
                showRejectButton = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.title);
                output.writeString(2, this.message);
                // Both flags are written even when false, so a reader always sees explicit values
                // for fields 3 and 4.
                output.writeBool(3, this.showAcceptButton);
                output.writeBool(4, this.showRejectButton);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Each term mirrors one write in writeTo; each bool costs two bytes and each
                // string at least two.
                return super.computeSerializedSize()
                        + CodedOutputByteBufferNano.computeStringSize(1, this.title)
                        + CodedOutputByteBufferNano.computeStringSize(2, this.message)
                        + CodedOutputByteBufferNano.computeBoolSize(3, this.showAcceptButton)
                        + CodedOutputByteBufferNano.computeBoolSize(4, this.showRejectButton);
            }

            @Override
            public RcsProvisionUserMessageEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        this.title = input.readString();
                    } else if (tag == 18) {
                        this.message = input.readString();
                    } else if (tag == 24) {
                        // Tags 24 and 32 are fields 3 and 4 with varint wire type.
                        this.showAcceptButton = input.readBool();
                    } else if (tag == 32) {
                        this.showRejectButton = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                }
                return this;
            }

            public static RcsProvisionUserMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RcsProvisionUserMessageEvent(), data);
            }

            public static RcsProvisionUserMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RcsProvisionUserMessageEvent().mergeFrom(input);
            }
        }

        public static ProvisionEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProvisionEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProvisionEvents() {
            clear();
        }

        /**
         * Handles reset to zero and both event bodies to null. Since the handles are always
         * written, a cleared instance still takes four bytes.
         */
        public ProvisionEvents clear() {
            phoneHandle = 0;
            provisionHandle = 0;
            rcsProvisionStatusChanged = null;
            rcsProvisionUserMessage = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Both handles go out first and unconditionally, so every serialised event carries
            // them even when zero.
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.provisionHandle);
            if (this.rcsProvisionStatusChanged != null) {
                output.writeMessage(3, this.rcsProvisionStatusChanged);
            }
            if (this.rcsProvisionUserMessage != null) {
                output.writeMessage(4, this.rcsProvisionUserMessage);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize()
                    + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle)
                    + CodedOutputByteBufferNano.computeInt32Size(2, this.provisionHandle);
            if (this.rcsProvisionStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.rcsProvisionStatusChanged);
            }
            // Example: handles 1 and 2 with a default status body give 2 + 2 + (1 tag + 1 length +
            // 13 body) = 19 bytes.
            return this.rcsProvisionUserMessage != null ? size + CodedOutputByteBufferNano.computeMessageSize(4, this.rcsProvisionUserMessage) : size;
        }

        @Override
        public ProvisionEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 8) {
                    this.phoneHandle = input.readInt32();
                } else if (tag == 16) {
                    this.provisionHandle = input.readInt32();
                } else if (tag == 26) {
                    // Lazily creates each event body, so repeated field-3 or field-4 entries merge
                    // into one instance instead of replacing it.
                    if (this.rcsProvisionStatusChanged == null) {
                        this.rcsProvisionStatusChanged = new RcsProvisionStatusChangedEvent();
                    }
                    input.readMessage(this.rcsProvisionStatusChanged);
                } else if (tag == 34) {
                    if (this.rcsProvisionUserMessage == null) {
                        this.rcsProvisionUserMessage = new RcsProvisionUserMessageEvent();
                    }
                    input.readMessage(this.rcsProvisionUserMessage);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }

        /**
         * Parses a complete byte array into a new instance; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static ProvisionEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisionEvents(), data);
        }

        /**
         * Parses from a positioned stream up to its end or current limit into a new instance.
         */
        public static ProvisionEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ProvisionEvents().mergeFrom(input);
        }
    }
}
