// Stand-in for the SDK's Xmppfiletransfer protobuf messages (javanano), written from their callers.
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The interface only groups message classes under one name; members of an interface are implicitly
 * public and static, so the nested classes can be created without an enclosing instance.
 */
public interface Xmppfiletransfer {

    /**
     * Declares no fields of its own and mainly groups the event message types nested inside it;
     * its own wire form carries only fields it skips.
     */
    final class XmppFileTransferEvents extends MessageNano {
        /**
         * Holds the shared zero-length array handed out by emptyArray(); it stays null until the
         * first call.
         */
        private static volatile XmppFileTransferEvents[] _emptyArray;

        /**
         * Message with a single string at field number 1; an empty string is treated as absent on
         * the wire.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            public String errorText;

            /**
             * Uses double-checked locking: the unsynchronized null test avoids taking the lock
             * after the first call, and the volatile field makes the array built inside the lock
             * visible to other threads, so every caller gets the same instance.
             */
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

            /**
             * Calling clear() here puts the string at "" instead of null, which the equals("")
             * tests in writeTo and computeSerializedSize depend on.
             */
            public ErrorEvent() {
                clear();
            }

            /**
             * Setting cachedSize to -1 marks any earlier size computation as stale, so the next
             * size request runs computeSerializedSize again.
             */
            public ErrorEvent clear() {
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A field holding "" is left off the wire, so an empty text and an unset one look
                // the same to a reader; both come back as "" because clear() ran in the
                // constructor.
                if (!this.errorText.equals("")) {
                    output.writeString(1, this.errorText);
                }
                // The base class call comes after the known fields so that anything the base adds
                // follows them in the output.
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must apply exactly the same conditions as writeTo; if the two disagree, the
                // length prefix an enclosing message writes for this one will not match the bytes
                // that follow.
                int size = super.computeSerializedSize();
                if (!this.errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.errorText);
                }
                return size;
            }

            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // Each pass reads one tag; readTag returns 0 once the input or the current length
                // limit is exhausted, which ends the message.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 shifted left by three bits with wire type 2
                    // (length-delimited): 1 << 3 | 2 = 10.
                    if (tag == 10) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Goes through MessageNano.mergeFrom, which wraps the bytes and throws
             * InvalidProtocolBufferNanoException when they are not a well-formed message.
             */
            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            /**
             * Reads from the stream's current position up to its end or current limit, so a caller
             * nesting this message must have set a limit first.
             */
            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Carries three int32 values at fields 1 to 3 and two strings at fields 4 and 5; zero and
         * "" mean absent.
         */
        public static final class FileTransferEndedEvent extends MessageNano {
            private static volatile FileTransferEndedEvent[] _emptyArray;
            public int endReason;
            public int fileTransferState;
            public String signallingEndEvent;
            public String signallingEndReason;
            public int xmppResponseCode;

            public static FileTransferEndedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FileTransferEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FileTransferEndedEvent() {
                clear();
            }

