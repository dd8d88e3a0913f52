/*
 * Defines a set of protobuf-nano message classes and integer enum constants for event
 * subscriptions, all nested in one interface. Two wrapper messages, EventSubscriptionEvents and
 * EventApi, each hold int handles plus a group of optional nested messages, and those nested
 * messages in turn embed shared value types such as EventState, EventSubscriptionSettings,
 * EventResource, EventResourceInstance, CpcMimeType and Parameter. Every class keeps the same
 * MessageNano contract: clear() restores defaults and marks the cached size stale, writeTo() emits
 * fields in field-number order, computeSerializedSize() must count exactly those bytes, and
 * mergeFrom() reads tags until end of input, skipping unknown fields. Several int fields are
 * filtered on parse against the constant groups declared at the top, so out-of-range values are
 * dropped instead of stored.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace: it holds the integer constants and the static nested message
 * classes, and declares no methods of its own.
 */
public interface Event {

    /**
     * SubscriptionTerminateReason is the only group starting at 0; End.mergeFrom accepts just
     * these two values for its reason field, and 0 is also End's cleared default, so a fresh End
     * already holds a valid reason.
     */
    public static final int SubscriptionTerminateReason_NoResource = 0;
    public static final int SubscriptionTerminateReason_Deactivate = 1;
    /**
     * Each constant group sits in its own hundred (1100s, 1200s, 1300s, 1400s), so values never
     * collide across groups; no mergeFrom in this interface filters a field against the
     * PublicationFailureReason values.
     */
    public static final int PublicationFailureReason_Unknown = 1100;
    public static final int PublicationFailureReason_ServerError = 1110;
    public static final int PublicationFailureReason_ConditionalRequestFailed = 1120;
    /**
     * SubscriptionEndReason values are the only ones SubscriptionEndedEvent.mergeFrom stores in
     * endReason; 1200 (Unknown) is that field's cleared default.
     */
    public static final int SubscriptionEndReason_Unknown = 1200;
    public static final int SubscriptionEndReason_ServerError = 1210;
    public static final int SubscriptionEndReason_ServerEnded = 1220;
    /**
     * SubscriptionType values are the only ones NewSubscriptionEvent and SubscriptionEndedEvent
     * store in subscriptionType; both clear it to 1300, which is Incoming.
     */
    public static final int SubscriptionType_Incoming = 1300;
    public static final int SubscriptionType_Outgoing = 1310;
    /**
     * SubscriptionState values gate both SubscriptionStateChangedEvent.subscriptionState and
     * EventResourceInstance.subscriptionState on parse; both fields clear to 1400, NotStarted.
     */
    public static final int SubscriptionState_NotStarted = 1400;
    public static final int SubscriptionState_Pending = 1410;
    public static final int SubscriptionState_Active = 1420;
    public static final int SubscriptionState_Terminated = 1430;

