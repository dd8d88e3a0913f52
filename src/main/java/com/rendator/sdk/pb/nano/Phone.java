/*
 * Defines a set of protocol buffer nano message types and the int constants that their enum-like
 * fields carry. PhoneApi is an envelope with one optional request message per field, and
 * PhoneEvents is an envelope for events; most inner messages carry a phoneHandle int, and
 * NameAddress stands on its own. Every message follows the same MessageNano contract. clear() sets
 * defaults and marks the cached size stale, and writeTo and computeSerializedSize must emit and
 * count the same bytes. mergeFrom reads tags until the input ends: it overwrites scalars, merges
 * nested messages and appends to repeated fields. An enum-like field read from the wire is kept
 * only when its value is in the accepted set.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface Phone
{
	/**
	 * Log levels 0 to 5. PhoneLogEvent.level, ExternalLog.logLevel and SetLogLevel.level each
	 * accept exactly this 0..5 range when parsed, through switch statements that list the values.
	 * A level added here that is not also added to those switches is silently dropped on read.
	 */
	int LevelNone = 0;		
	int LevelError = 1;		
	int LevelWarning = 2;		
	int LevelInfo = 3;		
	int LevelDebug = 4;		
	int LevelMax = 5;		
	/**
	 * Values for Create1.externalResolverUsage. Its parser keeps only 0 and 1, and 0 is the
	 * default that Create1.writeTo leaves out of the output.
	 */
	int ExternalResolverUsage_Disable = 0;		
	int ExternalResolverUsage_Enable = 1;		
	int TransportNone = 0;		
	int TransportWiFi = 1;		
	int TransportWWAN = 2;		

	int PermissionUnknown = 0;
	int PermissionMicrophone = 1;
	int PermissionCamera = 2;
	int PermissionReadFiles = 3;
	int PermissionWriteFiles = 4;
	int PermissionAndroidReadPhoneState = 5;
	int PermissionAndroidBluetoothConnect = 6;

	/**
	 * Values for PhoneLicensingErrorEvent.licensingErrorReason. There is no 0 entry: that event's
	 * clear() starts the field at 1, and its parser accepts only 1 through 5.
	 */
	int LicensingErrorReason_Invalid = 1;		    
	int LicensingErrorReason_Expired = 2;           
	int LicensingErrorReason_Rejected = 3;          
	int LicensingErrorReason_ServerError = 4;       
	int LicensingErrorReason_Unknown = 5;

	/**
	 * Message with address as field 1 and displayName as field 2. Both are written
	 * unconditionally, so even empty strings take two bytes each on the wire: one tag byte and one
	 * zero-length byte.
	 */
	final class NameAddress
		extends MessageNano
	{
		/**
		 * Shared zero-length array, created on first use. The field is volatile and the null check
		 * is repeated inside the lock that all nano messages share, so concurrent first calls
		 * still publish a single instance. Every message class below repeats this pattern for its
		 * own type.
		 */
		private static volatile NameAddress[] _emptyArray;
		public static NameAddress[] emptyArray()
		{
			if(_emptyArray == null)
			{
				synchronized( InternalNano.LAZY_INIT_LOCK )
				{
					if(_emptyArray == null)
					{
						_emptyArray = new NameAddress[0];
					}
				}
			}
			return _emptyArray;
		}
		
		
    
		public java.lang.String address;
		public java.lang.String displayName;
	
		public NameAddress()
		{
			clear();
		}

		/**
		 * Resets both strings to empty and sets cachedSize to -1, which marks the size cached by
		 * MessageNano as stale so that the next size query recomputes it. The constructor calls
		 * this so that fields start as empty strings rather than null, which the write path
		 * depends on.
		 */
		public NameAddress clear()
		{
			address = ""; 
			displayName = ""; 
	
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
			throws java.io.IOException
		{
	    // Fields go out in ascending field-number order, followed by whatever the base class
	    // writes. computeSerializedSize below must count the same fields under the same
	    // conditions; if they differ, a buffer sized from it is too small or too large for the
	    // bytes written.
	    output.writeString(1, address);
	    output.writeString(2, displayName);
	  	super.writeTo(output);
		}
	
		@Override
		protected int computeSerializedSize()
		{
			// Adds the tag byte, the varint length and the UTF-8 bytes of each string. For
			// example, an address of "abc" costs 1 + 1 + 3 = 5 bytes, and an empty displayName
			// costs 2.
			int size = super.computeSerializedSize();
	    size += CodedOutputByteBufferNano.computeStringSize(1, address);
	    size += CodedOutputByteBufferNano.computeStringSize(2, displayName);
			return size;
		}

		@Override
		public NameAddress mergeFrom(CodedInputByteBufferNano input)
			throws java.io.IOException
		{
			// Reads tags until readTag returns 0, which it does at the end of the data or at a
			// pushed limit. Each tag is the field number shifted left by three, with the wire type
			// in the low three bits, so 10 is field 1 and 18 is field 2, both length-delimited. A
			// repeated occurrence overwrites the earlier string. When parseUnknownField reports
			// false, as it does for an end-group tag, parsing stops and the fields read so far are
			// kept.
			while( true )
			{
				final int tag = input.readTag();
	
				switch (tag)
				{
					case 0:
	      	{
						return this;
	      	}
					// The default branch is written before the cases, but a Java switch still
					// dispatches by value, so this branch only handles tags that match no case.
					// Unknown fields are skipped rather than stored, so they are lost when the
					// message is re-serialized.
					default:
	      	{
	        	if (!WireFormatNano.parseUnknownField(input, tag))
	        	{
	          	return this;
	        	}
	        	break;
	      	}
				case 10:
					{
	  				this.address = input.readString();
											
	  				break;
					}
				case 18:
					{
	  				this.displayName = input.readString();
											
	  				break;
					}
				}
			}
		}

		/**
		 * Parses a whole byte array into a fresh, cleared instance. Malformed data is reported as
		 * InvalidProtocolBufferNanoException, and a zero-length array yields an instance holding
		 * only its clear() defaults.
		 */
		public static NameAddress parseFrom(byte[] data)
			throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new NameAddress(), data);
		}
		
		/**
		 * Parses from a stream positioned by the caller and reads until readTag returns 0. To read
		 * an embedded message from a larger stream, the caller must first push a limit of the
		 * message length, or parsing runs on into the following bytes.
		 */
		public static NameAddress parseFrom(final CodedInputByteBufferNano input)
			throws java.io.IOException
		{
			return new NameAddress().mergeFrom(input);
		}
	}
	
	/**
	 * Event envelope. phoneHandle (field 1) is always written, and each of the four event messages
	 * (fields 2 to 5) is written only when it is non-null. After parsing, the fields that are
	 * non-null show which events the data carried. Nothing in this class limits the envelope to
	 * one event at a time.
	 */
	final class PhoneEvents
		extends MessageNano
	{
		private static volatile PhoneEvents[] _emptyArray;
		public static PhoneEvents[] emptyArray()
		{
			if(_emptyArray == null)
			{
				synchronized( InternalNano.LAZY_INIT_LOCK )
				{
					if(_emptyArray == null)
					{
						_emptyArray = new PhoneEvents[0];
					}
				}
			}
			return _emptyArray;
		}
		
		
    
		/**
		 * Written even when it is 0, so a zero handle still costs two bytes: tag 8 and a zero
		 * varint.
		 */
		public int phoneHandle;
		public PhoneErrorEvent error;
		public PhoneLogEvent logEvent;
		public PhoneLicensingErrorEvent licensingErrorEvent;
		public RequestPermissions requestPermissions;
	
		public PhoneEvents()
		{
			clear();
		}

		public PhoneEvents clear()
		{
			phoneHandle = 0; 
			error = null;
			logEvent = null;
			licensingErrorEvent = null;
			requestPermissions = null;
	
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
			throws java.io.IOException
		{
	    // Each nested event is written with writeMessage, which puts the field tag and the child's
	    // length in front of the child's own bytes.
	    output.writeInt32(1, phoneHandle);
	    if (this.error != null)
	    {
	      output.writeMessage(2, this.error);
	    }
	    if (this.logEvent != null)
	    {
	      output.writeMessage(3, this.logEvent);
	    }
	    if (this.licensingErrorEvent != null)
	    {
	      output.writeMessage(4, this.licensingErrorEvent);
	    }
	    if (this.requestPermissions != null)
	    {
	      output.writeMessage(5, this.requestPermissions);
	    }
	  	super.writeTo(output);
		}
	
		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
	    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
	    // Mirrors writeTo's null checks. Each child adds one tag byte, a varint length and its own
	    // size. For example, a PhoneErrorEvent with two empty strings is 4 bytes, so it adds 1 + 1
	    // + 4 = 6.
	    if (this.error != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(2, this.error);
	    }
	    if (this.logEvent != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(3, this.logEvent);
	    }
	    if (this.licensingErrorEvent != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(4, this.licensingErrorEvent);
	    }
	    if (this.requestPermissions != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(5, this.requestPermissions);
	    }
			return size;
		}

		@Override
		public PhoneEvents mergeFrom(CodedInputByteBufferNano input)
			throws java.io.IOException
		{
			while( true )
			{
				final int tag = input.readTag();
	
				switch (tag)
				{
					case 0:
	      	{
						return this;
	      	}
					default:
	      	{
	        	if (!WireFormatNano.parseUnknownField(input, tag))
	        	{
	          	return this;
	        	}
	        	break;
	      	}
				case 8:
					{
	  				// Tag 8 is field 1 as a varint, and a later occurrence overwrites an earlier
	  				// one.
	  				this.phoneHandle = input.readInt32();
											
	  				break;
					}
				case 18:
					{
						// A child object is created only the first time its field appears. A
						// second occurrence of the same field merges into the existing object
						// instead of replacing it, which is protobuf's rule for embedded messages.
						// readMessage bounds the child's parse by its length prefix, so the
						// child's loop ends at tag 0 when that limit is reached.
						if (this.error == null)
						{
							this.error = new Phone.PhoneEvents.PhoneErrorEvent();
						}
	  				input.readMessage(this.error);
	  				break;
					}
				case 26:
					{
						if (this.logEvent == null)
						{
							this.logEvent = new Phone.PhoneEvents.PhoneLogEvent();
						}
	  				input.readMessage(this.logEvent);
	  				break;
					}
				case 34:
					{
						if (this.licensingErrorEvent == null)
						{
							this.licensingErrorEvent = new Phone.PhoneEvents.PhoneLicensingErrorEvent();
						}
	  				input.readMessage(this.licensingErrorEvent);
	  				break;
					}
				case 42:
					{
						if (this.requestPermissions == null)
						{
							this.requestPermissions = new Phone.PhoneEvents.RequestPermissions();
						}
	  				input.readMessage(this.requestPermissions);
	  				break;
					}
				}
			}
		}

		public static PhoneEvents parseFrom(byte[] data)
			throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new PhoneEvents(), data);
		}
		
		public static PhoneEvents parseFrom(final CodedInputByteBufferNano input)
			throws java.io.IOException
		{
			return new PhoneEvents().mergeFrom(input);
		}
	
		/**
		 * Error event with sourceModule (field 1) and errorText (field 2). Both are always
		 * written, in the same layout as NameAddress.
		 */
		public static final class PhoneErrorEvent
			extends MessageNano
		{
			private static volatile PhoneErrorEvent[] _emptyArray;
			public static PhoneErrorEvent[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new PhoneErrorEvent[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public java.lang.String sourceModule;
			public java.lang.String errorText;
		
			public PhoneErrorEvent()
			{
				clear();
			}

			public PhoneErrorEvent clear()
			{
				sourceModule = ""; 
				errorText = ""; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeString(1, sourceModule);
		    output.writeString(2, errorText);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeStringSize(1, sourceModule);
		    size += CodedOutputByteBufferNano.computeStringSize(2, errorText);
				return size;
			}

			@Override
			public PhoneErrorEvent mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 10:
						{
		  				this.sourceModule = input.readString();
												
		  				break;
						}
					case 18:
						{
		  				this.errorText = input.readString();
												
		  				break;
						}
					}
				}
			}

			public static PhoneErrorEvent parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new PhoneErrorEvent(), data);
			}
			
			public static PhoneErrorEvent parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new PhoneErrorEvent().mergeFrom(input);
			}
		}
	
	
		/**
		 * Log record with seven fields, all written unconditionally in field order: level and line
		 * as int32 varints, and the other five as strings. On parse, level is range-checked and
		 * line is not.
		 */
		public static final class PhoneLogEvent
			extends MessageNano
		{
			private static volatile PhoneLogEvent[] _emptyArray;
			public static PhoneLogEvent[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new PhoneLogEvent[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			/**
			 * Holds one of the Level constants. clear() sets it to 0, LevelNone.
			 */
			public int level;
			public java.lang.String subsystem;
			public java.lang.String appName;
			public java.lang.String file;
			public int line;
			public java.lang.String logMessage;
			public java.lang.String messageWithHeaders;
		
			public PhoneLogEvent()
			{
				clear();
			}

			public PhoneLogEvent clear()
			{
				level = 0; 
				subsystem = ""; 
				appName = ""; 
				file = ""; 
				line = 0; 
				logMessage = ""; 
				messageWithHeaders = ""; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, level);
		    output.writeString(2, subsystem);
		    output.writeString(3, appName);
		    output.writeString(4, file);
		    output.writeInt32(5, line);
		    output.writeString(6, logMessage);
		    output.writeString(7, messageWithHeaders);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, level);
		    size += CodedOutputByteBufferNano.computeStringSize(2, subsystem);
		    size += CodedOutputByteBufferNano.computeStringSize(3, appName);
		    size += CodedOutputByteBufferNano.computeStringSize(4, file);
		    // line is an int32 varint. Values from 0 to 127 take one byte after the tag, and 128
		    // to 16383 take two. A negative value takes ten, because int32 is sign-extended to 64
		    // bits on the wire.
		    size += CodedOutputByteBufferNano.computeInt32Size(5, line);
		    size += CodedOutputByteBufferNano.computeStringSize(6, logMessage);
		    size += CodedOutputByteBufferNano.computeStringSize(7, messageWithHeaders);
				return size;
			}

			@Override
			public PhoneLogEvent mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					// In this message, 8 and 40 are the varint fields 1 and 5, and 18, 26, 34, 50
					// and 58 are the string fields 2, 3, 4, 6 and 7.
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				// An out-of-range level is dropped without error. Reading level 9 leaves
		  				// this.level as it was, which is 0 after clear(). The varint's bytes are
		  				// still consumed, so parsing continues with the next tag.
		  				int eRead = input.readInt32(); 
		  				switch( eRead )
		  				{
		  					case 0: 
		  					case 1: 
		  					case 2: 
		  					case 3: 
		  					case 4: 
		  					case 5: 
		  					{
		  						this.level = eRead;
		  						break;
		  					}
		  				}
		  				break;
						}
					case 18:
						{
		  				this.subsystem = input.readString();
												
		  				break;
						}
					case 26:
						{
		  				this.appName = input.readString();
												
		  				break;
						}
					case 34:
						{
		  				this.file = input.readString();
												
		  				break;
						}
					case 40:
						{
		  				// Stored exactly as read, with no range check, unlike level.
		  				this.line = input.readInt32();
												
		  				break;
						}
					case 50:
						{
		  				this.logMessage = input.readString();
												
		  				break;
						}
					case 58:
						{
		  				this.messageWithHeaders = input.readString();
												
		  				break;
						}
					}
				}
			}

			public static PhoneLogEvent parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new PhoneLogEvent(), data);
			}
			
			public static PhoneLogEvent parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new PhoneLogEvent().mergeFrom(input);
			}
		}
	
	
		/**
		 * Licensing failure with errorText (field 1) and licensingErrorReason (field 2). Both are
		 * always written.
		 */
		public static final class PhoneLicensingErrorEvent
			extends MessageNano
		{
			private static volatile PhoneLicensingErrorEvent[] _emptyArray;
			public static PhoneLicensingErrorEvent[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new PhoneLicensingErrorEvent[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public java.lang.String errorText;
			public int licensingErrorReason;
		
			public PhoneLicensingErrorEvent()
			{
				clear();
			}

			public PhoneLicensingErrorEvent clear()
			{
				errorText = ""; 
				// Starts at 1, LicensingErrorReason_Invalid, not 0. A freshly parsed event that
				// has no reason field, or has a reason the parser rejects such as 0 or 6,
				// therefore reports 1.
				licensingErrorReason = 1; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeString(1, errorText);
		    output.writeInt32(2, licensingErrorReason);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeStringSize(1, errorText);
		    size += CodedOutputByteBufferNano.computeInt32Size(2, licensingErrorReason);
				return size;
			}

			@Override
			public PhoneLicensingErrorEvent mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 10:
						{
		  				this.errorText = input.readString();
												
		  				break;
						}
					case 16:
						{
		  				int eRead = input.readInt32(); 
		  				switch( eRead )
		  				{
		  					case 1: 
		  					case 2: 
		  					case 3: 
		  					case 4: 
		  					case 5: 
		  					{
		  						this.licensingErrorReason = eRead;
		  						break;
		  					}
		  				}
		  				break;
						}
					}
				}
			}

			public static PhoneLicensingErrorEvent parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new PhoneLicensingErrorEvent(), data);
			}
			
			public static PhoneLicensingErrorEvent parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new PhoneLicensingErrorEvent().mergeFrom(input);
			}
		}
	
		/**
		 * Message with requestCode (field 1, always written) and a repeated string field,
		 * permissions (field 2). Permissions are written unpacked, with a separate tag for each
		 * element.
		 */
		public static final class RequestPermissions
			extends MessageNano
		{
			private static volatile RequestPermissions[] _emptyArray;
			public static RequestPermissions[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new RequestPermissions[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int requestCode;
			/**
			 * Never null after clear(), which assigns the library's shared empty string array.
			 * Parsing always builds a new array instead of writing into the existing one, so that
			 * shared instance is never changed.
			 */
			public java.lang.String[] permissions;
		
			public RequestPermissions()
			{
				clear();
			}

			public RequestPermissions clear()
			{
				requestCode = 0; 
				permissions = WireFormatNano.EMPTY_STRING_ARRAY; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, requestCode);
		    // Null entries are skipped on write, so an array of {"a", null, "b"} serializes and
		    // parses back as two elements.
		    if (this.permissions != null && this.permissions.length > 0)
		    {
		      for (int i = 0; i < this.permissions.length; i++)
		      {
		        java.lang.String element = this.permissions[i];
		        if (element != null)
		        {
		          output.writeString(2, element);
		        }
		      }
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, requestCode);
		    // Counts only the non-null entries, as writeTo does. Each element costs its
		    // length-prefixed string size plus one tag byte, because tag 18 fits in one byte. For
		    // example, {"ab", "c"} gives (1+2) + (1+1) + 2 = 7 bytes.
		    if (this.permissions != null && this.permissions.length > 0)
		    {
		      int dataCount = 0;
		      int dataSize = 0;
		      for (int i = 0; i < permissions.length; i++)
		      {
		        java.lang.String element = permissions[i];
		        if (element != null)
		        {
		          dataCount++;
		          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
		        }
		      }
		      size += dataSize;
		      size += dataCount;
		    }
				return size;
			}

			@Override
			public RequestPermissions mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.requestCode = input.readInt32();
												
		  				break;
						}
					case 18:
						{
		  				// getRepeatedFieldArrayLength looks ahead and counts how many tag-18
		  				// entries follow one another from here, including the current one, then
		  				// returns to this position. The new strings are appended after any already
		  				// held. Inside the loop, each readString is followed by readTag to step
		  				// over the next element's tag. The last element is read without one, so
		  				// the outer loop sees the tag that follows. Example: 1 existing element
		  				// and 3 entries in a row give an array of 4, filled at index 1, then 2,
		  				// then 3.
		  				int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
		  				int i = this.permissions == null ? 0 : this.permissions.length;
		  				java.lang.String[] newArray = new java.lang.String[i + arrayLength];
		  				if (i != 0)
		  				{
		  				  System.arraycopy(this.permissions, 0, newArray, 0, i);
		  				}
		  				for (; i < newArray.length - 1; i++)
		  				{
		  				  newArray[i] = input.readString();
		  				  input.readTag();
		  				}
		  				newArray[i] = input.readString();
		  				this.permissions = newArray;
		  				break;
						}
					}
				}
			}

			public static RequestPermissions parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new RequestPermissions(), data);
			}
			
			public static RequestPermissions parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new RequestPermissions().mergeFrom(input);
			}
		}
	
	}
	
	/**
	 * Request envelope with eleven optional sub-messages in fields 1 through 11. Each is written
	 * only when non-null, in field order, and parsing fills in whichever ones appear. Nothing here
	 * limits how many are set at once.
	 */
	final class PhoneApi
		extends MessageNano
	{
		private static volatile PhoneApi[] _emptyArray;
		public static PhoneApi[] emptyArray()
		{
			if(_emptyArray == null)
			{
				synchronized( InternalNano.LAZY_INIT_LOCK )
				{
					if(_emptyArray == null)
					{
						_emptyArray = new PhoneApi[0];
					}
				}
			}
			return _emptyArray;
		}
		
		
    
		/**
		 * create (field 1) and create1 (field 10) are different message types. Create carries its
		 * license strings directly, while Create1 nests them in a LicenseInfo.
		 */
		public Create create;
		public Destroy destroy;
		public Process process;
		public GetVersion getVersion;
		public SetLoggingEnabled setLoggingEnabled;
		public GetInstanceId getInstanceId;
		public ExternalLog externalLog;
		public OnRequestPermissionsResult onRequestPermissionsResult;
		public SetLogLevel setLogLevel;
		public Create1 create1;
		public SetLogDirectory setLogDirectory;
	
		public PhoneApi()
		{
			clear();
		}

		public PhoneApi clear()
		{
			create = null;
			destroy = null;
			process = null;
			getVersion = null;
			setLoggingEnabled = null;
			getInstanceId = null;
			externalLog = null;
			onRequestPermissionsResult = null;
			setLogLevel = null;
			create1 = null;
			setLogDirectory = null;
	
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
			throws java.io.IOException
		{
	    // Each non-null request is written with its tag and length prefix. An envelope with every
	    // field null writes nothing of its own.
	    if (this.create != null)
	    {
	      output.writeMessage(1, this.create);
	    }
	    if (this.destroy != null)
	    {
	      output.writeMessage(2, this.destroy);
	    }
	    if (this.process != null)
	    {
	      output.writeMessage(3, this.process);
	    }
	    if (this.getVersion != null)
	    {
	      output.writeMessage(4, this.getVersion);
	    }
	    if (this.setLoggingEnabled != null)
	    {
	      output.writeMessage(5, this.setLoggingEnabled);
	    }
	    if (this.getInstanceId != null)
	    {
	      output.writeMessage(6, this.getInstanceId);
	    }
	    if (this.externalLog != null)
	    {
	      output.writeMessage(7, this.externalLog);
	    }
	    if (this.onRequestPermissionsResult != null)
	    {
	      output.writeMessage(8, this.onRequestPermissionsResult);
	    }
	    if (this.setLogLevel != null)
	    {
	      output.writeMessage(9, this.setLogLevel);
	    }
	    if (this.create1 != null)
	    {
	      output.writeMessage(10, this.create1);
	    }
	    if (this.setLogDirectory != null)
	    {
	      output.writeMessage(11, this.setLogDirectory);
	    }
	  	super.writeTo(output);
		}
	
		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
	    if (this.create != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(1, this.create);
	    }
	    if (this.destroy != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(2, this.destroy);
	    }
	    if (this.process != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(3, this.process);
	    }
	    if (this.getVersion != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(4, this.getVersion);
	    }
	    if (this.setLoggingEnabled != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(5, this.setLoggingEnabled);
	    }
	    if (this.getInstanceId != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(6, this.getInstanceId);
	    }
	    if (this.externalLog != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(7, this.externalLog);
	    }
	    if (this.onRequestPermissionsResult != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(8, this.onRequestPermissionsResult);
	    }
	    if (this.setLogLevel != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(9, this.setLogLevel);
	    }
	    if (this.create1 != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(10, this.create1);
	    }
	    if (this.setLogDirectory != null)
	    {
	      size += CodedOutputByteBufferNano.computeMessageSize(11, this.setLogDirectory);
	    }
			return size;
		}

		@Override
		public PhoneApi mergeFrom(CodedInputByteBufferNano input)
			throws java.io.IOException
		{
			while( true )
			{
				final int tag = input.readTag();
	
				switch (tag)
				{
					case 0:
	      	{
						return this;
	      	}
					default:
	      	{
	        	if (!WireFormatNano.parseUnknownField(input, tag))
	        	{
	          	return this;
	        	}
	        	break;
	      	}
				// Tags step by 8 because each tag here is the field number shifted left by three,
				// OR'd with wire type 2 for a length-delimited message. Field 1 is 10 and field 11
				// is 90.
				case 10:
					{
						if (this.create == null)
						{
							this.create = new Phone.PhoneApi.Create();
						}
	  				input.readMessage(this.create);
	  				break;
					}
				case 18:
					{
						if (this.destroy == null)
						{
							this.destroy = new Phone.PhoneApi.Destroy();
						}
	  				input.readMessage(this.destroy);
	  				break;
					}
				case 26:
					{
						if (this.process == null)
						{
							this.process = new Phone.PhoneApi.Process();
						}
	  				input.readMessage(this.process);
	  				break;
					}
				case 34:
					{
						if (this.getVersion == null)
						{
							this.getVersion = new Phone.PhoneApi.GetVersion();
						}
	  				input.readMessage(this.getVersion);
	  				break;
					}
				case 42:
					{
						if (this.setLoggingEnabled == null)
						{
							this.setLoggingEnabled = new Phone.PhoneApi.SetLoggingEnabled();
						}
	  				input.readMessage(this.setLoggingEnabled);
	  				break;
					}
				case 50:
					{
						if (this.getInstanceId == null)
						{
							this.getInstanceId = new Phone.PhoneApi.GetInstanceId();
						}
	  				input.readMessage(this.getInstanceId);
	  				break;
					}
				case 58:
					{
						if (this.externalLog == null)
						{
							this.externalLog = new Phone.PhoneApi.ExternalLog();
						}
	  				input.readMessage(this.externalLog);
	  				break;
					}
				case 66:
					{
						if (this.onRequestPermissionsResult == null)
						{
							this.onRequestPermissionsResult = new Phone.PhoneApi.OnRequestPermissionsResult();
						}
	  				input.readMessage(this.onRequestPermissionsResult);
	  				break;
					}
				case 74:
					{
						if (this.setLogLevel == null)
						{
							this.setLogLevel = new Phone.PhoneApi.SetLogLevel();
						}
	  				input.readMessage(this.setLogLevel);
	  				break;
					}
				case 82:
					{
						if (this.create1 == null)
						{
							this.create1 = new Phone.PhoneApi.Create1();
						}
	  				input.readMessage(this.create1);
	  				break;
					}
				case 90:
					{
						if (this.setLogDirectory == null)
						{
							this.setLogDirectory = new Phone.PhoneApi.SetLogDirectory();
						}
	  				input.readMessage(this.setLogDirectory);
	  				break;
					}
				}
			}
		}

		public static PhoneApi parseFrom(byte[] data)
			throws InvalidProtocolBufferNanoException
		{
			// An empty byte array parses to an envelope whose eleven fields are all null.
			return MessageNano.mergeFrom(new PhoneApi(), data);
		}
		
		public static PhoneApi parseFrom(final CodedInputByteBufferNano input)
			throws java.io.IOException
		{
			return new PhoneApi().mergeFrom(input);
		}
	
		/**
		 * License strings and a handle, carried inline. license and licenseDocumentLocation
		 * (fields 1 and 2) are always written. phoneHandle, appVersion and licenseAor (fields 3 to
		 * 5) are left out when they hold their defaults of 0 and the empty string, so a reader
		 * cannot tell an explicit default from an absent field.
		 */
		public static final class Create
			extends MessageNano
		{
			private static volatile Create[] _emptyArray;
			public static Create[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new Create[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public java.lang.String license;
			public java.lang.String licenseDocumentLocation;
			/**
			 * Here phoneHandle is field 3, not field 1 as in the other requests, so its wire tag
			 * is 24.
			 */
			public int phoneHandle;
			public java.lang.String appVersion;
			public java.lang.String licenseAor;
		
			public Create()
			{
				clear();
			}

			public Create clear()
			{
				phoneHandle = 0; 
				license = ""; 
				licenseDocumentLocation = ""; 
				licenseAor = ""; 
				appVersion = ""; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeString(1, license);
		    output.writeString(2, licenseDocumentLocation);
		    if (this.phoneHandle != 0)
		    {
		      output.writeInt32(3, this.phoneHandle);
		    }
		    // equals is called on the field itself, so appVersion and licenseAor must be non-null
		    // whenever writeTo or computeSerializedSize runs. clear() makes them empty strings.
		    if (!this.appVersion.equals(""))
		    {
		      output.writeString(4, this.appVersion);
		    }
		    if (!this.licenseAor.equals(""))
		    {
		      output.writeString(5, this.licenseAor);
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeStringSize(1, license);
		    size += CodedOutputByteBufferNano.computeStringSize(2, licenseDocumentLocation);
		    // These skip conditions repeat writeTo's exactly. If either side changes, the other
		    // must change too, or the computed size and the written bytes will disagree.
		    if (this.phoneHandle != 0)
		    {
		      size += CodedOutputByteBufferNano.computeInt32Size(3, this.phoneHandle);
		    }
		    if (!this.appVersion.equals(""))
		    {
		      size += CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
		    }
		    if (!this.licenseAor.equals(""))
		    {
		      size += CodedOutputByteBufferNano.computeStringSize(5, this.licenseAor);
		    }
				return size;
			}

			@Override
			public Create mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 10:
						{
		  				this.license = input.readString();
												
		  				break;
						}
					case 18:
						{
		  				this.licenseDocumentLocation = input.readString();
												
		  				break;
						}
					case 24:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					case 34:
						{
		  				this.appVersion = input.readString();
												
		  				break;
						}
					case 42:
						{
		  				this.licenseAor = input.readString();
												
		  				break;
						}
					}
				}
			}

			public static Create parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Create(), data);
			}
			
			public static Create parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new Create().mergeFrom(input);
			}
		}
	
	
		/**
		 * Create request whose license data travels in a nested LicenseInfo (field 2). Every field
		 * is written only when it differs from its clear() default, so a freshly cleared Create1
		 * writes no bytes of its own.
		 */
		public static final class Create1
			extends MessageNano
		{
			private static volatile Create1[] _emptyArray;
			public static Create1[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new Create1[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
			public LicenseInfo licenseInfo;
			/**
			 * Defaults to true, unlike the boolean fields in the logging messages, which default
			 * to false.
			 */
			public boolean useNetworkChangeManager;
			public java.lang.String appVersion;
			public int externalResolverUsage;
		
			public Create1()
			{
				clear();
			}

			public Create1 clear()
			{
				phoneHandle = 0; 
				licenseInfo = null;
				useNetworkChangeManager = true; 
				appVersion = ""; 
				externalResolverUsage = 0; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    if (this.phoneHandle != 0)
		    {
		      output.writeInt32(1, this.phoneHandle);
		    }
		    if (this.licenseInfo != null)
		    {
		      output.writeMessage(2, this.licenseInfo);
		    }
		    // Written only when false, because true is the default. True produces no bytes and,
		    // after clear(), parses back as true. False is written as tag 24 followed by a zero
		    // byte, two bytes in all.
		    if (!(this.useNetworkChangeManager))
		    {
		      output.writeBool(3, this.useNetworkChangeManager);
		    }
		    if (!this.appVersion.equals(""))
		    {
		      output.writeString(4, this.appVersion);
		    }
		    if (this.externalResolverUsage != 0)
		    {
		      output.writeInt32(5, this.externalResolverUsage);
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    if (this.phoneHandle != 0)
		    {
		      size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
		    }
		    if (this.licenseInfo != null)
		    {
		      size += CodedOutputByteBufferNano.computeMessageSize(2, this.licenseInfo);
		    }
		    if (!(this.useNetworkChangeManager))
		    {
		      size += CodedOutputByteBufferNano.computeBoolSize(3, this.useNetworkChangeManager);
		    }
		    if (!this.appVersion.equals(""))
		    {
		      size += CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
		    }
		    if (this.externalResolverUsage != 0)
		    {
		      size += CodedOutputByteBufferNano.computeInt32Size(5, this.externalResolverUsage);
		    }
				return size;
			}

			@Override
			public Create1 mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					case 18:
						{
							// Repeated occurrences of field 2 merge into one LicenseInfo instead
							// of replacing it.
							if (this.licenseInfo == null)
							{
								this.licenseInfo = new Phone.PhoneApi.LicenseInfo();
							}
		  				input.readMessage(this.licenseInfo);
		  				break;
						}
					case 24:
						{
		  				// readBool returns true for any non-zero varint, so an explicit true from
		  				// another writer is read correctly even though this class never writes
		  				// one.
		  				this.useNetworkChangeManager = input.readBool();
												
		  				break;
						}
					case 34:
						{
		  				this.appVersion = input.readString();
												
		  				break;
						}
					case 40:
						{
		  				// Accepts only 0 and 1, the ExternalResolverUsage values. Any other value
		  				// is consumed but leaves the field unchanged.
		  				int eRead = input.readInt32(); 
		  				switch( eRead )
		  				{
		  					case 0: 
		  					case 1: 
		  					{
		  						this.externalResolverUsage = eRead;
		  						break;
		  					}
		  				}
		  				break;
						}
					}
				}
			}

			public static Create1 parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Create1(), data);
			}
			
			public static Create1 parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new Create1().mergeFrom(input);
			}
		}
	
	
		/**
		 * licenseKey and licenseDocumentLocation are always written, and licenseAor only when
		 * non-empty. A parsed LicenseInfo therefore has an empty licenseAor both when none was
		 * sent and when an empty one was sent.
		 */
		public static final class LicenseInfo
			extends MessageNano
		{
			private static volatile LicenseInfo[] _emptyArray;
			public static LicenseInfo[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new LicenseInfo[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public java.lang.String licenseKey;
			public java.lang.String licenseDocumentLocation;
			public java.lang.String licenseAor;
		
			public LicenseInfo()
			{
				clear();
			}

			public LicenseInfo clear()
			{
				licenseKey = ""; 
				licenseDocumentLocation = ""; 
				licenseAor = ""; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeString(1, licenseKey);
		    output.writeString(2, licenseDocumentLocation);
		    if (!this.licenseAor.equals(""))
		    {
		      output.writeString(3, this.licenseAor);
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeStringSize(1, licenseKey);
		    size += CodedOutputByteBufferNano.computeStringSize(2, licenseDocumentLocation);
		    if (!this.licenseAor.equals(""))
		    {
		      size += CodedOutputByteBufferNano.computeStringSize(3, this.licenseAor);
		    }
				return size;
			}

			@Override
			public LicenseInfo mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 10:
						{
		  				this.licenseKey = input.readString();
												
		  				break;
						}
					case 18:
						{
		  				this.licenseDocumentLocation = input.readString();
												
		  				break;
						}
					case 26:
						{
		  				this.licenseAor = input.readString();
												
		  				break;
						}
					}
				}
			}

			public static LicenseInfo parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new LicenseInfo(), data);
			}
			
			public static LicenseInfo parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new LicenseInfo().mergeFrom(input);
			}
		}
	
	
		/**
		 * Holds only phoneHandle as field 1, always written, so an instance with handle 0 still
		 * writes two bytes.
		 */
		public static final class Destroy
			extends MessageNano
		{
			private static volatile Destroy[] _emptyArray;
			public static Destroy[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new Destroy[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
		
			public Destroy()
			{
				clear();
			}

			public Destroy clear()
			{
				phoneHandle = 0; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, phoneHandle);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
				return size;
			}

			@Override
			public Destroy mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					}
				}
			}

			public static Destroy parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Destroy(), data);
			}
			
			public static Destroy parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new Destroy().mergeFrom(input);
			}
		}
	
	
		/**
		 * Same single-field layout as Destroy. Inside PhoneApi, only the envelope field it
		 * occupies (3 rather than 2) tells the two apart on the wire.
		 */
		public static final class Process
			extends MessageNano
		{
			private static volatile Process[] _emptyArray;
			public static Process[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new Process[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
		
			public Process()
			{
				clear();
			}

			public Process clear()
			{
				phoneHandle = 0; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, phoneHandle);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
				return size;
			}

			@Override
			public Process mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					}
				}
			}

			public static Process parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Process(), data);
			}
			
			public static Process parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new Process().mergeFrom(input);
			}
		}
	
	
		/**
		 * Has no fields. It writes nothing of its own, and its parser skips every tag it sees, so
		 * the request consists entirely of PhoneApi field 4 being present.
		 */
		public static final class GetVersion
			extends MessageNano
		{
			private static volatile GetVersion[] _emptyArray;
			public static GetVersion[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new GetVersion[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
		
			public GetVersion()
			{
				clear();
			}

			public GetVersion clear()
			{
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		  	// Because nothing is written here, the PhoneApi field that holds it costs two bytes:
		  	// its tag and a zero length.
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				return size;
			}

			@Override
			public GetVersion mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					}
				}
			}

			public static GetVersion parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new GetVersion(), data);
			}
			
			public static GetVersion parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new GetVersion().mergeFrom(input);
			}
		
			/**
			 * Holds a version string as field 1, which is left out when empty, so an empty and an
			 * absent version parse the same.
			 */
			public static final class Result
				extends MessageNano
			{
				private static volatile Result[] _emptyArray;
				public static Result[] emptyArray()
				{
					if(_emptyArray == null)
					{
						synchronized( InternalNano.LAZY_INIT_LOCK )
						{
							if(_emptyArray == null)
							{
								_emptyArray = new Result[0];
							}
						}
					}
					return _emptyArray;
				}
				
				
		    
				public java.lang.String version;
			
				public Result()
				{
					clear();
				}

				public Result clear()
				{
					version = ""; 
			
					cachedSize = -1;
					return this;
				}

				@Override
				public void writeTo(CodedOutputByteBufferNano output)
					throws java.io.IOException
				{
			    if (!this.version.equals(""))
			    {
			      output.writeString(1, this.version);
			    }
			  	super.writeTo(output);
				}
			
				@Override
				protected int computeSerializedSize()
				{
					int size = super.computeSerializedSize();
			    if (!this.version.equals(""))
			    {
			      size += CodedOutputByteBufferNano.computeStringSize(1, this.version);
			    }
					return size;
				}

				@Override
				public Result mergeFrom(CodedInputByteBufferNano input)
					throws java.io.IOException
				{
					while( true )
					{
						final int tag = input.readTag();
			
						switch (tag)
						{
							case 0:
			      	{
								return this;
			      	}
							default:
			      	{
			        	if (!WireFormatNano.parseUnknownField(input, tag))
			        	{
			          	return this;
			        	}
			        	break;
			      	}
						case 10:
							{
			  				this.version = input.readString();
													
			  				break;
							}
						}
					}
				}

				public static Result parseFrom(byte[] data)
					throws InvalidProtocolBufferNanoException
				{
					return MessageNano.mergeFrom(new Result(), data);
				}
				
				public static Result parseFrom(final CodedInputByteBufferNano input)
					throws java.io.IOException
				{
					return new Result().mergeFrom(input);
				}
			}
		
		}
	
	
		/**
		 * phoneHandle is always written. callbackLogging (field 2) and fileLogging (field 3) are
		 * written only when non-null, so either, both or neither may be present.
		 */
		public static final class SetLoggingEnabled
			extends MessageNano
		{
			private static volatile SetLoggingEnabled[] _emptyArray;
			public static SetLoggingEnabled[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new SetLoggingEnabled[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
			public CallbackLogging callbackLogging;
			public FileLogging fileLogging;
		
			public SetLoggingEnabled()
			{
				clear();
			}

			public SetLoggingEnabled clear()
			{
				phoneHandle = 0; 
				callbackLogging = null;
				fileLogging = null;
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, phoneHandle);
		    if (this.callbackLogging != null)
		    {
		      output.writeMessage(2, this.callbackLogging);
		    }
		    if (this.fileLogging != null)
		    {
		      output.writeMessage(3, this.fileLogging);
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
		    if (this.callbackLogging != null)
		    {
		      size += CodedOutputByteBufferNano.computeMessageSize(2, this.callbackLogging);
		    }
		    if (this.fileLogging != null)
		    {
		      size += CodedOutputByteBufferNano.computeMessageSize(3, this.fileLogging);
		    }
				return size;
			}

			@Override
			public SetLoggingEnabled mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					case 18:
						{
							if (this.callbackLogging == null)
							{
								this.callbackLogging = new Phone.PhoneApi.SetLoggingEnabled.CallbackLogging();
							}
		  				input.readMessage(this.callbackLogging);
		  				break;
						}
					case 26:
						{
							if (this.fileLogging == null)
							{
								this.fileLogging = new Phone.PhoneApi.SetLoggingEnabled.FileLogging();
							}
		  				input.readMessage(this.fileLogging);
		  				break;
						}
					}
				}
			}

			public static SetLoggingEnabled parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new SetLoggingEnabled(), data);
			}
			
			public static SetLoggingEnabled parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new SetLoggingEnabled().mergeFrom(input);
			}
		
			/**
			 * A single boolean stored as field number 2, which gives wire tag 16 (2 shifted left
			 * by three, wire type 0). The message has no field 1.
			 */
			public static final class CallbackLogging
				extends MessageNano
			{
				private static volatile CallbackLogging[] _emptyArray;
				public static CallbackLogging[] emptyArray()
				{
					if(_emptyArray == null)
					{
						synchronized( InternalNano.LAZY_INIT_LOCK )
						{
							if(_emptyArray == null)
							{
								_emptyArray = new CallbackLogging[0];
							}
						}
					}
					return _emptyArray;
				}
				
				
		    
				public boolean enabled;
			
				public CallbackLogging()
				{
					clear();
				}

				public CallbackLogging clear()
				{
					enabled = false; 
			
					cachedSize = -1;
					return this;
				}

				@Override
				public void writeTo(CodedOutputByteBufferNano output)
					throws java.io.IOException
				{
			    // Written even when false, so an instance always costs two bytes.
			    output.writeBool(2, enabled);
			  	super.writeTo(output);
				}
			
				@Override
				protected int computeSerializedSize()
				{
					int size = super.computeSerializedSize();
			    size += CodedOutputByteBufferNano.computeBoolSize(2, enabled);
					return size;
				}

				@Override
				public CallbackLogging mergeFrom(CodedInputByteBufferNano input)
					throws java.io.IOException
				{
					while( true )
					{
						final int tag = input.readTag();
			
						switch (tag)
						{
							case 0:
			      	{
								return this;
			      	}
							default:
			      	{
			        	if (!WireFormatNano.parseUnknownField(input, tag))
			        	{
			          	return this;
			        	}
			        	break;
			      	}
						case 16:
							{
			  				this.enabled = input.readBool();
													
			  				break;
							}
						}
					}
				}

				public static CallbackLogging parseFrom(byte[] data)
					throws InvalidProtocolBufferNanoException
				{
					return MessageNano.mergeFrom(new CallbackLogging(), data);
				}
				
				public static CallbackLogging parseFrom(final CodedInputByteBufferNano input)
					throws java.io.IOException
				{
					return new CallbackLogging().mergeFrom(input);
				}
			}
		
		
			/**
			 * id (field 1, string) and enabled (field 2, bool), both always written. An empty,
			 * disabled instance is 2 + 2 = 4 bytes.
			 */
			public static final class FileLogging
				extends MessageNano
			{
				private static volatile FileLogging[] _emptyArray;
				public static FileLogging[] emptyArray()
				{
					if(_emptyArray == null)
					{
						synchronized( InternalNano.LAZY_INIT_LOCK )
						{
							if(_emptyArray == null)
							{
								_emptyArray = new FileLogging[0];
							}
						}
					}
					return _emptyArray;
				}
				
				
		    
				public java.lang.String id;
				public boolean enabled;
			
				public FileLogging()
				{
					clear();
				}

				public FileLogging clear()
				{
					id = ""; 
					enabled = false; 
			
					cachedSize = -1;
					return this;
				}

				@Override
				public void writeTo(CodedOutputByteBufferNano output)
					throws java.io.IOException
				{
			    output.writeString(1, id);
			    output.writeBool(2, enabled);
			  	super.writeTo(output);
				}
			
				@Override
				protected int computeSerializedSize()
				{
					int size = super.computeSerializedSize();
			    size += CodedOutputByteBufferNano.computeStringSize(1, id);
			    size += CodedOutputByteBufferNano.computeBoolSize(2, enabled);
					return size;
				}

				@Override
				public FileLogging mergeFrom(CodedInputByteBufferNano input)
					throws java.io.IOException
				{
					while( true )
					{
						final int tag = input.readTag();
			
						switch (tag)
						{
							case 0:
			      	{
								return this;
			      	}
							default:
			      	{
			        	if (!WireFormatNano.parseUnknownField(input, tag))
			        	{
			          	return this;
			        	}
			        	break;
			      	}
						case 10:
							{
			  				this.id = input.readString();
													
			  				break;
							}
						case 16:
							{
			  				this.enabled = input.readBool();
													
			  				break;
							}
						}
					}
				}

				public static FileLogging parseFrom(byte[] data)
					throws InvalidProtocolBufferNanoException
				{
					return MessageNano.mergeFrom(new FileLogging(), data);
				}
				
				public static FileLogging parseFrom(final CodedInputByteBufferNano input)
					throws java.io.IOException
				{
					return new FileLogging().mergeFrom(input);
				}
			}
		
		}
	
	
		/**
		 * Holds only phoneHandle as field 1, in the same layout as Destroy and Process. Inside
		 * PhoneApi, only the envelope field it sits in (6) tells it apart.
		 */
		public static final class GetInstanceId
			extends MessageNano
		{
			private static volatile GetInstanceId[] _emptyArray;
			public static GetInstanceId[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new GetInstanceId[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
		
			public GetInstanceId()
			{
				clear();
			}

			public GetInstanceId clear()
			{
				phoneHandle = 0; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, phoneHandle);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
				return size;
			}

			@Override
			public GetInstanceId mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					}
				}
			}

			public static GetInstanceId parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new GetInstanceId(), data);
			}
			
			public static GetInstanceId parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new GetInstanceId().mergeFrom(input);
			}
		}
	
	
		/**
		 * logLevel (field 1) and message (field 2), both always written. logLevel is checked
		 * against 0..5 on read.
		 */
		public static final class ExternalLog
			extends MessageNano
		{
			private static volatile ExternalLog[] _emptyArray;
			public static ExternalLog[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new ExternalLog[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int logLevel;
			public java.lang.String message;
		
			public ExternalLog()
			{
				clear();
			}

			public ExternalLog clear()
			{
				logLevel = 0; 
				message = ""; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, logLevel);
		    output.writeString(2, message);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, logLevel);
		    size += CodedOutputByteBufferNano.computeStringSize(2, message);
				return size;
			}

			@Override
			public ExternalLog mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				// Applies the same 0..5 filter as PhoneLogEvent.level. A value outside it
		  				// is consumed and dropped.
		  				int eRead = input.readInt32(); 
		  				switch( eRead )
		  				{
		  					case 0: 
		  					case 1: 
		  					case 2: 
		  					case 3: 
		  					case 4: 
		  					case 5: 
		  					{
		  						this.logLevel = eRead;
		  						break;
		  					}
		  				}
		  				break;
						}
					case 18:
						{
		  				this.message = input.readString();
												
		  				break;
						}
					}
				}
			}

			public static ExternalLog parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new ExternalLog(), data);
			}
			
			public static ExternalLog parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new ExternalLog().mergeFrom(input);
			}
		}
	
	
		/**
		 * requestCode (field 1) plus two repeated fields: permissions as int32 (field 2) and
		 * result as bool (field 3). writeTo always uses the unpacked form, with one tag per
		 * element. mergeFrom accepts both the unpacked and the packed encoding for each field and
		 * appends what it reads to the values already held.
		 */
		public static final class OnRequestPermissionsResult
			extends MessageNano
		{
			private static volatile OnRequestPermissionsResult[] _emptyArray;
			public static OnRequestPermissionsResult[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new OnRequestPermissionsResult[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int requestCode;
			/**
			 * Both start as the library's shared empty arrays. Every parse path builds a new
			 * array, so those shared instances are never written.
			 */
			public int[] permissions;
			public boolean[] result;
		
			public OnRequestPermissionsResult()
			{
				clear();
			}

			public OnRequestPermissionsResult clear()
			{
				requestCode = 0; 
				permissions = WireFormatNano.EMPTY_INT_ARRAY; 
				result = WireFormatNano.EMPTY_BOOLEAN_ARRAY; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, requestCode);
		    if (this.permissions != null && this.permissions.length > 0)
		    {
		      for (int i = 0; i < this.permissions.length; i++)
		      {
		        // Each element gets its own tag 16, the unpacked form, even though the parser also
		        // accepts the packed tag 18.
		        output.writeInt32(2, this.permissions[i]);
		      }
		    }
		    if (this.result != null && this.result.length > 0)
		    {
		      for (int i = 0; i < this.result.length; i++)
		      {
		        output.writeBool(3, this.result[i]);
		      }
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, requestCode);
		    if (this.permissions != null && this.permissions.length > 0)
		    {
		      int dataSize = 0;
		      for (int i = 0; i < this.permissions.length; i++)
		      {
		        dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.permissions[i]);
		      }
		      // Unpacked size is each int32's varint size plus one tag byte per element. For
		      // example, {1, 2} costs (1+1) + 2 = 4 bytes, and a negative value costs 10 bytes for
		      // its varint alone.
		      size += dataSize + (1 * this.permissions.length);
		    }
		    if (this.result != null && this.result.length > 0)
		    {
		      // Each bool is one value byte plus one tag byte, so the two equal terms total 2 per
		      // element, and {true, false} adds 4.
		      size += (1 * this.result.length) + (1 * this.result.length);
		    }
				return size;
			}

			@Override
			public OnRequestPermissionsResult mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.requestCode = input.readInt32();
												
		  				break;
						}
					case 16:
						{
		  				// Unpacked permissions (tag 16: field 2, varint) are appended with the
		  				// same read-then-step-over-tag scheme as RequestPermissions.permissions.
		  				int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
		  				int i = this.permissions == null ? 0 : this.permissions.length;
		  				int[] newArray = new int[i + arrayLength];
		  				if (i != 0)
		  				{
		  				  System.arraycopy(this.permissions, 0, newArray, 0, i);
		  				}
		  				for (; i < newArray.length - 1; i++)
		  				{
		  				  newArray[i] = input.readInt32();
		  				  input.readTag();
		  				}
		  				newArray[i] = input.readInt32();
		  				this.permissions = newArray;
		  				break;
						}
					case 18:
						{
		  				// Packed permissions (tag 18: field 2, length-delimited). The length
		  				// prefix becomes a limit. The element count cannot be taken from the byte
		  				// count, because varints vary in length, so a first pass decodes and
		  				// counts them; the stream then rewinds to startPos and a second pass fills
		  				// the new array. For example, a 4-byte payload holding 1, 2 and 150 counts
		  				// 3 elements, since 150 needs two varint bytes.
		  				int limit = input.pushLimit(input.readRawVarint32());
		  				int arrayLength = 0;
		  				int startPos = input.getPosition();
		  				while( input.getBytesUntilLimit() > 0 )
		  				{
		  				  input.readInt32();
		  				  arrayLength++;
		  				}
		  				input.rewindToPosition(startPos);
		  				int i = this.permissions == null ? 0 : this.permissions.length;
		  				int[] newArray = new int[i + arrayLength];
		  				if (i != 0)
		  				{
		  				  System.arraycopy(this.permissions, 0, newArray, 0, i);
		  				}
		  				for (; i < newArray.length; i++)
		  				{
		  				  newArray[i] = input.readInt32();
		  				}
		  				this.permissions = newArray;
		  				// The limit must be popped before the break. Otherwise every later readTag
		  				// in this loop stops at the end of the packed payload, and the remaining
		  				// fields are never read.
		  				input.popLimit(limit);
		  				break;
						}
					case 24:
						{
		  				// Unpacked result bools (tag 24: field 3, varint) are appended in the same
		  				// way. Because i++ is inside the index, i ends one past the last slot
		  				// filled in the loop, so the read after the loop fills the final slot.
		  				int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
		  				int i = this.result == null ? 0 : this.result.length;
		  				boolean[] newArray = new boolean[i + arrayLength];
		  				if (i != 0)
		  				{
		  				  System.arraycopy(this.result, 0, newArray, 0, i);
		  				}
		  				while (i < newArray.length - 1)
		  				{
		  				  newArray[i++] = input.readBool();
		  				  input.readTag();
		  				}
		  				newArray[i] = input.readBool();
		  				this.result = newArray;
		  				break;
						}
					case 26:
						{
		  				// Packed result bools (tag 26). A bool written as 0 or 1 is a single byte,
		  				// but the code still counts by decoding, as it does for permissions, so
		  				// longer varints are also handled. The limit is popped afterwards for the
		  				// same reason as above.
		  				int limit = input.pushLimit(input.readRawVarint32());
		  				int count = 0;
		  				int startPos = input.getPosition();
		  				while (input.getBytesUntilLimit() > 0)
		  				{
		  				  input.readBool();
		  				  count++;
		  				}
		  				input.rewindToPosition(startPos);
		  				int i = this.result == null ? 0 : this.result.length;
		  				boolean[] newArray = new boolean[i + count];
		  				if (i != 0)
		  				{
		  				  System.arraycopy(this.result, 0, newArray, 0, i);
		  				}
		  				while (i < newArray.length)
		  				{
		  				  newArray[i++] = input.readBool();
		  				}
		  				this.result = newArray;
		  				input.popLimit(limit);
		  				break;
						}
					}
				}
			}

			public static OnRequestPermissionsResult parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new OnRequestPermissionsResult(), data);
			}
			
			public static OnRequestPermissionsResult parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new OnRequestPermissionsResult().mergeFrom(input);
			}
		}
	
	
		/**
		 * phoneHandle (field 1) and level (field 2), both always written.
		 */
		public static final class SetLogLevel
			extends MessageNano
		{
			private static volatile SetLogLevel[] _emptyArray;
			public static SetLogLevel[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new SetLogLevel[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
			public int level;
		
			public SetLogLevel()
			{
				clear();
			}

			public SetLogLevel clear()
			{
				phoneHandle = 0; 
				level = 0; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, phoneHandle);
		    output.writeInt32(2, level);
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
		    size += CodedOutputByteBufferNano.computeInt32Size(2, level);
				return size;
			}

			@Override
			public SetLogLevel mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					case 16:
						{
		  				// An unaccepted level is consumed and leaves level at its previous value,
		  				// which is 0 on a freshly parsed instance.
		  				int eRead = input.readInt32(); 
		  				switch( eRead )
		  				{
		  					case 0: 
		  					case 1: 
		  					case 2: 
		  					case 3: 
		  					case 4: 
		  					case 5: 
		  					{
		  						this.level = eRead;
		  						break;
		  					}
		  				}
		  				break;
						}
					}
				}
			}

			public static SetLogLevel parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new SetLogLevel(), data);
			}
			
			public static SetLogLevel parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new SetLogLevel().mergeFrom(input);
			}
		}
	
	
		/**
		 * phoneHandle is always written, and directory only when non-empty. An empty directory and
		 * a missing one therefore parse the same, as an empty string.
		 */
		public static final class SetLogDirectory
			extends MessageNano
		{
			private static volatile SetLogDirectory[] _emptyArray;
			public static SetLogDirectory[] emptyArray()
			{
				if(_emptyArray == null)
				{
					synchronized( InternalNano.LAZY_INIT_LOCK )
					{
						if(_emptyArray == null)
						{
							_emptyArray = new SetLogDirectory[0];
						}
					}
				}
				return _emptyArray;
			}
			
			
	    
			public int phoneHandle;
			public java.lang.String directory;
		
			public SetLogDirectory()
			{
				clear();
			}

			public SetLogDirectory clear()
			{
				phoneHandle = 0; 
				directory = ""; 
		
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
				throws java.io.IOException
			{
		    output.writeInt32(1, phoneHandle);
		    // equals is called on directory, so it must be non-null before writing or sizing.
		    // clear() sets it to an empty string.
		    if (!this.directory.equals(""))
		    {
		      output.writeString(2, this.directory);
		    }
		  	super.writeTo(output);
			}
		
			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
		    size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
		    if (!this.directory.equals(""))
		    {
		      size += CodedOutputByteBufferNano.computeStringSize(2, this.directory);
		    }
				return size;
			}

			@Override
			public SetLogDirectory mergeFrom(CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				while( true )
				{
					final int tag = input.readTag();
		
					switch (tag)
					{
						case 0:
		      	{
							return this;
		      	}
						default:
		      	{
		        	if (!WireFormatNano.parseUnknownField(input, tag))
		        	{
		          	return this;
		        	}
		        	break;
		      	}
					case 8:
						{
		  				this.phoneHandle = input.readInt32();
												
		  				break;
						}
					case 18:
						{
		  				this.directory = input.readString();
												
		  				break;
						}
					}
				}
			}

			public static SetLogDirectory parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new SetLogDirectory(), data);
			}
			
			public static SetLogDirectory parseFrom(final CodedInputByteBufferNano input)
				throws java.io.IOException
			{
				return new SetLogDirectory().mergeFrom(input);
			}
		}
	
	}	
}
