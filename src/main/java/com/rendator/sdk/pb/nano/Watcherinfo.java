/*
 * Defines the protocol buffer nano message classes for a watcher-info subscription feature.
 * WatcherInfoApi wraps outgoing commands and WatcherInfoEvents wraps incoming events; each holds
 * integer handles and nullable sub-messages. Payload types nest from WatcherInfoEventState to
 * WatcherInformation, then to WatcherList and Watcher arrays. Every class keeps one contract:
 * clear() restores defaults, writeTo and computeSerializedSize emit and count the same fields
 * under the same conditions, and mergeFrom reads tags until the stream reports 0. A field equal to
 * its default is left off the wire, so the receiver gets it back from clear() rather than from
 * parsing.
 */
package com.rendator.sdk.pb.nano;

/**
 * Interface used as a namespace: its int constants are implicitly public static final and its
 * nested classes implicitly public static, so callers reach them as Watcherinfo.X without any
 * instance.
 */
public interface Watcherinfo {

  /**
   * State codes for SubscriptionStateChangedEvent, spaced by 10 from 1400. mergeFrom there accepts
   * exactly these five values. NotStarted is also that field's default, so it is never written to
   * the wire and a reader gets it from clear() instead.
   */
  public static final int WatcherInfoSubscriptionState_NotStarted = 1400;
  public static final int WatcherInfoSubscriptionState_Pending = 1410;
  public static final int WatcherInfoSubscriptionState_Active = 1420;
  public static final int WatcherInfoSubscriptionState_Terminated = 1430;
  public static final int WatcherInfoSubscriptionState_Waiting = 1440;

