/*
 * Defines protocol buffer nano message classes for a busy lamp field feature. A request envelope
 * holds one optional field per kind of request, a reply envelope carries the two requests that
 * have Result types, and an event envelope is paired with the settings, state and call-info
 * messages they all nest. The classes follow one cycle: clear() sets defaults and drops the cached
 * size; computeSerializedSize and writeTo, where overridden, encode fields in ascending field
 * number; mergeFrom decodes tag by tag until the input ends. Static parseFrom methods build a
 * fresh instance and merge into it, and each class lazily builds one shared zero-length array
 * under InternalNano.LAZY_INIT_LOCK.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Serves as a namespace for the constants and message classes. Fields of an interface are
 * implicitly public static final, and nested classes are implicitly public static. That is why the
 * classes below declared only as final class are still reachable as Busylampfield.X from other
 * packages, exactly like the ones marked public static final.
 */
public interface Busylampfield {
  /**
   * Barge-in values 0 to 2 are the only ones that JoinCall.mergeFrom and
   * BusyLampFieldRemoteLineSetSettings.mergeFrom keep when decoding. Adding a constant here
   * without adding a matching case label to both of those switches means the new value is encoded
   * by writeTo but silently dropped on the reading side.
   */
  int BargeInMode_Normal = 0;
  int BargeInMode_Whisper = 1;
  int BargeInMode_Listen = 2;
  /**
   * Alert values 0 and 1 are the only ones JoinCall.mergeFrom keeps for alertMode. JoinCall.clear
   * uses 1, the Normal value, as the default, so an unset alert mode is not zero on the wire.
   */
  int AlertMode_Silent = 0;
  int AlertMode_Normal = 1;

  /**
   * Request envelope: each of the eight sub-request fields occupies its own field number from 2 to
   * 9, and any number of them may be non-null at once. No branch reads field number 1, so a field
   * 1 arriving on the wire goes to the default branch of mergeFrom and is skipped.
   */
  final class BusyLampFieldApi extends MessageNano {
    /**
     * Volatile so that a thread taking the unlocked fast path in emptyArray() sees the array fully
     * constructed by whichever thread created it under the lock.
     */
    private static volatile BusyLampFieldApi[] _emptyArray;
    public Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet createBusyLampFieldRemoteLineSet;
    public Busylampfield.BusyLampFieldApi.AddRemoteLine addRemoteLine;
    public Busylampfield.BusyLampFieldApi.Start start;
    public Busylampfield.BusyLampFieldApi.End end;
    public Busylampfield.BusyLampFieldApi.JoinCall joinCall;
    public Busylampfield.BusyLampFieldApi.AnswerCall answerCall;
    public Busylampfield.BusyLampFieldApi.GetState getState;
    public Busylampfield.BusyLampFieldApi.GetCall getCall;
    
