/*
 * Protobuf nano message classes for push-notification settings, for command requests wrapped in
 * XmppPushApi and for event reports wrapped in XmppPushEvents. Every class follows one cycle:
 * clear() restores defaults and resets the cached size, computeSerializedSize and writeTo emit the
 * same fields in field-number order, and mergeFrom reads tags until tag 0 or an end-group tag,
 * skipping field numbers it does not know. XmppPushApi and XmppPushEvents hold an account handle
 * plus nullable nested messages, and each nested message is written only when it is non-null. The
 * int constants at the top are the only values the parsers keep for rule and errorCode fields; any
 * other value is read and then dropped.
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
 * Serves only as a container: nested classes of an interface are implicitly public and static, so
 * callers write Xmpppush.XmppPushApi or Xmpppush.Never without creating anything.
 */
public interface Xmpppush {

  // Group chat filter rules
  public static final int Always = 1;
  /**
   * Always, Never and Mentioned are 1, 2 and 3, exactly the values the rule parsers in
   * XmppPushGroupChatFilter and SetGroupChatFilter accept; both classes' clear() sets rule to 1,
   * so a fresh filter reads as Always.
   */
  public static final int Never = 2;
  public static final int Mentioned = 3;

  // Push configuration error codes
  public static final int Error_AdhocDiscovery = 1;
  /**
   * Codes 1 to 5 are the only errorCode values PushConfigErrorEvent.mergeFrom keeps, and its
   * clear() sets errorCode to 1, so an event with no code on the wire reports the same value as
   * Error_AdhocDiscovery.
   */
  public static final int Error_AdhocExecute = 2;
  public static final int Error_PushRegister = 3;
  public static final int Error_PushUnregister = 4;
  public static final int Error_PushSetup = 5;


//////////////////////////////////////////////////////////////////////////////////////////
//////////////                    XmppPushSettings                        ///////////////
//////////////////////////////////////////////////////////////////////////////////////////
  public final static class XmppPushSettings extends MessageNano {

    /**
     * Field 1, a varint on the wire with tag 8 (1 << 3 | 0); writeTo emits it even when false.
     */
    public boolean ignoreUnknownSender;

    /**
     * Field 2, tag 16 (2 << 3 | 0); like field 1, it is written even when false.
     */
    public boolean sendNotificationsWhileAway;

    /**
     * Repeated field 3, one tag-26 entry per element rather than a packed block; null elements are
     * skipped by both writeTo and computeSerializedSize, so they vanish on a round trip.
     */
    public String[] mutedContacts;

    /**
     * Repeated nested messages in field 4 (tag 34); each element is written as its own
     * length-prefixed message, and null entries are skipped in the same way as mutedContacts.
     */
    public XmppPushGroupChatFilter[] groupChatFilter;

    /**
     * Field 5, tag 42; written even when empty, where it costs 2 bytes (tag plus a zero length).
     */
    public String provider;

