/*
 * Resumes one held SIP conversation and reports the outcome through the base feature's success and
 * failure events. execute first checks the other calls, then registers a CallConversationHandler
 * filtered to this conversation and asks the SDK to unhold. The handler's media-changed or ended
 * callback updates the call manager's CallData, removes itself through clean and fires one final
 * event. clean does nothing unless execute got past the media check, because only then is handler
 * set.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.HoldFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

/**
 * Takes a held conversation off hold. When another call still has the audio, it fails with 599
 * and that call, so the call manager holds it first and runs the resume again.
 */
public class ResumeFeature extends BaseTelephonyFeature {

    /** Another call is using the media. */
    private static final int MEDIA_IN_USE = 599;

    private final SipConversation conversation;
    private CallConversationHandler handler;

    public ResumeFeature(CallManager callMgr, SipConversation conversation) {
        super(callMgr, conversation.handle());
        this.conversation = conversation;
    }

    @Override
    public boolean canExecute() {
        // Requires the call to still be known to the manager and flagged on hold; the on-hold and
        // confirmed states are both accepted as long as that flag is set.
        CallData call = callMgr.getCall(conversation.handle());
        return call != null && call.getOnHold()
                && (call.getCallState() == ECallStates.STATE_ON_HOLD || call.getCallState() == ECallStates.STATE_CONFIRMED);
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute");
        for (CallData other : callMgr.getCalls()) {
            // This conversation is skipped, as are calls that are held, in a conference or without
            // active audio; the first call that passes stops the resume, so at most one failure is
            // fired.
            if (other.getCallId() != conversation.handle() && !other.getOnHold() && !other.getInConference()
                    && other.getCallState() == ECallStates.STATE_CONFIRMED
                    && other.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
                Log.d("execute - call " + other.getCallId() + " has the media, it has to be held first");
                fireFailureEvent(other, MEDIA_IN_USE);
                return;
            }
        }
        handler = new CallConversationHandler();
        // Registered before unhold so that the media-changed or ended event for this conversation
        // goes to the handler rather than to the default call handling.
        callMgr.addConversationListener(conversation.getApi().getAccount(), handler, new HoldFeatureFilter(conversation.handle()));
        callMgr.advisePlayerOnHoldStop(conversation);
        conversation.unhold();
        Log.d("execute - resuming call " + conversation.handle());
    }

    @Override
    void clean() {
        if (handler != null) {
            callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
        }
    }

    /**
     * Only direction 1 (send and receive) marks the media active.
     */
    private void updateMediaStatus(CallData call, int mediaType, int mediaDir) {
        EMediaStatus status = mediaDir == 1 ? EMediaStatus.ACTIVE : EMediaStatus.INACTIVE;
        // Media type 1 is audio and 2 is video; any other type is ignored.
        if (mediaType == 1) {
            call.setAudioMediaStatus(status);
        } else if (mediaType == 2) {
            call.setVideoMediaStatus(status);
        }
    }

    private class CallConversationHandler extends SipCallListener {
        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            if (call != null) {
                call.setPrevCallState(call.getCallState());
                call.setCallState(ECallStates.STATE_DISCONNECTED);
                call.setStatusCode(200);
                call.setStatusText(event.getSignallingEndReason());
            }
            // A remote hang-up also ends the feature through the success path, handing over the
            // disconnected call, which is null if the manager no longer knows it.
            clean();
            Log.d("onConversationEndedEvent - call hung up by remote end");
            fireSuccessEvent(call);
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            // With no CallData left there is nothing to update, so the listener is removed and
            // failure 481 is fired without a call.
            if (call == null) {
                clean();
                fireFailureEvent(null, 481);
                return;
            }
            call.setPrevCallState(call.getCallState());
            boolean videoFound = false, audioFound = false;
            // Only the first video entry and the first audio entry count. Example: a list holding
            // only [audio, direction 1] while video was active gives audio ACTIVE, and the check
            // below turns video INACTIVE.
            for (Conversation.MediaInfo mediaInfo : event.getLocalMediaInfoList()) {
                if (!videoFound && mediaInfo.getMediaType() == 2) {
                    videoFound = true;
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                } else if (!audioFound && mediaInfo.getMediaType() == 1) {
                    audioFound = true;
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                }
            }
            // Audio keeps its old status when no audio entry arrives; only video is forced off
            // when it is absent.
            if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE && !videoFound) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }
            call.setCallState(event.getLocalHold() ? ECallStates.STATE_ON_HOLD : ECallStates.STATE_CONFIRMED);
            call.setOnHold(event.getLocalHold());
            call.setRemoteHold(event.getRemoteHold());
            clean();
            // A local hold still reported by the SDK means the unhold did not take effect, so the
            // feature fails with 400 and carries the updated call.
            if (event.getLocalHold()) {
                Log.d("onConversationMediaChangedEvent - call is still held");
                fireFailureEvent(call, 400);
            } else {
                Log.d("onConversationMediaChangedEvent - success");
                fireSuccessEvent(call);
            }
        }
    }
}