    /**
     * Double-checked lazy creation: the first null test avoids locking once the array exists, and
     * the second test, inside the lock, stops two racing threads from each storing a different
     * array. One zero-length array is enough for every caller because it has no slots that could
     * be changed. The lock object is shared by every class here, so creations in different classes
     * serialise against each other.
     */
    public static Busylampfield.BusyLampFieldApi[] emptyArray() {
			if (Busylampfield.BusyLampFieldApi._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldApi._emptyArray == null) {
						Busylampfield.BusyLampFieldApi._emptyArray = new Busylampfield.BusyLampFieldApi[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldApi._emptyArray;
		}
		
    /**
     * Delegates to clear() so that construction and reuse set exactly the same defaults from one
     * place.
     */
    public BusyLampFieldApi() {
			super();
			clear();
		}
		
    /**
     * Nulls every sub-request and sets cachedSize to -1. MessageNano treats -1 as "not yet
     * measured", so the next getSerializedSize call reruns computeSerializedSize instead of
     * returning a length measured before the reset. The method returns this, which allows a call
     * such as msg.clear().start = s.
     */
    public Busylampfield.BusyLampFieldApi clear() {
      this.createBusyLampFieldRemoteLineSet = null;
      this.addRemoteLine = null;
      this.start = null;
      this.end = null;
      this.answerCall = null;
      this.joinCall = null;
      this.getState = null;
      this.getCall = null;
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      if (this.createBusyLampFieldRemoteLineSet != null) {
        output.writeMessage(2, this.createBusyLampFieldRemoteLineSet);
      }
      if (this.addRemoteLine != null) {
        output.writeMessage(3, this.addRemoteLine);
      }
      if (this.start != null) {
        output.writeMessage(4, this.start);
      }
      if (this.end != null) {
        output.writeMessage(5, this.end);
      }
      if (this.answerCall != null) {
        output.writeMessage(6, this.answerCall);
      }
      if (this.joinCall != null) {
        output.writeMessage(7, this.joinCall);
      }
      if (this.getState != null) {
        output.writeMessage(8, this.getState);
      }
      if (this.getCall != null) {
        output.writeMessage(9, this.getCall);
      }
      super.writeTo(output);
    }
		
		@Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.createBusyLampFieldRemoteLineSet != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.createBusyLampFieldRemoteLineSet);
      }
      if (this.addRemoteLine != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.addRemoteLine);
      }
      if (this.start != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.start);
      }
      if (this.end != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.end);
      }
      if (this.answerCall != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.answerCall);
      }
      if (this.joinCall != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.joinCall);
      }
      if (this.getState != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.getState);
      }
      if (this.getCall != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.getCall);
      }
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldApi mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default: {
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
					}
					// The sub-message is created only on first sight. A second field 2 in the same
					// input is therefore read into the existing object, so its fields merge with
					// those already read instead of replacing the whole sub-request, as protobuf
					// merge rules require.
					case 18: {
						if (this.createBusyLampFieldRemoteLineSet == null) {
							this.createBusyLampFieldRemoteLineSet = new Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet();
						}
						input.readMessage(this.createBusyLampFieldRemoteLineSet);
						break;
					}
					case 26: {
						if (this.addRemoteLine == null) {
							this.addRemoteLine = new Busylampfield.BusyLampFieldApi.AddRemoteLine();
						}
						input.readMessage(this.addRemoteLine);
						break;
					}
					case 34: {
						if (this.start == null) {
							this.start = new Busylampfield.BusyLampFieldApi.Start();
						}
						input.readMessage(this.start);
						break;
					}
					case 42: {
						if (this.end == null) {
							this.end = new Busylampfield.BusyLampFieldApi.End();
						}
						input.readMessage(this.end);
						break;
					}
					// Tag 50 is field 6 and fills answerCall, while tag 58 is field 7 and fills
					// joinCall. This matches the numbers writeTo uses, so a message written by
					// this class reads back into the same fields.
					case 50: {
						if (this.answerCall == null) {
							this.answerCall = new Busylampfield.BusyLampFieldApi.AnswerCall();
						}
						input.readMessage(this.answerCall);
						break;
					}
					case 58: {
						if (this.joinCall == null) {
							this.joinCall = new Busylampfield.BusyLampFieldApi.JoinCall();
						}
						input.readMessage(this.joinCall);
						break;
					}
					case 66: {
						if (this.getState == null) {
							this.getState = new Busylampfield.BusyLampFieldApi.GetState();
						}
						input.readMessage(this.getState);
						break;
					}
					case 74: {
						if (this.getCall == null) {
							this.getCall = new Busylampfield.BusyLampFieldApi.GetCall();
						}
						input.readMessage(this.getCall);
						break;
					}
				}
			}
		}
		
		/**
		 * Decodes a complete buffer into a new instance. MessageNano.mergeFrom wraps the array,
		 * runs this class's mergeFrom over it, and reports malformed bytes as
		 * InvalidProtocolBufferNanoException rather than as a plain IOException.
		 */
		public static Busylampfield.BusyLampFieldApi parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi(), data);
    }
		
		/**
		 * Reads from the caller's stream at its current position until mergeFrom returns, either
		 * at the end of input or at an end-group tag. The stream and its position afterwards stay
		 * with the caller.
		 */
		public static Busylampfield.BusyLampFieldApi parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldApi().mergeFrom(input);
    }
		
    /**
     * Request identifying one call by set handle, line handle and dialog id. All three scalars are
     * written even when they hold their defaults, so a freshly cleared GetCall encodes as 6 bytes:
     * 2 for field 1 holding 0 and 2 for each empty string (a tag plus a zero length).
     */
    public static final class GetCall extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.GetCall[] _emptyArray;
      public int remoteLineSetHandle;
      public String remoteLineHandle;
      public String dialogId;
      
      public static Busylampfield.BusyLampFieldApi.GetCall[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.GetCall._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.GetCall._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.GetCall._emptyArray = new Busylampfield.BusyLampFieldApi.GetCall[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.GetCall._emptyArray;
			}
			
      public GetCall() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.GetCall clear() {
        this.remoteLineSetHandle = 0;
        this.remoteLineHandle = "";
        this.dialogId = "";
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        output.writeString(2, this.remoteLineHandle);
        output.writeString(3, this.dialogId);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
        size += CodedOutputByteBufferNano.computeStringSize(3, this.dialogId);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.GetCall mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
						case 18: {
							this.remoteLineHandle = input.readString();
							break;
						}
						case 26: {
							this.dialogId = input.readString();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.GetCall parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.GetCall(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.GetCall parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.GetCall().mergeFrom(input);
      }
			
      /**
       * Reply to GetCall carrying at most one call info in field 1. callInfo remains null whenever
       * field 1 is absent from the input, so code reading a parsed Result must test for null
       * before dereferencing it.
       */
      public static final class Result extends MessageNano {
        private static volatile Busylampfield.BusyLampFieldApi.GetCall.Result[] _emptyArray;
        public Busylampfield.BusyLampFieldRemoteLineCallInfo callInfo;
        
        public static Busylampfield.BusyLampFieldApi.GetCall.Result[] emptyArray() {
					if (Busylampfield.BusyLampFieldApi.GetCall.Result._emptyArray == null) {
						synchronized (InternalNano.LAZY_INIT_LOCK) {
							if (Busylampfield.BusyLampFieldApi.GetCall.Result._emptyArray == null) {
								Busylampfield.BusyLampFieldApi.GetCall.Result._emptyArray = new Busylampfield.BusyLampFieldApi.GetCall.Result[0];
							}
						}
					}
					return Busylampfield.BusyLampFieldApi.GetCall.Result._emptyArray;
				}
				
        public Result() {
					super();
					clear();
				}
				
        public Busylampfield.BusyLampFieldApi.GetCall.Result clear() {
          this.callInfo = null;
          this.cachedSize = -1;
          return this;
        }
				
				@Override
        public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
          if (this.callInfo != null) {
            output.writeMessage(1, this.callInfo);
          }
          super.writeTo(output);
        }
				
				@Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (this.callInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.callInfo);
          }
          return size;
        }
				
				@Override
        public Busylampfield.BusyLampFieldApi.GetCall.Result mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
					while (true) {
						final int tag = input.readTag();
						switch (tag) {
							case 0:
								return this;
							default: {
								if (!WireFormatNano.parseUnknownField(input, tag)) {
									return this;
								}
								break;
							}
							// Tag 10 is field 1, length-delimited. An existing callInfo is reused,
							// so two field-1 entries in one input combine into a single
							// BusyLampFieldRemoteLineCallInfo instead of the second replacing the
							// first.
							case 10: {
								if (this.callInfo == null) {
									this.callInfo = new Busylampfield.BusyLampFieldRemoteLineCallInfo();
								}
								input.readMessage(this.callInfo);
								break;
							}
						}
					}
				}
				
				public static Busylampfield.BusyLampFieldApi.GetCall.Result parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
          return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.GetCall.Result(), data);
        }
				
				public static Busylampfield.BusyLampFieldApi.GetCall.Result parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
          return new Busylampfield.BusyLampFieldApi.GetCall.Result().mergeFrom(input);
        }
				
      }
      
    }
    
    /**
     * Request for state by set handle, with an optional line handle. Unlike the other requests
     * here, it omits field 2 entirely when remoteLineHandle is the empty string. A default
     * GetState therefore encodes as 2 bytes, not 4, and decodes back to the same empty handle
     * because clear() sets that default.
     */
    public static final class GetState extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.GetState[] _emptyArray;
      public int remoteLineSetHandle;
      public String remoteLineHandle;
      
      public static Busylampfield.BusyLampFieldApi.GetState[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.GetState._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.GetState._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.GetState._emptyArray = new Busylampfield.BusyLampFieldApi.GetState[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.GetState._emptyArray;
			}
			
      public GetState() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.GetState clear() {
        this.remoteLineSetHandle = 0;
        this.remoteLineHandle = "";
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        // equals is called on remoteLineHandle itself, so the field must not be null when writing.
        // clear() and input.readString() both leave a non-null string, but direct assignment of
        // null by a caller does not.
        if (!this.remoteLineHandle.equals("")) {
          output.writeString(2, this.remoteLineHandle);
        }
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        // Uses the same emptiness test as writeTo. This keeps the computed size equal to the
        // number of bytes actually written, which the length prefix in the enclosing
        // BusyLampFieldApi depends on.
        if (!this.remoteLineHandle.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
        }
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.GetState mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
						case 18: {
							this.remoteLineHandle = input.readString();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.GetState parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.GetState(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.GetState parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.GetState().mergeFrom(input);
      }
			
      /**
       * Reply to GetState with two independent optional parts: the state of a whole line set in
       * field 1 and the state of one line in field 2. After parsing, either, both or neither may
       * be null, depending only on which fields were present in the input.
       */
      public static final class Result extends MessageNano {
        private static volatile Busylampfield.BusyLampFieldApi.GetState.Result[] _emptyArray;
        public Busylampfield.BusyLampFieldRemoteLineSetState remoteLineSetState;
        public Busylampfield.BusyLampFieldRemoteLineState remoteLineState;
        
        public static Busylampfield.BusyLampFieldApi.GetState.Result[] emptyArray() {
					if (Busylampfield.BusyLampFieldApi.GetState.Result._emptyArray == null) {
						synchronized (InternalNano.LAZY_INIT_LOCK) {
							if (Busylampfield.BusyLampFieldApi.GetState.Result._emptyArray == null) {
								Busylampfield.BusyLampFieldApi.GetState.Result._emptyArray = new Busylampfield.BusyLampFieldApi.GetState.Result[0];
							}
						}
					}
					return Busylampfield.BusyLampFieldApi.GetState.Result._emptyArray;
				}
				
        public Result() {
					super();
					clear();
				}
				
        public Busylampfield.BusyLampFieldApi.GetState.Result clear() {
          this.remoteLineSetState = null;
          this.remoteLineState = null;
          this.cachedSize = -1;
          return this;
        }
				
				@Override
        public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
          if (this.remoteLineSetState != null) {
            output.writeMessage(1, this.remoteLineSetState);
          }
          if (this.remoteLineState != null) {
            output.writeMessage(2, this.remoteLineState);
          }
          super.writeTo(output);
        }
				
				@Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (this.remoteLineSetState != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.remoteLineSetState);
          }
          if (this.remoteLineState != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.remoteLineState);
          }
          return size;
        }
				
				@Override
        public Busylampfield.BusyLampFieldApi.GetState.Result mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
					while (true) {
						final int tag = input.readTag();
						switch (tag) {
							case 0:
								return this;
							default: {
								if (!WireFormatNano.parseUnknownField(input, tag)) {
									return this;
								}
								break;
							}
							// Tags 10 and 18 are fields 1 and 2, both length-delimited. Each
							// branch creates its object only once, so repeated entries merge into
							// the same instance.
							case 10: {
								if (this.remoteLineSetState == null) {
									this.remoteLineSetState = new Busylampfield.BusyLampFieldRemoteLineSetState();
								}
								input.readMessage(this.remoteLineSetState);
								break;
							}
							case 18: {
								if (this.remoteLineState == null) {
									this.remoteLineState = new Busylampfield.BusyLampFieldRemoteLineState();
								}
								input.readMessage(this.remoteLineState);
								break;
							}
						}
					}
				}
				
				public static Busylampfield.BusyLampFieldApi.GetState.Result parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
          return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.GetState.Result(), data);
        }
				
				public static Busylampfield.BusyLampFieldApi.GetState.Result parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
          return new Busylampfield.BusyLampFieldApi.GetState.Result().mergeFrom(input);
        }
				
      }
      
    }
    
    /**
     * Request to join a call on a remote line. It carries the same identifying fields as GetCall,
     * an optional media descriptor in field 4, and two int fields whose accepted values are the
     * BargeInMode_ and AlertMode_ constants declared at the top of the interface. A default
     * JoinCall encodes as 10 bytes: 2 each for fields 1, 2, 3, 5 and 6.
     */
    public static final class JoinCall extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.JoinCall[] _emptyArray;
      public int remoteLineSetHandle;
      public String remoteLineHandle;
      public String dialogId;
      public Conversation.MediaInfo mediaDescriptor;
      public int bargeInMode;
      public int alertMode;
      
      public static Busylampfield.BusyLampFieldApi.JoinCall[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.JoinCall._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.JoinCall._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.JoinCall._emptyArray = new Busylampfield.BusyLampFieldApi.JoinCall[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.JoinCall._emptyArray;
			}
			
      public JoinCall() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.JoinCall clear() {
        this.remoteLineSetHandle = 0;
        this.remoteLineHandle = "";
        this.dialogId = "";
        this.mediaDescriptor = null;
        this.bargeInMode = 0;
        // Defaults to 1, AlertMode_Normal, rather than 0. A JoinCall whose alertMode is never
        // assigned therefore sends 1, and a reader whose input lacks field 6 also ends up with 1
        // after clear().
        this.alertMode = 1;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        output.writeString(2, this.remoteLineHandle);
        output.writeString(3, this.dialogId);
        if (this.mediaDescriptor != null) {
          output.writeMessage(4, this.mediaDescriptor);
        }
        // Both mode fields are written with no range check. A value outside the accepted set is
        // encoded as given, but any reader using this class's mergeFrom then discards it and keeps
        // its own default.
        output.writeInt32(5, this.bargeInMode);
        output.writeInt32(6, this.alertMode);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
        size += CodedOutputByteBufferNano.computeStringSize(3, this.dialogId);
        if (this.mediaDescriptor != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
        }
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.bargeInMode);
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.alertMode);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.JoinCall mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
						case 18: {
							this.remoteLineHandle = input.readString();
							break;
						}
						case 26: {
							this.dialogId = input.readString();
							break;
						}
						case 34: {
							if (this.mediaDescriptor == null) {
								this.mediaDescriptor = new Conversation.MediaInfo();
							}
							input.readMessage(this.mediaDescriptor);
							break;
						}
						// Field 5, tag 40. Only 0, 1 and 2 are stored. Any other value is still
						// read, so the stream stays aligned, but it is then discarded, leaving
						// bargeInMode at what it held before, which is 0 after clear(). Example: a
						// wire value of 7 leaves bargeInMode at 0.
						case 40: {
							final int value = input.readInt32();
							switch (value) {
								default: {
									break;
								}
								case 0:
								case 1:
								case 2: {
									this.bargeInMode = value;
									break;
								}
							}
							break;
						}
						// Field 6, tag 48. Only 0 and 1 are stored. A wire value of 2 is read and
						// dropped, so alertMode keeps its previous value, which is 1 on a freshly
						// cleared instance, not 0.
						case 48: {
							final int value = input.readInt32();
							switch (value) {
								default: {
									break;
								}
								case 0:
								case 1: {
									this.alertMode = value;
									break;
								}
							}
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.JoinCall parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.JoinCall(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.JoinCall parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.JoinCall().mergeFrom(input);
      }
			
    }
    
    /**
     * Request to answer a call. It shares fields 1 to 4 with JoinCall, with the same numbers and
     * types, but has no mode fields. A JoinCall body decoded as AnswerCall keeps the identifying
     * fields and media descriptor, and its fields 5 and 6 go to the unknown-field skip.
     */
    public static final class AnswerCall extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.AnswerCall[] _emptyArray;
      public int remoteLineSetHandle;
      public String remoteLineHandle;
      public String dialogId;
      public Conversation.MediaInfo mediaDescriptor;
      
      public static Busylampfield.BusyLampFieldApi.AnswerCall[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.AnswerCall._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.AnswerCall._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.AnswerCall._emptyArray = new Busylampfield.BusyLampFieldApi.AnswerCall[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.AnswerCall._emptyArray;
			}
			
      public AnswerCall() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.AnswerCall clear() {
        this.remoteLineSetHandle = 0;
        this.remoteLineHandle = "";
        this.dialogId = "";
        this.mediaDescriptor = null;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        output.writeString(2, this.remoteLineHandle);
        output.writeString(3, this.dialogId);
        if (this.mediaDescriptor != null) {
          output.writeMessage(4, this.mediaDescriptor);
        }
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
        size += CodedOutputByteBufferNano.computeStringSize(3, this.dialogId);
        if (this.mediaDescriptor != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
        }
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.AnswerCall mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
						case 18: {
							this.remoteLineHandle = input.readString();
							break;
						}
						case 26: {
							this.dialogId = input.readString();
							break;
						}
						case 34: {
							if (this.mediaDescriptor == null) {
								this.mediaDescriptor = new Conversation.MediaInfo();
							}
							input.readMessage(this.mediaDescriptor);
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.AnswerCall parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.AnswerCall(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.AnswerCall parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.AnswerCall().mergeFrom(input);
      }
			
    }
    
    /**
     * Request carrying only the set handle in field 1, which is always written. The body is
     * therefore 2 bytes for handles 0 to 127 and 3 bytes for 128 to 16383, since varints hold
     * seven bits per byte.
     */
    public static final class End extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.End[] _emptyArray;
      public int remoteLineSetHandle;
      
      public static Busylampfield.BusyLampFieldApi.End[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.End._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.End._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.End._emptyArray = new Busylampfield.BusyLampFieldApi.End[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.End._emptyArray;
			}
			
      public End() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.End clear() {
        this.remoteLineSetHandle = 0;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.End mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.End parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.End(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.End parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.End().mergeFrom(input);
      }
			
    }
    
    /**
     * Has the same shape and wire layout as End: a single int32 in field 1. The two can be told
     * apart only by which BusyLampFieldApi field holds them, 4 for Start and 5 for End, so that
     * number must not change on either side.
     */
    public static final class Start extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.Start[] _emptyArray;
      public int remoteLineSetHandle;
      
      public static Busylampfield.BusyLampFieldApi.Start[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.Start._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.Start._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.Start._emptyArray = new Busylampfield.BusyLampFieldApi.Start[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.Start._emptyArray;
			}
			
      public Start() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.Start clear() {
        this.remoteLineSetHandle = 0;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.Start mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.Start parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.Start(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.Start parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.Start().mergeFrom(input);
      }
			
    }
    
    /**
     * Request pairing a set handle with a string line handle, both always written. Example: handle
     * 3 and line "ab" give 2 bytes for field 1 and 4 for field 2 (tag 18, length 2 and two
     * characters), 6 bytes in all.
     */
    public static final class AddRemoteLine extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.AddRemoteLine[] _emptyArray;
      public int remoteLineSetHandle;
      public String remoteLineHandle;
      
      public static Busylampfield.BusyLampFieldApi.AddRemoteLine[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.AddRemoteLine._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.AddRemoteLine._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.AddRemoteLine._emptyArray = new Busylampfield.BusyLampFieldApi.AddRemoteLine[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.AddRemoteLine._emptyArray;
			}
			
      public AddRemoteLine() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.AddRemoteLine clear() {
        this.remoteLineSetHandle = 0;
        this.remoteLineHandle = "";
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.remoteLineSetHandle);
        output.writeString(2, this.remoteLineHandle);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.AddRemoteLine mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineSetHandle = input.readInt32();
							break;
						}
						case 18: {
							this.remoteLineHandle = input.readString();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.AddRemoteLine parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.AddRemoteLine(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.AddRemoteLine parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.AddRemoteLine().mergeFrom(input);
      }
			
    }
    
    /**
     * Request to create a remote line set for an account. accountHandle is always written and
     * settings is optional. When field 2 is absent on the wire, settings stays null after parsing,
     * instead of holding the defaults that BusyLampFieldRemoteLineSetSettings.clear() would give a
     * new instance.
     */
    public static final class CreateBusyLampFieldRemoteLineSet extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet[] _emptyArray;
      public int accountHandle;
      public Busylampfield.BusyLampFieldRemoteLineSetSettings settings;
      
      public static Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet[] emptyArray() {
				if (Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet._emptyArray == null) {
							Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet._emptyArray = new Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet._emptyArray;
			}
			
      public CreateBusyLampFieldRemoteLineSet() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet clear() {
        this.accountHandle = 0;
        this.settings = null;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.accountHandle);
        if (this.settings != null) {
          output.writeMessage(2, this.settings);
        }
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
        if (this.settings != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
        }
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.accountHandle = input.readInt32();
							break;
						}
						case 18: {
							// Tag 18 is field 2. The settings object is created once, and later
							// entries merge into it. Its own list field therefore grows across
							// several field-2 entries rather than being replaced.
							if (this.settings == null) {
								this.settings = new Busylampfield.BusyLampFieldRemoteLineSetSettings();
							}
							input.readMessage(this.settings);
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet(), data);
      }
			
			public static Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet().mergeFrom(input);
      }
			
    }
    
  }
  
  /**
   * Reply envelope holding the GetState result in field 1 and the GetCall result in field 2. Both
   * stay null unless the matching field appears in the input, so callers check which one is set
   * before reading.
   */
  public static final class BusyLampFieldResult extends MessageNano {
    private static volatile Busylampfield.BusyLampFieldResult[] _emptyArray;
    public Busylampfield.BusyLampFieldApi.GetState.Result getState;
    public Busylampfield.BusyLampFieldApi.GetCall.Result getCall;
    
    public static Busylampfield.BusyLampFieldResult[] emptyArray() {
			if (Busylampfield.BusyLampFieldResult._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldResult._emptyArray == null) {
						Busylampfield.BusyLampFieldResult._emptyArray = new Busylampfield.BusyLampFieldResult[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldResult._emptyArray;
		}
		
    public BusyLampFieldResult() {
			super();
			clear();
		}
		
    /**
     * Nulls both results and invalidates the cached size so that a reused instance is measured
     * again before its next write.
     */
    public Busylampfield.BusyLampFieldResult clear() {
      this.getState = null;
      this.getCall = null;
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      if (this.getState != null) {
        output.writeMessage(1, this.getState);
      }
      if (this.getCall != null) {
        output.writeMessage(2, this.getCall);
      }
      super.writeTo(output);
    }
		
		@Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.getState != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.getState);
      }
      if (this.getCall != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.getCall);
      }
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldResult mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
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
						if (this.getState == null) {
							this.getState = new Busylampfield.BusyLampFieldApi.GetState.Result();
						}
						input.readMessage(this.getState);
						break;
					}
					case 18: {
						if (this.getCall == null) {
							this.getCall = new Busylampfield.BusyLampFieldApi.GetCall.Result();
						}
						input.readMessage(this.getCall);
						break;
					}
				}
			}
		}
		
		public static Busylampfield.BusyLampFieldResult parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldResult(), data);
    }
		
		public static Busylampfield.BusyLampFieldResult parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldResult().mergeFrom(input);
    }
		
  }
  
  /**
   * Event envelope. Three int32 handles are always written in fields 1 to 3, followed by six
   * optional event bodies in fields 4 to 9. Each body field is independent: writeTo emits every
   * non-null one and mergeFrom fills any that arrive. A consumer that expects one kind per
   * envelope therefore has to test each field in turn.
   */
  public static final class BusyLampFieldEvents extends MessageNano {
    private static volatile Busylampfield.BusyLampFieldEvents[] _emptyArray;
    public int phoneHandle;
    public int accountHandle;
    public int remoteLineSetHandle;
    public Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent remoteLineStateChanged;
    public Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent remoteLineNewSubscription;
    public Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent remoteLineSubscriptionStateChanged;
    public Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent remoteLineSubscriptionEnded;
    public Busylampfield.BusyLampFieldEvents.ErrorEvent error;
    public Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent remoteLineEmptySubscriptionsEvent;
    
    public static Busylampfield.BusyLampFieldEvents[] emptyArray() {
			if (Busylampfield.BusyLampFieldEvents._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldEvents._emptyArray == null) {
						Busylampfield.BusyLampFieldEvents._emptyArray = new Busylampfield.BusyLampFieldEvents[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldEvents._emptyArray;
		}
		
    public BusyLampFieldEvents() {
			super();
			clear();
		}
		
    /**
     * Zeroes the three handles and nulls all six event bodies, so a reused envelope carries
     * nothing over from its previous event.
     */
    public Busylampfield.BusyLampFieldEvents clear() {
      this.phoneHandle = 0;
      this.accountHandle = 0;
      this.remoteLineSetHandle = 0;
      this.remoteLineStateChanged = null;
      this.remoteLineNewSubscription = null;
      this.remoteLineSubscriptionStateChanged = null;
      this.remoteLineSubscriptionEnded = null;
      this.error = null;
      this.remoteLineEmptySubscriptionsEvent = null;
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      output.writeInt32(1, this.phoneHandle);
      output.writeInt32(2, this.accountHandle);
      output.writeInt32(3, this.remoteLineSetHandle);
      if (this.remoteLineStateChanged != null) {
        output.writeMessage(4, this.remoteLineStateChanged);
      }
      if (this.remoteLineNewSubscription != null) {
        output.writeMessage(5, this.remoteLineNewSubscription);
      }
      if (this.remoteLineSubscriptionStateChanged != null) {
        output.writeMessage(6, this.remoteLineSubscriptionStateChanged);
      }
      if (this.remoteLineSubscriptionEnded != null) {
        output.writeMessage(7, this.remoteLineSubscriptionEnded);
      }
      if (this.error != null) {
        output.writeMessage(8, this.error);
      }
      if (this.remoteLineEmptySubscriptionsEvent != null) {
        output.writeMessage(9, this.remoteLineEmptySubscriptionsEvent);
      }
      super.writeTo(output);
    }
		
		@Override
    protected int computeSerializedSize() {
      // Example: with all handles 0 and only an empty remoteLineEmptySubscriptionsEvent set, the
      // size is 3 × 2 bytes for the handles plus 2 for field 9 (tag 74 and length 0), 8 bytes in
      // total.
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.remoteLineSetHandle);
      if (this.remoteLineStateChanged != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.remoteLineStateChanged);
      }
      if (this.remoteLineNewSubscription != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.remoteLineNewSubscription);
      }
      if (this.remoteLineSubscriptionStateChanged != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.remoteLineSubscriptionStateChanged);
      }
      if (this.remoteLineSubscriptionEnded != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.remoteLineSubscriptionEnded);
      }
      if (this.error != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.error);
      }
      if (this.remoteLineEmptySubscriptionsEvent != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.remoteLineEmptySubscriptionsEvent);
      }
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldEvents mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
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
						this.phoneHandle = input.readInt32();
						break;
					}
					// Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (varint). Each
					// overwrites its handle, so the last occurrence in the input wins.
					case 16: {
						this.accountHandle = input.readInt32();
						break;
					}
					case 24: {
						this.remoteLineSetHandle = input.readInt32();
						break;
					}
					case 34: {
						if (this.remoteLineStateChanged == null) {
							this.remoteLineStateChanged = new Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent();
						}
						input.readMessage(this.remoteLineStateChanged);
						break;
					}
					case 42: {
						if (this.remoteLineNewSubscription == null) {
							this.remoteLineNewSubscription = new Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent();
						}
						input.readMessage(this.remoteLineNewSubscription);
						break;
					}
					case 50: {
						if (this.remoteLineSubscriptionStateChanged == null) {
							this.remoteLineSubscriptionStateChanged = new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent();
						}
						input.readMessage(this.remoteLineSubscriptionStateChanged);
						break;
					}
					case 58: {
						if (this.remoteLineSubscriptionEnded == null) {
							this.remoteLineSubscriptionEnded = new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent();
						}
						input.readMessage(this.remoteLineSubscriptionEnded);
						break;
					}
					case 66: {
						if (this.error == null) {
							this.error = new Busylampfield.BusyLampFieldEvents.ErrorEvent();
						}
						input.readMessage(this.error);
						break;
					}
					case 74: {
						if (this.remoteLineEmptySubscriptionsEvent == null) {
							this.remoteLineEmptySubscriptionsEvent = new Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent();
						}
						input.readMessage(this.remoteLineEmptySubscriptionsEvent);
						break;
					}
				}
			}
		}
		
		public static Busylampfield.BusyLampFieldEvents parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents(), data);
    }
		
		public static Busylampfield.BusyLampFieldEvents parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldEvents().mergeFrom(input);
    }
		
    /**
     * Event giving a line handle together with the complete list of calls on that line. clear()
     * sets calls to the shared empty array rather than null, so calls.length can be read on any
     * cleared instance without a null test.
     */
    public static final class RemoteLineStateChangedEvent extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent[] _emptyArray;
      public String remoteLineHandle;
      public Busylampfield.BusyLampFieldRemoteLineCallInfo[] calls;
      
      public static Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent[] emptyArray() {
				if (Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent._emptyArray == null) {
							Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent._emptyArray = new Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent._emptyArray;
			}
			
      public RemoteLineStateChangedEvent() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent clear() {
        this.remoteLineHandle = "";
        this.calls = Busylampfield.BusyLampFieldRemoteLineCallInfo.emptyArray();
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.remoteLineHandle);
        // Null entries in calls are skipped rather than written as empty messages. Writing an
        // array that contains nulls and reading it back therefore yields a shorter array with the
        // nulls removed.
        if (this.calls != null && this.calls.length > 0) {
          for (int i = 0; i < this.calls.length; ++i) {
            final Busylampfield.BusyLampFieldRemoteLineCallInfo element = this.calls[i];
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
        size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
        if (this.calls != null && this.calls.length > 0) {
          for (int i = 0; i < this.calls.length; ++i) {
            final Busylampfield.BusyLampFieldRemoteLineCallInfo element = this.calls[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(2, element);
            }
          }
        }
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineHandle = input.readString();
							break;
						}
						// getRepeatedFieldArrayLength counts the consecutive tag-18 fields
						// starting at the one whose tag was just read, then rewinds. This lets the
						// array be grown once per run rather than once per element. New entries
						// are appended after those already held. The loop reads the tag between
						// elements but not after the last one, because the outer loop's readTag
						// consumes the next tag. Example: with 2 calls held and a run of 3,
						// newArray has 5 slots, indices 2 and 3 are read in the loop, and index 4
						// is read after it.
						case 18: {
							final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
							int i = (this.calls == null) ? 0 : this.calls.length;
							final Busylampfield.BusyLampFieldRemoteLineCallInfo[] newArray = new Busylampfield.BusyLampFieldRemoteLineCallInfo[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.calls, 0, newArray, 0, i);
							}
							while (i < newArray.length - 1) {
								newArray[i] = new Busylampfield.BusyLampFieldRemoteLineCallInfo();
								input.readMessage(newArray[i]);
								input.readTag();
								++i;
							}
							newArray[i] = new Busylampfield.BusyLampFieldRemoteLineCallInfo();
							input.readMessage(newArray[i]);
							this.calls = newArray;
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent(), data);
      }
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldEvents.RemoteLineStateChangedEvent().mergeFrom(input);
      }
			
    }
    
    /**
     * Event announcing a new subscription by line handle and name. Both strings are always
     * written, so even a default instance encodes as 4 bytes.
     */
    public static final class RemoteLineNewSubscriptionEvent extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent[] _emptyArray;
      public String remoteLineHandle;
      public String remoteLineName;
      
      public static Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent[] emptyArray() {
				if (Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent._emptyArray == null) {
							Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent._emptyArray = new Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent._emptyArray;
			}
			
      public RemoteLineNewSubscriptionEvent() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent clear() {
        this.remoteLineHandle = "";
        this.remoteLineName = "";
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.remoteLineHandle);
        output.writeString(2, this.remoteLineName);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineName);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineHandle = input.readString();
							break;
						}
						case 18: {
							this.remoteLineName = input.readString();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent(), data);
      }
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldEvents.RemoteLineNewSubscriptionEvent().mergeFrom(input);
      }
			
    }
    
    /**
     * Event reporting a change of subscription state for a line. subscriptionState defaults to
     * 1400, and mergeFrom keeps only 1400, 1410, 1420 and 1430. BusyLampFieldRemoteLineState
     * accepts the same four values, so supporting another state means adding a case to both
     * switches.
     */
    public static final class RemoteLineSubscriptionStateChangedEvent extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent[] _emptyArray;
      public String remoteLineHandle;
      public int subscriptionState;
      
      public static Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent[] emptyArray() {
				if (Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent._emptyArray == null) {
							Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent._emptyArray = new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent._emptyArray;
			}
			
      public RemoteLineSubscriptionStateChangedEvent() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent clear() {
        this.remoteLineHandle = "";
        this.subscriptionState = 1400;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.remoteLineHandle);
        // Written with writeInt32 and no check, so any int is sent. Since 1400 lies between 128
        // and 16383, it takes two varint bytes, and this field costs 3 bytes including its tag.
        output.writeInt32(2, this.subscriptionState);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionState);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineHandle = input.readString();
							break;
						}
						// Field 2, tag 16. A value outside the four cases is read and dropped,
						// leaving subscriptionState unchanged. Example: a wire value of 1405 on a
						// fresh instance leaves 1400 in place.
						case 16: {
							final int value = input.readInt32();
							switch (value) {
								default: {
									break;
								}
								case 1400:
								case 1410:
								case 1420:
								case 1430: {
									this.subscriptionState = value;
									break;
								}
							}
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent(), data);
      }
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent().mergeFrom(input);
      }
			
    }
    
    /**
     * Event reporting that a line's subscription ended. endReason defaults to 1200, and mergeFrom
     * keeps only 1200, 1210 and 1220. Example: a wire value of 1230 is skipped, and a fresh
     * instance keeps 1200.
     */
    public static final class RemoteLineSubscriptionEndedEvent extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent[] _emptyArray;
      public String remoteLineHandle;
      public int endReason;
      
      public static Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent[] emptyArray() {
				if (Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent._emptyArray == null) {
							Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent._emptyArray = new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent._emptyArray;
			}
			
      public RemoteLineSubscriptionEndedEvent() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent clear() {
        this.remoteLineHandle = "";
        this.endReason = 1200;
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.remoteLineHandle);
        output.writeInt32(2, this.endReason);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.endReason);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLineHandle = input.readString();
							break;
						}
						case 16: {
							final int value = input.readInt32();
							switch (value) {
								default: {
									break;
								}
								case 1200:
								case 1210:
								case 1220: {
									this.endReason = value;
									break;
								}
							}
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent(), data);
      }
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent().mergeFrom(input);
      }
			
    }
    
    /**
     * Event carrying two strings, a line in field 1 and the error text in field 2. Both are
     * written even when empty, so a default ErrorEvent is 4 bytes and its fields are never absent
     * on the wire.
     */
    public static final class ErrorEvent extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldEvents.ErrorEvent[] _emptyArray;
      public String remoteLine;
      public String errorText;
      
      public static Busylampfield.BusyLampFieldEvents.ErrorEvent[] emptyArray() {
				if (Busylampfield.BusyLampFieldEvents.ErrorEvent._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldEvents.ErrorEvent._emptyArray == null) {
							Busylampfield.BusyLampFieldEvents.ErrorEvent._emptyArray = new Busylampfield.BusyLampFieldEvents.ErrorEvent[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldEvents.ErrorEvent._emptyArray;
			}
			
      public ErrorEvent() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldEvents.ErrorEvent clear() {
        this.remoteLine = "";
        this.errorText = "";
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.remoteLine);
        output.writeString(2, this.errorText);
        super.writeTo(output);
      }
			
			@Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLine);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
        return size;
      }
			
			@Override
      public Busylampfield.BusyLampFieldEvents.ErrorEvent mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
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
							this.remoteLine = input.readString();
							break;
						}
						case 18: {
							this.errorText = input.readString();
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldEvents.ErrorEvent parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents.ErrorEvent(), data);
      }
			
			public static Busylampfield.BusyLampFieldEvents.ErrorEvent parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldEvents.ErrorEvent().mergeFrom(input);
      }
			
    }
    
    /**
     * Event with no fields of its own. It overrides neither writeTo nor computeSerializedSize, so
     * the MessageNano defaults apply: nothing is written and the size is 0. Its presence inside
     * BusyLampFieldEvents is shown only by the 2-byte field-9 header there.
     */
    public static final class RemoteLineEmptySubscriptionsEvent extends MessageNano {
      private static volatile Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent[] _emptyArray;
      
      public static Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent[] emptyArray() {
				if (Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent._emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent._emptyArray == null) {
							Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent._emptyArray = new Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent[0];
						}
					}
				}
				return Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent._emptyArray;
			}
			
      public RemoteLineEmptySubscriptionsEvent() {
				super();
				clear();
			}
			
      public Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent clear() {
        this.cachedSize = -1;
        return this;
      }
			
			@Override
      public Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					final int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						default: {
							if (!WireFormatNano.parseUnknownField(input, tag)) {
								return this;
							}
							break;
						}
					}
				}
			}
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent(), data);
      }
			
			public static Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
        return new Busylampfield.BusyLampFieldEvents.RemoteLineEmptySubscriptionsEvent().mergeFrom(input);
      }
			
    }
    
  }
  
  /**
   * Settings for a new remote line set. Defaults are expires 3600, an empty allowedBargeInModes
   * list, allowedSilentAlertMode true and an empty resourceListAddress. All four are written on
   * every encode, the list as one unpacked field-2 entry per element. mergeFrom accepts the list
   * in both unpacked and packed form. A default instance encodes as 7 bytes: 3 for expires, 2 for
   * the bool and 2 for the empty string.
   */
  final class BusyLampFieldRemoteLineSetSettings extends MessageNano {
    private static volatile Busylampfield.BusyLampFieldRemoteLineSetSettings[] _emptyArray;
    public int expires;
    public int[] allowedBargeInModes;
    public boolean allowedSilentAlertMode;
    public String resourceListAddress;
    
    public static Busylampfield.BusyLampFieldRemoteLineSetSettings[] emptyArray() {
			if (Busylampfield.BusyLampFieldRemoteLineSetSettings._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldRemoteLineSetSettings._emptyArray == null) {
						Busylampfield.BusyLampFieldRemoteLineSetSettings._emptyArray = new Busylampfield.BusyLampFieldRemoteLineSetSettings[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldRemoteLineSetSettings._emptyArray;
		}
		
    public BusyLampFieldRemoteLineSetSettings() {
			super();
			clear();
		}
		
    public Busylampfield.BusyLampFieldRemoteLineSetSettings clear() {
      this.expires = 3600;
      // WireFormatNano.EMPTY_INT_ARRAY is a shared zero-length array, so clear() allocates nothing
      // for the list and allowedBargeInModes is never null after it.
      this.allowedBargeInModes = WireFormatNano.EMPTY_INT_ARRAY;
      this.allowedSilentAlertMode = true;
      this.resourceListAddress = "";
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      output.writeInt32(1, this.expires);
      // Each element gets its own tag-16 entry, the unpacked form, rather than one length-prefixed
      // block. Values are written without checking that they lie in 0 to 2.
      if (this.allowedBargeInModes != null && this.allowedBargeInModes.length > 0) {
        for (int i = 0; i < this.allowedBargeInModes.length; ++i) {
          output.writeInt32(2, this.allowedBargeInModes[i]);
        }
      }
      output.writeBool(3, this.allowedSilentAlertMode);
      output.writeString(4, this.resourceListAddress);
      super.writeTo(output);
    }
		
		@Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.expires);
      if (this.allowedBargeInModes != null && this.allowedBargeInModes.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.allowedBargeInModes.length; ++i) {
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.allowedBargeInModes[i]);
        }
        // Tag 16 fits in one byte, so each element adds exactly one tag byte on top of its varint,
        // and the element count stands in for the tag bytes. Example: modes {0, 2} give a dataSize
        // of 2 and 2 tag bytes, 4 bytes in total.
        size = size + dataSize + this.allowedBargeInModes.length;
      }
      size += CodedOutputByteBufferNano.computeBoolSize(3, this.allowedSilentAlertMode);
      size += CodedOutputByteBufferNano.computeStringSize(4, this.resourceListAddress);
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldRemoteLineSetSettings mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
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
						this.expires = input.readInt32();
						break;
					}
					// Tag 16 is field 2 as plain varints. The whole run of consecutive tag-16
					// entries is read into values, dropping anything outside 0 to 2. The tag
					// before every element except the first is read here, because the outer loop
					// already read the first one. Example: wire values 1, 5, 2 give values {1, 2,
					// 0} with validCount 2.
					case 16: {
						final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
						final int[] values = new int[arrayLength];
						int validCount = 0;
						for (int i = 0; i < arrayLength; ++i) {
							if (i != 0) {
								input.readTag();
							}
							final int value = input.readInt32();
							switch (value) {
								default: {
									continue;
								}
								case 0:
								case 1:
								case 2: {
									values[validCount++] = value;
									continue;
								}
							}
						}
						if (validCount != 0) {
							final int i = (this.allowedBargeInModes == null) ? 0 : this.allowedBargeInModes.length;
							// Fast path: nothing is held yet and no value was dropped, so the
							// scratch array becomes the field as is, with no copy.
							if (i == 0 && validCount == arrayLength) {
								this.allowedBargeInModes = values;
								break;
							}
							// Otherwise the accepted values are appended after those already held.
							// Example: holding {0} and accepting {1, 2} gives {0, 1, 2}, and if
							// values were dropped only the first validCount slots are copied.
							final int[] newValues = new int[i + validCount];
							if (i != 0) {
								System.arraycopy(this.allowedBargeInModes, 0, newValues, 0, i);
							}
							System.arraycopy(values, 0, newValues, i, validCount);
							this.allowedBargeInModes = newValues;
							break;
						}
						break;
					}
					// Tag 18 is field 2 in packed form: a length varint followed by the values.
					// pushLimit confines reads to that length. A first pass only counts accepted
					// values, so the new array can be sized exactly. Example: a block of 0, 9, 1
					// counts 2. The switch has no default, so rejected values simply fall through
					// and are skipped.
					case 18: {
						final int limit = input.pushLimit(input.readRawVarint32());
						final int startPos = input.getPosition();
						int validCount = 0;
						while (input.getBytesUntilLimit() > 0) {
							switch (input.readInt32()) {
								case 0:
								case 1:
								case 2: {
									++validCount;
									continue;
								}
							}
						}
						// If nothing was accepted, the code does not rewind. The first pass has
						// already consumed the block up to its limit, so popLimit resumes right
						// after it and the list keeps its previous contents.
						if (validCount != 0) {
							// Returns to the first value of the block for a second pass that
							// copies accepted values after any existing entries, in wire order.
							input.rewindToPosition(startPos);
							int i = (this.allowedBargeInModes == null) ? 0 : this.allowedBargeInModes.length;
							final int[] newValues2 = new int[i + validCount];
							if (i != 0) {
								System.arraycopy(this.allowedBargeInModes, 0, newValues2, 0, i);
							}
							while (input.getBytesUntilLimit() > 0) {
								final int value = input.readInt32();
								switch (value) {
									default: {
										continue;
									}
									case 0:
									case 1:
									case 2: {
										newValues2[i++] = value;
										continue;
									}
								}
							}
							this.allowedBargeInModes = newValues2;
						}
						// Restores the enclosing limit saved by pushLimit. This must run on both
						// paths, or later fields would be read against the packed block's limit.
						input.popLimit(limit);
						break;
					}
					case 24: {
						this.allowedSilentAlertMode = input.readBool();
						break;
					}
					case 34: {
						this.resourceListAddress = input.readString();
						break;
					}
				}
			}
		}
		
		public static Busylampfield.BusyLampFieldRemoteLineSetSettings parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldRemoteLineSetSettings(), data);
    }
		
		public static Busylampfield.BusyLampFieldRemoteLineSetSettings parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldRemoteLineSetSettings().mergeFrom(input);
    }
		
  }
  
  /**
   * State of one line: its handle, whether its subscription has started, a subscription state
   * restricted to 1400, 1410, 1420 and 1430 on decode, and its calls. The call list has the same
   * layout as in RemoteLineStateChangedEvent but sits in field 4, tag 34, rather than field 2. A
   * default instance encodes as 7 bytes, with 3 of them for the 1400 state.
   */
  final class BusyLampFieldRemoteLineState extends MessageNano {
    private static volatile Busylampfield.BusyLampFieldRemoteLineState[] _emptyArray;
    public String remoteLineHandle;
    public boolean subscriptionStarted;
    public int subscriptionState;
    public Busylampfield.BusyLampFieldRemoteLineCallInfo[] calls;
    
    public static Busylampfield.BusyLampFieldRemoteLineState[] emptyArray() {
			if (Busylampfield.BusyLampFieldRemoteLineState._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldRemoteLineState._emptyArray == null) {
						Busylampfield.BusyLampFieldRemoteLineState._emptyArray = new Busylampfield.BusyLampFieldRemoteLineState[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldRemoteLineState._emptyArray;
		}
		
    public BusyLampFieldRemoteLineState() {
			super();
			clear();
		}
		
    /**
     * Resets subscriptionState to 1400, not 0. A decoded state that lacks field 3 therefore reads
     * as 1400, and so does one whose wire value was rejected.
     */
    public Busylampfield.BusyLampFieldRemoteLineState clear() {
      this.remoteLineHandle = "";
      this.subscriptionStarted = false;
      this.subscriptionState = 1400;
      this.calls = Busylampfield.BusyLampFieldRemoteLineCallInfo.emptyArray();
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      output.writeString(1, this.remoteLineHandle);
      output.writeBool(2, this.subscriptionStarted);
      output.writeInt32(3, this.subscriptionState);
      if (this.calls != null && this.calls.length > 0) {
        for (int i = 0; i < this.calls.length; ++i) {
          final Busylampfield.BusyLampFieldRemoteLineCallInfo element = this.calls[i];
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
      size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
      size += CodedOutputByteBufferNano.computeBoolSize(2, this.subscriptionStarted);
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.subscriptionState);
      if (this.calls != null && this.calls.length > 0) {
        for (int i = 0; i < this.calls.length; ++i) {
          final Busylampfield.BusyLampFieldRemoteLineCallInfo element = this.calls[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
          }
        }
      }
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldRemoteLineState mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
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
						this.remoteLineHandle = input.readString();
						break;
					}
					case 16: {
						this.subscriptionStarted = input.readBool();
						break;
					}
					case 24: {
						final int value = input.readInt32();
						switch (value) {
							default: {
								break;
							}
							case 1400:
							case 1410:
							case 1420:
							case 1430: {
								this.subscriptionState = value;
								break;
							}
						}
						break;
					}
					// Uses the same append-by-run scheme as the calls list of
					// RemoteLineStateChangedEvent, counting consecutive tag-34 fields. Example:
					// with no calls held and a run of 1, newArray has 1 slot, the loop body never
					// runs, and the single message is read after it.
					case 34: {
						final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
						int i = (this.calls == null) ? 0 : this.calls.length;
						final Busylampfield.BusyLampFieldRemoteLineCallInfo[] newArray = new Busylampfield.BusyLampFieldRemoteLineCallInfo[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.calls, 0, newArray, 0, i);
						}
						while (i < newArray.length - 1) {
							newArray[i] = new Busylampfield.BusyLampFieldRemoteLineCallInfo();
							input.readMessage(newArray[i]);
							input.readTag();
							++i;
						}
						newArray[i] = new Busylampfield.BusyLampFieldRemoteLineCallInfo();
						input.readMessage(newArray[i]);
						this.calls = newArray;
						break;
					}
				}
			}
		}
		
		public static Busylampfield.BusyLampFieldRemoteLineState parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldRemoteLineState(), data);
    }
		
		public static Busylampfield.BusyLampFieldRemoteLineState parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldRemoteLineState().mergeFrom(input);
    }
		
  }
  
  /**
   * State of a whole line set: an account handle, the set handle and a list of per-line states in
   * field 3. Each of those states holds its own list of call infos, so one parse can build arrays
   * at two nested levels, each grown by runs.
   */
  final class BusyLampFieldRemoteLineSetState extends MessageNano {
    private static volatile Busylampfield.BusyLampFieldRemoteLineSetState[] _emptyArray;
    public int sipAccountHandle;
    public int remoteLineSetHandle;
    public Busylampfield.BusyLampFieldRemoteLineState[] remoteLineStates;
    
    public static Busylampfield.BusyLampFieldRemoteLineSetState[] emptyArray() {
			if (Busylampfield.BusyLampFieldRemoteLineSetState._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldRemoteLineSetState._emptyArray == null) {
						Busylampfield.BusyLampFieldRemoteLineSetState._emptyArray = new Busylampfield.BusyLampFieldRemoteLineSetState[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldRemoteLineSetState._emptyArray;
		}
		
    public BusyLampFieldRemoteLineSetState() {
			super();
			clear();
		}
		
    /**
     * Sets remoteLineStates to the shared empty array of BusyLampFieldRemoteLineState, so a
     * cleared instance reports zero lines instead of null.
     */
    public Busylampfield.BusyLampFieldRemoteLineSetState clear() {
      this.sipAccountHandle = 0;
      this.remoteLineSetHandle = 0;
      this.remoteLineStates = Busylampfield.BusyLampFieldRemoteLineState.emptyArray();
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      output.writeInt32(1, this.sipAccountHandle);
      output.writeInt32(2, this.remoteLineSetHandle);
      if (this.remoteLineStates != null && this.remoteLineStates.length > 0) {
        for (int i = 0; i < this.remoteLineStates.length; ++i) {
          final Busylampfield.BusyLampFieldRemoteLineState element = this.remoteLineStates[i];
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
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.sipAccountHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, this.remoteLineSetHandle);
      if (this.remoteLineStates != null && this.remoteLineStates.length > 0) {
        for (int i = 0; i < this.remoteLineStates.length; ++i) {
          final Busylampfield.BusyLampFieldRemoteLineState element = this.remoteLineStates[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
          }
        }
      }
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldRemoteLineSetState mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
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
						this.sipAccountHandle = input.readInt32();
						break;
					}
					case 16: {
						this.remoteLineSetHandle = input.readInt32();
						break;
					}
					// Tag 26 is field 3, length-delimited. Consecutive entries are counted and
					// appended after existing ones, reading the tag between elements but leaving
					// the tag after the last one to the outer loop.
					case 26: {
						final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
						int i = (this.remoteLineStates == null) ? 0 : this.remoteLineStates.length;
						final Busylampfield.BusyLampFieldRemoteLineState[] newArray = new Busylampfield.BusyLampFieldRemoteLineState[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.remoteLineStates, 0, newArray, 0, i);
						}
						while (i < newArray.length - 1) {
							newArray[i] = new Busylampfield.BusyLampFieldRemoteLineState();
							input.readMessage(newArray[i]);
							input.readTag();
							++i;
						}
						newArray[i] = new Busylampfield.BusyLampFieldRemoteLineState();
						input.readMessage(newArray[i]);
						this.remoteLineStates = newArray;
						break;
					}
				}
			}
		}
		
		public static Busylampfield.BusyLampFieldRemoteLineSetState parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldRemoteLineSetState(), data);
    }
		
		public static Busylampfield.BusyLampFieldRemoteLineSetState parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldRemoteLineSetState().mergeFrom(input);
    }
		
  }
  
  /**
   * One call on a line: the line handle, an optional dialog message in field 2, and two flags. The
   * flags are always written, so even false costs 2 bytes each, and a default instance encodes as
   * 6 bytes.
   */
  final class BusyLampFieldRemoteLineCallInfo extends MessageNano {
    private static volatile Busylampfield.BusyLampFieldRemoteLineCallInfo[] _emptyArray;
    public String remoteLineHandle;
    public Dialogevent.DialogInfo dialog;
    public boolean isHeld;
    public boolean isParked;
    
    public static Busylampfield.BusyLampFieldRemoteLineCallInfo[] emptyArray() {
			if (Busylampfield.BusyLampFieldRemoteLineCallInfo._emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (Busylampfield.BusyLampFieldRemoteLineCallInfo._emptyArray == null) {
						Busylampfield.BusyLampFieldRemoteLineCallInfo._emptyArray = new Busylampfield.BusyLampFieldRemoteLineCallInfo[0];
					}
				}
			}
			return Busylampfield.BusyLampFieldRemoteLineCallInfo._emptyArray;
		}
		
    public BusyLampFieldRemoteLineCallInfo() {
			super();
			clear();
		}
		
    public Busylampfield.BusyLampFieldRemoteLineCallInfo clear() {
      this.remoteLineHandle = "";
      this.dialog = null;
      this.isHeld = false;
      this.isParked = false;
      this.cachedSize = -1;
      return this;
    }
		
		@Override
    public void writeTo(final CodedOutputByteBufferNano output) throws java.io.IOException {
      output.writeString(1, this.remoteLineHandle);
      if (this.dialog != null) {
        output.writeMessage(2, this.dialog);
      }
      output.writeBool(3, this.isHeld);
      output.writeBool(4, this.isParked);
      super.writeTo(output);
    }
		
		@Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
      if (this.dialog != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.dialog);
      }
      size += CodedOutputByteBufferNano.computeBoolSize(3, this.isHeld);
      size += CodedOutputByteBufferNano.computeBoolSize(4, this.isParked);
      return size;
    }
		
		@Override
    public Busylampfield.BusyLampFieldRemoteLineCallInfo mergeFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				final int tag = input.readTag();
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
						this.remoteLineHandle = input.readString();
						break;
					}
					// Tag 18 is field 2. The dialog object is created once and later entries merge
					// into it, so a dialog split across several field-2 entries combines into one
					// object.
					case 18: {
						if (this.dialog == null) {
							this.dialog = new Dialogevent.DialogInfo();
						}
						input.readMessage(this.dialog);
						break;
					}
					// Tags 24 and 32 are fields 3 and 4 as varints, read as booleans. The last
					// occurrence in the input wins.
					case 24: {
						this.isHeld = input.readBool();
						break;
					}
					case 32: {
						this.isParked = input.readBool();
						break;
					}
				}
			}
		}
		
		public static Busylampfield.BusyLampFieldRemoteLineCallInfo parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Busylampfield.BusyLampFieldRemoteLineCallInfo(), data);
    }
		
		public static Busylampfield.BusyLampFieldRemoteLineCallInfo parseFrom(final CodedInputByteBufferNano input) throws java.io.IOException {
      return new Busylampfield.BusyLampFieldRemoteLineCallInfo().mergeFrom(input);
    }
		
  }
  
}