    /**
     * Wraps three int handles, an eventType string and eight optional nested event messages. Each
     * nested field stays null until a caller sets it or mergeFrom meets its tag, and writeTo emits
     * only the non-null ones, so any combination of them, including none or several at once, can
     * travel in one message.
     */
    public static final class EventSubscriptionEvents extends
            MessageNano {

        /**
         * Holds the shared zero-length array that emptyArray() hands out; volatile so a thread
         * that reads it as non-null also sees the finished array created under the lock.
         */
        private static volatile EventSubscriptionEvents[] _emptyArray;
        /**
         * Field 1, written on every writeTo even when 0, so it always costs at least two bytes:
         * tag 8 and a one-byte varint. A negative handle costs eleven bytes, since int32 negatives
         * are sign-extended to a ten-byte varint.
         */
        public int phoneHandle;

        /**
         * Field 2 (tag 16), stored as read with no range check.
         */
        public int accountHandle;

        /**
         * Field 3 (tag 24), stored as read with no range check.
         */
        public int eventSubscriptionHandle;

        /**
         * Field 4; null means absent. mergeFrom creates the instance on first sight of tag 34 and
         * merges later occurrences into it.
         */
        public Event.EventSubscriptionEvents.NewSubscriptionEvent newSubscription;

        /**
         * Field 5 (tag 42); null means absent.
         */
        public Event.EventSubscriptionEvents.SubscriptionEndedEvent subscriptionEnded;

        /**
         * Field 6 (tag 50); null means absent.
         */
        public Event.EventSubscriptionEvents.IncomingEventStateEvent incomingEventState;

        /**
         * Field 7 (tag 58); null means absent.
         */
        public Event.EventSubscriptionEvents.IncomingResourceListEvent incomingResourceList;

        /**
         * Field 8 (tag 66); null means absent.
         */
        public Event.EventSubscriptionEvents.SubscriptionStateChangedEvent subscriptionStateChanged;

        /**
         * Field 9 (tag 74); the nested type has no fields, so only whether this is null or not
         * carries information.
         */
        public Event.EventSubscriptionEvents.NotifySuccessEvent notifySuccess;

        /**
         * Field 10 (tag 82); null means absent.
         */
        public Event.EventSubscriptionEvents.NotifyFailureEvent notifyFailure;

        /**
         * Field 11 (tag 90); null means absent.
         */
        public Event.EventSubscriptionEvents.ErrorEvent error;

        /**
         * Field 12; cleared to an empty string rather than null and written on every writeTo, even
         * when empty.
         */
        public String eventType;

        /**
         * Returns one zero-length array per class, created on first call; the unlocked null check
         * keeps later calls from taking the lock, and the second check inside the lock stops two
         * racing threads from each installing their own array. The lock object comes from the
         * library and is shared by every class in this interface.
         */
        public static EventSubscriptionEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    // Re-checked under the lock because another thread may have installed the
                    // array between the first check and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new Event.EventSubscriptionEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Delegates to clear() so a new instance starts with the same defaults a reset one has,
         * including cachedSize -1 and eventType as an empty string instead of Java's null.
         */
        public EventSubscriptionEvents() {
            super();
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. Nested messages are
         * dropped by nulling the references, not cleared in place, so any other holder of those
         * objects keeps its data.
         */
        public EventSubscriptionEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            eventSubscriptionHandle = 0;
            newSubscription = null;
            subscriptionEnded = null;
            incomingEventState = null;
            incomingResourceList = null;
            subscriptionStateChanged = null;
            notifySuccess = null;
            notifyFailure = null;
            error = null;
            eventType = "";
            // A cachedSize of -1 means no serialized size is memoized; the next size query
            // recomputes it through computeSerializedSize.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending field-number order. The three handles and eventType are
         * written even at their defaults, while each nested message is written only when non-null,
         * as its tag, a length prefix and then its own fields.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.accountHandle);
            output.writeInt32(3, this.eventSubscriptionHandle);
            // Skipping null nested messages means a reader of these bytes leaves the matching
            // field null after parsing.
            if (this.newSubscription != null) {
                output.writeMessage(4, this.newSubscription);
            }
            if (this.subscriptionEnded != null) {
                output.writeMessage(5, this.subscriptionEnded);
            }
            if (this.incomingEventState != null) {
                output.writeMessage(6, this.incomingEventState);
            }
            if (this.incomingResourceList != null) {
                output.writeMessage(7, this.incomingResourceList);
            }
            if (this.subscriptionStateChanged != null) {
                output.writeMessage(8, this.subscriptionStateChanged);
            }
            if (this.notifySuccess != null) {
                output.writeMessage(9, this.notifySuccess);
            }
            if (this.notifyFailure != null) {
                output.writeMessage(10, this.notifyFailure);
            }
            if (this.error != null) {
                output.writeMessage(11, this.error);
            }
            output.writeString(12, this.eventType);
            super.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo emits, under the same null checks, because a parent
         * uses this size as the length prefix for this message. For example, phoneHandle 5 adds 2
         * bytes (tag 8, value 5), and a nested message adds one tag byte, its length varint and
         * its body size.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class total so any bytes MessageNano itself contributes are
            // counted before this class's fields.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.phoneHandle);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.accountHandle);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.eventSubscriptionHandle);
            // Mirrors the null check in writeTo; counting an absent message here would make the
            // length prefix disagree with the bytes actually written.
            if (this.newSubscription != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.newSubscription);
            }
            if (this.subscriptionEnded != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, this.subscriptionEnded);
            }
            if (this.incomingEventState != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, this.incomingEventState);
            }
            if (this.incomingResourceList != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, this.incomingResourceList);
            }
            if (this.subscriptionStateChanged != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, this.subscriptionStateChanged);
            }
            if (this.notifySuccess != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, this.notifySuccess);
            }
            if (this.notifyFailure != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(10, this.notifyFailure);
            }
            if (this.error != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(11, this.error);
            }
            size += CodedOutputByteBufferNano
                    .computeStringSize(12, this.eventType);
            return size;
        }

        /**
         * Reads into this instance rather than a new one: scalar fields take the last value seen,
         * while nested messages already present are merged into, not replaced. The loop stops when
         * readTag yields 0 at end of input or parseUnknownField reports an end-group tag. Each
         * case label is the field number shifted left three bits plus the wire type, so 8 is field
         * 1 as a varint and 34 is field 4 as a length-delimited record.
         */
        @Override
        public Event.EventSubscriptionEvents mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is exhausted, which ends a top-level parse
                    // or the parse of one length-limited nested message.
                    case 0:
                        return this;
                    // Tags not listed below, including known field numbers sent with an unexpected
                    // wire type, are skipped by parseUnknownField; it returns false only on an
                    // end-group tag, which also ends this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1 with wire type 0, a varint: 1 << 3 = 8.
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 16 is field 2 as a varint: 2 << 3 = 16.
                    case 16: {
                        this.accountHandle = input.readInt32();
                        break;
                    }
                    // Tag 24 is field 3 as a varint: 3 << 3 = 24.
                    case 24: {
                        this.eventSubscriptionHandle = input.readInt32();
                        break;
                    }
                    // Tag 34 is field 4, length-delimited: 4 << 3 = 32, plus wire type 2. Reusing
                    // an existing instance means a second field-4 record merges into the first
                    // rather than replacing it.
                    case 34: {
                        if (this.newSubscription == null) {
                            this.newSubscription =
                                    new Event.EventSubscriptionEvents.NewSubscriptionEvent();
                        }
                        // readMessage limits the input to this record's length prefix, so the
                        // nested mergeFrom sees end of input at the record's end instead of
                        // reading on into this message's later fields.
                        input.readMessage(this.newSubscription);
                        break;
                    }
                    // Tag 42 is field 5, length-delimited: 5 << 3 = 40, plus 2.
                    case 42: {
                        if (this.subscriptionEnded == null) {
                            this.subscriptionEnded =
                                    new Event.EventSubscriptionEvents.SubscriptionEndedEvent();
                        }
                        input.readMessage(this.subscriptionEnded);
                        break;
                    }
                    // Tag 50 is field 6, length-delimited: 48 plus 2.
                    case 50: {
                        if (this.incomingEventState == null) {
                            this.incomingEventState =
                                    new Event.EventSubscriptionEvents.IncomingEventStateEvent();
                        }
                        input.readMessage(this.incomingEventState);
                        break;
                    }
                    // Tag 58 is field 7, length-delimited: 56 plus 2.
                    case 58: {
                        if (this.incomingResourceList == null) {
                            this.incomingResourceList =
                                    new Event.EventSubscriptionEvents.IncomingResourceListEvent();
                        }
                        input.readMessage(this.incomingResourceList);
                        break;
                    }
                    // Tag 66 is field 8, length-delimited: 64 plus 2.
                    case 66: {
                        if (this.subscriptionStateChanged == null) {
                            this.subscriptionStateChanged =
                                    new Event.EventSubscriptionEvents.SubscriptionStateChangedEvent();
                        }
                        input.readMessage(this.subscriptionStateChanged);
                        break;
                    }
                    // Tag 74 is field 9, length-delimited: 72 plus 2; the record's body is skipped
                    // field by field since NotifySuccessEvent knows no fields.
                    case 74: {
                        if (this.notifySuccess == null) {
                            this.notifySuccess =
                                    new Event.EventSubscriptionEvents.NotifySuccessEvent();
                        }
                        input.readMessage(this.notifySuccess);
                        break;
                    }
                    // Tag 82 is field 10, length-delimited: 80 plus 2.
                    case 82: {
                        if (this.notifyFailure == null) {
                            this.notifyFailure =
                                    new Event.EventSubscriptionEvents.NotifyFailureEvent();
                        }
                        input.readMessage(this.notifyFailure);
                        break;
                    }
                    // Tag 90 is field 11, length-delimited: 11 << 3 = 88, plus 2.
                    case 90: {
                        if (this.error == null) {
                            this.error =
                                    new Event.EventSubscriptionEvents.ErrorEvent();
                        }
                        input.readMessage(this.error);
                        break;
                    }
                    // Tag 98 is field 12, length-delimited: 12 << 3 = 96, plus 2; the string read
                    // here replaces any earlier eventType.
                    case 98: {
                        this.eventType = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance through the library's static mergeFrom;
         * malformed bytes surface as InvalidProtocolBufferNanoException rather than a partly
         * filled object.
         */
        public static Event.EventSubscriptionEvents parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.EventSubscriptionEvents(), data);
        }

        /**
         * Parses from an already positioned stream into a fresh instance; since reading stops only
         * at end of input or an end-group tag, any bytes left in the stream after this message
         * would be read as its fields too.
         */
        public static Event.EventSubscriptionEvents parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Event.EventSubscriptionEvents().mergeFrom(input);
        }

        /**
         * Describes one new subscription: a type, remote address and display name strings, an
         * event package with its Parameters, the supported MIME types and an account int. The two
         * repeated fields default to shared empty arrays, so after clear() they are never null.
         */
        public static final class NewSubscriptionEvent extends
                MessageNano {
            /**
             * Shared zero-length array returned by emptyArray(); volatile for the double-checked
             * initialisation below.
             */
            private static volatile NewSubscriptionEvent[] _emptyArray;
            /**
             * Field 1; holds one of the SubscriptionType constants, 1300 after clear. mergeFrom
             * ignores any other value and keeps the current one.
             */
            public int subscriptionType;

            /**
             * Field 2 (tag 18), a string written even when empty.
             */
            public String remoteAddress;

            /**
             * Field 3 (tag 26), a string written even when empty.
             */
            public String remoteDisplayName;

            /**
             * Field 4 (tag 34), a string written even when empty.
             */
            public String eventPackage;

            /**
             * Field 5, repeated; parsed entries are appended after whatever the array already
             * holds.
             */
            public Event.Parameter[] eventPackageParams;

            /**
             * Field 6, repeated; appended to on parse the same way as the parameters.
             */
            public Event.CpcMimeType[] supportedMimeTypes;

            /**
             * Field 7, a plain int stored as read with no range check.
             */
            public int account;

            /**
             * Same lazy, double-checked creation as the other emptyArray methods; the returned
             * array is shared, so callers must not expect a fresh one per call.
             */
            public static NewSubscriptionEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewSubscriptionEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NewSubscriptionEvent() {
                super();
                clear();
            }

            /**
             * Note the non-zero default: subscriptionType resets to 1300
             * (SubscriptionType_Incoming), so a cleared message writes 1300 on field 1, not 0.
             */
            public NewSubscriptionEvent clear() {
                subscriptionType = 1300;
                remoteAddress = "";
                remoteDisplayName = "";
                eventPackage = "";
                // Uses Parameter's shared empty array so the field is never null after clear;
                // writeTo and computeSerializedSize still test for null in case a caller stores
                // one.
                eventPackageParams = Event.Parameter.emptyArray();
                supportedMimeTypes = Event.CpcMimeType.emptyArray();
                account = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes each non-null element of a repeated field as its own field-5 or field-6
             * record in array order; null slots are skipped, so a reader may get back fewer
             * entries than the array's length.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscriptionType);
                output.writeString(2, this.remoteAddress);
                output.writeString(3, this.remoteDisplayName);
                output.writeString(4, this.eventPackage);
                if (this.eventPackageParams != null
                        && this.eventPackageParams.length > 0) {
                    for (int i = 0; i < this.eventPackageParams.length; i++) {
                        Event.Parameter element = this.eventPackageParams[i];
                        // Skipping nulls here has to match computeSerializedSize, which skips the
                        // same slots; otherwise the parent's length prefix would be wrong.
                        if (element != null) {
                            output.writeMessage(5, element);
                        }
                    }
                }
                if (this.supportedMimeTypes != null
                        && this.supportedMimeTypes.length > 0) {
                    for (int i = 0; i < this.supportedMimeTypes.length; i++) {
                        Event.CpcMimeType element = this.supportedMimeTypes[i];
                        if (element != null) {
                            output.writeMessage(6, element);
                        }
                    }
                }
                // account is written after the repeated fields because wire order follows field
                // numbers, and it is field 7.
                output.writeInt32(7, this.account);
                super.writeTo(output);
            }

            /**
             * Adds each repeated element's full record size: tag, length prefix and body. For
             * example, two Parameters with empty name and value each have a 4-byte body (two empty
             * strings at 2 bytes each), so together they add 2 × (1 + 1 + 4) = 12 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscriptionType);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.remoteAddress);
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.remoteDisplayName);
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.eventPackage);
                if (this.eventPackageParams != null
                        && this.eventPackageParams.length > 0) {
                    for (int i = 0; i < this.eventPackageParams.length; i++) {
                        Event.Parameter element = this.eventPackageParams[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(5, element);
                        }
                    }
                }
                if (this.supportedMimeTypes != null
                        && this.supportedMimeTypes.length > 0) {
                    for (int i = 0; i < this.supportedMimeTypes.length; i++) {
                        Event.CpcMimeType element = this.supportedMimeTypes[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(6, element);
                        }
                    }
                }
                size += CodedOutputByteBufferNano
                        .computeInt32Size(7, this.account);
                return size;
            }

            /**
             * Parses the seven fields into this instance: subscriptionType is filtered against the
             * SubscriptionType constants, strings and account overwrite, and the two repeated
             * message fields are read in batches that append to the existing arrays.
             */
            @Override
            public Event.EventSubscriptionEvents.NewSubscriptionEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        // An unrecognised type such as 1305 matches neither case below and is
                        // dropped, leaving the previous value (1300 after clear) in place instead
                        // of failing the parse.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case Event.SubscriptionType_Incoming:
                                case Event.SubscriptionType_Outgoing:
                                    this.subscriptionType = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 18 is field 2, length-delimited: 16 plus 2.
                        case 18: {
                            this.remoteAddress = input.readString();
                            break;
                        }
                        case 26: {
                            this.remoteDisplayName = input.readString();
                            break;
                        }
                        case 34: {
                            this.eventPackage = input.readString();
                            break;
                        }
                        // Tag 42 is field 5, length-delimited: 5 << 3 = 40, plus 2. The tag of the
                        // first entry has already been consumed by the outer loop.
                        case 42: {
                            // Counts how many consecutive entries with tag 42 start at the current
                            // position, this one included, then rewinds the input so the loop
                            // below can read them; the count is therefore at least 1.
                            int arrayLength =
                                    WireFormatNano
                                            .getRepeatedFieldArrayLength(input,
                                                    42);
                            // Writing starts after any entries already present, so repeated runs
                            // of this field across the input accumulate. For example, 2 existing
                            // entries and a run of 3 new ones give a 5-slot array filled from
                            // index 2.
                            int i =
                                    this.eventPackageParams == null ? 0
                                            : this.eventPackageParams.length;
                            Event.Parameter[] newArray =
                                    new Event.Parameter[i + arrayLength];
                            // The copy is skipped when nothing is held yet, which is the normal
                            // case right after clear.
                            if (i != 0) {
                                java.lang.System.arraycopy(
                                        this.eventPackageParams, 0, newArray,
                                        0, i);
                            }
                            // Every entry but the last is followed by readTag to consume the next
                            // tag 42 that the length count already saw; in the 5-slot example this
                            // covers indices 2 and 3.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] =
                                        new Event.Parameter();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] =
                                    new Event.Parameter();
                            // Index 4 in the example: the following tag is not read here, so the
                            // outer loop's readTag sees whatever field comes next.
                            input.readMessage(newArray[i]);
                            // The field is replaced only after every entry was read; if a read
                            // throws, this field keeps its earlier array.
                            this.eventPackageParams = newArray;
                            break;
                        }
                        // Tag 50 is field 6, length-delimited (6 << 3 = 48, plus 2); uses the same
                        // counted, appending batch as the parameter list above.
                        case 50: {
                            int arrayLength =
                                    WireFormatNano
                                            .getRepeatedFieldArrayLength(input,
                                                    50);
                            int i =
                                    this.supportedMimeTypes == null ? 0
                                            : this.supportedMimeTypes.length;
                            Event.CpcMimeType[] newArray =
                                    new Event.CpcMimeType[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(
                                        this.supportedMimeTypes, 0, newArray, 0,
                                        i);
                            }
                            // With a run of one entry the array grows by one and this loop is
                            // skipped, leaving only the final read below.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] =
                                        new Event.CpcMimeType();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] =
                                    new Event.CpcMimeType();
                            input.readMessage(newArray[i]);
                            this.supportedMimeTypes = newArray;
                            break;
                        }
                        // Tag 56 is field 7 as a varint: 7 << 3 = 56 with wire type 0.
                        case 56: {
                            this.account = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array into a fresh NewSubscriptionEvent; invalid bytes raise
             * InvalidProtocolBufferNanoException.
             */
            public static Event.EventSubscriptionEvents.NewSubscriptionEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.NewSubscriptionEvent(),
                        data);
            }

            /**
             * Parses from a stream into a fresh instance; the stream should end where this message
             * ends, since reading continues until end of input.
             */
            public static Event.EventSubscriptionEvents.NewSubscriptionEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.NewSubscriptionEvent()
                        .mergeFrom(input);
            }
        }
        /**
         * Reports the end of a subscription with an end reason, subscription type, status and
         * retry ints, two flags and two strings. All eight fields are scalars written on every
         * writeTo, so even a cleared instance produces 18 bytes.
         */
        public static final class SubscriptionEndedEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe publication across
             * threads.
             */
            private static volatile SubscriptionEndedEvent[] _emptyArray;
            /**
             * Field 1; defaults to 1200 (SubscriptionEndReason_Unknown) and only the three
             * SubscriptionEndReason values are stored on parse.
             */
            public int endReason;

            /**
             * Field 2; filtered on parse to the two SubscriptionType values and cleared to 1300.
             */
            public int subscriptionType;

            /**
             * Field 3 (tag 24), copied from the wire without validation.
             */
            public int statusCode;

            /**
             * Field 4 (tag 32), copied from the wire without validation; no unit is enforced by
             * this class.
             */
            public int retryAfter;

            /**
             * Field 5; bools are written as a one-byte varint after their tag, so each costs 2
             * bytes.
             */
            public boolean initialSubscribe;

            /**
             * Field 6 (tag 48), written even when false.
             */
            public boolean isNotifyTerminated;

            /**
             * Field 7 (tag 58), a string written even when empty.
             */
            public String remoteAddress;

            /**
             * Field 8 (tag 66), free text written even when empty.
             */
            public String reason;

            /**
             * Same double-checked lazy creation as the other emptyArray methods, sharing the
             * library lock.
             */
            public static SubscriptionEndedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SubscriptionEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SubscriptionEndedEvent() {
                super();
                clear();
            }

            /**
             * Two fields get non-zero defaults, endReason 1200 and subscriptionType 1300, each the
             * first constant of its group, so a cleared instance already holds values mergeFrom
             * would accept.
             */
            public SubscriptionEndedEvent clear() {
                endReason = 1200;
                subscriptionType = 1300;
                statusCode = 0;
                retryAfter = 0;
                initialSubscribe = false;
                isNotifyTerminated = false;
                remoteAddress = "";
                reason = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes all eight fields in field order with no default checks, so a receiver always
             * sees every field, even those still at their cleared values.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.endReason);
                output.writeInt32(2, this.subscriptionType);
                output.writeInt32(3, this.statusCode);
                output.writeInt32(4, this.retryAfter);
                output.writeBool(5, this.initialSubscribe);
                output.writeBool(6, this.isNotifyTerminated);
                output.writeString(7, this.remoteAddress);
                output.writeString(8, this.reason);
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo field for field. With cleared values it totals 18 bytes: 1200 and
             * 1300 each need a two-byte varint plus a tag byte (3 + 3), the two zero ints take 2
             * each, the two bools 2 each and the two empty strings 2 each (tag and zero length).
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.endReason);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.subscriptionType);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.statusCode);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.retryAfter);
                size += CodedOutputByteBufferNano
                        .computeBoolSize(5, this.initialSubscribe);
                size += CodedOutputByteBufferNano
                        .computeBoolSize(6, this.isNotifyTerminated);
                size += CodedOutputByteBufferNano
                        .computeStringSize(7, this.remoteAddress);
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.reason);
                return size;
            }

            /**
             * Reads into this instance; both enum-like fields are filtered against their constant
             * groups, the remaining scalars and strings overwrite, and unknown tags are skipped.
             */
            @Override
            public Event.EventSubscriptionEvents.SubscriptionEndedEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        // endReason keeps only 1200, 1210 or 1220; any other value, such as 1230,
                        // is dropped and the current endReason stays, rather than failing the
                        // parse.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case Event.SubscriptionEndReason_Unknown:
                                case Event.SubscriptionEndReason_ServerError:
                                case Event.SubscriptionEndReason_ServerEnded:
                                    this.endReason = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 16 is field 2; the same filter as NewSubscriptionEvent applies,
                        // storing only 1300 or 1310.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case Event.SubscriptionType_Incoming:
                                case Event.SubscriptionType_Outgoing:
                                    this.subscriptionType = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 24 is field 3 as a varint: 3 << 3 = 24.
                        case 24: {
                            this.statusCode = input.readInt32();
                            break;
                        }
                        case 32: {
                            this.retryAfter = input.readInt32();
                            break;
                        }
                        // Tag 40 is field 5 as a varint (5 << 3 = 40); readBool treats any
                        // non-zero varint as true.
                        case 40: {
                            this.initialSubscribe = input.readBool();
                            break;
                        }
                        case 48: {
                            this.isNotifyTerminated = input.readBool();
                            break;
                        }
                        // Tag 58 is field 7, length-delimited: 7 << 3 = 56, plus 2.
                        case 58: {
                            this.remoteAddress = input.readString();
                            break;
                        }
                        // Tag 66 is field 8, length-delimited: 64 plus 2.
                        case 66: {
                            this.reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array into a fresh SubscriptionEndedEvent, so fields absent
             * from the bytes keep the defaults set by clear().
             */
            public static Event.EventSubscriptionEvents.SubscriptionEndedEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.SubscriptionEndedEvent(),
                        data);
            }

            public static Event.EventSubscriptionEvents.SubscriptionEndedEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.SubscriptionEndedEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Carries an optional EventState and a repeated list of Parameters. Nothing is written
         * unconditionally, so with eventState null and no parameters it serializes to zero bytes.
         */
        public static final class IncomingEventStateEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile IncomingEventStateEvent[] _emptyArray;
            /**
             * Field 1; null means absent and writeTo skips it.
             */
            public Event.EventState eventState;

            /**
             * Field 2, repeated; parsed entries append after any already held.
             */
            public Event.Parameter[] eventPackageParams;

            public static IncomingEventStateEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IncomingEventStateEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public IncomingEventStateEvent() {
                super();
                clear();
            }

            /**
             * Drops the EventState reference and swaps in Parameter's shared empty array, so the
             * parameter list is never null after clear.
             */
            public IncomingEventStateEvent clear() {
                eventState = null;
                eventPackageParams = Event.Parameter.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Unlike most messages in this interface, nothing here is written regardless of value:
             * the state only when non-null and the parameters only when the array has non-null
             * entries.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (this.eventState != null) {
                    output.writeMessage(1, this.eventState);
                }
                if (this.eventPackageParams != null
                        && this.eventPackageParams.length > 0) {
                    for (int i = 0; i < this.eventPackageParams.length; i++) {
                        Event.Parameter element = this.eventPackageParams[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo's conditions exactly; an empty instance returns just the base total,
             * which a parent then frames as a zero-length record.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.eventState != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, this.eventState);
                }
                if (this.eventPackageParams != null
                        && this.eventPackageParams.length > 0) {
                    for (int i = 0; i < this.eventPackageParams.length; i++) {
                        Event.Parameter element = this.eventPackageParams[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Tag 10 is field 1, length-delimited (1 << 3 = 8, plus 2), and tag 18 is field 2,
             * length-delimited (16 plus 2).
             */
            @Override
            public Event.EventSubscriptionEvents.IncomingEventStateEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 10: {
                            // Merging into an existing EventState means fields absent from the new
                            // bytes keep their earlier values.
                            if (this.eventState == null) {
                                this.eventState = new Event.EventState();
                            }
                            input.readMessage(this.eventState);
                            break;
                        }
                        // Same counted, appending batch as NewSubscriptionEvent's parameters but
                        // keyed on tag 18; an input holding one entry gives a count of 1, so the
                        // loop is skipped and only the final read runs.
                        case 18: {
                            int arrayLength =
                                    WireFormatNano
                                            .getRepeatedFieldArrayLength(input,
                                                    18);
                            int i =
                                    this.eventPackageParams == null ? 0
                                            : this.eventPackageParams.length;
                            Event.Parameter[] newArray =
                                    new Event.Parameter[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(
                                        this.eventPackageParams, 0, newArray,
                                        0, i);
                            }
                            // Each non-final read is followed by readTag to consume the next tag
                            // 18, which the count already confirmed is there.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] =
                                        new Event.Parameter();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] =
                                    new Event.Parameter();
                            input.readMessage(newArray[i]);
                            // Assigned only after all reads succeed, so a failed read leaves the
                            // previous list untouched.
                            this.eventPackageParams = newArray;
                            break;
                        }
                    }
                }
            }

            public static Event.EventSubscriptionEvents.IncomingEventStateEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.IncomingEventStateEvent(),
                        data);
            }

            public static Event.EventSubscriptionEvents.IncomingEventStateEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.IncomingEventStateEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Holds a list URI, an int version, a fullState flag and a repeated list of EventResource
         * entries in field 4.
         */
        public static final class IncomingResourceListEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile IncomingResourceListEvent[] _emptyArray;
            /**
             * Field 1 (tag 10), a string written even when empty.
             */
            public String uri;

            /**
             * Field 2 (tag 16); stored as read, and nothing in this class compares it with an
             * earlier version.
             */
            public int version;

            /**
             * Field 3 (tag 24), written as one byte after its tag even when false.
             */
            public boolean fullState;

            /**
             * Field 4, repeated; entries parsed from the input append after those already held.
             */
            public Event.EventResource[] resources;

            public static IncomingResourceListEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IncomingResourceListEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public IncomingResourceListEvent() {
                super();
                clear();
            }

            /**
             * Resets resources to EventResource's shared empty array rather than null, so loops
             * over it need no extra check after clear.
             */
            public IncomingResourceListEvent clear() {
                uri = "";
                version = 0;
                fullState = false;
                resources = Event.EventResource.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, this.uri);
                output.writeInt32(2, this.version);
                output.writeBool(3, this.fullState);
                // Each non-null resource becomes its own field-4 record, with that resource's
                // names and instances nested inside the record.
                if (this.resources != null && this.resources.length > 0) {
                    for (int i = 0; i < this.resources.length; i++) {
                        Event.EventResource element = this.resources[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * A cleared instance counts 6 bytes: the empty URI (2), version 0 (2) and fullState
             * false (2), with no resource records.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.version);
                size += CodedOutputByteBufferNano
                        .computeBoolSize(3, this.fullState);
                if (this.resources != null && this.resources.length > 0) {
                    for (int i = 0; i < this.resources.length; i++) {
                        Event.EventResource element = this.resources[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Reads URI, version and flag as overwriting scalars, and resources as an appending
             * batch; unknown tags are skipped.
             */
            @Override
            public Event.EventSubscriptionEvents.IncomingResourceListEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 10: {
                            this.uri = input.readString();
                            break;
                        }
                        case 16: {
                            this.version = input.readInt32();
                            break;
                        }
                        case 24: {
                            this.fullState = input.readBool();
                            break;
                        }
                        // Tag 34 is field 4, length-delimited (4 << 3 = 32, plus 2). New resources
                        // append after existing ones, so merging two partial lists into one
                        // instance concatenates them in input order.
                        case 34: {
                            int arrayLength =
                                    WireFormatNano
                                            .getRepeatedFieldArrayLength(input,
                                                    34);
                            int i =
                                    this.resources == null ? 0
                                            : this.resources.length;
                            Event.EventResource[] newArray =
                                    new Event.EventResource[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.resources, 0,
                                        newArray, 0, i);
                            }
                            // In a run of n resources this reads the first n − 1, each followed by
                            // readTag to consume the next tag 34.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] =
                                        new Event.EventResource();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] =
                                    new Event.EventResource();
                            input.readMessage(newArray[i]);
                            // The whole list is replaced in one assignment after every entry was
                            // read.
                            this.resources = newArray;
                            break;
                        }
                    }
                }
            }

            public static Event.EventSubscriptionEvents.IncomingResourceListEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.IncomingResourceListEvent(),
                        data);
            }

            public static Event.EventSubscriptionEvents.IncomingResourceListEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.IncomingResourceListEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Carries a single subscription state, one of the four SubscriptionState constants.
         */
        public static final class SubscriptionStateChangedEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile SubscriptionStateChangedEvent[] _emptyArray;
            /**
             * Field 1; only the four SubscriptionState values are stored on parse.
             */
            public int subscriptionState;

            public static SubscriptionStateChangedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SubscriptionStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SubscriptionStateChangedEvent() {
                super();
                clear();
            }

            /**
             * Defaults to 1400 (NotStarted), so even a cleared instance writes three bytes: tag 8
             * plus the two-byte varint for 1400.
             */
            public SubscriptionStateChangedEvent clear() {
                subscriptionState = 1400;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscriptionState);
                super.writeTo(output);
            }

            /**
             * Always 1 tag byte plus the varint size of the state, which is 2 bytes for any of
             * 1400, 1410, 1420 or 1430, so 3 in total when the state holds one of those constants.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscriptionState);
                return size;
            }

            /**
             * Reads field 1 as a filtered enum and skips everything else.
             */
            @Override
            public Event.EventSubscriptionEvents.SubscriptionStateChangedEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        // Values other than 1400, 1410, 1420 and 1430 are ignored; for example
                        // 1415 leaves the state as it was.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case Event.SubscriptionState_NotStarted:
                                case Event.SubscriptionState_Pending:
                                case Event.SubscriptionState_Active:
                                case Event.SubscriptionState_Terminated:
                                    this.subscriptionState = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static Event.EventSubscriptionEvents.SubscriptionStateChangedEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.SubscriptionStateChangedEvent(),
                        data);
            }

            public static Event.EventSubscriptionEvents.SubscriptionStateChangedEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.SubscriptionStateChangedEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Has no fields: it inherits writeTo and computeSerializedSize from MessageNano, and its
         * mergeFrom only skips whatever arrives, so any data sent inside it is discarded and only
         * its presence or absence in a parent carries information.
         */
        public static final class NotifySuccessEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile NotifySuccessEvent[] _emptyArray;
            public static NotifySuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifySuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NotifySuccessEvent() {
                super();
                clear();
            }

            /**
             * Only the size cache needs resetting, since there are no fields.
             */
            public NotifySuccessEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag falls to the default branch, so all content is skipped until end of input
             * or an end-group tag.
             */
            @Override
            public Event.EventSubscriptionEvents.NotifySuccessEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Parses a byte array into a fresh instance; since every field is skipped, the result
             * holds nothing from the bytes, but malformed bytes still raise an exception.
             */
            public static Event.EventSubscriptionEvents.NotifySuccessEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.NotifySuccessEvent(),
                        data);
            }

            public static Event.EventSubscriptionEvents.NotifySuccessEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.NotifySuccessEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Carries one int, sipResponseCode, in field 1, stored without checking it against any
         * range.
         */
        public static final class NotifyFailureEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile NotifyFailureEvent[] _emptyArray;
            /**
             * Defaults to 0 and is written even then, so the message is never shorter than two
             * bytes.
             */
            public int sipResponseCode;

            public static NotifyFailureEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NotifyFailureEvent() {
                super();
                clear();
            }

            public NotifyFailureEvent clear() {
                sipResponseCode = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the single code as field 1, tag 8, unconditionally.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.sipResponseCode);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.sipResponseCode);
                return size;
            }

            /**
             * The last field-1 value in the input wins; other tags are skipped.
             */
            @Override
            public Event.EventSubscriptionEvents.NotifyFailureEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        // Tag 8 is field 1 as a varint; any int value is accepted.
                        case 8: {
                            this.sipResponseCode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Event.EventSubscriptionEvents.NotifyFailureEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.NotifyFailureEvent(),
                        data);
            }

            public static Event.EventSubscriptionEvents.NotifyFailureEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.NotifyFailureEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Carries one errorText string in field 1, written even when empty.
         */
        public static final class ErrorEvent extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile ErrorEvent[] _emptyArray;
            /**
             * Cleared to an empty string, so a cleared ErrorEvent serializes to 2 bytes: tag 10
             * and a zero length.
             */
            public String errorText;

            public static ErrorEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ErrorEvent() {
                super();
                clear();
            }

            public ErrorEvent clear() {
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, this.errorText);
                super.writeTo(output);
            }

            /**
             * One tag byte plus the length varint and the UTF-8 byte count of errorText; for
             * "oops" that is 1 + 1 + 4 = 6.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.errorText);
                return size;
            }

            /**
             * Reads the string field; a second field-1 record overwrites the first.
             */
            @Override
            public Event.EventSubscriptionEvents.ErrorEvent mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        // Tag 10 is field 1, length-delimited: 8 plus 2.
                        case 10: {
                            this.errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array into a fresh ErrorEvent.
             */
            public static Event.EventSubscriptionEvents.ErrorEvent parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new Event.EventSubscriptionEvents.ErrorEvent(), data);
            }

            public static Event.EventSubscriptionEvents.ErrorEvent parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventSubscriptionEvents.ErrorEvent()
                        .mergeFrom(input);
            }
        }
    }

    /**
     * Wraps an accountHandle and eleven optional nested request messages, each written only when
     * non-null. Field numbering starts at 2: no field 1 exists, so an incoming field-1 entry goes
     * to the default branch and is skipped.
     */
    public static final class EventApi extends MessageNano {

        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile EventApi[] _emptyArray;
        /**
         * Field 2, tag 16, written on every writeTo even at 0.
         */
        public int accountHandle;

        /**
         * Field 3 (tag 26); null means absent.
         */
        public Event.EventApi.CreateSubscription createSubscription;

        /**
         * Field 4 (tag 34); null means absent.
         */
        public Event.EventApi.ApplySubscriptionSettings applySubscriptionSettings;

        /**
         * Field 5 (tag 42); null means absent.
         */
        public Event.EventApi.AddParticipant addParticipant;

        /**
         * Field 6 (tag 50); null means absent.
         */
        public Event.EventApi.SetEventServer setEventServer;

        /**
         * Field 7 (tag 58); null means absent.
         */
        public Event.EventApi.Start start;

        /**
         * Field 8 (tag 66); null means absent.
         */
        public Event.EventApi.End end;

        /**
         * Field 9 (tag 74); null means absent.
         */
        public Event.EventApi.Reject reject;

        /**
         * Field 10 (tag 82); null means absent.
         */
        public Event.EventApi.Accept accept;

        /**
         * Field 11 (tag 90); null means absent.
         */
        public Event.EventApi.ProvisionalAccept provisionalAccept;

        /**
         * Field 12 (tag 98); a field named notify does not clash with Object.notify(), since Java
         * keeps fields and methods in separate namespaces.
         */
        public Event.EventApi.Notify notify;

        /**
         * Field 13 (tag 106); null means absent.
         */
        public Event.EventApi.SetHandler setHandler;

        public static EventApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event.EventApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EventApi() {
            super();
            clear();
        }

        /**
         * Nulls every nested request and zeroes the handle; the dropped request objects are not
         * cleared, so other references to them keep their contents.
         */
        public EventApi clear() {
            accountHandle = 0;
            createSubscription = null;
            applySubscriptionSettings = null;
            addParticipant = null;
            setEventServer = null;
            start = null;
            end = null;
            reject = null;
            accept = null;
            provisionalAccept = null;
            notify = null;
            setHandler = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes accountHandle first as field 2 (tag 16), then each non-null request message in
         * field order 3 through 13.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(2, this.accountHandle);
            if (this.createSubscription != null) {
                output.writeMessage(3, this.createSubscription);
            }
            if (this.applySubscriptionSettings != null) {
                output.writeMessage(4, this.applySubscriptionSettings);
            }
            if (this.addParticipant != null) {
                output.writeMessage(5, this.addParticipant);
            }
            if (this.setEventServer != null) {
                output.writeMessage(6, this.setEventServer);
            }
            if (this.start != null) {
                output.writeMessage(7, this.start);
            }
            if (this.end != null) {
                output.writeMessage(8, this.end);
            }
            if (this.reject != null) {
                output.writeMessage(9, this.reject);
            }
            if (this.accept != null) {
                output.writeMessage(10, this.accept);
            }
            if (this.provisionalAccept != null) {
                output.writeMessage(11, this.provisionalAccept);
            }
            if (this.notify != null) {
                output.writeMessage(12, this.notify);
            }
            if (this.setHandler != null) {
                output.writeMessage(13, this.setHandler);
            }
            super.writeTo(output);
        }

        /**
         * For example, accountHandle 7 with only a Start whose subscription is 9 gives 2 bytes for
         * field 2, then a tag byte, a length byte and Start's 2-byte body, 6 bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.accountHandle);
            if (this.createSubscription != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.createSubscription);
            }
            if (this.applySubscriptionSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4,
                        this.applySubscriptionSettings);
            }
            if (this.addParticipant != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, this.addParticipant);
            }
            if (this.setEventServer != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6, this.setEventServer);
            }
            if (this.start != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, this.start);
            }
            if (this.end != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, this.end);
            }
            if (this.reject != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, this.reject);
            }
            if (this.accept != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(10, this.accept);
            }
            if (this.provisionalAccept != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(11, this.provisionalAccept);
            }
            if (this.notify != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(12, this.notify);
            }
            if (this.setHandler != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(13, this.setHandler);
            }
            return size;
        }

        /**
         * Tags run 16 for field 2 as a varint, then 26, 34 … 106 for fields 3 to 13 as
         * length-delimited records; they step by 8 because each field number sits above the three
         * wire-type bits.
         */
        @Override
        public Event.EventApi mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // 16 = 2 << 3 with wire type 0, the varint handle.
                    case 16: {
                        this.accountHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited: 24 plus 2; later occurrences merge into
                    // the same CreateSubscription.
                    case 26: {
                        if (this.createSubscription == null) {
                            this.createSubscription =
                                    new Event.EventApi.CreateSubscription();
                        }
                        input.readMessage(this.createSubscription);
                        break;
                    }
                    case 34: {
                        if (this.applySubscriptionSettings == null) {
                            this.applySubscriptionSettings =
                                    new Event.EventApi.ApplySubscriptionSettings();
                        }
                        input.readMessage(this.applySubscriptionSettings);
                        break;
                    }
                    case 42: {
                        if (this.addParticipant == null) {
                            this.addParticipant =
                                    new Event.EventApi.AddParticipant();
                        }
                        input.readMessage(this.addParticipant);
                        break;
                    }
                    case 50: {
                        if (this.setEventServer == null) {
                            this.setEventServer =
                                    new Event.EventApi.SetEventServer();
                        }
                        input.readMessage(this.setEventServer);
                        break;
                    }
                    case 58: {
                        if (this.start == null) {
                            this.start = new Event.EventApi.Start();
                        }
                        input.readMessage(this.start);
                        break;
                    }
                    case 66: {
                        if (this.end == null) {
                            this.end = new Event.EventApi.End();
                        }
                        input.readMessage(this.end);
                        break;
                    }
                    case 74: {
                        if (this.reject == null) {
                            this.reject = new Event.EventApi.Reject();
                        }
                        input.readMessage(this.reject);
                        break;
                    }
                    case 82: {
                        if (this.accept == null) {
                            this.accept = new Event.EventApi.Accept();
                        }
                        input.readMessage(this.accept);
                        break;
                    }
                    case 90: {
                        if (this.provisionalAccept == null) {
                            this.provisionalAccept =
                                    new Event.EventApi.ProvisionalAccept();
                        }
                        input.readMessage(this.provisionalAccept);
                        break;
                    }
                    // Tag 98 is field 12, length-delimited: 96 plus 2.
                    case 98: {
                        if (this.notify == null) {
                            this.notify = new Event.EventApi.Notify();
                        }
                        input.readMessage(this.notify);
                        break;
                    }
                    // Tag 106 is field 13, length-delimited: 13 << 3 = 104, plus 2.
                    case 106: {
                        if (this.setHandler == null) {
                            this.setHandler = new Event.EventApi.SetHandler();
                        }
                        input.readMessage(this.setHandler);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh EventApi; any field-1 data in it is skipped as
         * unknown.
         */
        public static Event.EventApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.EventApi(), data);
        }

        public static Event.EventApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Event.EventApi().mergeFrom(input);
        }

        /**
         * Carries only an account int in field 1; an empty instance writes two bytes, tag 8 and
         * value 0.
         */
        public static final class CreateSubscription extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile CreateSubscription[] _emptyArray;
            public int account;

            public static CreateSubscription[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateSubscription[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public CreateSubscription() {
                super();
                clear();
            }

            public CreateSubscription clear() {
                account = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.account);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.account);
                return size;
            }

            /**
             * The last field-1 value wins; unknown tags are skipped.
             */
            @Override
            public Event.EventApi.CreateSubscription mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.account = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.CreateSubscription parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.CreateSubscription(),
                                data);
            }

            public static Event.EventApi.CreateSubscription parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.CreateSubscription().mergeFrom(input);
            }
        }
        /**
         * Pairs a subscription int in field 1 with optional EventSubscriptionSettings in field 2,
         * which is left out of the output when null.
         */
        public static final class ApplySubscriptionSettings extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile ApplySubscriptionSettings[] _emptyArray;
            public int subscription;

            public Event.EventSubscriptionSettings settings;

            public static ApplySubscriptionSettings[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ApplySubscriptionSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ApplySubscriptionSettings() {
                super();
                clear();
            }

            public ApplySubscriptionSettings clear() {
                subscription = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            /**
             * The subscription int is always written; settings only when present, as a tag-18
             * record whose length comes from the settings' own size.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                if (this.settings != null) {
                    output.writeMessage(2, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, this.settings);
                }
                return size;
            }

            /**
             * Reads the subscription as an overwriting int and the settings as a merge target.
             */
            @Override
            public Event.EventApi.ApplySubscriptionSettings mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        // Merging into existing settings appends to their repeated lists rather
                        // than replacing them, because EventSubscriptionSettings.mergeFrom
                        // appends.
                        case 18: {
                            if (this.settings == null) {
                                this.settings =
                                        new Event.EventSubscriptionSettings();
                            }
                            input.readMessage(this.settings);
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.ApplySubscriptionSettings parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.ApplySubscriptionSettings(),
                                data);
            }

            public static Event.EventApi.ApplySubscriptionSettings parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.ApplySubscriptionSettings()
                        .mergeFrom(input);
            }
        }
        /**
         * Pairs a subscription int with a targetAddress string; both are written unconditionally,
         * so a cleared instance takes 4 bytes.
         */
        public static final class AddParticipant extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile AddParticipant[] _emptyArray;
            public int subscription;

            public String targetAddress;

            public static AddParticipant[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddParticipant[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AddParticipant() {
                super();
                clear();
            }

            public AddParticipant clear() {
                subscription = 0;
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                output.writeString(2, this.targetAddress);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.targetAddress);
                return size;
            }

            /**
             * Tag 8 carries the subscription and tag 18 (field 2, length-delimited) the address;
             * later values overwrite earlier ones.
             */
            @Override
            public Event.EventApi.AddParticipant mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.targetAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.AddParticipant parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.AddParticipant(),
                                data);
            }

            public static Event.EventApi.AddParticipant parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.AddParticipant().mergeFrom(input);
            }
        }
        /**
         * Same two-field layout and tags as AddParticipant (subscription on tag 8, targetAddress
         * on tag 18), so bytes written by one type parse without loss as the other.
         */
        public static final class SetEventServer extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile SetEventServer[] _emptyArray;
            public int subscription;

            public String targetAddress;

            public static SetEventServer[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetEventServer[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetEventServer() {
                super();
                clear();
            }

            public SetEventServer clear() {
                subscription = 0;
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                output.writeString(2, this.targetAddress);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.targetAddress);
                return size;
            }

            /**
             * Overwrites both fields from the input and skips unknown tags.
             */
            @Override
            public Event.EventApi.SetEventServer mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.targetAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.SetEventServer parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.SetEventServer(),
                                data);
            }

            public static Event.EventApi.SetEventServer parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.SetEventServer().mergeFrom(input);
            }
        }
        /**
         * Holds just the subscription int in field 1, written even at 0.
         */
        public static final class Start extends MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile Start[] _emptyArray;
            public int subscription;

            public static Start[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Start[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Start() {
                super();
                clear();
            }

            public Start clear() {
                subscription = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                return size;
            }

            /**
             * The last field-1 value wins; other tags are skipped.
             */
            @Override
            public Event.EventApi.Start mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.Start parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.Start(), data);
            }

            public static Event.EventApi.Start parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.Start().mergeFrom(input);
            }
        }
        /**
         * Pairs a subscription int with a reason that mergeFrom filters to the
         * SubscriptionTerminateReason values.
         */
        public static final class End extends MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile End[] _emptyArray;
            public int subscription;

            /**
             * Field 2; only 0 or 1 survive parsing, though writeTo sends whatever value a caller
             * stored.
             */
            public int reason;

            public static End[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new End[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public End() {
                super();
                clear();
            }

            /**
             * Both fields reset to 0, and 0 equals SubscriptionTerminateReason_NoResource, so a
             * cleared End already holds a reason mergeFrom would accept.
             */
            public End clear() {
                subscription = 0;
                reason = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                output.writeInt32(2, this.reason);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.reason);
                return size;
            }

            /**
             * Reads the subscription as an overwriting int and the reason through the constant
             * filter.
             */
            @Override
            public Event.EventApi.End mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        // Only 0 and 1 are kept; a reason of 2, for example, is dropped and the
                        // previous value stays.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case Event.SubscriptionTerminateReason_NoResource:
                                case Event.SubscriptionTerminateReason_Deactivate:
                                    this.reason = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.End parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.End(), data);
            }

            public static Event.EventApi.End parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.End().mergeFrom(input);
            }
        }
        /**
         * Pairs a subscription int with rejectReason; unlike End.reason, rejectReason is taken
         * from the wire without checking it against any constant group.
         */
        public static final class Reject extends MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile Reject[] _emptyArray;
            public int subscription;

            /**
             * Field 2, tag 16; any int is accepted on parse.
             */
            public int rejectReason;

            public static Reject[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Reject[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Reject() {
                super();
                clear();
            }

            public Reject clear() {
                subscription = 0;
                rejectReason = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                output.writeInt32(2, this.rejectReason);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.rejectReason);
                return size;
            }

            /**
             * Both fields are plain ints that overwrite on each occurrence.
             */
            @Override
            public Event.EventApi.Reject mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        case 16: {
                            this.rejectReason = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.Reject parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.Reject(), data);
            }

            public static Event.EventApi.Reject parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.Reject().mergeFrom(input);
            }
        }
        /**
         * Pairs a subscription int with an optional EventState in field 2, left out of the output
         * when null.
         */
        public static final class Accept extends MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile Accept[] _emptyArray;
            public int subscription;

            public Event.EventState eventState;

            public static Accept[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Accept[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Accept() {
                super();
                clear();
            }

            public Accept clear() {
                subscription = 0;
                eventState = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                if (this.eventState != null) {
                    output.writeMessage(2, this.eventState);
                }
                super.writeTo(output);
            }

            /**
             * Counts the EventState record only when present, matching writeTo; a cleared
             * EventState body is 12 bytes, so its record adds 14.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                if (this.eventState != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2,
                            this.eventState);
                }
                return size;
            }

            @Override
            public Event.EventApi.Accept mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited; an EventState already held is
                        // merged into, not replaced.
                        case 18: {
                            if (this.eventState == null) {
                                this.eventState = new Event.EventState();
                            }
                            input.readMessage(this.eventState);
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.Accept parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.Accept(), data);
            }

            public static Event.EventApi.Accept parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.Accept().mergeFrom(input);
            }
        }
        /**
         * Same field layout as Accept and Notify: subscription on tag 8 and an optional EventState
         * on tag 18.
         */
        public static final class ProvisionalAccept extends
                MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile ProvisionalAccept[] _emptyArray;
            public int subscription;

            public Event.EventState eventState;

            public static ProvisionalAccept[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ProvisionalAccept[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ProvisionalAccept() {
                super();
                clear();
            }

            public ProvisionalAccept clear() {
                subscription = 0;
                eventState = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                if (this.eventState != null) {
                    output.writeMessage(2, this.eventState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                if (this.eventState != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2,
                            this.eventState);
                }
                return size;
            }

            /**
             * Overwrites the subscription and merges any EventState record into the one already
             * held.
             */
            @Override
            public Event.EventApi.ProvisionalAccept mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (this.eventState == null) {
                                this.eventState = new Event.EventState();
                            }
                            input.readMessage(this.eventState);
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.ProvisionalAccept parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.ProvisionalAccept(),
                                data);
            }

            public static Event.EventApi.ProvisionalAccept parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.ProvisionalAccept().mergeFrom(input);
            }
        }
        /**
         * Same field layout as Accept: a subscription int and an optional EventState, the latter
         * written only when non-null.
         */
        public static final class Notify extends MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile Notify[] _emptyArray;
            public int subscription;

            public Event.EventState eventState;

            public static Notify[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Notify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Notify() {
                super();
                clear();
            }

            public Notify clear() {
                subscription = 0;
                eventState = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.subscription);
                if (this.eventState != null) {
                    output.writeMessage(2, this.eventState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.subscription);
                if (this.eventState != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2,
                            this.eventState);
                }
                return size;
            }

            /**
             * Overwrites the subscription and merges any EventState record into the one already
             * held.
             */
            @Override
            public Event.EventApi.Notify mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 8: {
                            this.subscription = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (this.eventState == null) {
                                this.eventState = new Event.EventState();
                            }
                            input.readMessage(this.eventState);
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.Notify parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.Notify(), data);
            }

            public static Event.EventApi.Notify parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.Notify().mergeFrom(input);
            }
        }

        /**
         * Carries one eventType string in field 1, written even when empty.
         */
        public static final class SetHandler extends MessageNano {
            /**
             * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
             */
            private static volatile SetHandler[] _emptyArray;
            public String eventType;

            public static SetHandler[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetHandler[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetHandler() {
                super();
                clear();
            }

            public SetHandler clear() {
                eventType = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, this.eventType);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.eventType);
                return size;
            }

            /**
             * A later field-1 record overwrites an earlier one; other tags are skipped.
             */
            @Override
            public Event.EventApi.SetHandler mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        case 10: {
                            this.eventType = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Event.EventApi.SetHandler parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano
                        .mergeFrom(new Event.EventApi.SetHandler(), data);
            }

            public static Event.EventApi.SetHandler parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Event.EventApi.SetHandler().mergeFrom(input);
            }
        }
    }

    /**
     * Describes one event body: MIME type and subtype, event package, UTF-8 content text, a
     * separate content length and an expiry in milliseconds. All six fields are written every
     * time, so a cleared instance takes 12 bytes.
     */
    public static final class EventState extends MessageNano {
        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile EventState[] _emptyArray;
        public String mimeType;

        public String mimeSubType;

        public String eventPackage;

        /**
         * Field 4; writeString encodes it as UTF-8 with a byte-length prefix, so its wire length
         * can differ from String.length() for non-ASCII text.
         */
        public String contentUTF8;

        /**
         * Field 5, set independently of contentUTF8: nothing in this class derives it from the
         * string or checks that the two agree.
         */
        public int contentLength;

        /**
         * Field 6, an int32 of milliseconds, so the largest value it can hold is 2,147,483,647 ms,
         * about 24.8 days.
         */
        public int expiresTimeMs;

        public static EventState[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event.EventState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EventState() {
            super();
            clear();
        }

        /**
         * Strings reset to empty and ints to 0; none of these fields has a non-zero default.
         */
        public EventState clear() {
            mimeType = "";
            mimeSubType = "";
            eventPackage = "";
            contentUTF8 = "";
            contentLength = 0;
            expiresTimeMs = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.mimeType);
            output.writeString(2, this.mimeSubType);
            output.writeString(3, this.eventPackage);
            output.writeString(4, this.contentUTF8);
            output.writeInt32(5, this.contentLength);
            output.writeInt32(6, this.expiresTimeMs);
            super.writeTo(output);
        }

        /**
         * A cleared EventState counts 12 bytes: four empty strings at 2 bytes each and two zero
         * ints at 2 bytes each.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.mimeType);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.mimeSubType);
            size += CodedOutputByteBufferNano
                    .computeStringSize(3, this.eventPackage);
            size += CodedOutputByteBufferNano
                    .computeStringSize(4, this.contentUTF8);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(5, this.contentLength);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(6, this.expiresTimeMs);
            return size;
        }

        /**
         * Tags 10, 18, 26 and 34 are fields 1 to 4 as strings; 40 and 48 are fields 5 and 6 as
         * varints. Each value overwrites the previous one.
         */
        @Override
        public Event.EventState mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.mimeType = input.readString();
                        break;
                    }
                    case 18: {
                        this.mimeSubType = input.readString();
                        break;
                    }
                    case 26: {
                        this.eventPackage = input.readString();
                        break;
                    }
                    case 34: {
                        this.contentUTF8 = input.readString();
                        break;
                    }
                    case 40: {
                        this.contentLength = input.readInt32();
                        break;
                    }
                    case 48: {
                        this.expiresTimeMs = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static Event.EventState parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.EventState(), data);
        }

        public static Event.EventState parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Event.EventState().mergeFrom(input);
        }
    }

    /**
     * Bundles an event package name, its Parameters, an expiry in seconds and the supported MIME
     * types; the two repeated lists default to shared empty arrays.
     */
    public static final class EventSubscriptionSettings extends
            MessageNano {

        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile EventSubscriptionSettings[] _emptyArray;
        public String eventPackage;

        /**
         * Field 2, repeated; parsing appends to it.
         */
        public Event.Parameter[] eventPackageParams;

        /**
         * Field 3, an int32 of seconds, written between the two repeated fields because writes
         * follow field numbers.
         */
        public int expiresSeconds;

        /**
         * Field 4, repeated; parsing appends to it.
         */
        public Event.CpcMimeType[] supportedMimeTypes;

        public static EventSubscriptionSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event.EventSubscriptionSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EventSubscriptionSettings() {
            super();
            clear();
        }

        public EventSubscriptionSettings clear() {
            eventPackage = "";
            eventPackageParams = Event.Parameter.emptyArray();
            expiresSeconds = 0;
            supportedMimeTypes = Event.CpcMimeType.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Interleaves scalars and repeated entries by field number: eventPackage (1), each
         * parameter (2), expiresSeconds (3), then each MIME type (4).
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.eventPackage);
            if (this.eventPackageParams != null
                    && this.eventPackageParams.length > 0) {
                for (int i = 0; i < this.eventPackageParams.length; i++) {
                    Event.Parameter element = this.eventPackageParams[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            output.writeInt32(3, this.expiresSeconds);
            if (this.supportedMimeTypes != null
                    && this.supportedMimeTypes.length > 0) {
                for (int i = 0; i < this.supportedMimeTypes.length; i++) {
                    Event.CpcMimeType element = this.supportedMimeTypes[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Same order and null checks as writeTo; a cleared instance counts 4 bytes, the empty
         * package string and the zero expiry.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.eventPackage);
            if (this.eventPackageParams != null
                    && this.eventPackageParams.length > 0) {
                for (int i = 0; i < this.eventPackageParams.length; i++) {
                    Event.Parameter element = this.eventPackageParams[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.expiresSeconds);
            if (this.supportedMimeTypes != null
                    && this.supportedMimeTypes.length > 0) {
                for (int i = 0; i < this.supportedMimeTypes.length; i++) {
                    Event.CpcMimeType element = this.supportedMimeTypes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        /**
         * Overwrites the package and expiry, appends parameters and MIME types, and skips unknown
         * tags.
         */
        @Override
        public Event.EventSubscriptionSettings mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.eventPackage = input.readString();
                        break;
                    }
                    // Appends parameters: an instance holding [a] that merges input containing [b,
                    // c] ends up with [a, b, c].
                    case 18: {
                        int arrayLength =
                                WireFormatNano
                                        .getRepeatedFieldArrayLength(input, 18);
                        int i =
                                this.eventPackageParams == null ? 0
                                        : this.eventPackageParams.length;
                        Event.Parameter[] newArray =
                                new Event.Parameter[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(
                                    this.eventPackageParams, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] =
                                    new Event.Parameter();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] =
                                new Event.Parameter();
                        input.readMessage(newArray[i]);
                        this.eventPackageParams = newArray;
                        break;
                    }
                    case 24: {
                        this.expiresSeconds = input.readInt32();
                        break;
                    }
                    // Tag 34 is field 4, length-delimited; MIME types append in the same counted
                    // batches as the parameters.
                    case 34: {
                        int arrayLength =
                                WireFormatNano
                                        .getRepeatedFieldArrayLength(input, 34);
                        int i =
                                this.supportedMimeTypes == null ? 0
                                        : this.supportedMimeTypes.length;
                        Event.CpcMimeType[] newArray =
                                new Event.CpcMimeType[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.supportedMimeTypes,
                                    0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] =
                                    new Event.CpcMimeType();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] =
                                new Event.CpcMimeType();
                        input.readMessage(newArray[i]);
                        this.supportedMimeTypes = newArray;
                        break;
                    }
                }
            }
        }

        public static Event.EventSubscriptionSettings parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.EventSubscriptionSettings(), data);
        }

        public static Event.EventSubscriptionSettings parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Event.EventSubscriptionSettings().mergeFrom(input);
        }
    }

    /**
     * Describes one resource: a URI, a repeated list of name strings and a repeated list of
     * EventResourceInstance entries.
     */
    public static final class EventResource extends MessageNano {
        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile EventResource[] _emptyArray;
        public String uri;

        /**
         * Field 2, repeated strings; defaults to the library's shared empty string array.
         */
        public String[] names;

        /**
         * Field 3, repeated; parsed instances append after those already held.
         */
        public Event.EventResourceInstance[] instances;

        public static EventResource[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event.EventResource[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EventResource() {
            super();
            clear();
        }

        /**
         * Both lists get shared empty arrays rather than null, so after clear they can be iterated
         * without checks.
         */
        public EventResource clear() {
            uri = "";
            names = WireFormatNano.EMPTY_STRING_ARRAY;
            instances = Event.EventResourceInstance.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.uri);
            // Each non-null name becomes its own tag-18 record; null entries are skipped.
            if (this.names != null && this.names.length > 0) {
                for (int i = 0; i < this.names.length; i++) {
                    String element = this.names[i];
                    if (element != null) {
                        output.writeString(2, element);
                    }
                }
            }
            if (this.instances != null && this.instances.length > 0) {
                for (int i = 0; i < this.instances.length; i++) {
                    Event.EventResourceInstance element =
                            this.instances[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            // Sizes names in two parts: each string's length prefix and bytes through
            // computeStringSizeNoTag, plus one tag byte per counted string, since tag 18 fits in a
            // single varint byte. For names ["a", "bc"] that is (1 + 1) + (1 + 2) = 5 data bytes
            // plus 2 tag bytes, 7 in all.
            if (this.names != null && this.names.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.names.length; i++) {
                    String element = this.names[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Counts only non-null names, matching the entries writeTo skips.
                size += 1 * dataCount;
            }
            if (this.instances != null && this.instances.length > 0) {
                for (int i = 0; i < this.instances.length; i++) {
                    Event.EventResourceInstance element =
                            this.instances[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Overwrites the URI and appends names and instances in counted batches.
         */
        @Override
        public Event.EventResource mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.uri = input.readString();
                        break;
                    }
                    // Strings are read in the same counted way as messages: count the consecutive
                    // tag-18 entries, grow the array and append, reading the last one without
                    // consuming the next tag.
                    case 18: {
                        int arrayLength =
                                WireFormatNano
                                        .getRepeatedFieldArrayLength(input, 18);
                        int i = this.names == null ? 0 : this.names.length;
                        String[] newArray =
                                new String[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.names, 0, newArray,
                                    0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        this.names = newArray;
                        break;
                    }
                    // Tag 26 is field 3, length-delimited (3 << 3 = 24, plus 2); instances append
                    // after any already held.
                    case 26: {
                        int arrayLength =
                                WireFormatNano
                                        .getRepeatedFieldArrayLength(input, 26);
                        int i =
                                this.instances == null ? 0
                                        : this.instances.length;
                        Event.EventResourceInstance[] newArray =
                                new Event.EventResourceInstance[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.instances, 0,
                                    newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] =
                                    new Event.EventResourceInstance();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] =
                                new Event.EventResourceInstance();
                        input.readMessage(newArray[i]);
                        this.instances = newArray;
                        break;
                    }
                }
            }
        }

        public static Event.EventResource parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.EventResource(), data);
        }

        public static Event.EventResource parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Event.EventResource().mergeFrom(input);
        }
    }

    /**
     * One instance of a resource: an id, a subscription state filtered to the SubscriptionState
     * constants, MIME type and subtype, and UTF-8 content, all written every time.
     */
    public static final class EventResourceInstance extends
            MessageNano {
        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile EventResourceInstance[] _emptyArray;
        public String id;

        /**
         * Field 2; only the four SubscriptionState values are stored on parse.
         */
        public int subscriptionState;

        public String mimeType;

        public String mimeSubType;

        public String contentUtf8;

        public static EventResourceInstance[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event.EventResourceInstance[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EventResourceInstance() {
            super();
            clear();
        }

        /**
         * subscriptionState gets the non-zero default 1400 (SubscriptionState_NotStarted); the
         * strings reset to empty.
         */
        public EventResourceInstance clear() {
            id = "";
            subscriptionState = 1400;
            mimeType = "";
            mimeSubType = "";
            contentUtf8 = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.id);
            output.writeInt32(2, this.subscriptionState);
            output.writeString(3, this.mimeType);
            output.writeString(4, this.mimeSubType);
            output.writeString(5, this.contentUtf8);
            super.writeTo(output);
        }

        /**
         * A cleared instance counts 11 bytes: four empty strings at 2 each plus 3 for the state,
         * since 1400 needs a two-byte varint.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.subscriptionState);
            size += CodedOutputByteBufferNano
                    .computeStringSize(3, this.mimeType);
            size += CodedOutputByteBufferNano
                    .computeStringSize(4, this.mimeSubType);
            size += CodedOutputByteBufferNano
                    .computeStringSize(5, this.contentUtf8);
            return size;
        }

        /**
         * Reads strings as overwriting values and filters the state field; unknown tags are
         * skipped.
         */
        @Override
        public Event.EventResourceInstance mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.id = input.readString();
                        break;
                    }
                    // The state is field 2 here, so its tag is 16; values other than the four
                    // SubscriptionState constants leave the current state unchanged.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case Event.SubscriptionState_NotStarted:
                            case Event.SubscriptionState_Pending:
                            case Event.SubscriptionState_Active:
                            case Event.SubscriptionState_Terminated:
                                this.subscriptionState = value;
                                break;
                        }
                        break;
                    }
                    case 26: {
                        this.mimeType = input.readString();
                        break;
                    }
                    case 34: {
                        this.mimeSubType = input.readString();
                        break;
                    }
                    // Tag 42 is field 5, length-delimited: 40 plus 2.
                    case 42: {
                        this.contentUtf8 = input.readString();
                        break;
                    }
                }
            }
        }

        public static Event.EventResourceInstance parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.EventResourceInstance(), data);
        }

        public static Event.EventResourceInstance parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Event.EventResourceInstance().mergeFrom(input);
        }
    }

    /**
     * A MIME type and subtype pair, both strings written every time, so a cleared instance takes 4
     * bytes.
     */
    public static final class CpcMimeType extends MessageNano {
        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile CpcMimeType[] _emptyArray;
        public String mimeType;

        public String mimeSubType;

        public static CpcMimeType[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Event.CpcMimeType[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CpcMimeType() {
            super();
            clear();
        }

        public CpcMimeType clear() {
            mimeType = "";
            mimeSubType = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.mimeType);
            output.writeString(2, this.mimeSubType);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.mimeType);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.mimeSubType);
            return size;
        }

        /**
         * Tag 10 carries the type and tag 18 the subtype; later records overwrite earlier ones.
         */
        @Override
        public Event.CpcMimeType mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.mimeType = input.readString();
                        break;
                    }
                    case 18: {
                        this.mimeSubType = input.readString();
                        break;
                    }
                }
            }
        }

        public static Event.CpcMimeType parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.CpcMimeType(), data);
        }

        public static Event.CpcMimeType parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Event.CpcMimeType().mergeFrom(input);
        }
    }
    /**
     * A name and value string pair used as an entry in the parameter lists; both fields are
     * written even when empty, so each entry's body is at least 4 bytes.
     */
    public static final class Parameter extends MessageNano {
        /**
         * Shared zero-length array for emptyArray(); volatile for safe lazy publication.
         */
        private static volatile Parameter[] _emptyArray;
        public String name;

        public String value;

        public static Parameter[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Parameter[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Parameter() {
            super();
            clear();
        }

        public Parameter clear() {
            name = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.name);
            output.writeString(2, this.value);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            return size;
        }

        /**
         * A repeated name or value in the input overwrites rather than accumulates, since both
         * fields are single strings.
         */
        @Override
        public Event.Parameter mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.name = input.readString();
                        break;
                    }
                    case 18: {
                        this.value = input.readString();
                        break;
                    }
                }
            }
        }

        public static Event.Parameter parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano
                    .mergeFrom(new Event.Parameter(), data);
        }

        public static Event.Parameter parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Event.Parameter().mergeFrom(input);
        }
    }
}
