/*
 * Defines the protocol-buffer messages of a provisioning API for the nano runtime, plus int
 * constants that serve as enum values. CpProvisioningApi carries calls such as create, configure,
 * apply, request, destroy and process, most of them addressed by an int handle. ConfigureSettings
 * embeds ProvisioningSettings, which in turn embeds AuthInfo and BuildInfo. ProvisioningEvents
 * carries results back as success, provisioning-error or generic-error sub-messages. Every message
 * follows one cycle: the constructor calls clear to set defaults, writeTo and
 * computeSerializedSize must skip exactly the same fields, and mergeFrom reads tags until the end
 * of input, passing over unknown ones.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 Nano protobuf messages and constants of the provisioning API.
 */
public interface Cpprovisioning {

  /**
   channel states.
   */
  /** The channel is disconnected **/
  static final int ChannelState_Disconnected = 0;
  /** The channel is connecting **/
  static final int ChannelState_Connecting = 1;
  /** The channel is connected **/
  static final int ChannelState_Connected = 2;
  /** The channel connection failed **/
  static final int ChannelState_Failed = 3;

  /**
   Cert Verification mode enumerators.
   */
  static final int CPCertVerificationMode_None = 0;
  /**
   * Peer (1) is the certMode default set by ProvisioningSettings.clear, so it is the one mode that
   * ProvisioningSettings never puts on the wire.
   */
  static final int CPCertVerificationMode_Peer = 1;
  static final int CPCertVerificationMode_Fail_If_No_Peer_Cert = 2;
  /**
   * These four values are the only ones ProvisioningSettings.mergeFrom accepts for certMode, so
   * adding a mode here also needs a new case label there, or incoming values of it are discarded.
   */
  static final int CPCertVerificationMode_Client_Once = 3;


  /**
   * Settings message with nested AuthInfo (field 1) and BuildInfo (field 2), certMode (field 3,
   * varint) and logJSONPayload (field 4, varint). The scalar fields have non-zero defaults, so
   * writeTo leaves a field out when it equals its default rather than when it is zero.
   */
  public static final class ProvisioningSettings extends MessageNano {

    /**
     * Holds the shared zero-length array; volatile so that a thread which sees it non-null also
     * sees the fully constructed array.
     */
    private static volatile ProvisioningSettings[] _emptyArray;

    /**
     Authentication information for the provisioning server.
     */
    public AuthInfo authInfo;

    /**
     Build information about the application.
     */
    public BuildInfo buildInfo;

    /**
     CPCertVerificationMode for this instance of provisioning.
     */
    public int certMode;

    /**
     Debugging property
     Log the payload to the console.
     */
    public boolean logJSONPayload;

