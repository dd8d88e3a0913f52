/*
 * Defines the wire messages for shared call appearance requests, results, state snapshots,
 * settings and events, and how each one is written to and read from the protocol buffer binary
 * format through the nano runtime. Every class follows the same cycle. The constructor calls
 * clear() to set defaults. writeTo() emits fields in field-number order. computeSerializedSize()
 * adds up exactly the bytes writeTo() produces. mergeFrom() reads tags until the input ends or an
 * end-group tag, overwriting scalars and merging into nested messages. SharedCallAppearanceApi
 * carries the request messages, SharedCallAppearanceResult carries a GetState.Result, and
 * SharedCallAppearanceEvents carries the event messages. Each class keeps one shared static
 * zero-length array, created lazily under InternalNano.LAZY_INIT_LOCK.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

/**
 * Acts only as a namespace: every message is a static nested class here, and the enum values are
 * plain int constants because interface fields are implicitly public static final.
 */
public interface Sharedcallappearance
{
// Enums in Sharedcallappearance
// enum SharedCallAppearanceCallType
   public static final int SharedCallAppearanceCallType_Incoming            = 0;
   public static final int SharedCallAppearanceCallType_Outgoing            = 1;

   /**
    * Request envelope whose thirteen optional sub-messages each map to one field number from 2 to
    * 14, in declaration order. Nothing in writeTo or mergeFrom limits how many are set at once;
    * each non-null one is written and each one present on the wire is read.
    */
   final public static class SharedCallAppearanceApi extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceApi[] _emptyArray;
      /**
       * Each request field starts null after clear() and is written only when non-null, so a null
       * field produces no bytes; a parsed message leaves null any field whose tag never appeared.
       */
      public CreateSharedCallAppearanceSet createSharedCallAppearanceSet;
      public AddSharedCallAppearance addSharedCallAppearance;
      public Start start;
      public End end;
      public MakeCall makeCall;
      public MakeConferenceCall makeConferenceCall;
      public ScapHold scapHold;
      public ScapUnhold scapUnhold;
      public ScapJoin scapJoin;
      public ScapBridgeIn scapBridgeIn;
      public MakeExclusive makeExclusive;
      public GetState getState;
      public GetAppearanceForScapCall getAppearanceForScapCall;

