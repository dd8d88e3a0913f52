// Stand-in for the SDK's Cloudconnector protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Cloudconnector {

    /**
     * Holds the reply to an add-user request: a success flag (field 1) and an error text (field
     * 2). Both use proto3-style defaults, so a false flag or an empty string takes no bytes on the
     * wire, and a parsed message that lacks them keeps the values set by clear().
     */
    final class AddUserResponse extends MessageNano {
        /**
         * One zero-length array shared by every caller of emptyArray(). It is volatile so that a
         * thread outside the lock sees it only after it has been fully published.
         */
        private static volatile AddUserResponse[] _emptyArray;
        public String errorDetails;
        public boolean success;

        /**
         * Double-checked lazy init: the first null check avoids taking the shared
         * InternalNano.LAZY_INIT_LOCK on every call, and the second stops two racing threads from
         * both creating an array. Because the array has length zero, handing one instance to all
         * callers is harmless.
         */
        public static AddUserResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddUserResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AddUserResponse() {
            clear();
        }

        /**
         * Resets every field to its default and returns this so it can be chained; the constructor
         * relies on it so a new message starts with non-null strings.
         */
        public AddUserResponse clear() {
            this.success = false;
            this.errorDetails = "";
            // A cachedSize of -1 marks the size as not yet computed, so the next size query runs
            // computeSerializedSize again instead of using a stale value.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes only fields that differ from their defaults. The conditions must match
         * computeSerializedSize exactly, or the length prefix an outer message writes for this one
         * would disagree with the bytes written. errorDetails must be non-null here, since equals
         * is called on it.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.success) {
                output.writeBool(1, this.success);
            }
            if (!this.errorDetails.equals("")) {
                output.writeString(2, this.errorDetails);
            }
            super.writeTo(output);
        }

        /**
         * Adds the encoded size of each non-default field to what the base class reports, using
         * the same tests as writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.success) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.success);
            }
            if (!this.errorDetails.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errorDetails);
            }
            return size;
        }

        /**
         * Reads tags until the input ends and sets fields as they appear, so a field seen twice
         * keeps its last value. Fields absent from the input keep whatever the message held
         * before, which makes this a merge rather than a reset.
         */
        @Override
        public AddUserResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // A tag of 0 means the input (or the current length-limited sub-message) is
                // exhausted.
                if (tag == 0) {
                    return this;
                }
                // A tag is (field number << 3) | wire type: 8 is field 1 as a varint (1<<3|0) and
                // 18 is field 2 as length-delimited (2<<3|2).
                if (tag == 8) {
                    this.success = input.readBool();
                } else if (tag == 18) {
                    this.errorDetails = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh message; malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static AddUserResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddUserResponse(), data);
        }

        /**
         * Reads from a stream already positioned at this message's fields, for example inside a
         * parent's length limit.
         */
        public static AddUserResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AddUserResponse().mergeFrom(input);
        }
    }

    /**
     * Declares no fields of its own and serves as a holder for the nested event messages; on the
     * wire it encodes nothing, and parsing skips every field it meets.
     */
    final class CloudConnectorEvents extends MessageNano {
        private static volatile CloudConnectorEvents[] _emptyArray;

        /**
         * Wraps a single AddUserResponse as field 1 so it can be delivered as an event.
         */
        public static final class OnAddUserResponse extends MessageNano {
            private static volatile OnAddUserResponse[] _emptyArray;
            /**
             * Stays null when absent; writeTo and computeSerializedSize omit it in that case
             * rather than writing an empty message.
             */
            public AddUserResponse addUserResponse;

            public static OnAddUserResponse[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnAddUserResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnAddUserResponse() {
                clear();
            }

            public OnAddUserResponse clear() {
                this.addUserResponse = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.addUserResponse != null) {
                    output.writeMessage(1, this.addUserResponse);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.addUserResponse != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.addUserResponse);
                }
                return size;
            }

            @Override
            public OnAddUserResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // An existing child is reused, so if field 1 appears twice its contents
                        // are merged into one AddUserResponse instead of the second replacing the
                        // first.
                        if (this.addUserResponse == null) {
                            this.addUserResponse = new AddUserResponse();
                        }
                        input.readMessage(this.addUserResponse);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnAddUserResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnAddUserResponse(), data);
            }

            public static OnAddUserResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnAddUserResponse().mergeFrom(input);
            }
        }

        /**
         * Wraps one ServiceConnectionStatusEvent as field 1; it is encoded and parsed the same way
         * as OnAddUserResponse.
         */
        public static final class OnServiceConnectionStatusChanged extends MessageNano {
            private static volatile OnServiceConnectionStatusChanged[] _emptyArray;
            public ServiceConnectionStatusEvent serviceConnectionStatusEvent;

            public static OnServiceConnectionStatusChanged[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnServiceConnectionStatusChanged[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public OnServiceConnectionStatusChanged() {
                clear();
            }

            public OnServiceConnectionStatusChanged clear() {
                this.serviceConnectionStatusEvent = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.serviceConnectionStatusEvent != null) {
                    output.writeMessage(1, this.serviceConnectionStatusEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.serviceConnectionStatusEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.serviceConnectionStatusEvent);
                }
                return size;
            }

            @Override
            public OnServiceConnectionStatusChanged mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // As in OnAddUserResponse, a repeated field 1 is merged into the existing
                    // child rather than creating a new one.
                    if (tag == 10) {
                        if (this.serviceConnectionStatusEvent == null) {
                            this.serviceConnectionStatusEvent = new ServiceConnectionStatusEvent();
                        }
                        input.readMessage(this.serviceConnectionStatusEvent);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static OnServiceConnectionStatusChanged parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnServiceConnectionStatusChanged(), data);
            }

            public static OnServiceConnectionStatusChanged parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new OnServiceConnectionStatusChanged().mergeFrom(input);
            }
        }

        public static CloudConnectorEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudConnectorEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CloudConnectorEvents() {
            clear();
        }

        /**
         * There are no fields to reset, so only the cached size is cleared.
         */
        public CloudConnectorEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes nothing itself; any output comes from the base class.
         */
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
         * Every tag is treated as unknown and skipped, so parsing consumes the input without
         * storing anything.
         */
        @Override
        public CloudConnectorEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static CloudConnectorEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CloudConnectorEvents(), data);
        }

        public static CloudConnectorEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloudConnectorEvents().mergeFrom(input);
        }
    }

    /**
     * Reports a connection's state: server URI (field 1), an int status (field 2), a repeated list
     * of ServiceDescription (field 3) and an optional auth token message (field 4).
     */
    final class ServiceConnectionStatusEvent extends MessageNano {
        private static volatile ServiceConnectionStatusEvent[] _emptyArray;
        public Pushnotification.AuthToken authToken;
        /**
         * Treated as a plain int32. A value of 0 is the default and is never written, so 0 cannot
         * be told apart from "not set".
         */
        public int connectionStatus;
        public String serverUri;
        /**
         * Never null after clear(). Null elements inside the array are skipped when writing and
         * sizing, so they are not encoded.
         */
        public ServiceDescription[] services;

        public static ServiceConnectionStatusEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ServiceConnectionStatusEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ServiceConnectionStatusEvent() {
            clear();
        }

        public ServiceConnectionStatusEvent clear() {
            this.serverUri = "";
            this.connectionStatus = 0;
            // Starts from the shared empty array, so mergeFrom begins appending at index 0.
            this.services = ServiceDescription.emptyArray();
            this.authToken = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null element of services is written as its own field-3 entry, in array order.
         * Together with the sizing loop, this keeps the count of written entries equal to the
         * count measured.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.serverUri.equals("")) {
                output.writeString(1, this.serverUri);
            }
            if (this.connectionStatus != 0) {
                output.writeInt32(2, this.connectionStatus);
            }
            if (this.services != null && this.services.length > 0) {
                for (int i = 0; i < this.services.length; i++) {
                    ServiceDescription element = this.services[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.authToken != null) {
                output.writeMessage(4, this.authToken);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same conditions as writeTo for each field, including skipping null elements of
         * services, so the computed length matches the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.serverUri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.serverUri);
            }
            if (this.connectionStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.connectionStatus);
            }
            if (this.services != null && this.services.length > 0) {
                for (int i = 0; i < this.services.length; i++) {
                    ServiceDescription element = this.services[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.authToken != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.authToken);
            }
            return size;
        }

        /**
         * Scalar and string fields are overwritten when seen, auth token contents are merged into
         * an existing child, and services entries are appended to whatever array is already held.
         */
        @Override
        public ServiceConnectionStatusEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags here are 10 = field 1 string, 16 = field 2 varint (2<<3|0), 26 = field 3
                // message and 34 = field 4 message.
                if (tag == 10) {
                    this.serverUri = input.readString();
                } else if (tag == 16) {
                    this.connectionStatus = input.readInt32();
                } else if (tag == 26) {
                    // Counts how many field-3 entries follow in a row, starting with the one whose
                    // tag was just read, and then rewinds the input. This lets the array be sized
                    // once for the whole run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    // Existing entries are kept and new ones go after them. With 2 services
                    // already held and a run of 3, newArray has 5 slots, slots 0–1 are copied, and
                    // slots 2–4 are parsed.
                    int i = this.services == null ? 0 : this.services.length;
                    ServiceDescription[] newArray = new ServiceDescription[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.services, 0, newArray, 0, i);
                    }
                    // Each entry except the last is parsed and then followed by readTag, which
                    // consumes the next field-3 tag so the following readMessage starts at that
                    // entry's body. For the example run, i=2 and i=3 go through this loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ServiceDescription();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last entry of the run (i=4 in the example) is read without consuming a
                    // following tag, so the outer loop's readTag sees the next field.
                    newArray[i] = new ServiceDescription();
                    input.readMessage(newArray[i]);
                    this.services = newArray;
                } else if (tag == 34) {
                    // The auth token is created only if absent. A second field-4 entry merges into
                    // the same object.
                    if (this.authToken == null) {
                        this.authToken = new Pushnotification.AuthToken();
                    }
                    input.readMessage(this.authToken);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static ServiceConnectionStatusEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ServiceConnectionStatusEvent(), data);
        }

        public static ServiceConnectionStatusEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ServiceConnectionStatusEvent().mergeFrom(input);
        }
    }

    /**
     * Describes one service with three optional strings (region, service and loopback URL), each
     * omitted when empty.
     */
    final class ServiceDescription extends MessageNano {
        private static volatile ServiceDescription[] _emptyArray;
        public String loopbackUrl;
        public String region;
        public String service;

        public static ServiceDescription[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ServiceDescription[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ServiceDescription() {
            clear();
        }

        /**
         * All three strings are set non-empty-safe to "" here; writeTo and computeSerializedSize
         * call equals on them, so they must not be null when the message is encoded.
         */
        public ServiceDescription clear() {
            this.region = "";
            this.service = "";
            this.loopbackUrl = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes region, service and loopback URL as fields 1–3 in that order, skipping empty
         * ones.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.region.equals("")) {
                output.writeString(1, this.region);
            }
            if (!this.service.equals("")) {
                output.writeString(2, this.service);
            }
            if (!this.loopbackUrl.equals("")) {
                output.writeString(3, this.loopbackUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.region.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.region);
            }
            if (!this.service.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.service);
            }
            if (!this.loopbackUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.loopbackUrl);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3, all length-delimited strings, so a later
         * occurrence of a field replaces the earlier string.
         */
        @Override
        public ServiceDescription mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.region = input.readString();
                } else if (tag == 18) {
                    this.service = input.readString();
                } else if (tag == 26) {
                    this.loopbackUrl = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static ServiceDescription parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ServiceDescription(), data);
        }

        public static ServiceDescription parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ServiceDescription().mergeFrom(input);
        }
    }

}
