/*
 * Defines protocol buffer nano messages for a notification channel: ChannelSettings groups
 * authentication, build, push and WebSocket settings; NotificationServiceApi carries up to seven
 * optional sub-messages, most holding an int32 channelHandle; NotificationHandlerEvents carries
 * two int32 handles plus optional state-change, notification and error sub-messages. Each class
 * follows the same cycle: the constructor calls clear() to set defaults and mark the cached size
 * stale, computeSerializedSize must count exactly the bytes writeTo emits, and mergeFrom reads
 * tags until readTag returns 0 or an end-group tag arrives. Writing a parent uses each child's
 * cached size as its length prefix, so the size pass must run before writeTo. Nested messages are
 * created on first sight during parsing and then reused, and unrecognised tags are skipped rather
 * than kept.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

// ----------------------------------------------------------------------
// Notificationservice
// ----------------------------------------------------------------------

public interface Notificationservice
{
	/**
	 * Holds three nested messages, a device string and a WebSocket settings message;
	 * ConfigureChannelSettings embeds it as field 2, so parsing a NotificationServiceApi can build
	 * this class two levels down.
	 */
	public static final class ChannelSettings extends MessageNano
	{
		/**
		 * Backing field for emptyArray(); volatile so a thread that sees it non-null outside the
		 * lock also sees a fully built array.
		 */
		private static volatile ChannelSettings[] _emptyArray;
		/**
		 * PushType values 0, 1 and 2 are the only ones PushInfo.mergeFrom accepts for pushType;
		 * any other number read from the wire is dropped.
		 */
		public static final int PushType_None = 0;
		public static final int PushType_ApplePushKit = 1;
		public static final int PushType_GoogleCloudMessaging = 2;

		/**
		 * Returns one shared zero-length array, created on the first call; the second null check
		 * inside the lock stops two racing threads from each assigning their own instance.
		 */
		public static ChannelSettings[] emptyArray()
		{
			// Lazily initializes the empty array
			if (_emptyArray == null)
			{
				// The same LAZY_INIT_LOCK object guards every emptyArray in this interface, so
				// first calls from different classes briefly wait on each other.
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new ChannelSettings[0];
					}
				}
			}
			return _emptyArray;
		}

		// optional AuthInfo authInfo = 1;
		public AuthInfo authInfo;
		// optional BuildInfo buildInfo = 2;
		public BuildInfo buildInfo;
		// optional PushInfo pushInfo = 3;
		public PushInfo pushInfo;
		// optional string deviceUUID = 4;
		public String deviceUUID;
		// optional WebSocketSettings wsSettings = 5;
		public Websocketsettings.WebSocketSettings wsSettings;

		public ChannelSettings()
		{
			// Defaults come from clear(), so a new instance and a cleared one hold the same
			// values.
			clear();
		}

		/**
		 * Resets every field and returns this, so one instance can be reused for another mergeFrom
		 * without keeping values from the previous parse.
		 */
		public ChannelSettings clear()
		{
			authInfo = null;
			buildInfo = null;
			pushInfo = null;
			// Strings default to "" rather than null because writeTo and computeSerializedSize
			// pass deviceUUID on without the null check the message fields get.
			deviceUUID = "";
			wsSettings = null;
			// -1 marks the cached size as not computed, so the next getSerializedSize call runs
			// computeSerializedSize again instead of returning a stale length.
			cachedSize = -1;
			return this;
		}

		/**
		 * Emits fields in ascending field number; message fields are skipped when null, but
		 * deviceUUID is always written, so an empty string still costs two bytes, tag 34 and a
		 * zero length.
		 */
		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
		{
			if (this.authInfo != null)
			{
				output.writeMessage(1, this.authInfo);
			}
			if (this.buildInfo != null)
			{
				output.writeMessage(2, this.buildInfo);
			}
			if (this.pushInfo != null)
			{
				output.writeMessage(3, this.pushInfo);
			}
			output.writeString(4, this.deviceUUID);
			if (this.wsSettings != null)
			{
				output.writeMessage(5, this.wsSettings);
			}
			// MessageNano's own writeTo writes nothing, and this class keeps no unknown fields, so
			// the call adds no bytes.
			super.writeTo(output);
		}

		/**
		 * Must mirror writeTo branch for branch, since a parent writes this value as the length
		 * prefix before the bytes. Example: deviceUUID "abc" adds 1 tag byte, 1 length byte and 3
		 * data bytes, 5 in all; an AuthInfo with all three strings empty adds 2 bytes for tag and
		 * length plus its own 6.
		 */
		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (this.authInfo != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(1, this.authInfo);
			}
			if (this.buildInfo != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(2, this.buildInfo);
			}
			if (this.pushInfo != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(3, this.pushInfo);
			}
			size += CodedOutputByteBufferNano.computeStringSize(4, this.deviceUUID);
			if (this.wsSettings != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(5, this.wsSettings);
			}
			return size;
		}

		/**
		 * Each tag is (field number << 3) | wire type, so 10, 18, 26, 34 and 42 are fields 1 to 5
		 * with the length-delimited wire type 2; for example field 5 gives 5 * 8 + 2 = 42.
		 */
		@Override
		public ChannelSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					// readTag returns 0 at the end of the buffer or at the end of a nested
					// message's length limit, which ends this message.
					case 0:
						return this;
					default:
						{
							// A tag with no case, including a known field sent with the wrong wire
							// type such as field 4 as a varint (tag 32), is skipped and not
							// stored; parseUnknownField returns false only for an end-group tag,
							// which also ends the message.
							if (!WireFormatNano.parseUnknownField(input, tag))
							{
								return this;
							}
							break;
						}
					case 10:
						{
							// The nested message is created only on its first occurrence; a second
							// field-1 entry merges into the same AuthInfo, so its later string
							// fields overwrite the earlier ones and absent ones are kept.
							if (this.authInfo == null)
							{
								this.authInfo = new AuthInfo();
							}
							input.readMessage(this.authInfo);
							break;
						}
					case 18:
						{
							if (this.buildInfo == null)
							{
								this.buildInfo = new BuildInfo();
							}
							input.readMessage(this.buildInfo);
							break;
						}
					case 26:
						{
							if (this.pushInfo == null)
							{
								this.pushInfo = new PushInfo();
							}
							input.readMessage(this.pushInfo);
							break;
						}
					case 34:
						{
							// Unlike the message fields, a repeated field 4 simply replaces the
							// earlier string.
							this.deviceUUID = input.readString();
							break;
						}
					case 42:
						{
							if (this.wsSettings == null)
							{
								this.wsSettings = new Websocketsettings.WebSocketSettings();
							}
							input.readMessage(this.wsSettings);
							break;
						}
				}
			}
		}

		/**
		 * MessageNano.mergeFrom wraps the array, runs mergeFrom and throws
		 * InvalidProtocolBufferNanoException when the bytes are malformed or truncated.
		 */
		public static ChannelSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new ChannelSettings(), data);
		}

		/**
		 * Reads from the stream's current position up to its end or its current limit into a fresh
		 * instance.
		 */
		public static ChannelSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
		{
			return new ChannelSettings().mergeFrom(input);
		}

		/**
		 * Four strings, each always written even when empty, so an all-default BuildInfo
		 * serializes to 8 bytes: four tag bytes and four zero-length bytes.
		 */
		public static final class BuildInfo extends MessageNano
		{
			// optional string applicationID = 4;
			public String applicationID;
			private static volatile BuildInfo[] _emptyArray;
			// optional string licenseKey = 2;
			public String licenseKey;
			// optional string locale = 3;
			public String locale;
			// optional string productCode = 1;
			public String productCode;

			public static BuildInfo[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new BuildInfo[0];
						}
					}
				}
				return _emptyArray;
			}

			public BuildInfo()
			{
				clear();
			}

			public BuildInfo clear()
			{
				productCode = "";
				licenseKey = "";
				locale = "";
				applicationID = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				// Wire order follows field numbers 1 to 4 here, not the declaration order of the
				// fields above.
				output.writeString(1, this.productCode);
				output.writeString(2, this.licenseKey);
				output.writeString(3, this.locale);
				output.writeString(4, this.applicationID);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				// Each term is 1 tag byte plus the varint length plus the UTF-8 byte count; "en"
				// as locale adds 1 + 1 + 2 = 4.
				size += CodedOutputByteBufferNano.computeStringSize(1, this.productCode);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.licenseKey);
				size += CodedOutputByteBufferNano.computeStringSize(3, this.locale);
				size += CodedOutputByteBufferNano.computeStringSize(4, this.applicationID);
				return size;
			}

			@Override
			public BuildInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
						default:
							{
								// Fields are all strings, so any varint or fixed-width tag lands
								// here and is skipped.
								if (!WireFormatNano.parseUnknownField(input, tag))
								{
									return this;
								}
								break;
							}
						case 10:
							{
								this.productCode = input.readString();
								break;
							}
						case 18:
							{
								this.licenseKey = input.readString();
								break;
							}
						case 26:
							{
								this.locale = input.readString();
								break;
							}
						case 34:
							{
								this.applicationID = input.readString();
								break;
							}
					}
				}
			}

			public static BuildInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new BuildInfo(), data);
			}

			public static BuildInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new BuildInfo().mergeFrom(input);
			}
		}

		/**
		 * Pairs a PushType value, kept as a plain int, with a token string.
		 */
		public static final class PushInfo extends MessageNano
		{
			private static volatile PushInfo[] _emptyArray;
			// optional string pushToken = 2;
			public String pushToken;
			// optional PushType pushType = 1;
			public int pushType;

			public static PushInfo[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new PushInfo[0];
						}
					}
				}
				return _emptyArray;
			}

			public PushInfo()
			{
				clear();
			}

			public PushInfo clear()
			{
				// 0 equals PushType_None.
				pushType = 0;
				pushToken = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				// pushType is written even when 0, while pushToken is written only when non-empty;
				// computeSerializedSize applies the same test so the parent's length prefix
				// matches. Example: pushType 2 with an empty token gives 2 bytes, tag 8 and value
				// 2.
				output.writeInt32(1, this.pushType);
				// equals("") requires pushToken to be non-null; clear() and readString both leave
				// a non-null value.
				if (!this.pushToken.equals(""))
				{
					output.writeString(2, this.pushToken);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.pushType);
				if (!this.pushToken.equals(""))
				{
					size += CodedOutputByteBufferNano.computeStringSize(2, this.pushToken);
				}
				return size;
			}

			@Override
			public PushInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// The varint is consumed before the range check, so the stream
								// stays aligned even when the value is rejected.
								int value = input.readInt32();
								switch (value)
								{
									case 0:
									case 1:
									case 2:
										break;
									default:
										// This continue restarts the outer while loop, skipping
										// the assignment: a value such as 5 is discarded and
										// pushType keeps its previous value, 0 after clear().
										continue;
								}
								this.pushType = value;
								break;
							}
						case 18:
							{
								this.pushToken = input.readString();
								break;
							}
					}
				}
			}

			public static PushInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new PushInfo(), data);
			}

			public static PushInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new PushInfo().mergeFrom(input);
			}
		}

		/**
		 * Three strings at fields 1 to 3, all written unconditionally, so an empty AuthInfo costs
		 * 6 bytes.
		 */
		public static final class AuthInfo extends MessageNano
		{
			private static volatile AuthInfo[] _emptyArray;
			// optional string groupName = 1;
			public String groupName;
			// optional string password = 3;
			public String password;
			// optional string userName = 2;
			public String userName;

			public static AuthInfo[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new AuthInfo[0];
						}
					}
				}
				return _emptyArray;
			}

			public AuthInfo()
			{
				clear();
			}

			public AuthInfo clear()
			{
				groupName = "";
				userName = "";
				password = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeString(1, this.groupName);
				output.writeString(2, this.userName);
				output.writeString(3, this.password);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.groupName);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
				size += CodedOutputByteBufferNano.computeStringSize(3, this.password);
				return size;
			}

			@Override
			public AuthInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// A repeated field overwrites the earlier value; there is no
								// merging of strings.
								this.groupName = input.readString();
								break;
							}
						case 18:
							{
								this.userName = input.readString();
								break;
							}
						case 26:
							{
								this.password = input.readString();
								break;
							}
					}
				}
			}

			public static AuthInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new AuthInfo(), data);
			}

			public static AuthInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new AuthInfo().mergeFrom(input);
			}
		}
	}

	// ----------------------------------------------------------------------
	// NotificationServiceApi
	// ----------------------------------------------------------------------

	public static final class NotificationServiceApi extends MessageNano
	{
		/**
		 * Seven optional sub-messages at fields 2 to 8; nothing here limits how many are set, and
		 * writeTo emits every non-null one in field order.
		 */
		private static volatile NotificationServiceApi[] _emptyArray;
		// optional ApplySettings applySettings = 4;
		public ApplySettings applySettings;
		// optional Connect connect = 5;
		public Connect connect;
		// optional ConfigureChannelSettings configureChannelSettings = 3;
		public ConfigureChannelSettings configureChannelSettings;
		// optional CreateChannel createChannel = 2;
		public CreateChannel createChannel;
		// optional Destroy destroy = 7;
		public Destroy destroy;
		// optional Disconnect disconnect = 6;
		public Disconnect disconnect;
		// optional Process process = 8;
		public Process process;

		/**
		 * Same double-checked lazy creation as ChannelSettings.emptyArray.
		 */
		public static NotificationServiceApi[] emptyArray()
		{
			// Lazily initializes the empty array
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new NotificationServiceApi[0];
					}
				}
			}
			return _emptyArray;
		}

		public NotificationServiceApi()
		{
			clear();
		}

		public NotificationServiceApi clear()
		{
			// All seven references go to null, so an empty instance serializes to zero bytes.
			createChannel = null;
			configureChannelSettings = null;
			applySettings = null;
			connect = null;
			disconnect = null;
			destroy = null;
			process = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
		{
			// Field number 1 is neither written here nor given a case in mergeFrom, so a field-1
			// entry in input is skipped by the default branch.
			if (this.createChannel != null)
			{
				output.writeMessage(2, this.createChannel);
			}
			if (this.configureChannelSettings != null)
			{
				output.writeMessage(3, this.configureChannelSettings);
			}
			if (this.applySettings != null)
			{
				output.writeMessage(4, this.applySettings);
			}
			if (this.connect != null)
			{
				output.writeMessage(5, this.connect);
			}
			if (this.disconnect != null)
			{
				output.writeMessage(6, this.disconnect);
			}
			if (this.destroy != null)
			{
				output.writeMessage(7, this.destroy);
			}
			if (this.process != null)
			{
				output.writeMessage(8, this.process);
			}
			super.writeTo(output);
		}

		/**
		 * Only non-null sub-messages add to the size; each adds 1 tag byte, the varint of the
		 * child's size and the child's bytes, e.g. a Connect with channelHandle 7 adds 1 + 1 + 2 =
		 * 4.
		 */
		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if (this.createChannel != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(2, this.createChannel);
			}
			if (this.configureChannelSettings != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(3, this.configureChannelSettings);
			}
			if (this.applySettings != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(4, this.applySettings);
			}
			if (this.connect != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(5, this.connect);
			}
			if (this.disconnect != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(6, this.disconnect);
			}
			if (this.destroy != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(7, this.destroy);
			}
			if (this.process != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(8, this.process);
			}
			return size;
		}

		@Override
		public NotificationServiceApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
		{
			while (true)
			{
				int tag = input.readTag();
				// Tags 18 through 66 are fields 2 to 8 with wire type 2, computed as (n << 3) | 2;
				// field 8 gives 66.
				switch (tag)
				{
					case 0:
						return this;
					default:
						{
							if (!WireFormatNano.parseUnknownField(input, tag))
							{
								return this;
							}
							break;
						}
					case 18:
						{
							// A sub-message is allocated once and reused, so two field-2 entries
							// in one stream yield a single CreateChannel.
							if (this.createChannel == null)
							{
								this.createChannel = new CreateChannel();
							}
							input.readMessage(this.createChannel);
							break;
						}
					case 26:
						{
							if (this.configureChannelSettings == null)
							{
								this.configureChannelSettings = new ConfigureChannelSettings();
							}
							input.readMessage(this.configureChannelSettings);
							break;
						}
					case 34:
						{
							if (this.applySettings == null)
							{
								this.applySettings = new ApplySettings();
							}
							input.readMessage(this.applySettings);
							break;
						}
					case 42:
						{
							if (this.connect == null)
							{
								this.connect = new Connect();
							}
							input.readMessage(this.connect);
							break;
						}
					case 50:
						{
							if (this.disconnect == null)
							{
								this.disconnect = new Disconnect();
							}
							input.readMessage(this.disconnect);
							break;
						}
					case 58:
						{
							if (this.destroy == null)
							{
								this.destroy = new Destroy();
							}
							input.readMessage(this.destroy);
							break;
						}
					case 66:
						{
							if (this.process == null)
							{
								this.process = new Process();
							}
							input.readMessage(this.process);
							break;
						}
				}
			}
		}

		public static NotificationServiceApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new NotificationServiceApi(), data);
		}

		public static NotificationServiceApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
		{
			return new NotificationServiceApi().mergeFrom(input);
		}

		/**
		 * ApplySettings, Connect, Destroy and Disconnect share one layout: a single int32
		 * channelHandle at field 1, always written. Example: channelHandle 300 costs 3 bytes, tag
		 * 8 plus a two-byte varint, while -1 costs 11 because a negative int32 is sign-extended to
		 * a ten-byte varint.
		 */
		public static final class ApplySettings extends MessageNano
		{
			private static volatile ApplySettings[] _emptyArray;
			// optional int32 channelHandle = 1;
			public int channelHandle;

			public static ApplySettings[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new ApplySettings[0];
						}
					}
				}
				return _emptyArray;
			}

			public ApplySettings()
			{
				clear();
			}

			public ApplySettings clear()
			{
				channelHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				// Written even when 0, so every ApplySettings costs at least 2 bytes.
				output.writeInt32(1, this.channelHandle);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.channelHandle);
				return size;
			}

			@Override
			public ApplySettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// Any int32 is accepted; unlike the enum-backed fields there is no
								// range check on channelHandle.
								this.channelHandle = input.readInt32();
								break;
							}
					}
				}
			}

			public static ApplySettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new ApplySettings(), data);
			}

			public static ApplySettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new ApplySettings().mergeFrom(input);
			}
		}

		/**
		 * Same single-handle layout and encoding as ApplySettings.
		 */
		public static final class Connect extends MessageNano
		{
			private static volatile Connect[] _emptyArray;
			// optional int32 channelHandle = 1;
			public int channelHandle;

			public static Connect[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new Connect[0];
						}
					}
				}
				return _emptyArray;
			}

			public Connect()
			{
				clear();
			}

			public Connect clear()
			{
				channelHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeInt32(1, this.channelHandle);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.channelHandle);
				return size;
			}

			@Override
			public Connect mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// The last channelHandle seen in the stream wins.
								this.channelHandle = input.readInt32();
								break;
							}
					}
				}
			}

			public static Connect parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Connect(), data);
			}

			public static Connect parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new Connect().mergeFrom(input);
			}
		}

		/**
		 * Pairs a channelHandle with a complete ChannelSettings; the handle is always written, the
		 * settings only when non-null.
		 */
		public static final class ConfigureChannelSettings extends MessageNano
		{
			// optional ChannelSettings settings = 2;
			public ChannelSettings settings;
			private static volatile ConfigureChannelSettings[] _emptyArray;

			// optional int32 channelHandle = 1;
			public int channelHandle;

			public static ConfigureChannelSettings[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new ConfigureChannelSettings[0];
						}
					}
				}
				return _emptyArray;
			}

			public ConfigureChannelSettings()
			{
				clear();
			}

			public ConfigureChannelSettings clear()
			{
				channelHandle = 0;
				settings = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				// Handle first, then settings, matching ascending field numbers;
				// computeSerializedSize adds the same two terms under the same null test.
				output.writeInt32(1, this.channelHandle);
				if (this.settings != null)
				{
					output.writeMessage(2, this.settings);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.channelHandle);
				if (this.settings != null)
				{
					size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
				}
				return size;
			}

			@Override
			public ConfigureChannelSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								this.channelHandle = input.readInt32();
								break;
							}
						case 18:
							{
								// An existing settings object is reused, so parsing into a
								// ConfigureChannelSettings that already holds settings merges
								// rather than replaces them.
								if (this.settings == null)
								{
									this.settings = new ChannelSettings();
								}
								input.readMessage(this.settings);
								break;
							}
					}
				}
			}

			public static ConfigureChannelSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new ConfigureChannelSettings(), data);
			}

			public static ConfigureChannelSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new ConfigureChannelSettings().mergeFrom(input);
			}
		}

		/**
		 * Has no fields and does not override writeTo or computeSerializedSize, so it uses
		 * MessageNano's defaults, which write nothing and report size 0; inside
		 * NotificationServiceApi it still appears as tag 18 followed by a zero length.
		 */
		public static final class CreateChannel extends MessageNano
		{
			private static volatile CreateChannel[] _emptyArray;

			public static CreateChannel[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new CreateChannel[0];
						}
					}
				}
				return _emptyArray;
			}

			public CreateChannel()
			{
				clear();
			}

			public CreateChannel clear()
			{
				cachedSize = -1;
				return this;
			}

			/**
			 * Every tag other than 0 goes to the default branch, so any content inside this
			 * message is skipped and lost.
			 */
			@Override
			public CreateChannel mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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

			public static CreateChannel parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new CreateChannel(), data);
			}

			public static CreateChannel parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new CreateChannel().mergeFrom(input);
			}
		}

		/**
		 * Same single-handle layout as ApplySettings and Connect.
		 */
		public static final class Destroy extends MessageNano
		{
			private static volatile Destroy[] _emptyArray;

			// optional int32 channelHandle = 1;
			public int channelHandle;

			public static Destroy[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new Destroy[0];
						}
					}
				}
				return _emptyArray;
			}

			public Destroy()
			{
				clear();
			}

			public Destroy clear()
			{
				channelHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeInt32(1, this.channelHandle);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.channelHandle);
				return size;
			}

			@Override
			public Destroy mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// Last value wins when field 1 appears more than once.
								this.channelHandle = input.readInt32();
								break;
							}
					}
				}
			}

			public static Destroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Destroy(), data);
			}

			public static Destroy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new Destroy().mergeFrom(input);
			}
		}

		/**
		 * Same single-handle layout as ApplySettings and Destroy.
		 */
		public static final class Disconnect extends MessageNano
		{
			private static volatile Disconnect[] _emptyArray;
			// optional int32 channelHandle = 1;
			public int channelHandle;

			public static Disconnect[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new Disconnect[0];
						}
					}
				}
				return _emptyArray;
			}

			public Disconnect()
			{
				clear();
			}

			public Disconnect clear()
			{
				channelHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeInt32(1, this.channelHandle);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.channelHandle);
				return size;
			}

			@Override
			public Disconnect mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								this.channelHandle = input.readInt32();
								break;
							}
					}
				}
			}

			public static Disconnect parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Disconnect(), data);
			}

			public static Disconnect parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new Disconnect().mergeFrom(input);
			}
		}

		/**
		 * Carries only an int32 timeout at field 1, default 0 and always written; no unit or range
		 * is enforced here.
		 */
		public static final class Process extends MessageNano
		{
			private static volatile Process[] _emptyArray;
			// optional int32 timeout = 1;
			public int timeout;

			public static Process[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new Process[0];
						}
					}
				}
				return _emptyArray;
			}

			public Process()
			{
				clear();
			}

			public Process clear()
			{
				timeout = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeInt32(1, this.timeout);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.timeout);
				return size;
			}

			@Override
			public Process mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// Any int32, negative included, is stored as read.
								this.timeout = input.readInt32();
								break;
							}
					}
				}
			}

			public static Process parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new Process(), data);
			}

			public static Process parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new Process().mergeFrom(input);
			}
		}
	}

	// ----------------------------------------------------------------------
	// NotificationHandlerEvents
	// ----------------------------------------------------------------------

	public static final class NotificationHandlerEvents extends MessageNano
	{

		/**
		 * ChannelState values 0 to 3 are the only ones OnChannelStateChangedEvent.mergeFrom
		 * accepts for oldState and newState; the constants are not in ascending declaration order
		 * but the values are contiguous.
		 */
		public static final int ChannelState_Connected = 2;

		public static final int ChannelState_Connecting = 1;
		public static final int ChannelState_Disconnected = 0;
		public static final int ChannelState_Failed = 3;
		private static volatile NotificationHandlerEvents[] _emptyArray;
		// optional int32 channelHandle = 2;
		public int channelHandle;
		// optional OnChannelStateChangedEvent onChannelStateChangedEvent = 3;
		public OnChannelStateChangedEvent onChannelStateChangedEvent;
		// optional OnErrorEvent onError = 5;
		public OnErrorEvent onError;
		// optional OnNotificationEvent onNotification = 4;
		public OnNotificationEvent onNotification;
		// optional int32 phoneHandle = 1;
		public int phoneHandle;

		/**
		 * Same double-checked lazy creation as the other emptyArray methods.
		 */
		public static NotificationHandlerEvents[] emptyArray()
		{
			// Lazily initializes the empty array
			if (_emptyArray == null)
			{
				synchronized (InternalNano.LAZY_INIT_LOCK)
				{
					if (_emptyArray == null)
					{
						_emptyArray = new NotificationHandlerEvents[0];
					}
				}
			}
			return _emptyArray;
		}

		public NotificationHandlerEvents()
		{
			clear();
		}

		public NotificationHandlerEvents clear()
		{
			// Both handles reset to 0, which is also what an input without fields 1 and 2 leaves
			// behind.
			phoneHandle = 0;
			channelHandle = 0;
			onChannelStateChangedEvent = null;
			onNotification = null;
			onError = null;
			cachedSize = -1;
			return this;
		}

		/**
		 * The two handles are always written and the three event messages only when non-null, so
		 * an instance with zero handles and no events still serializes to 4 bytes: tags 8 and 16
		 * each followed by 0.
		 */
		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
		{
			output.writeInt32(1, this.phoneHandle);
			output.writeInt32(2, this.channelHandle);
			if (this.onChannelStateChangedEvent != null)
			{
				output.writeMessage(3, this.onChannelStateChangedEvent);
			}
			if (this.onNotification != null)
			{
				output.writeMessage(4, this.onNotification);
			}
			if (this.onError != null)
			{
				output.writeMessage(5, this.onError);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.channelHandle);
			if (this.onChannelStateChangedEvent != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(3, this.onChannelStateChangedEvent);
			}
			if (this.onNotification != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(4, this.onNotification);
			}
			if (this.onError != null)
			{
				size += CodedOutputByteBufferNano.computeMessageSize(5, this.onError);
			}
			return size;
		}

		@Override
		public NotificationHandlerEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
		{
			while (true)
			{
				int tag = input.readTag();
				switch (tag)
				{
					case 0:
						return this;
					default:
						{
							if (!WireFormatNano.parseUnknownField(input, tag))
							{
								return this;
							}
							break;
						}
					// Tags 8 and 16 are fields 1 and 2 with the varint wire type, as (1 << 3) | 0
					// and (2 << 3) | 0.
					case 8:
						{
							this.phoneHandle = input.readInt32();
							break;
						}
					case 16:
						{
							this.channelHandle = input.readInt32();
							break;
						}
					case 26:
						{
							// Each event message is allocated on first sight and reused, so
							// repeated entries merge into one object.
							if (this.onChannelStateChangedEvent == null)
							{
								this.onChannelStateChangedEvent = new OnChannelStateChangedEvent();
							}
							input.readMessage(this.onChannelStateChangedEvent);
							break;
						}
					case 34:
						{
							if (this.onNotification == null)
							{
								this.onNotification = new OnNotificationEvent();
							}
							input.readMessage(this.onNotification);
							break;
						}
					case 42:
						{
							if (this.onError == null)
							{
								this.onError = new OnErrorEvent();
							}
							input.readMessage(this.onError);
							break;
						}
				}
			}
		}

		public static NotificationHandlerEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom(new NotificationHandlerEvents(), data);
		}

		public static NotificationHandlerEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
		{
			return new NotificationHandlerEvents().mergeFrom(input);
		}

		/**
		 * Holds the previous and new channel state as plain ints, both always written; values are
		 * checked against the ChannelState range only when parsing.
		 */
		public static final class OnChannelStateChangedEvent extends MessageNano
		{
			private static volatile OnChannelStateChangedEvent[] _emptyArray;
			// optional int32 newState = 2;
			public int newState;

			// optional int32 oldState = 1;
			public int oldState;

			public static OnChannelStateChangedEvent[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new OnChannelStateChangedEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public OnChannelStateChangedEvent()
			{
				clear();
			}

			public OnChannelStateChangedEvent clear()
			{
				oldState = 0;
				newState = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				// writeTo does not check the range, so a value outside 0 to 3 set in code is
				// written and later dropped by the reader.
				output.writeInt32(1, this.oldState);
				output.writeInt32(2, this.newState);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.oldState);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.newState);
				return size;
			}

			@Override
			public OnChannelStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								// Same filtering as PushInfo: a value outside 0 to 3 is consumed,
								// then continue restarts the outer loop and oldState keeps its
								// previous value.
								int value = input.readInt32();
								switch (value)
								{
									case 0:
									case 1:
									case 2:
									case 3:
										break;
									default:
										continue;
								}
								this.oldState = value;
								break;
							}
						case 16:
							{
								// newState is filtered independently, so one out-of-range state
								// does not discard the other.
								int value = input.readInt32();
								switch (value)
								{
									case 0:
									case 1:
									case 2:
									case 3:
										break;
									default:
										continue;
								}
								this.newState = value;
								break;
							}
					}
				}
			}

			public static OnChannelStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new OnChannelStateChangedEvent(), data);
			}

			public static OnChannelStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new OnChannelStateChangedEvent().mergeFrom(input);
			}
		}

		/**
		 * Two strings and an int64, all written unconditionally.
		 */
		public static final class OnNotificationEvent extends MessageNano
		{
			private static volatile OnNotificationEvent[] _emptyArray;
			// optional string eventData = 2;
			public String eventData;
			// optional int64 eventDateMillis = 3;
			public long eventDateMillis;
			// optional string eventType = 1;
			public String eventType;

			public static OnNotificationEvent[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new OnNotificationEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public OnNotificationEvent()
			{
				clear();
			}

			public OnNotificationEvent clear()
			{
				eventType = "";
				eventData = "";
				// 0L is also what a missing field 3 leaves after parsing.
				eventDateMillis = 0L;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeString(1, this.eventType);
				output.writeString(2, this.eventData);
				// int64 is a plain varint: 1000 takes 2 bytes after the tag, a current
				// epoch-millisecond value takes 6, and any negative value takes 10.
				output.writeInt64(3, this.eventDateMillis);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.eventType);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.eventData);
				size += CodedOutputByteBufferNano.computeInt64Size(3, this.eventDateMillis);
				return size;
			}

			@Override
			public OnNotificationEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								this.eventType = input.readString();
								break;
							}
						case 18:
							{
								this.eventData = input.readString();
								break;
							}
						case 24:
							{
								// Tag 24 is field 3 with the varint wire type, (3 << 3) | 0.
								this.eventDateMillis = input.readInt64();
								break;
							}
					}
				}
			}

			public static OnNotificationEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new OnNotificationEvent(), data);
			}

			public static OnNotificationEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new OnNotificationEvent().mergeFrom(input);
			}
		}

		/**
		 * An int32 code and a text string, both always written even at their defaults.
		 */
		public static final class OnErrorEvent extends MessageNano
		{
			private static volatile OnErrorEvent[] _emptyArray;
			// optional int32 errNum = 1;
			public int errNum;
			// optional string errorText = 2;
			public String errorText;

			public static OnErrorEvent[] emptyArray()
			{
				// Lazily initializes the empty array
				if (_emptyArray == null)
				{
					synchronized (InternalNano.LAZY_INIT_LOCK)
					{
						if (_emptyArray == null)
						{
							_emptyArray = new OnErrorEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public OnErrorEvent()
			{
				clear();
			}

			public OnErrorEvent clear()
			{
				// errNum 0 with empty errorText is what clear() and an empty input produce.
				errNum = 0;
				errorText = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException
			{
				output.writeInt32(1, this.errNum);
				output.writeString(2, this.errorText);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				// A negative errNum makes this term 11 bytes, 1 tag plus a ten-byte varint.
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNum);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
				return size;
			}

			@Override
			public OnErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				while (true)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							return this;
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
								this.errNum = input.readInt32();
								break;
							}
						case 18:
							{
								// Replaces any earlier errorText; text is decoded as UTF-8 by
								// readString.
								this.errorText = input.readString();
								break;
							}
					}
				}
			}

			public static OnErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom(new OnErrorEvent(), data);
			}

			public static OnErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException
			{
				return new OnErrorEvent().mergeFrom(input);
			}
		}
	}
}
