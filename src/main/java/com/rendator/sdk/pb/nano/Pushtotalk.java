// Stand-in for the SDK's Pushtotalk protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Pushtotalk {

    /**
     * Holds four scalar fields numbered 1 to 4 and no nested messages, so parsing it never
     * recurses. The event and settings messages below embed it as a nested or repeated field.
     */
    final class PttIdentity extends MessageNano {
        /**
         * A single zero-length array is shared, through emptyArray, as the starting value of every
         * repeated PttIdentity field these messages clear.
         */
        private static volatile PttIdentity[] _emptyArray;
        public String displayName;
        public int identityType;
        public String ipAddress;
        public String userName;

        public static PttIdentity[] emptyArray() {
            // Double-checked locking on InternalNano.LAZY_INIT_LOCK. The volatile read lets later
            // calls skip the lock once the array exists.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PttIdentity[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PttIdentity() {
            clear();
        }

        /**
         * Strings reset to "" rather than null. writeTo and computeSerializedSize call equals on
         * them, so callers must keep every string field non-null before serializing.
         */
        public PttIdentity clear() {
            this.identityType = 0;
            this.userName = "";
            this.displayName = "";
            this.ipAddress = "";
            // -1 discards the size cached by getSerializedSize, so a message reused after clear is
            // measured afresh.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in field-number order, each only when not at its default. An
            // identityType of 0 is therefore never sent, and a negative one takes a 10-byte
            // varint.
            if (this.identityType != 0) {
                output.writeInt32(1, this.identityType);
            }
            // Empty strings are treated like zero ints and left out. As a result, a peer cannot
            // tell an empty userName from one that was never set.
            if (!this.userName.equals("")) {
                output.writeString(2, this.userName);
            }
            if (!this.displayName.equals("")) {
                output.writeString(3, this.displayName);
            }
            if (!this.ipAddress.equals("")) {
                output.writeString(4, this.ipAddress);
            }
            // The base MessageNano adds nothing of its own. Keeping this call last leaves the
            // declared fields first in the output.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo's skips exactly, since an enclosing message prefixes this
            // identity with the size returned here. For example, identityType 1 plus userName "ab"
            // gives 2 + (1 + 1 + 2) = 6.
            int size = super.computeSerializedSize();
            if (this.identityType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.identityType);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }
            if (!this.displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.displayName);
            }
            if (!this.ipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.ipAddress);
            }
            return size;
        }

        @Override
        public PttIdentity mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag of 0 means the input or the current nested length limit is exhausted, and
                // the message built so far is returned.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags encode fieldNumber << 3 | wireType. So 8 is field 1 as a varint, and 18, 26
                // and 34 are fields 2, 3 and 4 as length-delimited strings.
                if (tag == 8) {
                    this.identityType = input.readInt32();
                } else if (tag == 18) {
                    // A repeated occurrence of the same string field replaces the earlier value,
                    // and the last one read wins.
                    this.userName = input.readString();
                } else if (tag == 26) {
                    this.displayName = input.readString();
                } else if (tag == 34) {
                    this.ipAddress = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static PttIdentity parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Fails with InvalidProtocolBufferNanoException on malformed bytes. It also fails if
            // the parse ended on an end-group tag, because MessageNano.mergeFrom then checks that
            // the last tag was 0.
            return MessageNano.mergeFrom(new PttIdentity(), data);
        }

        public static PttIdentity parseFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads until end of input or an end-group tag, with no final tag check.
            return new PttIdentity().mergeFrom(input);
        }
    }

    /**
     * Declares no fields of its own and acts only as the enclosing class for the event messages.
     * Its own serialized form is always empty.
     */
    final class PushToTalkEvents extends MessageNano {
        private static volatile PushToTalkEvents[] _emptyArray;

        /**
         * Carries the local identity (field 1), a repeated list of endpoint identities (field 2)
         * and two counters (fields 3 and 4). Endpoints are stored as a plain array grown on each
         * parse.
         */
        public static final class PttEndpointListEvent extends MessageNano {
            private static volatile PttEndpointListEvent[] _emptyArray;
            /**
             * Never null after clear, which sets it to the shared empty array. Null entries placed
             * in it by callers are skipped on write.
             */
            public PttIdentity[] endpoints;
            public PttIdentity localIdentity;
            public int offset;
            public int totalEndpointCount;

            public static PttEndpointListEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttEndpointListEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttEndpointListEvent() {
                clear();
            }

            public PttEndpointListEvent clear() {
                this.localIdentity = null;
                // Set to the shared empty array instead of null so that length checks and
                // appending in mergeFrom work without a null case.
                this.endpoints = PttIdentity.emptyArray();
                this.totalEndpointCount = 0;
                this.offset = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A non-null localIdentity is written even if it is all defaults, as tag 10 plus
                // length 0. A reader then gets a non-null identity, unlike when the field is null.
                if (this.localIdentity != null) {
                    output.writeMessage(1, this.localIdentity);
                }
                // Each non-null element becomes its own tag-18 entry; repeated messages cannot be
                // packed. An array of three with one null writes two entries, and the reader ends
                // with a length-two array.
                if (this.endpoints != null && this.endpoints.length > 0) {
                    for (int i = 0; i < this.endpoints.length; i++) {
                        PttIdentity element = this.endpoints[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                // Counters of 0 are omitted, so offset 0 and an unset offset look the same to a
                // reader.
                if (this.totalEndpointCount != 0) {
                    output.writeInt32(3, this.totalEndpointCount);
                }
                if (this.offset != 0) {
                    output.writeInt32(4, this.offset);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.localIdentity != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.localIdentity);
                }
                // Skips null elements just as writeTo does. Counting a null here would make the
                // size larger than the bytes actually written.
                if (this.endpoints != null && this.endpoints.length > 0) {
                    for (int i = 0; i < this.endpoints.length; i++) {
                        PttIdentity element = this.endpoints[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                if (this.totalEndpointCount != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.totalEndpointCount);
                }
                if (this.offset != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.offset);
                }
                return size;
            }

            @Override
            public PttEndpointListEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 with wire type 2. The existing localIdentity is reused, so
                    // two field-1 entries merge into one identity, with later scalars overriding
                    // earlier ones.
                    if (tag == 10) {
                        if (this.localIdentity == null) {
                            this.localIdentity = new PttIdentity();
                        }
                        input.readMessage(this.localIdentity);
                    } else if (tag == 18) {
                        // getRepeatedFieldArrayLength counts this entry and every directly
                        // following entry with the same tag 18, then rewinds to the first. Entries
                        // separated by another field are picked up on a later pass of the outer
                        // loop, each pass appending.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Starting from the current length makes parsed endpoints append to
                        // existing ones instead of replacing them, which is the merge rule for
                        // repeated fields.
                        int i = this.endpoints == null ? 0 : this.endpoints.length;
                        PttIdentity[] newArray = new PttIdentity[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.endpoints, 0, newArray, 0, i);
                        }
                        // All elements but the last are followed by readTag, which consumes the
                        // next tag 18 known to be there. The last element leaves the following tag
                        // to the outer loop. For example, with 2 existing and 3 new entries the
                        // array has 5 slots: indices 0–1 are copied, the loop fills 2 and 3, and
                        // the final read fills 4.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new PttIdentity();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new PttIdentity();
                        input.readMessage(newArray[i]);
                        this.endpoints = newArray;
                    } else if (tag == 24) {
                        // Tag 24 is field 3 and tag 32 is field 4, both varints.
                        this.totalEndpointCount = input.readInt32();
                    } else if (tag == 32) {
                        this.offset = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttEndpointListEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttEndpointListEvent(), data);
            }

            public static PttEndpointListEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttEndpointListEvent().mergeFrom(input);
            }
        }

        /**
         * Holds currentState (field 1), channelId (field 2), the caller's identity nested as field
         * 3, and service (field 4).
         */
        public static final class PttIncomingCallEvent extends MessageNano {
            private static volatile PttIncomingCallEvent[] _emptyArray;
            public PttIdentity callerIdentity;
            public String channelId;
            public int currentState;
            public int service;

            public static PttIncomingCallEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttIncomingCallEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttIncomingCallEvent() {
                clear();
            }

            public PttIncomingCallEvent clear() {
                this.currentState = 0;
                this.channelId = "";
                // Null means no caller identity. It is only allocated when tag 26 is parsed.
                this.callerIdentity = null;
                this.service = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.currentState != 0) {
                    output.writeInt32(1, this.currentState);
                }
                // An empty channelId is not written.
                if (!this.channelId.equals("")) {
                    output.writeString(2, this.channelId);
                }
                // writeMessage puts tag 26, the nested size and the body. An all-default identity
                // still costs two bytes (tag plus length 0), so a reader gets a non-null
                // callerIdentity.
                if (this.callerIdentity != null) {
                    output.writeMessage(3, this.callerIdentity);
                }
                if (this.service != 0) {
                    output.writeInt32(4, this.service);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Follows writeTo field for field. For example, currentState 2 and service 1 with
                // everything else default give 2 + 2 = 4.
                if (this.currentState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.currentState);
                }
                if (!this.channelId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.channelId);
                }
                if (this.callerIdentity != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.callerIdentity);
                }
                if (this.service != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.service);
                }
                return size;
            }

            @Override
            public PttIncomingCallEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8, 18, 26 and 32 are fields 1 to 4. Fields 2 and 3 are both wire type
                    // 2, so only the field number separates the string from the nested message.
                    if (tag == 8) {
                        this.currentState = input.readInt32();
                    } else if (tag == 18) {
                        this.channelId = input.readString();
                    } else if (tag == 26) {
                        // Reusing an existing callerIdentity merges repeated field-3 entries into
                        // one identity rather than keeping the last alone.
                        if (this.callerIdentity == null) {
                            this.callerIdentity = new PttIdentity();
                        }
                        input.readMessage(this.callerIdentity);
                    } else if (tag == 32) {
                        this.service = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttIncomingCallEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttIncomingCallEvent(), data);
            }

            public static PttIncomingCallEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttIncomingCallEvent().mergeFrom(input);
            }
        }

        /**
         * Holds six fields numbered 1 to 6: service, currentState, channelId, the nested
         * receiverIdentity, and two call counters.
         */
        public static final class PttReceiverDisconnectedEvent extends MessageNano {
            private static volatile PttReceiverDisconnectedEvent[] _emptyArray;
            public String channelId;
            public int connectedCalls;
            public int currentState;
            public PttIdentity receiverIdentity;
            public int service;
            public int totalCalls;

            public static PttReceiverDisconnectedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttReceiverDisconnectedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttReceiverDisconnectedEvent() {
                clear();
            }

            public PttReceiverDisconnectedEvent clear() {
                this.service = 0;
                this.currentState = 0;
                this.channelId = "";
                // receiverIdentity resets to null, the absent state. All int fields reset to 0,
                // which writeTo never sends.
                this.receiverIdentity = null;
                this.connectedCalls = 0;
                this.totalCalls = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Output goes in field-number order, from service as field 1 to totalCalls as
                // field 6.
                if (this.service != 0) {
                    output.writeInt32(1, this.service);
                }
                if (this.currentState != 0) {
                    output.writeInt32(2, this.currentState);
                }
                if (!this.channelId.equals("")) {
                    output.writeString(3, this.channelId);
                }
                if (this.receiverIdentity != null) {
                    // Tag 34 with a length prefix taken from receiverIdentity's own computed size.
                    output.writeMessage(4, this.receiverIdentity);
                }
                // Zero counters are dropped, so a reader cannot tell 0 connected calls from an
                // unset count.
                if (this.connectedCalls != 0) {
                    output.writeInt32(5, this.connectedCalls);
                }
                if (this.totalCalls != 0) {
                    output.writeInt32(6, this.totalCalls);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Worked size: service 1 and channelId "ab" give computeInt32Size 2 plus
                // computeStringSize 1 + 1 + 2 = 4, so 6 in total. This must equal the bytes
                // writeTo emits.
                int size = super.computeSerializedSize();
                if (this.service != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.service);
                }
                if (this.currentState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.currentState);
                }
                if (!this.channelId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.channelId);
                }
                if (this.receiverIdentity != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.receiverIdentity);
                }
                if (this.connectedCalls != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.connectedCalls);
                }
                if (this.totalCalls != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.totalCalls);
                }
                return size;
            }

            @Override
            public PttReceiverDisconnectedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8 and 16 are fields 1 and 2 as varints. Tag 26 is the channelId string,
                    // 34 is the nested receiverIdentity, and 40 and 48 are the call counters in
                    // fields 5 and 6.
                    if (tag == 8) {
                        this.service = input.readInt32();
                    } else if (tag == 16) {
                        this.currentState = input.readInt32();
                    } else if (tag == 26) {
                        this.channelId = input.readString();
                    } else if (tag == 34) {
                        // Created only on first sight of tag 34, so an absent identity stays null.
                        // Further entries merge into the same object.
                        if (this.receiverIdentity == null) {
                            this.receiverIdentity = new PttIdentity();
                        }
                        input.readMessage(this.receiverIdentity);
                    } else if (tag == 40) {
                        this.connectedCalls = input.readInt32();
                    } else if (tag == 48) {
                        this.totalCalls = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttReceiverDisconnectedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttReceiverDisconnectedEvent(), data);
            }

            public static PttReceiverDisconnectedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttReceiverDisconnectedEvent().mergeFrom(input);
            }
        }

        /**
         * Holds three counters (fields 1 to 3) and a success flag (field 4), all scalars, so there
         * is no nested parsing.
         */
        public static final class PttServiceStartedEvent extends MessageNano {
            private static volatile PttServiceStartedEvent[] _emptyArray;
            public int discoveryRequestsSent;
            public int discoveryResponsesReceived;
            public int endpointsDiscovered;
            public boolean startupSuccessful;

            public static PttServiceStartedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttServiceStartedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttServiceStartedEvent() {
                clear();
            }

            public PttServiceStartedEvent clear() {
                this.endpointsDiscovered = 0;
                this.discoveryRequestsSent = 0;
                this.discoveryResponsesReceived = 0;
                // false is the default and is never written.
                this.startupSuccessful = false;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Each zero counter is omitted. An event with all counters 0 and startupSuccessful
                // false serializes to zero bytes.
                if (this.endpointsDiscovered != 0) {
                    output.writeInt32(1, this.endpointsDiscovered);
                }
                if (this.discoveryRequestsSent != 0) {
                    output.writeInt32(2, this.discoveryRequestsSent);
                }
                if (this.discoveryResponsesReceived != 0) {
                    output.writeInt32(3, this.discoveryResponsesReceived);
                }
                // The boolean is written only when true, as tag 32 plus one byte. A false flag
                // therefore reads back the same as an absent one.
                if (this.startupSuccessful) {
                    output.writeBool(4, this.startupSuccessful);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.endpointsDiscovered != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.endpointsDiscovered);
                }
                if (this.discoveryRequestsSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.discoveryRequestsSent);
                }
                if (this.discoveryResponsesReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.discoveryResponsesReceived);
                }
                if (this.startupSuccessful) {
                    // computeBoolSize(4, true) is 2: one tag byte and one value byte.
                    size += CodedOutputByteBufferNano.computeBoolSize(4, this.startupSuccessful);
                }
                return size;
            }

            @Override
            public PttServiceStartedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.endpointsDiscovered = input.readInt32();
                    } else if (tag == 16) {
                        this.discoveryRequestsSent = input.readInt32();
                    } else if (tag == 24) {
                        this.discoveryResponsesReceived = input.readInt32();
                    } else if (tag == 32) {
                        // readBool reads a varint and gives true for any nonzero value, so a peer
                        // sending 2 still reads as true.
                        this.startupSuccessful = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttServiceStartedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttServiceStartedEvent(), data);
            }

            public static PttServiceStartedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttServiceStartedEvent().mergeFrom(input);
            }
        }

        /**
         * Holds three int codes (fields 1 to 3) and a free-text statusDescription (field 4).
         * Nothing in this class limits the codes to any set of values.
         */
        public static final class PttServiceStatusChangedEvent extends MessageNano {
            private static volatile PttServiceStatusChangedEvent[] _emptyArray;
            public int serviceReason;
            public int serviceStatus;
            public String statusDescription;
            public int transport;

            public static PttServiceStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttServiceStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttServiceStatusChangedEvent() {
                clear();
            }

            public PttServiceStatusChangedEvent clear() {
                this.serviceStatus = 0;
                this.serviceReason = 0;
                this.transport = 0;
                // An empty description is the default and is omitted on write.
                this.statusDescription = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Zero codes are not written, so a serviceStatus of 0 cannot be sent explicitly.
                if (this.serviceStatus != 0) {
                    output.writeInt32(1, this.serviceStatus);
                }
                if (this.serviceReason != 0) {
                    output.writeInt32(2, this.serviceReason);
                }
                if (this.transport != 0) {
                    output.writeInt32(3, this.transport);
                }
                if (!this.statusDescription.equals("")) {
                    output.writeString(4, this.statusDescription);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.serviceStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.serviceStatus);
                }
                if (this.serviceReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.serviceReason);
                }
                if (this.transport != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.transport);
                }
                if (!this.statusDescription.equals("")) {
                    // A description of n ASCII characters, with n under 128, costs 1 tag byte, 1
                    // length byte and n bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.statusDescription);
                }
                return size;
            }

            @Override
            public PttServiceStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.serviceStatus = input.readInt32();
                    } else if (tag == 16) {
                        this.serviceReason = input.readInt32();
                    } else if (tag == 24) {
                        // Tag 24 is field 3 as a varint. Tag 34 is field 4 with wire type 2, read
                        // here as a string, whereas other classes here read tag 34 as a nested
                        // message; the tag alone does not fix the type.
                        this.transport = input.readInt32();
                    } else if (tag == 34) {
                        this.statusDescription = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttServiceStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttServiceStatusChangedEvent(), data);
            }

            public static PttServiceStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttServiceStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Holds service (field 1), errorCode (field 2), channelId (field 3) and the nested
         * callerIdentity (field 4).
         */
        public static final class PttSessionErrorEvent extends MessageNano {
            private static volatile PttSessionErrorEvent[] _emptyArray;
            public PttIdentity callerIdentity;
            public String channelId;
            public int errorCode;
            public int service;

            public static PttSessionErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttSessionErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttSessionErrorEvent() {
                clear();
            }

            public PttSessionErrorEvent clear() {
                this.service = 0;
                this.errorCode = 0;
                this.channelId = "";
                // callerIdentity returns to null, so a cleared error event carries no identity on
                // the wire.
                this.callerIdentity = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.service != 0) {
                    output.writeInt32(1, this.service);
                }
                // An errorCode of 0 is omitted, so a reader sees 0 both for an explicit 0 and for
                // an unset code.
                if (this.errorCode != 0) {
                    output.writeInt32(2, this.errorCode);
                }
                if (!this.channelId.equals("")) {
                    output.writeString(3, this.channelId);
                }
                if (this.callerIdentity != null) {
                    output.writeMessage(4, this.callerIdentity);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.service != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.service);
                }
                if (this.errorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.errorCode);
                }
                if (!this.channelId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.channelId);
                }
                // Uses the nested identity's computeMessageSize. This includes its length varint,
                // which grows to 2 bytes once the identity body reaches 128 bytes.
                if (this.callerIdentity != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.callerIdentity);
                }
                return size;
            }

            @Override
            public PttSessionErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 and tag 16 is field 2, both varints. Tag 26 is the string
                    // in field 3 and tag 34 is the nested identity in field 4.
                    if (tag == 8) {
                        this.service = input.readInt32();
                    } else if (tag == 16) {
                        this.errorCode = input.readInt32();
                    } else if (tag == 26) {
                        this.channelId = input.readString();
                    } else if (tag == 34) {
                        // A nested identity is allocated only if field 4 appears, and repeat
                        // entries merge into it.
                        if (this.callerIdentity == null) {
                            this.callerIdentity = new PttIdentity();
                        }
                        input.readMessage(this.callerIdentity);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttSessionErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttSessionErrorEvent(), data);
            }

            public static PttSessionErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttSessionErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Holds eight scalar fields numbered 1 to 8 and a repeated list of recipient identities as
         * field 9.
         */
        public static final class PttSessionStateChangedEvent extends MessageNano {
            private static volatile PttSessionStateChangedEvent[] _emptyArray;
            public String channelId;
            public int connectedCalls;
            public int currentState;
            public int mediaInfoReceived;
            public int mediaInfoSent;
            public int previousState;
            public PttIdentity[] recipients;
            public int service;
            public int totalCalls;

            public static PttSessionStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PttSessionStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PttSessionStateChangedEvent() {
                clear();
            }

            public PttSessionStateChangedEvent clear() {
                this.service = 0;
                this.currentState = 0;
                this.previousState = 0;
                this.channelId = "";
                this.connectedCalls = 0;
                this.mediaInfoSent = 0;
                this.mediaInfoReceived = 0;
                this.totalCalls = 0;
                // recipients resets to the shared empty array, so writeTo and mergeFrom can read
                // its length directly.
                this.recipients = PttIdentity.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.service != 0) {
                    output.writeInt32(1, this.service);
                }
                if (this.currentState != 0) {
                    output.writeInt32(2, this.currentState);
                }
                // previousState is written as field 3 only when nonzero, independent of
                // currentState.
                if (this.previousState != 0) {
                    output.writeInt32(3, this.previousState);
                }
                if (!this.channelId.equals("")) {
                    output.writeString(4, this.channelId);
                }
                if (this.connectedCalls != 0) {
                    output.writeInt32(5, this.connectedCalls);
                }
                if (this.mediaInfoSent != 0) {
                    output.writeInt32(6, this.mediaInfoSent);
                }
                if (this.mediaInfoReceived != 0) {
                    output.writeInt32(7, this.mediaInfoReceived);
                }
                if (this.totalCalls != 0) {
                    output.writeInt32(8, this.totalCalls);
                }
                // Recipients come last, as field 9. Each non-null element is a separate tag-74
                // entry, and nulls are dropped.
                if (this.recipients != null && this.recipients.length > 0) {
                    for (int i = 0; i < this.recipients.length; i++) {
                        PttIdentity element = this.recipients[i];
                        if (element != null) {
                            output.writeMessage(9, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.service != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.service);
                }
                if (this.currentState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.currentState);
                }
                if (this.previousState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.previousState);
                }
                if (!this.channelId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.channelId);
                }
                if (this.connectedCalls != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.connectedCalls);
                }
                if (this.mediaInfoSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.mediaInfoSent);
                }
                if (this.mediaInfoReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, this.mediaInfoReceived);
                }
                if (this.totalCalls != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, this.totalCalls);
                }
                // Adds computeMessageSize for each non-null recipient, matching exactly the
                // entries writeTo emits.
                if (this.recipients != null && this.recipients.length > 0) {
                    for (int i = 0; i < this.recipients.length; i++) {
                        PttIdentity element = this.recipients[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public PttSessionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.service = input.readInt32();
                    } else if (tag == 16) {
                        this.currentState = input.readInt32();
                    } else if (tag == 24) {
                        this.previousState = input.readInt32();
                    } else if (tag == 34) {
                        this.channelId = input.readString();
                    } else if (tag == 40) {
                        this.connectedCalls = input.readInt32();
                    } else if (tag == 48) {
                        this.mediaInfoSent = input.readInt32();
                    } else if (tag == 56) {
                        this.mediaInfoReceived = input.readInt32();
                    } else if (tag == 64) {
                        this.totalCalls = input.readInt32();
                    } else if (tag == 74) {
                        // Tag 74 is 9 << 3 | 2. The count covers this and all immediately
                        // following tag-74 entries, and the results are appended after any
                        // recipients already present.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        int i = this.recipients == null ? 0 : this.recipients.length;
                        PttIdentity[] newArray = new PttIdentity[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.recipients, 0, newArray, 0, i);
                        }
                        // With no prior recipients and one entry, the array has length 1 and the
                        // loop does not run, because 0 < 0 is false. The final read fills index 0
                        // and leaves the next tag for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new PttIdentity();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new PttIdentity();
                        input.readMessage(newArray[i]);
                        this.recipients = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static PttSessionStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PttSessionStateChangedEvent(), data);
            }

            public static PttSessionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PttSessionStateChangedEvent().mergeFrom(input);
            }
        }

        public static PushToTalkEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushToTalkEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PushToTalkEvents() {
            clear();
        }

        /**
         * There are no fields here, so only the cached size is reset.
         */
        public PushToTalkEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes no bytes of its own; any output comes from the base class only.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The size comes only from the base class, since this message adds no fields.
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public PushToTalkEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Every tag is unknown to this class and is skipped. Input carrying any fields
                // therefore parses to an empty PushToTalkEvents.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static PushToTalkEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushToTalkEvents(), data);
        }

        public static PushToTalkEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PushToTalkEvents().mergeFrom(input);
        }
    }

    /**
     * Holds a start address (field 1) and an end address (field 2) as text. This class does not
     * check their format or that the start comes before the end.
     */
    final class PushToTalkIpAddressRange extends MessageNano {
        private static volatile PushToTalkIpAddressRange[] _emptyArray;
        public String ipAddrEnd;
        public String ipAddrStart;

        public static PushToTalkIpAddressRange[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushToTalkIpAddressRange[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PushToTalkIpAddressRange() {
            clear();
        }

        public PushToTalkIpAddressRange clear() {
            // Both addresses reset to "", which writeTo omits.
            this.ipAddrStart = "";
            this.ipAddrEnd = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each address is written only if non-empty, so a range with only an end still sends
            // field 2 alone.
            if (!this.ipAddrStart.equals("")) {
                output.writeString(1, this.ipAddrStart);
            }
            if (!this.ipAddrEnd.equals("")) {
                output.writeString(2, this.ipAddrEnd);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.ipAddrStart.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.ipAddrStart);
            }
            if (!this.ipAddrEnd.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.ipAddrEnd);
            }
            return size;
        }

        @Override
        public PushToTalkIpAddressRange mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1 and tag 18 is field 2, both length-delimited strings.
                if (tag == 10) {
                    this.ipAddrStart = input.readString();
                } else if (tag == 18) {
                    this.ipAddrEnd = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static PushToTalkIpAddressRange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushToTalkIpAddressRange(), data);
        }

        public static PushToTalkIpAddressRange parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PushToTalkIpAddressRange().mergeFrom(input);
        }
    }

    /**
     * Holds twenty fields numbered 1 to 20. These include one nested identity (field 2), repeated
     * identities (field 3), repeated address ranges (field 8), and the rest as ints, booleans and
     * strings.
     */
    final class PushToTalkServiceSettings extends MessageNano {
        private static volatile PushToTalkServiceSettings[] _emptyArray;
        public String authServiceAddress;
        public String authServiceApiKey;
        public String confServiceAddress;
        public boolean endpointListAutoUpdateEnabled;
        public int endpointListFetchLimit;
        public int httpPort;
        public boolean ignoreCertVerification;
        public boolean keepAliveEnabled;
        public PttIdentity[] localIdentities;
        public int mediaDscp;
        public int mediaInactivityIntervalSeconds;
        public String multicastAddress;
        public int multicastPort;
        public String password;
        public PttIdentity senderIdentity;
        public int serviceType;
        public int signallingDscp;
        public PushToTalkIpAddressRange[] unicastIpRanges;
        public int unicastPort;
        public String username;

        public static PushToTalkServiceSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PushToTalkServiceSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PushToTalkServiceSettings() {
            clear();
        }

        /**
         * Resets all twenty fields to their wire defaults. Both repeated fields go to their types'
         * shared empty arrays, and senderIdentity goes to null.
         */
        public PushToTalkServiceSettings clear() {
            this.serviceType = 0;
            this.senderIdentity = null;
            // Two repeated fields share one array instance from PttIdentity.emptyArray with other
            // messages. It has length zero, so it can never hold data.
            this.localIdentities = PttIdentity.emptyArray();
            this.multicastAddress = "";
            this.multicastPort = 0;
            this.unicastPort = 0;
            this.httpPort = 0;
            this.unicastIpRanges = PushToTalkIpAddressRange.emptyArray();
            this.keepAliveEnabled = false;
            this.endpointListAutoUpdateEnabled = false;
            this.endpointListFetchLimit = 0;
            this.authServiceAddress = "";
            this.confServiceAddress = "";
            this.username = "";
            this.password = "";
            this.authServiceApiKey = "";
            this.ignoreCertVerification = false;
            this.mediaInactivityIntervalSeconds = 0;
            this.signallingDscp = 0;
            this.mediaDscp = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.serviceType != 0) {
                output.writeInt32(1, this.serviceType);
            }
            // Tag 18 and a length, written only when a sender identity is set.
            if (this.senderIdentity != null) {
                output.writeMessage(2, this.senderIdentity);
            }
            // Each non-null local identity is written as its own tag-26 entry, in array order.
            if (this.localIdentities != null && this.localIdentities.length > 0) {
                for (int i = 0; i < this.localIdentities.length; i++) {
                    PttIdentity element = this.localIdentities[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (!this.multicastAddress.equals("")) {
                output.writeString(4, this.multicastAddress);
            }
            // Ports of 0 are skipped, so a port cannot be sent explicitly as 0.
            if (this.multicastPort != 0) {
                output.writeInt32(5, this.multicastPort);
            }
            if (this.unicastPort != 0) {
                output.writeInt32(6, this.unicastPort);
            }
            if (this.httpPort != 0) {
                output.writeInt32(7, this.httpPort);
            }
            // Each non-null range is written as a separate field-8 message (tag 66), in array
            // order.
            if (this.unicastIpRanges != null && this.unicastIpRanges.length > 0) {
                for (int i = 0; i < this.unicastIpRanges.length; i++) {
                    PushToTalkIpAddressRange element = this.unicastIpRanges[i];
                    if (element != null) {
                        output.writeMessage(8, element);
                    }
                }
            }
            // Flags in fields 9, 10 and 17 are written only when true.
            if (this.keepAliveEnabled) {
                output.writeBool(9, this.keepAliveEnabled);
            }
            if (this.endpointListAutoUpdateEnabled) {
                output.writeBool(10, this.endpointListAutoUpdateEnabled);
            }
            if (this.endpointListFetchLimit != 0) {
                output.writeInt32(11, this.endpointListFetchLimit);
            }
            // Every string setting from field 12 to 16 is omitted when empty and otherwise sent
            // as-is.
            if (!this.authServiceAddress.equals("")) {
                output.writeString(12, this.authServiceAddress);
            }
            if (!this.confServiceAddress.equals("")) {
                output.writeString(13, this.confServiceAddress);
            }
            if (!this.username.equals("")) {
                output.writeString(14, this.username);
            }
            if (!this.password.equals("")) {
                output.writeString(15, this.password);
            }
            if (!this.authServiceApiKey.equals("")) {
                // Field 16 is the first whose tag (130) exceeds 127, so its tag takes two varint
                // bytes. authServiceApiKey "x" costs 2 + 1 + 1 = 4 bytes.
                output.writeString(16, this.authServiceApiKey);
            }
            if (this.ignoreCertVerification) {
                // Field 17's tag is 136, again two bytes, so a true flag here costs 3 bytes rather
                // than 2.
                output.writeBool(17, this.ignoreCertVerification);
            }
            if (this.mediaInactivityIntervalSeconds != 0) {
                output.writeInt32(18, this.mediaInactivityIntervalSeconds);
            }
            if (this.signallingDscp != 0) {
                output.writeInt32(19, this.signallingDscp);
            }
            if (this.mediaDscp != 0) {
                // Fields 18 to 20 also carry two-byte tags (144, 152 and 160).
                output.writeInt32(20, this.mediaDscp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must stay in step with writeTo for each field and each null or empty skip. A
            // mismatch makes writeMessage prefix the wrong length when these settings are nested.
            int size = super.computeSerializedSize();
            if (this.serviceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.serviceType);
            }
            if (this.senderIdentity != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.senderIdentity);
            }
            if (this.localIdentities != null && this.localIdentities.length > 0) {
                for (int i = 0; i < this.localIdentities.length; i++) {
                    PttIdentity element = this.localIdentities[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (!this.multicastAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.multicastAddress);
            }
            if (this.multicastPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.multicastPort);
            }
            if (this.unicastPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.unicastPort);
            }
            if (this.httpPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.httpPort);
            }
            if (this.unicastIpRanges != null && this.unicastIpRanges.length > 0) {
                for (int i = 0; i < this.unicastIpRanges.length; i++) {
                    PushToTalkIpAddressRange element = this.unicastIpRanges[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            if (this.keepAliveEnabled) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.keepAliveEnabled);
            }
            if (this.endpointListAutoUpdateEnabled) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, this.endpointListAutoUpdateEnabled);
            }
            if (this.endpointListFetchLimit != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.endpointListFetchLimit);
            }
            if (!this.authServiceAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.authServiceAddress);
            }
            if (!this.confServiceAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.confServiceAddress);
            }
            if (!this.username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.username);
            }
            if (!this.password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.password);
            }
            if (!this.authServiceApiKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.authServiceApiKey);
            }
            if (this.ignoreCertVerification) {
                size += CodedOutputByteBufferNano.computeBoolSize(17, this.ignoreCertVerification);
            }
            if (this.mediaInactivityIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.mediaInactivityIntervalSeconds);
            }
            if (this.signallingDscp != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(19, this.signallingDscp);
            }
            if (this.mediaDscp != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(20, this.mediaDscp);
            }
            return size;
        }

        @Override
        public PushToTalkServiceSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.serviceType = input.readInt32();
                } else if (tag == 18) {
                    // senderIdentity is allocated on the first tag 18, and later entries merge
                    // into it.
                    if (this.senderIdentity == null) {
                        this.senderIdentity = new PttIdentity();
                    }
                    input.readMessage(this.senderIdentity);
                } else if (tag == 26) {
                    // Tag 26 is the repeated local identities in field 3. Consecutive entries are
                    // counted up front and appended after any existing ones, each but the last
                    // followed by a readTag that consumes the next tag 26.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int i = this.localIdentities == null ? 0 : this.localIdentities.length;
                    PttIdentity[] newArray = new PttIdentity[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.localIdentities, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new PttIdentity();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new PttIdentity();
                    input.readMessage(newArray[i]);
                    this.localIdentities = newArray;
                } else if (tag == 34) {
                    this.multicastAddress = input.readString();
                } else if (tag == 40) {
                    this.multicastPort = input.readInt32();
                } else if (tag == 48) {
                    this.unicastPort = input.readInt32();
                } else if (tag == 56) {
                    this.httpPort = input.readInt32();
                } else if (tag == 66) {
                    // Tag 66 is 8 << 3 | 2, the repeated address ranges. Entries are appended in
                    // the same way, so parsing into an object that already has 2 ranges and
                    // reading 1 more leaves 3.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    int i = this.unicastIpRanges == null ? 0 : this.unicastIpRanges.length;
                    PushToTalkIpAddressRange[] newArray = new PushToTalkIpAddressRange[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.unicastIpRanges, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new PushToTalkIpAddressRange();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new PushToTalkIpAddressRange();
                    input.readMessage(newArray[i]);
                    this.unicastIpRanges = newArray;
                } else if (tag == 72) {
                    // Tags 72 and 80 are the flags in fields 9 and 10. Tag 88 is the fetch limit
                    // in field 11.
                    this.keepAliveEnabled = input.readBool();
                } else if (tag == 80) {
                    this.endpointListAutoUpdateEnabled = input.readBool();
                } else if (tag == 88) {
                    this.endpointListFetchLimit = input.readInt32();
                } else if (tag == 98) {
                    // Tags 98, 106, 114 and 122 are fields 12 to 15, all length-delimited strings.
                    this.authServiceAddress = input.readString();
                } else if (tag == 106) {
                    this.confServiceAddress = input.readString();
                } else if (tag == 114) {
                    this.username = input.readString();
                } else if (tag == 122) {
                    this.password = input.readString();
                } else if (tag == 130) {
                    // readTag decodes the full varint, so the two-byte tag 130 (field 16, wire
                    // type 2) compares as a single int like the one-byte tags.
                    this.authServiceApiKey = input.readString();
                } else if (tag == 136) {
                    // Tag 136 is field 17 as a varint boolean. Tags 144, 152 and 160 are the int
                    // settings in fields 18, 19 and 20.
                    this.ignoreCertVerification = input.readBool();
                } else if (tag == 144) {
                    this.mediaInactivityIntervalSeconds = input.readInt32();
                } else if (tag == 152) {
                    this.signallingDscp = input.readInt32();
                } else if (tag == 160) {
                    this.mediaDscp = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static PushToTalkServiceSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException if the bytes are malformed or the parse
            // ends on an end-group tag.
            return MessageNano.mergeFrom(new PushToTalkServiceSettings(), data);
        }

        public static PushToTalkServiceSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PushToTalkServiceSettings().mergeFrom(input);
        }
    }

}
