/*
 * Defines protocol-buffer nano message classes for presence: outbound commands grouped under
 * PresenceApi, and inbound events grouped under PresenceEvents, plus small settings and note
 * messages nested inside them. Every class follows the same cycle: clear() sets the defaults,
 * computeSerializedSize() predicts the byte count, writeTo() must then emit exactly those bytes in
 * field-number order, and mergeFrom() reads tags until the input ends, overlaying values onto the
 * current object. A field left at its default is often left off the wire, and the reader restores
 * it from clear(), so the two sides must agree on defaults. The only shared mutable state is each
 * class's lazily created empty array, guarded by the library's lazy-init lock. The integer
 * constants list the status codes that status fields keep when parsed.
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
 * Acts only as a namespace for the message classes and status-code constants; it declares no
 * methods of its own.
 */
public interface Presence {

  /**
   * Envelope for outbound commands, with fifteen nullable slots on fields 3 through 17, one per
   * command type. A null slot is left off the wire. Nothing here limits a caller to one slot:
   * every non-null slot is written and every slot found on the wire is read back. Fields 1 and 2
   * are neither written nor read, so if they appear they are skipped as unknown.
   */
  public static final class PresenceApi extends MessageNano {

	/**
	 * Volatile so that a thread that reads a non-null reference also sees the array fully
	 * constructed. The double-checked lock below depends on this.
	 */
	private static volatile PresenceApi[] _emptyArray;

	/**
	 * Hands back one zero-length array per class, so code that needs an empty array of this type
	 * shares one object instead of allocating a new one. The outer null check skips the lock on
	 * every call after the first.
	 */
	public static PresenceApi[] emptyArray() {
	  // Lazily initializes the empty array
	  if (_emptyArray == null) {
		// The lock object belongs to the nano library and is shared by every generated class.
		// Contention here is therefore with lazy setup anywhere in the library, not just in this
		// class.
		synchronized (InternalNano.LAZY_INIT_LOCK) {
		  // Checked again inside the lock because another thread may have assigned the array while
		  // this one was waiting. Without the second check both threads would assign, which is
		  // harmless here but wasteful.
		  if (_emptyArray == null) {
			_emptyArray = new PresenceApi[0];
		  }
		}
	  }
	  return _emptyArray;
	}

	/**
	 * Command that opens a publication on an account. Field 1 carries the account handle and field
	 * 2 optionally nests the publication settings.
	 */
	public static final class CreatePublication extends MessageNano {

	  private static volatile CreatePublication[] _emptyArray;

	  public static CreatePublication[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new CreatePublication[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  /**
	   * Written on every serialization, even when it is 0, so the reader always finds field 1. A
	   * handle of 0 costs 2 bytes: one tag byte and a one-byte varint.
	   */
	  public int accountHandle;

	  /**
	   * Null means field 2 is omitted, and the receiver sees no settings at all. That differs from
	   * a new PresencePublicationSettings, which would carry its 3600-second default.
	   */
	  public PresencePublicationSettings settings;

	  public CreatePublication() {
		// Starting from clear() means a new instance and a reused instance that has been cleared
		// serialize identically.
		clear();
	  }

	  /**
	   * Resets to the defaults and returns this so calls can be chained, for example
	   * msg.clear().mergeFrom(input) to reuse an instance. Setting cachedSize to -1 makes the next
	   * size query recompute instead of reusing a size from the old contents.
	   */
	  public CreatePublication clear() {
		accountHandle = 0;
		settings = null;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// Fields go out in ascending field-number order, the same order computeSerializedSize adds
		// them. The two methods must cover the same fields under the same conditions, because the
		// computed size is used both to size the output and as this message's length prefix inside
		// a parent.
		output.writeInt32(1, this.accountHandle);
		if (this.settings != null) {
		  output.writeMessage(2, this.settings);
		}
		// Let the base class append whatever it writes. For a plain MessageNano that is nothing,
		// but the call keeps the override chain intact.
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		// Starts from the base-class count, which is 0 for a plain MessageNano, then adds each
		// field writeTo will emit. getSerializedSize stores the result as cachedSize, and a
		// parent's writeMessage uses that cached value as the length prefix. Changing fields after
		// sizing and before writing therefore leaves the prefix wrong.
		int size = super.computeSerializedSize();
		// With accountHandle 7 this adds 2 bytes: one tag byte for field 1 and a one-byte varint.
		// A negative handle adds 11 bytes, because int32 negatives are sign-extended to a ten-byte
		// varint.
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
		if (this.settings != null) {
		  // computeMessageSize counts the tag, the length prefix and the nested message's own
		  // size. Settings holding expiresSeconds 3600 take 3 bytes inside (tag plus two-byte
		  // varint), so this adds 1 + 1 + 3 = 5 bytes.
		  size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
		}
		return size;
	  }

	  @Override
	  public CreatePublication mergeFrom(
		  CodedInputByteBufferNano input) throws IOException {
		// Reads one tag after another and returns only when the input runs out or an end-group tag
		// stops the skip. A tag is the field number times 8 plus the wire type, so 8 is field 1 as
		// a varint and 18 is field 2 as a length-delimited message.
		while (true) {
		  int tag = input.readTag();
		  switch (tag) {
			// readTag yields 0 when no bytes remain, and that is the normal way out of the loop.
			case 0:
			  return this;
			default: {
			  // Tags not listed are skipped and their contents discarded, because a plain
			  // MessageNano keeps no store of unknown fields. parseUnknownField returns false on
			  // an end-group tag, which ends this message early.
			  if (!WireFormatNano.parseUnknownField(input, tag)) {
				return this;
			  }
			  break;
			}
			// A repeated field 1 overwrites the earlier value, so the last handle in the stream
			// wins.
			case 8: {
			  this.accountHandle = input.readInt32();
			  break;
			}
			case 18: {
			  // An existing settings object is kept and merged into, so two occurrences of field 2
			  // combine instead of replacing each other. Parsing into a reused instance without
			  // calling clear() also merges into the old settings.
			  if (this.settings == null) {
				this.settings = new PresencePublicationSettings();
			  }
			  // readMessage reads the length prefix, limits input to that many bytes and hands the
			  // slice to the nested mergeFrom. This keeps the nested parse from consuming the
			  // fields that follow it.
			  input.readMessage(this.settings);
			  break;
			}
		  }
		}
	  }

	  /**
	   * Builds a fresh instance and fills it from the whole array. MessageNano.mergeFrom also
	   * checks that parsing stopped on tag 0, so data that ends this message on a stray end-group
	   * tag is rejected with InvalidProtocolBufferNanoException rather than returned partially
	   * filled.
	   */
	  public static CreatePublication parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new CreatePublication(), data);
	  }

	  /**
	   * Reads from the stream's current position up to its end or its active limit. Unlike the
	   * byte-array form, it does not check which tag stopped the parse.
	   */
	  public static CreatePublication parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new CreatePublication().mergeFrom(input);
	  }
	}

	/**
	 * Command that updates presence on an existing publication handle. It carries a status code,
	 * an optional nested note and optional raw XML.
	 */
	public static final class Publish extends MessageNano {

	  private static volatile Publish[] _emptyArray;