    /**
     * Returns one shared zero-length array, created on first use. The null check is repeated
     * inside the lock on InternalNano.LAZY_INIT_LOCK, so two threads racing on the first call
     * still create only one array.
     */
    public static ProvisioningSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProvisioningSettings[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Calls clear so a new instance starts with the same defaults that writeTo compares against.
     */
    public ProvisioningSettings() {
      clear();
    }

    /**
     * Resets every field and returns this, so one instance can be reused for another mergeFrom
     * without keeping fields from the previous message.
     */
    public ProvisioningSettings clear() {
      authInfo = null;
      buildInfo = null;
      // Default is Peer (1). writeTo and computeSerializedSize both test against 1, so changing
      // this default means changing both checks, or sizes and output would disagree with the
      // parsed default.
      certMode = 1;
      // Default is true. Only false is ever serialized, so a message parsed from bytes without
      // field 4 reads back true.
      logJSONPayload = true;
      // -1 marks the cached size as unknown, so the next size query through MessageNano recomputes
      // it instead of reusing a size from before the reset.
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields in ascending field-number order. Each condition here must match the one in
     * computeSerializedSize, because an enclosing message writes this message's length prefix from
     * the computed size before calling writeTo.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      if (this.authInfo != null) {
        output.writeMessage(1, this.authInfo);
      }
      if (this.buildInfo != null) {
        output.writeMessage(2, this.buildInfo);
      }
      // Any certMode other than 1 is written, including values outside the four declared modes;
      // reading such a value back through mergeFrom leaves certMode at its cleared default of 1.
      if (this.certMode != 1) {
        output.writeInt32(3, this.certMode);
      }
      // Written only when false, as tag 32 plus a one-byte varint, so 2 bytes in all.
      if (this.logJSONPayload != true) {
        output.writeBool(4, this.logJSONPayload);
      }
      super.writeTo(output);
    }

    /**
     * Sums the same fields writeTo emits. Example: with only buildInfo set, and its versionString
     * "1.0", BuildInfo's size is 1 tag byte + 1 length byte + 3 = 5. computeMessageSize(2, ...)
     * then adds 1 tag byte and 1 length byte, giving 7. certMode 1 and logJSONPayload true add
     * nothing.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.authInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.authInfo);
      }
      if (this.buildInfo != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.buildInfo);
      }
      if (this.certMode != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.certMode);
      }
      if (this.logJSONPayload != true) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, this.logJSONPayload);
      }
      return size;
    }

    /**
     * Reads tag after tag until readTag returns 0 at the end of input. Each tag is the field
     * number shifted left three bits plus the wire type, so 10 is field 1 length-delimited, 18 is
     * field 2, 24 is field 3 varint and 32 is field 4 varint.
     */
    @Override
    public ProvisioningSettings mergeFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags matched by no case are passed over by parseUnknownField. It returns false on an
          // end-group tag, which ends this message early.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A repeated field 1, or a mergeFrom on an already populated instance, merges into the
            // existing AuthInfo rather than replacing it.
            if (this.authInfo == null) {
              this.authInfo = new AuthInfo();
            }
            input.readMessage(this.authInfo);
            break;
          }
          case 18: {
            if (this.buildInfo == null) {
              this.buildInfo = new BuildInfo();
            }
            input.readMessage(this.buildInfo);
            break;
          }
          case 24: {
            int value = input.readInt32();
            // Values outside the four declared modes are read and then dropped; certMode keeps its
            // previous value, which is 1 right after clear.
            switch (value) {
              case CPCertVerificationMode_None:
              case CPCertVerificationMode_Peer:
              case CPCertVerificationMode_Fail_If_No_Peer_Cert:
              case CPCertVerificationMode_Client_Once:
                this.certMode = value;
                break;
            }
            break;
          }
          case 32: {
            // For scalar fields the last occurrence in the input wins.
            this.logJSONPayload = input.readBool();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a fresh instance; malformed input surfaces as
     * InvalidProtocolBufferNanoException.
     */
    public static ProvisioningSettings parseFrom(
        byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProvisioningSettings(), data);
    }

