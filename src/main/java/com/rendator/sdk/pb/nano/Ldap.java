// Stand-in for the SDK's Ldap protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Ldap {

    /**
     * Holds the connection settings for an LDAP client as six protobuf fields: three strings
     * numbered 1 to 3 and three int32 values numbered 4 to 6. writeTo, computeSerializedSize and
     * mergeFrom all use the same field numbers and the same default checks, so a field left at ""
     * or 0 produces no bytes and reads back as that default.
     */
    final class LdapClientSettings extends MessageNano {
        /**
         * Shared zero-length array, created by emptyArray on first use and then handed to every
         * caller.
         */
        private static volatile LdapClientSettings[] _emptyArray;
        public int certStrategy;
        public int connectionTimeout;
        public int encryption;
        public String password;
        public String serverUrl;
        public String username;

        /**
         * Uses double-checked locking. The volatile read lets callers skip the lock once the array
         * exists, and the second null check under the library-wide lock stops two threads that
         * both saw null from each creating an array. Every caller may get the same instance; it
         * has no elements, so there is nothing in it to change.
         */
        public static LdapClientSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LdapClientSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear so every string starts as "" and not null. writeTo and computeSerializedSize
         * call equals on each string, so the strings must stay non-null.
         */
        public LdapClientSettings() {
            clear();
        }

        /**
         * Resets every field to its protobuf default and returns this, so calls can chain, as in
         * settings.clear().mergeFrom(input). Setting cachedSize to -1 marks any earlier computed
         * size as not current, so the library computes the size again the next time it needs one.
         */
        public LdapClientSettings clear() {
            this.username = "";
            this.password = "";
            this.serverUrl = "";
            this.encryption = 0;
            this.certStrategy = 0;
            this.connectionTimeout = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the fields in ascending field-number order and skips each default. A string goes
         * out as a one-byte tag, a varint length and its UTF-8 bytes. For example, serverUrl "ab"
         * becomes tag 26 ((3 << 3) | 2), length 2, then the two characters.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.username.equals("")) {
                output.writeString(1, this.username);
            }
            if (!this.password.equals("")) {
                output.writeString(2, this.password);
            }
            if (!this.serverUrl.equals("")) {
                output.writeString(3, this.serverUrl);
            }
            // An int32 is written as a varint after its tag. A value of 5000 takes two bytes,
            // while a negative value such as -1 takes ten bytes, because protobuf sign-extends
            // negative int32 values to 64 bits.
            if (this.encryption != 0) {
                output.writeInt32(4, this.encryption);
            }
            if (this.certStrategy != 0) {
                output.writeInt32(5, this.certStrategy);
            }
            if (this.connectionTimeout != 0) {
                output.writeInt32(6, this.connectionTimeout);
            }
            // Appends whatever the base class writes after the known fields. computeSerializedSize
            // starts from the base size, so both methods count the same bytes.
            super.writeTo(output);
        }

        /**
         * Must apply exactly the same skip conditions as writeTo. When this message is nested in
         * another, the length prefix comes from this count, so any mismatch would make the written
         * length disagree with the bytes that follow. Example: with only username "abc" set, the
         * size is 1 tag byte + 1 length byte + 3 = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.username);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.password);
            }
            if (!this.serverUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.serverUrl);
            }
            if (this.encryption != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.encryption);
            }
            if (this.certStrategy != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.certStrategy);
            }
            if (this.connectionTimeout != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.connectionTimeout);
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0, which happens at the end of the input, and stores
         * each known field as it arrives. A field that appears twice on the wire keeps its last
         * value. Fields absent from the input keep whatever the object already held; parseFrom
         * starts from a fresh object, so there they stay at their defaults.
         */
        @Override
        public LdapClientSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Each tag is the field number shifted left three bits plus the wire type. Here 10
                // is field 1 with type 2 (length-delimited) and 32 is field 4 with type 0
                // (varint). A record with the right number but another wire type matches none of
                // these cases and falls to the unknown-field branch.
                if (tag == 10) {
                    this.username = input.readString();
                } else if (tag == 18) {
                    this.password = input.readString();
                } else if (tag == 26) {
                    this.serverUrl = input.readString();
                } else if (tag == 32) {
                    this.encryption = input.readInt32();
                } else if (tag == 40) {
                    this.certStrategy = input.readInt32();
                } else if (tag == 48) {
                    this.connectionTimeout = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one complete byte array into a new object. Malformed input is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static LdapClientSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LdapClientSettings(), data);
        }

        /**
         * Merges into a new object from an input the caller has already positioned. Reading
         * continues until readTag returns 0, so the caller must limit the input to this message's
         * bytes.
         */
        public static LdapClientSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LdapClientSettings().mergeFrom(input);
        }
    }

    /**
     * Describes one LDAP directory record as thirteen optional strings numbered 1 to 13. Every
     * field is length-delimited, so every tag in mergeFrom equals the field number times 8 plus 2.
     */
    final class LdapDataEntry extends MessageNano {
        private static volatile LdapDataEntry[] _emptyArray;
        /**
         * The fields are declared alphabetically, but their field numbers follow the order in
         * clear: displayName is 1 and jabber is 13. The wire order comes from writeTo, not from
         * these declarations.
         */
        public String city;
        public String department;
        public String displayName;
        public String email;
        public String firstName;
        public String homePhone;
        public String jabber;
        public String jobTitle;
        public String lastName;
        public String mobilePhone;
        public String officePhone;
        public String softphone;
        public String workPhone;

        /**
         * Lazily creates the shared zero-length array under the same double-checked pattern as the
         * other message classes. It gives OnLdapDataEvent.clear an empty default for its dataEntry
         * list.
         */
        public static LdapDataEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LdapDataEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear runs here so all thirteen strings are non-null before any serializer calls equals
         * on them.
         */
        public LdapDataEntry() {
            clear();
        }

        /**
         * The assignments run in field-number order, displayName (1) through jabber (13).
         * Resetting cachedSize forces the size to be computed again after reuse.
         */
        public LdapDataEntry clear() {
            this.displayName = "";
            this.firstName = "";
            this.lastName = "";
            this.softphone = "";
            this.jobTitle = "";
            this.department = "";
            this.city = "";
            this.workPhone = "";
            this.officePhone = "";
            this.homePhone = "";
            this.mobilePhone = "";
            this.email = "";
            this.jabber = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * If every field is "", nothing is written and the encoded entry is zero bytes long. Such
         * an input still parses back as an entry whose fields are all "".
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.displayName.equals("")) {
                output.writeString(1, this.displayName);
            }
            if (!this.firstName.equals("")) {
                output.writeString(2, this.firstName);
            }
            if (!this.lastName.equals("")) {
                output.writeString(3, this.lastName);
            }
            if (!this.softphone.equals("")) {
                output.writeString(4, this.softphone);
            }
            if (!this.jobTitle.equals("")) {
                output.writeString(5, this.jobTitle);
            }
            if (!this.department.equals("")) {
                output.writeString(6, this.department);
            }
            if (!this.city.equals("")) {
                output.writeString(7, this.city);
            }
            if (!this.workPhone.equals("")) {
                output.writeString(8, this.workPhone);
            }
            if (!this.officePhone.equals("")) {
                output.writeString(9, this.officePhone);
            }
            if (!this.homePhone.equals("")) {
                output.writeString(10, this.homePhone);
            }
            if (!this.mobilePhone.equals("")) {
                output.writeString(11, this.mobilePhone);
            }
            if (!this.email.equals("")) {
                output.writeString(12, this.email);
            }
            if (!this.jabber.equals("")) {
                output.writeString(13, this.jabber);
            }
            super.writeTo(output);
        }

        /**
         * Every field number here is below 16, so each tag takes one byte. A value of 200 UTF-8
         * bytes needs a two-byte length varint, so it adds 1 + 2 + 200 = 203.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.displayName);
            }
            if (!this.firstName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.firstName);
            }
            if (!this.lastName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.lastName);
            }
            if (!this.softphone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.softphone);
            }
            if (!this.jobTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.jobTitle);
            }
            if (!this.department.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.department);
            }
            if (!this.city.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.city);
            }
            if (!this.workPhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.workPhone);
            }
            if (!this.officePhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.officePhone);
            }
            if (!this.homePhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.homePhone);
            }
            if (!this.mobilePhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.mobilePhone);
            }
            if (!this.email.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.email);
            }
            if (!this.jabber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.jabber);
            }
            return size;
        }

        /**
         * The tags run from 10 (field 1) up to 106 (13 * 8 + 2, jabber) in steps of 8. Each match
         * replaces the current string, and readString decodes the bytes as UTF-8.
         */
        @Override
        public LdapDataEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.displayName = input.readString();
                } else if (tag == 18) {
                    this.firstName = input.readString();
                } else if (tag == 26) {
                    this.lastName = input.readString();
                } else if (tag == 34) {
                    this.softphone = input.readString();
                } else if (tag == 42) {
                    this.jobTitle = input.readString();
                } else if (tag == 50) {
                    this.department = input.readString();
                } else if (tag == 58) {
                    this.city = input.readString();
                } else if (tag == 66) {
                    this.workPhone = input.readString();
                } else if (tag == 74) {
                    this.officePhone = input.readString();
                } else if (tag == 82) {
                    this.homePhone = input.readString();
                } else if (tag == 90) {
                    this.mobilePhone = input.readString();
                } else if (tag == 98) {
                    this.email = input.readString();
                } else if (tag == 106) {
                    this.jabber = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh LdapDataEntry from a whole byte array. Any field not present in the data
         * stays "".
         */
        public static LdapDataEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LdapDataEntry(), data);
        }

        /**
         * Reads from the caller's current position until readTag returns 0, so the caller must
         * limit the input to this message's bytes.
         */
        public static LdapDataEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LdapDataEntry().mergeFrom(input);
        }
    }

    /**
     * Has the same thirteen string fields as LdapDataEntry, with the same numbers and types. Bytes
     * written by either class therefore parse field for field into the other.
     */
    final class LdapDataMap extends MessageNano {
        private static volatile LdapDataMap[] _emptyArray;
        public String city;
        public String department;
        public String displayName;
        public String email;
        public String firstName;
        public String homePhone;
        public String jabber;
        public String jobTitle;
        public String lastName;
        public String mobilePhone;
        public String officePhone;
        public String softphone;
        public String workPhone;

        /**
         * Same lazy, lock-guarded creation of one shared empty array as in the other message
         * classes.
         */
        public static LdapDataMap[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LdapDataMap[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts every field at "" so the equals checks in writeTo and computeSerializedSize never
         * meet null.
         */
        public LdapDataMap() {
            clear();
        }

        /**
         * Resets all thirteen strings and marks the cached size as unknown. The object can then be
         * refilled by mergeFrom.
         */
        public LdapDataMap clear() {
            this.displayName = "";
            this.firstName = "";
            this.lastName = "";
            this.softphone = "";
            this.jobTitle = "";
            this.department = "";
            this.city = "";
            this.workPhone = "";
            this.officePhone = "";
            this.homePhone = "";
            this.mobilePhone = "";
            this.email = "";
            this.jabber = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits only non-empty strings, in field-number order. An empty map therefore encodes to
         * zero bytes apart from anything the base class adds.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.displayName.equals("")) {
                output.writeString(1, this.displayName);
            }
            if (!this.firstName.equals("")) {
                output.writeString(2, this.firstName);
            }
            if (!this.lastName.equals("")) {
                output.writeString(3, this.lastName);
            }
            if (!this.softphone.equals("")) {
                output.writeString(4, this.softphone);
            }
            if (!this.jobTitle.equals("")) {
                output.writeString(5, this.jobTitle);
            }
            if (!this.department.equals("")) {
                output.writeString(6, this.department);
            }
            if (!this.city.equals("")) {
                output.writeString(7, this.city);
            }
            if (!this.workPhone.equals("")) {
                output.writeString(8, this.workPhone);
            }
            if (!this.officePhone.equals("")) {
                output.writeString(9, this.officePhone);
            }
            if (!this.homePhone.equals("")) {
                output.writeString(10, this.homePhone);
            }
            if (!this.mobilePhone.equals("")) {
                output.writeString(11, this.mobilePhone);
            }
            if (!this.email.equals("")) {
                output.writeString(12, this.email);
            }
            if (!this.jabber.equals("")) {
                output.writeString(13, this.jabber);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo branch for branch. For example, a map holding only email "a@b" sizes to
         * 1 tag byte + 1 length byte + 3 bytes = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.displayName);
            }
            if (!this.firstName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.firstName);
            }
            if (!this.lastName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.lastName);
            }
            if (!this.softphone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.softphone);
            }
            if (!this.jobTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.jobTitle);
            }
            if (!this.department.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.department);
            }
            if (!this.city.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.city);
            }
            if (!this.workPhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.workPhone);
            }
            if (!this.officePhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.officePhone);
            }
            if (!this.homePhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.homePhone);
            }
            if (!this.mobilePhone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.mobilePhone);
            }
            if (!this.email.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.email);
            }
            if (!this.jabber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.jabber);
            }
            return size;
        }

        /**
         * Decodes with the same tag table as LdapDataEntry: field number times 8 plus 2, from 10
         * to 106. A later duplicate of a field overwrites the earlier value.
         */
        @Override
        public LdapDataMap mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.displayName = input.readString();
                } else if (tag == 18) {
                    this.firstName = input.readString();
                } else if (tag == 26) {
                    this.lastName = input.readString();
                } else if (tag == 34) {
                    this.softphone = input.readString();
                } else if (tag == 42) {
                    this.jobTitle = input.readString();
                } else if (tag == 50) {
                    this.department = input.readString();
                } else if (tag == 58) {
                    this.city = input.readString();
                } else if (tag == 66) {
                    this.workPhone = input.readString();
                } else if (tag == 74) {
                    this.officePhone = input.readString();
                } else if (tag == 82) {
                    this.homePhone = input.readString();
                } else if (tag == 90) {
                    this.mobilePhone = input.readString();
                } else if (tag == 98) {
                    this.email = input.readString();
                } else if (tag == 106) {
                    this.jabber = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a new LdapDataMap.
         */
        public static LdapDataMap parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LdapDataMap(), data);
        }

        /**
         * Merges a positioned input into a new LdapDataMap, reading until readTag returns 0.
         */
        public static LdapDataMap parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LdapDataMap().mergeFrom(input);
        }
    }

    /**
     * Declares no fields of its own, so it encodes as only the base-class bytes. It groups three
     * nested event messages: OnErrorEvent, OnLdapDataEvent and OnStateChangedEvent.
     */
    final class LdapEvents extends MessageNano {
        private static volatile LdapEvents[] _emptyArray;

        /**
         * Carries an int32 errorType as field 1 and a string errorText as field 2.
         */
        public static final class OnErrorEvent extends MessageNano {
            private static volatile OnErrorEvent[] _emptyArray;
            public String errorText;
            public int errorType;

            /**
             * Same lazy, double-checked creation of a shared empty array as the outer classes use.
             */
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
             * Sets errorType to 0 and errorText to "", the values writeTo treats as absent.
             */
            public OnErrorEvent clear() {
                this.errorType = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // An errorType of 0 is never written, so a reader cannot tell an explicit 0 from a
                // missing field; both decode as 0.
                if (this.errorType != 0) {
                    output.writeInt32(1, this.errorType);
                }
                if (!this.errorText.equals("")) {
                    output.writeString(2, this.errorText);
                }
                super.writeTo(output);
            }

            /**
             * Example: errorType 3 and errorText "timeout" give (1 + 1) + (1 + 1 + 7) = 11 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.errorType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.errorType);
                }
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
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
                    // Tag 8 is field 1 as a varint, and tag 18 is field 2 as a length-delimited
                    // string.
                    if (tag == 8) {
                        this.errorType = input.readInt32();
                    } else if (tag == 18) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new OnErrorEvent.
             */
            public static OnErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnErrorEvent(), data);
            }

            /**
             * Reads from the caller's current position into a new OnErrorEvent until readTag
             * returns 0.
             */
            public static OnErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Carries a repeated LdapDataEntry as field 1. Each element is written as its own
         * length-delimited record with tag 10.
         */
        public static final class OnLdapDataEvent extends MessageNano {
            private static volatile OnLdapDataEvent[] _emptyArray;
            public LdapDataEntry[] dataEntry;

            public static OnLdapDataEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnLdapDataEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnLdapDataEvent() {
                clear();
            }

            /**
             * Uses the shared empty array instead of null, so readers see length 0. mergeFrom
             * never writes into this array; it always builds a new one.
             */
            public OnLdapDataEvent clear() {
                this.dataEntry = LdapDataEntry.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes each element in array order and skips null slots. Each written element is
                // prefixed by tag 10 and a length taken from that entry's computed size.
                if (this.dataEntry != null && this.dataEntry.length > 0) {
                    for (int i = 0; i < this.dataEntry.length; i++) {
                        LdapDataEntry element = this.dataEntry[i];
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
                if (this.dataEntry != null && this.dataEntry.length > 0) {
                    for (int i = 0; i < this.dataEntry.length; i++) {
                        LdapDataEntry element = this.dataEntry[i];
                        if (element != null) {
                            // Each element adds its tag, a varint length and the nested size. An
                            // entry holding only email "abc" has a nested size of 5, so it adds 1
                            // + 1 + 5 = 7.
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public OnLdapDataEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // getRepeatedFieldArrayLength counts the current record plus any records right
                    // after it that also carry tag 10. It then returns the input to where it was,
                    // so the new array can be sized once for the whole run.
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // Keeps the entries already present: a merge appends to the list and never
                        // replaces it.
                        int i = this.dataEntry == null ? 0 : this.dataEntry.length;
                        LdapDataEntry[] newArray = new LdapDataEntry[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.dataEntry, 0, newArray, 0, i);
                        }
                        // Example: with 2 existing entries and 3 consecutive tag-10 records,
                        // newArray has 5 slots and the first 2 are copied. The loop reads slots 2
                        // and 3, and each readTag consumes the tag in front of the next record.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LdapDataEntry();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last record of the run is read outside the loop, because the tag
                        // after it belongs to whatever follows, and the outer loop must read that
                        // tag itself.
                        newArray[i] = new LdapDataEntry();
                        input.readMessage(newArray[i]);
                        // The field is assigned only after every record in the run has been read.
                        // If readMessage throws partway, dataEntry still refers to the previous
                        // array.
                        this.dataEntry = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new event. With no tag-10 records, dataEntry
             * stays the shared empty array.
             */
            public static OnLdapDataEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnLdapDataEvent(), data);
            }

            /**
             * Reads from the caller's current position until readTag returns 0, appending entries
             * to the new event's empty list.
             */
            public static OnLdapDataEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnLdapDataEvent().mergeFrom(input);
            }
        }

        /**
         * Carries two int32 fields: ldapClientHandle as field 1 and state as field 2.
         */
        public static final class OnStateChangedEvent extends MessageNano {
            private static volatile OnStateChangedEvent[] _emptyArray;
            public int ldapClientHandle;
            public int state;

            /**
             * Lazily creates and caches a zero-length array under the library lock, like the other
             * message classes.
             */
            public static OnStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnStateChangedEvent() {
                clear();
            }

            /**
             * Zeroes both ints; zero is also the value writeTo omits.
             */
            public OnStateChangedEvent clear() {
                this.ldapClientHandle = 0;
                this.state = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Skips each int that is 0. A handle of 0 therefore adds no bytes, and a reader sees
             * it as 0 anyway.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.ldapClientHandle != 0) {
                    output.writeInt32(1, this.ldapClientHandle);
                }
                if (this.state != 0) {
                    output.writeInt32(2, this.state);
                }
                super.writeTo(output);
            }

            /**
             * Each non-zero field adds one tag byte plus its varint. For example, handle 1 and
             * state 2 give 2 + 2 = 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.ldapClientHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.ldapClientHandle);
                }
                if (this.state != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.state);
                }
                return size;
            }

            @Override
            public OnStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 and tag 16 is field 2, both with varint wire type 0.
                    if (tag == 8) {
                        this.ldapClientHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.state = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new OnStateChangedEvent.
             */
            public static OnStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnStateChangedEvent(), data);
            }

            /**
             * Reads from the caller's current position until readTag returns 0, filling a new
             * OnStateChangedEvent.
             */
            public static OnStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Creates the shared empty LdapEvents array once under the library lock and reuses it
         * after that.
         */
        public static LdapEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new LdapEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public LdapEvents() {
            clear();
        }

        /**
         * Only resets cachedSize, because there are no fields to reset.
         */
        public LdapEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Delegates entirely to the base class, since there are no fields of its own to write.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        /**
         * With no fields, the size is whatever the base class reports.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        /**
         * Every non-zero tag is unknown here and is skipped, so fields present in the input are
         * not stored in this object. The loop ends when readTag returns 0 or the skip reports
         * false.
         */
        @Override
        public LdapEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
         * Parses a byte array; since nothing is stored, the result differs from a new LdapEvents
         * only if the data is malformed, in which case it throws.
         */
        public static LdapEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LdapEvents(), data);
        }

        /**
         * Consumes input from the caller's position until readTag returns 0 and returns an empty
         * LdapEvents.
         */
        public static LdapEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new LdapEvents().mergeFrom(input);
        }
    }

}
