/*
 * Places a new outgoing call in two phases that must run in order. setSipAccount creates the SDK
 * conversation, whose handle serves as the call id, then builds the CallData from the dial data
 * and registers it with the call manager. execute registers CallConversationHandler behind
 * OutgoingCallFilter, adds the participant, configures media, moves the call to CALLING and starts
 * it. cancel and the handler share cancelInProgress: cancel only ends the conversation, and the
 * handler's ended event turns the outcome into success. terminate reports its failure directly.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import android.app.Application;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.MediaEncryption;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.pb.Conversation;

/**
 * Places one outgoing call. setSipAccount makes the SDK conversation and the call's CallData, so
 * the call id is known before the feature is queued; execute starts the call. The feature follows
 * the call until it is answered (success) or ends before that (failure, or success when the user
 * cancelled it).
 */
public class OutgoingCallFeature extends BaseTelephonyFeature {

    private final String outUri;
    private final EEncryptAudio encryptAudio;
    private final boolean offerVideo;
    private final MediaEncryption mediaEncryption;

    /**
     * Null until setSipAccount runs. While it is null, execute throws, getNewCallId returns -1,
     * and clean and cancel skip the SDK.
     */
    private SipConversation conversation;
    private CallData callData;
    private Account account;
    private CallConversationHandler handler;
    /**
     * volatile makes a write from cancel visible to whichever thread handles the ended event.
     * Nothing in this class resets it, so after a cancel canExecute stays false and the end is
     * reported as success.
     */
    private volatile boolean cancelInProgress;

    public OutgoingCallFeature(CallManager callMgr, String outUri, EEncryptAudio encryptAudio, boolean offerVideo, MediaEncryption mediaEncryption) {
        // The base receives -1 because the id is not known yet. getCallId is overridden to read
        // the conversation handle, and the base cancel and base terminate are both overridden, so
        // the base's stored id is not used by this class.
        super(callMgr, -1);
        this.outUri = outUri;
        this.encryptAudio = encryptAudio;
        this.offerVideo = offerVideo;
        this.mediaEncryption = mediaEncryption;
    }

    /**
     * Makes the conversation on the SDK account and adds the new call to the call manager.
     */
    public void setSipAccount(SipAccount sipAccount, CallManager.DialData dialData, Account account, Application application) {
        this.account = account;
        conversation = SipConversationApi.get(sipAccount).newConversation();
        // The conversation handle doubles as the call id, so the CallData, the call manager entry
        // and later SDK events all use the same number.
        callData = new CallData(conversation.handle(), outUri, dialData.mDisplayName, callMgr.getPushCallAccountId(conversation), dialData.sourcePath);
        callData.setAccount(account);
        callData.setDirection(0);
        callData.setCallType(dialData.callType);
        callData.setCollabUrl(dialData.collabUrl);
        callData.setHostedCollab(dialData.isHostedCollab);
        callData.setVccsCall(dialData.isVccs);
        callData.setSuppressCallUI(dialData.suppressCallUI);
        callData.setUsingNativeDialerUi(dialData.useNativeDialerUi);
        callData.setEmergencyNumber(dialData.isEmergencyNumber);
        callData.setVideoLocalInited(offerVideo);
        // The contact display name is set only from a non-empty dial name; otherwise the CallData
        // keeps whatever value it already holds.
        if (!TextUtils.isEmpty(dialData.mDisplayName)) {
            callData.setContactDisplayName(dialData.mDisplayName);
        }
        // Adding the call here, before execute, lets the call manager find the call while the
        // feature is still waiting to run.
        callMgr.addCall(callData, conversation);
    }

    /**
     * The id of the call this feature places, -1 before setSipAccount.
     */
    public int getNewCallId() {
        return conversation != null ? conversation.handle() : -1;
    }

    @Override
    public int getCallId() {
        return getNewCallId();
    }

    public CallData getCallData() {
        return callData;
    }

    public boolean isCancelInProgress() {
        return cancelInProgress;
    }

