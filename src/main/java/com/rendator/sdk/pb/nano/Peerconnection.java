/*
 * Defines protocol-buffer nano messages for a peer-connection API. PeerConnectionApi carries
 * request submessages, most of them holding an integer handle, and PeerConnectionEvents carries
 * result and state notifications; PeerConnectionSettings, SessionDescription, PCMediaInfo and
 * PCMediaEncryptionOptions are payloads shared between them. Each class follows one cycle: clear
 * resets defaults and marks the cached size stale, computeSerializedSize and writeTo agree field
 * by field in field-number order, and mergeFrom reads tags until input ends or a field cannot be
 * skipped. Enum-like integers are checked against this file's constants when read, and unknown
 * values are dropped, but they are written exactly as stored.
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
 * Members declared in an interface are implicitly public, static and final, so these integer
 * constants act as enum codes and the nested classes act as static nested types reachable as
 * Peerconnection.X.
 */
@SuppressWarnings("ALL")
public interface Peerconnection
{
	/**
	 * Crypto suite codes for PCMediaEncryptionOptions.mediaCryptoSuite; numbering jumps from 5 to
	 * 10, so a wire value of 6 through 9 is read and then discarded by that class's mergeFrom.
	 */
	int PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_32 = 0;
	int PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_80 = 1;
	int PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_32 = 2;
	int PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_80 = 3;
	int PCMediaCryptoSuite_AES_CM_192_HMAC_SHA1_32 = 4;
	int PCMediaCryptoSuite_AES_CM_192_HMAC_SHA1_80 = 5;
	int PCMediaCryptoSuite_AEAD_AES_128_GCM = 10;
	int PCMediaCryptoSuite_AEAD_AES_256_GCM = 11;
	/**
	 * Direction codes for PCMediaInfo.mediaDirection; its mergeFrom accepts exactly 0 through 4
	 * and keeps the previous value for anything else.
	 */
	int PCMediaDirection_None = 0;
	int PCMediaDirection_SendRecv = 1;
	int PCMediaDirection_SendOnly = 2;
	int PCMediaDirection_RecvOnly = 3;
	int PCMediaDirection_Inactive = 4;
	/**
	 * Encryption mode codes are 1, 2 and 4 with no 0 or 3; PCMediaEncryptionOptions.mergeFrom
	 * keeps only these three, so a wire value of 3 or 0 leaves the field at its prior value.
	 */
	int PCMediaEncryptionMode_Unencrypted = 1;
	int PCMediaEncryptionMode_SRTP_SDES_Encrypted = 2;
	int PCMediaEncryptionMode_SRTP_DTLS_Encrypted = 4;
	/**
	 * Media type codes for PCMediaInfo.mediaType; any other number read from the wire is ignored.
	 */
	int PCMediaType_Audio = 0;
	int PCMediaType_Video = 1;
	/**
	 * Signaling state codes; PeerConnectionEvents repeats the same six names with the same values
	 * 0 to 5, and SignalingStateChange validates against that nested copy, so both sets must stay
	 * numerically identical.
	 */
	int PCSignalingState_Stable = 0;
	int PCSignalingState_HaveLocalOffer = 1;
	int PCSignalingState_HaveRemoteOffer = 2;
	int PCSignalingState_HaveLocalPranswer = 3;
	int PCSignalingState_HaveRemotePranswer = 4;
	int PCSignalingState_Closed = 5;

	/**
	 * Request envelope whose nine optional submessage fields use field numbers 2 to 10, with no
	 * field 1; writeTo emits every non-null field, so nothing here limits a message to one
	 * request.
	 */
	final class PeerConnectionApi extends MessageNano
	{
		/**
		 * Shared zero-length array, created lazily on the first emptyArray call and then reused;
		 * volatile makes a value written under the lock visible to readers that check it without
		 * the lock.
		 */
		private static volatile PeerConnectionApi[] _emptyArray;
		/**
		 * Double-checked lazy initialisation: the first null test avoids locking once the array
		 * exists, and the second test inside the lock stops two racing threads from each creating
		 * an array.
		 */
		public static PeerConnectionApi[] emptyArray()
		{
			if ( Peerconnection.PeerConnectionApi._emptyArray == null )
			{
				// The lock object comes from the library and is shared by every emptyArray method
				// in this file, so first-time creation is serialised across all these classes.
				synchronized ( InternalNano.LAZY_INIT_LOCK )
				{
					if ( Peerconnection.PeerConnectionApi._emptyArray == null )
					{
						Peerconnection.PeerConnectionApi._emptyArray = new Peerconnection.PeerConnectionApi[0];
					}
				}
			}
			return Peerconnection.PeerConnectionApi._emptyArray;
		}

		/**
		 * A null field means absent: writeTo and computeSerializedSize skip it, and mergeFrom
		 * creates the instance only when its tag appears.
		 */
		public Peerconnection.PeerConnectionApi.CreatePeerConnection createPeerConnection;
		public Peerconnection.PeerConnectionApi.SetDefaultSettings setDefaultSettings;
		public Peerconnection.PeerConnectionApi.CreateOffer createOffer;
		public Peerconnection.PeerConnectionApi.CreateAnswer createAnswer;
		public Peerconnection.PeerConnectionApi.SetLocalDescription setLocalDescription;
		public Peerconnection.PeerConnectionApi.SetRemoteDescription setRemoteDescription;
		public Peerconnection.PeerConnectionApi.Close close;
		public Peerconnection.PeerConnectionApi.CreateMediaStream createMediaStream;
		public Peerconnection.PeerConnectionApi.ConfigureMedia configureMedia;

		/**
		 * Every constructor here calls clear so a new instance starts from the same defaults that
		 * clear restores when an instance is reused.
		 */
		public PeerConnectionApi()
		{
			clear();
		}

		/**
		 * Returns this so that clear can be chained; dropping submessages to null means a later
		 * mergeFrom builds fresh children instead of merging into old ones.
		 */
		public Peerconnection.PeerConnectionApi clear()
		{
			createPeerConnection = null;
			setDefaultSettings = null;
			createOffer = null;
			createAnswer = null;
			setLocalDescription = null;
			setRemoteDescription = null;
			close = null;
			createMediaStream = null;
			configureMedia = null;
			// A value of -1 marks the cached serialized size as unknown, so the library recomputes
			// it on the next size request instead of reusing a figure from before the reset.
			cachedSize = -1;
			return this;
		}

		/**
		 * Fields are written in ascending field number, matching computeSerializedSize exactly; a
		 * parent uses this message's serialized size as the length prefix, so writing a field here
		 * without counting it there would corrupt the enclosing message.
		 */
		@Override
		public void writeTo( CodedOutputByteBufferNano output ) throws IOException
		{
			if ( createPeerConnection != null )
			{
				output.writeMessage( 2, createPeerConnection );
			}
			if ( setDefaultSettings != null )
			{
				output.writeMessage( 3, setDefaultSettings );
			}
			if ( createOffer != null )
			{
				output.writeMessage( 4, createOffer );
			}
			if ( createAnswer != null )
			{
				output.writeMessage( 5, createAnswer );
			}
			if ( setLocalDescription != null )
			{
				output.writeMessage( 6, setLocalDescription );
			}
			if ( setRemoteDescription != null )
			{
				output.writeMessage( 7, setRemoteDescription );
			}
			if ( close != null )
			{
				output.writeMessage( 8, close );
			}
			if ( createMediaStream != null )
			{
				output.writeMessage( 9, createMediaStream );
			}
			if ( configureMedia != null )
			{
				output.writeMessage( 10, configureMedia );
			}
			// The base class call comes after all known fields; the base implementation writes
			// nothing.
			super.writeTo( output );
		}

