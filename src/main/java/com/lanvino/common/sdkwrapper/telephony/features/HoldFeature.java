/*
 * Puts one confirmed call on hold and tracks the result through conversation events. execute flags
 * the call as about to be held, registers a listener filtered to the conversation and asks the SDK
 * to hold it. The listener then updates the call's media, hold and state fields from the
 * media-changed event, removes itself and reports success. A remote hang-up during the wait also
 * ends the feature with success, after marking the call disconnected.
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

import java.util.Objects;

public class HoldFeature extends BaseTelephonyFeature {

    /**
     * The conversation to hold; its handle also looks up the call in CallManager.
     */
    private final SipConversation conversation;
    private CallConversationHandler handler;

    public HoldFeature(CallManager callMgr, SipConversation conversation) {
        super(callMgr, conversation.handle());
        this.conversation = conversation;
    }

    @Override
    public boolean canExecute() {
        CallData call = callMgr.getCall(conversation.handle());
        // Only a known call that is confirmed and not already held can be put on hold.
        return call != null && !call.getOnHold() && call.getCallState() == ECallStates.STATE_CONFIRMED;
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute");
        // Throws NullPointerException when the handle has no call in CallManager, before any
        // listener is registered.
        Objects.requireNonNull(callMgr.getCall(conversation.handle())).setIsAboutToBeHeld(true);
        handler = new CallConversationHandler();
        // The listener is registered before hold is requested, so the resulting event reaches it.
        callMgr.addConversationListener(conversation.getApi().getAccount(), handler, new HoldFeatureFilter(conversation.handle()));
        conversation.hold();
        Log.d("execute - holding call" + conversation.handle());
    }

    /**
     * Direction 1 marks the medium active; 0, 2, 3 and 4 mark it inactive; other directions, or
     * media types other than 1 (audio) and 2 (video), leave the call as is.
     */
    private void updateMediaStatus(CallData call, int mediaType, int mediaDir) {
        switch(mediaDir){
            case 0:
            case 2:
            case 3:
            case 4:
                if (mediaType == 1) {
                    call.setAudioMediaStatus(EMediaStatus.INACTIVE);
                } else if (mediaType == 2) {
                    call.setVideoMediaStatus(EMediaStatus.INACTIVE);
                }
                break;
            case 1:
                if (mediaType == 1) {
                    call.setAudioMediaStatus(EMediaStatus.ACTIVE);
                } else if (mediaType == 2) {
                    call.setVideoMediaStatus(EMediaStatus.ACTIVE);
                }
                break;
        }
    }

    @Override
    void clean() {
        callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
    }

    private class CallConversationHandler extends SipCallListener {
        @Override
        public void onConversationEndedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationEndedEvent conversationEndedEvent) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            if (call != null) {
                call.setCallState(ECallStates.STATE_DISCONNECTED);
                call.setStatusCode(200);
                call.setStatusText(conversationEndedEvent.getSignallingEndReason());
            }
            // A call ended while the hold is pending still counts as success, with the call marked
            // disconnected.
            clean();
            Log.d("onConversationEndedEvent - success, call hung up by remote end");
            fireSuccessEvent(call);
        }

        @Override
        public void onConversationMediaChangedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationMediaChangedEvent conversationMediaChangedEvent) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());

            // Keeps the state from before this event as the previous state; a handle with no call
            // throws NullPointerException.
            Objects.requireNonNull(call).setPrevCallState(call.getCallState());
            boolean activeVideoStatus = false, activeAudioStatus = false;
            for (Conversation.MediaInfo mediaInfo : conversationMediaChangedEvent.getLocalMediaInfoList()) {
                if (!activeVideoStatus && mediaInfo.getMediaType() == 2) {
                    activeVideoStatus = true;
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    // Video stopped by a local or remote hold is kept as held rather than inactive
                    if (call.getVideoMediaStatus() == EMediaStatus.INACTIVE && conversationMediaChangedEvent.getLocalHold()) {
                        call.setVideoMediaStatus(EMediaStatus.ACTIVE_HOLD);
                    }
                    if (call.getVideoMediaStatus() == EMediaStatus.INACTIVE && conversationMediaChangedEvent.getRemoteHold()) {
                        call.setVideoMediaStatus(EMediaStatus.ACTIVE_HOLD);
                    }

                } else if (!activeAudioStatus && mediaInfo.getMediaType() == 1) {
                    activeAudioStatus = true;
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                }
            }
            // Video still marked active but absent from the event is treated as stopped; video set
            // to ACTIVE_HOLD above is left alone.
            if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE && !activeVideoStatus) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }
            // Only the local hold flag drives the call state; a remote hold is stored separately.
            call.setCallState(conversationMediaChangedEvent.getLocalHold() ? ECallStates.STATE_ON_HOLD : ECallStates.STATE_CONFIRMED);
            call.setOnHold(conversationMediaChangedEvent.getLocalHold());
            call.setRemoteHold(conversationMediaChangedEvent.getRemoteHold());

            // Only an event for this feature's own call clears the pending-hold flag and removes
            // the listener; success is fired either way.
            if (HoldFeature.this.conversation.handle() == call.getCallId()) {
                call.setIsAboutToBeHeld(false);
                clean();
                Log.d("onConversationEndedEvent - success");
            }
            if (conversationMediaChangedEvent.getLocalHold()) {
                // The player is advised whenever the event reports a local hold.
                callMgr.advisePlayerOnHoldStart(HoldFeature.this.conversation);
            }
            fireSuccessEvent(call);
        }
    }

}