    @Override
    public boolean canExecute() {
        // An empty target URI, or a cancel that arrived first, blocks execution outright.
        if (cancelInProgress || TextUtils.isEmpty(outUri)) {
            return false;
        }
        // Once made, the call must still be known and not started yet.
        return callData == null || (callMgr.getCall(callData.getCallId()) != null && callData.getCallState() == ECallStates.STATE_NULL);
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute - calling " + outUri);
        // Guards against execute running before setSipAccount. The exception goes to whoever runs
        // the feature.
        if (conversation == null) {
            throw new Exception("No conversation for outgoing call to " + outUri);
        }
        handler = new CallConversationHandler();
        // The handler is registered before addParticipant and start, so a state event raised by
        // start is not missed.
        callMgr.addConversationListener(conversation.getApi().getAccount(), handler, new OutgoingCallFilter(conversation.handle()));

        conversation.addParticipant(outUri);

        Conversation.MediaInfo audio = new Conversation.MediaInfo();
        audio.setMediaType(Conversation.MediaType_Audio);
        audio.setMediaDirection(Conversation.MediaDirection_SendReceive);
        // Audio and the optional video stream both take their encryption mode from the account.
        // The best-effort flag comes from the constructor argument.
        mediaEncryption.applyEncryptionMode(account, audio);
        conversation.setBestEffortMediaEncryption(encryptAudio == EEncryptAudio.BestEffort);
        conversation.configureMedia(audio);

        if (offerVideo) {
            Conversation.MediaInfo video = new Conversation.MediaInfo();
            video.setMediaType(Conversation.MediaType_Video);
            video.setMediaDirection(Conversation.MediaDirection_SendReceive);
            mediaEncryption.applyEncryptionMode(account, video);
            conversation.configureMedia(video);
        }
        // Video media is configured only when offered. setMediaEnabled is called in both cases, so
        // video is explicitly off when it is not offered.
        conversation.setMediaEnabled(Conversation.MediaType_Video, offerVideo);

        callData.setPrevCallState(callData.getCallState());
        // The call leaves STATE_NULL before start, which makes canExecute refuse a second run.
        callData.setCallState(ECallStates.STATE_CALLING);
        conversation.start();
        fireProgressEvent(callData, SipResponseCode.SC_TRYING.getCode());
    }

    /**
     * The user hung up before the call was answered.
     */
    @Override
    public void cancel() throws Exception {
        Log.d("cancel - call " + getCallId());
        // cancel neither removes the handler nor reports anything itself. It ends the conversation
        // and leaves the outcome to onConversationEndedEvent, which sees this flag and reports
        // success.
        cancelInProgress = true;
        if (callData != null) {
            callData.setCallCancelled(true);
        }
        if (conversation != null) {
            conversation.end();
        }
    }

    @Override
    public void terminate() throws Exception {
        Log.d("terminate - call " + getCallId());
        // terminate removes the handler first and reports failure itself, so unlike cancel it does
        // not wait for the ended event. The call is marked disconnected with the request-timeout
        // code.
        clean();
        if (conversation != null) {
            conversation.end();
        }
        if (callData != null) {
            callData.setPrevCallState(callData.getCallState());
            callData.setCallState(ECallStates.STATE_DISCONNECTED);
            callData.setStatusCode(SipResponseCode.SC_REQUEST_TIMEOUT.getCode());
        }
        fireFailureEvent(callData, SipResponseCode.SC_REQUEST_TIMEOUT.getCode());
    }

    @Override
    void clean() {
        if (handler != null && conversation != null) {
            callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
        }
    }

    private static void updateMediaStatus(CallData call, int mediaType, int mediaDir) {
        // Only SendReceive counts as ACTIVE. Media types other than audio and video are ignored.
        EMediaStatus status = mediaDir == Conversation.MediaDirection_SendReceive ? EMediaStatus.ACTIVE : EMediaStatus.INACTIVE;
        if (mediaType == Conversation.MediaType_Audio) {
            call.setAudioMediaStatus(status);
        } else if (mediaType == Conversation.MediaType_Video) {
            call.setVideoMediaStatus(status);
        }
    }

    /**
     * State changes, media changes and the end of the call being placed.
     */
    private static class OutgoingCallFilter extends SipCallEventFilter {
        OutgoingCallFilter(int conversationHandle) {
            super(conversationHandle);
        }

        @Override
        protected boolean acceptEvent(Object event) {
            // Statistics and media-change request events do not pass, so the handler never
            // receives them.
            return event instanceof Conversation.ConversationEvents.ConversationStateChangedEvent
                    || event instanceof Conversation.ConversationEvents.ConversationMediaChangedEvent
                    || event instanceof Conversation.ConversationEvents.ConversationEndedEvent;
        }
    }

    private class CallConversationHandler extends SipCallListener {