    /**
     * Shared zero-length array, created once on first use; volatile so that a thread seeing a
     * non-null reference also sees the finished array.
     */
    private static volatile XmppPushSettings[] _emptyArray;
    /**
     * Double-checked locking on the runtime-wide LAZY_INIT_LOCK: the unlocked check skips the lock
     * once the array exists, and the second check inside the lock stops two racing threads from
     * each creating one.
     */
    public static XmppPushSettings[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new XmppPushSettings[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Calls clear() so a new message starts with the wire defaults (empty strings, shared empty
     * arrays) rather than Java's null fields.
     */
    public XmppPushSettings() {
      clear();
    }

    /**
     * Returns this so callers can chain calls such as new XmppPushSettings().clear(); setting
     * cachedSize to -1 marks the serialized size as not yet computed, so a size cached before the
     * reset is not reused.
     */
    public XmppPushSettings clear() {
      ignoreUnknownSender = false;
      sendNotificationsWhileAway = false;
      mutedContacts = WireFormatNano.EMPTY_STRING_ARRAY;
      groupChatFilter = XmppPushGroupChatFilter.emptyArray();
      provider = "";
      // Every clear() in this file ends with this reset, because any change to fields makes a
      // previously computed size stale.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      output.writeBool(1, ignoreUnknownSender);
      output.writeBool(2, sendNotificationsWhileAway);
      // The null check guards against a caller assigning null in place of the empty array clear()
      // installs; a zero-length array writes nothing.
      if (mutedContacts != null && mutedContacts.length > 0) {
        for (int i = 0; i < mutedContacts.length; i++) {
          String element = mutedContacts[i];
          // A null slot is skipped rather than written, so the parsed copy of {"a", null, "b"}
          // comes back as {"a", "b"}.
          if (element != null) {
            output.writeString(3, element);
          }
        }
      }
      // writeMessage takes each filter's size from its own cached value, which the size pass over
      // this message fills in, so the two methods must visit the same non-null elements.
      if (groupChatFilter != null && groupChatFilter.length > 0) {
        for (int i = 0; i < groupChatFilter.length; i++) {
          XmppPushGroupChatFilter element = groupChatFilter[i];
          if (element != null) {
            // Each non-null filter becomes tag 34, a length varint, then the filter's own bytes.
            output.writeMessage(4, element);
          }
        }
      }
      output.writeString(5, provider);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeBoolSize(1, ignoreUnknownSender);
      size += CodedOutputByteBufferNano.computeBoolSize(2, sendNotificationsWhileAway);
      if (mutedContacts != null && mutedContacts.length > 0) {
        // Strings are measured without their tags, and the tags are added afterwards as one byte
        // each, because tag 26 is below 128 and fits in a single varint byte.
        int stringsSize = 0;
        int fieldsSize = 0;
        for (int i = 0; i < mutedContacts.length; i++) {
          String element = mutedContacts[i];
          if (element != null) {
            fieldsSize++;
            // computeStringSizeNoTag covers the length varint plus the UTF-8 bytes; for {"a",
            // "bc"} that gives 2 + 3 = 5, and adding two tag bytes makes the field cost 7.
            stringsSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += stringsSize;
        // fieldsSize counts only the non-null elements, matching the number of tags writeTo
        // actually emits.
        size += 1 * fieldsSize;
      }
      if (groupChatFilter != null && groupChatFilter.length > 0) {
        for (int i = 0; i < groupChatFilter.length; i++) {
          XmppPushGroupChatFilter element = groupChatFilter[i];
          if (element != null) {
            // computeMessageSize includes the tag, the length varint and the body; a default
            // filter body is 6 bytes, so each default filter adds 1 + 1 + 6 = 8.
            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
          }
        }
      }
      // provider is always counted, as writeTo always writes it; a null provider would fail in
      // both methods alike.
      size += CodedOutputByteBufferNano.computeStringSize(5, provider);
      return size;
    }

    @Override
    public XmppPushSettings mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Each tag is field number << 3 | wire type; readTag returns 0 at the end of the input,
        // which ends the message.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Java matches switch cases by value, so placing default first does not shadow the
          // numbered cases below it.
          default: {
            // parseUnknownField skips the body of a field this class does not define and returns
            // false on an end-group tag, which also ends this message; skipped fields are not
            // kept, so they are lost when the message is written again.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Field 1 as a varint: 1 << 3 | 0 = 8.
          case 8: {
            ignoreUnknownSender = input.readBool();
            break;
          }
          case 16: {
            sendNotificationsWhileAway = input.readBool();
            break;
          }
          // Tag 26 is field 3 with wire type 2 (3 << 3 | 2); consecutive entries with this tag are
          // read as one batch so the array is grown only once.
          case 26: {
            // Counts how many back-to-back tag-26 entries start here, including the one whose tag
            // was just read (so the count is at least 1), then rewinds the input to the first
            // value.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            // Starts writing after any elements already present, which makes a second tag-26 run,
            // or a second mergeFrom, append rather than replace.
            int i = mutedContacts == null ? 0 : mutedContacts.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(mutedContacts, 0, newArray, 0, i);
            }
            // Reads every element but the last and then consumes the repeated tag that comes
            // before the next value. For 2 existing and 3 incoming contacts, newArray has length
            // 5, slots 0 and 1 are copied, the loop fills slots 2 and 3, and slot 4 is read below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // The last value is read without consuming a tag, so the following readTag in the
            // outer loop sees whichever field comes next.
            newArray[i] = input.readString();
            mutedContacts = newArray;
            break;
          }
          case 34: {
            // Same batching as field 3 with tag 34 (4 << 3 | 2): existing filters are copied and
            // the new ones are appended.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            int i = groupChatFilter == null ? 0 : groupChatFilter.length;
            XmppPushGroupChatFilter[] newArray = new XmppPushGroupChatFilter[i + arrayLength];
            if (i != 0) {
              System.arraycopy(groupChatFilter, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              // A fresh filter is created for each entry; readMessage reads the length prefix and
              // parses only that many bytes into it.
              newArray[i] = new XmppPushGroupChatFilter();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new XmppPushGroupChatFilter();
            input.readMessage(newArray[i]);
            groupChatFilter = newArray;
            break;
          }
          // Field 5, wire type 2: 5 << 3 | 2 = 42. A repeated occurrence overwrites the earlier
          // value.
          case 42: {
            provider = input.readString();
            break;
          }
        }
      }
    }

    public static XmppPushSettings parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new XmppPushSettings(), data);
    }

    public static XmppPushSettings parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new XmppPushSettings().mergeFrom(input);
    }
  }


//////////////////////////////////////////////////////////////////////////////////////////
//////////////                XmppPushGroupChatFilter                     ///////////////
//////////////////////////////////////////////////////////////////////////////////////////
  public final static class XmppPushGroupChatFilter extends MessageNano {

    /**
     * Field 1 (tag 8) holds one of Always, Never or Mentioned. writeTo sends whatever int is
     * stored, but mergeFrom keeps only 1 to 3, so a value set outside that range does not survive
     * being parsed back by this class.
     */
    public int rule;

    /**
     * Field 2, tag 18; written even when empty.
     */
    public String jid;

    /**
     * Field 3, tag 26; written even when empty.
     */
    public String nick;

