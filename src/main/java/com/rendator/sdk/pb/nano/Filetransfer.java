/*
 * Defines the protocol buffer messages, built on the nano runtime, and the int enum constants for
 * a file transfer API: the commands sent in, the events reported out, and the result of a state
 * query. Every message class follows the same cycle. The constructor calls clear() to load
 * defaults. writeTo and computeSerializedSize emit and measure the same fields in the same order.
 * mergeFrom reads tags until the input ends, filling known fields and skipping unknown ones.
 * FileTransferApi, FileTransferEvents and FileTransferResult act as envelopes with optional
 * sub-messages. SipFileTransferItemDetail is reused as a repeated entry by several of them.
 * Enum-typed fields accept only the constants declared at the top of the interface when parsing.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Filetransfer {
  // ------------------ Enums -----------------

  /** FileTransfer state enumeration */
  final public static int FileTransferState_None = 0;
  /**
   * Interface fields are implicitly public static final, so these ints are compile-time constants
   * and can be used as switch labels in the mergeFrom methods below. State values rise by 10 from
   * 1000. FileTransferState_None (0) is the value clear() leaves in every fileTransferState field.
   */
  final public static int FileTransferState_LocalOriginated = 1000;
  final public static int FileTransferState_RemoteOriginated = 1010;
  final public static int FileTransferState_RemoteRinging = 1020;
  final public static int FileTransferState_LocalRinging = 1030;
  final public static int FileTransferState_Connected = 1040;
  final public static int FileTransferState_Early = 1050;
  final public static int FileTransferState_Ended = 1060;

  /** File Transfer EndReason enumeration */
  final public static int FileTransferEndReason_Unknown = 1100;
  /**
   * Accepted by the endReason fields of SipFileTransferState and FileTransferEndedEvent when
   * parsing. FileTransferEndReason_Unknown (1100) is the default their clear() methods assign.
   */
  final public static int FileTransferEndReason_UserTerminatedLocally = 1110;
  final public static int FileTransferEndReason_UserTerminatedRemotely = 1120;
  final public static int FileTransferEndReason_ServerError = 1130;
  final public static int FileTransferEndReason_ServerRejected = 1140;

  /** File transfer Type enumeration */
  final public static int FileTransferType_Incoming = 1200;
  /**
   * Only these two values, and no others, are accepted into fileTransferType fields when parsing.
   * FileTransferType_Incoming (1200) is their cleared default, so an unset type reads as incoming.
   */
  final public static int FileTransferType_Outgoing = 1210;

  /** File transfer item end reason enumeration */
  final public static int FileTransferItemEndReason_Complete = 1300;
  /**
   * Used only by FileTransferItemEndedEvent.endReason, whose clear() starts at
   * FileTransferItemEndReason_Complete (1300). These values are separate from the whole-transfer
   * end reasons above.
   */
  final public static int FileTransferItemEndReason_Interrupted = 1310;

  /** File transfer item state enumeration */
  final public static int Ftitem_notprocessed = 1400;
  /**
   * The three values SipFileTransferItemDetail.acceptedState can take through mergeFrom.
   * Ftitem_notprocessed (1400) is its cleared default.
   */
  final public static int Ftitem_accepted = 1410;
  final public static int Ftitem_rejected = 1420;

  // ------------------ Messages -----------------

  /** Api messages to control file transfer */
  final public class FileTransferApi extends MessageNano {
    // object fields
    
    public int accountHandle;
    /**
     * Each command below is an optional sub-message where null means absent. Nothing in this class
     * limits how many are set at once: writeTo emits every non-null one in field-number order,
     * from 3 to 13.
     */
    public CreateFileTransfer createFileTransfer;
    public CreateFileTransferItem createFileTransferItem;
    public AddParticipant addParticipant;
    public Start start;
    public End end;
    public ProvisionalAccept provisionalAccept;
    public Accept accept;
    public Reject reject;
    public CancelItem cancelItem;
    public GetState getState;
    public ConfigureFileTransferItems configureFileTransferItems;
    
    // java boilerplate
    private static volatile FileTransferApi[] _emptyArray;
    /**
     * Lazily builds one shared zero-length array with double-checked locking. The volatile field
     * lets later callers see the published array without taking the lock. The re-check inside the
     * lock on InternalNano.LAZY_INIT_LOCK stops two racing threads from each creating one. Every
     * caller gets the same instance.
     */
    public static FileTransferApi[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileTransferApi[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Delegates to clear(), so a new instance has accountHandle 0, every command null and no
     * cached size.
     */
    public FileTransferApi() {
      clear();
    }

    /**
     * Puts every field back to its default, so the same object can be reused for another parse.
     * Returns this so the call can be chained.
     */
    public FileTransferApi clear() {
      accountHandle = 0;
      createFileTransfer = null;
      createFileTransferItem = null;
      addParticipant = null;
      start = null;
      end = null;
      provisionalAccept = null;
      accept = null;
      reject = null;
      cancelItem = null;
      getState = null;
      configureFileTransferItems = null;
      // -1 marks the cached serialized size as unknown, so the next size query recomputes it
      // instead of reusing a value from before the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // accountHandle is written on every call, even when 0, as field 2 (tag byte 16). This
      // message declares no field 1.
      output.writeInt32(2, accountHandle);
      // Each sub-message is written only when non-null and is length-prefixed. The prefix comes
      // from the child's size calculation, which is why computeSerializedSize must follow exactly
      // the same conditions as this method.
      if (createFileTransfer != null) {
        output.writeMessage(3, createFileTransfer);
      }
      if (createFileTransferItem != null) {
        output.writeMessage(4, createFileTransferItem);
      }
      if (addParticipant != null) {
        output.writeMessage(5, addParticipant);
      }
      if (start != null) {
        output.writeMessage(6, start);
      }
      if (end != null) {
        output.writeMessage(7, end);
      }
      if (provisionalAccept != null) {
        output.writeMessage(8, provisionalAccept);
      }
      if (accept != null) {
        output.writeMessage(9, accept);
      }
      if (reject != null) {
        output.writeMessage(10, reject);
      }
      if (cancelItem != null) {
        output.writeMessage(11, cancelItem);
      }
      if (getState != null) {
        output.writeMessage(12, getState);
      }
      if (configureFileTransferItems != null) {
        output.writeMessage(13, configureFileTransferItems);
      }
      // The base class's part is emitted after all declared fields. Keep it last so the byte
      // layout matches the size computed below.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds the same fields under the same null checks that writeTo uses, starting from the base
      // class's size. If the two disagreed, the length prefix written for this message inside a
      // parent would not match its real bytes.
      int size = super.computeSerializedSize();
      // computeInt32Size counts the tag byte plus the varint. A negative int32 is sign-extended to
      // ten bytes, so accountHandle 5 costs 2 bytes while -1 costs 11.
      size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
      if (createFileTransfer != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, createFileTransfer);
      }
      if (createFileTransferItem != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, createFileTransferItem);
      }
      if (addParticipant != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, addParticipant);
      }
      if (start != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, start);
      }
      if (end != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, end);
      }
      if (provisionalAccept != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, provisionalAccept);
      }
      if (accept != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, accept);
      }
      if (reject != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, reject);
      }
      if (cancelItem != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, cancelItem);
      }
      if (getState != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(12, getState);
      }
      if (configureFileTransferItems != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(13, configureFileTransferItems);
      }
      return size;
    }

    @Override
    public FileTransferApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
      // Runs until readTag returns 0. That happens at the end of the buffer, or at the end of this
      // message's bytes when a parent reads it through readMessage.
      while (true) {
        // A tag packs the field number and wire type as (field << 3) | type. Type 0 is a varint
        // and type 2 is length-delimited. The case labels below are these packed values.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 is never a valid field tag, so it is used only as the end-of-input signal.
          case 0:
            return this;
          // The default branch matches any tag not listed, wherever it sits in the switch.
          // parseUnknownField skips that field's bytes, so input carrying extra fields still
          // parses. It returns false on an end-group tag, which also ends this message.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 16 = (2 << 3) | 0, the varint field 2. A repeated occurrence overwrites the earlier
          // value.
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          // 26 = (3 << 3) | 2. An existing createFileTransfer is kept and readMessage merges into
          // it, so a second copy of field 3 combines with the first instead of replacing it. Tags
          // 34 through 106 below follow the same pattern for fields 4 to 13.
          case 26: {
            if (createFileTransfer == null) {
              createFileTransfer = new CreateFileTransfer();
            }
            input.readMessage(createFileTransfer);
            break;
          }
          case 34: {
            if (createFileTransferItem == null) {
              createFileTransferItem = new CreateFileTransferItem();
            }
            input.readMessage(createFileTransferItem);
            break;
          }
          case 42: {
            if (addParticipant == null) {
              addParticipant = new AddParticipant();
            }
            input.readMessage(addParticipant);
            break;
          }
          case 50: {
            if (start == null) {
              start = new Start();
            }
            input.readMessage(start);
            break;
          }
          case 58: {
            if (end == null) {
              end = new End();
            }
            input.readMessage(end);
            break;
          }
          case 66: {
            if (provisionalAccept == null) {
              provisionalAccept = new ProvisionalAccept();
            }
            input.readMessage(provisionalAccept);
            break;
          }
          case 74: {
            if (accept == null) {
              accept = new Accept();
            }
            input.readMessage(accept);
            break;
          }
          case 82: {
            if (reject == null) {
              reject = new Reject();
            }
            input.readMessage(reject);
            break;
          }
          case 90: {
            if (cancelItem == null) {
              cancelItem = new CancelItem();
            }
            input.readMessage(cancelItem);
            break;
          }
          case 98: {
            if (getState == null) {
              getState = new GetState();
            }
            input.readMessage(getState);
            break;
          }
          // 106 = (13 << 3) | 2, the highest field number this envelope reads. Any larger field
          // goes to the default branch.
          case 106: {
            if (configureFileTransferItems == null) {
              configureFileTransferItems = new ConfigureFileTransferItems();
            }
            input.readMessage(configureFileTransferItems);
            break;
          }
        }
      }
    }

    /**
     * Parses a complete byte array into a fresh instance. Malformed bytes surface as
     * InvalidProtocolBufferNanoException rather than a plain IOException.
     */
    public static FileTransferApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileTransferApi(), data);
    }

    /**
     * Reads from an existing stream until it ends or hits an end-group tag, so the caller must
     * bound the stream to exactly one message.
     */
    public static FileTransferApi parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new FileTransferApi().mergeFrom(input);
    }


    // ------------------ Messages -----------------

    /** Create a new filetransfer object within the api */
    final public static class CreateFileTransfer extends MessageNano {
      // object fields
      
      public int accountHandle;

      // java boilerplate
      private static volatile CreateFileTransfer[] _emptyArray;
      /**
       * Same lazily shared zero-length array scheme as FileTransferApi.emptyArray, but typed for
       * this class.
       */
      public static CreateFileTransfer[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CreateFileTransfer[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Goes through clear() so construction and reset leave identical state.
       */
      public CreateFileTransfer() {
        clear();
      }

      /**
       * The only payload is the account handle. Resetting it to 0 and invalidating cachedSize
       * matches a freshly built instance.
       */
      public CreateFileTransfer clear() {
        accountHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Here the handle is field 1, while in the enclosing FileTransferApi accountHandle is
        // field 2. It is always written, so an empty CreateFileTransfer still serializes to the
        // two bytes 08 00.
        output.writeInt32(1, accountHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // Must count exactly the one field writeTo emits, or the length prefix written by
        // FileTransferApi for field 3 would be wrong.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
        return size;
      }

      @Override
      public CreateFileTransfer mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // 8 = (1 << 3) | 0, the varint field 1 holding the account handle.
            case 8: {
              accountHandle = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Convenience entry for a standalone encoded CreateFileTransfer, outside any FileTransferApi
       * envelope.
       */
      public static CreateFileTransfer parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CreateFileTransfer(), data);
      }

      /**
       * Builds a new instance and merges the stream into it, so the result carries defaults for
       * fields absent from the input.
       */
      public static CreateFileTransfer parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new CreateFileTransfer().mergeFrom(input);
      }
    }

    /** Create a new filetransfer item within the api */
    final public static class CreateFileTransferItem extends MessageNano {
      // object fields
      
      public int accountHandle;

      // java boilerplate
      private static volatile CreateFileTransferItem[] _emptyArray;
      /**
       * Shares one zero-length CreateFileTransferItem array across callers, created on first use
       * under the library's lazy-init lock.
       */
      public static CreateFileTransferItem[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CreateFileTransferItem[0];
            }
          }
        }
        return _emptyArray;
      }

      public CreateFileTransferItem() {
        clear();
      }

      /**
       * Resets the single account handle and the size cache. The wire layout is identical to
       * CreateFileTransfer, and only the field number used in FileTransferApi (4 versus 3) tells
       * them apart.
       */
      public CreateFileTransferItem clear() {
        accountHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Always emits field 1, even for handle 0, so the encoded body is never empty.
        output.writeInt32(1, accountHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // One int32 field: a handle of 300 costs 1 tag byte plus a 2-byte varint, so 3 bytes.
        size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
        return size;
      }

      @Override
      public CreateFileTransferItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 carries the account handle. Other tags fall to the skipping default branch.
            case 8: {
              accountHandle = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone byte array into a new CreateFileTransferItem.
       */
      public static CreateFileTransferItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CreateFileTransferItem(), data);
      }

      public static CreateFileTransferItem parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new CreateFileTransferItem().mergeFrom(input);
      }
    }

    /** Add a target address to a filetransfer object */
    final public static class AddParticipant extends MessageNano {
      // object fields
      
      public int fileTransferHandle;
      /**
       * Defaults to the empty string in clear(), so writeTo and the size calculation always get a
       * non-null value from a fresh or cleared instance.
       */
      public String targetAddress;

      // java boilerplate
      private static volatile AddParticipant[] _emptyArray;
      /**
       * Shared empty AddParticipant array, created once under InternalNano.LAZY_INIT_LOCK.
       */
      public static AddParticipant[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new AddParticipant[0];
            }
          }
        }
        return _emptyArray;
      }

      public AddParticipant() {
        clear();
      }

      /**
       * Returns both fields to their defaults, handle 0 and an empty address, and drops the cached
       * size.
       */
      public AddParticipant clear() {
        fileTransferHandle = 0;
        // Empty string rather than null, matching what the parser leaves when field 2 is absent.
        targetAddress = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Identifies which file transfer receives the participant. It is written even when 0.
        output.writeInt32(1, fileTransferHandle);
        // Written even when empty, as tag byte 18 followed by a zero length, so the field is
        // always present on the wire.
        output.writeString(2, targetAddress);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        // computeStringSize counts the tag, the length varint and the UTF-8 bytes. A 10-character
        // ASCII address adds 1 + 1 + 10 = 12 bytes.
        size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
        return size;
      }

      @Override
      public AddParticipant mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is the transfer handle, field 1.
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
            // 18 = (2 << 3) | 2, the length-delimited string field 2. A later occurrence replaces
            // the earlier string rather than appending to it.
            case 18: {
              targetAddress = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Decodes one AddParticipant from bytes. Absent fields keep the defaults set by the
       * constructor.
       */
      public static AddParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddParticipant(), data);
      }

      public static AddParticipant parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new AddParticipant().mergeFrom(input);
      }
    }

    /**
     * Carries only the handle of the transfer to start, as int32 field 1. Start, End,
     * ProvisionalAccept, Accept and GetState share this one-field layout, so their encoded bodies
     * are byte-for-byte alike. Only the field number used in FileTransferApi (6, 7, 8, 9 and 12)
     * distinguishes the command.
     */
    final public static class Start extends MessageNano {
      // object fields
      public int fileTransferHandle;

      // java boilerplate
      private static volatile Start[] _emptyArray;
      public static Start[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Start[0];
            }
          }
        }
        return _emptyArray;
      }

      public Start() {
        clear();
      }

      public Start clear() {
        // 0 is also the value mergeFrom leaves when field 1 is missing from the input.
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Always written, so Start with handle 0 encodes as 08 00 and Start with handle 7 as 08
        // 07.
        output.writeInt32(1, fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Must stay in step with writeTo, because FileTransferApi prefixes the Start body with
        // this length.
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        return size;
      }

      @Override
      public Start mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 fills the transfer handle. Anything else is skipped.
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone Start body. Input inside a FileTransferApi envelope is instead read
       * through FileTransferApi.mergeFrom at tag 50.
       */
      public static Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Start(), data);
      }

      /**
       * Merges the whole remaining stream into a new Start, so the stream must hold only this
       * message.
       */
      public static Start parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new Start().mergeFrom(input);
      }
    }

    /**
     * Field 7 of FileTransferApi (tag 58). It carries only the handle of the transfer to end, in
     * the same layout as Start.
     */
    final public static class End extends MessageNano {
      // object fields
      public int fileTransferHandle;

      // java boilerplate
      private static volatile End[] _emptyArray;
      public static End[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new End[0];
            }
          }
        }
        return _emptyArray;
      }

      public End() {
        clear();
      }

      public End clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // The handle is emitted unconditionally as field 1, tag byte 8.
        output.writeInt32(1, fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        return size;
      }

      @Override
      public End mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Reads the handle from tag 8. A second tag 8 in the same body overwrites the first.
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new End(), data);
      }

      public static End parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new End().mergeFrom(input);
      }
    }

    /**
     * Field 8 of FileTransferApi (tag 66). Its body is just the transfer handle, as in Start.
     */
    final public static class ProvisionalAccept extends MessageNano {
      // object fields
      public int fileTransferHandle;

      // java boilerplate
      private static volatile ProvisionalAccept[] _emptyArray;
      public static ProvisionalAccept[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ProvisionalAccept[0];
            }
          }
        }
        return _emptyArray;
      }

      public ProvisionalAccept() {
        clear();
      }

      public ProvisionalAccept clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Single always-present field 1, so the encoded body is at least two bytes.
        output.writeInt32(1, fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        return size;
      }

      @Override
      public ProvisionalAccept mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static ProvisionalAccept parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProvisionalAccept(), data);
      }

      public static ProvisionalAccept parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ProvisionalAccept().mergeFrom(input);
      }
    }

    /**
     * Field 9 of FileTransferApi (tag 74), carrying the handle of the transfer to accept.
     */
    final public static class Accept extends MessageNano {
      // object fields
      public int fileTransferHandle;

      // java boilerplate
      private static volatile Accept[] _emptyArray;
      public static Accept[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Accept[0];
            }
          }
        }
        return _emptyArray;
      }

      public Accept() {
        clear();
      }

      public Accept clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Same one-field encoding as Start and ProvisionalAccept.
        output.writeInt32(1, fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        return size;
      }

      @Override
      public Accept mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static Accept parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Accept(), data);
      }

      public static Accept parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new Accept().mergeFrom(input);
      }
    }

    /**
     * Field 10 of FileTransferApi (tag 82). It names the transfer and an int rejection reason.
     */
    final public static class Reject extends MessageNano {
      // object fields
      public int fileTransferHandle;
      /**
       * Read and written as a plain int32 with no check against any constant set, unlike the
       * enum-typed fields elsewhere in this file, so any number passes through unchanged.
       */
      public int rejectReason;

      // java boilerplate
      private static volatile Reject[] _emptyArray;
      public static Reject[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Reject[0];
            }
          }
        }
        return _emptyArray;
      }

      public Reject() {
        clear();
      }

      public Reject clear() {
        fileTransferHandle = 0;
        // A cleared Reject has reason 0, which is also what the parser leaves when field 2 is
        // absent.
        rejectReason = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, fileTransferHandle);
        // Written even when 0, so every encoded Reject carries both fields.
        output.writeInt32(2, rejectReason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        // Both int32 fields are counted unconditionally, mirroring writeTo. Handle 1 with reason
        // 486 gives 2 + 3 = 5 bytes.
        size += CodedOutputByteBufferNano.computeInt32Size(2, rejectReason);
        return size;
      }

      @Override
      public Reject mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
            // 16 = (2 << 3) | 0, the varint rejectReason. The value is stored as read.
            case 16: {
              rejectReason = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone Reject body from bytes.
       */
      public static Reject parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Reject(), data);
      }

      public static Reject parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new Reject().mergeFrom(input);
      }
    }

    /**
     * Field 11 of FileTransferApi (tag 90). It identifies one item within one transfer, using two
     * handles.
     */
    final public static class CancelItem extends MessageNano {
      // object fields
      public int fileTransferHandle;
      /**
       * The item handle is field 2. It pairs with the transfer handle in field 1 and is not
       * checked against it here.
       */
      public int fileTransferItemHandle;

      // java boilerplate
      private static volatile CancelItem[] _emptyArray;
      public static CancelItem[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CancelItem[0];
            }
          }
        }
        return _emptyArray;
      }

      public CancelItem() {
        clear();
      }

      public CancelItem clear() {
        fileTransferHandle = 0;
        fileTransferItemHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, fileTransferHandle);
        // Both handles are always written, transfer first, then item.
        output.writeInt32(2, fileTransferItemHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        // Counts both int32 fields with no conditions, in the same order writeTo emits them.
        size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferItemHandle);
        return size;
      }

      @Override
      public CancelItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
            // Tag 16 carries the item handle, field 2.
            case 16: {
              fileTransferItemHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static CancelItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CancelItem(), data);
      }

      public static CancelItem parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new CancelItem().mergeFrom(input);
      }
    }

    /**
     * Field 12 of FileTransferApi (tag 98), carrying the transfer handle. The matching reply type
     * is the nested Result, which FileTransferResult carries as its field 1.
     */
    final public static class GetState extends MessageNano {
      // object fields
      public int fileTransferHandle;

      // java boilerplate
      private static volatile GetState[] _emptyArray;
      public static GetState[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new GetState[0];
            }
          }
        }
        return _emptyArray;
      }

      public GetState() {
        clear();
      }

      public GetState clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // The handle is written unconditionally, so every GetState body is non-empty.
        output.writeInt32(1, fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        return size;
      }

      @Override
      public GetState mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone GetState body. The reply is decoded separately through Result or
       * FileTransferResult.
       */
      public static GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetState(), data);
      }

      public static GetState parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new GetState().mergeFrom(input);
      }

      /** Command result */
      final public static class Result extends MessageNano {
        // object fields
        public SipFileTransferState state;

        // java boilerplate
        private static volatile Result[] _emptyArray;
        /**
         * Shared zero-length Result array, created on first call.
         */
        public static Result[] emptyArray() {
          if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new Result[0];
              }
            }
          }
          return _emptyArray;
        }

        public Result() {
          clear();
        }

        /**
         * A cleared Result has no state. writeTo then emits nothing of its own.
         */
        public Result clear() {
          state = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
          // The state is written only when set, so an empty Result contributes no field bytes.
          if (state != null) {
            output.writeMessage(1, state);
          }
          super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          // Adds the nested state's tag, length prefix and body only when present, exactly as
          // writeTo does.
          if (state != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, state);
          }
          return size;
        }

        @Override
        public Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
          while (true) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                return this;
              default: {
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                  return this;
                }
                break;
              }
              // 10 = (1 << 3) | 2. Any existing SipFileTransferState is kept and merged into, so
              // fields of a second copy overlay the first.
              case 10: {
                if (state == null) {
                  state = new SipFileTransferState();
                }
                input.readMessage(state);
                break;
              }
            }
          }
        }

        /**
         * Decodes a standalone GetState.Result from bytes.
         */
        public static Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
          return MessageNano.mergeFrom(new Result(), data);
        }

        public static Result parseFrom(CodedInputByteBufferNano input) throws IOException {
          return new Result().mergeFrom(input);
        }
      }

    }

    /**
     * Field 13 of FileTransferApi (tag 106). It pairs a transfer handle (field 1) with a list of
     * item details, each sent as its own occurrence of field 2.
     */
    final public static class ConfigureFileTransferItems extends MessageNano {
      // object fields
      public int fileTransferHandle;
      /**
       * A repeated field. Each non-null entry is encoded separately, and parsing appends entries
       * to whatever the array already holds.
       */
      public SipFileTransferItemDetail[] fileItems;

      // java boilerplate
      private static volatile ConfigureFileTransferItems[] _emptyArray;
      public static ConfigureFileTransferItems[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConfigureFileTransferItems[0];
            }
          }
        }
        return _emptyArray;
      }

      public ConfigureFileTransferItems() {
        clear();
      }

      public ConfigureFileTransferItems clear() {
        fileTransferHandle = 0;
        // Starts as the shared empty array rather than null, so length checks work at once.
        // mergeFrom always builds a new array instead of writing into this one, so the shared
        // instance is never modified.
        fileItems = SipFileTransferItemDetail.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, fileTransferHandle);
        // Each non-null element becomes a separate tag-18 record. Null entries are skipped here
        // and in computeSerializedSize alike, so a decoded copy has no holes and can be shorter
        // than the array that was written.
        if (fileItems != null && fileItems.length > 0) {
          for (int i = 0; i < fileItems.length; i++) {
            SipFileTransferItemDetail element = fileItems[i];
            // This skip is what lets a caller leave null slots in fileItems without breaking
            // serialization.
            if (element != null) {
              output.writeMessage(2, element);
            }
          }
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
        // Sums the same records writeTo emits: per element, 1 tag byte, the length varint and the
        // element body.
        if (fileItems != null && fileItems.length > 0) {
          for (int i = 0; i < fileItems.length; i++) {
            SipFileTransferItemDetail element = fileItems[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(2, element);
            }
          }
        }
        return size;
      }

      @Override
      public ConfigureFileTransferItems mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferHandle = input.readInt32();
              break;
            }
            case 18: {
              // Counts how many tag-18 records follow back to back, starting with the one whose
              // tag was just read, then rewinds the stream so they can be read for real. The
              // result is at least 1.
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
              // The new array holds the existing items plus the run just counted. With 2 items
              // already held and 3 consecutive records ahead, arrayLength is 3 and the array has 5
              // slots.
              SipFileTransferItemDetail[] newArray = new SipFileTransferItemDetail[arrayLength + (fileItems == null ? 0 : fileItems.length)];
              // Existing items keep their positions, so separate runs of field 2 accumulate across
              // the message rather than replacing each other.
              if (fileItems != null) {
                System.arraycopy(fileItems, 0, newArray, 0, fileItems.length);
              }
              // Fills every new slot except the last. In the example, slots 2 and 3 are filled
              // here, starting after the 2 copied items.
              for (int i = (fileItems == null ? 0 : fileItems.length); i < newArray.length - 1; i++) {
                newArray[i] = new SipFileTransferItemDetail();
                input.readMessage(newArray[i]);
                // Consumes the tag of the next record, which the earlier count showed is another
                // 18, so the next readMessage starts at its length prefix.
                input.readTag();
              }
              // The last element is read without consuming a following tag, so the outer loop's
              // readTag sees whatever comes next. In the example this fills slot 4.
              newArray[newArray.length - 1] = new SipFileTransferItemDetail();
              input.readMessage(newArray[newArray.length - 1]);
              // Publishes the combined array only after all reads succeed. An IOException part-way
              // leaves fileItems as it was.
              fileItems = newArray;
              break;
            }
          }
        }
      }

      public static ConfigureFileTransferItems parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ConfigureFileTransferItems(), data);
      }

      public static ConfigureFileTransferItems parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new ConfigureFileTransferItems().mergeFrom(input);
      }
    }

  }

  /** High level description of a filetransfer */
  final public class SipFileTransferInfo extends MessageNano {
    // object fields
    public int fileTransferHandle;
    public int accountHandle;
    /**
     * Each entry wraps one item detail. Entries are written as repeated field 3 and accumulate on
     * parse.
     */
    public SipFileTransferItemInfo[] transferItems;

    // java boilerplate
    private static volatile SipFileTransferInfo[] _emptyArray;
    public static SipFileTransferInfo[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SipFileTransferInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public SipFileTransferInfo() {
      clear();
    }

    public SipFileTransferInfo clear() {
      fileTransferHandle = 0;
      accountHandle = 0;
      // Empty shared array, not null, so the write loop and the merge arithmetic both see length
      // 0.
      transferItems = SipFileTransferItemInfo.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Both handles are always written, as fields 1 and 2, before any items.
      output.writeInt32(1, fileTransferHandle);
      output.writeInt32(2, accountHandle);
      // Null entries in transferItems are skipped, so they are not sent.
      if (transferItems != null && transferItems.length > 0) {
        for (int i = 0; i < transferItems.length; i++) {
          SipFileTransferItemInfo element = transferItems[i];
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
      size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
      // Mirrors the item loop in writeTo, counting tag, length and body only for non-null entries.
      if (transferItems != null && transferItems.length > 0) {
        for (int i = 0; i < transferItems.length; i++) {
          SipFileTransferItemInfo element = transferItems[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
          }
        }
      }
      return size;
    }

    @Override
    public SipFileTransferInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            fileTransferHandle = input.readInt32();
            break;
          }
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          // 26 = (3 << 3) | 2, the repeated transferItems field.
          case 26: {
            // The count must use the same tag as the case label. Any other tag would end the run
            // early and misalign the reads below.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            SipFileTransferItemInfo[] newArray = new SipFileTransferItemInfo[arrayLength + (transferItems == null ? 0 : transferItems.length)];
            if (transferItems != null) {
              System.arraycopy(transferItems, 0, newArray, 0, transferItems.length);
            }
            // Reads all new entries but the last, consuming each following tag-26 header so the
            // next read starts at a length prefix.
            for (int i = (transferItems == null ? 0 : transferItems.length); i < newArray.length - 1; i++) {
              newArray[i] = new SipFileTransferItemInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The final entry of the run leaves the next tag for the outer loop to read.
            newArray[newArray.length - 1] = new SipFileTransferItemInfo();
            input.readMessage(newArray[newArray.length - 1]);
            transferItems = newArray;
            break;
          }
        }
      }
    }

    public static SipFileTransferInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SipFileTransferInfo(), data);
    }

    public static SipFileTransferInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SipFileTransferInfo().mergeFrom(input);
    }
  }

  /** High level description of a filetransferitem */
  final public class SipFileTransferItemInfo extends MessageNano {
    // object fields
    public SipFileTransferItemDetail detail;

    // java boilerplate
    private static volatile SipFileTransferItemInfo[] _emptyArray;
    public static SipFileTransferItemInfo[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SipFileTransferItemInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public SipFileTransferItemInfo() {
      clear();
    }

    public SipFileTransferItemInfo clear() {
      // A cleared item info has no detail and encodes as an empty body.
      detail = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The detail is emitted only when present, as length-delimited field 1.
      if (detail != null) {
        output.writeMessage(1, detail);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (detail != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, detail);
      }
      return size;
    }

    @Override
    public SipFileTransferItemInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 10 = (1 << 3) | 2. A repeated detail field merges into the existing detail object
          // instead of replacing it.
          case 10: {
            if (detail == null) {
              detail = new SipFileTransferItemDetail();
            }
            input.readMessage(detail);
            break;
          }
        }
      }
    }

    public static SipFileTransferItemInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SipFileTransferItemInfo(), data);
    }

    public static SipFileTransferItemInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SipFileTransferItemInfo().mergeFrom(input);
    }
  }

  /** Detailed information for a file transfer */
  final public class SipFileTransferState extends MessageNano {
    // object fields
    public int accountHandle;
    /**
     * mergeFrom stores only FileTransferState_ constants here. Direct assignment from Java code is
     * not checked, and writeTo sends whatever value is held.
     */
    public int fileTransferState;
    /**
     * Parsing accepts only FileTransferType_Incoming or FileTransferType_Outgoing. The default
     * from clear() is Incoming.
     */
    public int fileTransferType;
    public String remoteAddress;
    public String remoteDisplayName;
    /**
     * Takes one of the FileTransferEndReason_ constants when parsed, and defaults to Unknown.
     */
    public int endReason;
    /**
     * Repeated field 7 of item details, accumulated by mergeFrom in the same way as
     * ConfigureFileTransferItems.fileItems.
     */
    public SipFileTransferItemDetail[] fileItems;

    // java boilerplate
    private static volatile SipFileTransferState[] _emptyArray;
    public static SipFileTransferState[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SipFileTransferState[0];
          }
        }
      }
      return _emptyArray;
    }

    public SipFileTransferState() {
      clear();
    }

    public SipFileTransferState clear() {
      accountHandle = 0;
      fileTransferState = 0;
      // Unlike the zero defaults around it, fileTransferType starts at 1200
      // (FileTransferType_Incoming). A parse that omits or rejects field 3 therefore reports an
      // incoming transfer.
      fileTransferType = 1200;
      remoteAddress = "";
      remoteDisplayName = "";
      // 1100 is FileTransferEndReason_Unknown, so an end reason missing from the input or rejected
      // by the parser reads as unknown rather than 0.
      endReason = 1100;
      fileItems = SipFileTransferItemDetail.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // All six scalar fields are written unconditionally, defaults included. A cleared state
      // therefore still encodes its 1200 type and 1100 end reason.
      output.writeInt32(1, accountHandle);
      output.writeInt32(2, fileTransferState);
      output.writeInt32(3, fileTransferType);
      output.writeString(4, remoteAddress);
      output.writeString(5, remoteDisplayName);
      output.writeInt32(6, endReason);
      // Item details follow the scalars as separate field-7 records, and null slots are skipped.
      if (fileItems != null && fileItems.length > 0) {
        for (int i = 0; i < fileItems.length; i++) {
          SipFileTransferItemDetail element = fileItems[i];
          if (element != null) {
            output.writeMessage(7, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferState);
      size += CodedOutputByteBufferNano.computeInt32Size(3, fileTransferType);
      size += CodedOutputByteBufferNano.computeStringSize(4, remoteAddress);
      size += CodedOutputByteBufferNano.computeStringSize(5, remoteDisplayName);
      size += CodedOutputByteBufferNano.computeInt32Size(6, endReason);
      if (fileItems != null && fileItems.length > 0) {
        for (int i = 0; i < fileItems.length; i++) {
          SipFileTransferItemDetail element = fileItems[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
          }
        }
      }
      return size;
    }

    @Override
    public SipFileTransferState mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            accountHandle = input.readInt32();
            break;
          }
          // 16 = (2 << 3) | 0. The state is read first and kept only if it matches one of the
          // eight FileTransferState_ constants.
          case 16: {
            int newValue = input.readInt32();

            // A value outside the list is dropped and the field keeps its previous value. Reading
            // 1045 after clear() leaves fileTransferState at 0.
            switch (newValue) {
              case Filetransfer.FileTransferState_None:
              case Filetransfer.FileTransferState_LocalOriginated:
              case Filetransfer.FileTransferState_RemoteOriginated:
              case Filetransfer.FileTransferState_RemoteRinging:
              case Filetransfer.FileTransferState_LocalRinging:
              case Filetransfer.FileTransferState_Connected:
              case Filetransfer.FileTransferState_Early:
              case Filetransfer.FileTransferState_Ended:
              fileTransferState = newValue;
              break;
            }
            break;
          }
          // 24 = (3 << 3) | 0, the transfer type.
          case 24: {
            int newValue = input.readInt32();

            // Only 1200 and 1210 are stored. Reading 0 leaves the default 1200, so an explicit 0
            // on the wire still decodes as Incoming.
            switch (newValue) {
              case Filetransfer.FileTransferType_Incoming:
              case Filetransfer.FileTransferType_Outgoing:
              fileTransferType = newValue;
              break;
            }
            break;
          }
          // 34 = (4 << 3) | 2, the remote address string. It replaces any earlier value.
          case 34: {
            remoteAddress = input.readString();
            break;
          }
          case 42: {
            remoteDisplayName = input.readString();
            break;
          }
          // 48 = (6 << 3) | 0, the whole-transfer end reason.
          case 48: {
            int newValue = input.readInt32();

            // Only the five FileTransferEndReason_ values are stored. Reading 1150 keeps 1100 from
            // clear(), or whatever an earlier field 6 set.
            switch (newValue) {
              case Filetransfer.FileTransferEndReason_Unknown:
              case Filetransfer.FileTransferEndReason_UserTerminatedLocally:
              case Filetransfer.FileTransferEndReason_UserTerminatedRemotely:
              case Filetransfer.FileTransferEndReason_ServerError:
              case Filetransfer.FileTransferEndReason_ServerRejected:
              endReason = newValue;
              break;
            }
            break;
          }
          // 58 = (7 << 3) | 2, the repeated item detail records.
          case 58: {
            // Counts the run of consecutive tag-58 records so the array can be sized once. Items
            // from earlier runs are copied in front.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            SipFileTransferItemDetail[] newArray = new SipFileTransferItemDetail[arrayLength + (fileItems == null ? 0 : fileItems.length)];
            if (fileItems != null) {
              System.arraycopy(fileItems, 0, newArray, 0, fileItems.length);
            }
            for (int i = (fileItems == null ? 0 : fileItems.length); i < newArray.length - 1; i++) {
              newArray[i] = new SipFileTransferItemDetail();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[newArray.length - 1] = new SipFileTransferItemDetail();
            input.readMessage(newArray[newArray.length - 1]);
            fileItems = newArray;
            break;
          }
        }
      }
    }

    public static SipFileTransferState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SipFileTransferState(), data);
    }

    public static SipFileTransferState parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SipFileTransferState().mergeFrom(input);
    }
  }

  /** Detailed information for a file transfer item */
  final public class SipFileTransferItemDetail extends MessageNano {
    // object fields
    public int fileTransferItemHandle;
    /**
     * Holds an Ftitem_ constant when set by mergeFrom. Values outside those three are ignored on
     * read.
     */
    public int acceptedState;
    public String localfilePath;
    public String localfileName;
    public String remotefileName;
    /**
     * Encoded as an unsigned 64-bit varint. A negative long round-trips bit-for-bit but takes ten
     * bytes.
     */
    public long fileSizeBytes;
    /**
     * Only true is ever written, so false and absent are the same on the wire.
     */
    public boolean isIncoming;
    /**
     * Read and written as a plain int32. No range such as 0 to 100 is enforced in either
     * direction.
     */
    public int percentComplete;

    // java boilerplate
    private static volatile SipFileTransferItemDetail[] _emptyArray;
    public static SipFileTransferItemDetail[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SipFileTransferItemDetail[0];
          }
        }
      }
      return _emptyArray;
    }

    public SipFileTransferItemDetail() {
      clear();
    }

    public SipFileTransferItemDetail clear() {
      fileTransferItemHandle = 0;
      // 1400 is Ftitem_notprocessed. Because acceptedState is written unconditionally, this
      // default always appears on the wire.
      acceptedState = 1400;
      // The three string fields start empty. The write and size methods call equals on them
      // directly, so they must not be null when serializing, or a NullPointerException is thrown.
      localfilePath = "";
      localfileName = "";
      remotefileName = "";
      fileSizeBytes = 0L;
      isIncoming = false;
      percentComplete = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Handle and acceptedState are always written. Every later field is written only when it
      // differs from its cleared default, and the parser leaves that same default when the field
      // is absent.
      output.writeInt32(1, fileTransferItemHandle);
      output.writeInt32(2, acceptedState);
      // An empty path is omitted entirely, and decoding restores it as the empty string set by
      // clear().
      if (!localfilePath.equals("")) {
        output.writeString(3, localfilePath);
      }
      if (!localfileName.equals("")) {
        output.writeString(4, localfileName);
      }
      if (!remotefileName.equals("")) {
        output.writeString(5, remotefileName);
      }
      // A size of 0 is omitted, and the reader's default is also 0, so omission decodes to the
      // same value.
      if (fileSizeBytes != 0L) {
        output.writeUInt64(6, fileSizeBytes);
      }
      // Written only when true. A false flag costs no bytes.
      if (isIncoming != false) {
        output.writeBool(7, isIncoming);
      }
      // A percentage of 0 is omitted. Negative values are still written, as ten-byte varints.
      if (percentComplete != 0) {
        output.writeInt32(8, percentComplete);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferItemHandle);
      // Each optional field is counted under the same condition writeTo uses. A detail with handle
      // 3, state 1410 and everything else default measures 2 + 3 = 5 bytes, since 1410 needs a
      // 2-byte varint.
      size += CodedOutputByteBufferNano.computeInt32Size(2, acceptedState);
      if (!localfilePath.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, localfilePath);
      }
      if (!localfileName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, localfileName);
      }
      if (!remotefileName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, remotefileName);
      }
      // computeUInt64Size treats the long as unsigned: 1,000,000 bytes needs a 3-byte varint plus
      // the tag, so 4.
      if (fileSizeBytes != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(6, fileSizeBytes);
      }
      if (isIncoming != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(7, isIncoming);
      }
      if (percentComplete != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(8, percentComplete);
      }
      return size;
    }

    @Override
    public SipFileTransferItemDetail mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            fileTransferItemHandle = input.readInt32();
            break;
          }
          // 16 = (2 << 3) | 0, the accepted state.
          case 16: {
            int newValue = input.readInt32();

            // Stores the value only if it is 1400, 1410 or 1420. Reading 5 leaves acceptedState at
            // 1400, or at whatever a previous field 2 set.
            switch (newValue) {
              case Filetransfer.Ftitem_notprocessed:
              case Filetransfer.Ftitem_accepted:
              case Filetransfer.Ftitem_rejected:
              acceptedState = newValue;
              break;
            }
            break;
          }
          case 26: {
            localfilePath = input.readString();
            break;
          }
          case 34: {
            localfileName = input.readString();
            break;
          }
          case 42: {
            remotefileName = input.readString();
            break;
          }
          // 48 = (6 << 3) | 0. The unsigned varint is stored in a signed long, so values above
          // Long.MAX_VALUE appear negative.
          case 48: {
            fileSizeBytes = input.readUInt64();
            break;
          }
          // 56 = (7 << 3) | 0. Any non-zero varint decodes as true.
          case 56: {
            isIncoming = input.readBool();
            break;
          }
          // 64 = (8 << 3) | 0, the completion percentage, stored as read.
          case 64: {
            percentComplete = input.readInt32();
            break;
          }
        }
      }
    }

    public static SipFileTransferItemDetail parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SipFileTransferItemDetail(), data);
    }

    public static SipFileTransferItemDetail parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new SipFileTransferItemDetail().mergeFrom(input);
    }
  }

  /** File transfer events */
  final public class FileTransferEvents extends MessageNano {
    // object fields
    public int phoneHandle;
    public int accountHandle;
    public int fileTransferHandle;
    /**
     * Event payloads are optional sub-messages, fields 4 to 9, where null means absent. Which one
     * is set is the only indication of the kind of event.
     */
    public NewFileTransferEvent newFileTransfer;
    public FileTransferConfiguredEvent fileTransferConfigured;
    public FileTransferItemEndedEvent fileTransferItemEnded;
    public FileTransferEndedEvent fileTransferEnded;
    public FileTransferItemProgressEvent fileTransferItemProgress;
    /**
     * Field 9 carries free-form error text instead of a transfer payload.
     */
    public ErrorEvent errorEvent;

    // java boilerplate
    private static volatile FileTransferEvents[] _emptyArray;
    public static FileTransferEvents[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileTransferEvents[0];
          }
        }
      }
      return _emptyArray;
    }

    public FileTransferEvents() {
      clear();
    }

    /**
     * Clears the three handles to 0 and every event payload to null.
     */
    public FileTransferEvents clear() {
      phoneHandle = 0;
      accountHandle = 0;
      fileTransferHandle = 0;
      newFileTransfer = null;
      fileTransferConfigured = null;
      fileTransferItemEnded = null;
      fileTransferEnded = null;
      fileTransferItemProgress = null;
      errorEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The phone, account and transfer handles are always written, as fields 1 to 3, even when 0.
      output.writeInt32(1, phoneHandle);
      output.writeInt32(2, accountHandle);
      output.writeInt32(3, fileTransferHandle);
      // Each non-null payload follows in field-number order. The size method applies the same null
      // checks.
      if (newFileTransfer != null) {
        output.writeMessage(4, newFileTransfer);
      }
      if (fileTransferConfigured != null) {
        output.writeMessage(5, fileTransferConfigured);
      }
      if (fileTransferItemEnded != null) {
        output.writeMessage(6, fileTransferItemEnded);
      }
      if (fileTransferEnded != null) {
        output.writeMessage(7, fileTransferEnded);
      }
      if (fileTransferItemProgress != null) {
        output.writeMessage(8, fileTransferItemProgress);
      }
      if (errorEvent != null) {
        output.writeMessage(9, errorEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
      // The three handle fields are counted unconditionally, matching writeTo.
      size += CodedOutputByteBufferNano.computeInt32Size(3, fileTransferHandle);
      if (newFileTransfer != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, newFileTransfer);
      }
      if (fileTransferConfigured != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, fileTransferConfigured);
      }
      if (fileTransferItemEnded != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, fileTransferItemEnded);
      }
      if (fileTransferEnded != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, fileTransferEnded);
      }
      if (fileTransferItemProgress != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, fileTransferItemProgress);
      }
      if (errorEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, errorEvent);
      }
      return size;
    }

    @Override
    public FileTransferEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 8 = (1 << 3) | 0, the phone handle. Tags 16 and 24 below carry the account and
          // transfer handles.
          case 8: {
            phoneHandle = input.readInt32();
            break;
          }
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          case 24: {
            fileTransferHandle = input.readInt32();
            break;
          }
          // 34 = (4 << 3) | 2. An existing NewFileTransferEvent is merged into rather than
          // replaced. Tags 42, 50, 58, 66 and 74 handle the other payloads the same way.
          case 34: {
            if (newFileTransfer == null) {
              newFileTransfer = new NewFileTransferEvent();
            }
            input.readMessage(newFileTransfer);
            break;
          }
          case 42: {
            if (fileTransferConfigured == null) {
              fileTransferConfigured = new FileTransferConfiguredEvent();
            }
            input.readMessage(fileTransferConfigured);
            break;
          }
          case 50: {
            if (fileTransferItemEnded == null) {
              fileTransferItemEnded = new FileTransferItemEndedEvent();
            }
            input.readMessage(fileTransferItemEnded);
            break;
          }
          case 58: {
            if (fileTransferEnded == null) {
              fileTransferEnded = new FileTransferEndedEvent();
            }
            input.readMessage(fileTransferEnded);
            break;
          }
          case 66: {
            if (fileTransferItemProgress == null) {
              fileTransferItemProgress = new FileTransferItemProgressEvent();
            }
            input.readMessage(fileTransferItemProgress);
            break;
          }
          // 74 = (9 << 3) | 2, the error payload and the highest field this envelope reads.
          case 74: {
            if (errorEvent == null) {
              errorEvent = new ErrorEvent();
            }
            input.readMessage(errorEvent);
            break;
          }
        }
      }
    }

    /**
     * Decodes one FileTransferEvents envelope, nested payloads included, from a byte array.
     */
    public static FileTransferEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileTransferEvents(), data);
    }

    public static FileTransferEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new FileTransferEvents().mergeFrom(input);
    }


    // ------------------ Messages -----------------

    /** New remote file transfer */
    final public static class NewFileTransferEvent extends MessageNano {
      // object fields
      public int fileTransferState;
      public int fileTransferType;
      public String remoteAddress;
      public String remoteDisplayName;
      /**
       * A plain int32 at field 5. It is not cross-checked against the envelope's accountHandle.
       */
      public int account;
      /**
       * Repeated field 6. Items are appended on parse and null slots are skipped on write.
       */
      public SipFileTransferItemDetail[] fileItems;

      // java boilerplate
      private static volatile NewFileTransferEvent[] _emptyArray;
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

      public NewFileTransferEvent clear() {
        fileTransferState = 0;
        // Type defaults to 1200 (FileTransferType_Incoming) and state to 0
        // (FileTransferState_None).
        fileTransferType = 1200;
        remoteAddress = "";
        remoteDisplayName = "";
        account = 0;
        fileItems = SipFileTransferItemDetail.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // State and type are fields 1 and 2 here, whereas in SipFileTransferState they are fields
        // 2 and 3, so the two messages are not wire-compatible.
        output.writeInt32(1, fileTransferState);
        output.writeInt32(2, fileTransferType);
        output.writeString(3, remoteAddress);
        output.writeString(4, remoteDisplayName);
        output.writeInt32(5, account);
        // Item details come after the scalar fields, each as its own tag-50 record.
        if (fileItems != null && fileItems.length > 0) {
          for (int i = 0; i < fileItems.length; i++) {
            SipFileTransferItemDetail element = fileItems[i];
            if (element != null) {
              output.writeMessage(6, element);
            }
          }
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferState);
        size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferType);
        size += CodedOutputByteBufferNano.computeStringSize(3, remoteAddress);
        size += CodedOutputByteBufferNano.computeStringSize(4, remoteDisplayName);
        size += CodedOutputByteBufferNano.computeInt32Size(5, account);
        if (fileItems != null && fileItems.length > 0) {
          for (int i = 0; i < fileItems.length; i++) {
            SipFileTransferItemDetail element = fileItems[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(6, element);
            }
          }
        }
        return size;
      }

      @Override
      public NewFileTransferEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // 8 = (1 << 3) | 0. The state is kept only if it is one of the eight
            // FileTransferState_ constants, otherwise the prior value stays.
            case 8: {
              int newValue = input.readInt32();

              switch (newValue) {
                case Filetransfer.FileTransferState_None:
                case Filetransfer.FileTransferState_LocalOriginated:
                case Filetransfer.FileTransferState_RemoteOriginated:
                case Filetransfer.FileTransferState_RemoteRinging:
                case Filetransfer.FileTransferState_LocalRinging:
                case Filetransfer.FileTransferState_Connected:
                case Filetransfer.FileTransferState_Early:
                case Filetransfer.FileTransferState_Ended:
                fileTransferState = newValue;
                break;
              }
              break;
            }
            // 16 = (2 << 3) | 0. Only 1200 or 1210 are stored, and any other value leaves the type
            // unchanged.
            case 16: {
              int newValue = input.readInt32();

              switch (newValue) {
                case Filetransfer.FileTransferType_Incoming:
                case Filetransfer.FileTransferType_Outgoing:
                fileTransferType = newValue;
                break;
              }
              break;
            }
            case 26: {
              remoteAddress = input.readString();
              break;
            }
            case 34: {
              remoteDisplayName = input.readString();
              break;
            }
            // 40 = (5 << 3) | 0, the account number, stored without validation.
            case 40: {
              account = input.readInt32();
              break;
            }
            // 50 = (6 << 3) | 2. A run of consecutive item records is counted, then read into an
            // array that extends the existing items.
            case 50: {
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
              SipFileTransferItemDetail[] newArray = new SipFileTransferItemDetail[arrayLength + (fileItems == null ? 0 : fileItems.length)];
              if (fileItems != null) {
                System.arraycopy(fileItems, 0, newArray, 0, fileItems.length);
              }
              for (int i = (fileItems == null ? 0 : fileItems.length); i < newArray.length - 1; i++) {
                newArray[i] = new SipFileTransferItemDetail();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              newArray[newArray.length - 1] = new SipFileTransferItemDetail();
              input.readMessage(newArray[newArray.length - 1]);
              fileItems = newArray;
              break;
            }
          }
        }
      }

      public static NewFileTransferEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new NewFileTransferEvent(), data);
      }

      public static NewFileTransferEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new NewFileTransferEvent().mergeFrom(input);
      }
    }

    /** Configured */
    final public static class FileTransferConfiguredEvent extends MessageNano {
      // object fields
      public int fileTransferState;
      public int fileTransferType;
      /**
       * Repeated field 3 of item details describing the configured items.
       */
      public SipFileTransferItemDetail[] fileItems;

      // java boilerplate
      private static volatile FileTransferConfiguredEvent[] _emptyArray;
      public static FileTransferConfiguredEvent[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new FileTransferConfiguredEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public FileTransferConfiguredEvent() {
        clear();
      }

      public FileTransferConfiguredEvent clear() {
        fileTransferState = 0;
        // Same non-zero default for the type as the other messages: 1200, Incoming.
        fileTransferType = 1200;
        fileItems = SipFileTransferItemDetail.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // State and type are always written, before the item records.
        output.writeInt32(1, fileTransferState);
        output.writeInt32(2, fileTransferType);
        if (fileItems != null && fileItems.length > 0) {
          for (int i = 0; i < fileItems.length; i++) {
            SipFileTransferItemDetail element = fileItems[i];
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
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferState);
        size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferType);
        if (fileItems != null && fileItems.length > 0) {
          for (int i = 0; i < fileItems.length; i++) {
            SipFileTransferItemDetail element = fileItems[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(3, element);
            }
          }
        }
        return size;
      }

      @Override
      public FileTransferConfiguredEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // 8 = (1 << 3) | 0. Unknown state numbers are silently dropped.
            case 8: {
              int newValue = input.readInt32();

              switch (newValue) {
                case Filetransfer.FileTransferState_None:
                case Filetransfer.FileTransferState_LocalOriginated:
                case Filetransfer.FileTransferState_RemoteOriginated:
                case Filetransfer.FileTransferState_RemoteRinging:
                case Filetransfer.FileTransferState_LocalRinging:
                case Filetransfer.FileTransferState_Connected:
                case Filetransfer.FileTransferState_Early:
                case Filetransfer.FileTransferState_Ended:
                fileTransferState = newValue;
                break;
              }
              break;
            }
            case 16: {
              int newValue = input.readInt32();

              switch (newValue) {
                case Filetransfer.FileTransferType_Incoming:
                case Filetransfer.FileTransferType_Outgoing:
                fileTransferType = newValue;
                break;
              }
              break;
            }
            // 26 = (3 << 3) | 2, the repeated item details.
            case 26: {
              // The count of consecutive tag-26 records sizes the new array. Earlier items are
              // copied in front and the run is appended.
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
              SipFileTransferItemDetail[] newArray = new SipFileTransferItemDetail[arrayLength + (fileItems == null ? 0 : fileItems.length)];
              if (fileItems != null) {
                System.arraycopy(fileItems, 0, newArray, 0, fileItems.length);
              }
              for (int i = (fileItems == null ? 0 : fileItems.length); i < newArray.length - 1; i++) {
                newArray[i] = new SipFileTransferItemDetail();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              newArray[newArray.length - 1] = new SipFileTransferItemDetail();
              input.readMessage(newArray[newArray.length - 1]);
              fileItems = newArray;
              break;
            }
          }
        }
      }

      public static FileTransferConfiguredEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new FileTransferConfiguredEvent(), data);
      }

      public static FileTransferConfiguredEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new FileTransferConfiguredEvent().mergeFrom(input);
      }
    }

    /** A transfer item ended */
    final public static class FileTransferItemEndedEvent extends MessageNano {
      // object fields
      public int fileTransferItemHandle;
      /**
       * Holds a FileTransferItemEndReason_ value, not a FileTransferEndReason_ one. The parser
       * accepts only 1300 and 1310.
       */
      public int endReason;

      // java boilerplate
      private static volatile FileTransferItemEndedEvent[] _emptyArray;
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

      public FileTransferItemEndedEvent clear() {
        fileTransferItemHandle = 0;
        // 1300 is FileTransferItemEndReason_Complete, so an item end event lacking a valid reason
        // reads as complete.
        endReason = 1300;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Both fields are always written, so even the default Complete reason appears on the wire.
        output.writeInt32(1, fileTransferItemHandle);
        output.writeInt32(2, endReason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferItemHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, endReason);
        return size;
      }

      @Override
      public FileTransferItemEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferItemHandle = input.readInt32();
              break;
            }
            // 16 = (2 << 3) | 0, the item end reason.
            case 16: {
              int newValue = input.readInt32();

              // Reading 1100, a whole-transfer reason, does not match here and leaves endReason at
              // 1300.
              switch (newValue) {
                case Filetransfer.FileTransferItemEndReason_Complete:
                case Filetransfer.FileTransferItemEndReason_Interrupted:
                endReason = newValue;
                break;
              }
              break;
            }
          }
        }
      }

      public static FileTransferItemEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new FileTransferItemEndedEvent(), data);
      }

      public static FileTransferItemEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new FileTransferItemEndedEvent().mergeFrom(input);
      }
    }

    /** A fileTransfer ended */
    final public static class FileTransferEndedEvent extends MessageNano {
      // object fields
      public int fileTransferState;
      public int endReason;
      /**
       * A plain int32 with no check against any constant set. 0 means none was set or received.
       */
      public int sipResponseCode;
      /**
       * Both signalling strings default to empty and are always written, each as a tag, a zero
       * length and no bytes when empty.
       */
      public String signallingEndEvent;
      public String signallingEndReason;

      // java boilerplate
      private static volatile FileTransferEndedEvent[] _emptyArray;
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

      public FileTransferEndedEvent clear() {
        fileTransferState = 0;
        // The end reason defaults to 1100 (Unknown) and the state to 0 (None).
        endReason = 1100;
        sipResponseCode = 0;
        signallingEndEvent = "";
        signallingEndReason = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, fileTransferState);
        output.writeInt32(2, endReason);
        // The response code is written even when 0.
        output.writeInt32(3, sipResponseCode);
        output.writeString(4, signallingEndEvent);
        output.writeString(5, signallingEndReason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferState);
        size += CodedOutputByteBufferNano.computeInt32Size(2, endReason);
        size += CodedOutputByteBufferNano.computeInt32Size(3, sipResponseCode);
        size += CodedOutputByteBufferNano.computeStringSize(4, signallingEndEvent);
        size += CodedOutputByteBufferNano.computeStringSize(5, signallingEndReason);
        return size;
      }

      @Override
      public FileTransferEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // 8 = (1 << 3) | 0. The state is validated against the eight FileTransferState_
            // constants.
            case 8: {
              int newValue = input.readInt32();

              switch (newValue) {
                case Filetransfer.FileTransferState_None:
                case Filetransfer.FileTransferState_LocalOriginated:
                case Filetransfer.FileTransferState_RemoteOriginated:
                case Filetransfer.FileTransferState_RemoteRinging:
                case Filetransfer.FileTransferState_LocalRinging:
                case Filetransfer.FileTransferState_Connected:
                case Filetransfer.FileTransferState_Early:
                case Filetransfer.FileTransferState_Ended:
                fileTransferState = newValue;
                break;
              }
              break;
            }
            // 16 = (2 << 3) | 0. Only the five FileTransferEndReason_ values are stored, and
            // others keep the prior reason.
            case 16: {
              int newValue = input.readInt32();

              switch (newValue) {
                case Filetransfer.FileTransferEndReason_Unknown:
                case Filetransfer.FileTransferEndReason_UserTerminatedLocally:
                case Filetransfer.FileTransferEndReason_UserTerminatedRemotely:
                case Filetransfer.FileTransferEndReason_ServerError:
                case Filetransfer.FileTransferEndReason_ServerRejected:
                endReason = newValue;
                break;
              }
              break;
            }
            // 24 = (3 << 3) | 0. The response code is stored exactly as read.
            case 24: {
              sipResponseCode = input.readInt32();
              break;
            }
            case 34: {
              signallingEndEvent = input.readString();
              break;
            }
            case 42: {
              signallingEndReason = input.readString();
              break;
            }
          }
        }
      }

      public static FileTransferEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new FileTransferEndedEvent(), data);
      }

      public static FileTransferEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new FileTransferEndedEvent().mergeFrom(input);
      }
    }

    /** Progress of a transfer item */
    final public static class FileTransferItemProgressEvent extends MessageNano {
      // object fields
      public int fileTransferItemHandle;
      /**
       * Carried as a plain int32. Neither write nor read limits it to 0 to 100.
       */
      public int percent;

      // java boilerplate
      private static volatile FileTransferItemProgressEvent[] _emptyArray;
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

      public FileTransferItemProgressEvent clear() {
        fileTransferItemHandle = 0;
        percent = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, fileTransferItemHandle);
        // Both the item handle and the percentage are always written.
        output.writeInt32(2, percent);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferItemHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, percent);
        return size;
      }

      @Override
      public FileTransferItemProgressEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              fileTransferItemHandle = input.readInt32();
              break;
            }
            // 16 = (2 << 3) | 0, the percentage, stored as read.
            case 16: {
              percent = input.readInt32();
              break;
            }
          }
        }
      }

      public static FileTransferItemProgressEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new FileTransferItemProgressEvent(), data);
      }

      public static FileTransferItemProgressEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new FileTransferItemProgressEvent().mergeFrom(input);
      }
    }

    /** Error message */
    final public static class ErrorEvent extends MessageNano {
      // object fields
      public String errorText;

      // java boilerplate
      private static volatile ErrorEvent[] _emptyArray;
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
        // Empty rather than null, so writeTo always has a string to encode.
        errorText = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Written even when empty, producing tag byte 10 followed by length 0.
        output.writeString(1, errorText);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A 20-byte UTF-8 message measures 1 + 1 + 20 = 22 bytes. Past 127 bytes the length varint
        // grows to 2 bytes.
        size += CodedOutputByteBufferNano.computeStringSize(1, errorText);
        return size;
      }

      @Override
      public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // 10 = (1 << 3) | 2, the error text. A later occurrence replaces the earlier one.
            case 10: {
              errorText = input.readString();
              break;
            }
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

  }

  /** Result(s) from file transfer objects */
  final public class FileTransferResult extends MessageNano {
    // object fields
    public FileTransferApi.GetState.Result getState;

    // java boilerplate
    private static volatile FileTransferResult[] _emptyArray;
    /**
     * Lazily created shared empty array of FileTransferResult.
     */
    public static FileTransferResult[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new FileTransferResult[0];
          }
        }
      }
      return _emptyArray;
    }

    public FileTransferResult() {
      clear();
    }

    public FileTransferResult clear() {
      // A cleared result holds no GetState reply and encodes as an empty body.
      getState = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The GetState reply is written only when present. It is length-delimited field 1 and nests
      // a SipFileTransferState when that is set.
      if (getState != null) {
        output.writeMessage(1, getState);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Counts the nested reply only when non-null, so the size stays equal to what writeTo emits.
      if (getState != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, getState);
      }
      return size;
    }

    @Override
    public FileTransferResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 10 = (1 << 3) | 2. An existing GetState.Result is merged into, so its nested state is
          // merged as well.
          case 10: {
            if (getState == null) {
              getState = new FileTransferApi.GetState.Result();
            }
            input.readMessage(getState);
            break;
          }
        }
      }
    }

    /**
     * Decodes a FileTransferResult from a byte array. Malformed input raises
     * InvalidProtocolBufferNanoException.
     */
    public static FileTransferResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new FileTransferResult(), data);
    }

    public static FileTransferResult parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new FileTransferResult().mergeFrom(input);
    }
  }
}
