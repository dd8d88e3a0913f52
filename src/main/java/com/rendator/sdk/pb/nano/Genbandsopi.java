// Stand-in for the SDK's Genbandsopi protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Declares protobuf-nano message classes for address-book entries, username lists, client settings
 * and events that carry them. AddressBookEntry is a thirteen-field contact record and UsersEntry
 * holds one username; the list events hold repeated arrays of these or of group-name strings.
 * GenbandSopiEvents has no fields and encloses wrapper messages that each hold one such event,
 * plus a query in one case, or an error text. Every class sets defaults in clear(), writes only
 * non-default fields through writeTo and a matching computeSerializedSize, and reads tags in
 * mergeFrom until end of input. Repeated fields are parsed by counting a run of equal tags,
 * growing the array once and appending.
 */
public interface Genbandsopi {

    final class AddressBookEntry extends MessageNano {
        /**
         * Backing store for emptyArray(). The clear() methods of AddressBookUpdatedEvent and
         * SearchGlobalAddressBookResultEvent both call emptyArray(), so this one zero-length
         * instance serves as their default array.
         */
        private static volatile AddressBookEntry[] _emptyArray;
        public boolean buddy;
        public String business;
        public String email;
        public String fax;
        public String firstName;
        public String group;
        public String home;
        public String lastName;
        public String mobile;
        public String nickName;
        public String pager;
        public String photoURL;
        public String primaryContact;

        /**
         * Same double-checked initialization as the other messages. Each class keeps its own
         * static field, so arrays of different message types are never the same object.
         */
        public static AddressBookEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddressBookEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The constructor defers to clear(), so a new entry and a cleared one are identical.
         */
        public AddressBookEntry() {
            clear();
        }