    private static volatile XmppPushGroupChatFilter[] _emptyArray;
    /**
     * Lazily built shared zero-length array; XmppPushSettings.clear() uses it as the default for
     * groupChatFilter, so a cleared settings message holds no per-instance empty array.
     */
    public static XmppPushGroupChatFilter[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new XmppPushGroupChatFilter[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Goes through clear() so rule starts at 1 rather than Java's default of 0, which mergeFrom
     * would never produce.
     */
    public XmppPushGroupChatFilter() {
      clear();
    }

    public XmppPushGroupChatFilter clear() {
      // A default of 1 keeps a freshly built filter inside the range that mergeFrom accepts.
      rule = 1;
      jid = "";
      nick = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      // writeInt32 sign-extends negative values to a 10-byte varint; the values 1 to 3 each take
      // one byte.
      output.writeInt32(1, rule);
      output.writeString(2, jid);
      output.writeString(3, nick);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, rule);
      size += CodedOutputByteBufferNano.computeStringSize(2, jid);
      size += CodedOutputByteBufferNano.computeStringSize(3, nick);
      return size;
    }

    @Override
    public XmppPushGroupChatFilter mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
          // Tag 8 is field 1 as a varint: 1 << 3 | 0.
          case 8: {
            // The varint is always consumed, even when the value is then rejected, so the reader
            // stays aligned on the next field.
            int value = input.readInt32();
            // Only 1, 2 and 3 are stored. A wire value of 7 leaves rule unchanged (still 1 after
            // clear), and the rejected value is not kept anywhere, so writing the message again
            // sends the old rule.
            switch (value) {
              case 1:
              case 2:
              case 3:
                rule = value;
                break;
            }
            break;
          }
          // Field 2 with wire type 2: 2 << 3 | 2 = 18.
          case 18: {
            jid = input.readString();
            break;
          }
          // Field 3 with wire type 2: 3 << 3 | 2 = 26.
          case 26: {
            nick = input.readString();
            break;
          }
        }
      }
    }

    public static XmppPushGroupChatFilter parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new XmppPushGroupChatFilter(), data);
    }

    public static XmppPushGroupChatFilter parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new XmppPushGroupChatFilter().mergeFrom(input);
    }
  }


