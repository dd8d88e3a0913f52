/*
 * Carries out a transfer request from the far end by placing a new audio call to the transfer
 * target. The constructor receives the target conversation and its CallData, which have already
 * been created. execute registers CallConversationHandler behind TransferFeatureFilter, configures
 * audio-only media, moves the call to CALLING, starts the conversation and reports progress. The
 * handler then updates transferToCall: RemoteRinging reports progress, Connected reports success,
 * and the ended event reports failure. In both final cases the handler removes itself before
 * reporting.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.MediaEncryption;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.sdkwrapper.telephony.filter.TransferFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

/**
 * The far end of a call asked us to call someone else (a transfer request). The SDK has made the
 * conversation to the transfer target; this feature starts it and follows it until the target
 * answers (success) or the attempt ends (failure). The transferring call is ended by its far end
 * once the transfer has succeeded.
 */
public class IncomingTransferRequestFeature extends BaseTelephonyFeature {

    /**
     * Id of the existing call whose far end asked for the transfer. canExecute requires the call
     * manager to still know this id, and getCallBeingReplacedId exposes it.
     */
    private final int callBeingReplacedId;
    private final SipConversation transferToConversation;
    private final EEncryptAudio encryptAudio;
    /**
     * The feature's own call id comes from this CallData, not from callBeingReplacedId, so
     * getCallId and every reported event concern the new call.
     */
    private final CallData transferToCall;
    private final MediaEncryption mediaEncryption;
    /**
     * In this class the flag only changes the execute log line. It defaults to false, which logs
     * as attended.
     */
    private boolean blindTransfer;
    private CallConversationHandler handler;

    public IncomingTransferRequestFeature(CallManager callMgr, int callBeingReplacedId, SipConversation transferToConversation,
                                          EEncryptAudio encryptAudio, CallData transferToCall, MediaEncryption mediaEncryption) {
        super(callMgr, transferToCall.getCallId());
        this.callBeingReplacedId = callBeingReplacedId;
        this.transferToConversation = transferToConversation;
        this.encryptAudio = encryptAudio;
        this.transferToCall = transferToCall;
        this.mediaEncryption = mediaEncryption;
    }

    public void setBlindTransfer(boolean blindTransfer) {
        this.blindTransfer = blindTransfer;
    }

    public int getCallBeingReplacedId() {
        return callBeingReplacedId;
    }

    @Override
    public boolean canExecute() {
        // The feature runs only once. After execute the target call leaves STATE_NULL, so a second
        // run is refused. It is also refused when the transferring call has disappeared.
        return transferToConversation != null && callMgr.getCall(callBeingReplacedId) != null
                && transferToCall.getCallState() == ECallStates.STATE_NULL;
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute - calling transfer target " + transferToCall.getRemoteUri() + (blindTransfer ? " (blind)" : " (attended)"));
        handler = new CallConversationHandler();
        callMgr.addConversationListener(transferToConversation.getApi().getAccount(), handler, new TransferFeatureFilter(transferToConversation.handle()));

        Conversation.MediaInfo audio = new Conversation.MediaInfo();
        audio.setMediaType(Conversation.MediaType_Audio);
        audio.setMediaDirection(Conversation.MediaDirection_SendReceive);
        // The encryption mode follows the target call's account setting, while the best-effort
        // flag follows the encryptAudio given to the constructor. Both are set before
        // configureMedia and start.
        mediaEncryption.applyEncryptionMode(transferToCall.getAccount(), audio);
        transferToConversation.setBestEffortMediaEncryption(encryptAudio == EEncryptAudio.BestEffort);
        transferToConversation.configureMedia(audio);
        // Video is switched off explicitly, so the target is always called with audio only.
        transferToConversation.setMediaEnabled(Conversation.MediaType_Video, false);

        // Direction 0 marks the new call as placed by us; OutgoingCallFeature sets the same value.
        transferToCall.setDirection(0);
        transferToCall.setPrevCallState(transferToCall.getCallState());
        // The call moves to CALLING before start. An event raised during start therefore finds it
        // past STATE_NULL, and canExecute already refuses a second run.
        transferToCall.setCallState(ECallStates.STATE_CALLING);
        transferToConversation.start();
        // This first progress report uses the trying code and goes out before any SDK event.
        fireProgressEvent(transferToCall, SipResponseCode.SC_TRYING.getCode());
    }

