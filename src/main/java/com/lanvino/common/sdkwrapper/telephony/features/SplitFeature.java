/*
 * Takes two or more calls out of a conference by walking the call manager's call list in order and
 * putting each call that was held before the conference back on hold. The walk stops after each
 * hold request: execute begins it, and the handler's end or media-changed event for the
 * conversation being held removes the listener and continues with the next call. cachedList,
 * currentPosition, currentCall and currentConversation are shared by execute, getCurrentCall,
 * splitFromConference and the handler. Success is fired once the list is exhausted.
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

import java.util.List;

public class SplitFeature extends BaseTelephonyFeature{
    private List<CallData> cachedList;
    /**
     * Index of the next entry of cachedList to read, so after getCurrentCall it is one past the
     * call held in currentCall.
     */
    private int currentPosition;
    private SipConversation currentConversation;
    private CallData currentCall;
    /**
     * One listener instance, added to each conversation that is put on hold and removed again by
     * clean().
     */
    private CallConversationHandler handler;

    public SplitFeature(CallManager callMgr) {
        super(callMgr, -1);
    }

    /**
     * Needs at least two calls, each confirmed or on hold. For example, three calls with one still
     * ringing give false. Also resets currentPosition to the first call.
     */
    @Override
    public boolean canExecute() {
        cachedList = callMgr.getCalls();
        if(cachedList.size() < 2)
            return false;
        for(CallData data: cachedList) {
            if(data.getCallState() != ECallStates.STATE_CONFIRMED && data.getCallState() != ECallStates.STATE_ON_HOLD) {
                return false;
            }
        }
        currentPosition = 0;
        return true;
    }
    @Override
    public void execute() throws Exception {
        Log.d("execute");
        // Refetches the list and restarts at the first call instead of using canExecute's
        // snapshot, but does not recheck call states.
        cachedList = callMgr.getCalls();
        currentPosition = 0;
        if(cachedList.size() < 2)
            throw new Exception("execute - not enough calls to initiate dplit");
        CallData data = getCurrentCall();
        if(data == null)
            throw new Exception("execute - invalid call state for split");
        // Must exist before splitFromConference, which registers it on the conversation it holds.
        handler = new CallConversationHandler();
        // Stops when a hold request is sent, leaving the rest to the handler. Otherwise it moves
        // on, and once no call is left it reports success with no call.
        for(;;) {
            if(!splitFromConference())
                data = getCurrentCall();
            else
                break;
            if(data == null) {
                fireSuccessEvent(null);
                Log.d("execute - split success");
                break;
            }
        }
    }

    /**
     * Advances currentPosition and recurses past calls that have no conversation. With list [A, B]
     * and no conversation for A, position 0 reads A, moves to 1 and recurses to return B. If the
     * last entry has no conversation, it returns null and currentConversation stays null.
     */
    private CallData getCurrentCall() {
        if(currentPosition == cachedList.size()) {
            return null;
        } else {
            currentCall = cachedList.get(currentPosition);
            currentConversation = callMgr.getConversation(currentCall.getCallId());
            ++currentPosition;
            if(currentConversation == null) { /* no conversation for this call, move on to the next one */
                if(currentPosition != cachedList.size()) {
                    return getCurrentCall();
                } else {
                    currentCall = null;
                }
            }
        }
        return currentCall;
    }

    /**
     * Clears the conference flag on every call visited. It returns true only when a hold request
     * was sent; calls already held, or not held before the conference, return false.
     */
    private boolean splitFromConference() {
        Log.d("splitFromConference");
        currentCall.setInConference(false);
        if(!currentCall.getOnHold()) {
            if(currentCall.getPreConfHold()) {
                callMgr.advisePlayerOnHoldPrepStart();
                // The listener is added before hold() so the resulting media event for this handle
                // is caught.
                callMgr.addConversationListener(currentConversation.getApi().getAccount(), handler, new HoldFeatureFilter(currentConversation.handle()));
                currentConversation.hold();
                currentCall.setPreConfHold(false);
                callMgr.advisePlayerOnHoldStart(currentConversation);
                Log.d("splitFromConference - holding call" + currentConversation.handle());
                return true;
            } else {
                Log.d("splitFromConference - call was held earlier " + currentConversation.handle());
            }
        } else {
            Log.d("splitFromConference - call held already " + currentConversation.handle());
        }
        return false;
    }
    /**
     * Reads currentConversation, so it has to run before getCurrentCall moves to the next call.
     */
    @Override
    void clean() {
        callMgr.removeConversationListener(currentConversation.getApi().getAccount(), handler);
    }

    /**
     * Events for other conversations only update their call data; only the conversation currently
     * being held advances the walk.
     */
    private class CallConversationHandler extends SipCallListener {

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent e) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            if(call != null) {
                call.setCallState(ECallStates.STATE_DISCONNECTED);
                // The status code is always 200 here, whatever the end reason.
                call.setStatusCode(200);
                call.setStatusText(e.getSignallingEndReason());
            }

            if(currentConversation.handle() == conversation.handle()) {
                clean();
                // Already advances to the next call, so splitFromConference in the loop below acts
                // on that call.
                if(getCurrentCall() == null) {
                    Log.d("onConversationEndedEvent - success");
                    fireSuccessEvent(call);
                } else {
                    fireProgressEvent(call, 0);
                    // Repeats the walk from execute: stop on the next hold request, or report
                    // success once no call is left.
                    for(;;)
                    {
                        if(splitFromConference()) {
                            break;
                        } else if(getCurrentCall() == null){
                            Log.d("onConversationEndedEvent - success");
                            fireSuccessEvent(null);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent e) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            if(e.getLocalHold()) {
                call.setAudioMediaStatus(EMediaStatus.INACTIVE);
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
                // The previous state is saved before it is overwritten, in both branches.
                call.setPrevCallState(call.getCallState());
                call.setCallState(ECallStates.STATE_ON_HOLD);
            } else {
                if (e.getRemoteHold()) {
                    call.setAudioMediaStatus(EMediaStatus.INACTIVE);
                    call.setVideoMediaStatus(EMediaStatus.INACTIVE);
                } else {
                    call.setAudioMediaStatus(EMediaStatus.ACTIVE);
                    call.setVideoMediaStatus(EMediaStatus.ACTIVE);
                }
                call.setPrevCallState(call.getCallState());
                call.setCallState(ECallStates.STATE_CONFIRMED);
            }
            call.setOnHold(e.getLocalHold());
            call.setRemoteHold(e.getRemoteHold());

            if(currentConversation.handle() == conversation.handle()) {
                clean();
                if(getCurrentCall() == null) {
                    Log.d("onConversationMediaChangedEvent - success");
                    fireSuccessEvent(call);
                } else {
                    fireProgressEvent(call, 0);
                    for(;;)
                    {
                        if(splitFromConference()) {
                            break;
                        } else if(getCurrentCall() == null){
                            Log.d("onConversationMediaChangedEvent - success");
                            fireSuccessEvent(null);
                            break;
                        }
                    }
                }

            }
        }
    }
}