		/**
		 * Must count exactly the bytes writeTo emits, per field, with the same null checks; the
		 * result feeds the cached size that parents use as a length prefix.
		 */
		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			if ( createPeerConnection != null )
			{
				// Each message field costs tag bytes plus a varint length plus the child's size;
				// for example, a CreateOffer holding handle 5 is 2 bytes, so field 4 adds 1 + 1 +
				// 2 = 4 bytes: tag 34, length 2, then bytes 8 and 5.
				size += CodedOutputByteBufferNano.computeMessageSize( 2, createPeerConnection );
			}
			if ( setDefaultSettings != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 3, setDefaultSettings );
			}
			if ( createOffer != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 4, createOffer );
			}
			if ( createAnswer != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 5, createAnswer );
			}
			if ( setLocalDescription != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 6, setLocalDescription );
			}
			if ( setRemoteDescription != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 7, setRemoteDescription );
			}
			if ( close != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 8, close );
			}
			if ( createMediaStream != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 9, createMediaStream );
			}
			if ( configureMedia != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 10, configureMedia );
			}
			return size;
		}

		/**
		 * Loops over tags until input ends; a repeated submessage tag merges into the existing
		 * child rather than replacing it, so two occurrences of field 2 produce one
		 * CreatePeerConnection holding the later handle.
		 */
		@Override
		public Peerconnection.PeerConnectionApi mergeFrom( CodedInputByteBufferNano input ) throws IOException
		{
			int tag = 0;
			for (;;)
			{
				// readTag returns 0 when the input or the current length-limited submessage is
				// exhausted, which the case 0 branch turns into a normal return.
				tag = input.readTag();
				switch ( tag )
				{
					case 0:
					{
						return this;
					}
					// Java evaluates switch cases by value, so placing default before the numbered
					// cases does not change which branch runs.
					default:
					{
						// Unknown fields are skipped and discarded, not stored; when
						// parseUnknownField returns false, parsing stops and returns the message
						// as built so far.
						if ( WireFormatNano.parseUnknownField( input, tag ) )
						{
							// This break leaves only the switch; the enclosing for loop goes on to
							// read the next tag.
							break;
						}
						return this;
					}
					// Tag values pack field number and wire type as (field << 3) | type; 18 is
					// field 2 with type 2, the length-delimited type used for submessages, and the
					// later cases step by 8 for fields 3 to 10.
					case 18:
					{
						// Lazily creating the child and then reading into it lets a second
						// occurrence of the same field update only the subfields it carries.
						if ( createPeerConnection == null )
						{
							createPeerConnection = new Peerconnection.PeerConnectionApi.CreatePeerConnection();
						}
						// readMessage reads the length prefix and parses exactly that many bytes
						// into the target, so the child's mergeFrom sees tag 0 at the end of its
						// own bytes.
						input.readMessage( createPeerConnection );
						break;
					}
					case 26:
					{
						if ( setDefaultSettings == null )
						{
							setDefaultSettings = new Peerconnection.PeerConnectionApi.SetDefaultSettings();
						}
						input.readMessage( setDefaultSettings );
						break;
					}
					case 34:
					{
						if ( createOffer == null )
						{
							createOffer = new Peerconnection.PeerConnectionApi.CreateOffer();
						}
						input.readMessage( createOffer );
						break;
					}
					case 42:
					{
						if ( createAnswer == null )
						{
							createAnswer = new Peerconnection.PeerConnectionApi.CreateAnswer();
						}
						input.readMessage( createAnswer );
						break;
					}
					case 50:
					{
						if ( setLocalDescription == null )
						{
							setLocalDescription = new Peerconnection.PeerConnectionApi.SetLocalDescription();
						}
						input.readMessage( setLocalDescription );
						break;
					}
					case 58:
					{
						if ( setRemoteDescription == null )
						{
							setRemoteDescription = new Peerconnection.PeerConnectionApi.SetRemoteDescription();
						}
						input.readMessage( setRemoteDescription );
						break;
					}
					case 66:
					{
						if ( close == null )
						{
							close = new Peerconnection.PeerConnectionApi.Close();
						}
						input.readMessage( close );
						break;
					}
					case 74:
					{
						if ( createMediaStream == null )
						{
							createMediaStream = new Peerconnection.PeerConnectionApi.CreateMediaStream();
						}
						input.readMessage( createMediaStream );
						break;
					}
					case 82:
					{
						if ( configureMedia == null )
						{
							configureMedia = new Peerconnection.PeerConnectionApi.ConfigureMedia();
						}
						input.readMessage( configureMedia );
						break;
					}
				}
			}
		}

		/**
		 * Parses a complete byte array into a new instance; malformed data is reported as
		 * InvalidProtocolBufferNanoException.
		 */
		public static Peerconnection.PeerConnectionApi parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom( new PeerConnectionApi(), data );
		}

		/**
		 * Stream form: builds a fresh instance and leaves the input positioned after whatever
		 * mergeFrom consumed.
		 */
		public static Peerconnection.PeerConnectionApi parseFrom( CodedInputByteBufferNano input ) throws IOException
		{
			return new PeerConnectionApi().mergeFrom( input );
		}

		/**
		 * Request pairing a peer-connection handle and a media-stream handle with an optional
		 * PCMediaInfo descriptor.
		 */
		public static final class ConfigureMedia extends MessageNano
		{
			private static volatile ConfigureMedia[] _emptyArray;
			public static ConfigureMedia[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.ConfigureMedia._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.ConfigureMedia._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.ConfigureMedia._emptyArray = new Peerconnection.PeerConnectionApi.ConfigureMedia[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.ConfigureMedia._emptyArray;
			}

			/**
			 * Both handles are plain int32 fields, written even when 0, so the receiver always
			 * sees fields 1 and 2.
			 */
			public int peerConnectionHandle;
			public int mediaStreamHandle;
			/**
			 * Null until set or parsed; only when non-null is it written as field 3.
			 */
			public Peerconnection.PCMediaInfo mediaDescriptor;

			public ConfigureMedia()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.ConfigureMedia clear()
			{
				peerConnectionHandle = 0;
				mediaStreamHandle = 0;
				mediaDescriptor = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Scalars are written unconditionally, so a cleared ConfigureMedia still
				// serialises to 4 bytes: two one-byte tags, each followed by a one-byte zero.
				output.writeInt32( 1, peerConnectionHandle );
				output.writeInt32( 2, mediaStreamHandle );
				if ( mediaDescriptor != null )
				{
					output.writeMessage( 3, mediaDescriptor );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				// int32 sizes depend on the value: handle 5 costs 1 tag byte plus 1 value byte,
				// while a negative handle is sign-extended to a 10-byte varint, making 11 bytes
				// for the field.
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				size += CodedOutputByteBufferNano.computeInt32Size( 2, mediaStreamHandle );
				if ( mediaDescriptor != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 3, mediaDescriptor );
				}
				return size;
			}

			/**
			 * Field 1 and 2 reads overwrite the previous value, so the last occurrence wins; field
			 * 3 merges into any existing descriptor.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.ConfigureMedia mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						// Tag 8 is field 1 with wire type 0 (varint); tag 16 below is field 2 with
						// the same type.
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 16:
						{
							mediaStreamHandle = input.readInt32();
							break;
						}
						// Tag 26 is field 3, length-delimited; the descriptor is reused if already
						// present.
						case 26:
						{
							if ( mediaDescriptor == null )
							{
								mediaDescriptor = new Peerconnection.PCMediaInfo();
							}
							input.readMessage( mediaDescriptor );
							break;
						}
					}
				}
			}

			/**
			 * Byte-array parse into a new ConfigureMedia, with errors reported as
			 * InvalidProtocolBufferNanoException.
			 */
			public static Peerconnection.PeerConnectionApi.ConfigureMedia parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.ConfigureMedia(), data );
			}

			public static Peerconnection.PeerConnectionApi.ConfigureMedia parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.ConfigureMedia().mergeFrom( input );
			}
		}

		/**
		 * Request message with no fields; writeTo and computeSerializedSize are inherited from
		 * MessageNano, so as PeerConnectionApi field 9 it costs 2 bytes: tag 74 and length 0.
		 */
		public static final class CreateMediaStream extends MessageNano
		{
			private static volatile CreateMediaStream[] _emptyArray;
			public static CreateMediaStream[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.CreateMediaStream._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.CreateMediaStream._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.CreateMediaStream._emptyArray = new Peerconnection.PeerConnectionApi.CreateMediaStream[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.CreateMediaStream._emptyArray;
			}


			public CreateMediaStream()
			{
				clear();
			}

			/**
			 * With no fields, resetting amounts to marking the cached size as unknown.
			 */
			public Peerconnection.PeerConnectionApi.CreateMediaStream clear()
			{
				cachedSize = -1;
				return this;
			}

			/**
			 * Every tag reaches the default branch, so all content is skipped and only a tag of 0
			 * or an unskippable field ends the loop.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.CreateMediaStream mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
					}
				}
			}

			/**
			 * Produces a CreateMediaStream from a byte array, though every field in it is ignored.
			 */
			public static Peerconnection.PeerConnectionApi.CreateMediaStream parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.CreateMediaStream(), data );
			}

			public static Peerconnection.PeerConnectionApi.CreateMediaStream parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.CreateMediaStream().mergeFrom( input );
			}
		}

		/**
		 * Request carrying only a peer-connection handle; its wire shape matches CreateAnswer,
		 * CreateOffer and CreatePeerConnection, so the type is known only from the field number in
		 * PeerConnectionApi.
		 */
		public static final class Close extends MessageNano
		{
			private static volatile Close[] _emptyArray;
			public static Close[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.Close._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.Close._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.Close._emptyArray = new Peerconnection.PeerConnectionApi.Close[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.Close._emptyArray;
			}

			/**
			 * Defaults to 0 after clear; there is no separate has-value flag, so a handle of 0 and
			 * an unset handle look the same.
			 */
			public int peerConnectionHandle;

			public Close()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.Close clear()
			{
				peerConnectionHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Handle 0 is still written; for example handle 300 needs a two-byte varint,
				// giving 1 + 2 = 3 bytes for the message.
				output.writeInt32( 1, peerConnectionHandle );
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				// Counts the single int32 field exactly as writeTo emits it.
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				return size;
			}

			@Override
			public Peerconnection.PeerConnectionApi.Close mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
					}
				}
			}

			/**
			 * Parses a Close from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.Close parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.Close(), data );
			}

			public static Peerconnection.PeerConnectionApi.Close parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.Close().mergeFrom( input );
			}
		}

		/**
		 * Request carrying a peer-connection handle and the remote SessionDescription to apply;
		 * its layout matches SetLocalDescription.
		 */
		public static final class SetRemoteDescription extends MessageNano
		{
			private static volatile SetRemoteDescription[] _emptyArray;
			public static SetRemoteDescription[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.SetRemoteDescription._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.SetRemoteDescription._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.SetRemoteDescription._emptyArray = new Peerconnection.PeerConnectionApi.SetRemoteDescription[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.SetRemoteDescription._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * Optional: when null, only field 1 is written, and mergeFrom creates it only on tag
			 * 18.
			 */
			public Peerconnection.SessionDescription sessionDescription;

			public SetRemoteDescription()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.SetRemoteDescription clear()
			{
				peerConnectionHandle = 0;
				sessionDescription = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				output.writeInt32( 1, peerConnectionHandle );
				// The description is written as a nested, length-prefixed message under field 2
				// only when present.
				if ( sessionDescription != null )
				{
					output.writeMessage( 2, sessionDescription );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				if ( sessionDescription != null )
				{
					// The nested size is tag byte plus length varint plus the SessionDescription's
					// own serialized size, which includes its full SDP string.
					size += CodedOutputByteBufferNano.computeMessageSize( 2, sessionDescription );
				}
				return size;
			}

			/**
			 * Field 1 overwrites the handle; field 2 merges into any existing description, so
			 * string fields inside it take the last value seen.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.SetRemoteDescription mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						// Tag 18 is field 2 with length-delimited type; the child is created
						// before readMessage fills it.
						case 18:
						{
							if ( sessionDescription == null )
							{
								sessionDescription = new Peerconnection.SessionDescription();
							}
							input.readMessage( sessionDescription );
							break;
						}
					}
				}
			}

			/**
			 * Parses a SetRemoteDescription from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.SetRemoteDescription parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.SetRemoteDescription(), data );
			}

			public static Peerconnection.PeerConnectionApi.SetRemoteDescription parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.SetRemoteDescription().mergeFrom( input );
			}
		}

		/**
		 * Same layout as SetRemoteDescription, a handle plus an optional SessionDescription, but
		 * it sits under field 6 of PeerConnectionApi instead of field 7.
		 */
		public static final class SetLocalDescription extends MessageNano
		{
			private static volatile SetLocalDescription[] _emptyArray;
			public static SetLocalDescription[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.SetLocalDescription._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.SetLocalDescription._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.SetLocalDescription._emptyArray = new Peerconnection.PeerConnectionApi.SetLocalDescription[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.SetLocalDescription._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * Null until assigned or parsed; clear drops it so the next parse builds a new
			 * instance.
			 */
			public Peerconnection.SessionDescription sessionDescription;

			public SetLocalDescription()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.SetLocalDescription clear()
			{
				peerConnectionHandle = 0;
				sessionDescription = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// The handle is always emitted, followed by the description when it is not null.
				output.writeInt32( 1, peerConnectionHandle );
				if ( sessionDescription != null )
				{
					output.writeMessage( 2, sessionDescription );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				if ( sessionDescription != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 2, sessionDescription );
				}
				return size;
			}

			/**
			 * Reads field 1 as int32 and merges field 2 into the description; other fields are
			 * skipped.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.SetLocalDescription mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 18:
						{
							if ( sessionDescription == null )
							{
								sessionDescription = new Peerconnection.SessionDescription();
							}
							input.readMessage( sessionDescription );
							break;
						}
					}
				}
			}

			/**
			 * Parses a SetLocalDescription from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.SetLocalDescription parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.SetLocalDescription(), data );
			}

			public static Peerconnection.PeerConnectionApi.SetLocalDescription parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.SetLocalDescription().mergeFrom( input );
			}
		}

		/**
		 * Request with only a handle, sent as PeerConnectionApi field 5.
		 */
		public static final class CreateAnswer extends MessageNano
		{
			private static volatile CreateAnswer[] _emptyArray;
			public static CreateAnswer[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.CreateAnswer._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.CreateAnswer._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.CreateAnswer._emptyArray = new Peerconnection.PeerConnectionApi.CreateAnswer[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.CreateAnswer._emptyArray;
			}

			public int peerConnectionHandle;

			public CreateAnswer()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.CreateAnswer clear()
			{
				peerConnectionHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Writes the handle as field 1 whatever its value, so the message is never empty
				// on the wire.
				output.writeInt32( 1, peerConnectionHandle );
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				return size;
			}

			/**
			 * Same loop as Close: tag 8 sets the handle, anything else is skipped.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.CreateAnswer mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
					}
				}
			}

			/**
			 * Parses a CreateAnswer from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.CreateAnswer parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.CreateAnswer(), data );
			}

			public static Peerconnection.PeerConnectionApi.CreateAnswer parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.CreateAnswer().mergeFrom( input );
			}
		}

		/**
		 * Request with only a handle, sent as PeerConnectionApi field 4.
		 */
		public static final class CreateOffer extends MessageNano
		{
			private static volatile CreateOffer[] _emptyArray;
			public static CreateOffer[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.CreateOffer._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.CreateOffer._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.CreateOffer._emptyArray = new Peerconnection.PeerConnectionApi.CreateOffer[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.CreateOffer._emptyArray;
			}

			public int peerConnectionHandle;

			public CreateOffer()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.CreateOffer clear()
			{
				peerConnectionHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Field 1 is written even when the handle is 0.
				output.writeInt32( 1, peerConnectionHandle );
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				return size;
			}

			/**
			 * Tag 8 is the only recognised field; the last occurrence wins.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.CreateOffer mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
					}
				}
			}

			/**
			 * Parses a CreateOffer from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.CreateOffer parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.CreateOffer(), data );
			}

			public static Peerconnection.PeerConnectionApi.CreateOffer parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.CreateOffer().mergeFrom( input );
			}
		}

		/**
		 * Request carrying a handle and an optional PeerConnectionSettings block, sent as
		 * PeerConnectionApi field 3.
		 */
		public static final class SetDefaultSettings extends MessageNano
		{
			private static volatile SetDefaultSettings[] _emptyArray;
			public static SetDefaultSettings[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.SetDefaultSettings._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.SetDefaultSettings._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.SetDefaultSettings._emptyArray = new Peerconnection.PeerConnectionApi.SetDefaultSettings[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.SetDefaultSettings._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * When present, the nested settings write all eleven of their fields, so this
			 * submessage is never smaller than the settings' fixed minimum.
			 */
			public Peerconnection.PeerConnectionSettings settings;

			public SetDefaultSettings()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.SetDefaultSettings clear()
			{
				peerConnectionHandle = 0;
				settings = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// The handle goes first as field 1, then settings as field 2 only when non-null.
				output.writeInt32( 1, peerConnectionHandle );
				if ( settings != null )
				{
					output.writeMessage( 2, settings );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				// Mirrors writeTo's null check so the counted size matches the emitted bytes.
				if ( settings != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 2, settings );
				}
				return size;
			}

			/**
			 * Settings fields arriving under tag 18 are merged into an existing settings object,
			 * which keeps its defaults for any subfield not on the wire.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.SetDefaultSettings mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 18:
						{
							// A fresh PeerConnectionSettings starts from clear's defaults, such as
							// port 3478, before the nested bytes are applied.
							if ( settings == null )
							{
								settings = new Peerconnection.PeerConnectionSettings();
							}
							input.readMessage( settings );
							break;
						}
					}
				}
			}

			/**
			 * Parses a SetDefaultSettings from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.SetDefaultSettings parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.SetDefaultSettings(), data );
			}

			public static Peerconnection.PeerConnectionApi.SetDefaultSettings parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.SetDefaultSettings().mergeFrom( input );
			}
		}

		/**
		 * Request with only a handle, sent as PeerConnectionApi field 2.
		 */
		public static final class CreatePeerConnection extends MessageNano
		{
			private static volatile CreatePeerConnection[] _emptyArray;
			public static CreatePeerConnection[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionApi.CreatePeerConnection._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionApi.CreatePeerConnection._emptyArray == null )
						{
							Peerconnection.PeerConnectionApi.CreatePeerConnection._emptyArray = new Peerconnection.PeerConnectionApi.CreatePeerConnection[0];
						}
					}
				}
				return Peerconnection.PeerConnectionApi.CreatePeerConnection._emptyArray;
			}

			public int peerConnectionHandle;

			public CreatePeerConnection()
			{
				clear();
			}

			public Peerconnection.PeerConnectionApi.CreatePeerConnection clear()
			{
				peerConnectionHandle = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Always writes the handle as field 1.
				output.writeInt32( 1, peerConnectionHandle );
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				return size;
			}

			/**
			 * Only tag 8 is read into the handle; the loop ends on tag 0 or an unskippable field.
			 */
			@Override
			public Peerconnection.PeerConnectionApi.CreatePeerConnection mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
					}
				}
			}

			/**
			 * Parses a CreatePeerConnection from a byte array.
			 */
			public static Peerconnection.PeerConnectionApi.CreatePeerConnection parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionApi.CreatePeerConnection(), data );
			}

			public static Peerconnection.PeerConnectionApi.CreatePeerConnection parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionApi.CreatePeerConnection().mergeFrom( input );
			}
		}
	}

	/**
	 * Configuration block of eleven scalar fields, with nested constant groups used to validate
	 * three of them on read.
	 */
	final class PeerConnectionSettings extends MessageNano
	{
		/**
		 * Accepted values for secureMediaMode; mergeFrom ignores any other number.
		 */
		public static final int PCSecureMediaMode_None = 0;
		public static final int PCSecureMediaMode_SDES = 1;
		public static final int PCSecureMediaMode_DTLS = 2;
		/**
		 * Accepted values for natTraversalMode, 0 through 4.
		 */
		public static final int PCNatTraversalMode_None = 0;
		public static final int PCNatTraversalMode_Auto = 1;
		public static final int PCNatTraversalMode_STUN = 2;
		public static final int PCNatTraversalMode_TURN = 3;
		public static final int PCNatTraversalMode_ICE = 4;
		/**
		 * Accepted values for natTraversalServerType, 0 through 2.
		 */
		public static final int PCNatTraversalServerType_StunAndTurn = 0;
		public static final int PCNatTraversalServerType_StunOnly = 1;
		public static final int PCNatTraversalServerType_TurnOnly = 2;
		private static volatile PeerConnectionSettings[] _emptyArray;
		public static PeerConnectionSettings[] emptyArray()
		{
			if ( Peerconnection.PeerConnectionSettings._emptyArray == null )
			{
				synchronized ( InternalNano.LAZY_INIT_LOCK )
				{
					if ( Peerconnection.PeerConnectionSettings._emptyArray == null )
					{
						Peerconnection.PeerConnectionSettings._emptyArray = new Peerconnection.PeerConnectionSettings[0];
					}
				}
			}
			return Peerconnection.PeerConnectionSettings._emptyArray;
		}

		/**
		 * Strings default to empty rather than null, which writeTo depends on, since it writes
		 * every string without a null check.
		 */
		public String sessionName;
		public boolean secureMediaRequired;
		public int secureMediaMode;
		public String certAor;
		public int natTraversalMode;
		public String natTraversalServerHostname;
		public int natTraversalServerPort;
		public int natTraversalServerType;
		public String localInterface;
		public boolean useUnixDomainSockets;
		public int mediaDscp;

		public PeerConnectionSettings()
		{
			clear();
		}

		/**
		 * Two fields reset to nonzero values, so a cleared instance and a freshly parsed one
		 * missing those fields both carry 3478 and 46, not 0.
		 */
		public Peerconnection.PeerConnectionSettings clear()
		{
			sessionName = "";
			secureMediaRequired = false;
			secureMediaMode = 0;
			certAor = "";
			natTraversalMode = 0;
			natTraversalServerHostname = "";
			// Default port used when none is supplied; 3478 needs a two-byte varint, so field 7
			// costs 3 bytes.
			natTraversalServerPort = 3478;
			natTraversalServerType = 0;
			localInterface = "";
			useUnixDomainSockets = false;
			// Default for mediaDscp; 46 fits one varint byte, so field 11 costs 2 bytes.
			mediaDscp = 46;
			cachedSize = -1;
			return this;
		}

		/**
		 * Writes all eleven fields unconditionally in field order, so defaults and zeros are
		 * always on the wire; a null string assigned by a caller would fail here.
		 */
		@Override
		public void writeTo( CodedOutputByteBufferNano output ) throws IOException
		{
			output.writeString( 1, sessionName );
			output.writeBool( 2, secureMediaRequired );
			output.writeInt32( 3, secureMediaMode );
			output.writeString( 4, certAor );
			output.writeInt32( 5, natTraversalMode );
			output.writeString( 6, natTraversalServerHostname );
			output.writeInt32( 7, natTraversalServerPort );
			output.writeInt32( 8, natTraversalServerType );
			output.writeString( 9, localInterface );
			output.writeBool( 10, useUnixDomainSockets );
			output.writeInt32( 11, mediaDscp );
			super.writeTo( output );
		}

		/**
		 * Each bool costs 2 bytes and each string costs tag plus length varint plus UTF-8 bytes;
		 * for example, a sessionName of "abc" adds 1 + 1 + 3 = 5 bytes.
		 */
		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize( 1, sessionName );
			size += CodedOutputByteBufferNano.computeBoolSize( 2, secureMediaRequired );
			size += CodedOutputByteBufferNano.computeInt32Size( 3, secureMediaMode );
			size += CodedOutputByteBufferNano.computeStringSize( 4, certAor );
			size += CodedOutputByteBufferNano.computeInt32Size( 5, natTraversalMode );
			size += CodedOutputByteBufferNano.computeStringSize( 6, natTraversalServerHostname );
			size += CodedOutputByteBufferNano.computeInt32Size( 7, natTraversalServerPort );
			size += CodedOutputByteBufferNano.computeInt32Size( 8, natTraversalServerType );
			size += CodedOutputByteBufferNano.computeStringSize( 9, localInterface );
			size += CodedOutputByteBufferNano.computeBoolSize( 10, useUnixDomainSockets );
			size += CodedOutputByteBufferNano.computeInt32Size( 11, mediaDscp );
			return size;
		}

		/**
		 * Strings, bools, port and dscp are taken as read; the three enum-like fields pass through
		 * a value check first.
		 */
		@Override
		public Peerconnection.PeerConnectionSettings mergeFrom( CodedInputByteBufferNano input ) throws IOException
		{
			int tag = 0;
			for (;;)
			{
				tag = input.readTag();
				switch ( tag )
				{
					case 0:
					{
						return this;
					}
					default:
					{
						if ( WireFormatNano.parseUnknownField( input, tag ) )
						{
							break;
						}
						return this;
					}
					// Tag 10 is field 1, length-delimited; readString decodes UTF-8 bytes into the
					// field.
					case 10:
					{
						sessionName = input.readString();
						break;
					}
					case 16:
					{
						secureMediaRequired = input.readBool();
						break;
					}
					case 24:
					{
						// A value outside 0 to 2 matches no case, so secureMediaMode keeps its
						// previous value; for example, reading 7 after a cleared instance leaves
						// 0.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PeerConnectionSettings.PCSecureMediaMode_None:
							case Peerconnection.PeerConnectionSettings.PCSecureMediaMode_SDES:
							case Peerconnection.PeerConnectionSettings.PCSecureMediaMode_DTLS:
							{
								secureMediaMode = value;
								break;
							}
						}
						// This break ends the outer tag switch; the inner break only ends the
						// value check.
						break;
					}
					case 34:
					{
						certAor = input.readString();
						break;
					}
					case 40:
					{
						// natTraversalMode accepts 0 through 4; reading 5 is consumed from the
						// input but not stored.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PeerConnectionSettings.PCNatTraversalMode_None:
							case Peerconnection.PeerConnectionSettings.PCNatTraversalMode_Auto:
							case Peerconnection.PeerConnectionSettings.PCNatTraversalMode_STUN:
							case Peerconnection.PeerConnectionSettings.PCNatTraversalMode_TURN:
							case Peerconnection.PeerConnectionSettings.PCNatTraversalMode_ICE:
							{
								natTraversalMode = value;
								break;
							}
						}
						break;
					}
					case 50:
					{
						natTraversalServerHostname = input.readString();
						break;
					}
					case 56:
					{
						// The port is not range-checked; any int32, including negative numbers, is
						// stored.
						natTraversalServerPort = input.readInt32();
						break;
					}
					case 64:
					{
						// natTraversalServerType accepts 0 through 2; other values are dropped and
						// the field keeps its current value.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PeerConnectionSettings.PCNatTraversalServerType_StunAndTurn:
							case Peerconnection.PeerConnectionSettings.PCNatTraversalServerType_StunOnly:
							case Peerconnection.PeerConnectionSettings.PCNatTraversalServerType_TurnOnly:
							{
								natTraversalServerType = value;
								break;
							}
						}
						break;
					}
					case 74:
					{
						localInterface = input.readString();
						break;
					}
					case 80:
					{
						useUnixDomainSockets = input.readBool();
						break;
					}
					case 88:
					{
						// Tag 88 is field 11; mediaDscp is stored without validation, replacing
						// the default.
						mediaDscp = input.readInt32();
						break;
					}
				}
			}
		}

		/**
		 * Parses a PeerConnectionSettings from a byte array, starting from clear's defaults.
		 */
		public static Peerconnection.PeerConnectionSettings parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom( new PeerConnectionSettings(), data );
		}

		public static Peerconnection.PeerConnectionSettings parseFrom( CodedInputByteBufferNano input ) throws IOException
		{
			return new PeerConnectionSettings().mergeFrom( input );
		}
	}

	/**
	 * Session description: SDP text, a separate length value and a type code, used by
	 * set-description requests and by the offer and answer results.
	 */
	final class SessionDescription extends MessageNano
	{
		/**
		 * Type codes checked by mergeFrom for sdpType; 0, 1 and 2 are accepted.
		 */
		public static final int PCSessionDescriptionType_Offer = 0;
		public static final int PCSessionDescriptionType_Answer = 1;
		public static final int PCSessionDescriptionType_Pranswer = 2;
		private static volatile SessionDescription[] _emptyArray;
		public static SessionDescription[] emptyArray()
		{
			if ( Peerconnection.SessionDescription._emptyArray == null )
			{
				synchronized ( InternalNano.LAZY_INIT_LOCK )
				{
					if ( Peerconnection.SessionDescription._emptyArray == null )
					{
						Peerconnection.SessionDescription._emptyArray = new Peerconnection.SessionDescription[0];
					}
				}
			}
			return Peerconnection.SessionDescription._emptyArray;
		}

		/**
		 * Written as a UTF-8 string under field 1; defaults to empty so writeTo never sees null
		 * after clear.
		 */
		public String sdpString;
		/**
		 * Nothing in this class derives sdpLen from sdpString; whatever the caller sets is written
		 * as given.
		 */
		public int sdpLen;
		public int sdpType;

		public SessionDescription()
		{
			clear();
		}

		public Peerconnection.SessionDescription clear()
		{
			sdpString = "";
			sdpLen = 0;
			sdpType = 0;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo( CodedOutputByteBufferNano output ) throws IOException
		{
			output.writeString( 1, sdpString );
			// sdpLen is written as an unsigned varint, so a negative int costs 5 value bytes here,
			// against 10 for the int32 fields.
			output.writeUInt32( 2, sdpLen );
			output.writeInt32( 3, sdpType );
			super.writeTo( output );
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize( 1, sdpString );
			// The uint32 size must match writeUInt32 above, not the int32 rule, or negative
			// lengths would be miscounted.
			size += CodedOutputByteBufferNano.computeUInt32Size( 2, sdpLen );
			size += CodedOutputByteBufferNano.computeInt32Size( 3, sdpType );
			return size;
		}

		@Override
		public Peerconnection.SessionDescription mergeFrom( CodedInputByteBufferNano input ) throws IOException
		{
			int tag = 0;
			for (;;)
			{
				tag = input.readTag();
				switch ( tag )
				{
					case 0:
					{
						return this;
					}
					default:
					{
						if ( WireFormatNano.parseUnknownField( input, tag ) )
						{
							break;
						}
						return this;
					}
					case 10:
					{
						sdpString = input.readString();
						break;
					}
					case 16:
					{
						// readUInt32 returns the raw 32-bit varint as a Java int, so lengths above
						// Integer.MAX_VALUE appear negative.
						sdpLen = input.readUInt32();
						break;
					}
					case 24:
					{
						// Only the three type codes are stored; any other value leaves sdpType
						// unchanged, 0 on a fresh instance.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.SessionDescription.PCSessionDescriptionType_Offer:
							case Peerconnection.SessionDescription.PCSessionDescriptionType_Answer:
							case Peerconnection.SessionDescription.PCSessionDescriptionType_Pranswer:
							{
								sdpType = value;
								break;
							}
						}
						break;
					}
				}
			}
		}

		/**
		 * Parses a SessionDescription from a byte array.
		 */
		public static Peerconnection.SessionDescription parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom( new SessionDescription(), data );
		}

		public static Peerconnection.SessionDescription parseFrom( CodedInputByteBufferNano input ) throws IOException
		{
			return new SessionDescription().mergeFrom( input );
		}
	}

	/**
	 * Describes one media line: type, direction, optional encryption options and a media-stream
	 * handle; used in ConfigureMedia and listed in SetRemoteSessionDescriptionResult.
	 */
	final class PCMediaInfo extends MessageNano
	{
		private static volatile PCMediaInfo[] _emptyArray;
		public static PCMediaInfo[] emptyArray()
		{
			if ( Peerconnection.PCMediaInfo._emptyArray == null )
			{
				synchronized ( InternalNano.LAZY_INIT_LOCK )
				{
					if ( Peerconnection.PCMediaInfo._emptyArray == null )
					{
						Peerconnection.PCMediaInfo._emptyArray = new Peerconnection.PCMediaInfo[0];
					}
				}
			}
			return Peerconnection.PCMediaInfo._emptyArray;
		}

		/**
		 * mediaType and mediaDirection hold the interface-level codes; both default to 0, which is
		 * Audio and None.
		 */
		public int mediaType;
		public int mediaDirection;
		/**
		 * Null unless set or parsed; when null, field 3 is omitted entirely.
		 */
		public Peerconnection.PCMediaEncryptionOptions mediaEncryptionOptions;
		public int mediaStreamHandle;

		public PCMediaInfo()
		{
			clear();
		}

		public Peerconnection.PCMediaInfo clear()
		{
			mediaType = 0;
			mediaDirection = 0;
			mediaEncryptionOptions = null;
			mediaStreamHandle = 0;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo( CodedOutputByteBufferNano output ) throws IOException
		{
			output.writeInt32( 1, mediaType );
			output.writeInt32( 2, mediaDirection );
			// Fields go out as 1, 2, then 3 if present, then 4, so field order stays ascending
			// even when the optional message is skipped.
			if ( mediaEncryptionOptions != null )
			{
				output.writeMessage( 3, mediaEncryptionOptions );
			}
			output.writeInt32( 4, mediaStreamHandle );
			super.writeTo( output );
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			// Fields 1, 2 and 4 are counted unconditionally and field 3 only when non-null,
			// matching writeTo.
			size += CodedOutputByteBufferNano.computeInt32Size( 1, mediaType );
			size += CodedOutputByteBufferNano.computeInt32Size( 2, mediaDirection );
			if ( mediaEncryptionOptions != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 3, mediaEncryptionOptions );
			}
			size += CodedOutputByteBufferNano.computeInt32Size( 4, mediaStreamHandle );
			return size;
		}

		@Override
		public Peerconnection.PCMediaInfo mergeFrom( CodedInputByteBufferNano input ) throws IOException
		{
			int tag = 0;
			for (;;)
			{
				tag = input.readTag();
				switch ( tag )
				{
					case 0:
					{
						return this;
					}
					default:
					{
						if ( WireFormatNano.parseUnknownField( input, tag ) )
						{
							break;
						}
						return this;
					}
					case 8:
					{
						// Only 0 and 1 are kept for mediaType; 2 or any other number is read and
						// discarded.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PCMediaType_Audio:
							case Peerconnection.PCMediaType_Video:
							{
								mediaType = value;
								break;
							}
						}
						break;
					}
					case 16:
					{
						// Direction values 0 to 4 are kept; others leave mediaDirection unchanged.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PCMediaDirection_None:
							case Peerconnection.PCMediaDirection_SendRecv:
							case Peerconnection.PCMediaDirection_SendOnly:
							case Peerconnection.PCMediaDirection_RecvOnly:
							case Peerconnection.PCMediaDirection_Inactive:
							{
								mediaDirection = value;
								break;
							}
						}
						break;
					}
					case 26:
					{
						// Encryption options are merged into an existing instance, whose clear
						// default is mode 1 rather than 0.
						if ( mediaEncryptionOptions == null )
						{
							mediaEncryptionOptions = new Peerconnection.PCMediaEncryptionOptions();
						}
						input.readMessage( mediaEncryptionOptions );
						break;
					}
					case 32:
					{
						// Tag 32 is field 4, varint; the handle is stored without checks.
						mediaStreamHandle = input.readInt32();
						break;
					}
				}
			}
		}

		/**
		 * Parses a PCMediaInfo from a byte array.
		 */
		public static Peerconnection.PCMediaInfo parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom( new PCMediaInfo(), data );
		}

		public static Peerconnection.PCMediaInfo parseFrom( CodedInputByteBufferNano input ) throws IOException
		{
			return new PCMediaInfo().mergeFrom( input );
		}
	}

	/**
	 * Encryption settings for one media line: mode, a required flag and a crypto suite code.
	 */
	final class PCMediaEncryptionOptions extends MessageNano
	{
		private static volatile PCMediaEncryptionOptions[] _emptyArray;
		public static PCMediaEncryptionOptions[] emptyArray()
		{
			if ( Peerconnection.PCMediaEncryptionOptions._emptyArray == null )
			{
				synchronized ( InternalNano.LAZY_INIT_LOCK )
				{
					if ( Peerconnection.PCMediaEncryptionOptions._emptyArray == null )
					{
						Peerconnection.PCMediaEncryptionOptions._emptyArray = new Peerconnection.PCMediaEncryptionOptions[0];
					}
				}
			}
			return Peerconnection.PCMediaEncryptionOptions._emptyArray;
		}

		public int mediaEncryptionMode;
		public boolean secureMediaRequired;
		public int mediaCryptoSuite;

		public PCMediaEncryptionOptions()
		{
			clear();
		}

		public Peerconnection.PCMediaEncryptionOptions clear()
		{
			// The mode defaults to 1 because 0 is not a valid mode; a parsed instance without
			// field 1 therefore reads as unencrypted.
			mediaEncryptionMode = Peerconnection.PCMediaEncryptionMode_Unencrypted;
			secureMediaRequired = false;
			mediaCryptoSuite = 0;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo( CodedOutputByteBufferNano output ) throws IOException
		{
			// All three fields are written every time, including the default mode of 1.
			output.writeInt32( 1, mediaEncryptionMode );
			output.writeBool( 2, secureMediaRequired );
			output.writeInt32( 3, mediaCryptoSuite );
			super.writeTo( output );
		}

		@Override
		protected int computeSerializedSize()
		{
			// Always 6 bytes or more: two one-byte tags, a bool, and two int32 varints.
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size( 1, mediaEncryptionMode );
			size += CodedOutputByteBufferNano.computeBoolSize( 2, secureMediaRequired );
			size += CodedOutputByteBufferNano.computeInt32Size( 3, mediaCryptoSuite );
			return size;
		}

		@Override
		public Peerconnection.PCMediaEncryptionOptions mergeFrom( CodedInputByteBufferNano input ) throws IOException
		{
			int tag = 0;
			for (;;)
			{
				tag = input.readTag();
				switch ( tag )
				{
					case 0:
					{
						return this;
					}
					default:
					{
						if ( WireFormatNano.parseUnknownField( input, tag ) )
						{
							break;
						}
						return this;
					}
					case 8:
					{
						// The mode check keeps 1, 2 and 4; a wire 0 or 3 is consumed and ignored,
						// leaving the previous mode.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PCMediaEncryptionMode_Unencrypted:
							case Peerconnection.PCMediaEncryptionMode_SRTP_SDES_Encrypted:
							case Peerconnection.PCMediaEncryptionMode_SRTP_DTLS_Encrypted:
							{
								mediaEncryptionMode = value;
								break;
							}
						}
						break;
					}
					case 16:
					{
						secureMediaRequired = input.readBool();
						break;
					}
					case 24:
					{
						// Only the eight listed suite codes are kept; for example 7 falls in the
						// gap and is dropped, leaving 0.
						int value = input.readInt32();
						switch ( value )
						{
							case Peerconnection.PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_32:
							case Peerconnection.PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_80:
							case Peerconnection.PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_32:
							case Peerconnection.PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_80:
							case Peerconnection.PCMediaCryptoSuite_AES_CM_192_HMAC_SHA1_32:
							case Peerconnection.PCMediaCryptoSuite_AES_CM_192_HMAC_SHA1_80:
							case Peerconnection.PCMediaCryptoSuite_AEAD_AES_128_GCM:
							case Peerconnection.PCMediaCryptoSuite_AEAD_AES_256_GCM:
							{
								mediaCryptoSuite = value;
								break;
							}
						}
						break;
					}
				}
			}
		}

		/**
		 * Parses a PCMediaEncryptionOptions from a byte array.
		 */
		public static Peerconnection.PCMediaEncryptionOptions parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom( new PCMediaEncryptionOptions(), data );
		}

		public static Peerconnection.PCMediaEncryptionOptions parseFrom( CodedInputByteBufferNano input ) throws IOException
		{
			return new PCMediaEncryptionOptions().mergeFrom( input );
		}
	}

	/**
	 * Event envelope: a phone handle in field 1 plus optional event submessages in fields 2 to 7.
	 */
	final class PeerConnectionEvents extends MessageNano
	{
		/**
		 * Nested copy of the signaling state codes, referenced by SignalingStateChange.mergeFrom.
		 */
		public static final int PCSignalingState_Stable = 0;
		public static final int PCSignalingState_HaveLocalOffer = 1;
		public static final int PCSignalingState_HaveRemoteOffer = 2;
		public static final int PCSignalingState_HaveLocalPranswer = 3;
		public static final int PCSignalingState_HaveRemotePranswer = 4;
		public static final int PCSignalingState_Closed = 5;
		private static volatile PeerConnectionEvents[] _emptyArray;
		public static PeerConnectionEvents[] emptyArray()
		{
			if ( Peerconnection.PeerConnectionEvents._emptyArray == null )
			{
				synchronized ( InternalNano.LAZY_INIT_LOCK )
				{
					if ( Peerconnection.PeerConnectionEvents._emptyArray == null )
					{
						Peerconnection.PeerConnectionEvents._emptyArray = new Peerconnection.PeerConnectionEvents[0];
					}
				}
			}
			return Peerconnection.PeerConnectionEvents._emptyArray;
		}

		/**
		 * phoneHandle is always written; each event field is written only when non-null, and more
		 * than one can be set at once.
		 */
		public int phoneHandle;
		public Peerconnection.PeerConnectionEvents.SignalingStateChange onSignalingStateChange;
		public Peerconnection.PeerConnectionEvents.CreateOfferResult onCreateOfferResult;
		public Peerconnection.PeerConnectionEvents.CreateAnswerResult onCreateAnswerResult;
		public Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult onSetLocalSessionDescriptionResult;
		public Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult onSetRemoteSessionDescriptionResult;
		public Peerconnection.PeerConnectionEvents.OnErrorEvent onError;

		public PeerConnectionEvents()
		{
			clear();
		}

		public Peerconnection.PeerConnectionEvents clear()
		{
			phoneHandle = 0;
			onSignalingStateChange = null;
			onCreateOfferResult = null;
			onCreateAnswerResult = null;
			onSetLocalSessionDescriptionResult = null;
			onSetRemoteSessionDescriptionResult = null;
			onError = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo( CodedOutputByteBufferNano output ) throws IOException
		{
			// The handle precedes the events, so it is emitted even when every event field is
			// null.
			output.writeInt32( 1, phoneHandle );
			if ( onSignalingStateChange != null )
			{
				output.writeMessage( 2, onSignalingStateChange );
			}
			if ( onCreateOfferResult != null )
			{
				output.writeMessage( 3, onCreateOfferResult );
			}
			if ( onCreateAnswerResult != null )
			{
				output.writeMessage( 4, onCreateAnswerResult );
			}
			if ( onSetLocalSessionDescriptionResult != null )
			{
				output.writeMessage( 5, onSetLocalSessionDescriptionResult );
			}
			if ( onSetRemoteSessionDescriptionResult != null )
			{
				output.writeMessage( 6, onSetRemoteSessionDescriptionResult );
			}
			if ( onError != null )
			{
				output.writeMessage( 7, onError );
			}
			super.writeTo( output );
		}

		@Override
		protected int computeSerializedSize()
		{
			int size = super.computeSerializedSize();
			// Counts phoneHandle unconditionally, matching writeTo, then each present event as a
			// nested message.
			size += CodedOutputByteBufferNano.computeInt32Size( 1, phoneHandle );
			if ( onSignalingStateChange != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 2, onSignalingStateChange );
			}
			if ( onCreateOfferResult != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 3, onCreateOfferResult );
			}
			if ( onCreateAnswerResult != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 4, onCreateAnswerResult );
			}
			if ( onSetLocalSessionDescriptionResult != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 5, onSetLocalSessionDescriptionResult );
			}
			if ( onSetRemoteSessionDescriptionResult != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 6, onSetRemoteSessionDescriptionResult );
			}
			if ( onError != null )
			{
				size += CodedOutputByteBufferNano.computeMessageSize( 7, onError );
			}
			return size;
		}

		/**
		 * Field 1 replaces the handle; fields 2 to 7 each merge into their existing event object
		 * or create one.
		 */
		@Override
		public Peerconnection.PeerConnectionEvents mergeFrom( CodedInputByteBufferNano input ) throws IOException
		{
			int tag = 0;
			for (;;)
			{
				tag = input.readTag();
				switch ( tag )
				{
					case 0:
					{
						return this;
					}
					default:
					{
						if ( WireFormatNano.parseUnknownField( input, tag ) )
						{
							break;
						}
						return this;
					}
					case 8:
					{
						phoneHandle = input.readInt32();
						break;
					}
					// Tag 18 and the following steps of 8 cover fields 2 to 7, all
					// length-delimited.
					case 18:
					{
						if ( onSignalingStateChange == null )
						{
							onSignalingStateChange = new Peerconnection.PeerConnectionEvents.SignalingStateChange();
						}
						input.readMessage( onSignalingStateChange );
						break;
					}
					case 26:
					{
						if ( onCreateOfferResult == null )
						{
							onCreateOfferResult = new Peerconnection.PeerConnectionEvents.CreateOfferResult();
						}
						input.readMessage( onCreateOfferResult );
						break;
					}
					case 34:
					{
						if ( onCreateAnswerResult == null )
						{
							onCreateAnswerResult = new Peerconnection.PeerConnectionEvents.CreateAnswerResult();
						}
						input.readMessage( onCreateAnswerResult );
						break;
					}
					case 42:
					{
						if ( onSetLocalSessionDescriptionResult == null )
						{
							onSetLocalSessionDescriptionResult = new Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult();
						}
						input.readMessage( onSetLocalSessionDescriptionResult );
						break;
					}
					case 50:
					{
						if ( onSetRemoteSessionDescriptionResult == null )
						{
							onSetRemoteSessionDescriptionResult = new Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult();
						}
						input.readMessage( onSetRemoteSessionDescriptionResult );
						break;
					}
					case 58:
					{
						if ( onError == null )
						{
							onError = new Peerconnection.PeerConnectionEvents.OnErrorEvent();
						}
						input.readMessage( onError );
						break;
					}
				}
			}
		}

		/**
		 * Parses a PeerConnectionEvents from a byte array.
		 */
		public static Peerconnection.PeerConnectionEvents parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
		{
			return MessageNano.mergeFrom( new PeerConnectionEvents(), data );
		}

		public static Peerconnection.PeerConnectionEvents parseFrom( CodedInputByteBufferNano input ) throws IOException
		{
			return new PeerConnectionEvents().mergeFrom( input );
		}

		/**
		 * Event with no fields; its serialised form is empty, so as field 7 it costs 2 bytes: tag
		 * 58 and length 0.
		 */
		public static final class OnErrorEvent extends MessageNano
		{
			private static volatile OnErrorEvent[] _emptyArray;
			public static OnErrorEvent[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.OnErrorEvent._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.OnErrorEvent._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.OnErrorEvent._emptyArray = new Peerconnection.PeerConnectionEvents.OnErrorEvent[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.OnErrorEvent._emptyArray;
			}


			public OnErrorEvent()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.OnErrorEvent clear()
			{
				cachedSize = -1;
				return this;
			}

			/**
			 * Skips every field; the message carries no data beyond being present.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.OnErrorEvent mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
					}
				}
			}

			public static Peerconnection.PeerConnectionEvents.OnErrorEvent parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.OnErrorEvent(), data );
			}

			public static Peerconnection.PeerConnectionEvents.OnErrorEvent parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.OnErrorEvent().mergeFrom( input );
			}
		}

		/**
		 * Reports a new signaling state for a peer-connection handle.
		 */
		public static final class SignalingStateChange extends MessageNano
		{
			private static volatile SignalingStateChange[] _emptyArray;
			public static SignalingStateChange[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.SignalingStateChange._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.SignalingStateChange._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.SignalingStateChange._emptyArray = new Peerconnection.PeerConnectionEvents.SignalingStateChange[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.SignalingStateChange._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * Holds one of the six PCSignalingState codes when parsed; writeTo emits whatever
			 * integer is stored.
			 */
			public int newState;

			public SignalingStateChange()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.SignalingStateChange clear()
			{
				peerConnectionHandle = 0;
				newState = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				output.writeInt32( 1, peerConnectionHandle );
				// Both fields are written even when zero, so Stable (0) still appears on the wire.
				output.writeInt32( 2, newState );
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				size += CodedOutputByteBufferNano.computeInt32Size( 2, newState );
				return size;
			}

			@Override
			public Peerconnection.PeerConnectionEvents.SignalingStateChange mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 16:
						{
							// Values 0 to 5 are kept; a state such as 6 is consumed but not
							// stored, leaving newState at its previous value.
							int value = input.readInt32();
							switch ( value )
							{
								case Peerconnection.PeerConnectionEvents.PCSignalingState_Stable:
								case Peerconnection.PeerConnectionEvents.PCSignalingState_HaveLocalOffer:
								case Peerconnection.PeerConnectionEvents.PCSignalingState_HaveRemoteOffer:
								case Peerconnection.PeerConnectionEvents.PCSignalingState_HaveLocalPranswer:
								case Peerconnection.PeerConnectionEvents.PCSignalingState_HaveRemotePranswer:
								case Peerconnection.PeerConnectionEvents.PCSignalingState_Closed:
								{
									newState = value;
									break;
								}
							}
							break;
						}
					}
				}
			}

			/**
			 * Parses a SignalingStateChange from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.SignalingStateChange parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.SignalingStateChange(), data );
			}

			public static Peerconnection.PeerConnectionEvents.SignalingStateChange parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.SignalingStateChange().mergeFrom( input );
			}
		}

		/**
		 * Result event for applying a remote description: a handle plus a nested
		 * SetRemoteSessionDescriptionResult holding the media list.
		 */
		public static final class OnSetRemoteSessionDescriptionResult extends MessageNano
		{
			private static volatile OnSetRemoteSessionDescriptionResult[] _emptyArray;
			public static OnSetRemoteSessionDescriptionResult[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult._emptyArray = new Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * Despite its name, this field's type is SetRemoteSessionDescriptionResult, so it
			 * carries the PCMediaInfo array.
			 */
			public Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult localSessionDescriptionResult;

			public OnSetRemoteSessionDescriptionResult()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult clear()
			{
				peerConnectionHandle = 0;
				localSessionDescriptionResult = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// The handle is written first, then the nested result as field 2 if present.
				output.writeInt32( 1, peerConnectionHandle );
				if ( localSessionDescriptionResult != null )
				{
					output.writeMessage( 2, localSessionDescriptionResult );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				if ( localSessionDescriptionResult != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 2, localSessionDescriptionResult );
				}
				return size;
			}

			/**
			 * The nested result is merged, so media entries from repeated field 2 occurrences are
			 * appended to one array.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 18:
						{
							if ( localSessionDescriptionResult == null )
							{
								localSessionDescriptionResult = new Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult();
							}
							input.readMessage( localSessionDescriptionResult );
							break;
						}
					}
				}
			}

			/**
			 * Parses an OnSetRemoteSessionDescriptionResult from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult(), data );
			}

			public static Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult().mergeFrom( input );
			}
		}

		/**
		 * Holds a repeated list of PCMediaInfo entries under field 1, with no other fields.
		 */
		public static final class SetRemoteSessionDescriptionResult extends MessageNano
		{
			private static volatile SetRemoteSessionDescriptionResult[] _emptyArray;
			public static SetRemoteSessionDescriptionResult[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult._emptyArray = new Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult._emptyArray;
			}

			/**
			 * Each element is written as its own field 1 entry, so order on the wire matches array
			 * order.
			 */
			public Peerconnection.PCMediaInfo[] mediaInfo;

			public SetRemoteSessionDescriptionResult()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult clear()
			{
				// clear installs the shared zero-length array instead of null; being zero-length,
				// it can never hold elements, and mergeFrom replaces it rather than writing into
				// it.
				mediaInfo = Peerconnection.PCMediaInfo.emptyArray();
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// A null array and an empty array both write nothing.
				if ( mediaInfo != null && mediaInfo.length > 0 )
				{
					for ( int i = 0; i < mediaInfo.length; i++ )
					{
						Peerconnection.PCMediaInfo element = mediaInfo[i];
						// Null elements are skipped, so an array of length 3 with one null writes
						// two entries and reads back as length 2.
						if ( element != null )
						{
							output.writeMessage( 1, element );
						}
					}
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				// The size loop skips nulls the same way writeTo does, so the counted bytes match.
				if ( mediaInfo != null && mediaInfo.length > 0 )
				{
					for ( int i = 0; i < mediaInfo.length; i++ )
					{
						Peerconnection.PCMediaInfo element = mediaInfo[i];
						if ( element != null )
						{
							size += CodedOutputByteBufferNano.computeMessageSize( 1, element );
						}
					}
				}
				return size;
			}

			/**
			 * Appends each batch of consecutive field 1 entries to the existing array instead of
			 * replacing it.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 10:
						{
							// Counts this entry plus the identical field 1 tags that follow it,
							// then restores the read position, so the new array can be sized once
							// per batch.
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength( input, 10 );
							// Existing elements are kept; for example, 2 present and 3 incoming
							// gives an array of 5 with the first 2 copied.
							int i = mediaInfo == null ? 0 : mediaInfo.length;
							Peerconnection.PCMediaInfo[] newArray = new Peerconnection.PCMediaInfo[i + arrayLength];
							if ( i != 0 )
							{
								System.arraycopy( mediaInfo, 0, newArray, 0, i );
							}
							// Reads all but the last incoming entry, consuming the next field 1
							// tag after each one so the following readMessage starts at the
							// entry's length.
							for ( ; i < newArray.length - 1; i++ )
							{
								newArray[i] = new Peerconnection.PCMediaInfo();
								input.readMessage( newArray[i] );
								input.readTag();
							}
							// The last entry is read without consuming a tag, leaving the next tag
							// for the outer loop's readTag; continuing the example, i is 4 here.
							newArray[i] = new Peerconnection.PCMediaInfo();
							input.readMessage( newArray[i] );
							// The field is replaced only after every entry parsed, so an exception
							// partway leaves the old array in place.
							mediaInfo = newArray;
							break;
						}
					}
				}
			}

			/**
			 * Parses a SetRemoteSessionDescriptionResult from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult(), data );
			}

			public static Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.SetRemoteSessionDescriptionResult().mergeFrom( input );
			}
		}

		/**
		 * Result event for applying a local description: a handle plus a nested
		 * LocalSessionDescriptionResult.
		 */
		public static final class SetLocalSessionDescriptionResult extends MessageNano
		{
			private static volatile SetLocalSessionDescriptionResult[] _emptyArray;
			public static SetLocalSessionDescriptionResult[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult._emptyArray = new Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * The nested type has no fields, so when present this field costs 2 bytes: tag 18 and
			 * length 0.
			 */
			public Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult localSessionDescriptionResult;

			public SetLocalSessionDescriptionResult()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult clear()
			{
				peerConnectionHandle = 0;
				localSessionDescriptionResult = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Always writes the handle, then field 2 only when the result object is non-null.
				output.writeInt32( 1, peerConnectionHandle );
				if ( localSessionDescriptionResult != null )
				{
					output.writeMessage( 2, localSessionDescriptionResult );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				if ( localSessionDescriptionResult != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 2, localSessionDescriptionResult );
				}
				return size;
			}

			/**
			 * Reads the handle from tag 8 and merges tag 18 into the nested result, whose parse
			 * skips all content.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 18:
						{
							if ( localSessionDescriptionResult == null )
							{
								localSessionDescriptionResult = new Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult();
							}
							input.readMessage( localSessionDescriptionResult );
							break;
						}
					}
				}
			}

			/**
			 * Parses a SetLocalSessionDescriptionResult from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult(), data );
			}

			public static Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult().mergeFrom( input );
			}
		}

		/**
		 * Empty message, present only as a marker within SetLocalSessionDescriptionResult.
		 */
		public static final class LocalSessionDescriptionResult extends MessageNano
		{
			private static volatile LocalSessionDescriptionResult[] _emptyArray;
			public static LocalSessionDescriptionResult[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult._emptyArray = new Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult._emptyArray;
			}


			public LocalSessionDescriptionResult()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult clear()
			{
				cachedSize = -1;
				return this;
			}

			/**
			 * All fields are skipped, so any content placed under this message is dropped when
			 * parsed.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
					}
				}
			}

			/**
			 * Parses a LocalSessionDescriptionResult from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult(), data );
			}

			public static Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.LocalSessionDescriptionResult().mergeFrom( input );
			}
		}

		/**
		 * Answer result: the handle the answer belongs to and the produced SessionDescription.
		 */
		public static final class CreateAnswerResult extends MessageNano
		{
			private static volatile CreateAnswerResult[] _emptyArray;
			public static CreateAnswerResult[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.CreateAnswerResult._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.CreateAnswerResult._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.CreateAnswerResult._emptyArray = new Peerconnection.PeerConnectionEvents.CreateAnswerResult[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.CreateAnswerResult._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * Null when no description was delivered; otherwise written as field 2.
			 */
			public Peerconnection.SessionDescription sdp;

			public CreateAnswerResult()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.CreateAnswerResult clear()
			{
				peerConnectionHandle = 0;
				sdp = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// Field 1 is written first and unconditionally, then the description if present.
				output.writeInt32( 1, peerConnectionHandle );
				if ( sdp != null )
				{
					output.writeMessage( 2, sdp );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				if ( sdp != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 2, sdp );
				}
				return size;
			}

			/**
			 * Tag 8 sets the handle; tag 18 merges into sdp, creating it on first sight.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.CreateAnswerResult mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 18:
						{
							if ( sdp == null )
							{
								sdp = new Peerconnection.SessionDescription();
							}
							input.readMessage( sdp );
							break;
						}
					}
				}
			}

			/**
			 * Parses a CreateAnswerResult from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.CreateAnswerResult parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.CreateAnswerResult(), data );
			}

			public static Peerconnection.PeerConnectionEvents.CreateAnswerResult parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.CreateAnswerResult().mergeFrom( input );
			}
		}

		/**
		 * Offer result, identical in layout to CreateAnswerResult but sent as PeerConnectionEvents
		 * field 3.
		 */
		public static final class CreateOfferResult extends MessageNano
		{
			private static volatile CreateOfferResult[] _emptyArray;
			public static CreateOfferResult[] emptyArray()
			{
				if ( Peerconnection.PeerConnectionEvents.CreateOfferResult._emptyArray == null )
				{
					synchronized ( InternalNano.LAZY_INIT_LOCK )
					{
						if ( Peerconnection.PeerConnectionEvents.CreateOfferResult._emptyArray == null )
						{
							Peerconnection.PeerConnectionEvents.CreateOfferResult._emptyArray = new Peerconnection.PeerConnectionEvents.CreateOfferResult[0];
						}
					}
				}
				return Peerconnection.PeerConnectionEvents.CreateOfferResult._emptyArray;
			}

			public int peerConnectionHandle;
			/**
			 * Holds the offer's SDP text, length and type code when present.
			 */
			public Peerconnection.SessionDescription sdp;

			public CreateOfferResult()
			{
				clear();
			}

			public Peerconnection.PeerConnectionEvents.CreateOfferResult clear()
			{
				peerConnectionHandle = 0;
				sdp = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo( CodedOutputByteBufferNano output ) throws IOException
			{
				// The handle is always written; the description follows only when set.
				output.writeInt32( 1, peerConnectionHandle );
				if ( sdp != null )
				{
					output.writeMessage( 2, sdp );
				}
				super.writeTo( output );
			}

			@Override
			protected int computeSerializedSize()
			{
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size( 1, peerConnectionHandle );
				if ( sdp != null )
				{
					size += CodedOutputByteBufferNano.computeMessageSize( 2, sdp );
				}
				return size;
			}

			/**
			 * Same parsing as CreateAnswerResult: the handle is replaced, and the description is
			 * merged into or created.
			 */
			@Override
			public Peerconnection.PeerConnectionEvents.CreateOfferResult mergeFrom( CodedInputByteBufferNano input ) throws IOException
			{
				int tag = 0;
				for (;;)
				{
					tag = input.readTag();
					switch ( tag )
					{
						case 0:
						{
							return this;
						}
						default:
						{
							if ( WireFormatNano.parseUnknownField( input, tag ) )
							{
								break;
							}
							return this;
						}
						case 8:
						{
							peerConnectionHandle = input.readInt32();
							break;
						}
						case 18:
						{
							if ( sdp == null )
							{
								sdp = new Peerconnection.SessionDescription();
							}
							input.readMessage( sdp );
							break;
						}
					}
				}
			}

			/**
			 * Parses a CreateOfferResult from a byte array.
			 */
			public static Peerconnection.PeerConnectionEvents.CreateOfferResult parseFrom( byte[] data ) throws InvalidProtocolBufferNanoException
			{
				return MessageNano.mergeFrom( new Peerconnection.PeerConnectionEvents.CreateOfferResult(), data );
			}

			public static Peerconnection.PeerConnectionEvents.CreateOfferResult parseFrom( CodedInputByteBufferNano input ) throws IOException
			{
				return new Peerconnection.PeerConnectionEvents.CreateOfferResult().mergeFrom( input );
			}
		}
	}
}