    /**
     * Unlike the base cancel, this also ends the target conversation. It reports the held
     * transferToCall instead of looking the call up by id.
     */
    @Override
    public void cancel() throws Exception {
        Log.d("cancel");
        clean();
        transferToConversation.end();
        fireFailureEvent(transferToCall, SipResponseCode.SC_REQUEST_TERMINATED.getCode());
    }

    @Override
    void clean() {
        if (handler != null) {
            callMgr.removeConversationListener(transferToConversation.getApi().getAccount(), handler);
        }
    }

    private class CallConversationHandler extends SipCallListener {

        @Override
        public void onConversationStateChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangedEvent event) {
            responseReceived = true;
            ECallStates state = TypeMapping.mapCallState(event.getConversationState());
            // prevCallState moves only when the mapped state differs. Repeated events with the
            // same state, such as two RemoteRinging events, therefore keep the earlier previous
            // state.
            if (state != transferToCall.getCallState()) {
                transferToCall.setPrevCallState(transferToCall.getCallState());
            }
            transferToCall.setCallState(state);
            // Connected is the only path to success. The remote URI is overwritten only when the
            // SDK supplies a non-empty address.
            if (event.getConversationState() == Conversation.ConversationState_Connected) {
                if (!TextUtils.isEmpty(event.getRemoteAddress())) {
                    transferToCall.setRemoteUri(event.getRemoteAddress(), true);
                }
                transferToCall.setStatusCode(SipResponseCode.SC_OK.getCode());
                clean();
                Log.d("onConversationStateChangedEvent - transfer target answered");
                fireSuccessEvent(transferToCall);
            } else if (event.getConversationState() == Conversation.ConversationState_RemoteRinging) {
                transferToCall.setStatusCode(SipResponseCode.SC_RINGING.getCode());
                fireProgressEvent(transferToCall, SipResponseCode.SC_RINGING.getCode());
            }
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            responseReceived = true;
            // Only the first audio entry counts. SendReceive means ACTIVE, and any other direction
            // means INACTIVE.
            for (Conversation.MediaInfo info : event.getLocalMediaInfoList()) {
                if (info.getMediaType() == Conversation.MediaType_Audio) {
                    transferToCall.setAudioMediaStatus(info.getMediaDirection() == Conversation.MediaDirection_SendReceive ? EMediaStatus.ACTIVE : EMediaStatus.INACTIVE);
                    break;
                }
            }
            // Both hold flags are copied on every media change, whether or not audio was found. No
            // event is fired here.
            transferToCall.setOnHold(event.getLocalHold());
            transferToCall.setRemoteHold(event.getRemoteHold());
        }

        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangeRequestEvent event) {
            responseReceived = true;
            // Every media change the far end asks for on the target call is accepted without
            // inspecting it.
            conversation.accept();
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            responseReceived = true;
            clean();
            // A zero SDK response code is replaced with the request-terminated code, so listeners
            // always receive a non-zero status.
            transferToCall.setStatusCode(event.getSipResponseCode() != 0 ? event.getSipResponseCode() : SipResponseCode.SC_REQUEST_TERMINATED.getCode());
            transferToCall.setStatusText(event.getSignallingEndReason());
            transferToCall.setPrevCallState(transferToCall.getCallState());
            transferToCall.setCallState(ECallStates.STATE_DISCONNECTED);
            Log.d("onConversationEndedEvent - transfer target not reached, status " + transferToCall.getStatusCode());
            fireFailureEvent(transferToCall, transferToCall.getStatusCode());
        }
    }
}
