// Stand-in for the SDK's Xmpproster protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Every message type sits as a nested class of this interface, so each one is implicitly public
 * and static and is named as Xmpproster.ResourceItem and so on. All of them share one pattern.
 * Public fields hold the values. clear() restores defaults. writeTo and computeSerializedSize walk
 * the same fields under the same conditions. mergeFrom dispatches on wire tags. The two parseFrom
 * helpers build a fresh instance and merge input into it.
 */
public interface Xmpproster {

    /**
     * Holds one resource's presence and activity data as seven scalar fields numbered 1 to 7. Each
     * field is put on the wire only when it differs from its default, so an all-default instance
     * encodes to zero bytes.
     */
    final class ResourceItem extends MessageNano {
        /**
         * Lazily created zero-length array shared by every caller of emptyArray(). It is volatile
         * so that a thread that sees it as non-null outside the lock also sees a fully built
         * array.
         */
        private static volatile ResourceItem[] _emptyArray;
        /**
         * Fields are declared alphabetically, but the wire numbers follow the order in clear():
         * resource 1, priority 2, presenceType 3, presenceStatusText 4, userActivityGeneralType 5,
         * userActivitySpecificType 6, userActivityText 7. The string fields must be non-null when
         * writing or sizing, because both call equals on them.
         */
        public String presenceStatusText;
        public int presenceType;
        public int priority;
        public String resource;
        public int userActivityGeneralType;
        public int userActivitySpecificType;
        public String userActivityText;

