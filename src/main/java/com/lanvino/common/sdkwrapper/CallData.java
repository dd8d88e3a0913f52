/*
 * Holds per-call values, set and read through plain getters and setters, plus a few rules applied
 * on the way in and several values derived on the way out. The constructor fixes the source path,
 * account id and SIP display name, then parses the remote address so that user and domain match
 * the URI from the start. Most string setters store null as an empty string, so those getters
 * return non-null text; mForwardTo, mCollabUrl and mRemoteUserNoDialPlanApplied keep null instead.
 * Redirection, forwarding, transfer possibility and voicemail are computed from the stored fields
 * each time they are asked for, not stored.
 */
package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.SipAddressUtils;
import com.rendator.sdk.pb.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the app keeps about one call: its SDK conversation handle (the call id), the remote
 * party, state and media status, hold and conference flags, timestamps and the values the call
 * log and analytics need. Created by the call manager when a conversation appears.
 */
public class CallData {

    public enum ECallType {
        Generic,
        PullCall
    }

    /**
     * Analytics gathered during the call; the call quality report arrives with the end event.
     */
    public static class AnalyticsData {
        /**
         * Never null: the setter stores an empty string for null.
         */
        private String mVQmonReport = "";

        public String getVQmonReport() {
            return mVQmonReport;
        }

        public void setVQmonReport(String report) {
            mVQmonReport = report == null ? "" : report;
        }
    }

    /**
     * Not final, since setCallId can replace the id after the object is created.
     */
    private int mCallId;
    /**
     * Fixed at construction, like the source path and the SIP display name.
     */
    private final int mPushCallSipAccountId;
    private final String mSourcePath;
    private ECallType mCallType = ECallType.Generic;
    private Account mAccount;

    /** 0 for an outgoing call, 1 for an incoming one. */
    private int mDirection;

    /**
     * Never null, because the constructor and setRemoteUri store an empty string for null.
     */
    private String mRemoteUri = "";
    /**
     * User and domain have no setters of their own; setRemoteUri derives both from the URI.
     */
    private String mRemoteUser = "";
    private String mRemoteDomain = "";
    private String mRemoteDisplayName = "";
    /**
     * Kept apart from mRemoteDisplayName, which starts as a copy of it but can be changed later.
     */
    private final String mRemoteSipDisplayName;
    /**
     * Null until set; the getter then falls back to mRemoteUser.
     */
    private String mRemoteUserNoDialPlanApplied;
    private String mContactDisplayName = "";
    private Object mContactMethod;

    /**
     * Both start at STATE_NULL. setCallState does not move the old state into mPrevCallState, so
     * callers set each one themselves.
     */
    private ECallStates mCallState = ECallStates.STATE_NULL;
    private ECallStates mPrevCallState = ECallStates.STATE_NULL;
    private EMediaStatus mAudioMediaStatus = EMediaStatus.INACTIVE;
    private EMediaStatus mVideoMediaStatus = EMediaStatus.INACTIVE;
    /**
     * Set to true by setVideoMediaStatus and never reset in this class.
     */
    private boolean mWasVideoActive;
    private boolean mIncomingVideoCall;
    private boolean mVideoLocalInited;
    /**
     * Null until set; the setter keeps its own copy of the list.
     */
    private List<Conversation.MediaInfo> mRemoteMediaInfo;

    private boolean mOnHold;
    private boolean mRemoteHold;
    private boolean mAboutToBeHeld;
    private boolean mInConference;
    private boolean mPreConfHold;
    private boolean mCallBeingReplaced;
    private boolean mBlindTransferInited;
    private int mTransferStatus;
    private boolean mForcedHoldByNativeCall;
    private boolean mForcedHoldByVOIPCall;
    /**
     * -1 means no other call forced this one on hold.
     */
    private int mForcedHoldByVOIPCallId = -1;

    private boolean mAnswered;
    private boolean mAutoAnswered;
    /**
     * Stored as a long, but getAutoAnswerDelay narrows it to an int.
     */
    private long mAutoAnswerDelay;
    private boolean mShowUi = true;
    private boolean mSuppressCallUI;
    private boolean mUsingNativeDialerUi;
    private boolean mEmergencyNumber;
    private boolean mCallRejected;
    private boolean mCallCancelled;
    private boolean mBlocked;
    /**
     * Unlike the forwarding party fields, null here stays null and means the call was not
     * forwarded.
     */
    private String mForwardTo;
    private String mCallForwardingPartyAddress = "";
    private String mCallForwardingPartyDisplayName = "";
    private String mCallInfo = "";