    /**
     * Reads from a stream already positioned at this message until its end or an end-group tag;
     * unlike the array form, it can throw any IOException.
     */
    public static ProvisioningSettings parseFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      return new ProvisioningSettings().mergeFrom(input);
    }
  }

  /**
   * Credentials message with three string fields. spid is left out when empty, but userName and
   * password are always written, even as empty strings.
   */
  public static final class AuthInfo extends MessageNano {

    private static volatile AuthInfo[] _emptyArray;

    /**
     Application SPID for provisioning.
     */
    public String spid;

    /**
     User name for provisioning server authentication information.
     */
    public String userName;

    /**
     Password for provisioning server authentication information.
     */
    public String password;

    /**
     * Same lazily created shared empty array as ProvisioningSettings.emptyArray, kept per class so
     * that the array's element type matches.
     */
    public static AuthInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AuthInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public AuthInfo() {
      clear();
    }

    /**
     * All three strings start empty, not null. writeTo and computeSerializedSize call equals on
     * spid, so spid must stay non-null.
     */
    public AuthInfo clear() {
      spid = "";
      userName = "";
      password = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      // This empty-string test must stay identical to the one in computeSerializedSize, or the
      // enclosing length prefix would be wrong.
      if (!this.spid.equals("")) {
        output.writeString(1, this.spid);
      }
      // Example: userName "a" writes 3 bytes (tag 18, length 1, one character byte), and an empty
      // password still writes 2 bytes (tag 26, length 0).
      output.writeString(2, this.userName);
      output.writeString(3, this.password);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.spid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.spid);
      }
      // For userName "a", password "" and an empty spid, this totals 3 + 2 = 5 bytes.
      size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
      size += CodedOutputByteBufferNano.computeStringSize(3, this.password);
      return size;
    }

    @Override
    public AuthInfo mergeFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (length-delimited); each read
      // replaces the previous string.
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
            this.spid = input.readString();
            break;
          }
          case 18: {
            this.userName = input.readString();
            break;
          }
          case 26: {
            this.password = input.readString();
            break;
          }
        }
      }
    }

    public static AuthInfo parseFrom(
        byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AuthInfo(), data);
    }

    public static AuthInfo parseFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      return new AuthInfo().mergeFrom(input);
    }
  }

  /**
   * Holds only versionString, numbered as field 3 rather than 1, so its tag is 26; fields 1 and 2
   * arriving in the input are skipped as unknown.
   */
  public static final class BuildInfo extends MessageNano {

    private static volatile BuildInfo[] _emptyArray;

    /**
     The build version.
     */
    public String versionString;

    public static BuildInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BuildInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public BuildInfo() {
      clear();
    }

    public BuildInfo clear() {
      // An empty versionString serializes to zero bytes. A non-null empty BuildInfo inside
      // ProvisioningSettings is still written as field 2 with length 0, which takes 2 bytes.
      versionString = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      if (!this.versionString.equals("")) {
        output.writeString(3, this.versionString);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.versionString.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.versionString);
      }
      return size;
    }

    @Override
    public BuildInfo mergeFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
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
          // Only field 3 with wire type 2 is read; a field 3 sent as a varint would have tag 24
          // and is skipped instead.
          case 26: {
            this.versionString = input.readString();
            break;
          }
        }
      }
    }

    public static BuildInfo parseFrom(
        byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BuildInfo(), data);
    }

    public static BuildInfo parseFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      return new BuildInfo().mergeFrom(input);
    }
  }

  /**
   * Request envelope whose six sub-message fields, numbered 2 through 7, each describe one API
   * call. Nothing here limits how many calls are set at once, and field number 1 is not used, so
   * tag 10 in the input is skipped as unknown.
   */
  public static final class CpProvisioningApi extends MessageNano {

    private static volatile CpProvisioningApi[] _emptyArray;

    /**
     Creates a provisioning instance.
     */
    public Create create;

    /**
     Configures the settings of a handle.
     */
    public ConfigureSettings configureSettings;

    /**
     Applies the configured settings of a handle.
     */
    public ApplySettings applySettings;

    /**
     Requests the provisioning document for a handle.
     */
    public Request request;

    /**
     Destroys a handle.
     */
    public Destroy destroy;

    /**
     Process call with a timeout.
     */
    public Process process;

    /**
     * Same double-checked lazy creation of a shared empty array as in the other message classes.
     */
    public static CpProvisioningApi[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CpProvisioningApi[0];
          }
        }
      }
      return _emptyArray;
    }

    public CpProvisioningApi() {
      clear();
    }

    /**
     * All calls start null. A null call is left out of the output entirely, while a non-null call
     * with no field set is still written as its tag plus a zero length byte.
     */
    public CpProvisioningApi clear() {
      create = null;
      configureSettings = null;
      applySettings = null;
      request = null;
      destroy = null;
      process = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Each non-null call is written as tag, length varint, then the sub-message body. Example:
     * create set alone gives tag 18 and length 0, so 2 bytes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      if (this.create != null) {
        output.writeMessage(2, this.create);
      }
      if (this.configureSettings != null) {
        output.writeMessage(3, this.configureSettings);
      }
      if (this.applySettings != null) {
        output.writeMessage(4, this.applySettings);
      }
      if (this.request != null) {
        output.writeMessage(5, this.request);
      }
      if (this.destroy != null) {
        output.writeMessage(6, this.destroy);
      }
      if (this.process != null) {
        output.writeMessage(7, this.process);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Example: configureSettings with handle 5 and no settings is 2 bytes inside (tag 8, varint
      // 5), so field 3 adds 1 + 1 + 2 = 4 bytes.
      int size = super.computeSerializedSize();
      if (this.create != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.create);
      }
      if (this.configureSettings != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.configureSettings);
      }
      if (this.applySettings != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.applySettings);
      }
      if (this.request != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.request);
      }
      if (this.destroy != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.destroy);
      }
      if (this.process != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.process);
      }
      return size;
    }

    /**
     * Tags run from 18 to 58 in steps of 8 because each field number adds 8 to the tag at wire
     * type 2. A call read twice is merged field by field into the same instance.
     */
    @Override
    public CpProvisioningApi mergeFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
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
          case 18: {
            // Sub-messages are created only when their tag appears, so a call that is absent stays
            // null after parsing.
            if (this.create == null) {
              this.create = new Create();
            }
            input.readMessage(this.create);
            break;
          }
          case 26: {
            if (this.configureSettings == null) {
              this.configureSettings = new ConfigureSettings();
            }
            input.readMessage(this.configureSettings);
            break;
          }
          case 34: {
            if (this.applySettings == null) {
              this.applySettings = new ApplySettings();
            }
            input.readMessage(this.applySettings);
            break;
          }
          case 42: {
            if (this.request == null) {
              this.request = new Request();
            }
            input.readMessage(this.request);
            break;
          }
          case 50: {
            if (this.destroy == null) {
              this.destroy = new Destroy();
            }
            input.readMessage(this.destroy);
            break;
          }
          case 58: {
            if (this.process == null) {
              this.process = new Process();
            }
            input.readMessage(this.process);
            break;
          }
        }
      }
    }

    public static CpProvisioningApi parseFrom(
        byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CpProvisioningApi(), data);
    }

    public static CpProvisioningApi parseFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      return new CpProvisioningApi().mergeFrom(input);
    }

    /**
     * Carries no fields. It overrides neither writeTo nor computeSerializedSize, so the
     * MessageNano base versions apply, and its mergeFrom only passes over whatever fields arrive.
     */
    public static final class Create extends MessageNano {

      private static volatile Create[] _emptyArray;

      public static Create[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Create[0];
            }
          }
        }
        return _emptyArray;
      }

      public Create() {
        clear();
      }

      public Create clear() {
        cachedSize = -1;
        return this;
      }

      @Override
      public Create mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        // Every non-zero tag goes to parseUnknownField, so any content is discarded until the end
        // of input or an end-group tag.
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
          }
        }
      }

      public static Create parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Create(), data);
      }

      public static Create parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new Create().mergeFrom(input);
      }
    }

    /**
     * Pairs a handle with the ProvisioningSettings to configure for it; handle is written even
     * when 0, settings only when non-null.
     */
    public static final class ConfigureSettings extends MessageNano {

      private static volatile ConfigureSettings[] _emptyArray;

      /**
       Handle ID.
       */
      public int handle;

      /**
       Provisioning settings configuration.
       */
      public ProvisioningSettings settings;

      public static ConfigureSettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConfigureSettings[0];
            }
          }
        }
        return _emptyArray;
      }

      public ConfigureSettings() {
        clear();
      }

      public ConfigureSettings clear() {
        handle = 0;
        settings = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Unlike the optional fields, handle is written unconditionally. Handle 0 costs 2 bytes
        // (tag 8, varint 0) and handle 300 costs 3 (tag plus two varint bytes). A negative handle
        // costs 11, because int32 sign-extends to a 10-byte varint.
        output.writeInt32(1, this.handle);
        if (this.settings != null) {
          output.writeMessage(2, this.settings);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        if (this.settings != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
        }
        return size;
      }

      @Override
      public ConfigureSettings mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              this.handle = input.readInt32();
              break;
            }
            case 18: {
              // Settings parsed here start from the ProvisioningSettings.clear defaults, so an
              // absent certMode and logJSONPayload read back as 1 and true.
              if (this.settings == null) {
                this.settings = new ProvisioningSettings();
              }
              input.readMessage(this.settings);
              break;
            }
          }
        }
      }

      public static ConfigureSettings parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ConfigureSettings(), data);
      }

      public static ConfigureSettings parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new ConfigureSettings().mergeFrom(input);
      }
    }

    /**
     * Holds only a handle, as field 1 varint, which is always written; its layout matches Request
     * and Destroy.
     */
    public static final class ApplySettings extends MessageNano {

      private static volatile ApplySettings[] _emptyArray;

      /**
       Handle ID.
       */
      public int handle;

      public static ApplySettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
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
       * Resetting handle to 0 matters when an instance is reused, because writeTo emits handle
       * whatever its value.
       */
      public ApplySettings clear() {
        handle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.handle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        return size;
      }

      @Override
      public ApplySettings mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              this.handle = input.readInt32();
              break;
            }
          }
        }
      }

      public static ApplySettings parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ApplySettings(), data);
      }

      public static ApplySettings parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new ApplySettings().mergeFrom(input);
      }
    }

    /**
     * Handle-only message with the same wire shape as ApplySettings; tag 8 is the only field read.
     */
    public static final class Request extends MessageNano {

      private static volatile Request[] _emptyArray;

      /**
       Handle ID.
       */
      public int handle;

      public static Request[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Request[0];
            }
          }
        }
        return _emptyArray;
      }

      public Request() {
        clear();
      }

      public Request clear() {
        handle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.handle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        return size;
      }

      @Override
      public Request mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
            // Any int32 is accepted as a handle, including 0 and negative values.
            case 8: {
              this.handle = input.readInt32();
              break;
            }
          }
        }
      }

      public static Request parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Request(), data);
      }

      public static Request parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new Request().mergeFrom(input);
      }
    }

    /**
     * Handle-only message laid out like Request: field 1, varint, always written.
     */
    public static final class Destroy extends MessageNano {
      
      private static volatile Destroy[] _emptyArray;
      
      /**
       Handle ID.
       */
      public int handle;
      
      public static Destroy[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Destroy[0];
            }
          }
        }
        return _emptyArray;
      }
      
      public Destroy() {
        clear();
      }
      
      public Destroy clear() {
        handle = 0;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Always 2 or more bytes; a one-byte varint covers handles 0 to 127, giving exactly 2
        // bytes.
        output.writeInt32(1, this.handle);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        return size;
      }
      
      @Override
      public Destroy mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              this.handle = input.readInt32();
              break;
            }
          }
        }
      }
      
      public static Destroy parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Destroy(), data);
      }
      
      public static Destroy parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new Destroy().mergeFrom(input);
      }
    }
    
    /**
     * Carries a single int32 timeout as field 1, written even when 0, so an empty Process still
     * encodes as 2 bytes.
     */
    public static final class Process extends MessageNano {
      
      private static volatile Process[] _emptyArray;
      
      /**
       Timeout.
       */
      public int timeout;
      
      public static Process[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Process[0];
            }
          }
        }
        return _emptyArray;
      }
      
      public Process() {
        clear();
      }
      
      public Process clear() {
        timeout = 0;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.timeout);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.timeout);
        return size;
      }
      
      @Override
      public Process mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              // The value is stored as read, without range checks; a negative timeout round-trips,
              // costing 11 bytes on the wire.
              this.timeout = input.readInt32();
              break;
            }
          }
        }
      }
      
      public static Process parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Process(), data);
      }
      
      public static Process parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new Process().mergeFrom(input);
      }
    }

    /**
     Identifies the document type.
     */

    public static final int DocType_JSON = 0;

    public static final int DocType_XML = 1;

    public static final int DocType_INI = 2;
  }

  /**
   * Event envelope keyed by phoneHandle (field 1, always written), with three optional event
   * sub-messages in fields 2 to 4; each event also carries its own handle field.
   */
  public static final class ProvisioningEvents extends MessageNano {

    private static volatile ProvisioningEvents[] _emptyArray;

    /**
     Handle ID.
     */
    public int phoneHandle;

    /**
     Error that occurred with provisioning.
     */
    public OnProvisioningError onProvisioningError;

    /**
     Provisioning succeeded; carries the provisioned document.
     */
    public OnProvisioningSuccess onProvisioningSuccess;

    /**
     Generic error event callback.
     */
    public onErrorEvent onError;

    public static ProvisioningEvents[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProvisioningEvents[0];
          }
        }
      }
      return _emptyArray;
    }

    public ProvisioningEvents() {
      clear();
    }

    /**
     * Events start null, so after parsing, only the events present in the input are non-null.
     */
    public ProvisioningEvents clear() {
      phoneHandle = 0;
      onProvisioningError = null;
      onProvisioningSuccess = null;
      onError = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      // phoneHandle is written unconditionally, so even an envelope with no events serializes to
      // at least 2 bytes.
      output.writeInt32(1, this.phoneHandle);
      if (this.onProvisioningError != null) {
        output.writeMessage(2, this.onProvisioningError);
      }
      if (this.onProvisioningSuccess != null) {
        output.writeMessage(3, this.onProvisioningSuccess);
      }
      if (this.onError != null) {
        output.writeMessage(4, this.onError);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
      if (this.onProvisioningError != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.onProvisioningError);
      }
      if (this.onProvisioningSuccess != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.onProvisioningSuccess);
      }
      if (this.onError != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.onError);
      }
      return size;
    }

    /**
     * Tag 8 is field 1 as a varint; tags 18, 26 and 34 are the length-delimited events, each
     * merged into an instance created only when its tag appears.
     */
    @Override
    public ProvisioningEvents mergeFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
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
            this.phoneHandle = input.readInt32();
            break;
          }
          case 18: {
            if (this.onProvisioningError == null) {
              this.onProvisioningError = new OnProvisioningError();
            }
            input.readMessage(this.onProvisioningError);
            break;
          }
          case 26: {
            if (this.onProvisioningSuccess == null) {
              this.onProvisioningSuccess = new OnProvisioningSuccess();
            }
            input.readMessage(this.onProvisioningSuccess);
            break;
          }
          case 34: {
            if (this.onError == null) {
              this.onError = new onErrorEvent();
            }
            input.readMessage(this.onError);
            break;
          }
        }
      }
    }

    public static ProvisioningEvents parseFrom(
        byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProvisioningEvents(), data);
    }

    public static ProvisioningEvents parseFrom(
        CodedInputByteBufferNano input) throws java.io.IOException {
      return new ProvisioningEvents().mergeFrom(input);
    }

    /**
     * Carries the document for a handle. Both fields are always written, so an empty document
     * still appears as tag 18 with length 0.
     */
    public static final class OnProvisioningSuccess extends MessageNano {

      private static volatile OnProvisioningSuccess[] _emptyArray;

      /**
       Provision handle.
       */
      public int handle;

      /**
       Provision document.
       */
      public String document;

      public static OnProvisioningSuccess[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new OnProvisioningSuccess[0];
            }
          }
        }
        return _emptyArray;
      }

      public OnProvisioningSuccess() {
        clear();
      }

      public OnProvisioningSuccess clear() {
        handle = 0;
        document = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.handle);
        output.writeString(2, this.document);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // Example: handle 1 with document "{}" gives 2 bytes for the handle and 1 + 1 + 2 = 4 for
        // the document, 6 in all.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        size += CodedOutputByteBufferNano.computeStringSize(2, this.document);
        return size;
      }

      @Override
      public OnProvisioningSuccess mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              this.handle = input.readInt32();
              break;
            }
            case 18: {
              // A second field 2 in the input replaces the document; it is not appended.
              this.document = input.readString();
              break;
            }
          }
        }
      }

      public static OnProvisioningSuccess parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new OnProvisioningSuccess(), data);
      }

      public static OnProvisioningSuccess parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new OnProvisioningSuccess().mergeFrom(input);
      }
    }

    /**
     * Generic error carrying handle, errNum and errorText, all always written. Unlike
     * OnProvisioningError.errorType, errNum is read as any int32 with no filter against a constant
     * list.
     */
    public static final class onErrorEvent extends MessageNano {

      private static volatile onErrorEvent[] _emptyArray;

      /**
       Handle ID.
       */
      public int handle;

      /**
       Error number
       */
      public int errNum;

      /**
       Error text
       */
      public String errorText;

      public static onErrorEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new onErrorEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public onErrorEvent() {
        clear();
      }

      public onErrorEvent clear() {
        handle = 0;
        errNum = 0;
        errorText = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.handle);
        output.writeInt32(2, this.errNum);
        output.writeString(3, this.errorText);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // Example: handle 1, errNum 2 and an empty errorText total 2 + 2 + 2 = 6 bytes; errNum -1
        // alone would take 11.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.errNum);
        size += CodedOutputByteBufferNano.computeStringSize(3, this.errorText);
        return size;
      }

      @Override
      public onErrorEvent mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              this.handle = input.readInt32();
              break;
            }
            case 16: {
              this.errNum = input.readInt32();
              break;
            }
            case 26: {
              this.errorText = input.readString();
              break;
            }
          }
        }
      }

      public static onErrorEvent parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new onErrorEvent(), data);
      }

      public static onErrorEvent parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new onErrorEvent().mergeFrom(input);
      }
    }

    /**
     * Provisioning failure made up of a handle, an errorType drawn from the ProvisioningError
     * constants, and the HTTP response code as an unsigned varint; all three are written even when
     * 0.
     */
    public static final class OnProvisioningError extends MessageNano {

      private static volatile OnProvisioningError[] _emptyArray;

      /**
       Provision handle.
       */
      public int handle;

      /**
       Provisioning error type.
       */
      public int errorType;

      /**
       Received HTTP response code.
       */
      public int httpResponseCode;

      public static OnProvisioningError[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new OnProvisioningError[0];
            }
          }
        }
        return _emptyArray;
      }

      public OnProvisioningError() {
        clear();
      }

      public OnProvisioningError clear() {
        handle = 0;
        errorType = 0;
        httpResponseCode = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt32(1, this.handle);
        output.writeInt32(2, this.errorType);
        // writeUInt32 encodes the int's bits as unsigned, so a negative value takes 5 bytes
        // instead of the 10 an int32 would; readUInt32 in mergeFrom returns the same bits.
        output.writeUInt32(3, this.httpResponseCode);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // Example: handle 1, errorType 5 and response code 404 give 2 + 2 + 3 = 7 bytes, because
        // 404 needs a two-byte varint; code 200 needs two bytes too, since it exceeds 127.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.handle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.errorType);
        size += CodedOutputByteBufferNano.computeUInt32Size(3, this.httpResponseCode);
        return size;
      }

      @Override
      public OnProvisioningError mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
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
              this.handle = input.readInt32();
              break;
            }
            case 16: {
              // errorType values outside 0 to 6 are dropped, and the field keeps its current
              // value, so a new error kind also needs a case label here.
              int value = input.readInt32();
              switch (value) {
                case ProvisioningError_None:
                case ProvisioningError_Resolve:
                case ProvisioningError_Connect:
                case ProvisioningError_Cert:
                case ProvisioningError_Auth:
                case ProvisioningError_HTTP:
                case ProvisioningError_Malformed:
                  this.errorType = value;
                  break;
              }
              break;
            }
            case 24: {
              this.httpResponseCode = input.readUInt32();
              break;
            }
          }
        }
      }

      public static OnProvisioningError parseFrom(
          byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new OnProvisioningError(), data);
      }

      public static OnProvisioningError parseFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
        return new OnProvisioningError().mergeFrom(input);
      }
    }

    /**
     Provisioning error types.
     */

    public static final int ProvisioningError_None = 0;

    public static final int ProvisioningError_Resolve = 1;

    public static final int ProvisioningError_Connect = 2;

    public static final int ProvisioningError_Cert = 3;

    public static final int ProvisioningError_Auth = 4;

    public static final int ProvisioningError_HTTP = 5;

    /**
     * Malformed (6) is the highest value mergeFrom accepts for errorType; a larger value is
     * discarded on read, though writeTo would still emit it.
     */
    public static final int ProvisioningError_Malformed = 6;
  }
}