        /**
         * Every string starts as "" and buddy as false, which are exactly the values writeTo
         * leaves out, so a freshly cleared entry serializes to zero bytes. Setting cachedSize to
         * -1 forces a size recomputation.
         */
        public AddressBookEntry clear() {
            this.firstName = "";
            this.lastName = "";
            this.nickName = "";
            this.email = "";
            this.home = "";
            this.business = "";
            this.mobile = "";
            this.pager = "";
            this.fax = "";
            this.photoURL = "";
            this.primaryContact = "";
            this.group = "";
            this.buddy = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in field-number order, from 1 for firstName through 12 for group. The
            // twelve string checks call equals, so none of those fields may be null when writing.
            if (!this.firstName.equals("")) {
                output.writeString(1, this.firstName);
            }
            if (!this.lastName.equals("")) {
                output.writeString(2, this.lastName);
            }
            if (!this.nickName.equals("")) {
                output.writeString(3, this.nickName);
            }
            if (!this.email.equals("")) {
                output.writeString(4, this.email);
            }
            if (!this.home.equals("")) {
                output.writeString(5, this.home);
            }
            if (!this.business.equals("")) {
                output.writeString(6, this.business);
            }
            if (!this.mobile.equals("")) {
                output.writeString(7, this.mobile);
            }
            if (!this.pager.equals("")) {
                output.writeString(8, this.pager);
            }
            if (!this.fax.equals("")) {
                output.writeString(9, this.fax);
            }
            if (!this.photoURL.equals("")) {
                output.writeString(10, this.photoURL);
            }
            if (!this.primaryContact.equals("")) {
                output.writeString(11, this.primaryContact);
            }
            if (!this.group.equals("")) {
                output.writeString(12, this.group);
            }
            // buddy is written only when true, as field 13, so false and unset are
            // indistinguishable on the wire.
            if (this.buddy) {
                output.writeBool(13, this.buddy);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo check for check. Example: firstName "Al" with buddy true gives (1 +
            // 1 + 2) + (1 + 1) = 6 bytes, since a bool takes one tag byte and one value byte.
            int size = super.computeSerializedSize();
            if (!this.firstName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.firstName);
            }
            if (!this.lastName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.lastName);
            }
            if (!this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.nickName);
            }
            if (!this.email.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.email);
            }
            if (!this.home.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.home);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.business);
            }
            if (!this.mobile.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.mobile);
            }
            if (!this.pager.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.pager);
            }
            if (!this.fax.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.fax);
            }
            if (!this.photoURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.photoURL);
            }
            if (!this.primaryContact.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.primaryContact);
            }
            if (!this.group.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.group);
            }
            if (this.buddy) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.buddy);
            }
            return size;
        }

        /**
         * Merges into the current state rather than resetting it: fields absent from the input
         * keep their values. Call clear() first when parsing into a reused entry.
         */
        @Override
        public AddressBookEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // String tags step by 8, from 10 (field 1) to 98 (field 12); each is the field
                // number times 8 plus wire type 2. A later occurrence of the same tag overwrites
                // the earlier value.
                if (tag == 10) {
                    this.firstName = input.readString();
                } else if (tag == 18) {
                    this.lastName = input.readString();
                } else if (tag == 26) {
                    this.nickName = input.readString();
                } else if (tag == 34) {
                    this.email = input.readString();
                } else if (tag == 42) {
                    this.home = input.readString();
                } else if (tag == 50) {
                    this.business = input.readString();
                } else if (tag == 58) {
                    this.mobile = input.readString();
                } else if (tag == 66) {
                    this.pager = input.readString();
                } else if (tag == 74) {
                    this.fax = input.readString();
                } else if (tag == 82) {
                    this.photoURL = input.readString();
                } else if (tag == 90) {
                    this.primaryContact = input.readString();
                } else if (tag == 98) {
                    this.group = input.readString();
                } else if (tag == 104) {
                    this.buddy = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static AddressBookEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddressBookEntry(), data);
        }

        /**
         * Parses from the input's current position up to its current limit, without the final-tag
         * check that the byte-array form performs.
         */
        public static AddressBookEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AddressBookEntry().mergeFrom(input);
        }
    }

    final class AddressBookGroupsUpdatedEvent extends MessageNano {
        private static volatile AddressBookGroupsUpdatedEvent[] _emptyArray;
        /**
         * Group names as repeated field 1. writeTo tolerates a null array or null elements and
         * simply produces no output for them.
         */
        public String[] groups;

        public static AddressBookGroupsUpdatedEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddressBookGroupsUpdatedEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AddressBookGroupsUpdatedEvent() {
            clear();
        }

        /**
         * Uses the library's shared zero-length String array. That array is never written into,
         * because mergeFrom always builds a new array and reassigns the field.
         */
        public AddressBookGroupsUpdatedEvent clear() {
            this.groups = WireFormatNano.EMPTY_STRING_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null element becomes its own field-1 entry. Nulls are dropped, so {"a",
            // null, "b"} parses back as {"a", "b"}.
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    String element = this.groups[i];
                    if (element != null) {
                        output.writeString(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: groups {"a", "bc"} gives (1 + 1 + 1) + (1 + 1 + 2) = 7 bytes. Each element
            // pays its own tag, because repeated strings are not packed.
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    String element = this.groups[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public AddressBookGroupsUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Counts how many field-1 entries follow one another from here, including the
                    // one whose tag was just read, then rewinds. The array therefore grows with
                    // one allocation per run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Existing entries are kept and new ones appended, so merging into a populated
                    // message extends the list instead of replacing it.
                    int i = this.groups == null ? 0 : this.groups.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.groups, 0, newArray, 0, i);
                    }
                    // Every element but the last is followed by reading the next tag, which the
                    // count guarantees is another 10. Example: groups holds 2 names and 3 entries
                    // follow. newArray then has 5 slots: slots 0 and 1 are copied, slots 2 and 3
                    // are read here with a tag after each, and slot 4 is read below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // Reads the final element of the run without consuming the tag after it. That
                    // tag is left for the outer loop, which may start another run if a different
                    // field came between entries.
                    newArray[i] = input.readString();
                    this.groups = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static AddressBookGroupsUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddressBookGroupsUpdatedEvent(), data);
        }

        public static AddressBookGroupsUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AddressBookGroupsUpdatedEvent().mergeFrom(input);
        }
    }

    final class AddressBookUpdatedEvent extends MessageNano {
        private static volatile AddressBookUpdatedEvent[] _emptyArray;
        /**
         * Contact entries as repeated message field 1; the default is
         * AddressBookEntry.emptyArray().
         */
        public AddressBookEntry[] addressEntries;

        public static AddressBookUpdatedEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddressBookUpdatedEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AddressBookUpdatedEvent() {
            clear();
        }

        public AddressBookUpdatedEvent clear() {
            this.addressEntries = AddressBookEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // writeMessage prefixes each entry with its cached size, which this message's
            // preceding size computation fills in. An entry changed after sizing but before
            // writing would get a stale prefix.
            if (this.addressEntries != null && this.addressEntries.length > 0) {
                for (int i = 0; i < this.addressEntries.length; i++) {
                    AddressBookEntry element = this.addressEntries[i];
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
            if (this.addressEntries != null && this.addressEntries.length > 0) {
                for (int i = 0; i < this.addressEntries.length; i++) {
                    AddressBookEntry element = this.addressEntries[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public AddressBookUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Count of consecutive entries, starting with the one whose tag was just read.
                    // The input is rewound, so the first readMessage below sees that entry's
                    // length prefix.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.addressEntries == null ? 0 : this.addressEntries.length;
                    AddressBookEntry[] newArray = new AddressBookEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.addressEntries, 0, newArray, 0, i);
                    }
                    // Each element is a fresh AddressBookEntry, filled by readMessage within its
                    // own length prefix. As with the string list, the tag after the last element
                    // is left for the outer loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new AddressBookEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new AddressBookEntry();
                    input.readMessage(newArray[i]);
                    this.addressEntries = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static AddressBookUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddressBookUpdatedEvent(), data);
        }

        public static AddressBookUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AddressBookUpdatedEvent().mergeFrom(input);
        }
    }

    /**
     * Connection settings: username is field 1, serverUrl 2, useragent 3, ignoreCertValidation 4
     * (bool) and password 5.
     */
    final class GenbandSopiClientSettings extends MessageNano {
        private static volatile GenbandSopiClientSettings[] _emptyArray;
        public boolean ignoreCertValidation;
        public String password;
        public String serverUrl;
        public String useragent;
        public String username;

        public static GenbandSopiClientSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandSopiClientSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandSopiClientSettings() {
            clear();
        }

        /**
         * The order of these assignments does not affect output; writeTo always emits fields 1 to
         * 5 in order.
         */
        public GenbandSopiClientSettings clear() {
            this.username = "";
            this.serverUrl = "";
            this.useragent = "";
            this.ignoreCertValidation = false;
            this.password = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.username.equals("")) {
                output.writeString(1, this.username);
            }
            if (!this.serverUrl.equals("")) {
                output.writeString(2, this.serverUrl);
            }
            if (!this.useragent.equals("")) {
                output.writeString(3, this.useragent);
            }
            // Written only when true, between the useragent and password strings, as field 4 with
            // one value byte.
            if (this.ignoreCertValidation) {
                output.writeBool(4, this.ignoreCertValidation);
            }
            // password is serialized as an ordinary string on field 5, with the same rule that
            // empty means absent.
            if (!this.password.equals("")) {
                output.writeString(5, this.password);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: username "u", serverUrl "s" and ignoreCertValidation true, with the other
            // fields empty, give 3 + 3 + 2 = 8 bytes.
            int size = super.computeSerializedSize();
            if (!this.username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.username);
            }
            if (!this.serverUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.serverUrl);
            }
            if (!this.useragent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.useragent);
            }
            if (this.ignoreCertValidation) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.ignoreCertValidation);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.password);
            }
            return size;
        }

        /**
         * Merges rather than resets. Parsing settings that omit password into an instance that
         * already holds one keeps the old password.
         */
        @Override
        public GenbandSopiClientSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.username = input.readString();
                } else if (tag == 18) {
                    this.serverUrl = input.readString();
                } else if (tag == 26) {
                    this.useragent = input.readString();
                } else if (tag == 32) {
                    this.ignoreCertValidation = input.readBool();
                } else if (tag == 42) {
                    this.password = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GenbandSopiClientSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandSopiClientSettings(), data);
        }

        public static GenbandSopiClientSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandSopiClientSettings().mergeFrom(input);
        }
    }

    /**
     * Carries no fields itself and only scopes the wrapper messages nested below; an instance
     * encodes to zero bytes.
     */
    final class GenbandSopiEvents extends MessageNano {
        private static volatile GenbandSopiEvents[] _emptyArray;

        /**
         * Wraps one GetAuthorizedUsersEvent as field 1. The next two wrappers have the same shape
         * and differ only in the event type.
         */
        public static final class GetAuthorizedUsers extends MessageNano {
            private static volatile GetAuthorizedUsers[] _emptyArray;
            public GetAuthorizedUsersEvent getAuthorizedUsersEvent;

            public static GetAuthorizedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetAuthorizedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetAuthorizedUsers() {
                clear();
            }

            public GetAuthorizedUsers clear() {
                // Null marks the event as absent; that is the only condition writeTo and
                // computeSerializedSize test for this field.
                this.getAuthorizedUsersEvent = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.getAuthorizedUsersEvent != null) {
                    output.writeMessage(1, this.getAuthorizedUsersEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.getAuthorizedUsersEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.getAuthorizedUsersEvent);
                }
                return size;
            }

            @Override
            public GetAuthorizedUsers mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // The existing event is reused. If field 1 occurs twice, the second event's
                    // entries are appended to the first one's array, because the nested mergeFrom
                    // appends repeated entries.
                    if (tag == 10) {
                        if (this.getAuthorizedUsersEvent == null) {
                            this.getAuthorizedUsersEvent = new GetAuthorizedUsersEvent();
                        }
                        input.readMessage(this.getAuthorizedUsersEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static GetAuthorizedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetAuthorizedUsers(), data);
            }

            public static GetAuthorizedUsers parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GetAuthorizedUsers().mergeFrom(input);
            }
        }

        /**
         * Same layout as GetAuthorizedUsers, with a GetBannedUsersEvent in field 1.
         */
        public static final class GetBannedUsers extends MessageNano {
            private static volatile GetBannedUsers[] _emptyArray;
            public GetBannedUsersEvent getBannedUsersEvent;

            public static GetBannedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetBannedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetBannedUsers() {
                clear();
            }

            public GetBannedUsers clear() {
                this.getBannedUsersEvent = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.getBannedUsersEvent != null) {
                    output.writeMessage(1, this.getBannedUsersEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.getBannedUsersEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.getBannedUsersEvent);
                }
                return size;
            }

            @Override
            public GetBannedUsers mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // The nested event is created only on first sight of tag 10. A message without
                    // field 1 parses with getBannedUsersEvent still null, so readers must check
                    // for null.
                    if (tag == 10) {
                        if (this.getBannedUsersEvent == null) {
                            this.getBannedUsersEvent = new GetBannedUsersEvent();
                        }
                        input.readMessage(this.getBannedUsersEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static GetBannedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetBannedUsers(), data);
            }

            public static GetBannedUsers parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GetBannedUsers().mergeFrom(input);
            }
        }

        /**
         * Wrapper whose field 1 is a GetPoliteBlockedUsersEvent.
         */
        public static final class GetPoliteBlockedUsers extends MessageNano {
            private static volatile GetPoliteBlockedUsers[] _emptyArray;
            public GetPoliteBlockedUsersEvent getPoliteBlockedUsersEvent;

            public static GetPoliteBlockedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetPoliteBlockedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetPoliteBlockedUsers() {
                clear();
            }

            public GetPoliteBlockedUsers clear() {
                this.getPoliteBlockedUsersEvent = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.getPoliteBlockedUsersEvent != null) {
                    output.writeMessage(1, this.getPoliteBlockedUsersEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Nested size plus tag and length prefix. An event with no entries still costs 2
                // bytes here, because only a null reference is skipped.
                if (this.getPoliteBlockedUsersEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.getPoliteBlockedUsersEvent);
                }
                return size;
            }

            @Override
            public GetPoliteBlockedUsers mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        if (this.getPoliteBlockedUsersEvent == null) {
                            this.getPoliteBlockedUsersEvent = new GetPoliteBlockedUsersEvent();
                        }
                        input.readMessage(this.getPoliteBlockedUsersEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static GetPoliteBlockedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetPoliteBlockedUsers(), data);
            }

            public static GetPoliteBlockedUsers parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GetPoliteBlockedUsers().mergeFrom(input);
            }
        }

        /**
         * Pairs the search result event (field 1) with the query string (field 2).
         */
        public static final class GlobalAddressBookSearchResult extends MessageNano {
            private static volatile GlobalAddressBookSearchResult[] _emptyArray;
            public SearchGlobalAddressBookResultEvent searchGlobalAddressBookResultEvent;
            public String searchQuery;

            public static GlobalAddressBookSearchResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GlobalAddressBookSearchResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GlobalAddressBookSearchResult() {
                clear();
            }

            /**
             * The event starts null and the query empty, so a cleared result writes nothing at
             * all.
             */
            public GlobalAddressBookSearchResult clear() {
                this.searchGlobalAddressBookResultEvent = null;
                this.searchQuery = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The event is written first and the query second. The event is sent even when its
                // entry array is empty, whereas an empty query is not.
                if (this.searchGlobalAddressBookResultEvent != null) {
                    output.writeMessage(1, this.searchGlobalAddressBookResultEvent);
                }
                if (!this.searchQuery.equals("")) {
                    output.writeString(2, this.searchQuery);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.searchGlobalAddressBookResultEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.searchGlobalAddressBookResultEvent);
                }
                if (!this.searchQuery.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.searchQuery);
                }
                return size;
            }

            @Override
            public GlobalAddressBookSearchResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        if (this.searchGlobalAddressBookResultEvent == null) {
                            this.searchGlobalAddressBookResultEvent = new SearchGlobalAddressBookResultEvent();
                        }
                        input.readMessage(this.searchGlobalAddressBookResultEvent);
                    } else if (tag == 18) {
                        this.searchQuery = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static GlobalAddressBookSearchResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GlobalAddressBookSearchResult(), data);
            }

            public static GlobalAddressBookSearchResult parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GlobalAddressBookSearchResult().mergeFrom(input);
            }
        }

        /**
         * Wraps an AddressBookGroupsUpdatedEvent, whose group names form a repeated string field.
         */
        public static final class PersonalAddressBookGroupsUpdated extends MessageNano {
            private static volatile PersonalAddressBookGroupsUpdated[] _emptyArray;
            public AddressBookGroupsUpdatedEvent addressBookGroupsUpdatedEvent;

            public static PersonalAddressBookGroupsUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PersonalAddressBookGroupsUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PersonalAddressBookGroupsUpdated() {
                clear();
            }

            public PersonalAddressBookGroupsUpdated clear() {
                this.addressBookGroupsUpdatedEvent = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.addressBookGroupsUpdatedEvent != null) {
                    output.writeMessage(1, this.addressBookGroupsUpdatedEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.addressBookGroupsUpdatedEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.addressBookGroupsUpdatedEvent);
                }
                return size;
            }

            @Override
            public PersonalAddressBookGroupsUpdated mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Reading into the reused event appends group names, so two field-1
                    // occurrences yield the concatenated list.
                    if (tag == 10) {
                        if (this.addressBookGroupsUpdatedEvent == null) {
                            this.addressBookGroupsUpdatedEvent = new AddressBookGroupsUpdatedEvent();
                        }
                        input.readMessage(this.addressBookGroupsUpdatedEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PersonalAddressBookGroupsUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PersonalAddressBookGroupsUpdated(), data);
            }

            public static PersonalAddressBookGroupsUpdated parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PersonalAddressBookGroupsUpdated().mergeFrom(input);
            }
        }

        /**
         * Wraps an AddressBookUpdatedEvent as field 1.
         */
        public static final class PersonalAddressBookUpdated extends MessageNano {
            private static volatile PersonalAddressBookUpdated[] _emptyArray;
            public AddressBookUpdatedEvent addressBookUpdatedEvent;

            public static PersonalAddressBookUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PersonalAddressBookUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PersonalAddressBookUpdated() {
                clear();
            }

            public PersonalAddressBookUpdated clear() {
                this.addressBookUpdatedEvent = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.addressBookUpdatedEvent != null) {
                    output.writeMessage(1, this.addressBookUpdatedEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: an event holding one AddressBookEntry with only firstName "Al" has an
                // entry size of 4 and an event size of 1 + 1 + 4 = 6, so this adds 1 + 1 + 6 = 8.
                if (this.addressBookUpdatedEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.addressBookUpdatedEvent);
                }
                return size;
            }

            @Override
            public PersonalAddressBookUpdated mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        if (this.addressBookUpdatedEvent == null) {
                            this.addressBookUpdatedEvent = new AddressBookUpdatedEvent();
                        }
                        input.readMessage(this.addressBookUpdatedEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PersonalAddressBookUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PersonalAddressBookUpdated(), data);
            }

            public static PersonalAddressBookUpdated parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PersonalAddressBookUpdated().mergeFrom(input);
            }
        }

        /**
         * Carries one error text as field 1; an empty text encodes to zero bytes.
         */
        public static final class onErrorEvent extends MessageNano {
            private static volatile onErrorEvent[] _emptyArray;
            public String errorText;

            public static onErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new onErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public onErrorEvent() {
                clear();
            }

            public onErrorEvent clear() {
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
            public onErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // The last errorText in the input wins; parsing stops at end of input or on an
                    // end-group tag.
                    if (tag == 10) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static onErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new onErrorEvent(), data);
            }

            public static onErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new onErrorEvent().mergeFrom(input);
            }
        }

        public static GenbandSopiEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandSopiEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GenbandSopiEvents() {
            clear();
        }

        public GenbandSopiEvents clear() {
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
         * No known fields, so every tag is skipped. The loop ends only at end of input or on an
         * end-group tag.
         */
        @Override
        public GenbandSopiEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static GenbandSopiEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandSopiEvents(), data);
        }

        public static GenbandSopiEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GenbandSopiEvents().mergeFrom(input);
        }
    }

    final class GetAuthorizedUsersEvent extends MessageNano {
        private static volatile GetAuthorizedUsersEvent[] _emptyArray;
        /**
         * Authorized usernames as repeated UsersEntry messages on field 1; the default is the
         * shared UsersEntry.emptyArray().
         */
        public UsersEntry[] authorizedUsersEntry;

        public static GetAuthorizedUsersEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAuthorizedUsersEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetAuthorizedUsersEvent() {
            clear();
        }

        /**
         * Leaves an empty, non-null array, so authorizedUsersEntry can be iterated without a null
         * check until a caller assigns null.
         */
        public GetAuthorizedUsersEvent clear() {
            this.authorizedUsersEntry = UsersEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.authorizedUsersEntry != null && this.authorizedUsersEntry.length > 0) {
                for (int i = 0; i < this.authorizedUsersEntry.length; i++) {
                    UsersEntry element = this.authorizedUsersEntry[i];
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
            if (this.authorizedUsersEntry != null && this.authorizedUsersEntry.length > 0) {
                for (int i = 0; i < this.authorizedUsersEntry.length; i++) {
                    UsersEntry element = this.authorizedUsersEntry[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends to any existing entries, so parsing twice into one instance without clear()
         * doubles the list.
         */
        @Override
        public GetAuthorizedUsersEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Counting the run first lets a list of n users be read with one allocation.
                    // If other fields interrupt the run, each later run copies the array again.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.authorizedUsersEntry == null ? 0 : this.authorizedUsersEntry.length;
                    UsersEntry[] newArray = new UsersEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.authorizedUsersEntry, 0, newArray, 0, i);
                    }
                    // Example: an empty array and two consecutive entries give arrayLength 2 and i
                    // starting at 0. Slot 0 is read here together with the next tag, and slot 1 is
                    // read below, leaving the tag after it for the outer loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new UsersEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new UsersEntry();
                    input.readMessage(newArray[i]);
                    this.authorizedUsersEntry = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * A fresh instance means the array starts empty and ends up holding exactly the parsed
         * entries.
         */
        public static GetAuthorizedUsersEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAuthorizedUsersEvent(), data);
        }

        public static GetAuthorizedUsersEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetAuthorizedUsersEvent().mergeFrom(input);
        }
    }

    final class GetBannedUsersEvent extends MessageNano {
        private static volatile GetBannedUsersEvent[] _emptyArray;
        /**
         * Banned usernames, encoded the same way as authorizedUsersEntry.
         */
        public UsersEntry[] bannedUsersEntry;

        public static GetBannedUsersEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetBannedUsersEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetBannedUsersEvent() {
            clear();
        }

        public GetBannedUsersEvent clear() {
            // Shares UsersEntry's single zero-length array with the other user-list events;
            // mergeFrom replaces the reference rather than filling it.
            this.bannedUsersEntry = UsersEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.bannedUsersEntry != null && this.bannedUsersEntry.length > 0) {
                for (int i = 0; i < this.bannedUsersEntry.length; i++) {
                    UsersEntry element = this.bannedUsersEntry[i];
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
            // Example: two users "a" and "bc" have entry sizes 3 and 4, so this returns (1 + 1 +
            // 3) + (1 + 1 + 4) = 11.
            if (this.bannedUsersEntry != null && this.bannedUsersEntry.length > 0) {
                for (int i = 0; i < this.bannedUsersEntry.length; i++) {
                    UsersEntry element = this.bannedUsersEntry[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetBannedUsersEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.bannedUsersEntry == null ? 0 : this.bannedUsersEntry.length;
                    UsersEntry[] newArray = new UsersEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.bannedUsersEntry, 0, newArray, 0, i);
                    }
                    // If input ends in the middle of a run, readMessage throws. The field then
                    // keeps its old array, because the assignment below comes only after all
                    // reads.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new UsersEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new UsersEntry();
                    input.readMessage(newArray[i]);
                    this.bannedUsersEntry = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GetBannedUsersEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetBannedUsersEvent(), data);
        }

        public static GetBannedUsersEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetBannedUsersEvent().mergeFrom(input);
        }
    }

    final class GetPoliteBlockedUsersEvent extends MessageNano {
        private static volatile GetPoliteBlockedUsersEvent[] _emptyArray;
        public UsersEntry[] politeBlockedUsersEntry;

        public static GetPoliteBlockedUsersEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetPoliteBlockedUsersEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetPoliteBlockedUsersEvent() {
            clear();
        }

        public GetPoliteBlockedUsersEvent clear() {
            this.politeBlockedUsersEntry = UsersEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A null array or null entries write nothing. An entry with an empty username is still
            // written, as a zero-length message costing 2 bytes.
            if (this.politeBlockedUsersEntry != null && this.politeBlockedUsersEntry.length > 0) {
                for (int i = 0; i < this.politeBlockedUsersEntry.length; i++) {
                    UsersEntry element = this.politeBlockedUsersEntry[i];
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
            if (this.politeBlockedUsersEntry != null && this.politeBlockedUsersEntry.length > 0) {
                for (int i = 0; i < this.politeBlockedUsersEntry.length; i++) {
                    UsersEntry element = this.politeBlockedUsersEntry[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public GetPoliteBlockedUsersEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.politeBlockedUsersEntry == null ? 0 : this.politeBlockedUsersEntry.length;
                    UsersEntry[] newArray = new UsersEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.politeBlockedUsersEntry, 0, newArray, 0, i);
                    }
                    // Each new UsersEntry starts cleared, so an entry message lacking field 1
                    // reads back with username "".
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new UsersEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new UsersEntry();
                    input.readMessage(newArray[i]);
                    this.politeBlockedUsersEntry = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static GetPoliteBlockedUsersEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetPoliteBlockedUsersEvent(), data);
        }

        public static GetPoliteBlockedUsersEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetPoliteBlockedUsersEvent().mergeFrom(input);
        }
    }

    final class SearchGlobalAddressBookResultEvent extends MessageNano {
        private static volatile SearchGlobalAddressBookResultEvent[] _emptyArray;
        /**
         * Matching contacts as repeated AddressBookEntry messages on field 1.
         */
        public AddressBookEntry[] addressBookEntry;

        public static SearchGlobalAddressBookResultEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchGlobalAddressBookResultEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchGlobalAddressBookResultEvent() {
            clear();
        }

        public SearchGlobalAddressBookResultEvent clear() {
            this.addressBookEntry = AddressBookEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Entries are written in array order, which is the order mergeFrom rebuilds them in.
            if (this.addressBookEntry != null && this.addressBookEntry.length > 0) {
                for (int i = 0; i < this.addressBookEntry.length; i++) {
                    AddressBookEntry element = this.addressBookEntry[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each entry costs 2 bytes of tag and length plus its own size while that size stays
            // under 128 bytes; larger entries need a 2-byte length.
            int size = super.computeSerializedSize();
            if (this.addressBookEntry != null && this.addressBookEntry.length > 0) {
                for (int i = 0; i < this.addressBookEntry.length; i++) {
                    AddressBookEntry element = this.addressBookEntry[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public SearchGlobalAddressBookResultEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // getRepeatedFieldArrayLength leaves the input back at the first entry's
                    // length prefix, so the loop starts with readMessage rather than another
                    // readTag.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.addressBookEntry == null ? 0 : this.addressBookEntry.length;
                    AddressBookEntry[] newArray = new AddressBookEntry[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.addressBookEntry, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new AddressBookEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new AddressBookEntry();
                    input.readMessage(newArray[i]);
                    this.addressBookEntry = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SearchGlobalAddressBookResultEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchGlobalAddressBookResultEvent(), data);
        }

        public static SearchGlobalAddressBookResultEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchGlobalAddressBookResultEvent().mergeFrom(input);
        }
    }

    /**
     * One user, identified by username in field 1; it is the element type of all three user-list
     * events.
     */
    final class UsersEntry extends MessageNano {
        private static volatile UsersEntry[] _emptyArray;
        public String username;

        /**
         * Shared default for authorizedUsersEntry, bannedUsersEntry and politeBlockedUsersEntry.
         */
        public static UsersEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UsersEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UsersEntry() {
            clear();
        }

        public UsersEntry clear() {
            // An empty username is the default and is not written. A cleared entry therefore
            // encodes to zero bytes but still appears as one element in a parent list.
            this.username = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Example: username "bob" writes tag 10, length 3 and then the 3 bytes, 5 bytes in
            // total.
            if (!this.username.equals("")) {
                output.writeString(1, this.username);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.username);
            }
            return size;
        }

        @Override
        public UsersEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1, length-delimited; all other tags are skipped.
                if (tag == 10) {
                    this.username = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static UsersEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UsersEntry(), data);
        }

        public static UsersEntry parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UsersEntry().mergeFrom(input);
        }
    }

}