      // Methods
      public static SharedCallAppearanceApi[] emptyArray() {
         // Double-checked lazy creation: the volatile field is read without the lock first, then
         // checked again under InternalNano.LAZY_INIT_LOCK. This way two racing threads still end
         // up sharing the single zero-length array that is returned on every later call.
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceApi[0];
               }
            }
         }
         return _emptyArray;
      }

      /**
       * Defaults are set by clear() rather than by field initializers, so a new instance and a
       * reused, cleared instance start from identical state.
       */
      public SharedCallAppearanceApi() {
         super();
         clear();
      }

      /**
       * Returns this so calls can be chained, for example new SharedCallAppearanceApi().clear()
       * before reuse; every sub-message reference is dropped rather than cleared in place.
       */
      public SharedCallAppearanceApi clear()
      {
         createSharedCallAppearanceSet = null;
         addSharedCallAppearance = null;
         start = null;
         end = null;
         makeCall = null;
         makeConferenceCall = null;
         scapHold = null;
         scapUnhold = null;
         scapJoin = null;
         scapBridgeIn = null;
         makeExclusive = null;
         getState = null;
         getAppearanceForScapCall = null;
         // -1 marks the cached serialized size as unknown, so the next size query through
         // MessageNano recomputes it instead of reusing a value from before the reset.
         cachedSize = -1;
         return this;
      }

      /**
       * Emits each non-null request in ascending field-number order, from 2 to 14.
       * computeSerializedSize below must test the same fields with the same conditions, or the
       * byte count it reports will not match what is written here.
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular SharedCallAppearanceApi.CreateSharedCallAppearanceSet createSharedCallAppearanceSet
         if (createSharedCallAppearanceSet != null) {
            // writeMessage writes the tag, then a varint length, then the nested message's own
            // bytes. For field 2 the tag is (2 << 3) | 2 = 18, the same value mergeFrom switches
            // on.
            output.writeMessage(2, createSharedCallAppearanceSet);
         }

         // singular SharedCallAppearanceApi.AddSharedCallAppearance addSharedCallAppearance
         if (addSharedCallAppearance != null) {
            output.writeMessage(3, addSharedCallAppearance);
         }

         // singular SharedCallAppearanceApi.Start start
         if (start != null) {
            output.writeMessage(4, start);
         }

         // singular SharedCallAppearanceApi.End end
         if (end != null) {
            output.writeMessage(5, end);
         }

         // singular SharedCallAppearanceApi.MakeCall makeCall
         if (makeCall != null) {
            output.writeMessage(6, makeCall);
         }

         // singular SharedCallAppearanceApi.MakeConferenceCall makeConferenceCall
         if (makeConferenceCall != null) {
            output.writeMessage(7, makeConferenceCall);
         }

         // singular SharedCallAppearanceApi.ScapHold scapHold
         if (scapHold != null) {
            output.writeMessage(8, scapHold);
         }

         // singular SharedCallAppearanceApi.ScapUnhold scapUnhold
         if (scapUnhold != null) {
            output.writeMessage(9, scapUnhold);
         }

         // singular SharedCallAppearanceApi.ScapJoin scapJoin
         if (scapJoin != null) {
            output.writeMessage(10, scapJoin);
         }

         // singular SharedCallAppearanceApi.ScapBridgeIn scapBridgeIn
         if (scapBridgeIn != null) {
            output.writeMessage(11, scapBridgeIn);
         }

         // singular SharedCallAppearanceApi.MakeExclusive makeExclusive
         if (makeExclusive != null) {
            output.writeMessage(12, makeExclusive);
         }

         // singular SharedCallAppearanceApi.GetState getState
         if (getState != null) {
            output.writeMessage(13, getState);
         }

         // singular SharedCallAppearanceApi.GetAppearanceForScapCall getAppearanceForScapCall
         if (getAppearanceForScapCall != null) {
            output.writeMessage(14, getAppearanceForScapCall);
         }

         // The base call comes after all fields, matching the base size that seeds
         // computeSerializedSize, so whatever the base class emits is counted once.
         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // Starts from the base class size and then adds one term per non-null field, mirroring
         // writeTo's conditions one for one.
         int size = super.computeSerializedSize();

         // singular SharedCallAppearanceApi.CreateSharedCallAppearanceSet createSharedCallAppearanceSet
         if (createSharedCallAppearanceSet != null) {
            // computeMessageSize counts the tag byte, the varint length prefix and the nested
            // message's size, which is computed recursively. A nested message of 5 bytes at field
            // 2 costs 1 + 1 + 5 = 7 bytes.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, createSharedCallAppearanceSet);
         }

         // singular SharedCallAppearanceApi.AddSharedCallAppearance addSharedCallAppearance
         if (addSharedCallAppearance != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, addSharedCallAppearance);
         }

         // singular SharedCallAppearanceApi.Start start
         if (start != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, start);
         }

         // singular SharedCallAppearanceApi.End end
         if (end != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, end);
         }

         // singular SharedCallAppearanceApi.MakeCall makeCall
         if (makeCall != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, makeCall);
         }

         // singular SharedCallAppearanceApi.MakeConferenceCall makeConferenceCall
         if (makeConferenceCall != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7, makeConferenceCall);
         }

         // singular SharedCallAppearanceApi.ScapHold scapHold
         if (scapHold != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, scapHold);
         }

         // singular SharedCallAppearanceApi.ScapUnhold scapUnhold
         if (scapUnhold != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(9, scapUnhold);
         }

         // singular SharedCallAppearanceApi.ScapJoin scapJoin
         if (scapJoin != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, scapJoin);
         }

         // singular SharedCallAppearanceApi.ScapBridgeIn scapBridgeIn
         if (scapBridgeIn != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, scapBridgeIn);
         }

         // singular SharedCallAppearanceApi.MakeExclusive makeExclusive
         if (makeExclusive != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(12, makeExclusive);
         }

         // singular SharedCallAppearanceApi.GetState getState
         if (getState != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(13, getState);
         }

         // singular SharedCallAppearanceApi.GetAppearanceForScapCall getAppearanceForScapCall
         if (getAppearanceForScapCall != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(14, getAppearanceForScapCall);
         }

         return size;
      }

      /**
       * Reads tag after tag into this instance and does not clear it first, so fields already set
       * survive unless the input carries the same field. Calling it on an already-filled object
       * merges rather than replaces.
       */
      @Override
      public SharedCallAppearanceApi mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            // readTag returns 0 when the buffer, or the current length limit set by an enclosing
            // readMessage, is used up; that is how a nested parse knows to stop.
            int tag = input.readTag();
            switch (tag) {
               // Tag 0 marks the end of input, so a well-formed message always leaves the loop
               // here with every field read so far kept.
               case 0:
                  return this;
               default:
                  // Any tag not listed below, including a known field number sent with an
                  // unexpected wire type, is skipped by parseUnknownField and its bytes are
                  // discarded. A false result means an end-group tag was met, so parsing stops and
                  // returns what was read.
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               // Tags combine field number and wire type as (field << 3) | type; 18 is field 2
               // with type 2, the length-delimited form every nested message uses. Each case below
               // follows the same formula, from 26 for field 3 up to 114 for field 14.
               case 18:   // singular SharedCallAppearanceApi.CreateSharedCallAppearanceSet
                  // An existing instance is reused, not replaced, so when the same field appears
                  // twice its contents are merged into one object, as the protobuf rules for
                  // singular message fields require.
                  if (createSharedCallAppearanceSet == null) {
                     createSharedCallAppearanceSet = new CreateSharedCallAppearanceSet();
                  }
                  // readMessage reads the varint length, limits the input to that many bytes, runs
                  // the nested mergeFrom and restores the limit. A nested message therefore cannot
                  // read past its own bytes.
                  input.readMessage(createSharedCallAppearanceSet);
                  break;
               case 26:   // singular SharedCallAppearanceApi.AddSharedCallAppearance
                  if (addSharedCallAppearance == null) {
                     addSharedCallAppearance = new AddSharedCallAppearance();
                  }
                  input.readMessage(addSharedCallAppearance);
                  break;
               case 34:   // singular SharedCallAppearanceApi.Start
                  if (start == null) {
                     start = new Start();
                  }
                  input.readMessage(start);
                  break;
               case 42:   // singular SharedCallAppearanceApi.End
                  if (end == null) {
                     end = new End();
                  }
                  input.readMessage(end);
                  break;
               case 50:   // singular SharedCallAppearanceApi.MakeCall
                  if (makeCall == null) {
                     makeCall = new MakeCall();
                  }
                  input.readMessage(makeCall);
                  break;
               case 58:   // singular SharedCallAppearanceApi.MakeConferenceCall
                  if (makeConferenceCall == null) {
                     makeConferenceCall = new MakeConferenceCall();
                  }
                  input.readMessage(makeConferenceCall);
                  break;
               case 66:   // singular SharedCallAppearanceApi.ScapHold
                  if (scapHold == null) {
                     scapHold = new ScapHold();
                  }
                  input.readMessage(scapHold);
                  break;
               case 74:   // singular SharedCallAppearanceApi.ScapUnhold
                  if (scapUnhold == null) {
                     scapUnhold = new ScapUnhold();
                  }
                  input.readMessage(scapUnhold);
                  break;
               case 82:   // singular SharedCallAppearanceApi.ScapJoin
                  if (scapJoin == null) {
                     scapJoin = new ScapJoin();
                  }
                  input.readMessage(scapJoin);
                  break;
               case 90:   // singular SharedCallAppearanceApi.ScapBridgeIn
                  if (scapBridgeIn == null) {
                     scapBridgeIn = new ScapBridgeIn();
                  }
                  input.readMessage(scapBridgeIn);
                  break;
               case 98:   // singular SharedCallAppearanceApi.MakeExclusive
                  if (makeExclusive == null) {
                     makeExclusive = new MakeExclusive();
                  }
                  input.readMessage(makeExclusive);
                  break;
               case 106:   // singular SharedCallAppearanceApi.GetState
                  if (getState == null) {
                     getState = new GetState();
                  }
                  input.readMessage(getState);
                  break;
               // 114 = (14 << 3) | 2, the last request field; a sender that sets field 15 or above
               // falls into the default branch and is skipped.
               case 114:   // singular SharedCallAppearanceApi.GetAppearanceForScapCall
                  if (getAppearanceForScapCall == null) {
                     getAppearanceForScapCall = new GetAppearanceForScapCall();
                  }
                  input.readMessage(getAppearanceForScapCall);
                  break;
            }
         }
      }

      /**
       * Parses a complete byte array into a fresh instance; malformed or truncated data surfaces
       * as InvalidProtocolBufferNanoException rather than a partially filled result.
       */
      public static SharedCallAppearanceApi parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceApi(), data);
      }

      /**
       * Builds a fresh instance and reads until a 0 tag or end-group tag, leaving the stream
       * positioned just after whatever was consumed.
       */
      public static SharedCallAppearanceApi parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceApi().mergeFrom(input);
      }

      // Nested classes in SharedCallAppearanceApi

      final public static class MakeExclusive extends MessageNano
      {
         // Fields
         private static volatile MakeExclusive[] _emptyArray;
         /**
          * Four scalar fields at numbers 1 to 4; the set handle is an int32 while the appearance
          * handle is a string, so the two handle kinds are told apart by type.
          */
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         public int appearance;
         public boolean exclusive;

         // Methods
         public static MakeExclusive[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new MakeExclusive[0];
                  }
               }
            }
            return _emptyArray;
         }

         public MakeExclusive() {
            super();
            clear();
         }

         public MakeExclusive clear()
         {
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            appearance = 0;
            // Unlike the other booleans, exclusive defaults to true, so a message parsed without
            // field 4 reads as exclusive.
            exclusive = true;
            cachedSize = -1;
            return this;
         }

         /**
          * All four fields are written unconditionally, including zeros and empty strings. A false
          * exclusive is therefore sent explicitly and survives parsing; if it were left out, the
          * true default would come back.
          */
         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            output.writeInt32(3, appearance);

            // singular bool exclusive
            output.writeBool(4, exclusive);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Every term is counted unconditionally to match writeTo. With all defaults the total
            // is 8 bytes: two bytes each for handle 0, the empty string, appearance 0 and the
            // bool.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, appearance);

            // singular bool exclusive
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(4, exclusive);

            return size;
         }

         @Override
         public MakeExclusive mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            // Same tag loop as the envelope; each scalar case simply overwrites the field, so if a
            // field repeats, its last occurrence wins.
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // 8 = (1 << 3) | 0, field 1 as a varint; readInt32 truncates the varint to 32
                  // bits, so negative handles written as ten-byte varints read back unchanged.
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  case 24:   // singular int32 appearance
                     appearance = input.readInt32();
                     break;
                  // 32 = (4 << 3) | 0; readBool treats any nonzero varint as true.
                  case 32:   // singular bool exclusive
                     exclusive = input.readBool();
                     break;
               }
            }
         }

         public static MakeExclusive parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new MakeExclusive(), data);
         }

         public static MakeExclusive parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new MakeExclusive().mergeFrom(input);
         }
      }

      /**
       * Holds a single string field, number 1, which starts as an empty string and is always
       * written, even when empty.
       */
      final public static class GetAppearanceForScapCall extends MessageNano
      {
         // Fields
         private static volatile GetAppearanceForScapCall[] _emptyArray;
         /**
          * Defaults to the empty string and never null after clear(); assigning null directly
          * would reach writeString and computeStringSize as is.
          */
         public String alertInfoHeader;

         // Methods
         public static GetAppearanceForScapCall[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new GetAppearanceForScapCall[0];
                  }
               }
            }
            return _emptyArray;
         }

         public GetAppearanceForScapCall() {
            super();
            clear();
         }

         public GetAppearanceForScapCall clear()
         {
            alertInfoHeader = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular string alertInfoHeader
            output.writeString(1, alertInfoHeader);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            int size = super.computeSerializedSize();

            // singular string alertInfoHeader
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, alertInfoHeader);

            return size;
         }

         @Override
         public GetAppearanceForScapCall mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // 10 = (1 << 3) | 2, the length-delimited form of field 1.
                  case 10:   // singular string alertInfoHeader
                     alertInfoHeader = input.readString();
                     break;
               }
            }
         }

         public static GetAppearanceForScapCall parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new GetAppearanceForScapCall(), data);
         }

         public static GetAppearanceForScapCall parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new GetAppearanceForScapCall().mergeFrom(input);
         }
      }

      /**
       * Query for the state of one set, and optionally one appearance within it; its nested Result
       * carries the answer and is what SharedCallAppearanceResult wraps. Unlike its siblings, it
       * omits the appearance handle from the wire when that handle is empty.
       */
      final public static class GetState extends MessageNano
      {
         // Fields
         private static volatile GetState[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;

         // Nested classes in GetState

         final public static class Result extends MessageNano
         {
            // Fields
            private static volatile Result[] _emptyArray;
            /**
             * Both parts of the answer are optional sub-messages at fields 1 and 2; either may be
             * null after parsing if the sender left it out.
             */
            public SharedCallAppearanceSetState scaSetState;
            public SharedCallAppearanceState scaState;

            // Methods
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
               super();
               clear();
            }

            public Result clear()
            {
               scaSetState = null;
               scaState = null;
               cachedSize = -1;
               return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
            {
               // singular SharedCallAppearanceSetState scaSetState
               if (scaSetState != null) {
                  // The set state is written before the appearance state, following field order; a
                  // null part produces no bytes at all.
                  output.writeMessage(1, scaSetState);
               }

               // singular SharedCallAppearanceState scaState
               if (scaState != null) {
                  output.writeMessage(2, scaState);
               }

               super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize()
            {
               // Mirrors writeTo: a null part adds nothing, so a Result with both parts null has
               // size 0 apart from the base.
               int size = super.computeSerializedSize();

               // singular SharedCallAppearanceSetState scaSetState
               if (scaSetState != null) {
                  size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, scaSetState);
               }

               // singular SharedCallAppearanceState scaState
               if (scaState != null) {
                  size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, scaState);
               }

               return size;
            }

            @Override
            public Result mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
            {
               while (true) {
                  int tag = input.readTag();
                  switch (tag) {
                     case 0:
                        return this;
                     default:
                        if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                           continue;
                        }
                        return this;
                     // 10 is field 1 length-delimited and 18 is field 2; both merge into an
                     // existing instance if one is already present.
                     case 10:   // singular SharedCallAppearanceSetState
                        if (scaSetState == null) {
                           scaSetState = new SharedCallAppearanceSetState();
                        }
                        input.readMessage(scaSetState);
                        break;
                     case 18:   // singular SharedCallAppearanceState
                        if (scaState == null) {
                           scaState = new SharedCallAppearanceState();
                        }
                        input.readMessage(scaState);
                        break;
                  }
               }
            }

            public static Result parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
            {
               return com.google.protobuf.nano.MessageNano.mergeFrom(new Result(), data);
            }

            public static Result parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
            {
               return new Result().mergeFrom(input);
            }
         }

         // Methods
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
            super();
            clear();
         }

         public GetState clear()
         {
            sharedCallAppearanceSetHandle = 0;
            // The empty string doubles as "no appearance given", because writeTo skips it and a
            // reader that never sees field 2 keeps this default.
            sharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            if (!sharedCallAppearanceHandle.equals("")) {
               // Only a non-empty handle is written, so "" and an absent field look identical on
               // the wire. The handle must not be null here, since equals is called on it
               // directly.
               output.writeString(2, sharedCallAppearanceHandle);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            if (!sharedCallAppearanceHandle.equals("")) {
               // The same non-empty test must guard the size term; dropping it from one method but
               // not the other would make the reported size differ from the written bytes by the
               // two or more bytes of field 2.
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);
            }

            return size;
         }

         @Override
         public GetState mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // Field 1 is read as int32 and field 2 as a string; if field 2 is absent the
                  // handle stays at its prior value, which is "" after clear().
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static GetState parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new GetState(), data);
         }

         public static GetState parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new GetState().mergeFrom(input);
         }
      }

      /**
       * Request with a set handle, an appearance handle, an appearance number and optional media
       * at field 4; its layout matches ScapJoin and ScapUnhold field for field.
       */
      final public static class ScapBridgeIn extends MessageNano
      {
         // Fields
         private static volatile ScapBridgeIn[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         public int appearance;
         /**
          * The only optional member: null means no media info is sent, and a parse without tag 34
          * leaves it null.
          */
         public Conversation.MediaInfo mediaDescriptor;

         // Methods
         public static ScapBridgeIn[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new ScapBridgeIn[0];
                  }
               }
            }
            return _emptyArray;
         }

         public ScapBridgeIn() {
            super();
            clear();
         }

         public ScapBridgeIn clear()
         {
            // Resets the three scalars to 0 or "" and drops the media reference, so a reused
            // instance never carries media from an earlier request.
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            appearance = 0;
            mediaDescriptor = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            output.writeInt32(3, appearance);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               // Written last, after the three scalar fields, as tag 34 = (4 << 3) | 2 with a
               // length prefix.
               output.writeMessage(4, mediaDescriptor);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Scalar terms are unconditional and only the media term depends on null. With all
            // defaults and no media the total is 6 bytes.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, appearance);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, mediaDescriptor);
            }

            return size;
         }

         @Override
         public ScapBridgeIn mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  case 24:   // singular int32 appearance
                     appearance = input.readInt32();
                     break;
                  // The nested media message is created lazily and merged into, so two tag-34
                  // occurrences combine into one MediaInfo.
                  case 34:   // singular Conversation.MediaInfo
                     if (mediaDescriptor == null) {
                        mediaDescriptor = new Conversation.MediaInfo();
                     }
                     input.readMessage(mediaDescriptor);
                     break;
               }
            }
         }

         public static ScapBridgeIn parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ScapBridgeIn(), data);
         }

         public static ScapBridgeIn parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new ScapBridgeIn().mergeFrom(input);
         }
      }

      /**
       * Same four fields and numbers as ScapBridgeIn; a byte stream from one parses into the other
       * without loss, because only field numbers and types reach the wire.
       */
      final public static class ScapJoin extends MessageNano
      {
         // Fields
         private static volatile ScapJoin[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         public int appearance;
         public Conversation.MediaInfo mediaDescriptor;

         // Methods
         public static ScapJoin[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new ScapJoin[0];
                  }
               }
            }
            return _emptyArray;
         }

         public ScapJoin() {
            super();
            clear();
         }

         public ScapJoin clear()
         {
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            appearance = 0;
            // Dropping the media reference on clear keeps the null test in writeTo meaningful: a
            // cleared request never sends media.
            mediaDescriptor = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            output.writeInt32(3, appearance);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               output.writeMessage(4, mediaDescriptor);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Size of the three scalars plus the media message if present; an appearance of -1
            // alone costs 11 bytes because negative int32 values take a ten-byte varint.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, appearance);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, mediaDescriptor);
            }

            return size;
         }

         @Override
         public ScapJoin mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  case 24:   // singular int32 appearance
                     appearance = input.readInt32();
                     break;
                  // Tag 34 is the only length-delimited message case; 8 and 24 are varints and 18
                  // is the appearance handle string.
                  case 34:   // singular Conversation.MediaInfo
                     if (mediaDescriptor == null) {
                        mediaDescriptor = new Conversation.MediaInfo();
                     }
                     input.readMessage(mediaDescriptor);
                     break;
               }
            }
         }

         public static ScapJoin parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ScapJoin(), data);
         }

         public static ScapJoin parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new ScapJoin().mergeFrom(input);
         }
      }

      /**
       * Shares the ScapBridgeIn and ScapJoin layout of set handle, appearance handle, appearance
       * number and optional media.
       */
      final public static class ScapUnhold extends MessageNano
      {
         // Fields
         private static volatile ScapUnhold[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         public int appearance;
         public Conversation.MediaInfo mediaDescriptor;

         // Methods
         public static ScapUnhold[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new ScapUnhold[0];
                  }
               }
            }
            return _emptyArray;
         }

         public ScapUnhold() {
            super();
            clear();
         }

         public ScapUnhold clear()
         {
            // All scalars return to 0 or "" and media to null; mergeFrom relies on these defaults
            // for any field the sender leaves out.
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            appearance = 0;
            mediaDescriptor = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            output.writeInt32(3, appearance);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               output.writeMessage(4, mediaDescriptor);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Counts exactly the fields writeTo emits: three always and media only when set.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular int32 appearance
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, appearance);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, mediaDescriptor);
            }

            return size;
         }

         @Override
         public ScapUnhold mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  case 24:   // singular int32 appearance
                     appearance = input.readInt32();
                     break;
                  // Media is reused if already present, so a second tag 34 merges rather than
                  // replacing the first.
                  case 34:   // singular Conversation.MediaInfo
                     if (mediaDescriptor == null) {
                        mediaDescriptor = new Conversation.MediaInfo();
                     }
                     input.readMessage(mediaDescriptor);
                     break;
               }
            }
         }

         public static ScapUnhold parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ScapUnhold(), data);
         }

         public static ScapUnhold parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new ScapUnhold().mergeFrom(input);
         }
      }

      /**
       * Unlike the other appearance requests, it identifies the call by an int conversation handle
       * at field 3 and carries no media.
       */
      final public static class ScapHold extends MessageNano
      {
         // Fields
         private static volatile ScapHold[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         /**
          * Field 3 here is a conversation handle, not an appearance number; both use tag 24, so
          * which meaning a reader applies depends on which class parses the bytes.
          */
         public int conversationHandle;

         // Methods
         public static ScapHold[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new ScapHold[0];
                  }
               }
            }
            return _emptyArray;
         }

         public ScapHold() {
            super();
            clear();
         }

         public ScapHold clear()
         {
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            // All three fields reset to 0 or ""; there is no nested message to drop.
            conversationHandle = 0;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular int32 conversationHandle
            output.writeInt32(3, conversationHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // With all defaults the total is 6 bytes: two each for handle 0, the empty string and
            // conversation 0.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular int32 conversationHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, conversationHandle);

            return size;
         }

         @Override
         public ScapHold mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  // 24 = (3 << 3) | 0, the conversation handle as a varint.
                  case 24:   // singular int32 conversationHandle
                     conversationHandle = input.readInt32();
                     break;
               }
            }
         }

         public static ScapHold parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ScapHold(), data);
         }

         public static ScapHold parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new ScapHold().mergeFrom(input);
         }
      }

      /**
       * Request that carries a list of int conversation handles at field 3 plus optional media.
       * The list is written one tag per element but read in both the one-per-tag and the packed
       * forms.
       */
      final public static class MakeConferenceCall extends MessageNano
      {
         // Fields
         private static volatile MakeConferenceCall[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         /**
          * Never null after clear(), which sets it to the shared empty int array; writeTo and
          * computeSerializedSize still check for null in case a caller assigns one.
          */
         public int[] otherConversations;
         public Conversation.MediaInfo mediaDescriptor;

         // Methods
         public static MakeConferenceCall[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new MakeConferenceCall[0];
                  }
               }
            }
            return _emptyArray;
         }

         public MakeConferenceCall() {
            super();
            clear();
         }

         public MakeConferenceCall clear()
         {
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            // Uses the library's shared zero-length array rather than allocating one per instance;
            // because a zero-length array cannot be changed, sharing it is harmless.
            otherConversations = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
            mediaDescriptor = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // repeated int32 otherConversations
            if (otherConversations != null && otherConversations.length > 0) {
               // Each element gets its own tag 24 followed by its varint, so [5, 300] is written
               // as tag, 5, tag, then the two bytes of 300.
               for (int i = 0; i < otherConversations.length; i++) {
                  output.writeInt32(3, otherConversations[i]);
               }
            }

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               output.writeMessage(4, mediaDescriptor);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // repeated int32 otherConversations
            if (otherConversations != null && otherConversations.length > 0) {
               // dataSize sums the varint widths alone; for [5, 300] that is 1 + 2 = 3 bytes.
               int dataSize = 0;
               for (int i = 0; i < otherConversations.length; i++) {
                  dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32SizeNoTag(otherConversations[i]);
               }
               size += dataSize;
               // Adds one byte per element for tag 24, which fits in a single varint byte; for [5,
               // 300] the total is 3 + 2 = 5 bytes.
               size += otherConversations.length;
            }

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, mediaDescriptor);
            }

            return size;
         }

         @Override
         public MakeConferenceCall mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  case 24:   // repeated int32 otherConversations
                     {
                        // Counts how many tag-24 fields follow back to back, including the one
                        // just read, then rewinds; three consecutive entries give 3.
                        int arraySize = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                        // i starts at the current length so new values are appended after values
                        // from earlier occurrences, not written over them.
                        int i = (otherConversations == null) ? 0 : otherConversations.length;
                        // Grows by exactly the counted run; with 2 existing values and a run of 3
                        // the new array holds 5.
                        int[] newArray = new int[i + arraySize];
                        if (i != 0) {
                           // Copies the earlier values to the front so appending keeps their
                           // original order.
                           System.arraycopy(otherConversations, 0, newArray, 0, i);
                        }
                        // Reads all but the last value and consumes the following tag after each
                        // one; the count guarantees that each of those tags is another 24.
                        while (i < newArray.length - 1) {
                           newArray[i] = input.readInt32();
                           input.readTag();
                           i++;
                        }
                        // The last value is read without a following readTag, so the next tag is
                        // left for the main loop to dispatch.
                        newArray[i] = input.readInt32();
                        otherConversations = newArray;
                     }
                     break;
                  // 26 = (3 << 3) | 2 is the packed form: one length prefix followed by varints
                  // with no tags, which the sender may use for the same field.
                  case 26:   // packed repeated int32 otherConversations
                     {
                        // The length prefix gives the byte count of the packed block, not the
                        // number of elements; [5, 300] has length 3 but two elements.
                        int length = input.readRawVarint32();
                        // Limiting the input to the block makes getBytesUntilLimit reach 0 exactly
                        // at the end of the packed data.
                        int limit = input.pushLimit(length);
                        int arraySize = 0;
                        int startPos = input.getPosition();
                        // A counting pass decodes every varint once just to learn how many there
                        // are, since their widths vary.
                        for (; input.getBytesUntilLimit() > 0; arraySize++) {
                           input.readInt32();
                        }

                        // Rewinds to the start of the block so the second pass can read the same
                        // varints into the sized array.
                        input.rewindToPosition(startPos);
                        int i = (otherConversations == null) ? 0 : otherConversations.length;
                        int[] newArray = new int[i + arraySize];
                        if (i != 0) {
                           System.arraycopy(otherConversations, 0, newArray, 0, i);
                        }
                        // Unlike the unpacked case, no tags sit between the values, so every
                        // element, including the last, is read the same way.
                        while (i < newArray.length) {
                           newArray[i] = input.readInt32();
                           i++;
                        }

                        otherConversations = newArray;
                        // Restores the enclosing limit only after the block has been read
                        // completely, so later fields are read against the outer message's bounds.
                        input.popLimit(limit);
                     }
                     break;
                  case 34:   // singular Conversation.MediaInfo
                     if (mediaDescriptor == null) {
                        mediaDescriptor = new Conversation.MediaInfo();
                     }
                     input.readMessage(mediaDescriptor);
                     break;
               }
            }
         }

         public static MakeConferenceCall parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new MakeConferenceCall(), data);
         }

         public static MakeConferenceCall parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new MakeConferenceCall().mergeFrom(input);
         }
      }

      /**
       * Request that dials a string destination within a set and appearance, with optional media
       * at field 4.
       */
      final public static class MakeCall extends MessageNano
      {
         // Fields
         private static volatile MakeCall[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         /**
          * Field 3 is a string here; its tag is 26, which in MakeConferenceCall means the packed
          * conversation list, so the numbers only have meaning within one class.
          */
         public String to;
         public Conversation.MediaInfo mediaDescriptor;

         // Methods
         public static MakeCall[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new MakeCall[0];
                  }
               }
            }
            return _emptyArray;
         }

         public MakeCall() {
            super();
            clear();
         }

         public MakeCall clear()
         {
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            // Starts as an empty string; writeTo sends it even when empty, so the receiver always
            // sees field 3.
            to = "";
            mediaDescriptor = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular string to
            output.writeString(3, to);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               output.writeMessage(4, mediaDescriptor);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // With default values and no media the total is 6 bytes; a 20-character ASCII
            // destination adds 20 more.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular string to
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, to);

            // singular Conversation.MediaInfo mediaDescriptor
            if (mediaDescriptor != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, mediaDescriptor);
            }

            return size;
         }

         @Override
         public MakeCall mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  // 26 = (3 << 3) | 2, the destination string; a repeated occurrence replaces the
                  // earlier value.
                  case 26:   // singular string to
                     to = input.readString();
                     break;
                  case 34:   // singular Conversation.MediaInfo
                     if (mediaDescriptor == null) {
                        mediaDescriptor = new Conversation.MediaInfo();
                     }
                     input.readMessage(mediaDescriptor);
                     break;
               }
            }
         }

         public static MakeCall parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new MakeCall(), data);
         }

         public static MakeCall parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new MakeCall().mergeFrom(input);
         }
      }

      /**
       * Carries only a set handle at field 1; its layout matches Start, so the same bytes parse as
       * either.
       */
      final public static class End extends MessageNano
      {
         // Fields
         private static volatile End[] _emptyArray;
         public int sharedCallAppearanceSetHandle;

         // Methods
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
            super();
            clear();
         }

         public End clear()
         {
            // The only field, reset to 0; there is nothing else to clear.
            sharedCallAppearanceSetHandle = 0;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Handle 5 gives 2 bytes, handle 300 gives 3 and any negative handle gives 11.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            return size;
         }

         @Override
         public End mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // 8 = (1 << 3) | 0; anything else is skipped by the default branch.
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
               }
            }
         }

         public static End parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new End(), data);
         }

         public static End parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new End().mergeFrom(input);
         }
      }

      /**
       * Carries only a set handle, in the same single-field layout as End.
       */
      final public static class Start extends MessageNano
      {
         // Fields
         private static volatile Start[] _emptyArray;
         public int sharedCallAppearanceSetHandle;

         // Methods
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
            super();
            clear();
         }

         public Start clear()
         {
            // Reset to 0; a parsed Start without field 1 keeps this 0.
            sharedCallAppearanceSetHandle = 0;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // One unconditional int32 term, the same cost as in End.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            return size;
         }

         @Override
         public Start mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // The only recognized tag; repeated occurrences keep the last value.
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
               }
            }
         }

         public static Start parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Start(), data);
         }

         public static Start parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new Start().mergeFrom(input);
         }
      }

      /**
       * Adds an appearance, named by its string handle, to a set; settings at field 3 are
       * optional.
       */
      final public static class AddSharedCallAppearance extends MessageNano
      {
         // Fields
         private static volatile AddSharedCallAppearance[] _emptyArray;
         public int sharedCallAppearanceSetHandle;
         public String sharedCallAppearanceHandle;
         /**
          * Null unless the caller supplies settings; a receiver that finds it null cannot tell
          * "not sent" from "default", since nothing marks which was meant.
          */
         public SharedCallAppearanceSettings scaSettings;

         // Methods
         public static AddSharedCallAppearance[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new AddSharedCallAppearance[0];
                  }
               }
            }
            return _emptyArray;
         }

         public AddSharedCallAppearance() {
            super();
            clear();
         }

         public AddSharedCallAppearance clear()
         {
            sharedCallAppearanceSetHandle = 0;
            sharedCallAppearanceHandle = "";
            // Drops the settings reference rather than clearing it, so an instance shared with
            // another request is left untouched.
            scaSettings = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 sharedCallAppearanceSetHandle
            output.writeInt32(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            output.writeString(2, sharedCallAppearanceHandle);

            // singular SharedCallAppearanceSettings scaSettings
            if (scaSettings != null) {
               // Settings go out as tag 26 = (3 << 3) | 2 with their own length prefix.
               output.writeMessage(3, scaSettings);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Adds the settings size only when present; SharedCallAppearanceSettings always writes
            // its three bools, so present settings cost 2 + 6 = 8 bytes.
            int size = super.computeSerializedSize();

            // singular int32 sharedCallAppearanceSetHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, sharedCallAppearanceSetHandle);

            // singular string sharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sharedCallAppearanceHandle);

            // singular SharedCallAppearanceSettings scaSettings
            if (scaSettings != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, scaSettings);
            }

            return size;
         }

         @Override
         public AddSharedCallAppearance mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 sharedCallAppearanceSetHandle
                     sharedCallAppearanceSetHandle = input.readInt32();
                     break;
                  case 18:   // singular string sharedCallAppearanceHandle
                     sharedCallAppearanceHandle = input.readString();
                     break;
                  // The settings are created on first sight and merged into on repeats.
                  case 26:   // singular SharedCallAppearanceSettings
                     if (scaSettings == null) {
                        scaSettings = new SharedCallAppearanceSettings();
                     }
                     input.readMessage(scaSettings);
                     break;
               }
            }
         }

         public static AddSharedCallAppearance parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AddSharedCallAppearance(), data);
         }

         public static AddSharedCallAppearance parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new AddSharedCallAppearance().mergeFrom(input);
         }
      }

      /**
       * Creates a set for an account; the settings at field 2 are optional.
       */
      final public static class CreateSharedCallAppearanceSet extends MessageNano
      {
         // Fields
         private static volatile CreateSharedCallAppearanceSet[] _emptyArray;
         public int accountHandle;
         public SharedCallAppearanceSetSettings settings;

         // Methods
         public static CreateSharedCallAppearanceSet[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new CreateSharedCallAppearanceSet[0];
                  }
               }
            }
            return _emptyArray;
         }

         public CreateSharedCallAppearanceSet() {
            super();
            clear();
         }

         public CreateSharedCallAppearanceSet clear()
         {
            accountHandle = 0;
            // Null settings mean no field 2 is written at all; this is distinct from sending a
            // settings message that holds defaults.
            settings = null;
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular int32 accountHandle
            output.writeInt32(1, accountHandle);

            // singular SharedCallAppearanceSetSettings settings
            if (settings != null) {
               // Only non-null settings are written, as tag 18 with a length prefix.
               output.writeMessage(2, settings);
            }

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // With default values and no settings the total is 2 bytes.
            int size = super.computeSerializedSize();

            // singular int32 accountHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);

            // singular SharedCallAppearanceSetSettings settings
            if (settings != null) {
               size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, settings);
            }

            return size;
         }

         @Override
         public CreateSharedCallAppearanceSet mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 8:   // singular int32 accountHandle
                     accountHandle = input.readInt32();
                     break;
                  // Settings are created lazily; when field 2 is missing, the reader sees null
                  // rather than a default instance.
                  case 18:   // singular SharedCallAppearanceSetSettings
                     if (settings == null) {
                        settings = new SharedCallAppearanceSetSettings();
                     }
                     input.readMessage(settings);
                     break;
               }
            }
         }

         public static CreateSharedCallAppearanceSet parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new CreateSharedCallAppearanceSet(), data);
         }

         public static CreateSharedCallAppearanceSet parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new CreateSharedCallAppearanceSet().mergeFrom(input);
         }
      }
   }

   /**
    * Wraps one GetState.Result at field 1; with that field absent, getState stays null.
    */
   final public static class SharedCallAppearanceResult extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceResult[] _emptyArray;
      /**
       * Typed as the nested GetState.Result, which links this wrapper to the request type above.
       */
      public SharedCallAppearanceApi.GetState.Result getState;

      // Methods
      public static SharedCallAppearanceResult[] emptyArray() {
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceResult[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceResult() {
         super();
         clear();
      }

      public SharedCallAppearanceResult clear()
      {
         // Only the one reference is reset; the Result object itself is not cleared.
         getState = null;
         cachedSize = -1;
         return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular SharedCallAppearanceApi.GetState.Result getState
         if (getState != null) {
            // Written only when set; an empty wrapper serializes to zero bytes.
            output.writeMessage(1, getState);
         }

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         int size = super.computeSerializedSize();

         // singular SharedCallAppearanceApi.GetState.Result getState
         if (getState != null) {
            // Mirrors the write condition; a null result contributes nothing.
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, getState);
         }

         return size;
      }

      @Override
      public SharedCallAppearanceResult mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               // 10 = (1 << 3) | 2; a repeated field 1 merges into the same Result.
               case 10:   // singular SharedCallAppearanceApi.GetState.Result
                  if (getState == null) {
                     getState = new SharedCallAppearanceApi.GetState.Result();
                  }
                  input.readMessage(getState);
                  break;
            }
         }
      }

      public static SharedCallAppearanceResult parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceResult(), data);
      }

      public static SharedCallAppearanceResult parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceResult().mergeFrom(input);
      }
   }

   /**
    * Snapshot of one appearance: its handle, subscription flags, an enum-coded subscription state
    * and a list of calls. The state field accepts only four values when read.
    */
   final public static class SharedCallAppearanceState extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceState[] _emptyArray;
      public String sharedCallAppearanceHandle;
      public boolean subscriptionStarted;
      /**
       * Holds an enum value as a raw int; clear sets 1400, and mergeFrom only ever stores 1400,
       * 1410, 1420 or 1430. writeTo sends whatever int is present, and a direct assignment is not
       * checked.
       */
      public int subscriptionState;
      public SharedCallAppearanceCallInfo[] calls;

      // Methods
      public static SharedCallAppearanceState[] emptyArray() {
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceState[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceState() {
         super();
         clear();
      }

      public SharedCallAppearanceState clear()
      {
         sharedCallAppearanceHandle = "";
         subscriptionStarted = false;
         // The default equals the first accepted value, so a message with no field 3, or with an
         // unaccepted value, parses as 1400.
         subscriptionState = 1400;
         // Uses the shared zero-length array so an empty list needs no allocation; mergeFrom
         // replaces it with a new array rather than writing into it.
         calls = SharedCallAppearanceCallInfo.emptyArray();
         cachedSize = -1;
         return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular string sharedCallAppearanceHandle
         output.writeString(1, sharedCallAppearanceHandle);

         // singular bool subscriptionStarted
         output.writeBool(2, subscriptionStarted);

         // singular enum subscriptionState
         output.writeInt32(3, subscriptionState);

         // repeated SharedCallAppearanceCallInfo calls
         if (calls != null && calls.length > 0) {
            // Each non-null element is written as a separate tag-34 message, in array order.
            for (int i = 0; i < calls.length; i++) {
               SharedCallAppearanceCallInfo element = calls[i];
               // Null slots are skipped rather than written, so a list of [a, null, b] reads back
               // as [a, b].
               if (element != null) {
                  output.writeMessage(4, element);
               }
            }
         }

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // Four bytes of defaults, two for the empty handle and two for the bool, plus the state
         // varint; 1400 needs two varint bytes, so the default state costs 3.
         int size = super.computeSerializedSize();

         // singular string sharedCallAppearanceHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, sharedCallAppearanceHandle);

         // singular bool subscriptionStarted
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(2, subscriptionStarted);

         // singular enum subscriptionState
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, subscriptionState);

         // repeated SharedCallAppearanceCallInfo calls
         if (calls != null && calls.length > 0) {
            // Skips null slots exactly as writeTo does, so the counted size matches the written
            // bytes.
            for (int i = 0; i < calls.length; i++) {
               SharedCallAppearanceCallInfo element = calls[i];
               if (element != null) {
                  size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, element);
               }
            }
         }

         return size;
      }

      @Override
      public SharedCallAppearanceState mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               case 10:   // singular string sharedCallAppearanceHandle
                  sharedCallAppearanceHandle = input.readString();
                  break;
               case 16:   // singular bool subscriptionStarted
                  subscriptionStarted = input.readBool();
                  break;
               // The raw value is checked against the accepted set. For example, 1410 is stored,
               // while 1405 is read and dropped, leaving the previous value, 1400 after clear().
               case 24:   // singular enum subscriptionState; unknown values are ignored
                  int rawValue = input.readInt32();
                  switch (rawValue) {
                     case 1400:
                     case 1410:
                     case 1420:
                     case 1430:
                        subscriptionState = rawValue;
                        break;
                  }
                  break;
                  // 34 = (4 << 3) | 2, one call info per tag; a run of consecutive tags is read
                  // into one grown array.
                  case 34:   // repeated SharedCallAppearanceCallInfo
                     {
                        // Counts the run of back-to-back tag-34 entries, including the current
                        // one, so a single array allocation holds them all.
                        int arraySize = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = (calls == null) ? 0 : calls.length;
                        SharedCallAppearanceCallInfo[] newArray = new SharedCallAppearanceCallInfo[i + arraySize];
                        if (i != 0) {
                           System.arraycopy(calls, 0, newArray, 0, i);
                        }
                        // Each element gets a fresh instance before readMessage, then the
                        // following tag-34 is consumed, for all but the last element of the run.
                        while (i < newArray.length - 1) {
                           newArray[i] = new SharedCallAppearanceCallInfo();
                           input.readMessage(newArray[i]);
                           input.readTag();
                           i++;
                        }
                        // The last element is read without consuming a following tag, which
                        // returns control to the outer switch for whatever comes next.
                        newArray[i] = new SharedCallAppearanceCallInfo();
                        input.readMessage(newArray[i]);
                        calls = newArray;
                     }
                     break;
            }
         }
      }

      public static SharedCallAppearanceState parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceState(), data);
      }

      public static SharedCallAppearanceState parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceState().mergeFrom(input);
      }
   }

   /**
    * Snapshot of a whole set: account and set handles plus one SharedCallAppearanceState per
    * appearance, at field 3.
    */
   final public static class SharedCallAppearanceSetState extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceSetState[] _emptyArray;
      public int accountHandle;
      public int sharedCallAppearanceSetHandle;
      /**
       * Never null after clear(); a repeated field 3 appends to the existing array rather than
       * replacing it.
       */
      public SharedCallAppearanceState[] scaStates;

      // Methods
      public static SharedCallAppearanceSetState[] emptyArray() {
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceSetState[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceSetState() {
         super();
         clear();
      }

      public SharedCallAppearanceSetState clear()
      {
         accountHandle = 0;
         sharedCallAppearanceSetHandle = 0;
         // Borrows SharedCallAppearanceState's shared empty array, so the element class must be
         // initialized for this line to work; it returns the same instance every time.
         scaStates = SharedCallAppearanceState.emptyArray();
         cachedSize = -1;
         return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular int32 accountHandle
         output.writeInt32(1, accountHandle);

         // singular int32 sharedCallAppearanceSetHandle
         output.writeInt32(2, sharedCallAppearanceSetHandle);

         // repeated SharedCallAppearanceState scaStates
         if (scaStates != null && scaStates.length > 0) {
            for (int i = 0; i < scaStates.length; i++) {
               SharedCallAppearanceState element = scaStates[i];
               if (element != null) {
                  // Each appearance state is a separate tag-26 message; null slots are skipped.
                  output.writeMessage(3, element);
               }
            }
         }

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // Both handles are always counted; for defaults and no states the total is 4 bytes.
         int size = super.computeSerializedSize();

         // singular int32 accountHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);

         // singular int32 sharedCallAppearanceSetHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, sharedCallAppearanceSetHandle);

         // repeated SharedCallAppearanceState scaStates
         if (scaStates != null && scaStates.length > 0) {
            for (int i = 0; i < scaStates.length; i++) {
               SharedCallAppearanceState element = scaStates[i];
               if (element != null) {
                  size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, element);
               }
            }
         }

         return size;
      }

      @Override
      public SharedCallAppearanceSetState mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               case 8:   // singular int32 accountHandle
                  accountHandle = input.readInt32();
                  break;
               case 16:   // singular int32 sharedCallAppearanceSetHandle
                  sharedCallAppearanceSetHandle = input.readInt32();
                  break;
                  // 26 = (3 << 3) | 2; the run is read as in SharedCallAppearanceState, one fresh
                  // state per element.
                  case 26:   // repeated SharedCallAppearanceState
                     {
                        int arraySize = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = (scaStates == null) ? 0 : scaStates.length;
                        SharedCallAppearanceState[] newArray = new SharedCallAppearanceState[i + arraySize];
                        if (i != 0) {
                           System.arraycopy(scaStates, 0, newArray, 0, i);
                        }
                        // Fresh instances per slot avoid merging two wire entries into one object;
                        // only the tag between them is consumed.
                        while (i < newArray.length - 1) {
                           newArray[i] = new SharedCallAppearanceState();
                           input.readMessage(newArray[i]);
                           input.readTag();
                           i++;
                        }
                        newArray[i] = new SharedCallAppearanceState();
                        input.readMessage(newArray[i]);
                        scaStates = newArray;
                     }
                     break;
            }
         }
      }

      public static SharedCallAppearanceSetState parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceSetState(), data);
      }

      public static SharedCallAppearanceSetState parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceSetState().mergeFrom(input);
      }
   }

   /**
    * Set-level settings: an int expires value with a nonzero default, and two strings; all three
    * are always written.
    */
   final public static class SharedCallAppearanceSetSettings extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceSetSettings[] _emptyArray;
      public int expires;
      public String scapHoldUri;
      public String conferenceFactoryUri;

      // Methods
      public static SharedCallAppearanceSetSettings[] emptyArray() {
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceSetSettings[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceSetSettings() {
         super();
         clear();
      }

      public SharedCallAppearanceSetSettings clear()
      {
         // 3600 is the default for a new or cleared instance; a parsed message keeps 3600 only if
         // field 1 is missing.
         expires = 3600;
         scapHoldUri = "";
         conferenceFactoryUri = "";
         cachedSize = -1;
         return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular int32 expires
         output.writeInt32(1, expires);

         // singular string scapHoldUri
         output.writeString(2, scapHoldUri);

         // singular string conferenceFactoryUri
         output.writeString(3, conferenceFactoryUri);

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // With defaults: 3600 is a two-byte varint, so 3 bytes for expires plus 2 for each empty
         // string, 7 bytes in total.
         int size = super.computeSerializedSize();

         // singular int32 expires
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, expires);

         // singular string scapHoldUri
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, scapHoldUri);

         // singular string conferenceFactoryUri
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, conferenceFactoryUri);

         return size;
      }

      @Override
      public SharedCallAppearanceSetSettings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               // 8 is field 1 as a varint; 18 and 26 are the two strings at fields 2 and 3.
               case 8:   // singular int32 expires
                  expires = input.readInt32();
                  break;
               case 18:   // singular string scapHoldUri
                  scapHoldUri = input.readString();
                  break;
               case 26:   // singular string conferenceFactoryUri
                  conferenceFactoryUri = input.readString();
                  break;
            }
         }
      }

      public static SharedCallAppearanceSetSettings parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceSetSettings(), data);
      }

      public static SharedCallAppearanceSetSettings parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceSetSettings().mergeFrom(input);
      }
   }

   /**
    * Three per-appearance permission flags, all defaulting to true and all written every time.
    */
   final public static class SharedCallAppearanceSettings extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceSettings[] _emptyArray;
      public boolean allowScapHoldJoin;
      public boolean allowScapBridgeIn;
      public boolean allowMakeExclusiveCalls;

      // Methods
      public static SharedCallAppearanceSettings[] emptyArray() {
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceSettings[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceSettings() {
         super();
         clear();
      }

      public SharedCallAppearanceSettings clear()
      {
         // Every flag starts true, so the reader sees false only when the sender writes it, which
         // writeTo always does.
         allowScapHoldJoin = true;
         allowScapBridgeIn = true;
         allowMakeExclusiveCalls = true;
         cachedSize = -1;
         return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular bool allowScapHoldJoin
         output.writeBool(1, allowScapHoldJoin);

         // singular bool allowScapBridgeIn
         output.writeBool(2, allowScapBridgeIn);

         // singular bool allowMakeExclusiveCalls
         output.writeBool(3, allowMakeExclusiveCalls);

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // Fixed size of 6 bytes, whatever the values.
         int size = super.computeSerializedSize();

         // singular bool allowScapHoldJoin
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(1, allowScapHoldJoin);

         // singular bool allowScapBridgeIn
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(2, allowScapBridgeIn);

         // singular bool allowMakeExclusiveCalls
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(3, allowMakeExclusiveCalls);

         return size;
      }

      @Override
      public SharedCallAppearanceSettings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               // 8, 16 and 24 are fields 1 to 3 as varints; a missing flag stays true.
               case 8:   // singular bool allowScapHoldJoin
                  allowScapHoldJoin = input.readBool();
                  break;
               case 16:   // singular bool allowScapBridgeIn
                  allowScapBridgeIn = input.readBool();
                  break;
               case 24:   // singular bool allowMakeExclusiveCalls
                  allowMakeExclusiveCalls = input.readBool();
                  break;
            }
         }
      }

      public static SharedCallAppearanceSettings parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceSettings(), data);
      }

      public static SharedCallAppearanceSettings parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceSettings().mergeFrom(input);
      }
   }

   /**
    * One call on an appearance: its handle, an optional dialog description at field 2 and three
    * status flags.
    */
   final public static class SharedCallAppearanceCallInfo extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceCallInfo[] _emptyArray;
      public String sharedCallAppearanceHandle;
      /**
       * The only optional part; a null dialog is left out, and a parse without tag 18 keeps it
       * null.
       */
      public Dialogevent.DialogInfo dialog;
      public boolean isHeld;
      public boolean isScapHeld;
      public boolean isParked;

      // Methods
      public static SharedCallAppearanceCallInfo[] emptyArray() {
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceCallInfo[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceCallInfo() {
         super();
         clear();
      }

      public SharedCallAppearanceCallInfo clear()
      {
         sharedCallAppearanceHandle = "";
         dialog = null;
         // All three flags start false, so an omitted flag would read as false, the opposite of
         // SharedCallAppearanceSettings.
         isHeld = false;
         isScapHeld = false;
         isParked = false;
         cachedSize = -1;
         return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular string sharedCallAppearanceHandle
         output.writeString(1, sharedCallAppearanceHandle);

         // singular DialogInfo dialog
         if (dialog != null) {
            // The dialog is written between the handle and the flags, keeping ascending field
            // order.
            output.writeMessage(2, dialog);
         }

         // singular bool isHeld
         output.writeBool(3, isHeld);

         // singular bool isScapHeld
         output.writeBool(4, isScapHeld);

         // singular bool isParked
         output.writeBool(5, isParked);

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // Without a dialog and with defaults the total is 8 bytes: 2 for the empty handle and 2
         // for each flag.
         int size = super.computeSerializedSize();

         // singular string sharedCallAppearanceHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, sharedCallAppearanceHandle);

         // singular DialogInfo dialog
         if (dialog != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, dialog);
         }

         // singular bool isHeld
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(3, isHeld);

         // singular bool isScapHeld
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(4, isScapHeld);

         // singular bool isParked
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(5, isParked);

         return size;
      }

      @Override
      public SharedCallAppearanceCallInfo mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               case 10:   // singular string sharedCallAppearanceHandle
                  sharedCallAppearanceHandle = input.readString();
                  break;
               // 18 = (2 << 3) | 2; the dialog is created lazily and merged into on repeats.
               case 18:   // singular DialogInfo
                  if (dialog == null) {
                     dialog = new Dialogevent.DialogInfo();
                  }
                  input.readMessage(dialog);
                  break;
               case 24:   // singular bool isHeld
                  isHeld = input.readBool();
                  break;
               case 32:   // singular bool isScapHeld
                  isScapHeld = input.readBool();
                  break;
               case 40:   // singular bool isParked
                  isParked = input.readBool();
                  break;
            }
         }
      }

      public static SharedCallAppearanceCallInfo parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceCallInfo(), data);
      }

      public static SharedCallAppearanceCallInfo parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceCallInfo().mergeFrom(input);
      }
   }

   /**
    * Event envelope: three int handles that are always sent, plus one optional sub-message per
    * event kind at fields 4 to 10. Nothing here limits how many event parts are set.
    */
   final public static class SharedCallAppearanceEvents extends MessageNano
   {
      // Fields
      private static volatile SharedCallAppearanceEvents[] _emptyArray;
      /**
       * These three handles are written even when 0, so a reader cannot tell a zero handle from an
       * unset one.
       */
      public int phoneHandle;
      public int sipSharedCallAppearanceSetHandle;
      public int accountHandle;
      public SharedCallAppearanceNewSubscriptionEvent sharedCallAppearanceNewSubscription;
      public SharedCallAppearanceSubscriptionStateChangedEvent sharedCallAppearanceSubscriptionStateChanged;
      public SharedCallAppearanceSubscriptionEndedEvent sharedCallAppearanceSubscriptionEnded;
      public SharedCallAppearanceStateChangedEvent sharedCallAppearanceStateChanged;
      public SharedCallAppearanceMakeExclusiveSuccessEvent sharedCallAppearanceMakeExclusiveSuccess;
      public SharedCallAppearanceMakeExclusiveFailureEvent sharedCallAppearanceMakeExclusiveFailure;
      public ErrorEvent error;

      // Nested classes in SharedCallAppearanceEvents

      final public static class SharedCallAppearanceNewSubscriptionEvent extends MessageNano
      {
         // Fields
         private static volatile SharedCallAppearanceNewSubscriptionEvent[] _emptyArray;
         /**
          * The only field is the appearance handle, a string at field 1 that is always written.
          */
         public String sipSharedCallAppearanceHandle;

         // Methods
         public static SharedCallAppearanceNewSubscriptionEvent[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new SharedCallAppearanceNewSubscriptionEvent[0];
                  }
               }
            }
            return _emptyArray;
         }

         public SharedCallAppearanceNewSubscriptionEvent() {
            super();
            clear();
         }

         public SharedCallAppearanceNewSubscriptionEvent clear()
         {
            // Reset to an empty string, never null, so writeString and computeStringSize always
            // get a value.
            sipSharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular string sipSharedCallAppearanceHandle
            output.writeString(1, sipSharedCallAppearanceHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // An empty handle costs 2 bytes; a 10-character ASCII handle costs 12.
            int size = super.computeSerializedSize();

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, sipSharedCallAppearanceHandle);

            return size;
         }

         @Override
         public SharedCallAppearanceNewSubscriptionEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // 10 = (1 << 3) | 2, the handle string; other tags are skipped.
                  case 10:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static SharedCallAppearanceNewSubscriptionEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceNewSubscriptionEvent(), data);
         }

         public static SharedCallAppearanceNewSubscriptionEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new SharedCallAppearanceNewSubscriptionEvent().mergeFrom(input);
         }
      }

      /**
       * Carries the new subscription state, filtered on read like SharedCallAppearanceState's,
       * plus the appearance handle.
       */
      final public static class SharedCallAppearanceSubscriptionStateChangedEvent extends MessageNano
      {
         // Fields
         private static volatile SharedCallAppearanceSubscriptionStateChangedEvent[] _emptyArray;
         public int subscriptionState;
         public String sipSharedCallAppearanceHandle;

         // Methods
         public static SharedCallAppearanceSubscriptionStateChangedEvent[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new SharedCallAppearanceSubscriptionStateChangedEvent[0];
                  }
               }
            }
            return _emptyArray;
         }

         public SharedCallAppearanceSubscriptionStateChangedEvent() {
            super();
            clear();
         }

         public SharedCallAppearanceSubscriptionStateChangedEvent clear()
         {
            // 1400 is the default, the same as SharedCallAppearanceState's, so an absent or
            // rejected field 1 reads as 1400.
            subscriptionState = 1400;
            sipSharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular enum subscriptionState
            output.writeInt32(1, subscriptionState);

            // singular string sipSharedCallAppearanceHandle
            output.writeString(2, sipSharedCallAppearanceHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // 1400 needs two varint bytes, so defaults total 3 + 2 = 5 bytes.
            int size = super.computeSerializedSize();

            // singular enum subscriptionState
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, subscriptionState);

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sipSharedCallAppearanceHandle);

            return size;
         }

         @Override
         public SharedCallAppearanceSubscriptionStateChangedEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // Only 1400, 1410, 1420 and 1430 are stored; any other value is consumed and
                  // dropped, leaving the field unchanged.
                  case 8:   // singular enum subscriptionState; unknown values are ignored
                     int rawValue = input.readInt32();
                     switch (rawValue) {
                        case 1400:
                        case 1410:
                        case 1420:
                        case 1430:
                           subscriptionState = rawValue;
                           break;
                     }
                     break;
                  case 18:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static SharedCallAppearanceSubscriptionStateChangedEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceSubscriptionStateChangedEvent(), data);
         }

         public static SharedCallAppearanceSubscriptionStateChangedEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new SharedCallAppearanceSubscriptionStateChangedEvent().mergeFrom(input);
         }
      }

      /**
       * Carries an enum-coded end reason plus the appearance handle; reading accepts three values.
       */
      final public static class SharedCallAppearanceSubscriptionEndedEvent extends MessageNano
      {
         // Fields
         private static volatile SharedCallAppearanceSubscriptionEndedEvent[] _emptyArray;
         public int endReason;
         public String sipSharedCallAppearanceHandle;

         // Methods
         public static SharedCallAppearanceSubscriptionEndedEvent[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new SharedCallAppearanceSubscriptionEndedEvent[0];
                  }
               }
            }
            return _emptyArray;
         }

         public SharedCallAppearanceSubscriptionEndedEvent() {
            super();
            clear();
         }

         public SharedCallAppearanceSubscriptionEndedEvent clear()
         {
            // 1200 is the default and also the first accepted value, so a missing or rejected
            // reason reads as 1200.
            endReason = 1200;
            sipSharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular enum endReason
            output.writeInt32(1, endReason);

            // singular string sipSharedCallAppearanceHandle
            output.writeString(2, sipSharedCallAppearanceHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // With defaults: 3 bytes for 1200 and 2 for the empty handle, 5 in total.
            int size = super.computeSerializedSize();

            // singular enum endReason
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, endReason);

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sipSharedCallAppearanceHandle);

            return size;
         }

         @Override
         public SharedCallAppearanceSubscriptionEndedEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // Accepts 1200, 1210 and 1220; for example 1215 is read and dropped, and
                  // endReason keeps its previous value.
                  case 8:   // singular enum endReason; unknown values are ignored
                     int rawValue = input.readInt32();
                     switch (rawValue) {
                        case 1200:
                        case 1210:
                        case 1220:
                           endReason = rawValue;
                           break;
                     }
                     break;
                  case 18:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static SharedCallAppearanceSubscriptionEndedEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceSubscriptionEndedEvent(), data);
         }

         public static SharedCallAppearanceSubscriptionEndedEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new SharedCallAppearanceSubscriptionEndedEvent().mergeFrom(input);
         }
      }

      /**
       * Carries the calls of one appearance at field 1 and its handle at field 2; the list comes
       * first on the wire.
       */
      final public static class SharedCallAppearanceStateChangedEvent extends MessageNano
      {
         // Fields
         private static volatile SharedCallAppearanceStateChangedEvent[] _emptyArray;
         public String sipSharedCallAppearanceHandle;
         public SharedCallAppearanceCallInfo[] calls;

         // Methods
         public static SharedCallAppearanceStateChangedEvent[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new SharedCallAppearanceStateChangedEvent[0];
                  }
               }
            }
            return _emptyArray;
         }

         public SharedCallAppearanceStateChangedEvent() {
            super();
            clear();
         }

         public SharedCallAppearanceStateChangedEvent clear()
         {
            // The list is reset to the shared empty array before the handle; the order has no
            // effect, since both are plain assignments.
            calls = SharedCallAppearanceCallInfo.emptyArray();
            sipSharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // repeated SharedCallAppearanceCallInfo calls
            if (calls != null && calls.length > 0) {
               // Each non-null call is written as its own tag-10 message before the handle; null
               // slots are skipped.
               for (int i = 0; i < calls.length; i++) {
                  SharedCallAppearanceCallInfo element = calls[i];
                  if (element != null) {
                     output.writeMessage(1, element);
                  }
               }
            }

            // singular string sipSharedCallAppearanceHandle
            output.writeString(2, sipSharedCallAppearanceHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Counts the calls first, then the handle, in the same order as writeTo; with no calls
            // the total is 2 bytes.
            int size = super.computeSerializedSize();

            // repeated SharedCallAppearanceCallInfo calls
            if (calls != null && calls.length > 0) {
               for (int i = 0; i < calls.length; i++) {
                  SharedCallAppearanceCallInfo element = calls[i];
                  if (element != null) {
                     size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, element);
                  }
               }
            }

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, sipSharedCallAppearanceHandle);

            return size;
         }

         @Override
         public SharedCallAppearanceStateChangedEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                     // Placed before default, but a switch dispatches on the value and not on
                     // position, so this case still handles every tag 10.
                     case 10:   // repeated SharedCallAppearanceCallInfo
                        {
                           // Counts the consecutive tag-10 entries, the current one included, so
                           // the array grows once per run.
                           int arraySize = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                           int i = (calls == null) ? 0 : calls.length;
                           SharedCallAppearanceCallInfo[] newArray = new SharedCallAppearanceCallInfo[i + arraySize];
                           if (i != 0) {
                              System.arraycopy(calls, 0, newArray, 0, i);
                           }
                           // A fresh call info per slot, then the next tag-10 is consumed for all
                           // but the last entry in the run.
                           while (i < newArray.length - 1) {
                              newArray[i] = new SharedCallAppearanceCallInfo();
                              input.readMessage(newArray[i]);
                              input.readTag();
                              i++;
                           }
                           // The final entry of the run leaves the next tag for the outer loop.
                           newArray[i] = new SharedCallAppearanceCallInfo();
                           input.readMessage(newArray[i]);
                           calls = newArray;
                        }
                        break;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  case 18:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static SharedCallAppearanceStateChangedEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceStateChangedEvent(), data);
         }

         public static SharedCallAppearanceStateChangedEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new SharedCallAppearanceStateChangedEvent().mergeFrom(input);
         }
      }

      /**
       * Reports a successful make-exclusive request by appearance handle; its layout matches the
       * failure event below.
       */
      final public static class SharedCallAppearanceMakeExclusiveSuccessEvent extends MessageNano
      {
         // Fields
         private static volatile SharedCallAppearanceMakeExclusiveSuccessEvent[] _emptyArray;
         public String sipSharedCallAppearanceHandle;

         // Methods
         public static SharedCallAppearanceMakeExclusiveSuccessEvent[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new SharedCallAppearanceMakeExclusiveSuccessEvent[0];
                  }
               }
            }
            return _emptyArray;
         }

         public SharedCallAppearanceMakeExclusiveSuccessEvent() {
            super();
            clear();
         }

         public SharedCallAppearanceMakeExclusiveSuccessEvent clear()
         {
            // Reset to "" so the always-written field 1 never sees null.
            sipSharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular string sipSharedCallAppearanceHandle
            output.writeString(1, sipSharedCallAppearanceHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // One string term; the total is 2 bytes plus the handle's UTF-8 length.
            int size = super.computeSerializedSize();

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, sipSharedCallAppearanceHandle);

            return size;
         }

         @Override
         public SharedCallAppearanceMakeExclusiveSuccessEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // 10 is the only recognized tag; a second occurrence replaces the first.
                  case 10:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static SharedCallAppearanceMakeExclusiveSuccessEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceMakeExclusiveSuccessEvent(), data);
         }

         public static SharedCallAppearanceMakeExclusiveSuccessEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new SharedCallAppearanceMakeExclusiveSuccessEvent().mergeFrom(input);
         }
      }

      /**
       * Same single-string layout as the success event, so the type of event is known only from
       * the envelope field it arrives in: 8 for success, 9 for failure.
       */
      final public static class SharedCallAppearanceMakeExclusiveFailureEvent extends MessageNano
      {
         // Fields
         private static volatile SharedCallAppearanceMakeExclusiveFailureEvent[] _emptyArray;
         public String sipSharedCallAppearanceHandle;

         // Methods
         public static SharedCallAppearanceMakeExclusiveFailureEvent[] emptyArray() {
            if (_emptyArray == null) {
               synchronized (InternalNano.LAZY_INIT_LOCK) {
                  if (_emptyArray == null) {
                     _emptyArray = new SharedCallAppearanceMakeExclusiveFailureEvent[0];
                  }
               }
            }
            return _emptyArray;
         }

         public SharedCallAppearanceMakeExclusiveFailureEvent() {
            super();
            clear();
         }

         public SharedCallAppearanceMakeExclusiveFailureEvent clear()
         {
            // Reset to "" like every string field in this file.
            sipSharedCallAppearanceHandle = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular string sipSharedCallAppearanceHandle
            output.writeString(1, sipSharedCallAppearanceHandle);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // The same single-term size as the success event.
            int size = super.computeSerializedSize();

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, sipSharedCallAppearanceHandle);

            return size;
         }

         @Override
         public SharedCallAppearanceMakeExclusiveFailureEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // Field 1 string; other tags are skipped by the default branch.
                  case 10:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
               }
            }
         }

         public static SharedCallAppearanceMakeExclusiveFailureEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceMakeExclusiveFailureEvent(), data);
         }

         public static SharedCallAppearanceMakeExclusiveFailureEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new SharedCallAppearanceMakeExclusiveFailureEvent().mergeFrom(input);
         }
      }

      /**
       * Error report carrying the appearance handle at field 1 and a text message at field 2, both
       * always written.
       */
      final public static class ErrorEvent extends MessageNano
      {
         // Fields
         private static volatile ErrorEvent[] _emptyArray;
         public String sipSharedCallAppearanceHandle;
         public String errorText;

         // Methods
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
            super();
            clear();
         }

         public ErrorEvent clear()
         {
            sipSharedCallAppearanceHandle = "";
            // Both strings start empty, so an error with no text still sends field 2 with length
            // 0.
            errorText = "";
            cachedSize = -1;
            return this;
         }

         @Override
         public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
         {
            // singular string sipSharedCallAppearanceHandle
            output.writeString(1, sipSharedCallAppearanceHandle);

            // singular string errorText
            output.writeString(2, errorText);

            super.writeTo(output);
         }

         @Override
         protected int computeSerializedSize()
         {
            // Sum of both string sizes; with defaults, 4 bytes.
            int size = super.computeSerializedSize();

            // singular string sipSharedCallAppearanceHandle
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, sipSharedCallAppearanceHandle);

            // singular string errorText
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, errorText);

            return size;
         }

         @Override
         public ErrorEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            while (true) {
               int tag = input.readTag();
               switch (tag) {
                  case 0:
                     return this;
                  default:
                     if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                     }
                     return this;
                  // 10 and 18 are fields 1 and 2; the text may repeat, and the last one wins.
                  case 10:   // singular string sipSharedCallAppearanceHandle
                     sipSharedCallAppearanceHandle = input.readString();
                     break;
                  case 18:   // singular string errorText
                     errorText = input.readString();
                     break;
               }
            }
         }

         public static ErrorEvent parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
         {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ErrorEvent(), data);
         }

         public static ErrorEvent parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
         {
            return new ErrorEvent().mergeFrom(input);
         }
      }

      // Methods
      public static SharedCallAppearanceEvents[] emptyArray() {
         // Same double-checked creation as the other classes, guarded by the one lock they all
         // share.
         if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
               if (_emptyArray == null) {
                  _emptyArray = new SharedCallAppearanceEvents[0];
               }
            }
         }
         return _emptyArray;
      }

      public SharedCallAppearanceEvents() {
         super();
         clear();
      }

      /**
       * Resets the three handles to 0 and drops every event part, so a reused envelope never
       * reports an event from a previous parse.
       */
      public SharedCallAppearanceEvents clear()
      {
         phoneHandle = 0;
         sipSharedCallAppearanceSetHandle = 0;
         accountHandle = 0;
         sharedCallAppearanceNewSubscription = null;
         sharedCallAppearanceSubscriptionStateChanged = null;
         sharedCallAppearanceSubscriptionEnded = null;
         sharedCallAppearanceStateChanged = null;
         sharedCallAppearanceMakeExclusiveSuccess = null;
         sharedCallAppearanceMakeExclusiveFailure = null;
         error = null;
         cachedSize = -1;
         return this;
      }

      /**
       * Handles go first and then each non-null event part, in field order 4 to 10; an envelope
       * with no parts still costs at least 6 bytes for the three handles.
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
      {
         // singular int32 phoneHandle
         output.writeInt32(1, phoneHandle);

         // singular int32 sipSharedCallAppearanceSetHandle
         output.writeInt32(2, sipSharedCallAppearanceSetHandle);

         // singular int32 accountHandle
         output.writeInt32(3, accountHandle);

         // singular SharedCallAppearanceEvents.SharedCallAppearanceNewSubscriptionEvent sharedCallAppearanceNewSubscription
         if (sharedCallAppearanceNewSubscription != null) {
            // Tag 34 = (4 << 3) | 2; the nested event carries its own length prefix.
            output.writeMessage(4, sharedCallAppearanceNewSubscription);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionStateChangedEvent sharedCallAppearanceSubscriptionStateChanged
         if (sharedCallAppearanceSubscriptionStateChanged != null) {
            output.writeMessage(5, sharedCallAppearanceSubscriptionStateChanged);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionEndedEvent sharedCallAppearanceSubscriptionEnded
         if (sharedCallAppearanceSubscriptionEnded != null) {
            output.writeMessage(6, sharedCallAppearanceSubscriptionEnded);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceStateChangedEvent sharedCallAppearanceStateChanged
         if (sharedCallAppearanceStateChanged != null) {
            output.writeMessage(7, sharedCallAppearanceStateChanged);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveSuccessEvent sharedCallAppearanceMakeExclusiveSuccess
         if (sharedCallAppearanceMakeExclusiveSuccess != null) {
            output.writeMessage(8, sharedCallAppearanceMakeExclusiveSuccess);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveFailureEvent sharedCallAppearanceMakeExclusiveFailure
         if (sharedCallAppearanceMakeExclusiveFailure != null) {
            output.writeMessage(9, sharedCallAppearanceMakeExclusiveFailure);
         }

         // singular SharedCallAppearanceEvents.ErrorEvent error
         if (error != null) {
            output.writeMessage(10, error);
         }

         super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize()
      {
         // Three unconditional handle terms plus one term per non-null event, matching writeTo's
         // conditions.
         int size = super.computeSerializedSize();

         // singular int32 phoneHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);

         // singular int32 sipSharedCallAppearanceSetHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, sipSharedCallAppearanceSetHandle);

         // singular int32 accountHandle
         size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, accountHandle);

         // singular SharedCallAppearanceEvents.SharedCallAppearanceNewSubscriptionEvent sharedCallAppearanceNewSubscription
         if (sharedCallAppearanceNewSubscription != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, sharedCallAppearanceNewSubscription);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionStateChangedEvent sharedCallAppearanceSubscriptionStateChanged
         if (sharedCallAppearanceSubscriptionStateChanged != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, sharedCallAppearanceSubscriptionStateChanged);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionEndedEvent sharedCallAppearanceSubscriptionEnded
         if (sharedCallAppearanceSubscriptionEnded != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, sharedCallAppearanceSubscriptionEnded);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceStateChangedEvent sharedCallAppearanceStateChanged
         if (sharedCallAppearanceStateChanged != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7, sharedCallAppearanceStateChanged);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveSuccessEvent sharedCallAppearanceMakeExclusiveSuccess
         if (sharedCallAppearanceMakeExclusiveSuccess != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, sharedCallAppearanceMakeExclusiveSuccess);
         }

         // singular SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveFailureEvent sharedCallAppearanceMakeExclusiveFailure
         if (sharedCallAppearanceMakeExclusiveFailure != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(9, sharedCallAppearanceMakeExclusiveFailure);
         }

         // singular SharedCallAppearanceEvents.ErrorEvent error
         if (error != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, error);
         }

         return size;
      }

      /**
       * Handles overwrite on each occurrence, while event parts are created on first sight and
       * merged into on repeats.
       */
      @Override
      public SharedCallAppearanceEvents mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         while (true) {
            int tag = input.readTag();
            switch (tag) {
               case 0:
                  return this;
               default:
                  if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                     continue;
                  }
                  return this;
               // 8, 16 and 24 are the three int32 handles at fields 1 to 3.
               case 8:   // singular int32 phoneHandle
                  phoneHandle = input.readInt32();
                  break;
               case 16:   // singular int32 sipSharedCallAppearanceSetHandle
                  sipSharedCallAppearanceSetHandle = input.readInt32();
                  break;
               case 24:   // singular int32 accountHandle
                  accountHandle = input.readInt32();
                  break;
               // 34 through 82 step by 8 because each is (field << 3) | 2 for fields 4 to 10.
               case 34:   // singular SharedCallAppearanceEvents.SharedCallAppearanceNewSubscriptionEvent
                  if (sharedCallAppearanceNewSubscription == null) {
                     sharedCallAppearanceNewSubscription = new SharedCallAppearanceNewSubscriptionEvent();
                  }
                  input.readMessage(sharedCallAppearanceNewSubscription);
                  break;
               case 42:   // singular SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionStateChangedEvent
                  if (sharedCallAppearanceSubscriptionStateChanged == null) {
                     sharedCallAppearanceSubscriptionStateChanged = new SharedCallAppearanceSubscriptionStateChangedEvent();
                  }
                  input.readMessage(sharedCallAppearanceSubscriptionStateChanged);
                  break;
               case 50:   // singular SharedCallAppearanceEvents.SharedCallAppearanceSubscriptionEndedEvent
                  if (sharedCallAppearanceSubscriptionEnded == null) {
                     sharedCallAppearanceSubscriptionEnded = new SharedCallAppearanceSubscriptionEndedEvent();
                  }
                  input.readMessage(sharedCallAppearanceSubscriptionEnded);
                  break;
               case 58:   // singular SharedCallAppearanceEvents.SharedCallAppearanceStateChangedEvent
                  if (sharedCallAppearanceStateChanged == null) {
                     sharedCallAppearanceStateChanged = new SharedCallAppearanceStateChangedEvent();
                  }
                  input.readMessage(sharedCallAppearanceStateChanged);
                  break;
               case 66:   // singular SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveSuccessEvent
                  if (sharedCallAppearanceMakeExclusiveSuccess == null) {
                     sharedCallAppearanceMakeExclusiveSuccess = new SharedCallAppearanceMakeExclusiveSuccessEvent();
                  }
                  input.readMessage(sharedCallAppearanceMakeExclusiveSuccess);
                  break;
               case 74:   // singular SharedCallAppearanceEvents.SharedCallAppearanceMakeExclusiveFailureEvent
                  if (sharedCallAppearanceMakeExclusiveFailure == null) {
                     sharedCallAppearanceMakeExclusiveFailure = new SharedCallAppearanceMakeExclusiveFailureEvent();
                  }
                  input.readMessage(sharedCallAppearanceMakeExclusiveFailure);
                  break;
               // 82 = (10 << 3) | 2, the error event and the highest field read here.
               case 82:   // singular SharedCallAppearanceEvents.ErrorEvent
                  if (error == null) {
                     error = new ErrorEvent();
                  }
                  input.readMessage(error);
                  break;
            }
         }
      }

      /**
       * Parses a whole byte array into a fresh envelope; malformed data throws instead of
       * returning partial results.
       */
      public static SharedCallAppearanceEvents parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException
      {
         return com.google.protobuf.nano.MessageNano.mergeFrom(new SharedCallAppearanceEvents(), data);
      }

      /**
       * Reads from an existing stream; the stream is left right after the last consumed field.
       */
      public static SharedCallAppearanceEvents parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
      {
         return new SharedCallAppearanceEvents().mergeFrom(input);
      }
   }

}
