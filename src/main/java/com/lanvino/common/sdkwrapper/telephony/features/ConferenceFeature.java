/*
 * Merges every current call into a conference by walking the call list one call at a time. Each
 * step resumes a held call or turns off video on a call that has it, registers a listener filtered
 * to that conversation, and waits. The media-changed or ended event then removes the listener,
 * advances the walk and starts the next step, while calls needing neither change are skipped on
 * the spot. The walk state lives in fields shared by the feature and its listener, and canExecute
 * must run before execute because only it resets the walk position. Success fires when the walk
 * runs out; cancel ends the calls and reports failure.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.ConfFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

import java.util.List;
import java.util.Objects;

public class ConferenceFeature extends BaseTelephonyFeature {
    /**
     * The call whose conversation is being changed now; null once the walk has found no further
     * call.
     */
    private CallData currentCall;
    /**
     * Snapshot taken in canExecute; its size decides whether an ended call leaves too few calls
     * for a conference, and its calls get their conference flag cleared on that failure.
     */
    private List<CallData> initialList;
    private int initialSize;
    /**
     * The list walked by getCurrentCall; execute refetches it and takes the active call out so the
     * walk does not visit that call a second time.
     */
    private List<CallData> cachedList;
    private SipConversation currentConversation;
    /**
     * Index of the next cached call to examine.
     */
    private int currentPosition;
    /**
     * True when the current step resumed a held call, false when it turned off video; copied into
     * the call's pre-conference hold flag when that call's media change arrives.
     */
    private boolean resumeCall = false;
    private CallConversationHandler handler;

    public ConferenceFeature(CallManager callMgr) {
        // The conference spans several calls and is given -1 where HoldFeature passes a single
        // conversation handle.
        super(callMgr, -1);
    }

    @Override
    public boolean canExecute() {
        cachedList = callMgr.getCalls();
        initialList = callMgr.getCalls();
        initialSize = initialList.size();
        // Fewer than two calls cannot form a conference, and every call must be either held or
        // confirmed for the feature to run.
        if (cachedList.size() < 2) {
            return false;
        }
        for (CallData call : cachedList) {
            if (!call.getOnHold() && call.getCallState() != ECallStates.STATE_CONFIRMED) {
                return false;
            }
        }
        // Starting position for the walk used by execute, which does not reset it itself.
        currentPosition = 0;
        return true;
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute");
        cachedList = callMgr.getCalls();
        if (cachedList.size() < 2) {
            throw new Exception("Not enough calls to initiate Conference");
        }
        // The active call is handled first; when there is none, the walk picks the first cached
        // call that has a conversation.
        currentCall = callMgr.getActiveCall();
        if (currentCall == null) {
            currentCall = getCurrentCall();
            if (currentCall == null) {
                throw new Exception("Invalid call state for Conference");
            }
        } else {
            currentConversation = callMgr.getConversation(currentCall.getCallId());
            cachedList.remove(currentCall);
        }
        handler = new CallConversationHandler();
        // A false result means the first call needed no change, so the walk moves on at once; if
        // no call follows, execute throws instead of firing an event.
        if (!addToConference()) {
            currentCall = getCurrentCall();
            if (currentCall == null) {
                throw  new Exception("Invalid call state for Conference");
            } else {
                addRemainingToConference("execute");
            }
        }
    }

    // Skips calls that need no change; when the walk runs out, success is reported with no call.
    private void addRemainingToConference(String caller) {
        // Each false result moves to the next call; a true result stops the loop and leaves the
        // listener to continue the walk once that call's event arrives.
        while (!addToConference()) {
            currentCall = getCurrentCall();
            if (currentCall == null) {
                Log.d(caller + " - success");
                fireSuccessEvent(null);
                break;
            }
        }
    }

    // Moves to the next cached call that still has a conversation; null when none is left.
    private CallData getCurrentCall() {
        if (currentPosition == cachedList.size()) {
            return null;
        }
        CallData call = cachedList.get(currentPosition);
        currentCall = call;
        currentConversation = callMgr.getConversation(call.getCallId());
        currentPosition++;
        // A call without a conversation is skipped by recursing; the recursion sets currentCall
        // itself, so its return value is not needed. Example: list [A, B] at position 0 with A
        // lacking a conversation reaches B and leaves the position at 2; if the last call lacks
        // one, the result is null.
        if (currentConversation == null) {
            if (currentPosition == cachedList.size()) {
                currentCall = null;
            } else {
                getCurrentCall();
            }
        }
        return currentCall;
    }

    // Returns false when the current call needs no change (not held, no active video).
    private boolean addToConference() {
        // The flag is set even on calls that need no change and return false.
        currentCall.setInConference(true);
        // The filter limits the shared handler to this conversation's events.
        callMgr.addConversationListener(currentConversation.getApi().getAccount(), handler, new ConfFeatureFilter(currentConversation.handle()));
        if (currentCall.getOnHold()) {
            Log.d("addToConference - resuming call " + currentCall.getCallId());
            currentConversation.unhold();
            resumeCall = true;
            callMgr.advisePlayerOnHoldStop(currentConversation);
        } else if (currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE) {
            // Media type 2 is the one updateMediaStatus treats as video.
            currentConversation.setMediaEnabled(2, false);
            currentConversation.sendMediaChangeRequest();
            resumeCall = false;
            Log.d("addToConference - disabling video for call " + currentConversation.handle());
        } else {
            // No event is awaited for this call, so the listener is removed before reporting that
            // nothing was done.
            callMgr.removeConversationListener(currentConversation.getApi().getAccount(), handler);
            return false;
        }
        return true;
    }

    /**
     * Direction 1 marks the given medium active; directions 0, 2, 3 and 4 mark it inactive; any
     * other direction, or a media type other than 1 (audio) or 2 (video), leaves the call
     * unchanged.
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
    public void cancel() throws Exception {
        Log.d("cancel");
        // Ends every cached call that still has a conversation; the active call taken out in
        // execute is not in this list.
        for (CallData call : cachedList) {
            SipConversation conversation = callMgr.getConversation(call.getCallId());
            if (conversation != null) {
                callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
                conversation.end();
            }
        }
        fireFailureEvent(null, 400);
    }

    @Override
    void clean() {
        // Relies on currentConversation, which execute sets before any listener is registered.
        callMgr.removeConversationListener(currentConversation.getApi().getAccount(), handler);
    }

    private class CallConversationHandler extends SipCallListener {
        @Override
        public void onConversationEndedEvent(SipConversation sipConversation, Conversation.ConversationEvents.ConversationEndedEvent conversationEndedEvent) {
            // Any ended call is recorded as disconnected, but only the end of the conversation
            // being changed advances the walk.
            responseReceived = true;
            CallData call = callMgr.getCall(sipConversation.handle());
            if (call != null) {
                call.setCallState(ECallStates.STATE_DISCONNECTED);
                call.setStatusCode(200);
                call.setStatusText(conversationEndedEvent.getSignallingEndReason());
            }
            if (currentConversation.handle() != sipConversation.handle()) {
                return;
            }
            clean();
            currentCall = getCurrentCall();
            if (currentCall == null) {
                // With only two calls at the start, losing one leaves nothing to join, so every
                // original call is taken out of the conference and failure is reported.
                if (initialSize == 2) {
                    Log.d("onConversationEndedEvent - failure");
                    for (CallData originalCall : initialList) {
                        originalCall.setInConference(false);
                    }
                    fireFailureEvent(call, 200);
                } else {
                    Log.d("onConversationEndedEvent - success");
                    fireSuccessEvent(call);
                }
            } else {
                fireProgressEvent(call, 0);
                addRemainingToConference("onConversationEndedEvent");
            }
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation sipConversation, final Conversation.ConversationEvents.ConversationMediaChangedEvent conversationMediaChangedEvent) {
            responseReceived = true;
            CallData call = callMgr.getCall(sipConversation.handle());
            Objects.requireNonNull(call).setPrevCallState(call.getCallState());
            boolean activeVideoStatus = false, activeAudioStatus = false;
            // Only the first video entry and the first audio entry in the local media list are
            // applied; later entries of the same type are ignored.
            for (Conversation.MediaInfo mediaInfo : conversationMediaChangedEvent.getLocalMediaInfoList()) {
                if (!activeVideoStatus && mediaInfo.getMediaType() == 2) {
                    activeVideoStatus = true;
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                } else if (!activeAudioStatus && mediaInfo.getMediaType() == 1) {
                    activeAudioStatus = true;
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                }
            }
            // Video still marked active but missing from the event is treated as stopped.
            if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE && !activeVideoStatus) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }
            call.setCallState(conversationMediaChangedEvent.getLocalHold() ? ECallStates.STATE_ON_HOLD : ECallStates.STATE_CONFIRMED);
            call.setOnHold(conversationMediaChangedEvent.getLocalHold());
            call.setRemoteHold(conversationMediaChangedEvent.getRemoteHold());
            if (currentConversation.handle() == sipConversation.handle()) {
                call.setPreConfHold(resumeCall);
                // Video still on after this change gets the disable request again, and the walk
                // waits for the next event instead of advancing.
                if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE) {
                    Log.d("onConversationMediaChangedEvent - disabling video for call " + call.getCallId());
                    sipConversation.setMediaEnabled(2, false);
                    sipConversation.sendMediaChangeRequest();
                } else {
                    clean();
                    currentCall = getCurrentCall();
                    if (currentCall == null) {
                        Log.d("onConversationMediaChangedEvent - success");
                        fireSuccessEvent(call);
                    } else {
                        fireProgressEvent(call, 0);
                        addRemainingToConference("onConversationMediaChangedEvent");

                    }
                }
            }
        }
    }
}
