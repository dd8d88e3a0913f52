/*
 * Turns the nano event and data messages of the conference service into read-only views, and names
 * the integer codes those messages carry. Every nested class except the VideoLayout enum holds one
 * nano message in a field and answers each getter straight from it, so a view reflects any later
 * change to that message. Top-level event views open into sub-views. For example, OnSubscribe
 * hands out a SubscribeEvent, and ConferenceListUpdatedEvent leads on to ConferenceListChange,
 * ConferenceDetails and ParticipantStatus. Sub-views and lists are built anew on each call, never
 * cached. A missing sub-message yields a fixed fallback (null, -1, false, an empty string or
 * ConferenceErrorCode_Unknown) only where a getter tests for it.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as a holder and declares no abstract methods. Its fields are implicitly public static
 * final constants, and its member classes are implicitly static, so any of them can be built with
 * a plain new and needs no enclosing instance.
 */
public interface VccsConference {

    /**
     * Named change kinds: Add 0, Update 1, Query 2. ParticipantListChange.getChangeType and
     * ConferenceListChange.getChangeType pass their int through unchanged, so these are the named
     * values this interface offers for comparing that int.
     */
    public final static int ChangeType_Add = 0;
    public final static int ChangeType_Update = 1;
    public final static int ChangeType_Query = 2;

    /**
     * Resolution codes are not ordered by size. 848x480 is 12 and 854x480 is 13, both after
     * 1920x1440 at 11, so comparing two codes numerically says nothing about which one has more
     * pixels. ConferenceDetails.videoResolution returns its int straight from the message with no
     * mapping.
     */
    public final static int VideoResolution_640x400 = 0;
    public final static int VideoResolution_640x480 = 1;
    public final static int VideoResolution_800x600 = 2;
    public final static int VideoResolution_1024x576 = 3;
    public final static int VideoResolution_1024x768 = 4;
    public final static int VideoResolution_1280x720 = 5;
    public final static int VideoResolution_1280x960 = 6;
    public final static int VideoResolution_1440x1080 = 7;
    public final static int VideoResolution_1600x900 = 8;
    public final static int VideoResolution_1600x1200 = 9;
    public final static int VideoResolution_1920x1080 = 10;
    public final static int VideoResolution_1920x1440 = 11;
    public final static int VideoResolution_848x480 = 12;
    public final static int VideoResolution_854x480 = 13;

    /**
     * Each constant carries an explicit int, e.g. Ribbon carries 2. For these four the value
     * matches ordinal(), but getValue reads the stored field, so reordering the constants would
     * keep their ints. There is no reverse lookup from int to constant here. getVideoLayout and
     * getCurrentVideoLayout return plain ints, so turning one back into a constant means scanning
     * values() for a matching getValue.
     */
    public enum VideoLayout{
        Grid(0),
        Focus(1),
        Ribbon(2),
        Townhall(3);

        /**
         * Set once per constant by the constructor and final, so the pairing of constant and int
         * cannot change at run time.
         */
        private final int value;

        VideoLayout(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }    }

    /**
     * Error codes read from failure sub-messages. LocallyGenerated is 0 and Unknown is 16. Every
     * failure view in this interface also returns 16 when its failure sub-message is null, so a
     * caller cannot tell a missing sub-message from a message that itself carries 16.
     */
    public final static int ConferenceErrorCode_LocallyGenerated = 0;
    public final static int ConferenceErrorCode_UnknownCommand = 1;
    public final static int ConferenceErrorCode_Unauthenticated = 2;
    public final static int ConferenceErrorCode_LoginFailed = 3;
    public final static int ConferenceErrorCode_LockedOut = 4;
    public final static int ConferenceErrorCode_UnexpectedError = 5;
    public final static int ConferenceErrorCode_ConfigurationError = 6;
    public final static int ConferenceErrorCode_DatabasePersistError = 7;
    public final static int ConferenceErrorCode_InvalidRequest = 8;
    public final static int ConferenceErrorCode_ModeratorOnly = 9;
    public final static int ConferenceErrorCode_ConferenceNotFound = 10;
    public final static int ConferenceErrorCode_ConferenceNotActive = 11;
    public final static int ConferenceErrorCode_NoBridgesAvailable = 12;
    public final static int ConferenceErrorCode_ParticipantNotFound = 13;
    public final static int ConferenceErrorCode_PinRequired = 14;
    public final static int ConferenceErrorCode_ConferenceLocked = 15;
    public final static int ConferenceErrorCode_Unknown = 16;

    // Participant Types
    public final static int ParticipantType_Unknown = 0;
    /**
     * The codes run without gaps from Unknown at 0 up to 5. ParticipantStatus.geParticipantType
     * and ParticipantHistoryEntry.getParticipantType return the raw number, so a value above 5 has
     * no name in this interface.
     */
    public final static int ParticipantType_DialIn = 1;
    public final static int ParticipantType_Web = 2;
    public final static int ParticipantType_BriaDesktop = 3;
    public final static int ParticipantType_BriaMobile = 4;
    public final static int ParticipantType_BriaTablet = 5;

    /**
     * Four modes, numbered 0 to 3, with None at 0. No getter in this interface returns or reads
     * these values.
     */
    public final static int CertVerificationMode_None = 0;
    public final static int CertVerificationMode_Peer = 1;

    public final static int CertVerificationMode_Fail_If_No_Peer_Cert = 2;

    public final static int CertVerificationMode_Client_Once = 3;

    // Participant call status
    public final static int CallStatus_InConference = 0;
    /**
     * InConference is 0 and None is 4, so a status of zero reads as InConference, not None.
     * ParticipantStatus.getCallStatus returns the raw int with no mapping.
     */
    public final static int CallStatus_Ended = 1;
    public final static int CallStatus_LockedOut= 2;
    public final static int CallStatus_Kicked = 3;
    public final static int CallStatus_None = 4;