            /**
             * Resets every field to its protobuf default, so one instance can be reused for
             * another mergeFrom without keeping values from the last parse.
             */
            public FileTransferEndedEvent clear() {
                this.fileTransferState = 0;
                this.endReason = 0;
                this.xmppResponseCode = 0;
                this.signallingEndEvent = "";
                this.signallingEndReason = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Zero is skipped; any nonzero int32, negative ones included, is written as a
                // varint, and a negative value takes ten bytes because it is sign-extended to 64
                // bits.
                if (this.fileTransferState != 0) {
                    output.writeInt32(1, this.fileTransferState);
                }
                if (this.endReason != 0) {
                    output.writeInt32(2, this.endReason);
                }
                if (this.xmppResponseCode != 0) {
                    output.writeInt32(3, this.xmppResponseCode);
                }
                if (!this.signallingEndEvent.equals("")) {
                    output.writeString(4, this.signallingEndEvent);
                }
                if (!this.signallingEndReason.equals("")) {
                    output.writeString(5, this.signallingEndReason);
                }
                // Writes the base class's part last, after the five fields, which are emitted in
                // ascending field-number order.
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Adds the tag size plus the value size for each field that writeTo would emit;
                // for example, a fileTransferState of 3 costs one tag byte and one varint byte, so
                // 2 bytes.
                if (this.fileTransferState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.fileTransferState);
                }
                if (this.endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.endReason);
                }
                if (this.xmppResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.xmppResponseCode);
                }
                if (!this.signallingEndEvent.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.signallingEndEvent);
                }
                if (!this.signallingEndReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.signallingEndReason);
                }
                return size;
            }

            @Override
            public FileTransferEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // If a field number appears twice in the input, the later value overwrites the
                // earlier one, because each branch assigns rather than appends.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (varint); tags 34
                    // and 42 are fields 4 and 5 with wire type 2 (4 << 3 | 2 = 34, 5 << 3 | 2 =
                    // 42).
                    if (tag == 8) {
                        this.fileTransferState = input.readInt32();
                    } else if (tag == 16) {
                        this.endReason = input.readInt32();
                    } else if (tag == 24) {
                        this.xmppResponseCode = input.readInt32();
                    } else if (tag == 34) {
                        this.signallingEndEvent = input.readString();
                    } else if (tag == 42) {
                        this.signallingEndReason = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Builds a fresh instance each call, so no state carries over between parses.
             */
            public static FileTransferEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FileTransferEndedEvent(), data);
            }

            public static FileTransferEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FileTransferEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Reports the end of one file item, keyed by the int32 at field 1, with two more int32
         * values and one string.
         */
        public static final class FileTransferItemEndedEvent extends MessageNano {
            private static volatile FileTransferItemEndedEvent[] _emptyArray;
            public int endReason;
            public int fileTransferItemHandle;
            public String remoteFileURI;
            public int streamTypeAttempted;

            public static FileTransferItemEndedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FileTransferItemEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FileTransferItemEndedEvent() {
                clear();
            }

            /**
             * Zero and "" defaults here are also the values a reader sees for any field absent
             * from the bytes.
             */
            public FileTransferItemEndedEvent clear() {
                this.fileTransferItemHandle = 0;
                this.endReason = 0;
                this.streamTypeAttempted = 0;
                this.remoteFileURI = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The fields are written in ascending field-number order, but mergeFrom accepts
                // them in any order.
                if (this.fileTransferItemHandle != 0) {
                    output.writeInt32(1, this.fileTransferItemHandle);
                }
                if (this.endReason != 0) {
                    output.writeInt32(2, this.endReason);
                }
                if (this.streamTypeAttempted != 0) {
                    output.writeInt32(3, this.streamTypeAttempted);
                }
                if (!this.remoteFileURI.equals("")) {
                    output.writeString(4, this.remoteFileURI);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Mirrors writeTo field by field; a string's size covers its tag, a varint length
                // and its UTF-8 bytes, so a 10-character ASCII URI costs 1 + 1 + 10 = 12 bytes.
                int size = super.computeSerializedSize();
                if (this.fileTransferItemHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.fileTransferItemHandle);
                }
                if (this.endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.endReason);
                }
                if (this.streamTypeAttempted != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.streamTypeAttempted);
                }
                if (!this.remoteFileURI.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.remoteFileURI);
                }
                return size;
            }

            @Override
            public FileTransferItemEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Field numbers 1 to 3 are varints (tags 8, 16, 24), and the string at field 4
                    // uses tag 34 (4 << 3 | 2).
                    if (tag == 8) {
                        this.fileTransferItemHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.endReason = input.readInt32();
                    } else if (tag == 24) {
                        this.streamTypeAttempted = input.readInt32();
                    } else if (tag == 34) {
                        this.remoteFileURI = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array as one message; a malformed array raises
             * InvalidProtocolBufferNanoException and no partial result is returned.
             */
            public static FileTransferItemEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FileTransferItemEndedEvent(), data);
            }

            public static FileTransferItemEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FileTransferItemEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Two int32 fields; percent is stored exactly as read or set, with no range check, so
         * values outside 0 to 100 pass through unchanged.
         */
        public static final class FileTransferItemProgressEvent extends MessageNano {
            private static volatile FileTransferItemProgressEvent[] _emptyArray;
            public int fileTransferItemHandle;
            public int percent;

            public static FileTransferItemProgressEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FileTransferItemProgressEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FileTransferItemProgressEvent() {
                clear();
            }

            /**
             * A progress of 0 and a missing progress cannot be told apart once serialized, because
             * clear() sets 0 and writeTo skips 0.
             */
            public FileTransferItemProgressEvent clear() {
                this.fileTransferItemHandle = 0;
                this.percent = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // With the handle at 5 and percent at 40, this writes bytes for tag 8 and value 5,
                // then tag 16 and value 40: four bytes in total.
                if (this.fileTransferItemHandle != 0) {
                    output.writeInt32(1, this.fileTransferItemHandle);
                }
                if (this.percent != 0) {
                    output.writeInt32(2, this.percent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must agree with writeTo; for the example above (handle 5, percent 40), this
                // returns 4.
                int size = super.computeSerializedSize();
                if (this.fileTransferItemHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.fileTransferItemHandle);
                }
                if (this.percent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.percent);
                }
                return size;
            }

            @Override
            public FileTransferItemProgressEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint and tag 16 is field 2 as a varint.
                    if (tag == 8) {
                        this.fileTransferItemHandle = input.readInt32();
                    } else if (tag == 16) {
                        this.percent = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Same pattern as the other parseFrom(byte[]) methods: a fresh instance merged from
             * the whole array.
             */
            public static FileTransferItemProgressEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FileTransferItemProgressEvent(), data);
            }

            public static FileTransferItemProgressEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FileTransferItemProgressEvent().mergeFrom(input);
            }
        }

        /**
         * Describes a newly announced transfer: four scalar or string fields, an account id at
         * field 5, and the file items as a repeated nested message at field 6.
         */
        public static final class NewFileTransferEvent extends MessageNano {
            private static volatile NewFileTransferEvent[] _emptyArray;
            public int account;
            public XmppFileTransferItemDetail[] fileItems;
            public int fileTransferState;
            public int fileTransferType;
            public String remoteAddress;
            public String remoteDisplayName;

            public static NewFileTransferEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewFileTransferEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public NewFileTransferEvent() {
                clear();
            }

            /**
             * fileItems gets the shared zero-length array, not null, so a cleared message
             * serializes no items and no new array is allocated.
             */
            public NewFileTransferEvent clear() {
                this.fileTransferState = 0;
                this.fileTransferType = 0;
                this.remoteAddress = "";
                this.remoteDisplayName = "";
                this.account = 0;
                // The shared empty array has length zero and cannot hold elements; adding items
                // means assigning a new array, which is what mergeFrom does.
                this.fileItems = XmppFileTransferItemDetail.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.fileTransferState != 0) {
                    output.writeInt32(1, this.fileTransferState);
                }
                if (this.fileTransferType != 0) {
                    output.writeInt32(2, this.fileTransferType);
                }
                if (!this.remoteAddress.equals("")) {
                    output.writeString(3, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    output.writeString(4, this.remoteDisplayName);
                }
                if (this.account != 0) {
                    output.writeInt32(5, this.account);
                }
                // Each non-null element is written as its own field-6 entry; null slots are
                // skipped, so fewer entries can reach the wire than the array's length.
                if (this.fileItems != null && this.fileItems.length > 0) {
                    for (int i = 0; i < this.fileItems.length; i++) {
                        XmppFileTransferItemDetail element = this.fileItems[i];
                        if (element != null) {
                            output.writeMessage(6, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Starts from the base class's size and adds each field's size under the same
                // conditions writeTo uses.
                int size = super.computeSerializedSize();
                if (this.fileTransferState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.fileTransferState);
                }
                if (this.fileTransferType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.fileTransferType);
                }
                if (!this.remoteAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteAddress);
                }
                if (!this.remoteDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.remoteDisplayName);
                }
                if (this.account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.account);
                }
                // Uses the same null guards as writeTo so the computed size matches the bytes
                // written; computeMessageSize counts the tag, the length prefix and the element's
                // own size.
                if (this.fileItems != null && this.fileItems.length > 0) {
                    for (int i = 0; i < this.fileItems.length; i++) {
                        XmppFileTransferItemDetail element = this.fileItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public NewFileTransferEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // Field 6 entries may arrive in several runs; each run is appended to what earlier
                // runs or earlier merges already stored.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.fileTransferState = input.readInt32();
                    } else if (tag == 16) {
                        this.fileTransferType = input.readInt32();
                    } else if (tag == 26) {
                        this.remoteAddress = input.readString();
                    } else if (tag == 34) {
                        this.remoteDisplayName = input.readString();
                    } else if (tag == 40) {
                        this.account = input.readInt32();
                    } else if (tag == 50) {
                        // Counts how many field-6 entries follow one another, counting the one
                        // whose tag was just read, then rewinds the input so the entries can be
                        // read below.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        // Appending instead of replacing means that merging the same bytes into an
                        // instance twice doubles its item list.
                        int i = this.fileItems == null ? 0 : this.fileItems.length;
                        XmppFileTransferItemDetail[] newArray = new XmppFileTransferItemDetail[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.fileItems, 0, newArray, 0, i);
                        }
                        // Each element except the last is followed by a readTag that consumes the
                        // next entry's tag. For example, with 2 existing items and a run of 3,
                        // newArray has length 5; slots 2 and 3 are read in this loop and slot 4
                        // after it.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppFileTransferItemDetail();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming a tag, so the outer loop's
                        // readTag picks up whatever follows the run.
                        newArray[i] = new XmppFileTransferItemDetail();
                        input.readMessage(newArray[i]);
                        this.fileItems = newArray;
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array, including every nested item, into a fresh instance.
             */
            public static NewFileTransferEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewFileTransferEvent(), data);
            }

            public static NewFileTransferEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new NewFileTransferEvent().mergeFrom(input);
            }
        }

        /**
         * Reports server-side upload availability: a boolean at field 1, a service string at field
         * 2 and a 64-bit maximum file size at field 3.
         */
        public static final class ServiceAvailabilityEvent extends MessageNano {
            private static volatile ServiceAvailabilityEvent[] _emptyArray;
            public boolean xEP0363Available;
            public long xEP0363MaxFileSize;
            public String xEP0363Service;

            public static ServiceAvailabilityEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ServiceAvailabilityEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ServiceAvailabilityEvent() {
                clear();
            }

            /**
             * Resets the boolean to false, the string to "" and the size to 0, the values a reader
             * sees when the fields are missing.
             */
            public ServiceAvailabilityEvent clear() {
                this.xEP0363Available = false;
                this.xEP0363Service = "";
                this.xEP0363MaxFileSize = 0L;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A false boolean is omitted, so only true is written, as the single varint byte
                // 1.
                if (this.xEP0363Available) {
                    output.writeBool(1, this.xEP0363Available);
                }
                if (!this.xEP0363Service.equals("")) {
                    output.writeString(2, this.xEP0363Service);
                }
                // Zero is skipped; a nonzero long is written as an int64 varint, and a negative
                // one takes ten bytes.
                if (this.xEP0363MaxFileSize != 0L) {
                    output.writeInt64(3, this.xEP0363MaxFileSize);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Kept in step with writeTo's three conditions; a true flag alone gives 2 bytes
                // (one tag byte, one value byte).
                int size = super.computeSerializedSize();
                if (this.xEP0363Available) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, this.xEP0363Available);
                }
                if (!this.xEP0363Service.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.xEP0363Service);
                }
                if (this.xEP0363MaxFileSize != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, this.xEP0363MaxFileSize);
                }
                return size;
            }

            @Override
            public ServiceAvailabilityEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint (bool), tag 18 is field 2 length-delimited (2
                    // << 3 | 2), and tag 24 is field 3 as a varint.
                    if (tag == 8) {
                        this.xEP0363Available = input.readBool();
                    } else if (tag == 18) {
                        this.xEP0363Service = input.readString();
                    } else if (tag == 24) {
                        this.xEP0363MaxFileSize = input.readInt64();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a fresh instance; bytes for fields other than 1 to
             * 3 are skipped.
             */
            public static ServiceAvailabilityEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ServiceAvailabilityEvent(), data);
            }

            public static ServiceAvailabilityEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ServiceAvailabilityEvent().mergeFrom(input);
            }
        }

        /**
         * Same lazily created shared empty array pattern as the nested classes, guarded by the
         * same global lock object.
         */
        public static XmppFileTransferEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppFileTransferEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppFileTransferEvents() {
            clear();
        }

        /**
         * There are no fields to reset, so clear only invalidates the cached size.
         */
        public XmppFileTransferEvents clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Emits nothing of its own, so this message's serialized form is whatever the base
            // class writes.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Returns only the base class's size, since there are no fields to add.
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public XmppFileTransferEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Consumes the input by skipping each tag in turn; nothing read is kept.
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
         * Accepts any well-formed protobuf bytes and throws InvalidProtocolBufferNanoException
         * only on malformed input, since every field is skipped.
         */
        public static XmppFileTransferEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppFileTransferEvents(), data);
        }

        public static XmppFileTransferEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppFileTransferEvents().mergeFrom(input);
        }
    }

    /**
     * A transfer snapshot with the same kinds of data as NewFileTransferEvent plus an end reason,
     * but numbered differently: here account is field 1 and the items are field 7, so bytes of one
     * type do not decode correctly as the other.
     */
    final class XmppFileTransferGetState extends MessageNano {
        private static volatile XmppFileTransferGetState[] _emptyArray;
        public int account;
        public int endReason;
        public XmppFileTransferItemDetail[] fileItems;
        public int fileTransferState;
        public int fileTransferType;
        public String remoteAddress;
        public String remoteDisplayName;

        public static XmppFileTransferGetState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppFileTransferGetState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppFileTransferGetState() {
            clear();
        }

        /**
         * As in NewFileTransferEvent, the items start as the shared zero-length array, so writeTo
         * and computeSerializedSize emit nothing for them until an array is assigned.
         */
        public XmppFileTransferGetState clear() {
            this.account = 0;
            this.fileTransferState = 0;
            this.fileTransferType = 0;
            this.remoteAddress = "";
            this.remoteDisplayName = "";
            this.endReason = 0;
            this.fileItems = XmppFileTransferItemDetail.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending field-number order from account at 1 through
            // fileItems at 7.
            if (this.account != 0) {
                output.writeInt32(1, this.account);
            }
            if (this.fileTransferState != 0) {
                output.writeInt32(2, this.fileTransferState);
            }
            if (this.fileTransferType != 0) {
                output.writeInt32(3, this.fileTransferType);
            }
            if (!this.remoteAddress.equals("")) {
                output.writeString(4, this.remoteAddress);
            }
            if (!this.remoteDisplayName.equals("")) {
                output.writeString(5, this.remoteDisplayName);
            }
            if (this.endReason != 0) {
                output.writeInt32(6, this.endReason);
            }
            // Null elements inside the array are skipped one by one, the same way
            // computeSerializedSize skips them when sizing.
            if (this.fileItems != null && this.fileItems.length > 0) {
                for (int i = 0; i < this.fileItems.length; i++) {
                    XmppFileTransferItemDetail element = this.fileItems[i];
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each condition must match writeTo; a mismatch here would make the length prefix
            // wrong when this message is nested or written with its length.
            int size = super.computeSerializedSize();
            if (this.account != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.account);
            }
            if (this.fileTransferState != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.fileTransferState);
            }
            if (this.fileTransferType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.fileTransferType);
            }
            if (!this.remoteAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.remoteAddress);
            }
            if (!this.remoteDisplayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.remoteDisplayName);
            }
            if (this.endReason != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.endReason);
            }
            if (this.fileItems != null && this.fileItems.length > 0) {
                for (int i = 0; i < this.fileItems.length; i++) {
                    XmppFileTransferItemDetail element = this.fileItems[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                    }
                }
            }
            return size;
        }

        @Override
        public XmppFileTransferGetState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 8, 16 and 24 are fields 1 to 3 as varints, tags 34 and 42 are fields 4 and
                // 5 as strings, and tag 48 is field 6 as a varint (6 << 3 | 0).
                if (tag == 8) {
                    this.account = input.readInt32();
                } else if (tag == 16) {
                    this.fileTransferState = input.readInt32();
                } else if (tag == 24) {
                    this.fileTransferType = input.readInt32();
                } else if (tag == 34) {
                    this.remoteAddress = input.readString();
                } else if (tag == 42) {
                    this.remoteDisplayName = input.readString();
                } else if (tag == 48) {
                    this.endReason = input.readInt32();
                } else if (tag == 58) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    int i = this.fileItems == null ? 0 : this.fileItems.length;
                    XmppFileTransferItemDetail[] newArray = new XmppFileTransferItemDetail[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.fileItems, 0, newArray, 0, i);
                    }
                    // As in NewFileTransferEvent, every element but the last is followed by a
                    // readTag that eats the next entry's tag, leaving the final tag for the outer
                    // loop.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new XmppFileTransferItemDetail();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new XmppFileTransferItemDetail();
                    input.readMessage(newArray[i]);
                    this.fileItems = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Builds a fresh snapshot from a complete byte array, including every nested item.
         */
        public static XmppFileTransferGetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppFileTransferGetState(), data);
        }

        public static XmppFileTransferGetState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppFileTransferGetState().mergeFrom(input);
        }
    }

    /**
     * Describes one file within a transfer, with eight fields numbered 1 to 8 (handle, local path
     * and name, remote name, size, direction, accepted state, percent); both container messages
     * nest it.
     */
    final class XmppFileTransferItemDetail extends MessageNano {
        private static volatile XmppFileTransferItemDetail[] _emptyArray;
        public int acceptedState;
        public long fileSizeBytes;
        public int fileTransferItemHandle;
        public boolean isIncoming;
        public String localfileName;
        public String localfilePath;
        public int percentComplete;
        public String remotefileName;

        /**
         * clear() in both container classes hands out this shared zero-length array for their
         * empty item lists.
         */
        public static XmppFileTransferItemDetail[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppFileTransferItemDetail[0];
                    }
                }
            }
            return _emptyArray;
        }

        public XmppFileTransferItemDetail() {
            clear();
        }

        /**
         * Resets all eight fields to their defaults; items created during a container's mergeFrom
         * start from these values before their own fields are read.
         */
        public XmppFileTransferItemDetail clear() {
            this.fileTransferItemHandle = 0;
            this.localfilePath = "";
            this.localfileName = "";
            this.remotefileName = "";
            this.fileSizeBytes = 0L;
            this.isIncoming = false;
            this.acceptedState = 0;
            this.percentComplete = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each field is written only when it differs from its default, so a freshly cleared
            // item serializes to zero bytes and computeSerializedSize returns 0 for it.
            if (this.fileTransferItemHandle != 0) {
                output.writeInt32(1, this.fileTransferItemHandle);
            }
            if (!this.localfilePath.equals("")) {
                output.writeString(2, this.localfilePath);
            }
            if (!this.localfileName.equals("")) {
                output.writeString(3, this.localfileName);
            }
            if (!this.remotefileName.equals("")) {
                output.writeString(4, this.remotefileName);
            }
            // The size is a signed 64-bit value written as a varint; 1 MiB (1048576) needs three
            // varint bytes plus one tag byte.
            if (this.fileSizeBytes != 0L) {
                output.writeInt64(5, this.fileSizeBytes);
            }
            // A false direction flag is left off the wire, and a reader gets false from clear().
            if (this.isIncoming) {
                output.writeBool(6, this.isIncoming);
            }
            if (this.acceptedState != 0) {
                output.writeInt32(7, this.acceptedState);
            }
            if (this.percentComplete != 0) {
                output.writeInt32(8, this.percentComplete);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must produce exactly the byte count writeTo emits, because the containers use it to
            // write this item's length prefix.
            int size = super.computeSerializedSize();
            if (this.fileTransferItemHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.fileTransferItemHandle);
            }
            if (!this.localfilePath.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.localfilePath);
            }
            if (!this.localfileName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.localfileName);
            }
            if (!this.remotefileName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.remotefileName);
            }
            if (this.fileSizeBytes != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.fileSizeBytes);
            }
            if (this.isIncoming) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.isIncoming);
            }
            if (this.acceptedState != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.acceptedState);
            }
            if (this.percentComplete != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.percentComplete);
            }
            return size;
        }

        /**
         * Reached through readMessage from the containers, which sets a length limit so that
         * readTag returns 0 at the end of this item, not at the end of the whole buffer.
         */
        @Override
        public XmppFileTransferItemDetail mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags are field number times 8 plus wire type: 8, 40, 48, 56 and 64 are varint
                // fields 1, 5, 6, 7 and 8, and 18, 26 and 34 are string fields 2, 3 and 4.
                if (tag == 8) {
                    this.fileTransferItemHandle = input.readInt32();
                } else if (tag == 18) {
                    this.localfilePath = input.readString();
                } else if (tag == 26) {
                    this.localfileName = input.readString();
                } else if (tag == 34) {
                    this.remotefileName = input.readString();
                } else if (tag == 40) {
                    this.fileSizeBytes = input.readInt64();
                } else if (tag == 48) {
                    this.isIncoming = input.readBool();
                } else if (tag == 56) {
                    this.acceptedState = input.readInt32();
                } else if (tag == 64) {
                    this.percentComplete = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one standalone item from a complete byte array, with no container around it.
         */
        public static XmppFileTransferItemDetail parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppFileTransferItemDetail(), data);
        }

        /**
         * Reads an item from the stream's current position; when the item is nested, the caller
         * must first set a length limit, as readMessage does.
         */
        public static XmppFileTransferItemDetail parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new XmppFileTransferItemDetail().mergeFrom(input);
        }
    }

}