//////////////////////////////////////////////////////////////////////////////////////////
//////////////                     XmppPushEvents                            ///////////////
//////////////////////////////////////////////////////////////////////////////////////////
  public final static class XmppPushEvents extends MessageNano {

    /**
     * Field 1, tag 8; like accountHandle it is written on every writeTo, even when 0.
     */
    public int phoneHandle;

    /**
     * Field 2, tag 16.
     */
    public int accountHandle;

    /**
     * The event fields, numbers 3 to 7, are nullable, and null means the event is absent from the
     * encoding. Nothing in this class stops several of them from being set, so a reader has to
     * check each one.
     */
    public PushConfiguredEvent pushConfigured;

    public PushConfigErrorEvent pushConfigError;

    public PushRegisteredEvent pushRegistered;

    public PushUnregisteredEvent pushUnregistered;

    public MucRegistrationResultEvent mucRegistrationResult;

    private static volatile XmppPushEvents[] _emptyArray;
    /**
     * Lazily created shared empty array for XmppPushEvents, built under the same double-checked
     * lock as the other messages.
     */
    public static XmppPushEvents[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new XmppPushEvents[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Constructor leaves both handles at 0 and every event null.
     */
    public XmppPushEvents() {
      clear();
    }

    /**
     * Resets the events to null rather than to empty instances, so after clear() only the two
     * handles are encoded.
     */
    public XmppPushEvents clear() {
      phoneHandle = 0;
      accountHandle = 0;
      pushConfigured = null;
      pushConfigError = null;
      pushRegistered = null;
      pushUnregistered = null;
      mucRegistrationResult = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      output.writeInt32(1, phoneHandle);
      output.writeInt32(2, accountHandle);
      // Each event is written only when non-null, as tag, length and body; the tags run from 26
      // for field 3 to 58 for field 7.
      if (pushConfigured != null) {
        output.writeMessage(3, pushConfigured);
      }
      if (pushConfigError != null) {
        output.writeMessage(4, pushConfigError);
      }
      if (pushRegistered != null) {
        output.writeMessage(5, pushRegistered);
      }
      if (pushUnregistered != null) {
        output.writeMessage(6, pushUnregistered);
      }
      if (mucRegistrationResult != null) {
        output.writeMessage(7, mucRegistrationResult);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
      if (pushConfigured != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, pushConfigured);
      }
      if (pushConfigError != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, pushConfigError);
      }
      if (pushRegistered != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, pushRegistered);
      }
      if (pushUnregistered != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, pushUnregistered);
      }
      if (mucRegistrationResult != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, mucRegistrationResult);
      }
      return size;
    }

    @Override
    public XmppPushEvents mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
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
            phoneHandle = input.readInt32();
            break;
          }
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          // Field 3, wire type 2. An existing instance is reused, so a second occurrence of this
          // field merges into the first, overwriting only the fields it carries; a new instance is
          // made only while the field is null.
          case 26: {
            if (pushConfigured == null) {
              pushConfigured = new PushConfiguredEvent();
            }
            input.readMessage(pushConfigured);
            break;
          }
          // Field 4: 4 << 3 | 2 = 34; merged into any existing instance in the same way.
          case 34: {
            if (pushConfigError == null) {
              pushConfigError = new PushConfigErrorEvent();
            }
            input.readMessage(pushConfigError);
            break;
          }
          // Field 5: 5 << 3 | 2 = 42.
          case 42: {
            if (pushRegistered == null) {
              pushRegistered = new PushRegisteredEvent();
            }
            input.readMessage(pushRegistered);
            break;
          }
          // Field 6: 6 << 3 | 2 = 50.
          case 50: {
            if (pushUnregistered == null) {
              pushUnregistered = new PushUnregisteredEvent();
            }
            input.readMessage(pushUnregistered);
            break;
          }
          // Field 7: 7 << 3 | 2 = 58.
          case 58: {
            if (mucRegistrationResult == null) {
              mucRegistrationResult = new MucRegistrationResultEvent();
            }
            input.readMessage(mucRegistrationResult);
            break;
          }
        }
      }
    }

    public static XmppPushEvents parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new XmppPushEvents(), data);
    }

    public static XmppPushEvents parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new XmppPushEvents().mergeFrom(input);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                  PushConfiguredEvent                       ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class PushConfiguredEvent extends MessageNano {

      /**
       * Field 1, tag 10 (1 << 3 | 2); the only field of this event, written even when empty.
       */
      public String pushNotificationsComponent;

      private static volatile PushConfiguredEvent[] _emptyArray;
      /**
       * Shared zero-length array for this event type, created under the library lock on the first
       * call.
       */
      public static PushConfiguredEvent[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PushConfiguredEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public PushConfiguredEvent() {
        clear();
      }

      /**
       * Clears the single string to empty and invalidates the cached size.
       */
      public PushConfiguredEvent clear() {
        pushNotificationsComponent = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, pushNotificationsComponent);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, pushNotificationsComponent);
        return size;
      }

      @Override
      public PushConfiguredEvent mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              pushNotificationsComponent = input.readString();
              break;
            }
          }
        }
      }

      public static PushConfiguredEvent parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushConfiguredEvent(), data);
      }

      public static PushConfiguredEvent parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new PushConfiguredEvent().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                  PushConfigErrorEvent                      ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class PushConfigErrorEvent extends MessageNano {

      /**
       * Field 1, tag 8. Only 1 to 5 are accepted on parse, matching the Error_ constants, and the
       * default is 1.
       */
      public int errorCode;

      /**
       * Field 2, tag 18; written even when empty.
       */
      public String errorText;

      private static volatile PushConfigErrorEvent[] _emptyArray;
      /**
       * Shared empty array, built on the first call and kept for all later calls.
       */
      public static PushConfigErrorEvent[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PushConfigErrorEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public PushConfigErrorEvent() {
        clear();
      }

      public PushConfigErrorEvent clear() {
        // A default of 1 rather than 0 keeps a cleared event inside the range mergeFrom accepts.
        errorCode = 1;
        errorText = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeInt32(1, errorCode);
        output.writeString(2, errorText);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, errorCode);
        size += CodedOutputByteBufferNano.computeStringSize(2, errorText);
        return size;
      }

      @Override
      public PushConfigErrorEvent mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
              // The varint is read before the check so the input advances past it even if the
              // value is dropped.
              int value = input.readInt32();
              // A value outside 1 to 5, such as 9, is discarded and errorCode keeps its previous
              // value, which is 1 after clear().
              switch (value) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                  errorCode = value;
                  break;
              }
              break;
            }
            // Field 2: 2 << 3 | 2 = 18.
            case 18: {
              errorText = input.readString();
              break;
            }
          }
        }
      }

      public static PushConfigErrorEvent parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushConfigErrorEvent(), data);
      }

      public static PushConfigErrorEvent parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new PushConfigErrorEvent().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                    PushRegisteredEvent                     ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class PushRegisteredEvent extends MessageNano {

      /**
       * Field 1, tag 10. PushUnregisteredEvent has the same single-field layout, so the two encode
       * to identical bytes, and only the envelope field number (5 or 6) tells them apart.
       */
      public String deviceToken;

      private static volatile PushRegisteredEvent[] _emptyArray;
      /**
       * Zero-length array shared by every caller, created under the library lock.
       */
      public static PushRegisteredEvent[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PushRegisteredEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public PushRegisteredEvent() {
        clear();
      }

      /**
       * Resets the token to empty and marks the size as not computed.
       */
      public PushRegisteredEvent clear() {
        deviceToken = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, deviceToken);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, deviceToken);
        return size;
      }

      @Override
      public PushRegisteredEvent mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              deviceToken = input.readString();
              break;
            }
          }
        }
      }

      public static PushRegisteredEvent parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushRegisteredEvent(), data);
      }

      public static PushRegisteredEvent parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new PushRegisteredEvent().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                  PushUnregisteredEvent                     ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class PushUnregisteredEvent extends MessageNano {

      /**
       * Field 1, tag 10; the same layout as PushRegisteredEvent, distinguished only by field 6 in
       * the envelope.
       */
      public String deviceToken;

      private static volatile PushUnregisteredEvent[] _emptyArray;
      /**
       * Shared empty array, lazily created under the library lock.
       */
      public static PushUnregisteredEvent[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PushUnregisteredEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public PushUnregisteredEvent() {
        clear();
      }

      /**
       * Resets the token and invalidates the cached size.
       */
      public PushUnregisteredEvent clear() {
        deviceToken = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, deviceToken);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, deviceToken);
        return size;
      }

      @Override
      public PushUnregisteredEvent mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              deviceToken = input.readString();
              break;
            }
          }
        }
      }

      public static PushUnregisteredEvent parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushUnregisteredEvent(), data);
      }

      public static PushUnregisteredEvent parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new PushUnregisteredEvent().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                 MucRegistrationResultEvent                 ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class MucRegistrationResultEvent extends MessageNano {

      /**
       * Field 1, tag 10; written even when empty.
       */
      public String roomJid;

      /**
       * Field 2, tag 16; written even when false, so a reader cannot tell an explicit false from a
       * missing field.
       */
      public boolean success;

      /**
       * Field 3, tag 26. It is written whether or not success is true, costing 2 bytes when empty.
       */
      public String errorText;

      private static volatile MucRegistrationResultEvent[] _emptyArray;
      /**
       * Shared zero-length array for this event, created on the first call.
       */
      public static MucRegistrationResultEvent[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new MucRegistrationResultEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public MucRegistrationResultEvent() {
        clear();
      }

      /**
       * Defaults are an empty room, false and empty text, so a cleared result reads as
       * unsuccessful.
       */
      public MucRegistrationResultEvent clear() {
        roomJid = "";
        success = false;
        errorText = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, roomJid);
        output.writeBool(2, success);
        output.writeString(3, errorText);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, roomJid);
        size += CodedOutputByteBufferNano.computeBoolSize(2, success);
        size += CodedOutputByteBufferNano.computeStringSize(3, errorText);
        return size;
      }

      @Override
      public MucRegistrationResultEvent mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            // Field 1 with wire type 2: 1 << 3 | 2 = 10.
            case 10: {
              roomJid = input.readString();
              break;
            }
            // Field 2 as a varint: 2 << 3 | 0 = 16.
            case 16: {
              success = input.readBool();
              break;
            }
            // Field 3 with wire type 2: 3 << 3 | 2 = 26.
            case 26: {
              errorText = input.readString();
              break;
            }
          }
        }
      }

      public static MucRegistrationResultEvent parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MucRegistrationResultEvent(), data);
      }

      public static MucRegistrationResultEvent parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new MucRegistrationResultEvent().mergeFrom(input);
      }
    }

  }