	  public static Publish[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new Publish[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  /**
	   * Written even when it is 0, so an encoded Publish is always at least 2 bytes long.
	   */
	  public int publicationHandle;

	  public StatusUpdateParameters statusUpdate;

	  /**
	   * Holds one of the CannedStatus_ codes. The default 1000 is never written, and a reader that
	   * finds field 2 missing keeps the 1000 set by clear(), so the value round-trips.
	   */
	  public int status;

	  /**
	   * Must not be null, because writeTo and computeSerializedSize call equals on it. An empty
	   * string is treated as absent and takes no bytes.
	   */
	  public String xml;

	  public Publish() {
		clear();
	  }

	  public Publish clear() {
		publicationHandle = 0;
		// The default of 1000 matches the value writeTo leaves off the wire; the two must change
		// together or an omitted status would read back as a different code.
		status = 1000;
		statusUpdate = null;
		xml = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.publicationHandle);
		// The default is skipped. Status 1100 adds 3 bytes (one tag byte plus a two-byte varint),
		// while 1000 adds nothing.
		if (this.status != 1000) {
		  output.writeInt32(2, this.status);
		}
		if (this.statusUpdate != null) {
		  output.writeMessage(3, this.statusUpdate);
		}
		// Written only when non-empty, so "" and a missing field read back as the same value.
		if (!this.xml.equals("")) {
		  output.writeString(4, this.xml);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// For handle 5, status 1100, no note and empty xml the total is 5 bytes: 2 for field 1
		// (tag plus the one-byte 5) and 3 for field 2. The remaining branches add nothing.
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.publicationHandle);
		if (this.status != 1000) {
		  size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
		}
		if (this.statusUpdate != null) {
		  size += CodedOutputByteBufferNano.computeMessageSize(3, this.statusUpdate);
		}
		if (!this.xml.equals("")) {
		  size += CodedOutputByteBufferNano.computeStringSize(4, this.xml);
		}
		return size;
	  }

	  @Override
	  public Publish mergeFrom(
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
			  this.publicationHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // The varint is consumed in every case, but only the eleven listed codes are stored.
			  // Any other number, for example 1900, is dropped and status keeps what it held,
			  // which is 1000 on a fresh object. The list matches the CannedStatus_ constants.
			  int value = input.readInt32();
			  switch (value) {
				  case 1000:
				  case 1100:
				  case 1200:
				  case 1300:
				  case 1400:
				  case 1500:
				  case 1600:
				  case 1700:
				  case 1800:
				  case 2000:
				  case 2100:
					this.status = value;
					break;
			  }
			  break;
			}
			case 26: {
			  // An existing statusUpdate is merged into rather than replaced, so a note arriving
			  // twice keeps the later text.
			  if (this.statusUpdate == null) {
				this.statusUpdate = new StatusUpdateParameters();
			  }
			  input.readMessage(this.statusUpdate);
			  break;
			}
			case 34: {
			  // Replaces any earlier xml. Repeated string fields are not concatenated.
			  this.xml = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static Publish parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Publish(), data);
	  }