        /**
         * Double-checked lazy init. The unsynchronized read skips the lock once the array exists,
         * and the second check inside the lock stops two threads from each installing an array.
         * Sharing one instance is harmless because a zero-length array can hold nothing.
         */
        public static ResourceItem[] emptyArray() {
            if (_emptyArray == null) {
                // InternalNano.LAZY_INIT_LOCK is one lock shared by all nano message classes, so
                // first-time creation of these arrays is serialized across types.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ResourceItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calling clear() here means a new instance starts with empty strings rather than Java's
         * null defaults, which writeTo and computeSerializedSize depend on.
         */
        public ResourceItem() {
            clear();
        }

        /**
         * Resets every field to its wire default and returns this so calls can be chained, as in
         * new ResourceItem().clear().mergeFrom(input). Reused instances must be cleared first if
         * stale values are not wanted, because mergeFrom does not reset fields the input omits.
         */
        public ResourceItem clear() {
            this.resource = "";
            this.priority = 0;
            this.presenceType = 0;
            this.presenceStatusText = "";
            this.userActivityGeneralType = 0;
            this.userActivitySpecificType = 0;
            this.userActivityText = "";
            // A cachedSize of -1 marks the serialized size as not yet computed. Resetting it keeps
            // a reused instance from reporting the size of its previous contents.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are emitted in ascending field-number order and only when non-default. A
            // round trip therefore cannot tell an explicit empty string or 0 from an unset field:
            // both parse back as the default.
            if (!this.resource.equals("")) {
                output.writeString(1, this.resource);
            }
            // writeInt32 sign-extends negative values to a 64-bit varint. For example, priority -1
            // takes 10 payload bytes plus 1 tag byte, while priority 5 takes 2 bytes in all.
            if (this.priority != 0) {
                output.writeInt32(2, this.priority);
            }
            if (this.presenceType != 0) {
                output.writeInt32(3, this.presenceType);
            }
            if (!this.presenceStatusText.equals("")) {
                output.writeString(4, this.presenceStatusText);
            }
            if (this.userActivityGeneralType != 0) {
                output.writeInt32(5, this.userActivityGeneralType);
            }
            if (this.userActivitySpecificType != 0) {
                output.writeInt32(6, this.userActivitySpecificType);
            }
            if (!this.userActivityText.equals("")) {
                output.writeString(7, this.userActivityText);
            }
            // Appends whatever the MessageNano base contributes after this message's own fields.
            // Keep this call last so the byte order matches computeSerializedSize.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must stay in lockstep with writeTo: same fields, same skip conditions, same field
            // numbers. Any drift makes length prefixes written by enclosing messages disagree with
            // the bytes actually emitted.
            int size = super.computeSerializedSize();
            if (!this.resource.equals("")) {
                // A string costs tag + length varint + UTF-8 bytes. For resource "abc" that is 1 +
                // 1 + 3 = 5 bytes. Field numbers up to 15 keep the tag at one byte.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.resource);
            }
            if (this.priority != 0) {
                // Same rule as writeTo for sizes: priority 300 sizes as 1 tag byte + 2 varint
                // bytes = 3, and any negative priority sizes as 11.
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.priority);
            }
            if (this.presenceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.presenceType);
            }
            if (!this.presenceStatusText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.presenceStatusText);
            }
            if (this.userActivityGeneralType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.userActivityGeneralType);
            }
            if (this.userActivitySpecificType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.userActivitySpecificType);
            }
            if (!this.userActivityText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.userActivityText);
            }
            // The base class's getSerializedSize stores this result in cachedSize. writeMessage in
            // an enclosing message later reads that cached value as this message's length prefix.
            return size;
        }

        @Override
        public ResourceItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, or at the end of the current length
                // limit when this runs inside readMessage.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // A tag is (fieldNumber << 3) | wireType. Here 10 = (1 << 3) | 2 is field 1
                // length-delimited (the string resource), and 16 = (2 << 3) | 0 is field 2 varint.
                if (tag == 10) {
                    this.resource = input.readString();
                } else if (tag == 16) {
                    this.priority = input.readInt32();
                } else if (tag == 24) {
                    // Tags 24, 40 and 48 are fields 3, 5 and 6 as varints. Tags 34 and 58 are
                    // fields 4 and 7 length-delimited, matching the string fields.
                    this.presenceType = input.readInt32();
                } else if (tag == 34) {
                    this.presenceStatusText = input.readString();
                } else if (tag == 40) {
                    this.userActivityGeneralType = input.readInt32();
                } else if (tag == 48) {
                    this.userActivitySpecificType = input.readInt32();
                } else if (tag == 58) {
                    this.userActivityText = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static ResourceItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parses a whole byte array into a fresh instance. MessageNano.mergeFrom reports
            // malformed input as InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new ResourceItem(), data);
        }

        public static ResourceItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads from the stream's current position to its end or current limit, not just one
            // message's worth. For one message embedded among other data, readMessage with a
            // length prefix is the matching read.
            return new ResourceItem().mergeFrom(input);
        }
    }

    /**
     * One roster contact. The wire numbers are address 1, displayName 2, groups 3 (repeated
     * string), subscription 4 and resource 5 (repeated ResourceItem). Repeated fields are arrays
     * that mergeFrom grows by reallocating.
     */
    final class RosterItem extends MessageNano {
        private static volatile RosterItem[] _emptyArray;
        public String address;
        public String displayName;
        /**
         * May be null or hold null entries. Both cases are skipped when writing and sizing, so
         * null entries silently disappear after a round trip.
         */
        public String[] groups;
        public ResourceItem[] resource;
        public int subscription;

        public static RosterItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RosterItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RosterItem() {
            clear();
        }

        /**
         * Arrays are reset to shared zero-length arrays rather than null, so code that reads
         * .length right after construction does not need a null check.
         */
        public RosterItem clear() {
            this.address = "";
            this.displayName = "";
            // EMPTY_STRING_ARRAY is a library-wide shared empty array. Code that assigns a new
            // array to groups replaces the reference rather than writing into this one.
            this.groups = WireFormatNano.EMPTY_STRING_ARRAY;
            this.subscription = 0;
            this.resource = ResourceItem.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Strings are written only when non-empty. address and displayName must be non-null,
            // since equals is called on them.
            if (!this.address.equals("")) {
                output.writeString(1, this.address);
            }
            if (!this.displayName.equals("")) {
                output.writeString(2, this.displayName);
            }
            if (this.groups != null && this.groups.length > 0) {
                // Each non-null group is written as its own tag-26 record, not packed into one.
                // Three groups produce three consecutive records, which is the run that mergeFrom
                // counts when reading them back.
                for (int i = 0; i < this.groups.length; i++) {
                    String element = this.groups[i];
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }
            if (this.subscription != 0) {
                output.writeInt32(4, this.subscription);
            }
            // Each ResourceItem goes out as tag 42, then a length varint, then its body. The
            // length comes from the element's cached size, so the size must be computed before
            // writing, as toByteArray does, and the element must not change in between.
            if (this.resource != null && this.resource.length > 0) {
                for (int i = 0; i < this.resource.length; i++) {
                    ResourceItem element = this.resource[i];
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field for field. Nested ResourceItem sizes are computed recursively
            // through computeMessageSize.
            int size = super.computeSerializedSize();
            if (!this.address.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.address);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.displayName);
            }
            if (this.groups != null && this.groups.length > 0) {
                for (int i = 0; i < this.groups.length; i++) {
                    String element = this.groups[i];
                    if (element != null) {
                        // For groups ["a", "bc"] the total is (1 tag + 1 length + 1) + (1 + 1 + 2)
                        // = 7 bytes. A null entry adds nothing, just as writeTo writes nothing for
                        // it.
                        size += CodedOutputByteBufferNano.computeStringSize(3, element);
                    }
                }
            }
            if (this.subscription != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.subscription);
            }
            if (this.resource != null && this.resource.length > 0) {
                for (int i = 0; i < this.resource.length; i++) {
                    ResourceItem element = this.resource[i];
                    if (element != null) {
                        // computeMessageSize calls the element's getSerializedSize. That refreshes
                        // the cachedSize which writeMessage later uses as its length prefix, and
                        // adds tag and length-varint bytes on top.
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            return size;
        }

        @Override
        public RosterItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.address = input.readString();
                } else if (tag == 18) {
                    this.displayName = input.readString();
                } else if (tag == 26) {
                    // getRepeatedFieldArrayLength counts the run of consecutive tag-26 records
                    // that starts with the one just read, then rewinds the input to that first
                    // value. The count is at least 1.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    // Existing entries, from construction defaults or an earlier merge, are kept
                    // ahead of the new ones. A null array counts as length 0.
                    int i = this.groups == null ? 0 : this.groups.length;
                    String[] newArray = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.groups, 0, newArray, 0, i);
                    }
                    // Every element but the last is read and then followed by readTag, which
                    // consumes the tag-26 that getRepeatedFieldArrayLength already saw next.
                    // Example: old length 2 and a run of 3 gives a new length of 5. Indices 2 and
                    // 3 are read here, and index 4 is read below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readString();
                        input.readTag();
                    }
                    // The last element is read without a trailing readTag, so the outer loop's
                    // readTag picks up whatever tag follows the run. With an empty old array and a
                    // run of 1, the loop is skipped and only this line runs, filling index 0.
                    newArray[i] = input.readString();
                    this.groups = newArray;
                } else if (tag == 32) {
                    this.subscription = input.readInt32();
                } else if (tag == 42) {
                    // Same counting and appending as groups, for tag 42 = field 5
                    // length-delimited. Each element is a fresh ResourceItem rather than a reused
                    // instance.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    int i = this.resource == null ? 0 : this.resource.length;
                    ResourceItem[] newArray = new ResourceItem[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.resource, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ResourceItem();
                        // readMessage reads the length prefix, limits the input to that many bytes
                        // and merges them into the element. The nested mergeFrom therefore stops
                        // at the element's end, where readTag returns 0.
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ResourceItem();
                    input.readMessage(newArray[i]);
                    this.resource = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static RosterItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Same whole-array parse as ResourceItem.parseFrom(byte[]), with repeated fields
            // starting empty before the merge.
            return MessageNano.mergeFrom(new RosterItem(), data);
        }

        public static RosterItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads to the end or current limit of the stream, like the other stream overload.
            return new RosterItem().mergeFrom(input);
        }
    }

    /**
     * Groups a list of roster items with two integer handles. The wire numbers are rosterItems 1
     * (repeated RosterItem), xmppAccountHandle 2 and xmppRosterHandle 3.
     */
    final class RosterState extends MessageNano {
        private static volatile RosterState[] _emptyArray;
        public RosterItem[] rosterItems;
        public int xmppAccountHandle;
        public int xmppRosterHandle;

        /**
         * Used by clear() in XmppRosterStateEvent so that its default rosterStates array is shared
         * and not allocated per instance.
         */
        public static RosterState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RosterState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RosterState() {
            clear();
        }

        /**
         * A handle value of 0 equals the wire default, so a zero handle is never written and reads
         * back as 0 without any record on the wire.
         */
        public RosterState clear() {
            this.rosterItems = RosterItem.emptyArray();
            this.xmppAccountHandle = 0;
            this.xmppRosterHandle = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null RosterItem becomes a tag-10 record whose body is RosterItem.writeTo.
            // That in turn writes its own ResourceItems, so one call here serializes the full
            // three-level tree.
            if (this.rosterItems != null && this.rosterItems.length > 0) {
                for (int i = 0; i < this.rosterItems.length; i++) {
                    RosterItem element = this.rosterItems[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.xmppAccountHandle != 0) {
                output.writeInt32(2, this.xmppAccountHandle);
            }
            if (this.xmppRosterHandle != 0) {
                output.writeInt32(3, this.xmppRosterHandle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The size recurses through RosterItem into ResourceItem. This pass also refreshes
            // every nested cachedSize that writeTo's length prefixes rely on.
            if (this.rosterItems != null && this.rosterItems.length > 0) {
                for (int i = 0; i < this.rosterItems.length; i++) {
                    RosterItem element = this.rosterItems[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (this.xmppAccountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.xmppAccountHandle);
            }
            if (this.xmppRosterHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.xmppRosterHandle);
            }
            return size;
        }

        @Override
        public RosterState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // Counts the run of tag-10 records and grows rosterItems by that many. The
                    // existing items are copied across, and each new RosterItem is filled through
                    // readMessage.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.rosterItems == null ? 0 : this.rosterItems.length;
                    RosterItem[] newArray = new RosterItem[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.rosterItems, 0, newArray, 0, i);
                    }
                    // Follows the same read-then-readTag rule as RosterItem.groups: the last new
                    // item is read after the loop so the next tag is left for the outer loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new RosterItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new RosterItem();
                    input.readMessage(newArray[i]);
                    this.rosterItems = newArray;
                } else if (tag == 16) {
                    this.xmppAccountHandle = input.readInt32();
                } else if (tag == 24) {
                    this.xmppRosterHandle = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static RosterState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // A fresh RosterState starts with an empty rosterItems array, so the result holds
            // exactly the items found in the data.
            return MessageNano.mergeFrom(new RosterState(), data);
        }

        public static RosterState parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads until the stream ends or hits its current limit.
            return new RosterState().mergeFrom(input);
        }
    }

    /**
     * A presence preset with the wire numbers resource 1, status 2, note 3 and priority 4.
     * XmppRosterPresenceEvent carries one as its compositeCannedPresence field.
     */
    final class XmppCannedPresence extends MessageNano {
        private static volatile XmppCannedPresence[] _emptyArray;
        public String note;
        public int priority;
        public String resource;
        public int status;

        public static XmppCannedPresence[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppCannedPresence[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppCannedPresence() {
            clear();
        }

        /**
         * Strings go back to "" and integers to 0, which are exactly the values writeTo skips. A
         * cleared instance encodes to zero bytes.
         */
        public XmppCannedPresence clear() {
            this.resource = "";
            this.status = 0;
            this.note = "";
            this.priority = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // resource and note must be non-null here. A status or priority of 0 produces no
            // record.
            if (!this.resource.equals("")) {
                output.writeString(1, this.resource);
            }
            if (this.status != 0) {
                output.writeInt32(2, this.status);
            }
            if (!this.note.equals("")) {
                output.writeString(3, this.note);
            }
            if (this.priority != 0) {
                output.writeInt32(4, this.priority);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For resource "r", status 1, note "" and priority 0, the size is (1 + 1 + 1) + (1 +
            // 1) = 5 bytes.
            int size = super.computeSerializedSize();
            if (!this.resource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.resource);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
            }
            if (!this.note.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.note);
            }
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.priority);
            }
            return size;
        }

        @Override
        public XmppCannedPresence mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.resource = input.readString();
                } else if (tag == 16) {
                    this.status = input.readInt32();
                } else if (tag == 26) {
                    this.note = input.readString();
                } else if (tag == 32) {
                    this.priority = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static XmppCannedPresence parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parses a byte array into a new preset, leaving absent fields at their cleared
            // defaults.
            return MessageNano.mergeFrom(new XmppCannedPresence(), data);
        }

        public static XmppCannedPresence parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Stream variant that reads until the end of the stream or its current limit.
            return new XmppCannedPresence().mergeFrom(input);
        }
    }

    /**
     * Carries no fields of its own and serves as the enclosing type for the roster event messages
     * below. An instance encodes to zero bytes.
     */
    final class XmppRosterEvents extends MessageNano {
        private static volatile XmppRosterEvents[] _emptyArray;

        /**
         * A roster error carrying only errorText at field 1. An empty text is not written, so an
         * event with no text encodes to nothing.
         */
        public static final class XmppRosterErrorEvent extends MessageNano {
            private static volatile XmppRosterErrorEvent[] _emptyArray;
            public String errorText;

            public static XmppRosterErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterErrorEvent() {
                clear();
            }

            /**
             * Resets errorText to "" so that writeTo's equals call has a non-null value to test.
             */
            public XmppRosterErrorEvent clear() {
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes tag 10 followed by the text when it is non-empty.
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
            public XmppRosterErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

            public static XmppRosterErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Returns a new error event holding the last errorText in the data.
                return MessageNano.mergeFrom(new XmppRosterErrorEvent(), data);
            }

            public static XmppRosterErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterErrorEvent().mergeFrom(input);
            }
        }

        /**
         * A presence change for one roster entry. The wire numbers are rosterItem 1 (message),
         * resource 2 (string) and compositeCannedPresence 3 (message). The message fields default
         * to null, not to empty instances.
         */
        public static final class XmppRosterPresenceEvent extends MessageNano {
            private static volatile XmppRosterPresenceEvent[] _emptyArray;
            public XmppCannedPresence compositeCannedPresence;
            public String resource;
            public RosterItem rosterItem;

            public static XmppRosterPresenceEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterPresenceEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterPresenceEvent() {
                clear();
            }

            /**
             * The nested messages are set to null, which means absent. An empty but non-null
             * instance would still be written.
             */
            public XmppRosterPresenceEvent clear() {
                this.rosterItem = null;
                this.resource = "";
                this.compositeCannedPresence = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The presence test is a null check, not a default check. A rosterItem equal to
                // new RosterItem() is still written as tag 10 plus a zero length, 2 bytes in all,
                // and it parses back as a non-null empty item.
                if (this.rosterItem != null) {
                    output.writeMessage(1, this.rosterItem);
                }
                if (!this.resource.equals("")) {
                    output.writeString(2, this.resource);
                }
                if (this.compositeCannedPresence != null) {
                    output.writeMessage(3, this.compositeCannedPresence);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Uses the same null tests as writeTo, so the sizes match what is emitted. A null
                // nested message adds 0.
                if (this.rosterItem != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.rosterItem);
                }
                if (!this.resource.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.resource);
                }
                if (this.compositeCannedPresence != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.compositeCannedPresence);
                }
                return size;
            }

            @Override
            public XmppRosterPresenceEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // The first tag-10 record creates the RosterItem. Later tag-10 records
                        // merge into the same instance instead of replacing it. Two records that
                        // each carry one group give a rosterItem with two groups.
                        if (this.rosterItem == null) {
                            this.rosterItem = new RosterItem();
                        }
                        input.readMessage(this.rosterItem);
                    } else if (tag == 18) {
                        this.resource = input.readString();
                    } else if (tag == 26) {
                        if (this.compositeCannedPresence == null) {
                            // The same lazy creation and merging applies to the canned presence at
                            // field 3, tag 26.
                            this.compositeCannedPresence = new XmppCannedPresence();
                        }
                        input.readMessage(this.compositeCannedPresence);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterPresenceEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // The nested fields stay null unless the data contains their tags.
                return MessageNano.mergeFrom(new XmppRosterPresenceEvent(), data);
            }

            public static XmppRosterPresenceEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads until the stream ends or hits its current limit.
                return new XmppRosterPresenceEvent().mergeFrom(input);
            }
        }

        /**
         * A subscription request with address at field 1 and msg at field 2. Both are strings, and
         * each is written only when non-empty.
         */
        public static final class XmppRosterSubscriptionRequestEvent extends MessageNano {
            private static volatile XmppRosterSubscriptionRequestEvent[] _emptyArray;
            public String address;
            public String msg;

            public static XmppRosterSubscriptionRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterSubscriptionRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterSubscriptionRequestEvent() {
                clear();
            }

            /**
             * Both strings are set non-null here, which writeTo and computeSerializedSize require.
             */
            public XmppRosterSubscriptionRequestEvent clear() {
                this.address = "";
                this.msg = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.address.equals("")) {
                    output.writeString(1, this.address);
                }
                if (!this.msg.equals("")) {
                    output.writeString(2, this.msg);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // For address "a@b" and an empty msg, the size is 1 + 1 + 3 = 5 bytes.
                if (!this.address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.address);
                }
                if (!this.msg.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
                }
                return size;
            }

            @Override
            public XmppRosterSubscriptionRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.address = input.readString();
                    } else if (tag == 18) {
                        this.msg = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterSubscriptionRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a byte array into a new request event.
                return MessageNano.mergeFrom(new XmppRosterSubscriptionRequestEvent(), data);
            }

            public static XmppRosterSubscriptionRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterSubscriptionRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Has the same field layout as XmppRosterSubscriptionRequestEvent, so the two encode to
         * identical bytes for equal values. The bytes alone cannot tell one kind from the other;
         * the message type chosen by the reader decides.
         */
        public static final class XmppRosterUnsubscriptionRequestEvent extends MessageNano {
            private static volatile XmppRosterUnsubscriptionRequestEvent[] _emptyArray;
            public String address;
            public String msg;

            public static XmppRosterUnsubscriptionRequestEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterUnsubscriptionRequestEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterUnsubscriptionRequestEvent() {
                clear();
            }

            /**
             * Resets both strings to "" and marks the size stale.
             */
            public XmppRosterUnsubscriptionRequestEvent clear() {
                this.address = "";
                this.msg = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Emits address, then msg, each only when non-empty.
                if (!this.address.equals("")) {
                    output.writeString(1, this.address);
                }
                if (!this.msg.equals("")) {
                    output.writeString(2, this.msg);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Tracks writeTo's conditions exactly.
                int size = super.computeSerializedSize();
                if (!this.address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.address);
                }
                if (!this.msg.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
                }
                return size;
            }

            @Override
            public XmppRosterUnsubscriptionRequestEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.address = input.readString();
                    } else if (tag == 18) {
                        this.msg = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterUnsubscriptionRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a byte array into a new unsubscription event.
                return MessageNano.mergeFrom(new XmppRosterUnsubscriptionRequestEvent(), data);
            }

            public static XmppRosterUnsubscriptionRequestEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterUnsubscriptionRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Describes a roster change. fullUpdate is at field 1 (bool), and the added, updated and
         * removed lists are at fields 2, 3 and 4, each a repeated wrapper message. The three lists
         * are independent arrays that mergeFrom extends separately.
         */
        public static final class XmppRosterUpdateEvent extends MessageNano {
            private static volatile XmppRosterUpdateEvent[] _emptyArray;
            public XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd[] added;
            public boolean fullUpdate;
            public XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove[] removed;
            public XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate[] updated;

            /**
             * Wraps one added RosterItem at field 1. A null item is not written, so the wrapper
             * then encodes to zero bytes but still occupies one slot in the added list.
             */
            public static final class ChangeItemAdd extends MessageNano {
                private static volatile ChangeItemAdd[] _emptyArray;
                public RosterItem item;

                public static ChangeItemAdd[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new ChangeItemAdd[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public ChangeItemAdd() {
                    clear();
                }

                /**
                 * item defaults to null, meaning absent, not to an empty RosterItem.
                 */
                public ChangeItemAdd clear() {
                    this.item = null;
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    // Writes the item as a length-delimited tag-10 record, using the size cached
                    // by the preceding computeSerializedSize pass.
                    if (this.item != null) {
                        output.writeMessage(1, this.item);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, this.item);
                    }
                    return size;
                }

                @Override
                public ChangeItemAdd mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 10) {
                            if (this.item == null) {
                                this.item = new RosterItem();
                            }
                            input.readMessage(this.item);
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                public static ChangeItemAdd parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    // Parses a byte array into a new wrapper whose item stays null if the data has
                    // no field 1.
                    return MessageNano.mergeFrom(new ChangeItemAdd(), data);
                }

                public static ChangeItemAdd parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new ChangeItemAdd().mergeFrom(input);
                }
            }

            /**
             * Names a removed entry by address only (string, field 1) rather than carrying a whole
             * RosterItem.
             */
            public static final class ChangeItemRemove extends MessageNano {
                private static volatile ChangeItemRemove[] _emptyArray;
                public String address;

                public static ChangeItemRemove[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new ChangeItemRemove[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public ChangeItemRemove() {
                    clear();
                }

                public ChangeItemRemove clear() {
                    this.address = "";
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    // An empty address is not written, so a cleared instance encodes to zero
                    // bytes.
                    if (!this.address.equals("")) {
                        output.writeString(1, this.address);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (!this.address.equals("")) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, this.address);
                    }
                    return size;
                }

                @Override
                public ChangeItemRemove mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 10) {
                            this.address = input.readString();
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                public static ChangeItemRemove parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    // Parses a byte array into a new removal wrapper.
                    return MessageNano.mergeFrom(new ChangeItemRemove(), data);
                }

                public static ChangeItemRemove parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new ChangeItemRemove().mergeFrom(input);
                }
            }

            /**
             * Has the same layout as ChangeItemAdd: one RosterItem at field 1. Only the list
             * holding it (field 3 versus field 2) tells an update from an add.
             */
            public static final class ChangeItemUpdate extends MessageNano {
                private static volatile ChangeItemUpdate[] _emptyArray;
                public RosterItem item;

                public static ChangeItemUpdate[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new ChangeItemUpdate[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public ChangeItemUpdate() {
                    clear();
                }

                /**
                 * item goes back to null, so a cleared update wrapper writes nothing.
                 */
                public ChangeItemUpdate clear() {
                    this.item = null;
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (this.item != null) {
                        output.writeMessage(1, this.item);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, this.item);
                    }
                    return size;
                }

                @Override
                public ChangeItemUpdate mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 10) {
                            if (this.item == null) {
                                this.item = new RosterItem();
                            }
                            input.readMessage(this.item);
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                public static ChangeItemUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    // Parses a byte array into a new update wrapper.
                    return MessageNano.mergeFrom(new ChangeItemUpdate(), data);
                }

                public static ChangeItemUpdate parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new ChangeItemUpdate().mergeFrom(input);
                }
            }

            public static XmppRosterUpdateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterUpdateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterUpdateEvent() {
                clear();
            }

            /**
             * The three lists start as shared empty arrays, and fullUpdate starts false, which is
             * its wire default.
             */
            public XmppRosterUpdateEvent clear() {
                this.fullUpdate = false;
                this.added = XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd.emptyArray();
                this.updated = XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate.emptyArray();
                this.removed = XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // false is never written. true is written as tag 8 plus one varint byte, so 2
                // bytes in all.
                if (this.fullUpdate) {
                    output.writeBool(1, this.fullUpdate);
                }
                // Each non-null add wrapper becomes its own tag-18 record, written before all
                // updated and removed records.
                if (this.added != null && this.added.length > 0) {
                    for (int i = 0; i < this.added.length; i++) {
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd element = this.added[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                if (this.updated != null && this.updated.length > 0) {
                    for (int i = 0; i < this.updated.length; i++) {
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate element = this.updated[i];
                        if (element != null) {
                            output.writeMessage(3, element);
                        }
                    }
                }
                if (this.removed != null && this.removed.length > 0) {
                    for (int i = 0; i < this.removed.length; i++) {
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove element = this.removed[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches writeTo: 2 bytes when fullUpdate is true, 0 when it is false.
                if (this.fullUpdate) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.fullUpdate);
                }
                // Worked size: an add whose RosterItem has only address "x" sizes the RosterItem
                // at 3 bytes. The ChangeItemAdd is then 1 + 1 + 3 = 5, and its record here is 1 +
                // 1 + 5 = 7.
                if (this.added != null && this.added.length > 0) {
                    for (int i = 0; i < this.added.length; i++) {
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd element = this.added[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                if (this.updated != null && this.updated.length > 0) {
                    for (int i = 0; i < this.updated.length; i++) {
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate element = this.updated[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                if (this.removed != null && this.removed.length > 0) {
                    for (int i = 0; i < this.removed.length; i++) {
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove element = this.removed[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppRosterUpdateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.fullUpdate = input.readBool();
                    } else if (tag == 18) {
                        // The added list grows by the number of consecutive tag-18 records.
                        // Existing entries stay at the front.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.added == null ? 0 : this.added.length;
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd[] newArray = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.added, 0, newArray, 0, i);
                        }
                        // Reads all but the last new wrapper, each followed by readTag to consume
                        // the repeated tag-18 that comes next.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd();
                        input.readMessage(newArray[i]);
                        this.added = newArray;
                    } else if (tag == 26) {
                        // The same append logic applies to updated, for its run of tag-26 records.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.updated == null ? 0 : this.updated.length;
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate[] newArray = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.updated, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate();
                        input.readMessage(newArray[i]);
                        this.updated = newArray;
                    } else if (tag == 34) {
                        // The same append logic applies to removed, for its run of tag-34 records.
                        // Each wrapper holds only an address.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.removed == null ? 0 : this.removed.length;
                        XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove[] newArray = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.removed, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove();
                        input.readMessage(newArray[i]);
                        this.removed = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterUpdateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a byte array into a new update event with all three lists starting empty.
                return MessageNano.mergeFrom(new XmppRosterUpdateEvent(), data);
            }

            public static XmppRosterUpdateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterUpdateEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a failed roster update with errorCode at field 1 (int32) and errorText at field
         * 2 (string).
         */
        public static final class XmppRosterUpdateFailedEvent extends MessageNano {
            private static volatile XmppRosterUpdateFailedEvent[] _emptyArray;
            public int errorCode;
            public String errorText;

            public static XmppRosterUpdateFailedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterUpdateFailedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterUpdateFailedEvent() {
                clear();
            }

            /**
             * An errorCode of 0 is the default and is never written, so it cannot be told apart
             * from a missing code after parsing.
             */
            public XmppRosterUpdateFailedEvent clear() {
                this.errorCode = 0;
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A negative errorCode takes 10 varint bytes, just like a negative int32 anywhere
                // else.
                if (this.errorCode != 0) {
                    output.writeInt32(1, this.errorCode);
                }
                if (!this.errorText.equals("")) {
                    output.writeString(2, this.errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.errorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.errorCode);
                }
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
                }
                return size;
            }

            @Override
            public XmppRosterUpdateFailedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.errorCode = input.readInt32();
                    } else if (tag == 18) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterUpdateFailedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a byte array into a new failure event.
                return MessageNano.mergeFrom(new XmppRosterUpdateFailedEvent(), data);
            }

            public static XmppRosterUpdateFailedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterUpdateFailedEvent().mergeFrom(input);
            }
        }

        /**
         * Lazily creates the shared zero-length XmppRosterEvents array under the common nano lock.
         */
        public static XmppRosterEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppRosterEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppRosterEvents() {
            clear();
        }

        /**
         * There are no fields to reset, so only the cached size is marked stale.
         */
        public XmppRosterEvents clear() {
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
        public XmppRosterEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static XmppRosterEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parsing any byte array yields a field-less instance. The data is read only to be
            // skipped.
            return MessageNano.mergeFrom(new XmppRosterEvents(), data);
        }

        public static XmppRosterEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppRosterEvents().mergeFrom(input);
        }
    }

    /**
     * Like XmppRosterEvents, declares no fields and serves as the enclosing type for the two
     * roster list events below.
     */
    final class XmppRosterJsonEvents extends MessageNano {
        private static volatile XmppRosterJsonEvents[] _emptyArray;

        /**
         * Carries roster items for one roster, with rosterItems at field 1 and xmppRosterHandle at
         * field 2. In RosterState, field 2 is xmppAccountHandle instead, so RosterState bytes
         * parsed as this type put the account handle into xmppRosterHandle and drop field 3.
         */
        public static final class XmppRosterItemsEvent extends MessageNano {
            private static volatile XmppRosterItemsEvent[] _emptyArray;
            public RosterItem[] rosterItems;
            public int xmppRosterHandle;

            public static XmppRosterItemsEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterItemsEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterItemsEvent() {
                clear();
            }

            /**
             * Starts with the shared empty RosterItem array and handle 0, both of which encode to
             * nothing.
             */
            public XmppRosterItemsEvent clear() {
                this.rosterItems = RosterItem.emptyArray();
                this.xmppRosterHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each non-null RosterItem is written as a tag-10 record ahead of the handle.
                if (this.rosterItems != null && this.rosterItems.length > 0) {
                    for (int i = 0; i < this.rosterItems.length; i++) {
                        RosterItem element = this.rosterItems[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                if (this.xmppRosterHandle != 0) {
                    output.writeInt32(2, this.xmppRosterHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Mirrors writeTo and refreshes each nested RosterItem's cached size along the
                // way.
                if (this.rosterItems != null && this.rosterItems.length > 0) {
                    for (int i = 0; i < this.rosterItems.length; i++) {
                        RosterItem element = this.rosterItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                if (this.xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.xmppRosterHandle);
                }
                return size;
            }

            @Override
            public XmppRosterItemsEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.rosterItems == null ? 0 : this.rosterItems.length;
                        RosterItem[] newArray = new RosterItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.rosterItems, 0, newArray, 0, i);
                        }
                        // Reads every new item except the last, consuming the following tag-10
                        // after each one.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RosterItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RosterItem();
                        input.readMessage(newArray[i]);
                        this.rosterItems = newArray;
                    } else if (tag == 16) {
                        this.xmppRosterHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterItemsEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a byte array into a new items event with an initially empty item list.
                return MessageNano.mergeFrom(new XmppRosterItemsEvent(), data);
            }

            public static XmppRosterItemsEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterItemsEvent().mergeFrom(input);
            }
        }

        /**
         * Carries a list of RosterState messages at field 1. That nests four message levels: state
         * event, RosterState, RosterItem and ResourceItem.
         */
        public static final class XmppRosterStateEvent extends MessageNano {
            private static volatile XmppRosterStateEvent[] _emptyArray;
            public RosterState[] rosterStates;

            public static XmppRosterStateEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterStateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public XmppRosterStateEvent() {
                clear();
            }

            /**
             * Sets rosterStates to the array from RosterState.emptyArray(), which is shared across
             * instances.
             */
            public XmppRosterStateEvent clear() {
                this.rosterStates = RosterState.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each non-null RosterState is written as a tag-10 record whose body recursively
                // writes its items and resources.
                if (this.rosterStates != null && this.rosterStates.length > 0) {
                    for (int i = 0; i < this.rosterStates.length; i++) {
                        RosterState element = this.rosterStates[i];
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
                // Sizing walks the whole four-level tree once. The resulting cached sizes feed the
                // length prefixes that writeTo emits for every nested level.
                if (this.rosterStates != null && this.rosterStates.length > 0) {
                    for (int i = 0; i < this.rosterStates.length; i++) {
                        RosterState element = this.rosterStates[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppRosterStateEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.rosterStates == null ? 0 : this.rosterStates.length;
                        RosterState[] newArray = new RosterState[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.rosterStates, 0, newArray, 0, i);
                        }
                        // All but the last new RosterState are read with a trailing readTag, and
                        // the last is read below so the outer loop sees the next tag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RosterState();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RosterState();
                        input.readMessage(newArray[i]);
                        this.rosterStates = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static XmppRosterStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a byte array into a new state event holding only the RosterStates found
                // in the data.
                return MessageNano.mergeFrom(new XmppRosterStateEvent(), data);
            }

            public static XmppRosterStateEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new XmppRosterStateEvent().mergeFrom(input);
            }
        }

        /**
         * Lazily creates the shared zero-length XmppRosterJsonEvents array.
         */
        public static XmppRosterJsonEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppRosterJsonEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppRosterJsonEvents() {
            clear();
        }

        /**
         * No fields exist, so clearing only invalidates the cached size.
         */
        public XmppRosterJsonEvents clear() {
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
        public XmppRosterJsonEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static XmppRosterJsonEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Yields a field-less instance whatever the byte array holds.
            return MessageNano.mergeFrom(new XmppRosterJsonEvents(), data);
        }

        public static XmppRosterJsonEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Consumes the rest of the stream, or up to its current limit, and returns a
            // field-less instance.
            return new XmppRosterJsonEvents().mergeFrom(input);
        }
    }

}