    /**
     * 0 until set; getCallRedirected compares it with the moved-temporarily code.
     */
    private int mStatusCode;
    private String mStatusText = "";

    /**
     * Taken when the object is built, so it marks when the call appeared, not when it was
     * answered.
     */
    private final long mCallStartTimestamp = System.currentTimeMillis();
    private long mCallAnswerTimestamp;
    private long mCallDisconnectTimestamp;

    private boolean mIsAudioEncrypted;
    private boolean mIsVideoEncrypted;
    private boolean mCallRecorded;
    private boolean mAutoRecordStarted;
    private boolean mUserChangedSpeakerMode;
    private boolean mToWriteLog = true;
    private boolean mSuppressLog;

    private String mSessionId = "";
    private String mSipCallId = "";
    private String mCollabUrl;
    private boolean mHostedCollab;
    private boolean mVccsCall;

    /**
     * One analytics object per call, created here and never replaced.
     */
    private final AnalyticsData mAnalyticsData = new AnalyticsData();

    public CallData(int callId, String remoteUri, int pushCallSipAccountId, String sourcePath) {
        // Without a display name, the SIP display name is empty.
        this(callId, remoteUri, "", pushCallSipAccountId, sourcePath);
    }

    /**
     * @param sourcePath where the call came from (dialpad, contacts, im, ...), for analytics
     */
    public CallData(int callId, String remoteUri, String remoteDisplayName, int pushCallSipAccountId, String sourcePath) {
        mCallId = callId;
        mPushCallSipAccountId = pushCallSipAccountId;
        mSourcePath = sourcePath;
        // The SIP display name is fixed here, and the changeable display name starts as a copy of
        // it.
        mRemoteSipDisplayName = remoteDisplayName == null ? "" : remoteDisplayName;
        mRemoteDisplayName = mRemoteSipDisplayName;
        // Parsing now means user and domain are filled before any getter is called.
        setRemoteUri(remoteUri, true);
    }

    public int getCallId() {
        return mCallId;
    }

    public void setCallId(int callId) {
        mCallId = callId;
    }

