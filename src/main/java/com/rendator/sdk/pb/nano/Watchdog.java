/*
 * Defines protocol buffer nano messages for watchdog requests. An envelope holds an always-encoded
 * int32 handle and two optional commands: a configure command and an empty start marker. A
 * separate top-level settings message holds a dump-folder string. The configure command nests that
 * settings message in its own field 1, so a configuration travels three levels deep: envelope,
 * command, settings. Each class writes through writeTo, counts the same bytes in
 * computeSerializedSize to supply the length prefix when nested, and parses by looping over tags
 * in mergeFrom until readTag returns 0.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The interface has no methods and serves only as a namespace for the implicitly public, static
 * message classes.
 */
@SuppressWarnings("hiding")
public interface Watchdog {

    /**
     * Request envelope; both commands are independent optional fields, and each non-null one is
     * encoded.
     */
    public static final class WatchdogApi extends
            MessageNano {

        /**
         * Created once on demand under the shared library lock; volatile so the unlocked read in
         * emptyArray sees a fully built array.
         */
        private static volatile WatchdogApi[] _emptyArray;


        public static WatchdogApi[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchdogApi[0];
                    }
                }
            }
            return _emptyArray;
        }



        /**
         * Always written, even when 0, so the envelope is never shorter than 2 bytes.
         */
        public int phoneHandle;
        public
        ConfigureSettings configureSettings;
        public
        StartThreadWatchdog startThreadWatchdog;

        public WatchdogApi() {
            clear();
        }

        public WatchdogApi clear() {
            phoneHandle = 0;
            configureSettings = null;
            startThreadWatchdog = null;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {

            // Writes field 1, then any commands present in field order, then the base class's
            // output.
            output.writeInt32(
                    1, this.phoneHandle);
            if (this.configureSettings != null) {
                output.writeMessage(                        2,                         this.configureSettings);
            }
            if (this.startThreadWatchdog != null) {
                output.writeMessage(                        3,                         this.startThreadWatchdog);
            }
            super.writeTo(output);
        }


        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            // Example: handle 1 with a configure command whose dumpFolder is "ab": settings = 1 +
            // 1 + 2 = 4, the command = 1 + 1 + 4 = 6, field 2 = 1 + 1 + 6 = 8, and field 1 adds 2,
            // for 10 bytes.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.phoneHandle);
            if (this.configureSettings != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                2,
                                 this.configureSettings);
            }
            if (this.startThreadWatchdog != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                3,
                                 this.startThreadWatchdog);
            }
            return size;
        }

        /**
         * Merges into the current object; fields already set but absent from the input keep their
         * values.
         */
        @Override
        public WatchdogApi mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {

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
                    // Tag 8 is field 1 as a varint; the last occurrence wins.
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited; an existing command is reused, so
                    // repeated occurrences merge.
                    case 18: {
                        if (this.configureSettings == null) {
                            this.configureSettings =
                                    new
                                            ConfigureSettings();
                        }
                        input.readMessage(
                                this.configureSettings);
                        break;
                    }
                    // Tag 26 is field 3, length-delimited; the marker has no fields, so only its
                    // presence changes.
                    case 26: {
                        if (this.startThreadWatchdog == null) {
                            this.startThreadWatchdog =
                                    new
                                            StartThreadWatchdog();
                        }
                        input.readMessage(
                                this.startThreadWatchdog);
                        break;
                    }
                }
            }
        }

        public static
        WatchdogApi parseFrom(
                byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new WatchdogApi(), data);
        }

        public static WatchdogApi parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new WatchdogApi().mergeFrom(
                    input);
        }

        /**
         * Wraps a WatchdogSettings message rather than holding settings fields itself.
         */
        public static final class ConfigureSettings extends
                MessageNano {

            private static volatile ConfigureSettings[] _emptyArray;


            public static ConfigureSettings[] emptyArray() {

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



            /**
             * Null means no settings: the command then encodes to zero bytes and only its presence
             * reaches the parent.
             */
            public
            WatchdogSettings settings;

            public ConfigureSettings() {
                clear();
            }

            public ConfigureSettings clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }


            @Override
            public void writeTo(
                    CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                // The child's length prefix comes from WatchdogSettings' own size computation.
                if (this.settings != null) {
                    output.writeMessage(
                            1, this.settings);
                }
                super.writeTo(output);
            }


            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(
                                    1, this.settings);
                }
                return size;
            }

            @Override
            public ConfigureSettings mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {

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
                        // Tag 10 is field 1, length-delimited (1 << 3 | 2). The settings are
                        // merged into an existing instance, so a second occurrence updates fields
                        // rather than starting over.
                        case 10: {
                            if (this.settings == null) {
                                this.settings =
                                        new
                                                WatchdogSettings();
                            }
                            input.readMessage(
                                    this.settings);
                            break;
                        }
                    }
                }
            }

            public static
            ConfigureSettings parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new ConfigureSettings(), data);
            }

            public static ConfigureSettings parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new ConfigureSettings().mergeFrom(
                        input);
            }

        }

        /**
         * Empty marker message: it has no fields and keeps the base class's zero-byte encoding, so
         * its tag and a zero length in the parent are the whole request.
         */
        public static final class StartThreadWatchdog extends
                MessageNano {

            private static volatile StartThreadWatchdog[] _emptyArray;


            public static StartThreadWatchdog[] emptyArray() {

                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartThreadWatchdog[0];
                        }
                    }
                }
                return _emptyArray;
            }



            public StartThreadWatchdog() {
                clear();
            }

            public StartThreadWatchdog clear() {
                cachedSize = -1;
                return this;
            }


            /**
             * No field is recognised, so every tag before the end is skipped.
             */
            @Override
            public StartThreadWatchdog mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {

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

            public static
            StartThreadWatchdog parseFrom(
                    byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new StartThreadWatchdog(), data);
            }

            public static StartThreadWatchdog parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new StartThreadWatchdog().mergeFrom(
                        input);
            }

        }

    }

    /**
     * Declared at interface level and reached from ConfigureSettings.settings, and it can also be
     * parsed on its own through parseFrom.
     */
    public static final class WatchdogSettings extends
            MessageNano {

        private static volatile WatchdogSettings[] _emptyArray;


        public static WatchdogSettings[] emptyArray() {

            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchdogSettings[0];
                    }
                }
            }
            return _emptyArray;
        }



        /**
         * Defaults to the empty string; nothing here checks it as a path.
         */
        public String dumpFolder;

        public WatchdogSettings() {
            clear();
        }

        public WatchdogSettings clear() {
            dumpFolder = "";
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {

            // Always written, even when empty, as tag 10 and a zero length. The text is encoded as
            // UTF-8.
            output.writeString(
                    1, this.dumpFolder);
            super.writeTo(output);
        }


        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            // Tag byte, varint length and UTF-8 byte count, so a 200-byte path costs 1 + 2 + 200 =
            // 203.
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            1, this.dumpFolder);
            return size;
        }

        @Override
        public WatchdogSettings mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {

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
                    // Tag 10 is field 1, length-delimited; a later occurrence replaces the earlier
                    // string.
                    case 10: {
                        this.dumpFolder = input.readString();
                        break;
                    }
                }
            }
        }

        public static
        WatchdogSettings parseFrom(
                byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            // Malformed bytes surface as InvalidProtocolBufferNanoException instead of a partly
            // filled result.
            return MessageNano.mergeFrom(
                    new WatchdogSettings(), data);
        }

        public static WatchdogSettings parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new WatchdogSettings().mergeFrom(
                    input);
        }

    }
}