        @Override
        public void onConversationStateChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangedEvent event) {
            responseReceived = true;
            int sdkState = event.getConversationState();
            ECallStates state = TypeMapping.mapCallState(sdkState);
            Log.d("onConversationStateChangedEvent - call " + callData.getCallId() + " state " + sdkState + " -> " + state);
            // As in the transfer feature, a repeated identical state leaves prevCallState alone.
            if (state != callData.getCallState()) {
                callData.setPrevCallState(callData.getCallState());
            }
            callData.setCallState(state);

            if (sdkState == Conversation.ConversationState_Connected) {
                // For a call flagged as Vccs, the dialled URI is kept even when the SDK reports a
                // different connected address.
                if (!TextUtils.isEmpty(event.getRemoteAddress()) && !callData.isVccsCall()) {
                    callData.setRemoteUri(event.getRemoteAddress(), true);
                }
                if (!TextUtils.isEmpty(event.getRemoteDisplayName())) {
                    callData.setRemoteDisplayName(event.getRemoteDisplayName());
                }
                callData.setStatusCode(SipResponseCode.SC_OK.getCode());
                // Statistics are requested once at answer time, before the handler is removed.
                // Their results are not handled here, because the filter does not pass statistics
                // events.
                conversation.refreshConversationStatistics(true, true, true);
                clean();
                Log.d("onConversationStateChangedEvent - call answered");
                fireSuccessEvent(callData);
            } else if (sdkState == Conversation.ConversationState_RemoteRinging) {
                callData.setStatusCode(SipResponseCode.SC_RINGING.getCode());
                fireProgressEvent(callData, SipResponseCode.SC_RINGING.getCode());
            } else if (sdkState == Conversation.ConversationState_Early) {
                callData.setStatusCode(SipResponseCode.SC_SESSION_PROGRESS.getCode());
                fireProgressEvent(callData, SipResponseCode.SC_SESSION_PROGRESS.getCode());
            } else if (state != ECallStates.STATE_DISCONNECTED) {
                fireProgressEvent(callData, 0);
            }
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            responseReceived = true;
            // Only the first video entry and the first audio entry are used. Each also records
            // whether its stream is encrypted, meaning its mode is anything other than
            // unencrypted.
            boolean videoFound = false, audioFound = false;
            for (Conversation.MediaInfo info : event.getLocalMediaInfoList()) {
                if (!videoFound && info.getMediaType() == Conversation.MediaType_Video) {
                    videoFound = true;
                    updateMediaStatus(callData, info.getMediaType(), info.getMediaDirection());
                    callData.setIsVideoEncrypted(info.getMediaEncryptionOptions().getMediaEncryptionMode() != Conversation.MediaEncryptionOptions_Unencrypted);
                } else if (!audioFound && info.getMediaType() == Conversation.MediaType_Audio) {
                    audioFound = true;
                    updateMediaStatus(callData, info.getMediaType(), info.getMediaDirection());
                    callData.setIsAudioEncrypted(info.getMediaEncryptionOptions().getMediaEncryptionMode() != Conversation.MediaEncryptionOptions_Unencrypted);
                }
            }
            // If the new media list has no video entry at all, a video stream that was ACTIVE is
            // set to INACTIVE, because the list no longer carries it.
            if (!videoFound && callData.getVideoMediaStatus() == EMediaStatus.ACTIVE) {
                callData.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }
            callData.setOnHold(event.getLocalHold());
            callData.setRemoteHold(event.getRemoteHold());
            // Media changes report progress with status 0, so listeners refresh the call without a
            // new status code.
            fireProgressEvent(callData, 0);
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            responseReceived = true;
            clean();
            // The status is chosen in this order. A non-zero SIP code from the SDK comes first.
            // Next is the request-terminated code when the user cancelled or the SDK says the call
            // was ended locally. Otherwise the temporarily-unavailable code is used.
            if (event.getSipResponseCode() != 0) {
                callData.setStatusCode(event.getSipResponseCode());
            } else if (cancelInProgress || event.getEndReason() == Conversation.ConversationEndReason_UserTerminatedLocally) {
                callData.setStatusCode(SipResponseCode.SC_REQUEST_TERMINATED.getCode());
            } else {
                callData.setStatusCode(SipResponseCode.SC_TEMPORARILY_UNAVAILABLE.getCode());
            }
            callData.setStatusText(event.getSignallingEndReason());
            callData.setPrevCallState(callData.getCallState());
            callData.setCallState(ECallStates.STATE_DISCONNECTED);
            // Both media statuses are forced to INACTIVE, since no stream survives the end of the
            // call.
            callData.setAudioMediaStatus(EMediaStatus.INACTIVE);
            callData.setVideoMediaStatus(EMediaStatus.INACTIVE);
            if (event.getCallQualityReport() != null) {
                callData.getAnalyticsData().setVQmonReport(event.getCallQualityReport());
            }
            Log.d("onConversationEndedEvent - call " + callData.getCallId() + " ended before answer, status " + callData.getStatusCode());
            // A cancelled call ended as the user asked, so it is reported as success. It still
            // carries the status code chosen above, normally the request-terminated code.
            if (cancelInProgress) {
                fireSuccessEvent(callData);
            } else {
                fireFailureEvent(callData, callData.getStatusCode());
            }
        }
    }
}