    public int getPushCallSipAccountId() {
        return mPushCallSipAccountId;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public ECallType getCallType() {
        return mCallType;
    }

    public void setCallType(ECallType callType) {
        mCallType = callType;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public String getRemoteUri() {
        return mRemoteUri;
    }

    /**
     * @param updateUserAndDomain also take the remote user and domain from the new address
     */
    public void setRemoteUri(String remoteUri, boolean updateUserAndDomain) {
        mRemoteUri = remoteUri == null ? "" : remoteUri;
        // With false, only the URI changes, and user and domain keep their earlier values even if
        // they no longer match it.
        if (updateUserAndDomain) {
            String address = SipAddressUtils.unSipify(mRemoteUri);
            // Everything from the first semicolon on is cut before the split; for example,
            // alice@host;transport=tcp has its semicolon at index 10 and becomes alice@host.
            int params = address.indexOf(';');
            if (params >= 0) {
                address = address.substring(0, params);
            }
            mRemoteUser = SipAddressUtils.removeDomain(address);
            mRemoteDomain = SipAddressUtils.getDomain(address, false);
        }
    }

    public String getRemoteUser() {
        return mRemoteUser;
    }

    public String getRemoteDomain() {
        return mRemoteDomain;
    }

    public String getRemoteUserWithDomain() {
        // Without a domain, only the user is returned, with no trailing @; user 100 and domain pbx
        // give 100@pbx.
        if (TextUtils.isEmpty(mRemoteDomain)) {
            return mRemoteUser;
        }
        return mRemoteUser + "@" + mRemoteDomain;
    }

    public String getRemoteDisplayName() {
        return mRemoteDisplayName;
    }

    public void setRemoteDisplayName(String remoteDisplayName) {
        mRemoteDisplayName = remoteDisplayName == null ? "" : remoteDisplayName;
    }

    /**
     * The display name as the SIP signalling gave it when the call appeared.
     */
    public String getRemoteSipDisplayName() {
        return mRemoteSipDisplayName;
    }

    /**
     * The number as the user dialled it, before the dial plan; null until set.
     */
    public String getRemoteUserNoDialPlanApplied() {
        // Returns the number as dialled when it is known and the dial-plan form otherwise, so it
        // is never null once mRemoteUser is set.
        return mRemoteUserNoDialPlanApplied != null ? mRemoteUserNoDialPlanApplied : mRemoteUser;
    }

    public void setRemoteUserNoDialPlanApplied(String remoteUser) {
        mRemoteUserNoDialPlanApplied = remoteUser;
    }

    public String getContactDisplayName() {
        return mContactDisplayName;
    }

    public void setContactDisplayName(String contactDisplayName) {
        mContactDisplayName = contactDisplayName == null ? "" : contactDisplayName;
    }

    public Object getContactMethod() {
        return mContactMethod;
    }

    public void setContactMethod(Object contactMethod) {
        mContactMethod = contactMethod;
    }

    public ECallStates getCallState() {
        return mCallState;
    }

    public void setCallState(ECallStates callState) {
        mCallState = callState;
    }

    public ECallStates getPrevCallState() {
        return mPrevCallState;
    }

    public void setPrevCallState(ECallStates prevCallState) {
        mPrevCallState = prevCallState;
    }

    public EMediaStatus getAudioMediaStatus() {
        return mAudioMediaStatus;
    }

    public void setAudioMediaStatus(EMediaStatus status) {
        mAudioMediaStatus = status;
    }

    public EMediaStatus getVideoMediaStatus() {
        return mVideoMediaStatus;
    }

    public void setVideoMediaStatus(EMediaStatus status) {
        mVideoMediaStatus = status;
        // Only ACTIVE sets mWasVideoActive; a later INACTIVE leaves it true.
        if (status == EMediaStatus.ACTIVE) {
            mWasVideoActive = true;
        }
    }

    /**
     * True once video has flowed at any time during the call.
     */
    public boolean getWasVideoActive() {
        return mWasVideoActive;
    }

    public boolean isIncomingVideoCall() {
        return mIncomingVideoCall;
    }

    public void setIncomingVideoCall(boolean incomingVideoCall) {
        mIncomingVideoCall = incomingVideoCall;
    }

    /**
     * True when the call was placed offering video.
     */
    public boolean isVideoLocalInited() {
        return mVideoLocalInited;
    }

    public void setVideoLocalInited(boolean videoLocalInited) {
        mVideoLocalInited = videoLocalInited;
    }

    public List<Conversation.MediaInfo> getRemoteMediaInfo() {
        return mRemoteMediaInfo;
    }

    public void setRemoteMediaInfo(List<Conversation.MediaInfo> remoteMediaInfo) {
        // A copy is kept, so later changes to the caller's list do not reach this call; null
        // clears it.
        mRemoteMediaInfo = remoteMediaInfo == null ? null : new ArrayList<>(remoteMediaInfo);
    }

    public boolean getOnHold() {
        return mOnHold;
    }

    public void setOnHold(boolean onHold) {
        mOnHold = onHold;
    }

    public boolean getRemoteHold() {
        return mRemoteHold;
    }

    public void setRemoteHold(boolean remoteHold) {
        mRemoteHold = remoteHold;
    }

    public boolean isAboutToBeHeld() {
        return mAboutToBeHeld;
    }

    public void setIsAboutToBeHeld(boolean aboutToBeHeld) {
        mAboutToBeHeld = aboutToBeHeld;
    }

    public boolean getInConference() {
        return mInConference;
    }

    public void setInConference(boolean inConference) {
        mInConference = inConference;
    }

    /**
     * Whether the call was on hold when it was merged into the conference.
     */
    public boolean getPreConfHold() {
        return mPreConfHold;
    }

    public void setPreConfHold(boolean preConfHold) {
        mPreConfHold = preConfHold;
    }

    public boolean isCallBeingReplaced() {
        return mCallBeingReplaced;
    }

    public void setCallBeingReplaced(boolean callBeingReplaced) {
        mCallBeingReplaced = callBeingReplaced;
    }

    public boolean isBlindTransferInited() {
        return mBlindTransferInited;
    }

    public void setBlindTransferInited(boolean blindTransferInited) {
        mBlindTransferInited = blindTransferInited;
    }

    public int getTransferStatus() {
        return mTransferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        mTransferStatus = transferStatus;
    }

    public boolean getForcedHoldByNativeCall() {
        return mForcedHoldByNativeCall;
    }

    public void setForcedHoldByNativeCall(boolean forcedHold) {
        mForcedHoldByNativeCall = forcedHold;
    }

    public boolean getForcedHoldByVOIPCall() {
        return mForcedHoldByVOIPCall;
    }

    public void setForcedHoldByVOIPCall(boolean forcedHold) {
        mForcedHoldByVOIPCall = forcedHold;
    }

    /**
     * The id of the new call that put this one on hold, or -1.
     */
    public int getForcedHoldByVOIPCallId() {
        return mForcedHoldByVOIPCallId;
    }

    public void setForcedHoldByVOIPCallId(int callId) {
        mForcedHoldByVOIPCallId = callId;
    }

    public boolean getAnswered() {
        return mAnswered;
    }

    /**
     * There is no way to unset it: once answered, a call stays answered.
     */
    public void setAnswered() {
        mAnswered = true;
    }

    public boolean isAutoAnswered() {
        return mAutoAnswered;
    }

    public void setAutoAnswered(boolean autoAnswered) {
        mAutoAnswered = autoAnswered;
    }

    /**
     * Delay before an auto-answered call is accepted, in milliseconds.
     */
    public int getAutoAnswerDelay() {
        // The stored long is narrowed to an int, and delays up to Integer.MAX_VALUE milliseconds,
        // about 24.8 days, fit.
        return (int) mAutoAnswerDelay;
    }

    public void setAutoAnswerDelay(long autoAnswerDelay) {
        mAutoAnswerDelay = autoAnswerDelay;
    }

    public boolean getShowUi() {
        return mShowUi;
    }

    public void setShowUi(boolean showUi) {
        mShowUi = showUi;
    }

    public boolean isSuppressCallUI() {
        return mSuppressCallUI;
    }

    public void setSuppressCallUI(boolean suppressCallUI) {
        mSuppressCallUI = suppressCallUI;
    }

    public boolean isUsingNativeDialerUi() {
        return mUsingNativeDialerUi;
    }

    public void setUsingNativeDialerUi(boolean usingNativeDialerUi) {
        mUsingNativeDialerUi = usingNativeDialerUi;
    }

    public boolean isEmergencyNumber() {
        return mEmergencyNumber;
    }

    public void setEmergencyNumber(boolean emergencyNumber) {
        mEmergencyNumber = emergencyNumber;
    }

    public boolean getCallRejected() {
        return mCallRejected;
    }

    public void setCallRejected(boolean callRejected) {
        mCallRejected = callRejected;
    }

    public boolean getCallCancelled() {
        return mCallCancelled;
    }

    public void setCallCancelled(boolean callCancelled) {
        mCallCancelled = callCancelled;
    }

    /**
     * True when the far end moved the call elsewhere (302).
     */
    public boolean getCallRedirected() {
        // Derived rather than stored, so it turns true as soon as setStatusCode receives the
        // moved-temporarily code and false if another code follows.
        return mStatusCode == SipResponseCode.SC_MOVED_TEMPORARILY.getCode();
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    public void setBlocked(boolean blocked) {
        mBlocked = blocked;
    }

    /**
     * The number this call was forwarded to, or null when it was not forwarded.
     */
    public String getForwardTo() {
        return mForwardTo;
    }

    public void setForwardTo(String forwardTo) {
        mForwardTo = forwardTo;
    }

    public boolean isCallForwarded() {
        // Depends only on the forwarding party address, not on mForwardTo: any non-empty address
        // counts as forwarded.
        return !TextUtils.isEmpty(mCallForwardingPartyAddress);
    }

    public String getCallForwardingPartyAddress() {
        return mCallForwardingPartyAddress;
    }

    public void setCallForwardingPartyAddress(String address) {
        mCallForwardingPartyAddress = address == null ? "" : address;
    }

    public String getCallForwardingPartyDisplayName() {
        return mCallForwardingPartyDisplayName;
    }

    public void setCallForwardingPartyDisplayName(String displayName) {
        mCallForwardingPartyDisplayName = displayName == null ? "" : displayName;
    }

    /**
     * The Alert-Info header of the incoming call.
     */
    public String getCallInfo() {
        return mCallInfo;
    }

    public void setCallInfo(String callInfo) {
        mCallInfo = callInfo == null ? "" : callInfo;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public void setStatusText(String statusText) {
        mStatusText = statusText == null ? "" : statusText;
    }

    /**
     * Set once when the object is built, and there is no setter.
     */
    public long getCallStartTimestamp() {
        return mCallStartTimestamp;
    }

    /**
     * 0 until set, as is the disconnect timestamp.
     */
    public long getCallAnswerTimestamp() {
        return mCallAnswerTimestamp;
    }

    public void setCallAnswerTimestamp(long timestamp) {
        mCallAnswerTimestamp = timestamp;
    }

    public long getCallDisconnectTimestamp() {
        return mCallDisconnectTimestamp;
    }

    public void setCallDisconnectTimestamp(long timestamp) {
        mCallDisconnectTimestamp = timestamp;
    }

    public boolean getIsAudioEncrypted() {
        return mIsAudioEncrypted;
    }

    public void setIsAudioEncrypted(boolean encrypted) {
        mIsAudioEncrypted = encrypted;
    }

    public boolean getIsVideoEncrypted() {
        return mIsVideoEncrypted;
    }

    public void setIsVideoEncrypted(boolean encrypted) {
        mIsVideoEncrypted = encrypted;
    }

    public boolean isCallRecorded() {
        return mCallRecorded;
    }

    public void setCallRecorded(boolean callRecorded) {
        mCallRecorded = callRecorded;
    }

    public boolean isAutoRecordStarted() {
        return mAutoRecordStarted;
    }

    public void setAutoRecordStarted(boolean autoRecordStarted) {
        mAutoRecordStarted = autoRecordStarted;
    }

    /**
     * True once the user chose the loudspeaker (or left it) during this call.
     */
    public boolean isUserChangedSpeakerMode() {
        return mUserChangedSpeakerMode;
    }

    public void setIsUserChangedSpeakerMode(boolean changed) {
        mUserChangedSpeakerMode = changed;
    }

    public boolean getToWriteLog() {
        return mToWriteLog;
    }

    public void setToWriteLog(boolean toWriteLog) {
        mToWriteLog = toWriteLog;
    }

    public boolean isSuppressLog() {
        return mSuppressLog;
    }

    public void setSuppressLog(boolean suppressLog) {
        mSuppressLog = suppressLog;
    }

    /**
     * The Via branch of the incoming INVITE, or the push tunnel's session id.
     */
    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId == null ? "" : sessionId;
    }

    public String getSipCallId() {
        return mSipCallId;
    }

    public void setSipCallId(String sipCallId) {
        mSipCallId = sipCallId == null ? "" : sipCallId;
    }

    public String getCollabUrl() {
        return mCollabUrl;
    }

    public void setCollabUrl(String collabUrl) {
        mCollabUrl = collabUrl;
    }

    public boolean isHostedCollab() {
        return mHostedCollab;
    }

    public void setHostedCollab(boolean hostedCollab) {
        mHostedCollab = hostedCollab;
    }

    /**
     * A blind transfer can be asked for once the call is answered (talking or held) and is not a
     * conference bridge call or already being transferred or replaced.
     */
    public boolean isTransferPossible() {
        // Only CONFIRMED and ON_HOLD count as established. A CONFIRMED call that is not VCCS, not
        // in a blind transfer and not being replaced returns true; the same call in any other
        // state returns false.
        boolean established = mCallState == ECallStates.STATE_CONFIRMED || mCallState == ECallStates.STATE_ON_HOLD;
        return established && !isVccsCall() && !isBlindTransferInited() && !isCallBeingReplaced();
    }

    public boolean isVccsCall() {
        return mVccsCall;
    }

    public void setVccsCall(boolean vccsCall) {
        mVccsCall = vccsCall;
    }

    /**
     * True for a call to the voicemail number of the call's account.
     */
    public boolean isVoiceMail(Context context) {
        // Only outgoing calls (direction 0) that have an account can be voicemail.
        if (mAccount == null || mDirection != 0) {
            return false;
        }
        String vmNumber = mAccount.getStr(EAccountSetting.VMNumber);
        // An account without a voicemail number never matches, so an empty remote user cannot
        // match an empty number.
        if (TextUtils.isEmpty(vmNumber)) {
            return false;
        }
        // Both forms of the number are tried: with voicemail number 8000, dialling 8000 matches
        // even if the dial plan rewrote the user to another form, because the dialled form is
        // checked first.
        return vmNumber.equals(getRemoteUserNoDialPlanApplied()) || vmNumber.equals(mRemoteUser);
    }

    public AnalyticsData getAnalyticsData() {
        return mAnalyticsData;
    }

    @Override
    public String toString() {
        // Display names, timestamps and status codes are left out of this text.
        return "CallData{callId=" + mCallId + ", remote=" + mRemoteUri + ", state=" + mCallState
                + ", prevState=" + mPrevCallState + ", direction=" + mDirection + ", onHold=" + mOnHold
                + ", remoteHold=" + mRemoteHold + ", audio=" + mAudioMediaStatus + ", video=" + mVideoMediaStatus + "}";
    }
}