	  public static Publish parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new Publish().mergeFrom(input);
	  }
	}

	/**
	 * Command that closes a publication and carries only its handle, in field 1.
	 */
	public static final class EndPublish extends MessageNano {

	  private static volatile EndPublish[] _emptyArray;

	  public static EndPublish[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new EndPublish[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int publicationHandle;

	  public EndPublish() {
		clear();
	  }

	  public EndPublish clear() {
		publicationHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// The handle is written even when it is 0, so the encoding is never empty: at least 2
		// bytes.
		output.writeInt32(1, this.publicationHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.publicationHandle);
		return size;
	  }

	  @Override
	  public EndPublish mergeFrom(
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
			  this.publicationHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static EndPublish parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new EndPublish(), data);
	  }

	  public static EndPublish parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new EndPublish().mergeFrom(input);
	  }
	}

	/**
	 * Command that creates a subscription on an account. Field 2 optionally carries a subscription
	 * handle.
	 */
	public static final class CreateSubscription extends MessageNano {

	  private static volatile CreateSubscription[] _emptyArray;

	  public static CreateSubscription[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new CreateSubscription[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  /**
	   * Written unconditionally, like the account handles in the other commands.
	   */
	  public int accountHandle;

	  public int subscriptionHandle;

	  public CreateSubscription() {
		clear();
	  }

	  public CreateSubscription clear() {
		accountHandle = 0;
		subscriptionHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.accountHandle);
		// A zero subscriptionHandle counts as unset and is omitted, while accountHandle goes out
		// even when it is 0. A reader therefore cannot tell an explicit 0 from a missing field 2;
		// both read as 0.
		if (this.subscriptionHandle != 0) {
		  output.writeInt32(2, this.subscriptionHandle);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
		if (this.subscriptionHandle != 0) {
		  size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionHandle);
		}
		return size;
	  }

	  @Override
	  public CreateSubscription mergeFrom(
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
			  this.accountHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // Tag 16 is field 2 as a varint. Unlike the status fields, any int is accepted here,
			  // negatives included.
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static CreateSubscription parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new CreateSubscription(), data);
	  }

	  public static CreateSubscription parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new CreateSubscription().mergeFrom(input);
	  }
	}

	/**
	 * Command that attaches subscription settings to a subscription handle. The settings in field
	 * 2 are optional.
	 */
	public static final class ApplySubscriptionSettings extends MessageNano {

	  private static volatile ApplySubscriptionSettings[] _emptyArray;

	  public static ApplySubscriptionSettings[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new ApplySubscriptionSettings[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  /**
	   * When present, the nested message follows its own default rules: expiresSeconds is always
	   * encoded, while the minimum and maximum resubscribe times are encoded only when they differ
	   * from 3 and 3600.
	   */
	  public PresenceSubscriptionSettings settings;

	  public ApplySubscriptionSettings() {
		clear();
	  }

	  public ApplySubscriptionSettings clear() {
		subscriptionHandle = 0;
		settings = null;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// The handle leads even when settings is null, so a settings-free message still encodes to
		// 2 or more bytes.
		output.writeInt32(1, this.subscriptionHandle);
		if (this.settings != null) {
		  output.writeMessage(2, this.settings);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		if (this.settings != null) {
		  size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
		}
		return size;
	  }

	  @Override
	  public ApplySubscriptionSettings mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 18: {
			  // As in CreatePublication, the settings object is created on the first occurrence
			  // and merged into on later ones.
			  if (this.settings == null) {
				this.settings = new PresenceSubscriptionSettings();
			  }
			  input.readMessage(this.settings);
			  break;
			}
		  }
		}
	  }

	  public static ApplySubscriptionSettings parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ApplySubscriptionSettings(), data);
	  }

	  public static ApplySubscriptionSettings parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new ApplySubscriptionSettings().mergeFrom(input);
	  }
	}

	/**
	 * Command that adds a target address to a subscription. Both fields are always written.
	 */
	public static final class AddParticipant extends MessageNano {

	  private static volatile AddParticipant[] _emptyArray;

	  public static AddParticipant[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new AddParticipant[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  /**
	   * Written every time, including when empty. An empty address still costs 2 bytes: a tag byte
	   * and a zero length byte.
	   */
	  public String targetAddress;

	  public AddParticipant() {
		clear();
	  }

	  public AddParticipant clear() {
		subscriptionHandle = 0;
		targetAddress = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// Unlike xml in Publish, the address has no empty-means-absent rule: a reader always
		// receives field 2.
		output.writeString(2, this.targetAddress);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		// computeStringSize counts the UTF-8 byte length, not the character count, so a non-ASCII
		// address takes more bytes than it has characters.
		size += CodedOutputByteBufferNano.computeStringSize(2, this.targetAddress);
		return size;
	  }

	  @Override
	  public AddParticipant mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 18: {
			  // readString decodes the length-delimited bytes as UTF-8. A repeated field 2
			  // replaces the earlier address.
			  this.targetAddress = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static AddParticipant parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new AddParticipant(), data);
	  }

	  public static AddParticipant parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new AddParticipant().mergeFrom(input);
	  }
	}

	/**
	 * Same wire layout as AddParticipant: a handle in field 1 and an always-written address string
	 * in field 2. Only the class differs, and with it the PresenceApi slot it fills.
	 */
	public static final class SetEventServer extends MessageNano {

	  private static volatile SetEventServer[] _emptyArray;

	  public static SetEventServer[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new SetEventServer[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public String targetAddress;

	  public SetEventServer() {
		clear();
	  }

	  public SetEventServer clear() {
		subscriptionHandle = 0;
		targetAddress = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// Written even when empty, matching computeSerializedSize below, which counts it
		// unconditionally.
		output.writeString(2, this.targetAddress);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeStringSize(2, this.targetAddress);
		return size;
	  }

	  @Override
	  public SetEventServer mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 18: {
			  this.targetAddress = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static SetEventServer parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new SetEventServer(), data);
	  }

	  public static SetEventServer parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new SetEventServer().mergeFrom(input);
	  }
	}

	/**
	 * Command that carries only a subscription handle, in field 1.
	 */
	public static final class Start extends MessageNano {

	  private static volatile Start[] _emptyArray;

	  public static Start[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new Start[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public Start() {
		clear();
	  }

	  public Start clear() {
		subscriptionHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// The only field, written even when it is 0, so the encoding is exactly 2 bytes for
		// handles 0 to 127.
		output.writeInt32(1, this.subscriptionHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		return size;
	  }

	  @Override
	  public Start mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static Start parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Start(), data);
	  }

	  public static Start parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new Start().mergeFrom(input);
	  }
	}

	/**
	 * Carries only a subscription handle and is byte-for-byte identical to Start, Refresh and
	 * ProvisionalAccept. The PresenceApi field number (8 here, against 7 for Start) is what tells
	 * them apart.
	 */
	public static final class End extends MessageNano {

	  private static volatile End[] _emptyArray;

	  public static End[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new End[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public End() {
		clear();
	  }

	  public End clear() {
		subscriptionHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		return size;
	  }

	  @Override
	  public End mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static End parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new End(), data);
	  }

	  public static End parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new End().mergeFrom(input);
	  }
	}

	/**
	 * Command that rejects a subscription with a numeric reason code.
	 */
	public static final class Reject extends MessageNano {

	  private static volatile Reject[] _emptyArray;

	  public static Reject[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new Reject[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  /**
	   * Defaults to 486 through clear(). Unlike the status fields, it is written even at its
	   * default and read without any filter, so any int round-trips unchanged.
	   */
	  public int rejectReason;

	  public Reject() {
		clear();
	  }

	  public Reject clear() {
		subscriptionHandle = 0;
		rejectReason = 486;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// 486 needs a two-byte varint, so with the default this field costs 3 bytes and the whole
		// message at least 5.
		output.writeInt32(2, this.rejectReason);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.rejectReason);
		return size;
	  }

	  @Override
	  public Reject mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // No filter on the read side: whatever int arrives is stored, unlike the
			  // canned-status checks in Publish and Accept.
			  this.rejectReason = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static Reject parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Reject(), data);
	  }

	  public static Reject parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new Reject().mergeFrom(input);
	  }
	}

	/**
	 * Accepts a subscription and can attach the same status, note and XML fields as Publish, keyed
	 * by a subscription handle instead of a publication handle.
	 */
	public static final class Accept extends MessageNano {

	  private static volatile Accept[] _emptyArray;

	  public static Accept[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new Accept[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public StatusUpdateParameters statusUpdate;

	  public int status;

	  public String xml;

	  public Accept() {
		clear();
	  }

	  public Accept clear() {
		subscriptionHandle = 0;
		// The status default of 1000 pairs with the skip in writeTo, so a missing field 2 reads
		// back as 1000.
		status = 1000;
		statusUpdate = null;
		xml = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// Leaving the default status out means an accept that changes no status encodes as the
		// handle alone, 2 bytes for small handles.
		if (this.status != 1000) {
		  output.writeInt32(2, this.status);
		}
		if (this.statusUpdate != null) {
		  output.writeMessage(3, this.statusUpdate);
		}
		if (!this.xml.equals("")) {
		  output.writeString(4, this.xml);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		if (this.status != 1000) {
		  size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
		}
		if (this.statusUpdate != null) {
		  size += CodedOutputByteBufferNano.computeMessageSize(3, this.statusUpdate);
		}
		if (!this.xml.equals("")) {
		  size += CodedOutputByteBufferNano.computeStringSize(4, this.xml);
		}
		return size;
	  }

	  @Override
	  public Accept mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // Same filter as Publish: only the eleven canned codes are kept, and anything else
			  // leaves status as it was.
			  int value = input.readInt32();
			  switch (value) {
				  case 1000:
				  case 1100:
				  case 1200:
				  case 1300:
				  case 1400:
				  case 1500:
				  case 1600:
				  case 1700:
				  case 1800:
				  case 2000:
				  case 2100:
					this.status = value;
					break;
			  }
			  break;
			}
			case 26: {
			  // Merged into if already present, so a parent parsed twice without clear() keeps the
			  // note from the first parse unless the second overwrites it.
			  if (this.statusUpdate == null) {
				this.statusUpdate = new StatusUpdateParameters();
			  }
			  input.readMessage(this.statusUpdate);
			  break;
			}
			case 34: {
			  this.xml = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static Accept parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Accept(), data);
	  }

	  public static Accept parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new Accept().mergeFrom(input);
	  }
	}

	/**
	 * Sends a status notification on a subscription. Its fields and encoding rules match Accept
	 * exactly.
	 */
	public static final class Notify extends MessageNano {

	  private static volatile Notify[] _emptyArray;

	  public static Notify[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new Notify[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public StatusUpdateParameters statusUpdate;

	  public int status;

	  public String xml;

	  public Notify() {
		clear();
	  }

	  public Notify clear() {
		subscriptionHandle = 0;
		status = 1000;
		statusUpdate = null;
		xml = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		if (this.status != 1000) {
		  output.writeInt32(2, this.status);
		}
		if (this.statusUpdate != null) {
		  output.writeMessage(3, this.statusUpdate);
		}
		// Uses equals, so xml must be non-null here too.
		if (!this.xml.equals("")) {
		  output.writeString(4, this.xml);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		if (this.status != 1000) {
		  size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
		}
		if (this.statusUpdate != null) {
		  size += CodedOutputByteBufferNano.computeMessageSize(3, this.statusUpdate);
		}
		if (!this.xml.equals("")) {
		  size += CodedOutputByteBufferNano.computeStringSize(4, this.xml);
		}
		return size;
	  }

	  @Override
	  public Notify mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // A code outside the list leaves status at its previous value and raises no error,
			  // so the caller cannot tell a dropped code from a missing field.
			  int value = input.readInt32();
			  switch (value) {
				  case 1000:
				  case 1100:
				  case 1200:
				  case 1300:
				  case 1400:
				  case 1500:
				  case 1600:
				  case 1700:
				  case 1800:
				  case 2000:
				  case 2100:
					this.status = value;
					break;
			  }
			  break;
			}
			case 26: {
			  // The nested note is created on the first occurrence of field 3 and merged into
			  // after that.
			  if (this.statusUpdate == null) {
				this.statusUpdate = new StatusUpdateParameters();
			  }
			  input.readMessage(this.statusUpdate);
			  break;
			}
			case 34: {
			  this.xml = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static Notify parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Notify(), data);
	  }

	  public static Notify parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new Notify().mergeFrom(input);
	  }
	}

	/**
	 * Command that prepares presence for a subscription with a chosen status code.
	 */
	public static final class PreparePresence extends MessageNano {

	  private static volatile PreparePresence[] _emptyArray;

	  public static PreparePresence[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PreparePresence[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  /**
	   * Defaults to 1000, but unlike the other status fields it is written even at that default.
	   */
	  public int status;

	  public PreparePresence() {
		clear();
	  }

	  public PreparePresence clear() {
		subscriptionHandle = 0;
		status = 1000;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// Status is always written here, so the wire always carries field 2. The read side still
		// filters to the canned codes, so an unlisted value written by this method does not
		// survive a round trip.
		output.writeInt32(2, this.status);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
		return size;
	  }

	  @Override
	  public PreparePresence mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // Only the eleven canned codes replace the current status; other values are read and
			  // discarded.
			  int value = input.readInt32();
			  switch (value) {
				  case 1000:
				  case 1100:
				  case 1200:
				  case 1300:
				  case 1400:
				  case 1500:
				  case 1600:
				  case 1700:
				  case 1800:
				  case 2000:
				  case 2100:
					this.status = value;
					break;
			  }
			  break;
			}
		  }
		}
	  }

	  public static PreparePresence parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PreparePresence(), data);
	  }

	  public static PreparePresence parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PreparePresence().mergeFrom(input);
	  }
	}

	/**
	 * Command that carries only a subscription handle, in field 1.
	 */
	public static final class Refresh extends MessageNano {

	  private static volatile Refresh[] _emptyArray;

	  public static Refresh[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new Refresh[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public Refresh() {
		clear();
	  }

	  public Refresh clear() {
		subscriptionHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// Written even when it is 0; the class has no other content.
		output.writeInt32(1, this.subscriptionHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		return size;
	  }

	  @Override
	  public Refresh mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static Refresh parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Refresh(), data);
	  }

	  public static Refresh parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new Refresh().mergeFrom(input);
	  }
	}

	/**
	 * Command that carries only a subscription handle, in field 1, and fills slot 16 of
	 * PresenceApi.
	 */
	public static final class ProvisionalAccept extends MessageNano {

	  private static volatile ProvisionalAccept[] _emptyArray;

	  public static ProvisionalAccept[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new ProvisionalAccept[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public ProvisionalAccept() {
		clear();
	  }

	  public ProvisionalAccept clear() {
		subscriptionHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// The only field, written unconditionally.
		output.writeInt32(1, this.subscriptionHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		return size;
	  }

	  @Override
	  public ProvisionalAccept mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static ProvisionalAccept parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new ProvisionalAccept(), data);
	  }

	  public static ProvisionalAccept parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new ProvisionalAccept().mergeFrom(input);
	  }
	}

	/**
	 * Writes each non-null command slot in field-number order, 3 through 17, rather than in the
	 * order the fields are declared or cleared. An envelope with every slot null encodes to zero
	 * bytes.
	 */
	@Override
	public void writeTo(CodedOutputByteBufferNano output)
		throws IOException {
	  if (this.createSubscription != null) {
		output.writeMessage(3, this.createSubscription);
	  }
	  if (this.applySubscriptionSettings != null) {
		output.writeMessage(4, this.applySubscriptionSettings);
	  }
	  if (this.addParticipant != null) {
		output.writeMessage(5, this.addParticipant);
	  }
	  if (this.setEventServer != null) {
		output.writeMessage(6, this.setEventServer);
	  }
	  if (this.start != null) {
		output.writeMessage(7, this.start);
	  }
	  if (this.end != null) {
		output.writeMessage(8, this.end);
	  }
	  if (this.reject != null) {
		output.writeMessage(9, this.reject);
	  }
	  if (this.accept != null) {
		output.writeMessage(10, this.accept);
	  }
	  if (this.notify != null) {
		output.writeMessage(11, this.notify);
	  }
	  if (this.createPublication != null) {
		output.writeMessage(12, this.createPublication);
	  }
	  if (this.publish != null) {
		output.writeMessage(13, this.publish);
	  }
	  if (this.preparePresence != null) {
		output.writeMessage(14, this.preparePresence);
	  }
	  if (this.refresh != null) {
		output.writeMessage(15, this.refresh);
	  }
	  if (this.provisionalAccept != null) {
		// Fields 16 and 17 need a two-byte tag, because 16 × 8 + 2 = 130 does not fit in seven
		// bits. These two slots therefore cost one byte more than the others.
		output.writeMessage(16, this.provisionalAccept);
	  }
	  if (this.endPublish != null) {
		output.writeMessage(17, this.endPublish);
	  }
	  super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
	  // Mirrors writeTo branch for branch. A new slot has to be added here, in writeTo, in
	  // mergeFrom and in clear(), or the size and the written bytes drift apart.
	  int size = super.computeSerializedSize();
	  if (this.createSubscription != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(3, this.createSubscription);
	  }
	  if (this.applySubscriptionSettings != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(4, this.applySubscriptionSettings);
	  }
	  if (this.addParticipant != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(5, this.addParticipant);
	  }
	  if (this.setEventServer != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(6, this.setEventServer);
	  }
	  if (this.start != null) {
		// A Start with handle 3 is 2 bytes inside, so this slot adds 1 tag byte + 1 length byte +
		// 2 = 4 bytes.
		size += CodedOutputByteBufferNano.computeMessageSize(7, this.start);
	  }
	  if (this.end != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(8, this.end);
	  }
	  if (this.reject != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(9, this.reject);
	  }
	  if (this.accept != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(10, this.accept);
	  }
	  if (this.notify != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(11, this.notify);
	  }
	  if (this.createPublication != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(12, this.createPublication);
	  }
	  if (this.publish != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(13, this.publish);
	  }
	  if (this.preparePresence != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(14, this.preparePresence);
	  }
	  if (this.refresh != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(15, this.refresh);
	  }
	  if (this.provisionalAccept != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(16, this.provisionalAccept);
	  }
	  if (this.endPublish != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(17, this.endPublish);
	  }
	  return size;
	}

	@Override
	public PresenceApi mergeFrom(
		CodedInputByteBufferNano input) throws IOException {
	  while (true) {
		int tag = input.readTag();
		// Case values are the tags for fields 3 to 17 with wire type 2, computed as field × 8 + 2:
		// 26 is createSubscription and 138 is endPublish. A command sent with any other wire type
		// falls through to default and is skipped.
		switch (tag) {
		  case 0:
			return this;
		  default: {
			if (!WireFormatNano.parseUnknownField(input, tag)) {
			  return this;
			}
			break;
		  }
		  case 26: {
			// A repeated slot is merged into the object already there, so two CreateSubscription
			// entries in one envelope collapse into one, with later scalar values winning.
			if (this.createSubscription == null) {
			  this.createSubscription = new CreateSubscription();
			}
			input.readMessage(this.createSubscription);
			break;
		  }
		  case 34: {
			if (this.applySubscriptionSettings == null) {
			  this.applySubscriptionSettings = new ApplySubscriptionSettings();
			}
			input.readMessage(this.applySubscriptionSettings);
			break;
		  }
		  case 42: {
			if (this.addParticipant == null) {
			  this.addParticipant = new AddParticipant();
			}
			input.readMessage(this.addParticipant);
			break;
		  }
		  case 50: {
			if (this.setEventServer == null) {
			  this.setEventServer = new SetEventServer();
			}
			input.readMessage(this.setEventServer);
			break;
		  }
		  case 58: {
			if (this.start == null) {
			  this.start = new Start();
			}
			input.readMessage(this.start);
			break;
		  }
		  case 66: {
			if (this.end == null) {
			  this.end = new End();
			}
			input.readMessage(this.end);
			break;
		  }
		  case 74: {
			if (this.reject == null) {
			  this.reject = new Reject();
			}
			input.readMessage(this.reject);
			break;
		  }
		  case 82: {
			if (this.accept == null) {
			  this.accept = new Accept();
			}
			input.readMessage(this.accept);
			break;
		  }
		  case 90: {
			if (this.notify == null) {
			  this.notify = new Notify();
			}
			input.readMessage(this.notify);
			break;
		  }
		  case 98: {
			if (this.createPublication == null) {
			  this.createPublication = new CreatePublication();
			}
			input.readMessage(this.createPublication);
			break;
		  }
		  case 106: {
			if (this.publish == null) {
			  this.publish = new Publish();
			}
			input.readMessage(this.publish);
			break;
		  }
		  case 114: {
			if (this.preparePresence == null) {
			  this.preparePresence = new PreparePresence();
			}
			input.readMessage(this.preparePresence);
			break;
		  }
		  case 122: {
			if (this.refresh == null) {
			  this.refresh = new Refresh();
			}
			input.readMessage(this.refresh);
			break;
		  }
		  // Tags 130 and 138 arrive as two-byte varints, but readTag returns each as a single int,
		  // so the switch matches them directly.
		  case 130: {
			if (this.provisionalAccept == null) {
			  this.provisionalAccept = new ProvisionalAccept();
			}
			input.readMessage(this.provisionalAccept);
			break;
		  }
		  case 138: {
			if (this.endPublish == null) {
			  this.endPublish = new EndPublish();
			}
			input.readMessage(this.endPublish);
			break;
		  }
		}
	  }
	}

	/**
	 * Parses a complete envelope from a byte array into a fresh instance. Only slots present on
	 * the wire end up non-null.
	 */
	public static PresenceApi parseFrom(byte[] data)
		throws InvalidProtocolBufferNanoException {
	  return MessageNano.mergeFrom(new PresenceApi(), data);
	}

	public static PresenceApi parseFrom(CodedInputByteBufferNano input)
		throws IOException {
	  return new PresenceApi().mergeFrom(input);
	}

	/**
	 * Every slot is public and nullable. Null means the command is absent: it is neither written
	 * nor counted in the size.
	 */
	public CreateSubscription createSubscription;

	public ApplySubscriptionSettings applySubscriptionSettings;

	public AddParticipant addParticipant;

	public SetEventServer setEventServer;

	public Start start;

	public End end;

	public Reject reject;

	public Accept accept;

	public Notify notify;

	public ProvisionalAccept provisionalAccept;

	public PreparePresence preparePresence;

	public Refresh refresh;

	public CreatePublication createPublication;

	public Publish publish;

	public EndPublish endPublish;

	public PresenceApi() {
	  clear();
	}

	/**
	 * Sets every slot to null instead of clearing the nested objects, so command objects obtained
	 * from this envelope earlier keep their contents.
	 */
	public PresenceApi clear() {
	  createPublication = null;
	  publish = null;
	  endPublish = null;
	  createSubscription = null;
	  applySubscriptionSettings = null;
	  addParticipant = null;
	  setEventServer = null;
	  start = null;
	  end = null;
	  reject = null;
	  accept = null;
	  notify = null;
	  provisionalAccept = null;
	  preparePresence = null;
	  refresh = null;
	  cachedSize = -1;
	  return this;
	}
  }

  /**
   * Timing settings for a subscription, in seconds: the expiry time plus the minimum and maximum
   * wait before resubscribing.
   */
  public static final class PresenceSubscriptionSettings extends MessageNano {

	private static volatile PresenceSubscriptionSettings[] _emptyArray;

	public static PresenceSubscriptionSettings[] emptyArray() {
	  // Lazily initializes the empty array
	  if (_emptyArray == null) {
		synchronized (InternalNano.LAZY_INIT_LOCK) {
		  if (_emptyArray == null) {
			_emptyArray = new PresenceSubscriptionSettings[0];
		  }
		}
	  }
	  return _emptyArray;
	}

	/**
	 * Always written, even at its 3600 default, so a reader always finds field 1.
	 */
	public int expiresSeconds;

	/**
	 * Defaults to 3 and is left off the wire while it equals 3. Nothing here checks it against the
	 * maximum.
	 */
	public int minTimeBeforeResubscribeInSeconds;

	/**
	 * Defaults to 3600 and is omitted while it equals 3600. No ordering with the minimum is
	 * enforced.
	 */
	public int maxTimeBeforeResubscribeInSeconds;

	public PresenceSubscriptionSettings() {
	  clear();
	}

	public PresenceSubscriptionSettings clear() {
	  // With all defaults the encoding is 3 bytes: the field 1 tag plus the two-byte varint for
	  // 3600. The other two fields are skipped.
	  expiresSeconds = 3600;
	  minTimeBeforeResubscribeInSeconds = 3;
	  maxTimeBeforeResubscribeInSeconds = 3600;
	  cachedSize = -1;
	  return this;
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output)
		throws IOException {
	  output.writeInt32(1, this.expiresSeconds);
	  // Written only when it differs from the default that clear() sets, so a reader that sees no
	  // field 2 falls back to 3.
	  if (this.minTimeBeforeResubscribeInSeconds != 3) {
		output.writeInt32(2, this.minTimeBeforeResubscribeInSeconds);
	  }
	  if (this.maxTimeBeforeResubscribeInSeconds != 3600) {
		output.writeInt32(3, this.maxTimeBeforeResubscribeInSeconds);
	  }
	  super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
	  int size = super.computeSerializedSize();
	  size += CodedOutputByteBufferNano.computeInt32Size(1, this.expiresSeconds);
	  if (this.minTimeBeforeResubscribeInSeconds != 3) {
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.minTimeBeforeResubscribeInSeconds);
	  }
	  if (this.maxTimeBeforeResubscribeInSeconds != 3600) {
		size += CodedOutputByteBufferNano.computeInt32Size(3, this.maxTimeBeforeResubscribeInSeconds);
	  }
	  return size;
	}

	@Override
	public PresenceSubscriptionSettings mergeFrom(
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
			// Any int is accepted, including zero or negative seconds; no range check is applied
			// on read.
			this.expiresSeconds = input.readInt32();
			break;
		  }
		  case 16: {
			this.minTimeBeforeResubscribeInSeconds = input.readInt32();
			break;
		  }
		  case 24: {
			this.maxTimeBeforeResubscribeInSeconds = input.readInt32();
			break;
		  }
		}
	  }
	}

	public static PresenceSubscriptionSettings parseFrom(byte[] data)
		throws InvalidProtocolBufferNanoException {
	  return MessageNano.mergeFrom(new PresenceSubscriptionSettings(), data);
	}

	public static PresenceSubscriptionSettings parseFrom(CodedInputByteBufferNano input)
		throws IOException {
	  return new PresenceSubscriptionSettings().mergeFrom(input);
	}
  }

  /**
   * Publication expiry in seconds. Its single field defaults to 3600 and is always written.
   */
  public static final class PresencePublicationSettings extends MessageNano {

	private static volatile PresencePublicationSettings[] _emptyArray;

	public static PresencePublicationSettings[] emptyArray() {
	  // Lazily initializes the empty array
	  if (_emptyArray == null) {
		synchronized (InternalNano.LAZY_INIT_LOCK) {
		  if (_emptyArray == null) {
			_emptyArray = new PresencePublicationSettings[0];
		  }
		}
	  }
	  return _emptyArray;
	}

	public int expiresSeconds;

	public PresencePublicationSettings() {
	  clear();
	}

	public PresencePublicationSettings clear() {
	  expiresSeconds = 3600;
	  cachedSize = -1;
	  return this;
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output)
		throws IOException {
	  // Written unconditionally, so the message is never empty: 3 bytes at the default of 3600.
	  output.writeInt32(1, this.expiresSeconds);
	  super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
	  int size = super.computeSerializedSize();
	  size += CodedOutputByteBufferNano.computeInt32Size(1, this.expiresSeconds);
	  return size;
	}

	@Override
	public PresencePublicationSettings mergeFrom(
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
			// No filtering or range check; the last field 1 in the stream wins.
			this.expiresSeconds = input.readInt32();
			break;
		  }
		}
	  }
	}

	public static PresencePublicationSettings parseFrom(byte[] data)
		throws InvalidProtocolBufferNanoException {
	  return MessageNano.mergeFrom(new PresencePublicationSettings(), data);
	}

	public static PresencePublicationSettings parseFrom(CodedInputByteBufferNano input)
		throws IOException {
	  return new PresencePublicationSettings().mergeFrom(input);
	}
  }

  /**
   * A free-text note attached to a status. An empty note encodes to nothing, so a default instance
   * has size 0, but it still produces a 2-byte entry (tag plus zero length) in its parent.
   */
  public static final class StatusUpdateParameters extends MessageNano {

	private static volatile StatusUpdateParameters[] _emptyArray;

	public static StatusUpdateParameters[] emptyArray() {
	  // Lazily initializes the empty array
	  if (_emptyArray == null) {
		synchronized (InternalNano.LAZY_INIT_LOCK) {
		  if (_emptyArray == null) {
			_emptyArray = new StatusUpdateParameters[0];
		  }
		}
	  }
	  return _emptyArray;
	}

	/**
	 * Must not be null, because equals is called on it while writing and sizing.
	 */
	public String note;

	public StatusUpdateParameters() {
	  clear();
	}

	public StatusUpdateParameters clear() {
	  note = "";
	  cachedSize = -1;
	  return this;
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano output)
		throws IOException {
	  // Omitting an empty note makes an empty string and a missing field indistinguishable to the
	  // reader; both read back as "".
	  if (!this.note.equals("")) {
		output.writeString(1, this.note);
	  }
	  super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
	  int size = super.computeSerializedSize();
	  if (!this.note.equals("")) {
		size += CodedOutputByteBufferNano.computeStringSize(1, this.note);
	  }
	  return size;
	}

	@Override
	public StatusUpdateParameters mergeFrom(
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
			this.note = input.readString();
			break;
		  }
		}
	  }
	}

	public static StatusUpdateParameters parseFrom(byte[] data)
		throws InvalidProtocolBufferNanoException {
	  return MessageNano.mergeFrom(new StatusUpdateParameters(), data);
	}

	public static StatusUpdateParameters parseFrom(CodedInputByteBufferNano input)
		throws IOException {
	  return new StatusUpdateParameters().mergeFrom(input);
	}
  }

  /**
   * The eleven codes that every status field keeps when parsed; 1000 is also the default. The
   * sequence jumps from 1800 to 2000, so a status of 1900 is dropped on read.
   */
  public static final int CannedStatus_Available = 1000;
  public static final int CannedStatus_Busy = 1100;
  public static final int CannedStatus_Away = 1200;
  public static final int CannedStatus_OnThePhone = 1300;
  public static final int CannedStatus_NotAvailable = 1400;
  public static final int CannedStatus_DND = 1500;
  public static final int CannedStatus_AppearOffline = 1600;
  public static final int CannedStatus_Idle = 1700;
  public static final int CannedStatus_Other = 1800;
  public static final int CannedStatus_Lunch = 2000;
  public static final int CannedStatus_Vacation = 2100;

  /**
   * Envelope for events delivered for a phone and an account. The two handles are always written,
   * followed by whichever event slots on fields 4 to 11 are non-null. Field 3 is neither written
   * nor read, so a field 3 on the wire is skipped as unknown.
   */
  public static final class PresenceEvents extends MessageNano {

	private static volatile PresenceEvents[] _emptyArray;

	public static PresenceEvents[] emptyArray() {
	  // Lazily initializes the empty array
	  if (_emptyArray == null) {
		synchronized (InternalNano.LAZY_INIT_LOCK) {
		  if (_emptyArray == null) {
			_emptyArray = new PresenceEvents[0];
		  }
		}
	  }
	  return _emptyArray;
	}

	/**
	 * Event carrying a subscription handle and an XML document; both fields are always written.
	 */
	public static final class PresenceReadyToSendEvent extends MessageNano {

	  private static volatile PresenceReadyToSendEvent[] _emptyArray;

	  public static PresenceReadyToSendEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PresenceReadyToSendEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public String xml;

	  public PresenceReadyToSendEvent() {
		clear();
	  }

	  public PresenceReadyToSendEvent clear() {
		subscriptionHandle = 0;
		xml = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// xml is written even when empty, unlike the optional xml in Publish and
		// IncomingPresenceStatusEvent, so an empty document still costs 2 bytes.
		output.writeString(2, this.xml);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeStringSize(2, this.xml);
		return size;
	  }

	  @Override
	  public PresenceReadyToSendEvent mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 18: {
			  // Replaces any earlier xml; the last field 2 wins.
			  this.xml = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static PresenceReadyToSendEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PresenceReadyToSendEvent(), data);
	  }

	  public static PresenceReadyToSendEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PresenceReadyToSendEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event naming a publication handle, with no other data.
	 */
	public static final class PresencePublicationRemoveEvent extends MessageNano {

	  private static volatile PresencePublicationRemoveEvent[] _emptyArray;

	  public static PresencePublicationRemoveEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PresencePublicationRemoveEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int publicationHandle;

	  public PresencePublicationRemoveEvent() {
		clear();
	  }

	  public PresencePublicationRemoveEvent clear() {
		publicationHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		// The handle is the only content and is written even when it is 0.
		output.writeInt32(1, this.publicationHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.publicationHandle);
		return size;
	  }

	  @Override
	  public PresencePublicationRemoveEvent mergeFrom(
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
			  this.publicationHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static PresencePublicationRemoveEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PresencePublicationRemoveEvent(), data);
	  }

	  public static PresencePublicationRemoveEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PresencePublicationRemoveEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event reporting a failed publication, with a reason code limited to 1100, 1110 or 1120.
	 */
	public static final class PresencePublicationFailureEvent extends MessageNano {

	  private static volatile PresencePublicationFailureEvent[] _emptyArray;

	  public static PresencePublicationFailureEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PresencePublicationFailureEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int publicationHandle;

	  public int reason;

	  public PresencePublicationFailureEvent() {
		clear();
	  }

	  public PresencePublicationFailureEvent clear() {
		publicationHandle = 0;
		// Defaults to 1100, the first accepted code, and is written even at that default.
		reason = 1100;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.publicationHandle);
		output.writeInt32(2, this.reason);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.publicationHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.reason);
		return size;
	  }

	  @Override
	  public PresencePublicationFailureEvent mergeFrom(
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
			  this.publicationHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // Codes other than the three listed are dropped and reason keeps its prior value, so
			  // a failure carrying an unlisted code reads back as 1100 on a fresh object.
			  int value = input.readInt32();
			  switch (value) {
				  case 1100:
				  case 1110:
				  case 1120:
					this.reason = value;
					break;
			  }
			  break;
			}
		  }
		}
	  }

	  public static PresencePublicationFailureEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PresencePublicationFailureEvent(), data);
	  }

	  public static PresencePublicationFailureEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PresencePublicationFailureEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event reporting a successful publication, identified by its handle alone.
	 */
	public static final class PresencePublicationSuccessEvent extends MessageNano {

	  private static volatile PresencePublicationSuccessEvent[] _emptyArray;

	  public static PresencePublicationSuccessEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PresencePublicationSuccessEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int publicationHandle;

	  public PresencePublicationSuccessEvent() {
		clear();
	  }

	  public PresencePublicationSuccessEvent clear() {
		publicationHandle = 0;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.publicationHandle);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.publicationHandle);
		return size;
	  }

	  @Override
	  public PresencePublicationSuccessEvent mergeFrom(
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
			  this.publicationHandle = input.readInt32();
			  break;
			}
		  }
		}
	  }

	  public static PresencePublicationSuccessEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PresencePublicationSuccessEvent(), data);
	  }

	  public static PresencePublicationSuccessEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PresencePublicationSuccessEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event reporting a subscription's new state as 1400, 1410, 1420 or 1430.
	 */
	public static final class PresenceSubscriptionStateChangedEvent extends MessageNano {

	  private static volatile PresenceSubscriptionStateChangedEvent[] _emptyArray;

	  public static PresenceSubscriptionStateChangedEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PresenceSubscriptionStateChangedEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public int subscriptionState;

	  public PresenceSubscriptionStateChangedEvent() {
		clear();
	  }

	  public PresenceSubscriptionStateChangedEvent clear() {
		subscriptionHandle = 0;
		// Defaults to 1400, the first accepted state, and is always written.
		subscriptionState = 1400;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		output.writeInt32(2, this.subscriptionState);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionState);
		return size;
	  }

	  @Override
	  public PresenceSubscriptionStateChangedEvent mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  int value = input.readInt32();
			  // Only the four listed states are stored. Any other value is read and ignored,
			  // leaving the previous state in place.
			  switch (value) {
				  case 1400:
				  case 1410:
				  case 1420:
				  case 1430:
					this.subscriptionState = value;
					break;
			  }
			  break;
			}
		  }
		}
	  }

	  public static PresenceSubscriptionStateChangedEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PresenceSubscriptionStateChangedEvent(), data);
	  }

	  public static PresenceSubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PresenceSubscriptionStateChangedEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event carrying a remote party's status. It has the same four fields and rules as Notify: the
	 * default status 1000 and an empty xml are both left off the wire.
	 */
	public static final class IncomingPresenceStatusEvent extends MessageNano {

	  private static volatile IncomingPresenceStatusEvent[] _emptyArray;

	  public static IncomingPresenceStatusEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new IncomingPresenceStatusEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public StatusUpdateParameters statusUpdate;

	  public int status;

	  public String xml;

	  public IncomingPresenceStatusEvent() {
		clear();
	  }

	  public IncomingPresenceStatusEvent clear() {
		subscriptionHandle = 0;
		status = 1000;
		statusUpdate = null;
		xml = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// Skipping the default status means an event whose status is 1000 has no field 2; the
		// reader restores 1000 from clear().
		if (this.status != 1000) {
		  output.writeInt32(2, this.status);
		}
		if (this.statusUpdate != null) {
		  output.writeMessage(3, this.statusUpdate);
		}
		if (!this.xml.equals("")) {
		  output.writeString(4, this.xml);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		if (this.status != 1000) {
		  size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
		}
		if (this.statusUpdate != null) {
		  size += CodedOutputByteBufferNano.computeMessageSize(3, this.statusUpdate);
		}
		if (!this.xml.equals("")) {
		  size += CodedOutputByteBufferNano.computeStringSize(4, this.xml);
		}
		return size;
	  }

	  @Override
	  public IncomingPresenceStatusEvent mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  int value = input.readInt32();
			  // Filters to the eleven canned codes, the same list as the outbound commands, so an
			  // unlisted remote code leaves status at 1000 on a fresh event.
			  switch (value) {
				  case 1000:
				  case 1100:
				  case 1200:
				  case 1300:
				  case 1400:
				  case 1500:
				  case 1600:
				  case 1700:
				  case 1800:
				  case 2000:
				  case 2100:
					this.status = value;
					break;
			  }
			  break;
			}
			case 26: {
			  // The note object is created once and merged into by any later field 3.
			  if (this.statusUpdate == null) {
				this.statusUpdate = new StatusUpdateParameters();
			  }
			  input.readMessage(this.statusUpdate);
			  break;
			}
			case 34: {
			  this.xml = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static IncomingPresenceStatusEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new IncomingPresenceStatusEvent(), data);
	  }

	  public static IncomingPresenceStatusEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new IncomingPresenceStatusEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event reporting the end of a subscription, with a retry time and a reason code of 1200, 1210
	 * or 1220.
	 */
	public static final class PresenceSubscriptionEndedEvent extends MessageNano {

	  private static volatile PresenceSubscriptionEndedEvent[] _emptyArray;

	  public static PresenceSubscriptionEndedEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new PresenceSubscriptionEndedEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  /**
	   * Always written; the default of 0 still takes 2 bytes.
	   */
	  public int retryTime;

	  public int endReason;

	  public PresenceSubscriptionEndedEvent() {
		clear();
	  }

	  public PresenceSubscriptionEndedEvent clear() {
		subscriptionHandle = 0;
		retryTime = 0;
		endReason = 1200;
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		// With the defaults (handle 0, retry 0, reason 1200) the message is 2 + 2 + 3 = 7 bytes,
		// since 1200 needs a two-byte varint.
		output.writeInt32(2, this.retryTime);
		output.writeInt32(3, this.endReason);
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.retryTime);
		size += CodedOutputByteBufferNano.computeInt32Size(3, this.endReason);
		return size;
	  }

	  @Override
	  public PresenceSubscriptionEndedEvent mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  // retryTime is not filtered: any int, including a negative one, is stored as is.
			  this.retryTime = input.readInt32();
			  break;
			}
			case 24: {
			  int value = input.readInt32();
			  // Only the three listed reasons are stored. Anything else leaves endReason at its
			  // prior value, 1200 on a fresh event.
			  switch (value) {
				  case 1200:
				  case 1210:
				  case 1220:
					this.endReason = value;
					break;
			  }
			  break;
			}
		  }
		}
	  }

	  public static PresenceSubscriptionEndedEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new PresenceSubscriptionEndedEvent(), data);
	  }

	  public static PresenceSubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new PresenceSubscriptionEndedEvent().mergeFrom(input);
	  }
	}

	/**
	 * Event announcing a new subscription, with its type (1300 or 1310), the remote address and an
	 * optional display name.
	 */
	public static final class NewPresenceSubscriptionEvent extends MessageNano {

	  private static volatile NewPresenceSubscriptionEvent[] _emptyArray;

	  public static NewPresenceSubscriptionEvent[] emptyArray() {
		// Lazily initializes the empty array
		if (_emptyArray == null) {
		  synchronized (InternalNano.LAZY_INIT_LOCK) {
			if (_emptyArray == null) {
			  _emptyArray = new NewPresenceSubscriptionEvent[0];
			}
		  }
		}
		return _emptyArray;
	  }

	  public int subscriptionHandle;

	  public int subscriptionType;

	  public String remoteAddress;

	  public String remoteDisplayName;

	  public NewPresenceSubscriptionEvent() {
		clear();
	  }

	  public NewPresenceSubscriptionEvent clear() {
		subscriptionHandle = 0;
		// Defaults to 1300, the first accepted type, and is always written.
		subscriptionType = 1300;
		remoteAddress = "";
		remoteDisplayName = "";
		cachedSize = -1;
		return this;
	  }

	  @Override
	  public void writeTo(CodedOutputByteBufferNano output)
		  throws IOException {
		output.writeInt32(1, this.subscriptionHandle);
		output.writeInt32(2, this.subscriptionType);
		// remoteAddress goes out even when empty, while the display name below is omitted when
		// empty. A reader therefore cannot tell an empty display name from a missing one.
		output.writeString(3, this.remoteAddress);
		if (!this.remoteDisplayName.equals("")) {
		  output.writeString(4, this.remoteDisplayName);
		}
		super.writeTo(output);
	  }

	  @Override
	  protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionType);
		size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteAddress);
		if (!this.remoteDisplayName.equals("")) {
		  size += CodedOutputByteBufferNano.computeStringSize(4, this.remoteDisplayName);
		}
		return size;
	  }

	  @Override
	  public NewPresenceSubscriptionEvent mergeFrom(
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
			  this.subscriptionHandle = input.readInt32();
			  break;
			}
			case 16: {
			  int value = input.readInt32();
			  // Only 1300 and 1310 are kept; any other type is discarded and the previous value
			  // stays.
			  switch (value) {
				  case 1300:
				  case 1310:
					this.subscriptionType = value;
					break;
			  }
			  break;
			}
			case 26: {
			  this.remoteAddress = input.readString();
			  break;
			}
			case 34: {
			  // Read as UTF-8 like the address; the last field 4 wins.
			  this.remoteDisplayName = input.readString();
			  break;
			}
		  }
		}
	  }

	  public static NewPresenceSubscriptionEvent parseFrom(byte[] data)
		  throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new NewPresenceSubscriptionEvent(), data);
	  }

	  public static NewPresenceSubscriptionEvent parseFrom(CodedInputByteBufferNano input)
		  throws IOException {
		return new NewPresenceSubscriptionEvent().mergeFrom(input);
	  }
	}

	/**
	 * Writes the two handles first, then the event slots in field order 4 to 11. An envelope with
	 * no events still encodes to at least 4 bytes.
	 */
	@Override
	public void writeTo(CodedOutputByteBufferNano output)
		throws IOException {
	  output.writeInt32(1, this.phoneHandle);
	  output.writeInt32(2, this.accountHandle);
	  if (this.newPresenceSubscription != null) {
		output.writeMessage(4, this.newPresenceSubscription);
	  }
	  if (this.presenceSubscriptionEnded != null) {
		output.writeMessage(5, this.presenceSubscriptionEnded);
	  }
	  if (this.incomingPresenceStatus != null) {
		output.writeMessage(6, this.incomingPresenceStatus);
	  }
	  if (this.presenceSubscriptionStateChanged != null) {
		output.writeMessage(7, this.presenceSubscriptionStateChanged);
	  }
	  if (this.presencePublicationSuccess != null) {
		output.writeMessage(8, this.presencePublicationSuccess);
	  }
	  if (this.presencePublicationFailure != null) {
		output.writeMessage(9, this.presencePublicationFailure);
	  }
	  if (this.presencePublicationRemove != null) {
		output.writeMessage(10, this.presencePublicationRemove);
	  }
	  if (this.presenceReadyToSend != null) {
		output.writeMessage(11, this.presenceReadyToSend);
	  }
	  super.writeTo(output);
	}

	@Override
	protected int computeSerializedSize() {
	  int size = super.computeSerializedSize();
	  // Both handles are counted unconditionally, matching writeTo; a zero handle costs 2 bytes
	  // and a negative one costs 11.
	  size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
	  size += CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
	  if (this.newPresenceSubscription != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(4, this.newPresenceSubscription);
	  }
	  if (this.presenceSubscriptionEnded != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(5, this.presenceSubscriptionEnded);
	  }
	  if (this.incomingPresenceStatus != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(6, this.incomingPresenceStatus);
	  }
	  if (this.presenceSubscriptionStateChanged != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(7, this.presenceSubscriptionStateChanged);
	  }
	  if (this.presencePublicationSuccess != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(8, this.presencePublicationSuccess);
	  }
	  if (this.presencePublicationFailure != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(9, this.presencePublicationFailure);
	  }
	  if (this.presencePublicationRemove != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(10, this.presencePublicationRemove);
	  }
	  if (this.presenceReadyToSend != null) {
		size += CodedOutputByteBufferNano.computeMessageSize(11, this.presenceReadyToSend);
	  }
	  return size;
	}

	@Override
	public PresenceEvents mergeFrom(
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
		  // Tags 8 and 16 are fields 1 and 2 as varints; a repeated handle overwrites the earlier
		  // one.
		  case 8: {
			this.phoneHandle = input.readInt32();
			break;
		  }
		  case 16: {
			this.accountHandle = input.readInt32();
			break;
		  }
		  // Event slots use tags computed as field × 8 + 2, from 34 for field 4 up to 90 for field
		  // 11. An event slot that appears twice is merged into the existing object.
		  case 34: {
			if (this.newPresenceSubscription == null) {
			  this.newPresenceSubscription = new NewPresenceSubscriptionEvent();
			}
			input.readMessage(this.newPresenceSubscription);
			break;
		  }
		  case 42: {
			if (this.presenceSubscriptionEnded == null) {
			  this.presenceSubscriptionEnded = new PresenceSubscriptionEndedEvent();
			}
			input.readMessage(this.presenceSubscriptionEnded);
			break;
		  }
		  case 50: {
			if (this.incomingPresenceStatus == null) {
			  this.incomingPresenceStatus = new IncomingPresenceStatusEvent();
			}
			input.readMessage(this.incomingPresenceStatus);
			break;
		  }
		  case 58: {
			if (this.presenceSubscriptionStateChanged == null) {
			  this.presenceSubscriptionStateChanged = new PresenceSubscriptionStateChangedEvent();
			}
			input.readMessage(this.presenceSubscriptionStateChanged);
			break;
		  }
		  case 66: {
			if (this.presencePublicationSuccess == null) {
			  this.presencePublicationSuccess = new PresencePublicationSuccessEvent();
			}
			input.readMessage(this.presencePublicationSuccess);
			break;
		  }
		  case 74: {
			if (this.presencePublicationFailure == null) {
			  this.presencePublicationFailure = new PresencePublicationFailureEvent();
			}
			input.readMessage(this.presencePublicationFailure);
			break;
		  }
		  case 82: {
			if (this.presencePublicationRemove == null) {
			  this.presencePublicationRemove = new PresencePublicationRemoveEvent();
			}
			input.readMessage(this.presencePublicationRemove);
			break;
		  }
		  case 90: {
			if (this.presenceReadyToSend == null) {
			  this.presenceReadyToSend = new PresenceReadyToSendEvent();
			}
			input.readMessage(this.presenceReadyToSend);
			break;
		  }
		}
	  }
	}

	public static PresenceEvents parseFrom(byte[] data)
		throws InvalidProtocolBufferNanoException {
	  return MessageNano.mergeFrom(new PresenceEvents(), data);
	}

	public static PresenceEvents parseFrom(CodedInputByteBufferNano input)
		throws IOException {
	  return new PresenceEvents().mergeFrom(input);
	}

	/**
	 * Written unconditionally, so the reader always receives both this and accountHandle.
	 */
	public int phoneHandle;

	public int accountHandle;

	public NewPresenceSubscriptionEvent newPresenceSubscription;

	public PresenceSubscriptionEndedEvent presenceSubscriptionEnded;

	public IncomingPresenceStatusEvent incomingPresenceStatus;

	public PresenceSubscriptionStateChangedEvent presenceSubscriptionStateChanged;

	public PresencePublicationSuccessEvent presencePublicationSuccess;

	public PresencePublicationFailureEvent presencePublicationFailure;

	public PresencePublicationRemoveEvent presencePublicationRemove;

	public PresenceReadyToSendEvent presenceReadyToSend;

	public PresenceEvents() {
	  clear();
	}

	/**
	 * Zeroes both handles and sets every event slot to null. mergeFrom does not call this, so
	 * reusing an instance without clear() merges new events into the old ones.
	 */
	public PresenceEvents clear() {
	  phoneHandle = 0;
	  accountHandle = 0;
	  newPresenceSubscription = null;
	  presenceSubscriptionEnded = null;
	  incomingPresenceStatus = null;
	  presenceSubscriptionStateChanged = null;
	  presencePublicationSuccess = null;
	  presencePublicationFailure = null;
	  presencePublicationRemove = null;
	  presenceReadyToSend = null;
	  cachedSize = -1;
	  return this;
	}
  }
}
