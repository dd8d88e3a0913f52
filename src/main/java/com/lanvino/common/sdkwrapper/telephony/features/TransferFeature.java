/*
 * Transfers the current conversation either blindly to a URI or, in attended mode, to a second
 * conversation. execute registers a handle-filtered listener per conversation. If the current call
 * has active video, it first disables video and leaves sending the transfer to the media-changed
 * handler. Transfer progress events are mapped to progress, hang-up or failure. In blind mode,
 * success comes when the current conversation ends. In attended mode, two flags track both
 * conversations ending, in either order. cancel ends both conversations and still reports success.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.TransferFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

public class TransferFeature extends BaseTelephonyFeature {
    /**
     * True from the video-disabling request until a media event shows video no longer active;
     * while true, the transfer has not been sent.
     */
    private boolean currentCallWithVideo;
    private String transferUri;
    private final CallData currentCall;
    private final SipConversation currentConversation;
    private SipConversation transferConversation;
    private CallConversationHandler currentConversationHandler;
    private CallConversationHandler transferConversationHandler;
    /**
     * Attended mode only; each records that one side has ended so the other side's end event can
     * report success.
     */
    private boolean currentConversationEnded, transferConversationEnded;

    /**
     * Constructor for blind transfer to the speified uri, no transfer conversation given
     *
     * @param callMgr             call manager
     * @param currentConversation current or self call that is requesting the transfer
     * @param uri                 transfer uri where the current or self call needs to be transferred to
     */
    public TransferFeature(CallManager callMgr, SipConversation currentConversation, String uri) {
        super(callMgr, currentConversation.handle());
        this.transferUri = uri;
        this.currentConversation = currentConversation;
        this.currentCall = callMgr.getCall(currentConversation.handle());
    }

    /**
     * Constructor for attended transfer.  Both the current conversation and transfer conversation are given
     *
     * @param callMgr              Call mananger
     * @param currentConversation  current or self call that is requesting the transfer
     * @param transferConversation party and conversation that will be transferred to current or self call
     */
    public TransferFeature(CallManager callMgr, SipConversation currentConversation, SipConversation transferConversation) {
        super(callMgr, currentConversation.handle());
        this.transferConversation = transferConversation;
        this.currentConversation = currentConversation;
        this.currentCall = callMgr.getCall(currentConversation.handle());
        callMgr.getCall(this.transferConversation.handle());
    }

    /**
     * Only the current call is checked; the transfer conversation's state is not.
     */
    @Override
    public boolean canExecute() {
        return (currentCall != null && (currentCall.getCallState() == ECallStates.STATE_CONFIRMED || currentCall.getCallState() == ECallStates.STATE_ON_HOLD));
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute");
        currentConversationHandler = new CallConversationHandler();
        // currentConversationHandler is registered before any request is sent, so progress, media
        // and end events for the current call are caught.
        callMgr.addConversationListener(currentConversation.getApi().getAccount(), currentConversationHandler, new TransferFeatureFilter(currentConversation.handle()));

        // Blind transfer. With video ACTIVE or ACTIVE_HOLD the transfer waits for the media
        // change; otherwise it is sent at once.
        if (transferUri != null) {
            Log.d("execute - video media status = " + currentCall.getVideoMediaStatus());

            if (currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE || currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE_HOLD) {
                currentCallWithVideo = true;
                // video has to be disabled before the transfer can be sent
                currentConversation.setMediaEnabled(2, false);
                currentConversation.sendMediaChangeRequest();
            } else {
                currentConversation.transfer(transferUri);
            }
        } else {
            // Attended transfer; reached only when no URI was given.
            if (transferConversation == null) {
                // Only currentConversationHandler is registered at this point, so only it is
                // removed. The conversation is not ended.
                clean(currentConversation);
                throw new Exception("Invalid transfer parameters, missing transfer Uri or invalid conversation");
            }
            // A second handler instance, filtered on the transfer conversation's handle, so each
            // conversation has its own listener for clean(conversation) to remove.
            transferConversationHandler = new CallConversationHandler();
            callMgr.addConversationListener(transferConversation.getApi().getAccount(), transferConversationHandler, new TransferFeatureFilter(transferConversation.handle()));

            Log.d("execute - video media status = " + currentCall.getVideoMediaStatus());
            if (currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE || currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE_HOLD) {
                currentConversation.setMediaEnabled(2, false);
                currentConversation.sendMediaChangeRequest();
                currentCallWithVideo = true;
            }

            // With video, the transfer is sent later from onConversationMediaChangedEvent once
            // video is off.
            if (!currentCallWithVideo) {
                currentConversation.transfer(transferConversation);
            }
        }
    }

    /**
     * Looks up the call before clean() ends both conversations, then reports success with it, not
     * failure.
     */
    @Override
    public void cancel() throws Exception {
        Log.d("cancel");
        CallData call = callMgr.getCall(currentConversation.handle());
        clean();
        fireSuccessEvent(call);
    }

    // media type 1 is audio, 2 is video; only direction 1 marks the media active
    private void updateMediaStatus(CallData cData, int mediaType, int mediaDirection) {
        // For example, mediaType 2 with direction 3 sets video INACTIVE. Directions outside 0–4,
        // and media types other than 1 or 2, change nothing.
        switch (mediaDirection) {
            case 1:
                if (mediaType == 1)
                    cData.setAudioMediaStatus(EMediaStatus.ACTIVE);
                else if (mediaType == 2)
                    cData.setVideoMediaStatus(EMediaStatus.ACTIVE);
                break;

            case 0:
            case 2:
            case 3:
            case 4:
                if (mediaType == 1)
                    cData.setAudioMediaStatus(EMediaStatus.INACTIVE);
                else if (mediaType == 2)
                    cData.setVideoMediaStatus(EMediaStatus.INACTIVE);
                break;

            default:
                break;
        }
    }

    /**
     * Removes only the listener matching the given conversation and does not end it. A
     * conversation matching neither handle is ignored.
     */
    private void clean(SipConversation conversation) {
        if (conversation.handle() == currentConversation.handle())
            callMgr.removeConversationListener(conversation.getApi().getAccount(), currentConversationHandler);
        else if (transferConversation != null && transferConversation.handle() == conversation.handle())
            callMgr.removeConversationListener(conversation.getApi().getAccount(), transferConversationHandler);
    }

    /**
     * Ends the transfer conversation first, then the current one, removing each listener right
     * after its end request.
     */
    @Override
    void clean() {
        if (transferConversation != null) {
            transferConversation.end();
            clean(transferConversation);
        }
        if (currentConversation != null) {
            currentConversation.end();
            clean(currentConversation);
        }
    }

    private class CallConversationHandler extends SipCallListener {
        /**
         * The SIP response code is stored as the transfer status for every event type. Types not
         * listed below change nothing else.
         */
        @Override
        public void onTransferProgressEvent(SipConversation conversation, Conversation.ConversationEvents.TransferProgressEvent e) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            call.setTransferStatus(e.getSipResponseCode());
            if (e.getProgressEventType() == 1300 || e.getProgressEventType() == 1310) {
                fireProgressEvent(call, e.getSipResponseCode());

            } else if (e.getProgressEventType() == 1320) {
                Log.d("onTransferProgressEvent - hanging up " + conversation.handle());
                conversation.end();
            } else if (e.getProgressEventType() == 1340 || e.getProgressEventType() == 1330) {
                Log.d("onTransferProgressEvent - failure");
                clean(currentConversation);
                if (transferConversation != null)
                    clean(transferConversation);
                fireFailureEvent(call, e.getSipResponseCode());
            }
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent e) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            // A code of 0 is reported as 200. When no call data is found, nothing happens,
            // including listener removal.
            if (call != null) {
                if (e.getSipResponseCode() != 0)
                    call.setStatusCode(e.getSipResponseCode());
                else
                    call.setStatusCode(200);
                call.setStatusText(e.getSignallingEndReason());
                call.setPrevCallState(call.getCallState());
                call.setCallState(ECallStates.STATE_DISCONNECTED);
                if (conversation.handle() == currentConversation.handle() && transferConversation == null) {
                    Log.d("onConversationEndedEvent - success blind transfer");
                    clean(conversation);
                    fireSuccessEvent(call);
                } else if (conversation.handle() == currentConversation.handle() && transferConversation != null) {
                    clean(conversation);
                    fireProgressEvent(call, 200);
                    currentConversationEnded = true;
                    if (transferConversationEnded) {
                        Log.d("onConversationEndedEvent - success attended transfer");
                        CallData transferCall = callMgr.getCall(transferConversation.handle());
                        fireSuccessEvent(transferCall);
                    } else {
                        Log.d("onConversationEndedEvent - waiting for transfer connect");
                    }
                } else if (transferConversation != null && conversation.handle() == transferConversation.handle()) {
                    if (currentConversationEnded) {
                        Log.d("onConversationEndedEvent - success attended transfer");
                        clean(conversation);
                        fireSuccessEvent(call);
                    } else {
                        transferConversationEnded = true;
                        clean(conversation);
                    }
                }
            }
        }

        /**
         * Accepts every media change request on a watched conversation.
         */
        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangeRequestEvent e) {
            responseReceived = true;
            conversation.accept();
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent e) {
            boolean videoOnCallFound = false;
            boolean audioOnCallFound = false;
            boolean videoJustDisabled = false;
            responseReceived = true;
            // Returns early only in attended mode with a handle matching neither conversation. In
            // blind mode the check never returns.
            if (conversation.handle() != currentConversation.handle() && transferConversation != null && conversation.handle() != transferConversation.handle()) {
                Log.e("onConversationMediaChangedEvent - invalid conversation handle");
                return;
            }
            CallData call = callMgr.getCall(conversation.handle());
            call.setPrevCallState(call.getCallState());
            // Only the first video entry and the first audio entry are applied; later entries of
            // the same type are skipped.
            for (Conversation.MediaInfo info : e.getLocalMediaInfoList()) {
                if (!videoOnCallFound && info.getMediaType() == 2) {
                    // if we have video on call update the cdata accordingly
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    videoOnCallFound = true;
                } else if (!audioOnCallFound && info.getMediaType() == 1) {
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    audioOnCallFound = true;
                }
            }
            // if we don't have video
            // set that video is disabled
            if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE && !videoOnCallFound)
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            // Call state follows only the local hold flag; remote hold leaves it CONFIRMED.
            call.setCallState(e.getLocalHold() ? ECallStates.STATE_ON_HOLD : ECallStates.STATE_CONFIRMED);
            call.setOnHold(e.getLocalHold());
            call.setRemoteHold(e.getRemoteHold());

            // While video stays ACTIVE, only an error is logged and the deferred transfer is not
            // sent.
            if (currentCallWithVideo && currentConversation.handle() == conversation.handle()) {
                if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE)
                    Log.e("onConversationMediaChangedEvent - video still enabled, transfer failure");
                else {
                    Log.d("onConversationMediaChangedEvent - Video disabled for current call " + conversation.handle());
                    currentCallWithVideo = false;
                    videoJustDisabled = true;
                }
            }
            // Sends the transfer deferred by execute, to the URI in blind mode or to the second
            // conversation in attended mode.
            if (videoJustDisabled) {
                if (transferUri != null)
                    currentConversation.transfer(transferUri);
                else if (transferConversation != null)
                    currentConversation.transfer(transferConversation);
            }
        }
    }
}