//////////////////////////////////////////////////////////////////////////////////////////
//////////////                      XmppPushApi                            ///////////////
//////////////////////////////////////////////////////////////////////////////////////////
  public final static class XmppPushApi extends MessageNano {

    /**
     * Field 1, tag 8, written on every writeTo even when 0. ApplySettings carries its own
     * accountHandle as well.
     */
    public int accountHandle;

    /**
     * The command fields, numbers 2 to 11, are nullable and written only when set. This class
     * allows several to be set at once, so a receiver must check each one.
     */
    public ConfigurePushSettings configurePushSettings;

    public ApplySettings applySettings;

    public PushRegister pushRegister;

    public PushUnregister pushUnregister;

    public SetIgnoreUnknownSender setIgnoreUnknownSender;

    public SetSendNotificationsWhileAway setSendNotificationsWhileAway;

    public SetContactMuted setContactMuted;

    public SetGroupChatFilter setGroupChatFilter;

    public EnableNotifications enableNotifications;

    public RegisterMucOfflineMessageDelivery registerMucOfflineMessageDelivery;

    private static volatile XmppPushApi[] _emptyArray;
    /**
     * Lazily created shared empty array for request envelopes.
     */
    public static XmppPushApi[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new XmppPushApi[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Goes through clear(), so a new request carries accountHandle 0 and no commands.
     */
    public XmppPushApi() {
      clear();
    }

    /**
     * Nulls every command, so a request reused after clear() sends none of its earlier commands.
     */
    public XmppPushApi clear() {
      accountHandle = 0;
      configurePushSettings = null;
      applySettings = null;
      pushRegister = null;
      pushUnregister = null;
      setIgnoreUnknownSender = null;
      setSendNotificationsWhileAway = null;
      setContactMuted = null;
      setGroupChatFilter = null;
      enableNotifications = null;
      registerMucOfflineMessageDelivery = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      output.writeInt32(1, accountHandle);
      // Tags run from 18 for field 2 to 90 for field 11, all with wire type 2.
      if (configurePushSettings != null) {
        output.writeMessage(2, configurePushSettings);
      }
      if (applySettings != null) {
        output.writeMessage(3, applySettings);
      }
      if (pushRegister != null) {
        output.writeMessage(4, pushRegister);
      }
      if (pushUnregister != null) {
        output.writeMessage(5, pushUnregister);
      }
      if (setIgnoreUnknownSender != null) {
        output.writeMessage(6, setIgnoreUnknownSender);
      }
      if (setSendNotificationsWhileAway != null) {
        output.writeMessage(7, setSendNotificationsWhileAway);
      }
      if (setContactMuted != null) {
        output.writeMessage(8, setContactMuted);
      }
      if (setGroupChatFilter != null) {
        output.writeMessage(9, setGroupChatFilter);
      }
      if (enableNotifications != null) {
        output.writeMessage(10, enableNotifications);
      }
      if (registerMucOfflineMessageDelivery != null) {
        output.writeMessage(11, registerMucOfflineMessageDelivery);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
      if (configurePushSettings != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, configurePushSettings);
      }
      if (applySettings != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, applySettings);
      }
      if (pushRegister != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, pushRegister);
      }
      if (pushUnregister != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, pushUnregister);
      }
      if (setIgnoreUnknownSender != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, setIgnoreUnknownSender);
      }
      if (setSendNotificationsWhileAway != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, setSendNotificationsWhileAway);
      }
      if (setContactMuted != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, setContactMuted);
      }
      if (setGroupChatFilter != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, setGroupChatFilter);
      }
      if (enableNotifications != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, enableNotifications);
      }
      if (registerMucOfflineMessageDelivery != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, registerMucOfflineMessageDelivery);
      }
      return size;
    }

    @Override
    public XmppPushApi mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Unknown command numbers are skipped without error, so an older reader ignores commands
          // it does not define.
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
          // Field 2: 2 << 3 | 2 = 18. Reusing an existing instance means a second occurrence
          // merges into the first.
          case 18: {
            if (configurePushSettings == null) {
              configurePushSettings = new ConfigurePushSettings();
            }
            input.readMessage(configurePushSettings);
            break;
          }
          // Field 3: 3 << 3 | 2 = 26.
          case 26: {
            if (applySettings == null) {
              applySettings = new ApplySettings();
            }
            input.readMessage(applySettings);
            break;
          }
          // Field 4: 4 << 3 | 2 = 34.
          case 34: {
            if (pushRegister == null) {
              pushRegister = new PushRegister();
            }
            input.readMessage(pushRegister);
            break;
          }
          // Field 5: 5 << 3 | 2 = 42.
          case 42: {
            if (pushUnregister == null) {
              pushUnregister = new PushUnregister();
            }
            input.readMessage(pushUnregister);
            break;
          }
          // Field 6: 6 << 3 | 2 = 50.
          case 50: {
            if (setIgnoreUnknownSender == null) {
              setIgnoreUnknownSender = new SetIgnoreUnknownSender();
            }
            input.readMessage(setIgnoreUnknownSender);
            break;
          }
          // Field 7: 7 << 3 | 2 = 58.
          case 58: {
            if (setSendNotificationsWhileAway == null) {
              setSendNotificationsWhileAway = new SetSendNotificationsWhileAway();
            }
            input.readMessage(setSendNotificationsWhileAway);
            break;
          }
          // Field 8: 8 << 3 | 2 = 66.
          case 66: {
            if (setContactMuted == null) {
              setContactMuted = new SetContactMuted();
            }
            input.readMessage(setContactMuted);
            break;
          }
          // Field 9: 9 << 3 | 2 = 74.
          case 74: {
            if (setGroupChatFilter == null) {
              setGroupChatFilter = new SetGroupChatFilter();
            }
            input.readMessage(setGroupChatFilter);
            break;
          }
          // Field 10: 10 << 3 | 2 = 82; still a one-byte tag because it is below 128.
          case 82: {
            if (enableNotifications == null) {
              enableNotifications = new EnableNotifications();
            }
            input.readMessage(enableNotifications);
            break;
          }
          // Field 11: 11 << 3 | 2 = 90.
          case 90: {
            if (registerMucOfflineMessageDelivery == null) {
              registerMucOfflineMessageDelivery = new RegisterMucOfflineMessageDelivery();
            }
            input.readMessage(registerMucOfflineMessageDelivery);
            break;
          }
        }
      }
    }

    public static XmppPushApi parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new XmppPushApi(), data);
    }

    public static XmppPushApi parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new XmppPushApi().mergeFrom(input);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                  ConfigurePushSettings                     ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class ConfigurePushSettings extends MessageNano {

      /**
       * Field 1, tag 10, carrying a full settings message. It is written only when non-null, so
       * after parsing, a missing field reads as null rather than as default settings.
       */
      public XmppPushSettings settings;

      private static volatile ConfigurePushSettings[] _emptyArray;
      /**
       * Shared empty array, created once under the library lock.
       */
      public static ConfigurePushSettings[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConfigurePushSettings[0];
            }
          }
        }
        return _emptyArray;
      }

      public ConfigurePushSettings() {
        clear();
      }

      /**
       * Clears to a null settings reference, so a default instance encodes to no bytes of its own.
       */
      public ConfigurePushSettings clear() {
        settings = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        if (settings != null) {
          output.writeMessage(1, settings);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (settings != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, settings);
        }
        return size;
      }

      @Override
      public ConfigurePushSettings mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            // A second field 1 merges into the existing settings, which appends to their repeated
            // lists instead of replacing them.
            case 10: {
              if (settings == null) {
                settings = new XmppPushSettings();
              }
              input.readMessage(settings);
              break;
            }
          }
        }
      }

      public static ConfigurePushSettings parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ConfigurePushSettings(), data);
      }

      public static ConfigurePushSettings parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new ConfigurePushSettings().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                    ApplySettings                           ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class ApplySettings extends MessageNano {

      /**
       * Field 1, tag 8; separate from the accountHandle of the enclosing XmppPushApi and written
       * even when 0.
       */
      public int accountHandle;

      private static volatile ApplySettings[] _emptyArray;
      /**
       * Shared zero-length array, created under the library lock.
       */
      public static ApplySettings[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ApplySettings[0];
            }
          }
        }
        return _emptyArray;
      }

      public ApplySettings() {
        clear();
      }

      /**
       * Resets the handle to 0 and invalidates the cached size.
       */
      public ApplySettings clear() {
        accountHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeInt32(1, accountHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
        return size;
      }

      @Override
      public ApplySettings mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
          }
        }
      }

      public static ApplySettings parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ApplySettings(), data);
      }

      public static ApplySettings parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new ApplySettings().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                   PushRegister                             ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class PushRegister extends MessageNano {

      /**
       * Field 1, tag 10; written even when empty. PushUnregister has the same layout, so only the
       * envelope field (4 or 5) distinguishes them.
       */
      public String deviceToken;

      private static volatile PushRegister[] _emptyArray;
      /**
       * Shared empty array, built on the first call.
       */
      public static PushRegister[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PushRegister[0];
            }
          }
        }
        return _emptyArray;
      }

      public PushRegister() {
        clear();
      }

      /**
       * Resets the token to empty.
       */
      public PushRegister clear() {
        deviceToken = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, deviceToken);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, deviceToken);
        return size;
      }

      @Override
      public PushRegister mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              deviceToken = input.readString();
              break;
            }
          }
        }
      }

      public static PushRegister parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushRegister(), data);
      }

      public static PushRegister parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new PushRegister().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                   PushUnregister                           ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class PushUnregister extends MessageNano {

      /**
       * Field 1, tag 10; identical in layout to PushRegister.
       */
      public String deviceToken;

      private static volatile PushUnregister[] _emptyArray;
      /**
       * Lazily built shared empty array.
       */
      public static PushUnregister[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PushUnregister[0];
            }
          }
        }
        return _emptyArray;
      }

      public PushUnregister() {
        clear();
      }

      /**
       * Resets the token to empty and the cached size to unknown.
       */
      public PushUnregister clear() {
        deviceToken = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, deviceToken);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, deviceToken);
        return size;
      }

      @Override
      public PushUnregister mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              deviceToken = input.readString();
              break;
            }
          }
        }
      }

      public static PushUnregister parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PushUnregister(), data);
      }

      public static PushUnregister parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new PushUnregister().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                SetIgnoreUnknownSender                      ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class SetIgnoreUnknownSender extends MessageNano {

      /**
       * Field 1, tag 8; false is still written, so a received false is explicit rather than
       * missing.
       */
      public boolean ignoreUnknown;

      private static volatile SetIgnoreUnknownSender[] _emptyArray;
      /**
       * Shared empty array, created once under the library lock.
       */
      public static SetIgnoreUnknownSender[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetIgnoreUnknownSender[0];
            }
          }
        }
        return _emptyArray;
      }

      public SetIgnoreUnknownSender() {
        clear();
      }

      /**
       * Defaults to false.
       */
      public SetIgnoreUnknownSender clear() {
        ignoreUnknown = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeBool(1, ignoreUnknown);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeBoolSize(1, ignoreUnknown);
        return size;
      }

      @Override
      public SetIgnoreUnknownSender mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
              ignoreUnknown = input.readBool();
              break;
            }
          }
        }
      }

      public static SetIgnoreUnknownSender parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SetIgnoreUnknownSender(), data);
      }

      public static SetIgnoreUnknownSender parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new SetIgnoreUnknownSender().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                 SetSendNotificationsWhileAway              ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class SetSendNotificationsWhileAway extends MessageNano {

      /**
       * Field 1, tag 8; written even when false.
       */
      public boolean sendWhileAway;

      private static volatile SetSendNotificationsWhileAway[] _emptyArray;
      /**
       * Shared zero-length array, built lazily.
       */
      public static SetSendNotificationsWhileAway[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetSendNotificationsWhileAway[0];
            }
          }
        }
        return _emptyArray;
      }

      public SetSendNotificationsWhileAway() {
        clear();
      }

      /**
       * Defaults to false.
       */
      public SetSendNotificationsWhileAway clear() {
        sendWhileAway = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeBool(1, sendWhileAway);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeBoolSize(1, sendWhileAway);
        return size;
      }

      @Override
      public SetSendNotificationsWhileAway mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
              sendWhileAway = input.readBool();
              break;
            }
          }
        }
      }

      public static SetSendNotificationsWhileAway parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SetSendNotificationsWhileAway(), data);
      }

      public static SetSendNotificationsWhileAway parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new SetSendNotificationsWhileAway().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                       SetContactMuted                      ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class SetContactMuted extends MessageNano {

      /**
       * Field 1, tag 10; written even when empty.
       */
      public String contactJid;

      /**
       * Field 2, tag 16; false is written too, so unmuting is sent as an explicit false.
       */
      public boolean muted;

      private static volatile SetContactMuted[] _emptyArray;
      /**
       * Shared empty array, built on the first call under the library lock.
       */
      public static SetContactMuted[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetContactMuted[0];
            }
          }
        }
        return _emptyArray;
      }

      public SetContactMuted() {
        clear();
      }

      /**
       * Defaults to an empty contact and false.
       */
      public SetContactMuted clear() {
        contactJid = "";
        muted = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, contactJid);
        output.writeBool(2, muted);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, contactJid);
        size += CodedOutputByteBufferNano.computeBoolSize(2, muted);
        return size;
      }

      @Override
      public SetContactMuted mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              contactJid = input.readString();
              break;
            }
            // Field 2 as a varint: 2 << 3 | 0 = 16.
            case 16: {
              muted = input.readBool();
              break;
            }
          }
        }
      }

      public static SetContactMuted parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SetContactMuted(), data);
      }

      public static SetContactMuted parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new SetContactMuted().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                      SetGroupChatFilter                    ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class SetGroupChatFilter extends MessageNano {

      /**
       * Field 1, tag 10. The field order here is room, rule, nick, whereas XmppPushGroupChatFilter
       * puts rule first, so the two messages are not byte-compatible.
       */
      public String roomJid;

      /**
       * Field 2, tag 16. Like the filter's rule, only 1 to 3 are kept on parse, and the default is
       * 1.
       */
      public int rule;

      /**
       * Field 3, tag 26; written even when empty.
       */
      public String nick;

      private static volatile SetGroupChatFilter[] _emptyArray;
      /**
       * Shared empty array, created once.
       */
      public static SetGroupChatFilter[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetGroupChatFilter[0];
            }
          }
        }
        return _emptyArray;
      }

      public SetGroupChatFilter() {
        clear();
      }

      /**
       * rule starts at 1 so a cleared command stays within the accepted range.
       */
      public SetGroupChatFilter clear() {
        roomJid = "";
        rule = 1;
        nick = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, roomJid);
        output.writeInt32(2, rule);
        output.writeString(3, nick);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, roomJid);
        size += CodedOutputByteBufferNano.computeInt32Size(2, rule);
        size += CodedOutputByteBufferNano.computeStringSize(3, nick);
        return size;
      }

      @Override
      public SetGroupChatFilter mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              roomJid = input.readString();
              break;
            }
            // Tag 16 here, not 8, because rule is field 2 in this message.
            case 16: {
              // Read before the check so the varint is consumed even if it is rejected.
              int value = input.readInt32();
              // Values outside 1 to 3, for example 0, leave rule unchanged, at 1 after clear().
              switch (value) {
                case 1:
                case 2:
                case 3:
                  rule = value;
                  break;
              }
              break;
            }
            // Field 3: 3 << 3 | 2 = 26.
            case 26: {
              nick = input.readString();
              break;
            }
          }
        }
      }

      public static SetGroupChatFilter parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SetGroupChatFilter(), data);
      }

      public static SetGroupChatFilter parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new SetGroupChatFilter().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////                       EnableNotifications                  ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class EnableNotifications extends MessageNano {

      /**
       * Field 1, tag 8; written even when false.
       */
      public boolean enable;

      private static volatile EnableNotifications[] _emptyArray;
      /**
       * Lazily created shared empty array.
       */
      public static EnableNotifications[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new EnableNotifications[0];
            }
          }
        }
        return _emptyArray;
      }

      public EnableNotifications() {
        clear();
      }

      /**
       * Defaults to false.
       */
      public EnableNotifications clear() {
        enable = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeBool(1, enable);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeBoolSize(1, enable);
        return size;
      }

      @Override
      public EnableNotifications mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
              enable = input.readBool();
              break;
            }
          }
        }
      }

      public static EnableNotifications parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new EnableNotifications(), data);
      }

      public static EnableNotifications parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new EnableNotifications().mergeFrom(input);
      }
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////              RegisterMucOfflineMessageDelivery             ///////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public final static class RegisterMucOfflineMessageDelivery extends MessageNano {

      /**
       * Field 1, tag 10; written even when empty.
       */
      public String roomJid;

      /**
       * Field 2, tag 18; written even when empty.
       */
      public String nick;

      private static volatile RegisterMucOfflineMessageDelivery[] _emptyArray;
      /**
       * Shared zero-length array, created under the library lock on the first call.
       */
      public static RegisterMucOfflineMessageDelivery[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new RegisterMucOfflineMessageDelivery[0];
            }
          }
        }
        return _emptyArray;
      }

      public RegisterMucOfflineMessageDelivery() {
        clear();
      }

      /**
       * Resets both strings to empty.
       */
      public RegisterMucOfflineMessageDelivery clear() {
        roomJid = "";
        nick = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws IOException {
        output.writeString(1, roomJid);
        output.writeString(2, nick);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, roomJid);
        size += CodedOutputByteBufferNano.computeStringSize(2, nick);
        return size;
      }

      @Override
      public RegisterMucOfflineMessageDelivery mergeFrom(
              CodedInputByteBufferNano input) throws IOException {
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
            case 10: {
              roomJid = input.readString();
              break;
            }
            // Field 2 with wire type 2: 2 << 3 | 2 = 18.
            case 18: {
              nick = input.readString();
              break;
            }
          }
        }
      }

      public static RegisterMucOfflineMessageDelivery parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RegisterMucOfflineMessageDelivery(), data);
      }

      public static RegisterMucOfflineMessageDelivery parseFrom(CodedInputByteBufferNano input)
          throws IOException {
        return new RegisterMucOfflineMessageDelivery().mergeFrom(input);
      }
    }

  }

}