  /**
   * Envelope for one event. Its three handle fields are always serialized, and optional event
   * sub-messages follow in fields 4 to 10. Any number of the sub-messages may be set, because
   * nothing in this class limits the choice to one.
   */
  public static final class WatcherInfoEvents extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Event payload for an incoming subscription: an account handle, a subscription type that
     * parsing restricts to 1300 or 1310, and a remote address string, numbered as fields 1 to 3.
     */
    public static final class NewSubscriptionEvent extends
        com.google.protobuf.nano.MessageNano {

      /**
       * Shared zero-length array built once on first use. It is volatile so that the unlocked null
       * test in emptyArray sees a fully constructed array published by another thread.
       */
      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent[] _emptyArray;
      /**
       * Returns the same empty array on every call. The outer unlocked check avoids taking the
       * lock after the first call, and the second check under the lock stops two racing threads
       * from each creating an array. The lock object is shared by every message type in this
       * interface.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Account handle. 0 is the default and is omitted from output, so after a round trip a real
       * handle of 0 cannot be told apart from an unset one.
       */
      public int account;

      /**
       * Defaults to 1300 rather than 0. clear, writeTo and computeSerializedSize all use that
       * literal, so changing the default means changing all three places together, or sizes and
       * bytes will disagree.
       */
      public int subscriptionType;

      /**
       * Must not be null at serialization time, because writeTo and computeSerializedSize call
       * equals on it. The empty string is the unset value and is not written.
       */
      public java.lang.String remoteAddress;

      /**
       * Delegates to clear, so a fresh instance and a reused, cleared one start from identical
       * defaults.
       */
      public NewSubscriptionEvent() {
        clear();
      }

      /**
       * Resets each field to its default and sets cachedSize to -1 so that the next size query
       * recomputes rather than reusing a stale length. Returns this, so a reset can be chained
       * straight into a mergeFrom call on the same object.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent clear() {
        account = 0;
        subscriptionType = 1300;
        remoteAddress = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Writes the non-default fields in ascending field order. Example: with account 7,
       * subscriptionType 1310 and an empty remoteAddress, fields 1 and 2 are written and the
       * address is skipped because it equals the empty default.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (account != 0) {
          output.writeInt32(1, account);
        }
        if (subscriptionType != 1300) {
          output.writeInt32(2, subscriptionType);
        }
        if (!remoteAddress.equals("")) {
          output.writeString(3, remoteAddress);
        }
        // Calls the base implementation after this message's own fields, so whatever the base
        // class adds comes last.
        super.writeTo(output);
      }

      /**
       * Must mirror writeTo condition for condition. When this message is nested, this size
       * becomes the length prefix, and any mismatch would misalign the enclosing stream. Example:
       * account 7 adds computeInt32Size(1, 7) = 2 (one tag byte, one value byte), and
       * remoteAddress "ab" adds 1 + 1 + 2 = 4.
       */
      @Override
      protected int computeSerializedSize() {
        // Starts from the base class count, so the total stays equal to what super.writeTo emits.
        int size = super.computeSerializedSize();
        if (account != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, account);
        }
        if (subscriptionType != 1300) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, subscriptionType);
        }
        if (!remoteAddress.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, remoteAddress);
        }
        return size;
      }

      /**
       * Reads tag after tag into this instance. Scalars that appear are overwritten and the others
       * keep their current values, so merging into an object that was not cleared combines old and
       * new data.
       */
      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          // A tag packs the field number and wire type as (field << 3) | type. Here 8 is field 1
          // as a varint, 16 is field 2 as a varint, and 26 is field 3 length-delimited.
          int tag = input.readTag();
          switch (tag) {
            // readTag yields 0 at the end of the input or at the limit of the current nested
            // message, which ends the merge normally.
            case 0:
              return this;
            // Java matches case labels regardless of where default is placed, so this branch
            // handles only tags not listed below. Unknown fields are skipped and not kept.
            // parseUnknownField returns false on an end-group tag, which also ends the merge.
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              account = input.readInt32();
              break;
            }
            case 16: {
              // Only the two known type codes are stored. Any other value, for example 1305, is
              // read and discarded, and subscriptionType keeps its previous value (1300 after
              // clear).
              int value = input.readInt32();
              switch (value) {
                case 1300:
                case 1310:
                  subscriptionType = value;
                  break;
              }
              break;
            }
            // A repeated field 3 replaces the earlier string, so the last occurrence wins.
            case 26: {
              remoteAddress = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Parses a whole byte array into a fresh instance. Format errors surface as
       * InvalidProtocolBufferNanoException, and the parse must stop at tag 0 rather than at an
       * end-group tag.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent(), data);
      }

      /**
       * Parses from an already positioned stream, reading until its end or current limit. Read and
       * format errors propagate as IOException.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent().mergeFrom(input);
      }
    }

    /**
     * Event payload for a finished subscription. It holds one end-reason code, which parsing
     * accepts only as 1200, 1210 or 1220.
     */
    public static final class SubscriptionEndedEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent[] _emptyArray;
      /**
       * Same lazily created shared empty array as the other message types, guarded by the common
       * lock.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Default is 1200, so a reason of 1200 never appears on the wire, and a parsed message with
       * no field 1 reports 1200.
       */
      public int subscriptionEndReason;

      public SubscriptionEndedEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent clear() {
        // Restores the 1200 default and invalidates the cached size. A later writeTo of a cleared
        // instance emits nothing of its own.
        subscriptionEndReason = 1200;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes either field 1 as a varint or nothing at all. An event whose reason equals the
       * default serializes to zero bytes apart from anything the base class adds.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscriptionEndReason != 1200) {
          output.writeInt32(1, subscriptionEndReason);
        }
        super.writeTo(output);
      }

      /**
       * Example: subscriptionEndReason 1210 counts one tag byte plus a two-byte varint, because
       * 1210 is above 127, for a total of 3.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscriptionEndReason != 1200) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscriptionEndReason);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Codes outside the three accepted ones are consumed but ignored. The field keeps
              // its previous value instead of taking an unrecognized one.
              int value = input.readInt32();
              switch (value) {
                case 1200:
                case 1210:
                case 1220:
                  subscriptionEndReason = value;
                  break;
              }
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone SubscriptionEndedEvent buffer; with no bytes at all, the result
       * carries the 1200 default.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent(), data);
      }

      /**
       * Stream variant that reads up to the current limit, as used when this message sits inside
       * another.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent().mergeFrom(input);
      }
    }

    /**
     * Event payload reporting a new subscription state, stored as one of the five Watcherinfo
     * state constants.
     */
    public static final class SubscriptionStateChangedEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent[] _emptyArray;
      /**
       * Returns the shared empty array for this type, created under the common lazy-init lock.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Holds one of the WatcherInfoSubscriptionState_ constants, with NotStarted (1400) as the
       * default.
       */
      public int watcherInfoSubscriptionState;

      public SubscriptionStateChangedEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent clear() {
        // Uses the named constant instead of a literal, which keeps the defaults in clear, writeTo
        // and computeSerializedSize tied to one value.
        watcherInfoSubscriptionState = com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_NotStarted;
        cachedSize = -1;
        return this;
      }

      /**
       * Example: state Active (1420) writes tag byte 8 followed by the two-byte varint of 1420.
       * NotStarted writes nothing.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (watcherInfoSubscriptionState != com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_NotStarted) {
          output.writeInt32(1, watcherInfoSubscriptionState);
        }
        super.writeTo(output);
      }

      /**
       * Example: Terminated (1430) sizes to 1 + 2 = 3 bytes, while NotStarted adds 0 beyond the
       * base count.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (watcherInfoSubscriptionState != com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_NotStarted) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, watcherInfoSubscriptionState);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // The value is checked against the five constants; anything else, such as 1450, is
              // dropped and the previous state stays. A new state value is kept on read only if it
              // also gets a case here.
              int value = input.readInt32();
              switch (value) {
                case com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_NotStarted:
                case com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_Pending:
                case com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_Active:
                case com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_Terminated:
                case com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoSubscriptionState_Waiting:
                  watcherInfoSubscriptionState = value;
                  break;
              }
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone state-change buffer; an empty array yields NotStarted.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent(), data);
      }

      /**
       * Stream variant used when this message is nested in WatcherInfoEvents field 6.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent().mergeFrom(input);
      }
    }

    /**
     * Event payload wrapping an incoming WatcherInfoEventState. The nested state message in field
     * 1 is its only field.
     */
    public static final class IncomingWatcherInfoEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent[] _emptyArray;
      /**
       * Shared empty array for this type, built once under the common lock.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState watcherInfoEventState;

      public IncomingWatcherInfoEvent() {
        clear();
      }

      /**
       * Drops the nested state reference rather than clearing it in place, so any other holder of
       * the old object keeps its contents.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent clear() {
        watcherInfoEventState = null;
        cachedSize = -1;
        return this;
      }

      /**
       * A null state writes nothing. A non-null but empty state still writes the tag and a zero
       * length, so null and empty are distinguishable on the wire.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (watcherInfoEventState != null) {
          output.writeMessage(1, watcherInfoEventState);
        }
        super.writeTo(output);
      }

      /**
       * The nested size is the state's own serialized size plus its tag and length prefix. For an
       * empty state that is 1 + 1 + 0 = 2 bytes.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (watcherInfoEventState != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, watcherInfoEventState);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 10 is field 1, length-delimited. If a state object already exists, the new bytes
            // merge into it rather than replacing it, so repeated occurrences of field 1 combine
            // field by field.
            case 10: {
              if (watcherInfoEventState == null) {
                watcherInfoEventState = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState();
              }
              // readMessage confines reading to the declared length and runs the nested mergeFrom
              // inside that limit, so the nested readTag returns 0 at the message boundary.
              input.readMessage(watcherInfoEventState);
              break;
            }
          }
        }
      }

      /**
       * Decodes an incoming-event buffer. watcherInfoEventState stays null if field 1 is absent.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent(), data);
      }

      /**
       * Stream variant used for WatcherInfoEvents field 7.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent().mergeFrom(input);
      }
    }

    /**
     * Event payload for a successful notify, carrying only sipResponseCode.
     */
    public static final class NotifyWatcherInfoSuccessEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Plain int32 with no range check on read. 0 is the default and is not written.
       */
      public int sipResponseCode;

      public NotifyWatcherInfoSuccessEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent clear() {
        // Resets the code to 0 and invalidates the cached size.
        sipResponseCode = 0;
        cachedSize = -1;
        return this;
      }

      /**
       * Example: code 200 writes tag 8 plus a two-byte varint, because 200 is above 127.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (sipResponseCode != 0) {
          output.writeInt32(1, sipResponseCode);
        }
        super.writeTo(output);
      }

      /**
       * Size for 200 is 1 + 2 = 3 bytes. A negative code would cost 1 + 10, because negative int32
       * values are sign-extended to ten varint bytes.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (sipResponseCode != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, sipResponseCode);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Any int32 is stored as read, unlike the code fields elsewhere in this file that
            // filter values against a fixed set.
            case 8: {
              sipResponseCode = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone success-event buffer.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent().mergeFrom(input);
      }
    }

    /**
     * Failure counterpart of NotifyWatcherInfoSuccessEvent, with the same single field and tag
     * layout. The bytes of one therefore parse as the other; only the envelope field number (8
     * versus 9) distinguishes them.
     */
    public static final class NotifyWatcherInfoFailureEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Response code for the failure, stored unchecked. 0 means unset and is omitted.
       */
      public int sipResponseCode;

      public NotifyWatcherInfoFailureEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent clear() {
        // Resets the code to 0 so a reused instance does not carry an old response forward.
        sipResponseCode = 0;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes field 1 only for a non-zero code. Example: 404 writes tag 8 and the two bytes of
       * its varint.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (sipResponseCode != 0) {
          output.writeInt32(1, sipResponseCode);
        }
        super.writeTo(output);
      }

      /**
       * Example: 404 sizes to 1 + 2 = 3, matching writeTo.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (sipResponseCode != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, sipResponseCode);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 as a varint. The last occurrence wins.
            case 8: {
              sipResponseCode = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone failure-event buffer.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent().mergeFrom(input);
      }
    }

    /**
     * Event payload carrying an error description string in field 1.
     */
    public static final class ErrorEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Must be non-null at write time. An empty string is treated as absent.
       */
      public java.lang.String errorText;

      public ErrorEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent clear() {
        // Resets the text to the empty string, the value writeTo treats as nothing to send.
        errorText = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Example: errorText "timeout" writes tag byte 10, length byte 7 and seven UTF-8 bytes, 9
       * bytes in all.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (!errorText.equals("")) {
          output.writeString(1, errorText);
        }
        super.writeTo(output);
      }

      /**
       * String size counts UTF-8 bytes, not chars, so non-ASCII text costs more than its length.
       * This method and writeTo must apply the same emptiness check.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!errorText.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, errorText);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2. The latest occurrence overwrites any earlier
            // text.
            case 10: {
              errorText = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone error-event buffer.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent().mergeFrom(input);
      }
    }

    /**
     * Handle of the phone instance the event belongs to. It is written even when 0, unlike the
     * optional fields inside the sub-messages.
     */
    public int phoneHandle;

    /**
     * Account handle, always serialized as field 2.
     */
    public int accountHandle;

    /**
     * Subscription handle, always serialized as field 3. Since all three handles are always
     * written, a cleared envelope still serializes to 2 + 2 + 2 = 6 bytes.
     */
    public int watcherInfoSubscriptionHandle;

    /**
     * Event sub-messages occupy fields 4 to 10. A null reference means that event is absent;
     * receivers must test each for null.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent newSubscription;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent subscriptionEndedEvent;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent subscriptionStateChangedEvent;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent incomingWatcherInfo;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent notifyWatcherInfoSuccess;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent notifyWatcherInfoFailure;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent error;

    /**
     * Delegates to clear, so all handles start at 0 and all events at null.
     */
    public WatcherInfoEvents() {
      clear();
    }

    /**
     * Zeroes the handles and drops every sub-message reference. The sub-message objects themselves
     * are not reset.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents clear() {
      phoneHandle = 0;
      accountHandle = 0;
      watcherInfoSubscriptionHandle = 0;
      newSubscription = null;
      subscriptionEndedEvent = null;
      subscriptionStateChangedEvent = null;
      incomingWatcherInfo = null;
      notifyWatcherInfoSuccess = null;
      notifyWatcherInfoFailure = null;
      error = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes the handles unconditionally, then each non-null event in field order 4 to 10.
     * Example: a cleared envelope with only error set writes 6 handle bytes, then tag 82 and the
     * length-prefixed error body.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // No default check here: readers always receive explicit handle values, including 0.
      output.writeInt32(1, phoneHandle);
      output.writeInt32(2, accountHandle);
      output.writeInt32(3, watcherInfoSubscriptionHandle);
      if (newSubscription != null) {
        output.writeMessage(4, newSubscription);
      }
      if (subscriptionEndedEvent != null) {
        output.writeMessage(5, subscriptionEndedEvent);
      }
      if (subscriptionStateChangedEvent != null) {
        output.writeMessage(6, subscriptionStateChangedEvent);
      }
      if (incomingWatcherInfo != null) {
        output.writeMessage(7, incomingWatcherInfo);
      }
      if (notifyWatcherInfoSuccess != null) {
        output.writeMessage(8, notifyWatcherInfoSuccess);
      }
      if (notifyWatcherInfoFailure != null) {
        output.writeMessage(9, notifyWatcherInfoFailure);
      }
      if (error != null) {
        output.writeMessage(10, error);
      }
      super.writeTo(output);
    }

    /**
     * Counts the three handles unconditionally to match writeTo. Each present sub-message adds its
     * tag byte, its length varint and its body.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeInt32Size(1, phoneHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeInt32Size(2, accountHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeInt32Size(3, watcherInfoSubscriptionHandle);
      if (newSubscription != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(4, newSubscription);
      }
      if (subscriptionEndedEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(5, subscriptionEndedEvent);
      }
      if (subscriptionStateChangedEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(6, subscriptionStateChangedEvent);
      }
      if (incomingWatcherInfo != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(7, incomingWatcherInfo);
      }
      if (notifyWatcherInfoSuccess != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(8, notifyWatcherInfoSuccess);
      }
      if (notifyWatcherInfoFailure != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(9, notifyWatcherInfoFailure);
      }
      if (error != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(10, error);
      }
      return size;
    }

    /**
     * Reads handles and events in any order. A sub-message field that appears more than once
     * merges into the existing object instead of replacing it.
     */
    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 8, 16 and 24 are fields 1 to 3 as varints. Handles accept any int32 without
          // validation.
          case 8: {
            phoneHandle = input.readInt32();
            break;
          }
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          case 24: {
            watcherInfoSubscriptionHandle = input.readInt32();
            break;
          }
          // Tags 34 through 82 step by 8 because each is (field << 3) | 2 for fields 4 to 10. A
          // new object is created only when the field is still null.
          case 34: {
            if (newSubscription == null) {
              newSubscription = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NewSubscriptionEvent();
            }
            input.readMessage(newSubscription);
            break;
          }
          case 42: {
            if (subscriptionEndedEvent == null) {
              subscriptionEndedEvent = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionEndedEvent();
            }
            input.readMessage(subscriptionEndedEvent);
            break;
          }
          case 50: {
            if (subscriptionStateChangedEvent == null) {
              subscriptionStateChangedEvent = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.SubscriptionStateChangedEvent();
            }
            input.readMessage(subscriptionStateChangedEvent);
            break;
          }
          case 58: {
            if (incomingWatcherInfo == null) {
              incomingWatcherInfo = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.IncomingWatcherInfoEvent();
            }
            input.readMessage(incomingWatcherInfo);
            break;
          }
          case 66: {
            if (notifyWatcherInfoSuccess == null) {
              notifyWatcherInfoSuccess = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoSuccessEvent();
            }
            input.readMessage(notifyWatcherInfoSuccess);
            break;
          }
          case 74: {
            if (notifyWatcherInfoFailure == null) {
              notifyWatcherInfoFailure = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.NotifyWatcherInfoFailureEvent();
            }
            input.readMessage(notifyWatcherInfoFailure);
            break;
          }
          case 82: {
            if (error == null) {
              error = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents.ErrorEvent();
            }
            input.readMessage(error);
            break;
          }
        }
      }
    }

    /**
     * Entry point for decoding a full event buffer into a new envelope.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents(), data);
    }

    /**
     * Stream variant that stops at the end or at the current limit.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEvents().mergeFrom(input);
    }
  }

  /**
   * Envelope for a command: an account handle in field 2, then optional command sub-messages in
   * fields 3 to 14. This class reads no field 1; a field 1 on the wire falls to the unknown branch
   * and is skipped.
   */
  public static final class WatcherInfoApi extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Command naming an account and a URI for a watcher to remove. Both fields are omitted when at
     * their defaults.
     */
    public static final class RemoveWatcher extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher[] _emptyArray;
      /**
       * Shared empty array for this type, created under the common lock.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int account;

      // optional
      public java.lang.String uri;

      public RemoveWatcher() {
        clear();
      }

      /**
       * Resets account to 0 and uri to the empty string. uri must remain non-null for writeTo.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher clear() {
        account = 0;
        uri = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Example: account 3 and uri "x" write tag 8 and value 3, then tag 18, length 1 and 'x',
       * five bytes in field order.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (account != 0) {
          output.writeInt32(1, account);
        }
        if (!uri.equals("")) {
          output.writeString(2, uri);
        }
        super.writeTo(output);
      }

      /**
       * The same example sizes to 2 + 3 = 5, matching writeTo byte for byte.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (account != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, account);
        }
        if (!uri.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, uri);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 as a varint and 18 is field 2 length-delimited. The last occurrence
            // of either wins.
            case 8: {
              account = input.readInt32();
              break;
            }
            case 18: {
              uri = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone remove command.
       */
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher().mergeFrom(input);
      }
    }

    /**
     * Command with the same account and URI layout as RemoveWatcher. The two encode identically,
     * and only the envelope field number (13 versus 14) tells them apart.
     */
    public static final class AddWatcher extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int account;

      // optional
      public java.lang.String uri;

      public AddWatcher() {
        clear();
      }

      /**
       * Same defaults as RemoveWatcher: 0 and the empty string.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher clear() {
        account = 0;
        uri = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Writes account and uri only when non-default. An AddWatcher with both unset has an empty
       * body but still appears in the envelope if the reference is non-null.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (account != 0) {
          output.writeInt32(1, account);
        }
        if (!uri.equals("")) {
          output.writeString(2, uri);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. A uri of 20 ASCII characters adds 1 + 1 + 20 = 22 bytes.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (account != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, account);
        }
        if (!uri.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, uri);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Field 1 is a varint account and field 2 the URI string, with no check on either.
            case 8: {
              account = input.readInt32();
              break;
            }
            case 18: {
              uri = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher().mergeFrom(input);
      }
    }

    /**
     * Command carrying an account and a rules document as one string in presRulesXml. The text is
     * passed through as is, with no parsing or validation here.
     */
    public static final class SetPresenceAuthenticationRules extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int account;

      // optional
      public java.lang.String presRulesXml;

      public SetPresenceAuthenticationRules() {
        clear();
      }

      /**
       * Resets the document to empty, which writeTo treats as absent.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules clear() {
        account = 0;
        presRulesXml = "";
        cachedSize = -1;
        return this;
      }

      /**
       * A large document is written as one length-delimited field. The length varint grows by a
       * byte for every 7 bits of UTF-8 length, for example 2 bytes for 200 bytes of text.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (account != 0) {
          output.writeInt32(1, account);
        }
        if (!presRulesXml.equals("")) {
          output.writeString(2, presRulesXml);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. The string cost is tag plus length varint plus the UTF-8 byte count.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (account != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, account);
        }
        if (!presRulesXml.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, presRulesXml);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              account = input.readInt32();
              break;
            }
            // The whole document is read as one string, and a later field 2 replaces it.
            case 18: {
              presRulesXml = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules().mergeFrom(input);
      }
    }

    /**
     * Command accepting a subscription identified by its int handle, optionally supplying a
     * WatcherInfoEventState.
     */
    public static final class Accept extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int subscription;

      // optional
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState watcherInfoEventState;

      public Accept() {
        clear();
      }

      /**
       * Nulls the state reference, so a cleared Accept writes at most field 1.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept clear() {
        subscription = 0;
        watcherInfoEventState = null;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes subscription when non-zero, and the state as length-delimited field 2 when
       * non-null, even if the state itself is empty.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        if (watcherInfoEventState != null) {
          output.writeMessage(2, watcherInfoEventState);
        }
        super.writeTo(output);
      }

      /**
       * The nested state size includes its tag and length prefix. computeMessageSize asks the
       * state for its own size.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        if (watcherInfoEventState != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, watcherInfoEventState);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              subscription = input.readInt32();
              break;
            }
            // Field 2 merges into an existing state object if one is present, so parsing twice
            // into the same Accept combines both states.
            case 18: {
              if (watcherInfoEventState == null) {
                watcherInfoEventState = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState();
              }
              input.readMessage(watcherInfoEventState);
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept().mergeFrom(input);
      }
    }

    /**
     * Command rejecting a subscription with an int reason code. Neither value is range-checked in
     * either direction.
     */
    public static final class Reject extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int subscription;

      // optional
      public int rejectReason;

      public Reject() {
        clear();
      }

      /**
       * Both ints reset to 0, which writeTo treats as unset.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject clear() {
        subscription = 0;
        rejectReason = 0;
        cachedSize = -1;
        return this;
      }

      /**
       * Example: subscription 5 and rejectReason 0 write only tag 8 and value 5. A zero reason is
       * indistinguishable from none.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        if (rejectReason != 0) {
          output.writeInt32(2, rejectReason);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. Each non-zero field costs a tag byte plus its varint.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        if (rejectReason != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, rejectReason);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              subscription = input.readInt32();
              break;
            }
            // Tag 16 is field 2 as a varint. Any int32 is stored.
            case 16: {
              rejectReason = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject().mergeFrom(input);
      }
    }

    /**
     * Command pushing a WatcherInfoEventState on an existing subscription. Its layout matches
     * Accept, so their encodings differ only by envelope field, 9 versus 11.
     */
    public static final class Notify extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int subscription;

      // optional
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState watcherInfoEventState;

      public Notify() {
        clear();
      }

      /**
       * Clears the handle and detaches the state reference.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify clear() {
        subscription = 0;
        watcherInfoEventState = null;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes the handle when non-zero and the state when non-null, in field order.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        if (watcherInfoEventState != null) {
          output.writeMessage(2, watcherInfoEventState);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. A present but empty state still costs 2 bytes.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        if (watcherInfoEventState != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, watcherInfoEventState);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              subscription = input.readInt32();
              break;
            }
            // Merges into any existing state instead of replacing it, like Accept.
            case 18: {
              if (watcherInfoEventState == null) {
                watcherInfoEventState = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState();
              }
              input.readMessage(watcherInfoEventState);
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify().mergeFrom(input);
      }
    }

    /**
     * Command ending the subscription whose handle it holds. A handle of 0 encodes as an empty
     * message.
     */
    public static final class End extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Subscription handle. 0 is the default and is not written.
       */
      public int subscription;

      public End() {
        clear();
      }

      /**
       * Resets the handle to 0 and invalidates the cached size.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End clear() {
        subscription = 0;
        cachedSize = -1;
        return this;
      }

      /**
       * A non-zero handle costs 1 tag byte plus 1 to 5 varint bytes, or 10 when negative.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. Handle 300 gives 1 + 2 = 3 bytes.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 as a varint. The last occurrence wins.
            case 8: {
              subscription = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End().mergeFrom(input);
      }
    }

    /**
     * Command starting the subscription whose handle it holds. It has exactly the same byte layout
     * as End.
     */
    public static final class Start extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Subscription handle. 0 is not written.
       */
      public int subscription;

      public Start() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start clear() {
        subscription = 0;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes field 1 only for a non-zero handle. Handle 9 writes the two bytes 8 and 9.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. Handle 9 sizes to 2.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Any int32 is stored as the handle.
            case 8: {
              subscription = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start().mergeFrom(input);
      }
    }

    /**
     * Command attaching a target address string to a subscription.
     */
    public static final class SetEventServer extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer[0];
            }
          }
        }
        return _emptyArray;
      }

      // optional
      public int subscription;

      // optional
      public java.lang.String targetAddress;

      public SetEventServer() {
        clear();
      }

      /**
       * Resets the handle to 0 and the address to empty. The address must stay non-null for
       * writeTo.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer clear() {
        subscription = 0;
        targetAddress = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Writes the handle, then the address, each only if non-default.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        if (!targetAddress.equals("")) {
          output.writeString(2, targetAddress);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. Address bytes are counted as UTF-8.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        if (!targetAddress.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, targetAddress);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              subscription = input.readInt32();
              break;
            }
            // Tag 18 is field 2 length-delimited. A later address replaces the earlier one.
            case 18: {
              targetAddress = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer().mergeFrom(input);
      }
    }

    /**
     * Command adding a target address to a subscription, with the same two fields as
     * SetEventServer.
     */
    public static final class AddParticipant extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Subscription handle. 0 is omitted on write.
       */
      public int subscription;

      /**
       * Address string. It must be non-null when serializing, and empty means absent.
       */
      public java.lang.String targetAddress;

      public AddParticipant() {
        clear();
      }

      /**
       * Same defaults as SetEventServer.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant clear() {
        subscription = 0;
        targetAddress = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Example: subscription 2 and targetAddress "b" write 8, 2, then 18, 1, 'b'.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        if (!targetAddress.equals("")) {
          output.writeString(2, targetAddress);
        }
        super.writeTo(output);
      }

      /**
       * The same example sizes to 2 + 3 = 5.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        if (!targetAddress.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, targetAddress);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              subscription = input.readInt32();
              break;
            }
            // A later field 2 replaces the address; no validation is done.
            case 18: {
              targetAddress = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant().mergeFrom(input);
      }
    }

    /**
     * Command applying a WatcherInfoEventSubscriptionSettings message to a subscription handle.
     */
    public static final class ApplySubscriptionSettings extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Subscription handle. 0 is omitted on write.
       */
      public int subscription;

      // optional
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings watcherInfoEventSubscriptionSettings;

      public ApplySubscriptionSettings() {
        clear();
      }

      /**
       * Detaches any settings object, so a cleared command carries none.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings clear() {
        subscription = 0;
        watcherInfoEventSubscriptionSettings = null;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes the handle if non-zero, then the settings as field 2 if the reference is non-null.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (subscription != 0) {
          output.writeInt32(1, subscription);
        }
        if (watcherInfoEventSubscriptionSettings != null) {
          output.writeMessage(2, watcherInfoEventSubscriptionSettings);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. An all-default settings object still adds 2 bytes when present.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (subscription != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, subscription);
        }
        if (watcherInfoEventSubscriptionSettings != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, watcherInfoEventSubscriptionSettings);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              subscription = input.readInt32();
              break;
            }
            // Merges into an existing settings object if one is present. Repeated field 2
            // occurrences combine rather than replace.
            case 18: {
              if (watcherInfoEventSubscriptionSettings == null) {
                watcherInfoEventSubscriptionSettings = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings();
              }
              input.readMessage(watcherInfoEventSubscriptionSettings);
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings().mergeFrom(input);
      }
    }

    /**
     * Command creating a subscription for an account. The account handle is its only field.
     */
    public static final class CreateSubscription extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Account handle. 0 is omitted, so a zero account yields an empty body.
       */
      public int account;

      public CreateSubscription() {
        clear();
      }

      /**
       * Resets the account to 0.
       */
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription clear() {
        account = 0;
        cachedSize = -1;
        return this;
      }

      /**
       * Writes field 1 only for a non-zero account.
       */
      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (account != 0) {
          output.writeInt32(1, account);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo. Account 1 sizes to 2.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (account != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, account);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 as a varint. The last occurrence wins.
            case 8: {
              account = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription(), data);
      }

      public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription().mergeFrom(input);
      }
    }

    /**
     * Account handle, written as field 2 on every serialization, even when 0.
     */
    public int accountHandle;

    /**
     * Command sub-messages in fields 3 to 14. A null reference means that command is absent, and
     * nothing here limits how many are set.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription createSubscription;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings applySubscriptionSettings;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant addParticipant;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer setEventServer;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start start;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End end;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify notify;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject reject;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept accept;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules setPresenceAuthenticationRules;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher addWatcher;

    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher removeWatcher;

    public WatcherInfoApi() {
      clear();
    }

    /**
     * Zeroes the handle and drops all command references without resetting the command objects.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi clear() {
      accountHandle = 0;
      createSubscription = null;
      applySubscriptionSettings = null;
      addParticipant = null;
      setEventServer = null;
      start = null;
      end = null;
      notify = null;
      reject = null;
      accept = null;
      setPresenceAuthenticationRules = null;
      addWatcher = null;
      removeWatcher = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes accountHandle, then each non-null command in ascending field order 3 to 14. Example:
     * with only start set and subscription 9, it writes 16 and 0 for the handle, then tag 58,
     * length 2 and the Start body 8, 9.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Unconditional, so even an otherwise empty request is two bytes long.
      output.writeInt32(2, accountHandle);
      if (createSubscription != null) {
        output.writeMessage(3, createSubscription);
      }
      if (applySubscriptionSettings != null) {
        output.writeMessage(4, applySubscriptionSettings);
      }
      if (addParticipant != null) {
        output.writeMessage(5, addParticipant);
      }
      if (setEventServer != null) {
        output.writeMessage(6, setEventServer);
      }
      if (start != null) {
        output.writeMessage(7, start);
      }
      if (end != null) {
        output.writeMessage(8, end);
      }
      if (notify != null) {
        output.writeMessage(9, notify);
      }
      if (reject != null) {
        output.writeMessage(10, reject);
      }
      if (accept != null) {
        output.writeMessage(11, accept);
      }
      if (setPresenceAuthenticationRules != null) {
        output.writeMessage(12, setPresenceAuthenticationRules);
      }
      if (addWatcher != null) {
        output.writeMessage(13, addWatcher);
      }
      if (removeWatcher != null) {
        output.writeMessage(14, removeWatcher);
      }
      super.writeTo(output);
    }

    /**
     * For the writeTo example: 2 for the handle plus computeMessageSize(7, start) = 1 + 1 + 2,
     * giving 6.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeInt32Size(2, accountHandle);
      if (createSubscription != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(3, createSubscription);
      }
      if (applySubscriptionSettings != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(4, applySubscriptionSettings);
      }
      if (addParticipant != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(5, addParticipant);
      }
      if (setEventServer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(6, setEventServer);
      }
      if (start != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(7, start);
      }
      if (end != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(8, end);
      }
      if (notify != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(9, notify);
      }
      if (reject != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(10, reject);
      }
      if (accept != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(11, accept);
      }
      if (setPresenceAuthenticationRules != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(12, setPresenceAuthenticationRules);
      }
      if (addWatcher != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(13, addWatcher);
      }
      if (removeWatcher != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(14, removeWatcher);
      }
      return size;
    }

    /**
     * Dispatches each tag to the command field it names. Repeated occurrences of a command merge
     * into one object.
     */
    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 16 is field 2 as a varint. There is no case for tag 8, so a field 1 varint takes
          // the unknown-field branch and is skipped.
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          // Tags 26 through 114 are (field << 3) | 2 for fields 3 to 14, each a length-delimited
          // command. All fit in one tag byte because each is below 128.
          case 26: {
            if (createSubscription == null) {
              createSubscription = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.CreateSubscription();
            }
            input.readMessage(createSubscription);
            break;
          }
          case 34: {
            if (applySubscriptionSettings == null) {
              applySubscriptionSettings = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.ApplySubscriptionSettings();
            }
            input.readMessage(applySubscriptionSettings);
            break;
          }
          case 42: {
            if (addParticipant == null) {
              addParticipant = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddParticipant();
            }
            input.readMessage(addParticipant);
            break;
          }
          case 50: {
            if (setEventServer == null) {
              setEventServer = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetEventServer();
            }
            input.readMessage(setEventServer);
            break;
          }
          case 58: {
            if (start == null) {
              start = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Start();
            }
            input.readMessage(start);
            break;
          }
          case 66: {
            if (end == null) {
              end = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.End();
            }
            input.readMessage(end);
            break;
          }
          case 74: {
            if (notify == null) {
              notify = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Notify();
            }
            input.readMessage(notify);
            break;
          }
          case 82: {
            if (reject == null) {
              reject = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Reject();
            }
            input.readMessage(reject);
            break;
          }
          case 90: {
            if (accept == null) {
              accept = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.Accept();
            }
            input.readMessage(accept);
            break;
          }
          case 98: {
            if (setPresenceAuthenticationRules == null) {
              setPresenceAuthenticationRules = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.SetPresenceAuthenticationRules();
            }
            input.readMessage(setPresenceAuthenticationRules);
            break;
          }
          case 106: {
            if (addWatcher == null) {
              addWatcher = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.AddWatcher();
            }
            input.readMessage(addWatcher);
            break;
          }
          case 114: {
            if (removeWatcher == null) {
              removeWatcher = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi.RemoveWatcher();
            }
            input.readMessage(removeWatcher);
            break;
          }
        }
      }
    }

    /**
     * Entry point for decoding a full command buffer into a new envelope.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi(), data);
    }

    /**
     * Stream variant that stops at the end or at the current limit.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoApi().mergeFrom(input);
    }
  }

  /**
   * Settings applied through ApplySubscriptionSettings: an expiry in seconds, a package string and
   * the eow flag, each optional and omitted at its default.
   */
  public static final class WatcherInfoEventSubscriptionSettings extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings[] _emptyArray;
    /**
     * Shared empty array for this type, built once under the common lock.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional
    public int expiresSeconds;

    // optional
    public java.lang.String package_;

    // optional
    public boolean eow;

    public WatcherInfoEventSubscriptionSettings() {
      clear();
    }

    /**
     * Resets all three fields. package_ is set to empty rather than null so that writeTo can call
     * equals.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings clear() {
      expiresSeconds = 0;
      package_ = "";
      eow = false;
      cachedSize = -1;
      return this;
    }

    /**
     * Example: expiresSeconds 3600, an empty package_ and eow true write tag 8 and a two-byte
     * varint for 3600, then tag 24 and byte 1.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (expiresSeconds != 0) {
        output.writeInt32(1, expiresSeconds);
      }
      if (!package_.equals("")) {
        output.writeString(2, package_);
      }
      // The bool is written only when true, as a one-byte varint 1.
      if (eow != false) {
        output.writeBool(3, eow);
      }
      super.writeTo(output);
    }

    /**
     * The writeTo example sizes to 3 + 2 = 5 bytes. computeBoolSize is always the tag plus one
     * byte.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (expiresSeconds != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, expiresSeconds);
      }
      if (!package_.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, package_);
      }
      if (eow != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(3, eow);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            expiresSeconds = input.readInt32();
            break;
          }
          // Tag 18 is field 2 as a string. Tag 24 is field 3, read as a varint bool where any
          // non-zero value reads as true.
          case 18: {
            package_ = input.readString();
            break;
          }
          case 24: {
            eow = input.readBool();
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings(), data);
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventSubscriptionSettings().mergeFrom(input);
    }
  }

  /**
   * Watcher-info document carried by IncomingWatcherInfoEvent, Accept and Notify: MIME type parts,
   * an event package name, an expiry in milliseconds and the nested WatcherInformation tree.
   */
  public static final class WatcherInfoEventState extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState[] _emptyArray;
    /**
     * Shared empty array for this type, created under the common lock.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional
    public java.lang.String mimeType;

    // optional
    public java.lang.String mimeSubType;

    // optional
    public java.lang.String eventPackage;

    // optional
    public int expiresTimeMs;

    // optional
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation watcherInformation;

    public WatcherInfoEventState() {
      clear();
    }

    /**
     * Resets the strings to empty, the expiry to 0 and the nested WatcherInformation to null. The
     * old nested object is detached, not cleared.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState clear() {
      mimeType = "";
      mimeSubType = "";
      eventPackage = "";
      expiresTimeMs = 0;
      watcherInformation = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes the three strings, the expiry and the nested information in field order 1 to 5, each
     * only when it is not at its default.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!mimeType.equals("")) {
        output.writeString(1, mimeType);
      }
      if (!mimeSubType.equals("")) {
        output.writeString(2, mimeSubType);
      }
      if (!eventPackage.equals("")) {
        output.writeString(3, eventPackage);
      }
      if (expiresTimeMs != 0) {
        output.writeInt32(4, expiresTimeMs);
      }
      if (watcherInformation != null) {
        output.writeMessage(5, watcherInformation);
      }
      super.writeTo(output);
    }

    /**
     * Example: mimeType "application" (11 bytes) adds 1 + 1 + 11 = 13. A nested WatcherInformation
     * holding only version 1 adds 1 + 1 + 2 = 4.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!mimeType.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(1, mimeType);
      }
      if (!mimeSubType.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, mimeSubType);
      }
      if (!eventPackage.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(3, eventPackage);
      }
      if (expiresTimeMs != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(4, expiresTimeMs);
      }
      if (watcherInformation != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(5, watcherInformation);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 10, 18 and 26 are string fields 1 to 3, tag 32 is field 4 as a varint, and tag 42
          // is the nested field 5.
          case 10: {
            mimeType = input.readString();
            break;
          }
          case 18: {
            mimeSubType = input.readString();
            break;
          }
          case 26: {
            eventPackage = input.readString();
            break;
          }
          case 32: {
            expiresTimeMs = input.readInt32();
            break;
          }
          // An existing WatcherInformation is reused and merged into, so its watcherLists array
          // grows across repeated field 5 occurrences instead of being replaced.
          case 42: {
            if (watcherInformation == null) {
              watcherInformation = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation();
            }
            input.readMessage(watcherInformation);
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState(), data);
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInfoEventState().mergeFrom(input);
    }
  }

  /**
   * Watcher information: a version number, a state string, a repeated list of WatcherList entries
   * in field 3 and the eow flag.
   */
  public static final class WatcherInformation extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation[] _emptyArray;
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional
    public int version;

    // optional
    public java.lang.String state;

    /**
     * Set by clear to the shared empty array, so it is non-null after construction. writeTo still
     * accepts null and skips null elements.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherList[] watcherLists;

    // optional
    public boolean eow;

    public WatcherInformation() {
      clear();
    }

    /**
     * Uses WatcherList.emptyArray instead of a new zero-length array, so all cleared instances
     * share one object. That array has length 0, so nothing is ever stored into it.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation clear() {
      version = 0;
      state = "";
      watcherLists = com.rendator.sdk.pb.nano.Watcherinfo.WatcherList.emptyArray();
      eow = false;
      cachedSize = -1;
      return this;
    }

    /**
     * Each non-null list element becomes its own field 3 record, in array order. Null slots are
     * skipped, so the parsed array can be shorter than the written one.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (version != 0) {
        output.writeInt32(1, version);
      }
      if (!state.equals("")) {
        output.writeString(2, state);
      }
      // Repeated messages are not packed; they are written as separate tag-and-length records, one
      // per element.
      if (watcherLists != null && watcherLists.length > 0) {
        for (int i = 0; i < watcherLists.length; i++) {
          com.rendator.sdk.pb.nano.Watcherinfo.WatcherList element = watcherLists[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      if (eow != false) {
        output.writeBool(4, eow);
      }
      super.writeTo(output);
    }

    /**
     * Counts each non-null element separately, including its tag and length prefix, matching the
     * loop in writeTo.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (version != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, version);
      }
      if (!state.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, state);
      }
      if (watcherLists != null && watcherLists.length > 0) {
        for (int i = 0; i < watcherLists.length; i++) {
          com.rendator.sdk.pb.nano.Watcherinfo.WatcherList element = watcherLists[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(3, element);
          }
        }
      }
      if (eow != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(4, eow);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            version = input.readInt32();
            break;
          }
          case 18: {
            state = input.readString();
            break;
          }
          // getRepeatedFieldArrayLength looks ahead to count consecutive field 3 records without
          // consuming them, so the array is resized once per run. A run of 3 onto 2 existing lists
          // yields length 5.
          case 26: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 26);
            // Starts after any lists already present, so parsing appends instead of replacing.
            int i = watcherLists == null ? 0 : watcherLists.length;
            com.rendator.sdk.pb.nano.Watcherinfo.WatcherList[] newArray =
                new com.rendator.sdk.pb.nano.Watcherinfo.WatcherList[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(watcherLists, 0, newArray, 0, i);
            }
            // Fills every new slot but the last. After each element, readTag consumes the next
            // field 3 tag, which the count has already seen.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherList();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherList();
            // Example: with 2 existing lists and a run of 3, the loop fills indices 2 and 3 and
            // this read fills index 4. The outer loop then reads whatever tag follows the run.
            input.readMessage(newArray[i]);
            // The field now points to the new array, and the previous array object is left
            // unchanged.
            watcherLists = newArray;
            break;
          }
          case 32: {
            eow = input.readBool();
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation(), data);
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherInformation().mergeFrom(input);
    }
  }

  /**
   * One resource's watchers: a resource string, a package string and a repeated array of Watcher
   * in field 3.
   */
  public static final class WatcherList extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Watcherinfo.WatcherList[] _emptyArray;
    /**
     * Shared empty array, also used by WatcherInformation.clear as the empty value of its
     * watcherLists.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherList[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.WatcherList[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional
    public java.lang.String resource;

    // optional
    public java.lang.String package_;

    /**
     * Set to Watcher.emptyArray by clear. mergeFrom appends elements to it, and writeTo skips null
     * elements.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.Watcher[] watchers;

    public WatcherList() {
      clear();
    }

    /**
     * Resets both strings to empty and watchers to the shared empty array, never to null.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherList clear() {
      resource = "";
      package_ = "";
      watchers = com.rendator.sdk.pb.nano.Watcherinfo.Watcher.emptyArray();
      cachedSize = -1;
      return this;
    }

    /**
     * Writes resource and package_ when non-empty, then one field 3 record for each non-null
     * watcher, in array order.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!resource.equals("")) {
        output.writeString(1, resource);
      }
      if (!package_.equals("")) {
        output.writeString(2, package_);
      }
      if (watchers != null && watchers.length > 0) {
        for (int i = 0; i < watchers.length; i++) {
          com.rendator.sdk.pb.nano.Watcherinfo.Watcher element = watchers[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo, counting each watcher with its own tag and length prefix.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!resource.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(1, resource);
      }
      if (!package_.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, package_);
      }
      if (watchers != null && watchers.length > 0) {
        for (int i = 0; i < watchers.length; i++) {
          com.rendator.sdk.pb.nano.Watcherinfo.Watcher element = watchers[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(3, element);
          }
        }
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.WatcherList mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            resource = input.readString();
            break;
          }
          case 18: {
            package_ = input.readString();
            break;
          }
          // Same append scheme as WatcherInformation: count the run of tag 26 records, copy the
          // existing watchers, then read the new ones in place. Example: with no prior watchers
          // and a run of 1, the length is 1, the loop runs zero times and the final read fills
          // index 0.
          case 26: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 26);
            // i starts at the existing count and ends as the index of the last new slot.
            int i = watchers == null ? 0 : watchers.length;
            com.rendator.sdk.pb.nano.Watcherinfo.Watcher[] newArray =
                new com.rendator.sdk.pb.nano.Watcherinfo.Watcher[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(watchers, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new com.rendator.sdk.pb.nano.Watcherinfo.Watcher();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.rendator.sdk.pb.nano.Watcherinfo.Watcher();
            input.readMessage(newArray[i]);
            // Replaces the array reference with the grown copy; the old array object itself is not
            // modified.
            watchers = newArray;
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherList parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.WatcherList(), data);
    }

    public static com.rendator.sdk.pb.nano.Watcherinfo.WatcherList parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.WatcherList().mergeFrom(input);
    }
  }

  /**
   * One watcher entry of five strings and two ints, each optional and omitted at its default. No
   * field is validated or interpreted here.
   */
  public static final class Watcher extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Watcherinfo.Watcher[] _emptyArray;
    /**
     * Shared empty array, also used by WatcherList.clear as the initial value of watchers.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.Watcher[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Watcherinfo.Watcher[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional
    public java.lang.String id;

    // optional
    public java.lang.String status;

    // optional
    public java.lang.String event;

    // optional
    public java.lang.String displayName;

    // optional
    public java.lang.String watcherURI;

    // optional
    public int expiration;

    // optional
    public int durationSubscribed;

    public Watcher() {
      clear();
    }

    /**
     * Resets all five strings to empty, so writeTo can call equals on them without a null check.
     */
    public com.rendator.sdk.pb.nano.Watcherinfo.Watcher clear() {
      id = "";
      status = "";
      event = "";
      displayName = "";
      watcherURI = "";
      expiration = 0;
      durationSubscribed = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Example: id "w1" and expiration 60 write tag 10, length 2 and "w1", then tag 48 and 60, six
     * bytes in all. Every other field is skipped.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!id.equals("")) {
        output.writeString(1, id);
      }
      if (!status.equals("")) {
        output.writeString(2, status);
      }
      if (!event.equals("")) {
        output.writeString(3, event);
      }
      if (!displayName.equals("")) {
        output.writeString(4, displayName);
      }
      if (!watcherURI.equals("")) {
        output.writeString(5, watcherURI);
      }
      if (expiration != 0) {
        output.writeInt32(6, expiration);
      }
      if (durationSubscribed != 0) {
        output.writeInt32(7, durationSubscribed);
      }
      super.writeTo(output);
    }

    /**
     * Sizes the same example to 4 + 2 = 6, matching writeTo.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!id.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(1, id);
      }
      if (!status.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, status);
      }
      if (!event.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(3, event);
      }
      if (!displayName.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(4, displayName);
      }
      if (!watcherURI.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(5, watcherURI);
      }
      if (expiration != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(6, expiration);
      }
      if (durationSubscribed != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(7, durationSubscribed);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Watcherinfo.Watcher mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 10 through 42 are string fields 1 to 5, and tags 48 and 56 are int fields 6 and
          // 7. All values are stored unchecked, and the last occurrence wins.
          case 10: {
            id = input.readString();
            break;
          }
          case 18: {
            status = input.readString();
            break;
          }
          case 26: {
            event = input.readString();
            break;
          }
          case 34: {
            displayName = input.readString();
            break;
          }
          case 42: {
            watcherURI = input.readString();
            break;
          }
          case 48: {
            expiration = input.readInt32();
            break;
          }
          case 56: {
            durationSubscribed = input.readInt32();
            break;
          }
        }
      }
    }

    /**
     * Decodes a standalone Watcher buffer. Fields missing from the bytes keep the defaults from
     * clear.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.Watcher parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new com.rendator.sdk.pb.nano.Watcherinfo.Watcher(), data);
    }

    /**
     * Stream variant used by WatcherList while reading its repeated field within a length limit.
     */
    public static com.rendator.sdk.pb.nano.Watcherinfo.Watcher parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Watcherinfo.Watcher().mergeFrom(input);
    }
  }
}