    /***
     * <p>Schema defined in: <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class OnConferenceModeUpdated {
        /**
         * The single wrapped message. The handle getter reads it directly, and every flag getter
         * below goes one level further down into its conferenceModeEvent.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated nano;

        /**
         * Builds a fresh message, so the getters return that message's initial values. This is the
         * only way to get an instance without supplying a message.
         */
        public OnConferenceModeUpdated() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated();
        }

        /**
         * Stores the given reference as it is, with no copy, so the view and the caller share one
         * message. Passing null leaves nano null, and the first getter call then throws
         * NullPointerException.
         */
        public OnConferenceModeUpdated(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated nanoOnConferenceModeUpdated) {
            nano = nanoOnConferenceModeUpdated;
        }

        /***
         * vccsConferenceHandle
         * @return int vccsConferenceHandle
         */
        public int getVccsConferenceHandle() {
            // Read from the outer message rather than from conferenceModeEvent, so this getter
            // works even when that sub-message is absent.
            return nano.vccsConferenceHandle;
        }

        /***
         * All following getters are for conferenceModeEvent
         */

        /***
         * participantLockChanged
         * @return boolean participantLockChanged
         */
        public boolean getParticipantLockChanged() {
            // Unlike the failure views, none of the flag getters in this class tests
            // conferenceModeEvent for null. Each one needs that sub-message to be present, because
            // a null there makes the field access throw NullPointerException.
            return nano.conferenceModeEvent.participantLockChanged;
        }

        /***
         * muteLockChanged
         * @return boolean muteLockChanged
         */
        public boolean getMuteLockChanged() {
            return nano.conferenceModeEvent.muteLockChanged;
        }

        /***
         * hostedChanged
         * @return boolean hostedChanged
         */
        public boolean getHostedChanged() {
            return nano.conferenceModeEvent.hostedChanged;
        }

        /***
         * muteAllChanged
         * @return boolean muteAllChanged
         */
        public boolean getMuteAllChanged() {
            return nano.conferenceModeEvent.muteAllChanged;
        }

        /***
         * entryExitTonesEnabledChanged
         * @return boolean entryExitTonesEnabledChanged
         */
        public boolean getEntryExitTonesEnabledChanged() {
            return nano.conferenceModeEvent.entryExitTonesEnabledChanged;
        }

        /***
         * recordingChanged
         * @return boolean recordingChanged
         */
        public boolean getRecordingChanged() {
            return nano.conferenceModeEvent.recordingChanged;
        }

        /***
         * audioOnlyRecordingChanged
         * @return boolean audioOnlyRecordingChanged
         */
        public boolean getAudioOnlyRecordingChanged() {
        return nano.conferenceModeEvent.audioOnlyRecordingChanged;
        }

        /***
         * participantLock
         * @return boolean participantLock
         */
        public boolean getParticipantLock(){
            // Each plain getter reads its own field, separate from its ...Changed partner; for
            // example, muteLock sits beside muteLockChanged. Nothing in this class ties the two
            // values together, so a caller reads whichever one it needs.
            return nano.conferenceModeEvent.participantLock;
        }

        /***
         * muteLock
         * @return boolean muteLock
         */
        public boolean getMuteLock(){
            return nano.conferenceModeEvent.muteLock;
        }

        /***
         * hosted
         * @return boolean hosted
         */
        public boolean getHosted(){
            return nano.conferenceModeEvent.hosted;
        }

        /***
         * muteAll
         * @return boolean muteAll
         */
        public boolean getMuteAll(){
            return nano.conferenceModeEvent.muteAll;
        }

        /***
         * entryExitTonesEnabled
         * @return boolean  entryExitTonesEnabled
         */
        public boolean getEntryExitTonesEnabled(){
            return nano.conferenceModeEvent.entryExitTonesEnabled;
        }

        /***
         * recording
         * @return boolean recording
         */
        public boolean getRecording(){
            return nano.conferenceModeEvent.recording;
        }

        /***
         * audioOnlyRecording
         * @return boolean audioOnlyRecording
         */
        public boolean getAudioOnlyRecording(){
        return nano.conferenceModeEvent.audioOnlyRecording;
        }
    }

    /**
     * A failure view keyed by account handle rather than conference handle. Its reason and code
     * come from conferenceFailureEvent, with fallbacks when that sub-message is null.
     */
    public class OnConferenceConnectionInfoFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure nano;

        public OnConferenceConnectionInfoFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure();
        }

        public OnConferenceConnectionInfoFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure nanoOnConferenceConnectionInfoFailure) {
            nano = nanoOnConferenceConnectionInfoFailure;
        }

        /***
         * vccsAccount
         * @return int vccsAccount
         */
        public int getVccsAccountHandle() {
            return nano.vccsAccountHandle;
        }

        /**
         * Returns an empty string rather than null when conferenceFailureEvent is missing, so
         * callers can print or compare the result without a null test. An empty reason text sent
         * in the message reads the same way.
         */
        public String getOnConferenceConnectionInfoFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        /**
         * Falls back to ConferenceErrorCode_Unknown (16) when the failure sub-message is missing,
         * the same fallback used by every other failure view here.
         */
        public int getOnConferenceConnectionInfoFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * The success view for a connection-info request. It carries the account handle at the top
     * level, while the conference handle lives inside the connection-info sub-message.
     */
    public class OnConferenceConnectionInfo {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo nano;

        public OnConferenceConnectionInfo() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo();
        }

        public OnConferenceConnectionInfo(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo nanoOnConferenceConnectionInfo) {
            nano = nanoOnConferenceConnectionInfo;
        }

        /***
         * vccsAccount
         * @return int vccsAccount
         */
        public int getVccsAccountHandle() {
            return nano.vccsAccountHandle;
        }

        /***
         * vccsConferenceHandle
         * @return int vccsConferenceHandle
         */
        public int getVccsConferenceHandle() {
            // Goes through getConferenceConnectionInfoEvent, which builds a new wrapper on each
            // call, so the success path makes two short-lived wrappers. -1 stands for a missing
            // sub-message, and a real handle of -1 would look the same.
            if (getConferenceConnectionInfoEvent() == null) {
                return -1;
            }
            return getConferenceConnectionInfoEvent().getVccsConferenceHandle();
        }

        /***
         * conferenceConnectionInfoEvent
         * @return ConferenceConnectionInfoEvent data
         */
        public ConferenceConnectionInfoEvent getConferenceConnectionInfoEvent(){
            // Returns null, not an empty wrapper, when the sub-message is absent, so callers must
            // test the result before calling its getters.
            if (nano.conferenceConnectionInfoEvent == null) {
                return null;
            }
            return new ConferenceConnectionInfoEvent(nano.conferenceConnectionInfoEvent);
        }
    }

    /***
     * <p>Schema defined in: <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceConnectionInfoEvent {
        /**
         * The connection-info sub-message. Its group, lobby and bridge strings and its pin flag
         * are returned exactly as stored, with no defaults added here.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent nano;

        public ConferenceConnectionInfoEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent();
        }

        public ConferenceConnectionInfoEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent nanoConferenceConnectionInfoEvent) {
            nano = nanoConferenceConnectionInfoEvent;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsConferenceHandle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /***
         * group
         * @return String group
         */
        public String getGroup() {
            return nano.group;
        }

        /***
         * lobby
         * @return String lobby
         */
        public String getLobby() {
            return nano.lobby;
        }

        /***
         * bridge
         * @return String bridge
         */
        public String getBridge() {
            return nano.bridge;
        }

        /***
         * pinRequired
         * @return Boolean pinRequired
         */
        public Boolean getPinRequired() {
            // Unlike the primitive boolean getters elsewhere in this interface, this one is
            // declared with the boxed Boolean type. Unboxing a null result into a boolean throws
            // NullPointerException.
            return nano.pinRequired;
        }
    }

    /**
     * A configuration-update failure keyed by conference handle. Its reason and code come from
     * conferenceFailureEvent, with the empty-string and Unknown fallbacks.
     */
    public class OnSetConferenceConfigFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure nano;

        public OnSetConferenceConfigFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure();
        }

        public OnSetConferenceConfigFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure nanoOnSetConferenceConfigFailure) {
            nano = nanoOnSetConferenceConfigFailure;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        public String getOnSetConferenceConfigFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
            return nano.conferenceFailureEvent.reasonText;
        }

        public int getOnSetConferenceConfigFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * The success view for a configuration update. It carries only the conference handle and no
     * other payload.
     */
    public class OnSetConferenceConfig {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig nano;

        public OnSetConferenceConfig() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig();
        }

        /**
         * The parameter name differs from the pattern of the other classes, but the behaviour is
         * the same: the reference is stored with no copy.
         */
        public OnSetConferenceConfig(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig nanoOnSetConferenceConfigh) {
            nano = nanoOnSetConferenceConfigh;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }
    }

    /**
     * A configuration-query failure keyed by conference handle, with the same fallback rules as
     * the other conference failure views.
     */
    public class OnQueryConferenceConfigFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure nano;

        public OnQueryConferenceConfigFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure();
        }

        public OnQueryConferenceConfigFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure nanoOnQueryConferenceConfigFailure) {
            nano = nanoOnQueryConferenceConfigFailure;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        public String getOnQueryConferenceConfigFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
            return nano.conferenceFailureEvent.reasonText;
        }

        public int getOnQueryConferenceConfigFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * The success view for a configuration query. The handle sits at the top level, and the
     * settings are reached through getConferenceConfigEvent.
     */
    public class OnQueryConferenceConfig {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig nano;

        public OnQueryConferenceConfig() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig();
        }

        public OnQueryConferenceConfig(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig nanoOnQueryConferenceConfig) {
            nano = nanoOnQueryConferenceConfig;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /**
         * Returns null when conferenceConfigEvent is absent. Otherwise it returns a new
         * ConferenceConfigEvent that shares the same sub-message.
         */
        public ConferenceConfigEvent getConferenceConfigEvent() {
            if (nano.conferenceConfigEvent == null) {
                return null;
            }
        return new ConferenceConfigEvent(nano.conferenceConfigEvent);
        }
    }

    /***
     * <p>Schema defined in: <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceConfigEvent {
        /**
         * Every getter below reads nano.config, a second level down, with no null test. A message
         * without config makes them throw NullPointerException, so this view is usable only when
         * config is set.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent nano;

        public ConferenceConfigEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent();
        }

        public ConferenceConfigEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent nanoConferenceConfigEvent) {
            nano = nanoConferenceConfigEvent;
        }

        /***
         * participantPin
         * @return String participantPin
         */
        public String getParticipantPin() {
            return nano.config.participantPin;
        }

        /***
         * moderatorPin
         * @return String moderatorPin
         */
        public String getModeratorPin() {
            return nano.config.moderatorPin;
        }

        /***
         * videoLayout
         * @return int videoLayout
         */
        public int getVideoLayout() {
            // Returns the raw int. VideoLayout.getValue gives the ints 0 to 3 that the enum
            // declares, so a caller can compare against those.
            return nano.config.videoLayout;
        }

        /***
         * frameRate
         * @return int frameRate
         */
        public int getFrameRate() {
            return nano.config.frameRate;
        }

        /***
         * isModerated
         * @return boolean isModerated
         */
        public boolean getIsModerated() {
            return nano.config.isModerated;
        }

        /***
         * noModeratorOverrunMinutes
         * @return int noModeratorOverrunMinutes
         */
        public int getNoModeratorOverrunMinutes() {
            // Returned as stored. No unit conversion or range check is applied in this class.
            return nano.config.noModeratorOverrunMinutes;
        }

        /***
         * dropBoxToken
         * @return String dropBoxToken
         */
        public String getDropBoxToken() {
            return nano.config.dropBoxToken;
        }

        /***
         * sendSummaryEmail
         * @return boolean  sendSummaryEmail
         */
        public boolean getSendSummaryEmail() {
            // The three flags sendSummaryEmail, recordAudioOnly and autoRecord are read
            // independently, and this class does not check them against each other.
            return nano.config.sendSummaryEmail;
        }

        /***
         * recordAudioOnly
         * @return boolean recordAudioOnly
         */
        public boolean getRecordAudioOnly() {
            return nano.config.recordAudioOnly;
        }

        /***
         * autoRecord
         * @return boolean autoRecord
         */
        public boolean getAutoRecord() {
            return nano.config.autoRecord;
        }

    }

    /**
     * A history-deletion failure keyed by conference handle, with the empty-string and Unknown
     * fallbacks when conferenceFailureEvent is null.
     */
    public class OnDeleteConferenceHistoryFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnDeleteConferenceHistoryFailure nano;

        public OnDeleteConferenceHistoryFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnDeleteConferenceHistoryFailure();
        }

        public OnDeleteConferenceHistoryFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnDeleteConferenceHistoryFailure nanoOnDeleteConferenceHistoryFailure) {
            nano = nanoOnDeleteConferenceHistoryFailure;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        public String getOnDeleteConferenceHistoryFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
            return nano.conferenceFailureEvent.reasonText;
        }

        public int getOnDeleteConferenceHistoryFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * The success view for a history deletion. It carries only the conference handle.
     */
    public class OnDeleteConferenceHistory {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnDeleteConferenceHistory nano;

        public OnDeleteConferenceHistory() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnDeleteConferenceHistory();
        }

        public OnDeleteConferenceHistory(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnDeleteConferenceHistory nanoOnDeleteConferenceHistory) {
            nano = nanoOnDeleteConferenceHistory;
        }
        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }
    }

    /**
     * A history-query failure keyed by conference handle. Its reason and error code fall back to
     * "" and 16 when the failure sub-message is null.
     */
    public class OnQueryConferenceHistoryFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceHistoryFailure nano;

        public OnQueryConferenceHistoryFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceHistoryFailure();
        }

        public OnQueryConferenceHistoryFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceHistoryFailure nanoOnQueryConferenceHistoryFailure) {
            nano = nanoOnQueryConferenceHistoryFailure;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        public String getOnQueryConferenceHistoryFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
            return nano.conferenceFailureEvent.reasonText;
        }

        public int getOnQueryConferenceHistoryFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * The success view for a history query. The entries are reached through
     * getConferenceHistoryEvent and then ConferenceHistoryEvent's list or indexed getters.
     */
    public class OnQueryConferenceHistory {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceHistory nano;

        public OnQueryConferenceHistory() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceHistory();
        }

        public OnQueryConferenceHistory(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceHistory nanoOnQueryConferenceHistory) {
            nano = nanoOnQueryConferenceHistory;
        }
        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /**
         * Null when the history sub-message is absent. Otherwise it returns a new wrapper around
         * the same sub-message, so repeated calls give distinct wrappers over one message.
         */
        public ConferenceHistoryEvent getConferenceHistoryEvent() {
            if (nano.conferenceHistoryEvent == null) {
                return null;
            }
            return new ConferenceHistoryEvent(nano.conferenceHistoryEvent);
        }
    }

    /**
     * A voice-activity update keyed by conference handle. Participant-level data sits in
     * voiceActivityEvent, and every getter for it guards against null.
     */
    public class OnVoiceActivityChanged {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged nano;

        public OnVoiceActivityChanged() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged();
        }

        public OnVoiceActivityChanged(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged nanoOnVoiceActivityChanged) {
            nano = nanoOnVoiceActivityChanged;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /***
         * All following getters are for voiceActivityEvent
         */

        public int getVccsConferenceParticipantHandle() {
            // -1 marks a missing voiceActivityEvent. The boolean getters below fall back to false
            // instead, so a missing sub-message reads as not talking and not holding the audio
            // floor.
            if (nano.voiceActivityEvent == null) {
                return -1;
            }
            return nano.voiceActivityEvent.vccsConferenceParticipantHandle;
        }

        /**
         * False both when the sub-message says false and when it is missing, so this getter alone
         * cannot tell the two cases apart. getVccsConferenceParticipantHandle returning -1 shows
         * the missing case.
         */
        public boolean isTalking() {
            if (nano.voiceActivityEvent == null) {
                return false;
            }
            return nano.voiceActivityEvent.isTalking;
        }

        /**
         * Follows the same fallback as isTalking: false when voiceActivityEvent is null.
         */
        public boolean hasAudioFloor() {
            if (nano.voiceActivityEvent == null) {
                return false;
            }
            return nano.voiceActivityEvent.hasAudioFloor;
        }

        /***
         * energy level
         * @return int energy level value, -1 if there is no voice activity event
         */
        public int getEnergyLevel() {
            if (nano.voiceActivityEvent == null) {
                return -1;
            }
            return nano.voiceActivityEvent.energyLevel;
        }
    }



    /**
     * Reuses the getSubscribeFailure... method names of OnSubscribeFailure but reads this class's
     * own conferenceFailureEvent. It is keyed by account handle, not conference handle.
     */
    public class OnMixerOptionsCommandFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure nano;

        public OnMixerOptionsCommandFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure();
        }

        public OnMixerOptionsCommandFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure nanoOnMixerOptionsCommandFailure) {
            nano = nanoOnMixerOptionsCommandFailure;
        }

        /***
         * vccsAccount handle to associate the command and response
         * @return int vccsAccount handle
         */
        public int getVccsAccountHandle() {
            return nano.vccsAccountHandle;
        }

        /***
         * FailureReason
         * @return String of failure
         */
        public String getSubscribeFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        /***
         * Failure ErrorCode
         * @return int error code of the failure message
         */
        public int getSubscribeFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * A screen-share command failure whose details come from participantFailureEvent rather than
     * conferenceFailureEvent. It offers a participant handle and a reason text but no error-code
     * getter.
     */
    public class OnScreenShareCommandFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure nano;

        public OnScreenShareCommandFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure();
        }

        public OnScreenShareCommandFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure nanoOnScreenShareCommandFailure) {
            nano = nanoOnScreenShareCommandFailure;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /**
         * -1 when participantFailureEvent is null. Otherwise it returns the participant handle
         * stored in that sub-message.
         */
        public int getVccsConferenceParticipantHandle() {
            if (nano.participantFailureEvent == null) {
                return -1;
            }
            return nano.participantFailureEvent.vccsConferenceParticipantHandle;
        }

        /**
         * Returns "" when participantFailureEvent is null, matching the fallback used by the
         * conference-level reason getters.
         */
        public String getVccsConferenceParticipantFailureReason() {
            if (nano.participantFailureEvent == null) {
                return "";
            }
            return nano.participantFailureEvent.reasonText;
        }
    }

    /**
     * A screen-share configuration change. The shortcut getters below unwrap its
     * screenShareConfigEvent, so callers can read the participant handle and URL without handling
     * the sub-view themselves.
     */
    public class OnScreenShareConfigChanged {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged nano;

        public OnScreenShareConfigChanged() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged();
        }

        public OnScreenShareConfigChanged(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged nanoOnScreenShareConfigChanged) {
            nano = nanoOnScreenShareConfigChanged;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }



        /***
         * getScreenShareConfigEvent - participant handle
         * @return int participant handle
         */
        public int getVccsConferenceParticipantHandle() {
            // Builds one ScreenShareConfigEvent wrapper for the null test and another for the
            // read. It returns -1 when the sub-message is absent.
            if (getScreenShareConfigEvent() == null) {
                return -1;
            }
            return getScreenShareConfigEvent().getVccsConferenceParticipantHandle();
        }

        /***
         * getScreenShareConfigEvent - screen share url
         * @return String screen share url
         */
        public String getScreenShareURL() {
            // Returns "" when the sub-message is absent. A present sub-message with an empty URL
            // returns the same "", so the two cases cannot be told apart here.
            if (getScreenShareConfigEvent() == null) {
                return "";
            }
            return getScreenShareConfigEvent().getScreenShareURL();
        }

        /***
         * getScreenShareConfigEvent
         * @return ScreenShareConfigEvent
         */
        public ScreenShareConfigEvent getScreenShareConfigEvent() {
            // Null when screenShareConfigEvent is missing. Both shortcut getters above rely on
            // this null to pick their fallback.
            if (nano.screenShareConfigEvent == null) {
                return null;
            }
        return new ScreenShareConfigEvent(nano.screenShareConfigEvent);
        }
    }


    public class ScreenShareConfigEvent {

        /**
         * The screen-share sub-message. Besides three scalar fields, it holds configList, an array
         * of name and value pairs exposed through three getters below.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent nano;

        public ScreenShareConfigEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent();
        }

        public ScreenShareConfigEvent(com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent nanoScreenShareConfigEvent) {
            nano = nanoScreenShareConfigEvent;
        }

        /***
         * getVccsConferenceParticipantHandle - participant handle
         * @return int participant handle
         */
        public int getVccsConferenceParticipantHandle() {
            return nano.vccsConferenceParticipantHandle;
        }

        /***
         * getScreenShareActive -  Whether screen sharing is active or not
         * @return boolean screen share status - True || False
         */
        public boolean getScreenShareActive() {
            return nano.screenShareActive;
        }

        /***
         * getScreenShareURL
         * @return String screen share url
         */
        public String getScreenShareURL() {
        return nano.screenShareURL;
        }

        /***
         * getScreenSharingInfoList
         * @return List of  ScreenSharingInfo
         */
        public List<ScreenSharingInfo> getScreenSharingInfoList() {
            // Builds a fresh ArrayList on each call, with one entry per configList element and
            // null elements kept as null entries. For a configList of [a, null, b] the list is
            // [wrap(a), null, wrap(b)], so its size equals the array length. Adding to or removing
            // from the list leaves the message untouched, but each wrapper shares its element with
            // the message.
            List<ScreenSharingInfo> ux = new ArrayList<ScreenSharingInfo>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo v : nano.configList) {
                ux.add(v == null ? null : new ScreenSharingInfo(v));
            }
            return ux;
        }

        /***
         * getScreenSharingInfoCount
         * @return int screen sharing info list count
         */
        public int getScreenSharingInfoCount() {
            // Arrays.asList views the array without copying, so the result is simply
            // configList.length. Null elements count too, so the example above gives 3.
            return Arrays.asList(nano.configList).size();
        }

        /***
         * getScreenSharingInfo
         * @return ScreenSharingInfo
         */
        public ScreenSharingInfo getScreenSharingInfo(int index){
            // Only the upper bound is tested. On a length-3 array, index 3 gives null, as does any
            // index whose slot is null. A negative index reaches the array access and throws
            // ArrayIndexOutOfBoundsException.
            if (index < nano.configList.length && nano.configList[index] != null)
                return new ScreenSharingInfo(nano.configList[index]);
                return null;
        }
    }

    public class ScreenSharingInfo {
        /**
         * Holds one entry of configList. getName and getValue return its two strings exactly as
         * stored.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo nano;

        public ScreenSharingInfo() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo();
        }

        public ScreenSharingInfo(com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo nanoScreenSharingInfo) {
            nano = nanoScreenSharingInfo;
        }

        /**
         * getName
         * @return String name
         */
        public String getName() {
            return nano.name;
        }

        /***
         * getValue
         * @return String value
         */
        public String getValue() {
            return nano.value;
        }
    }

    /**
     * Reports the presenter set for screen sharing. The conference handle is top-level, and the
     * presenter's participant handle sits in screenSharePresenterEvent.
     */
    public class OnSetScreenSharePresenter {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter nano;

        public OnSetScreenSharePresenter() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter();
        }

        public OnSetScreenSharePresenter(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter nanoSetScreenSharePresenter) {
            nano = nanoSetScreenSharePresenter;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /**
         * -1 when screenSharePresenterEvent is null. Otherwise it returns the stored participant
         * handle.
         */
        public int getVccsConferenceParticipantHandle() {
            if (nano.screenSharePresenterEvent == null) {
                return -1;
            }
            return nano.screenSharePresenterEvent.vccsConferenceParticipantHandle;
        }
    }

    /**
     * Its getters carry XMPPAccountInfo in their names but read this class's own
     * conferenceFailureEvent, with the usual "" and 16 fallbacks. The class has no handle getter.
     */
    public class OnQueryConferenceInviteFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure nano;

        public OnQueryConferenceInviteFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure();
        }

        public OnQueryConferenceInviteFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure nanoOnQueryConferenceInviteFailure) {
            nano = nanoOnQueryConferenceInviteFailure;
        }

        /***
         * FailureReason
         * @return String of failure
         */
        public String getOnXMPPAccountInfoFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        /***
         * Failure ErrorCode
         * @return int error code of the failure message
         */
        public int getOnXMPPAccountInfoFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }


    /**
     * The invite-query result, holding text, HTML and URL forms read from one sub-message. There
     * is no handle getter in this class.
     */
    public class OnQueryConferenceInvite {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite nano;

        public OnQueryConferenceInvite() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite();
        }

        public OnQueryConferenceInvite(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite nanoOnQueryConferenceInvite) {
            nano = nanoOnQueryConferenceInvite;
        }

        /***
         * conferenceInviteEvent
         * @return String TextInvite
         */
        public String getTextInvite() {
            // Reads conferenceInviteEvent without a null test, as getHtmlInvite and getJoinUrl
            // also do. All three need that sub-message to be present, or they throw
            // NullPointerException.
            return nano.conferenceInviteEvent.textInvite;
        }

        /***
         * conferenceInviteEvent
         * @return String HtmlInvite
         */
        public String getHtmlInvite() {
            return nano.conferenceInviteEvent.htmlInvite;
        }

        /***
         * conferenceInviteEvent
         * @return String JoinUrl
         */
        public String getJoinUrl() {
            return nano.conferenceInviteEvent.joinUrl;
        }
    }

    /**
     * An XMPP account-info failure with no handle getter. Its reason and code come from
     * conferenceFailureEvent, with the "" and 16 fallbacks.
     */
    public class OnXMPPAccountInfoFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure nano;

        public OnXMPPAccountInfoFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure();
        }

        public OnXMPPAccountInfoFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure nanoOnXMPPAccountInfoFailure) {
            nano = nanoOnXMPPAccountInfoFailure;
        }

        /***
         * FailureReason
         * @return String of failure
         */
        public String getOnXMPPAccountInfoFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        /***
         * Failure ErrorCode
         * @return int error code of the failure message
         */
        public int getOnXMPPAccountInfoFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }


    /**
     * The success view for an XMPP account-info request. The details are reached only through
     * getXMPPAccountInfoEvent.
     */
    public class OnXMPPAccountInfo {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo nano;

        public OnXMPPAccountInfo() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo();
        }

        public OnXMPPAccountInfo(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo nanoOnXMPPAccountInfo) {
            nano = nanoOnXMPPAccountInfo;
        }

        /***
         * XMPPAccountInfoEvent
         * @return XMPPAccountInfoEvent data
         */
        public XMPPAccountInfoEvent getXMPPAccountInfoEvent() {
            // The message field is spelled xMPPAccountInfoEvent, with a lower-case first letter.
            // It returns null when that field is null, and a new wrapper otherwise.
            if (nano.xMPPAccountInfoEvent == null) {
                return null;
            }
        return new XMPPAccountInfoEvent(nano.xMPPAccountInfoEvent);
        }
    }

    /**
     * A recording-toggle failure. This view and the mute and kick failure views below take reason
     * and code from participantFailureEvent, not from conferenceFailureEvent.
     */
    public class OnSetIsRecordingFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure nano;

        public OnSetIsRecordingFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure();
        }

        public OnSetIsRecordingFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure nanoOnSetIsRecordingFailure) {
            nano = nanoOnSetIsRecordingFailure;
        }

        /**
         * Returns "" when participantFailureEvent is null. Otherwise it returns its reasonText.
         */
        public String getOnSetIsRecordingFailureReason() {
            if (nano.participantFailureEvent == null) {
                return "";
            }
        return nano.participantFailureEvent.reasonText;
        }

        /**
         * Falls back to ConferenceErrorCode_Unknown even though the code is read from the
         * participant-level sub-message.
         */
        public int getOnSetIsRecordingFailureErrorCode() {
            if (nano.participantFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.participantFailureEvent.errorCode;
        }
    }

    /**
     * A mute failure with the same source and fallbacks as OnSetIsRecordingFailure, and likewise
     * no handle getter.
     */
    public class OnMuteParticipantFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure nano;

        public OnMuteParticipantFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure();
        }

        public OnMuteParticipantFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure nanoOnMuteParticipantFailure) {
            nano = nanoOnMuteParticipantFailure;
        }

        public String getOnMuteParticipantFailureReason() {
            if (nano.participantFailureEvent == null) {
                return "";
            }
        return nano.participantFailureEvent.reasonText;
        }

        public int getOnMuteParticipantFailureErrorCode() {
            if (nano.participantFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.participantFailureEvent.errorCode;
        }
    }

    /**
     * A kick failure using participantFailureEvent with the "" and 16 fallbacks. No handle is
     * exposed.
     */
    public class OnKickParticipantFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure nano;

        public OnKickParticipantFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure();
        }

        public OnKickParticipantFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure nanoOnKickParticipantFailure) {
            nano = nanoOnKickParticipantFailure;
        }

        public String getOnKickParticipantFailureReason() {
            if (nano.participantFailureEvent == null) {
                return "";
            }
            return nano.participantFailureEvent.reasonText;
        }

        public int getOnKickParticipantFailureErrorCode() {
            if (nano.participantFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.participantFailureEvent.errorCode;
        }
    }

    /**
     * A conference-mode change failure read from conferenceFailureEvent. The class has no handle
     * getter.
     */
    public class OnSetConferenceModeFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure nano;

        public OnSetConferenceModeFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure();
        }

        public OnSetConferenceModeFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure nanonOnSetConferenceModeFailure) {
            nano = nanonOnSetConferenceModeFailure;
        }

        public String getOnSetConferenceModeFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        public int getOnSetConferenceModeFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * A conference-list query failure read from conferenceFailureEvent, with the "" and 16
     * fallbacks.
     */
    public class OnQueryConferenceListFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nano;

        public OnQueryConferenceListFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure();
        }

        public OnQueryConferenceListFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nanonOnQueryConferenceListFailure) {
            nano = nanonOnQueryConferenceListFailure;
        }

        public String getOnQueryConferenceListFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        public int getOnQueryConferenceListFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * An unsubscribe failure with the same conferenceFailureEvent fallbacks and no handle getter.
     */
    public class OnUnsubscribeFailure{
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure nano;

        public OnUnsubscribeFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure();
        }

        public OnUnsubscribeFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure nanoOnUnsubscribeFailure) {
            nano = nanoOnUnsubscribeFailure;
        }

        public String getUnsubscribeFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
        return nano.conferenceFailureEvent.reasonText;
        }

        public int getUnsubscribeFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /**
     * The success view for an unsubscribe, carrying only the account handle.
     */
    public class OnUnsubscribe {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe nano;

        public OnUnsubscribe() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe();
        }

        public OnUnsubscribe(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe nanoOnUnsubscribe) {
            nano = nanoOnUnsubscribe;
        }

        /***
         * vccsAccount
         * @return int vccsAccount
         */
        public int getVccsAccountHandle() {
            return nano.vccsAccountHandle;
        }
    }

    /**
     * A subscribe failure. Its getter names are shared with OnMixerOptionsCommandFailure, but each
     * class reads its own message.
     */
    public class OnSubscribeFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure nano;

        public OnSubscribeFailure() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure();
        }

        public OnSubscribeFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure nanoOnSubscribeFailure) {
            nano = nanoOnSubscribeFailure;
        }

        /***
         * FailureReason
         * @return String of failure
         */
        public String getSubscribeFailureReason() {
            if (nano.conferenceFailureEvent == null) {
                return "";
            }
            return nano.conferenceFailureEvent.reasonText;
        }

        /***
         * Failure ErrorCode
         * @return int error code of subscribe failure message
         */
        public int getSubscribeFailureErrorCode() {
            if (nano.conferenceFailureEvent == null) {
                return ConferenceErrorCode_Unknown;
            }
            return nano.conferenceFailureEvent.errorCode;
        }
    }

    /***
     * <p>Schema defined in: <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class OnSubscribe {
        /**
         * The subscribe success message. The account handle is top-level, while the conference
         * handle and SIP details sit in subscribeEvent.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe nano;

        public OnSubscribe() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe();
        }

        public OnSubscribe(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe nanoOnSubscribe) {
            nano = nanoOnSubscribe;
        }

        /***
         * vccsAccount
         * @return int vccsAccount
         */
        public int getVccsAccountHandle() {
            return nano.vccsAccountHandle;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle, -1 if there is no subscribe event
         */
        public int getVccsConferenceHandle() {
            // Like OnConferenceConnectionInfo, this builds two SubscribeEvent wrappers on the
            // success path, and -1 marks a missing subscribeEvent.
            if (getSubscribeEvent() == null) {
                return -1;
            }
            return getSubscribeEvent().getVccsConferenceHandle();
        }

        /***
         * SubscribeEvent
         * @return SubscribeEvent data
         */
        public SubscribeEvent getSubscribeEvent(){
            // Null when subscribeEvent is missing. Otherwise it returns a new view over the same
            // sub-message.
            if (nano.subscribeEvent == null) {
                return null;
            }
            return new SubscribeEvent(nano.subscribeEvent);
        }
    }

    /***
     * <p>Schema defined in: SubscribeEvent <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class SubscribeEvent {
        /**
         * The subscribe details. Apart from the handle, only getDirectSIPAddress and
         * getDirectSIPProvisioning are not deprecated. Every string is returned as stored.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent nano;

        public SubscribeEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent();
        }

        public SubscribeEvent(com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent nanoSubscribeEvent) {
            nano = nanoSubscribeEvent;
        }

        /***
         * vccsconference handle to associate the command and response
         * @return int vccsconference handle
         */
        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /***
         * direct sip address
         * @return String directSIPAddress
         */
        public String getDirectSIPAddress() {
            return nano.directSIPAddress;
        }

        /**
         * direct sip user name
         * @return String directSIPUsername
         * @deprecated
         */
        @Deprecated
        public String getDirectSIPUsername() {
            // Still reads the live field. The @Deprecated mark changes nothing about the value
            // returned.
            return nano.directSIPUsername;
        }

        /**
         * direct sip password
         * @return String directSIPPassword
         * @deprecated
         */
        @Deprecated
        public String getDirectSIPPassword() {
            return nano.directSIPPassword;
        }

        /**
         * direct sip proxy
         * @return String directSIPProxy
         * @deprecated
         */
        @Deprecated
        public String getDirectSIPProxy() {
            return nano.directSIPProxy;
        }

        /**
         * DirectSIP websocket server
         * @return String directSIPWebsocketServer
         * @deprecated
         */
        @Deprecated
        public String getDirectSIPWebsocketServer() {
            return nano.directSIPWebsocketServer;
        }

        /**
         * DirectSIP Provisioning
         * @return String
         */
        public String getDirectSIPProvisioning() {
            return nano.directSIPProvisioning;
        }
    }

    /***
     * <p>Schema defined in: <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class OnParticipantListUpdated {
        /**
         * A participant-list update keyed by conference handle. The changes are reached through
         * getParticipantListUpdatedEvent.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated nano;

        public OnParticipantListUpdated() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated();
        }

        public OnParticipantListUpdated(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated nanoParticipantListUpdated) {
            nano = nanoParticipantListUpdated;
        }

        public int getVccsConferenceHandle() {
            return nano.vccsConferenceHandle;
        }

        /**
         * Null when the update sub-message is absent. Otherwise it returns a new
         * ParticipantListUpdatedEvent over it.
         */
        public ParticipantListUpdatedEvent getParticipantListUpdatedEvent() {
            if (nano.participantListUpdatedEvent == null) {
                return null;
            }
            return new ParticipantListUpdatedEvent(nano.participantListUpdatedEvent);
        }
    }

    /***
     * <p>Schema defined in: <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class OnConferenceListUpdated {
        /**
         * A conference-list update keyed by account handle. Each change inside leads to a
         * ConferenceDetails view.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nano;

        public OnConferenceListUpdated() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated();
        }

        public OnConferenceListUpdated(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nanoOnConferenceListUpdated) {
            nano = nanoOnConferenceListUpdated;
        }

        /***
         * Vccs Account Handle
         * @return int vccs account handle
         */
        public int getVccsAccountHandle() {
            return nano.vccsAccountHandle;
        }

        /***
         * The list of conferenceListChanges
         * @return ConferenceListUpdatedEvent
         */
        public ConferenceListUpdatedEvent getConferenceListUpdatedEvent() {
            // Returns null when conferenceListUpdatedEvent is missing, so callers test before
            // walking the changes.
            if (nano.conferenceListUpdatedEvent == null) {
                return null;
            }
            return new ConferenceListUpdatedEvent(nano.conferenceListUpdatedEvent);
        }
    }

    /***
     * <p>Schema defined in: XMPPAccountInfoEvent <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class XMPPAccountInfoEvent {
        /**
         * XMPP login details, each getter reading one field. No getter here validates or defaults
         * any value.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent nano;

        public XMPPAccountInfoEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent();
        }

        public XMPPAccountInfoEvent(com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent nanoXMPPAccountInfoEvent) {
            nano = nanoXMPPAccountInfoEvent;
        }

        /***
         * Domain
         * @return String  domain
         */
        public String getDomain() {
            return nano.domain;
        }

        /***
         * Proxy
         * @return String  proxy
         */
        public String getProxy() {
            return nano.proxy;
        }


        /***
         * Port
         * @return int port
         */
        public int getPort() {
            // Returned as stored, with no range check. A port outside 0 to 65535 passes through
            // unchanged.
            return nano.port;
        }

        /***
         * chatroom JID
         * @return String chatroom Jid
         */
        public String getChatRoomJid() {
            return nano.chatRoomJid;
        }

        /***
         * User name
         * @return String user name
         */
        public String getUserName() {
            // Reads the field spelled username, although the getter is spelled getUserName.
            return nano.username;
        }

        /***
         * User password
         * @return String user password
         */
        public String getPassword() {
            return nano.password;
        }

        /***
         * User displayName
         * @return String user displayName
         */
        public String getDisplayName() {
            return nano.displayName;
        }
    }

    /***
     * <p>Schema defined in: Participantlist updated event <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ParticipantListUpdatedEvent {
        /**
         * Holds the changes array of a participant-list update. It offers a list, a count and an
         * indexed read over that array.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent nano;

        public ParticipantListUpdatedEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent();
        }

        public ParticipantListUpdatedEvent(com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent nanoParticipantListUpdatedEvent) {
            nano = nanoParticipantListUpdatedEvent;
        }

        /***
         * Gets ParticipantListChange
         * @return List of ParticipantListChange
         */
        public List<ParticipantListChange> getParticipantListUpdatedEvent() {
            // Despite sharing its name with OnParticipantListUpdated's getter, this returns the
            // change list. The list is a fresh ArrayList with one entry per changes element, with
            // null elements kept as null.
            List<ParticipantListChange> ux = new ArrayList<ParticipantListChange>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange v : nano.changes) {
                ux.add(v == null ? null : new ParticipantListChange(v));
            }
            return ux;
        }


        public int getParticipantListChangeCount() {
            // Equals changes.length, counting null elements, since Arrays.asList only views the
            // array.
            return Arrays.asList(nano.changes).size();
        }

        public ParticipantListChange getParticipantListChange(int index) {
            // Only the upper bound is checked. An index past the end or on a null slot gives null,
            // and a negative index throws ArrayIndexOutOfBoundsException.
            if (index < nano.changes.length && nano.changes[index] != null)
                return new ParticipantListChange(nano.changes[index]);
            return null;

        }
    }

    /***
     * <p>Schema defined in: ParticipantListChange <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ParticipantListChange {
        /**
         * One entry of a participant-list update, pairing a raw change-type int with an optional
         * participant.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange nano;

        public ParticipantListChange() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange();
        }

        public ParticipantListChange(com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange nanoParticipantListChange) {
            nano = nanoParticipantListChange;
        }

        /***
         * Change type
         * @return int  change type
         */
        public int getChangeType() {
            // Passed through as stored. Comparing it against ChangeType_Add 0, Update 1 and Query
            // 2 gives it a name.
            return nano.changeType;
        }

        /***
         * ChangeParticipant updated or added
         * @return ParticipantStatus
         */
        public ParticipantStatus getParticipantStatus() {
            // Null when the change carries no participant. Otherwise it returns a new
            // ParticipantStatus over it.
            if (nano.participant == null) {
                return null;
            }
            return new ParticipantStatus(nano.participant);
        }
    }

    /***
     * <p>Schema defined in: ConferenceHistoryEvent <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceHistoryEvent {
        /**
         * Holds the array of history entries. A no-argument getter builds the whole list, and an
         * int overload returns one entry.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEvent nano;

        public ConferenceHistoryEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEvent();
        }

        public ConferenceHistoryEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEvent nanoConferenceHistoryEvent) {
            nano = nanoConferenceHistoryEvent;
        }


        /***
         * Gets ConferenceHistoryEntry list
         * @return List of ConferenceHistoryEntry
         */
        public List<ConferenceHistoryEntry> getConferenceHistoryEntry() {
            // A fresh list with one wrapper per array element and null elements kept, so its size
            // equals conferenceHistoryEntry.length.
            List<ConferenceHistoryEntry> ux = new ArrayList<ConferenceHistoryEntry>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEntry v : nano.conferenceHistoryEntry) {
                ux.add(v == null ? null : new ConferenceHistoryEntry(v));
            }
            return ux;
        }


        public int getConferenceHistoryEntryCount() {
            // Returns conferenceHistoryEntry.length, counting null slots.
            return Arrays.asList(nano.conferenceHistoryEntry).size();
        }

        /**
         * An overload of the list getter that returns a single entry. It follows the same
         * upper-bound-only check, so an out-of-range index or null slot gives null, and a negative
         * index throws.
         */
        public ConferenceHistoryEntry getConferenceHistoryEntry(int index) {
            if (index < nano.conferenceHistoryEntry.length && nano.conferenceHistoryEntry[index] != null) {
                return new ConferenceHistoryEntry(nano.conferenceHistoryEntry[index]);
            }
            return null;
        }
    }

    /***
     * <p>Schema defined in: ConferenceHistoryEntry <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceHistoryEntry {
        /**
         * A single past conference. Its times, counts and recording URL are read one field each,
         * and its participants are reached through the list or indexed getters below.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEntry nano;

        public ConferenceHistoryEntry() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEntry();
        }

        public ConferenceHistoryEntry(com.rendator.sdk.pb.nano.Vccsconference.ConferenceHistoryEntry nanoConferenceHistoryEntry ) {
            nano = nanoConferenceHistoryEntry;
        }

        public int getHistoryID(){
            return nano.historyID;
        }

        /**
         * Start and end are longs returned as stored. This class applies no unit or time-zone
         * conversion.
         */
        public long getConferenceStart() {
            return nano.conferenceStart;
        }

        public long getConferenceEnd() {
            return nano.conferenceEnd;
        }

        /**
         * Each per-type count is read from its own field. None is derived from the participants
         * array.
         */
        public long getWebParticipantCount() {
            return nano.webParticipantCount;
        }

        public long getDialInParticipantCount() {
            return nano.dialInParticipantCount;
        }

        public long getDesktopCount() {
            return nano.desktopCount;
        }

        public long getMobileCount() {
            return nano.mobileCount;
        }

        public long getTabletCount() {
            return nano.tabletCount;
        }

        /**
         * Read from its own field, not summed from the per-type counts above, so the two can
         * differ if the message says so.
         */
        public long getTotalParticipants() {
            return nano.totalParticipants;
        }

        public long getKickedParticipants() {
            return nano.kickedParticipants;
        }

        public long getScreenshareUsage() {
            return nano.screenshareUsage;
        }

        public String getRecordingUrl() {
            return nano.recordingUrl;
        }

    /***
     * Gets ParticipantHistoryEntry list
     * @return List of ParticipantHistoryEntry
     */
    public List<ParticipantHistoryEntry> getParticipantHistoryEntry() {
        // A fresh list with one ParticipantHistoryEntry per participants element and null elements
        // kept as null.
        List<ParticipantHistoryEntry> ux = new ArrayList<ParticipantHistoryEntry>();
        for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantHistoryEntry v : nano.participants) {
            ux.add(v == null ? null : new ParticipantHistoryEntry(v));
        }
        return ux;
    }
        public int getParticipantHistoryEntryCount() {
            // Returns participants.length, counting null slots.
            return Arrays.asList(nano.participants).size();
        }

        /**
         * Returns null for an index at or past the end or for a null slot. A negative index is not
         * caught and throws ArrayIndexOutOfBoundsException.
         */
        public ParticipantHistoryEntry getParticipantHistoryEntry(int index) {
            if (index < nano.participants.length && nano.participants[index] != null)
                return new ParticipantHistoryEntry(nano.participants[index]);
            return null;
        }
    }

    /***
     * <p>Schema defined in: ParticipantHistoryEntry <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ParticipantHistoryEntry {
        /**
         * One participant's record within a history entry. Every getter returns a field as stored.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantHistoryEntry nano;

        public ParticipantHistoryEntry() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantHistoryEntry();
        }

        public ParticipantHistoryEntry(com.rendator.sdk.pb.nano.Vccsconference.ParticipantHistoryEntry nanoParticipantHistoryEntry) {
            nano = nanoParticipantHistoryEntry;
        }

        public int getParticipantNumber(){
            return nano.participantNumber;
        }

        /**
         * Reads the field spelled userName. The getter name has a lower-case n.
         */
        public String getUsername() {
            return nano.userName;
        }


        /**
         * A raw int. The ParticipantType_ constants at the top name the values 0 to 5.
         */
        public int getParticipantType() {
            return nano.participantType;
        }

        /**
         * Returned as a long here, while ParticipantStatus.getCapabilites returns an int, so
         * moving a value from one to the other needs a narrowing cast.
         */
        public long getCapabilities() {
            return nano.capabilities;
        }

        public String getSipAddress() {
            return nano.sipAddress;
        }

        public String getDisplayName() {
            return nano.displayName;
        }

        public String getXmppJid() {
            return nano.xmppJid;
        }

        /**
         * The call start and end are longs returned unchanged, with no conversion applied here.
         */
        public long getCallStartTime() {
            return nano.callStartTime;
        }

        public long getCallEndTime() {
            return nano.callEndTime;
        }

        public boolean getModerator() {
        return nano.moderator;
        }

        public boolean getOwner() {
            return nano.owner;
        }

        public boolean getRecorded() {
            return nano.recorded;
        }

        public boolean getPresenter() {
            return nano.presenter;
        }


    }

    /***
     * <p>Schema defined in: ConferenceListUpdatedEvent <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceListUpdatedEvent {
        /**
         * Holds the changes array of a conference-list update, exposed as a list, a count and an
         * indexed read.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent nano;

        public ConferenceListUpdatedEvent() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent();
        }

        public ConferenceListUpdatedEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent nanoConferenceListUpdatedEvent) {
            nano = nanoConferenceListUpdatedEvent;
        }

        /***
         * Get the list of ConferenceListChange changes
         * @return List of ConferenceListChange
         */
        public List<ConferenceListChange> getConferenceListChange() {
            // Builds a fresh list each call, one ConferenceListChange per changes element, with
            // null elements kept.
            List<ConferenceListChange> ux = new ArrayList<ConferenceListChange>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange v : nano.changes) {
                ux.add(v == null ? null : new ConferenceListChange(v));
            }
            return ux;
        }


        public int getConferenceListChangeCount() {
            // Returns changes.length, counting null elements.
            return Arrays.asList(nano.changes).size();
        }

        public ConferenceListChange getConferenceListChange(int index) {
            // An overload of the list getter. The index must be non-negative; an index past the
            // end or on a null slot returns null.
            if (index < nano.changes.length && nano.changes[index] != null)
                return new ConferenceListChange(nano.changes[index]);
            return null;
        }
    }

    /***
     * <p>Schema defined in: ConferenceListChange <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceListChange {
        /**
         * One entry of a conference-list update, pairing a raw change-type int with optional
         * conference details.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange nano;

        public ConferenceListChange() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange();
        }

        public ConferenceListChange(com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange nanoConferenceListChange) {
            nano = nanoConferenceListChange;
        }

        /***
         * Get changeType
         * @return int changeType
         */
        public int getChangeType() {
            // The raw int, unchanged, which can be compared against the ChangeType_ constants.
            return nano.changeType;
        }

        /***
         * Get ConferenceDetails
         * @return ConferenceDetails
         */
        public ConferenceDetails getConferenceDetails() {
            // Null when the change carries no conference. Otherwise it returns a new
            // ConferenceDetails view over it.
            if (nano.conference == null) {
                return null;
            }
            return new ConferenceDetails(nano.conference);
        }
    }

    /***
     * <p>Schema defined in: ConferenceDetails <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ConferenceDetails {
        /**
         * The full state of one conference: identity, pins, SIP addresses, feature flags,
         * timestamps, the live mode flags and the participants array. Every getter reads one field
         * with no checks.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails nano;

        public ConferenceDetails() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails();
        }

        public ConferenceDetails(com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails nanoConferenceDetails) {
            nano = nanoConferenceDetails;
        }

        /**
         * Gets conference id.
         *
         * @return Conference ID.
         */
        public long getId() {
            // A long id read as stored. No other getter in this class returns it.
            return nano.id;
        }

        public long getCreatedDate() {
            return nano.createdDate;
        }

        public String getTitle() {
            return nano.title;
        }

        public String getDescription() {
            return nano.description;
        }

        public String getParticipantPin() {
            return nano.participantPin;
        }

        public String getLobbySipAddress() {
            return nano.lobbySipAddress;
        }

        public String getBridgeNumber() {
            return nano.bridgeNumber;
        }

        public String getSipAddress() {
            return nano.sipAddress;
        }

        public String getModeratorPin() {
            return nano.moderatorPin;
        }

        public String getModeratorSipAddress() {
            return nano.moderatorSipAddress;
        }

        /**
         * The boolean and string getters from here down to getIsConferenceLive return their fields
         * unchanged.
         */
        public boolean getSocketModerator() {
        return nano.socketModerator;
        }

        public int getNoModeratorOverrunMinutes() {
        return nano.noModeratorOverrunMinutes;
        }

        public boolean getRecordNames() {
        return nano.recordNames;
        }

        public boolean getSupportAudio() {
        return nano.supportAudio;
        }

        public boolean getSupportVideo() {
        return nano.supportVideo;
        }

        public boolean getSupportScreensharing() {
        return nano.supportScreensharing;
        }

        public boolean getSupportMessaging() {
        return nano.supportMessaging;
        }

        public String getScreenshareUrl() {
        return nano.screenshareUrl;
        }

        public String getXmppChatRoomJid() {
        return nano.xmppChatRoomJid;
        }

        public boolean getIsConferenceLive() {
        return nano.isConferenceLive;
        }

        /**
         * Gets list of Participants.
         *
         * @return List of ParticipantStatus.
         * @deprecated
         */
        @Deprecated
        public List<ParticipantStatus> getParticipiants() {
            // Still builds the full list, with null elements kept. getParticipant(int) reaches the
            // same array without the deprecation mark.
            List<ParticipantStatus> ux = new ArrayList<ParticipantStatus>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus v : nano.participants) {
                ux.add(v == null ? null : new ParticipantStatus(v));
            }
            return ux;
        }

        /**
         * Gets list count of Participants.
         *
         * @return count of list of ParticipantStatus.
         * @deprecated
         */
        @Deprecated
        public int getParticipantsCount() {
            // Returns participants.length, nulls included.
            return Arrays.asList(nano.participants).size();
        }

        /**
         * Gets Participants.
         *
         *@return ParticipantStatus at the given index
         *
         */
        public ParticipantStatus getParticipant(int index){
            // The non-deprecated way to reach one participant. A loop bounded by
            // getParticipantsCount stays within range, and an index past the end yields null
            // rather than throwing.
            if (index < nano.participants.length && nano.participants[index] != null)
                return new ParticipantStatus(nano.participants[index]);
            return null;
        }

        /**
         * Gets presenter number.
         *
         * @return presenter
         */
        public int getPresenterNumber() {
            // An int read straight from presenterNumber. This class does not link it to any entry
            // in participants.
            return nano.presenterNumber;
        }

        /**
         * The started, updated and ended values are longs returned unchanged.
         */
        public long getStarted() {
            return nano.started;
        }
        public long getUpdated() {
            return nano.updated;
        }

        public long getEnded() {
            return nano.ended;
        }

        public boolean getHosted() {
            return nano.hosted;
        }

        public boolean getHostInConference() {
            return nano.hostInConference;
        }

        public boolean getParticipantLocked() {
            return nano.participantLocked;
        }

        public boolean getMuteLocked() {
            return nano.muteLocked;
        }

        public boolean getActive() {
            return nano.active;
        }

        public boolean getAudioActive() {
            return nano.audioActive;
        }

        public boolean getVideoActive() {
            return nano.videoActive;
        }

        public boolean getEntryTone() {
            return nano.entryTone;
        }

        public boolean getExitTone() {
            return nano.exitTone;
        }

        /**
         * Read as stored, separately from the participants array.
         */
        public int getSocketParticipantNumber() {
            return nano.socketParticipantNumber;
        }

        /**
         * Reads isRecording. The method name keeps a lower-case i after get.
         */
        public boolean getisRecording() {
            return nano.isRecording;
        }

        /**
         * Returns the raw layout int, which can be compared against VideoLayout values via
         * getValue.
         */
        public int getCurrentVideoLayout() {
            return nano.currentVideoLayout;
        }

        /**
         * Unlike its neighbours, this method lacks the get prefix, so JavaBeans-style
         * introspection will not list it as a property. It returns the raw int from the message.
         */
        public int videoResolution() {
            return nano.videoResolution;
        }

    }

    /***
     * <p>Schema defined in: ParticipantStatus <href="vccsconference.proto">vccsconference.proto<href></p>
     */
    public class ParticipantStatus {
        /**
         * One participant's live status. Each getter returns a single field unchanged, and the
         * class does no validation.
         */
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus nano;

        public ParticipantStatus() {
            nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus();
        }

        public ParticipantStatus(com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus nanoParticipantStatus) {
            nano = nanoParticipantStatus;
        }

        /***
         * Gets participant Number
         * @return int  participant Number
         */
        public int getParticipantNumber() {
            return nano.participantNumber;
        }

        /**
         * The method name is spelled geParticipantType. It returns the raw type int, which the
         * ParticipantType_ constants name from 0 to 5.
         */
        public int geParticipantType() {
            return nano.participantType;
        }

        /**
         * userId and xmppUserId are longs, while participantNumber is an int, so they cannot be
         * mixed without conversion.
         */
        public long getUserId() {
            return nano.userId;
        }

        public long getXmppUserId() {
            return nano.xmppUserId;
        }

        public String getXmppUsername() {
            return nano.xmppUsername;
        }

        public String getSipUsername() {
            return nano.sipUsername;
        }

        public String getDisplayName() {
            return nano.displayName;
        }

        public String getEmailAddress() {
           return nano.emailAddress;
        }

        public String getCallSessionID() {
            return nano.callSessionID;
        }

        public String getSipAddress() {
            return nano.sipAddress;
        }

        public String getRecordingURI() {
            return nano.recordingURI;
        }

        public boolean getIsRecording() {
            return nano.isRecording;
        }

        public long getStartTime() {
            return nano.startTime;
        }

        public long getEndTime() {
            return nano.endTime;
        }

       /**
        * 0 means CallStatus_InConference and 4 means CallStatus_None. The int is returned with no
        * mapping.
        */
       public int getCallStatus() {
            return nano.callStatus;
        }

        public boolean getIsMuted() {
            return nano.isMuted;
        }

        public boolean getIsModerator() {
            return nano.isModerator;
        }

        public boolean getHasVideoFloor() {
            return nano.hasVideoFloor;
        }

        /**
         * The method name is spelled getCapabilites and reads a field of the same spelling. It
         * returns an int, unlike the long returned by ParticipantHistoryEntry.getCapabilities.
         */
        public int getCapabilites() {
            return nano.capabilites;
        }
    }
}
