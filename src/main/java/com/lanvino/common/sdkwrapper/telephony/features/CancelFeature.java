/*
 * Hangs up one call through its SDK conversation and reports once the SDK confirms the end.
 * execute registers CallConversationHandler behind EndedFilter before asking the SDK to reject or
 * end, so an ended event raised during that request is not missed. The handler records the final
 * status code, status text, state and any quality report on the CallData. It then removes itself
 * through clean and fires success. cancel and terminate from the base class fire failure instead.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

/**
 * Hangs up one call: an incoming call that was not answered yet is rejected, any other call is
 * ended. Completes when the SDK reports the conversation ended.
 */
public class CancelFeature extends BaseTelephonyFeature {

    private final SipConversation conversation;
    private CallConversationHandler handler;

    public CancelFeature(CallManager callMgr, SipConversation conversation) {
        super(callMgr, conversation.handle());
        this.conversation = conversation;
    }

    @Override
    public boolean canExecute() {
        // There is nothing to hang up when the call is unknown or already disconnected. Any other
        // state, on hold included, qualifies.
        CallData call = callMgr.getCall(conversation.handle());
        return call != null && call.getCallState() != ECallStates.STATE_DISCONNECTED;
    }

    @Override
    public void execute() throws Exception {
        Log.d("execute - hanging up call " + conversation.handle());
        CallData call = callMgr.getCall(conversation.handle());
        handler = new CallConversationHandler();
        callMgr.addConversationListener(conversation.getApi().getAccount(), handler, new EndedFilter(conversation.handle()));
        // Direction 1 is the value this check treats as incoming (outgoing features set 0). An
        // unanswered incoming call that is still INCOMING or EARLY is rejected. Every other call,
        // including an outgoing call that is still ringing, is ended.
        if (call != null && call.getDirection() == 1 && !call.getAnswered()
                && (call.getCallState() == ECallStates.STATE_INCOMING || call.getCallState() == ECallStates.STATE_EARLY)) {
            conversation.reject();
        } else {
            conversation.end();
        }
    }

    @Override
    void clean() {
        if (handler != null) {
            // The handler is null when execute never ran, so nothing is removed in that case.
            callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
        }
    }

    private static class EndedFilter extends SipCallEventFilter {
        EndedFilter(int conversationHandle) {
            super(conversationHandle);
        }

        @Override
        protected boolean acceptEvent(Object event) {
            // Only the ended event for this conversation's handle reaches the handler. State and
            // media events are ignored.
            return event instanceof Conversation.ConversationEvents.ConversationEndedEvent;
        }
    }

    private class CallConversationHandler extends SipCallListener {
        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            clean();
            // The call may be gone from the call manager by the time the event arrives. Listeners
            // then get a failure with a null call and the transaction-does-not-exist code.
            if (call == null) {
                fireFailureEvent(null, SipResponseCode.SC_CALL_TRANSACTION_DOES_NOT_EXIST.getCode());
                return;
            }
            // A non-zero SDK response code takes priority. Otherwise, a call that was connected or
            // on hold counts as a normal hang-up (OK), and a call in any earlier state counts as a
            // terminated request.
            if (event.getSipResponseCode() != 0) {
                call.setStatusCode(event.getSipResponseCode());
            } else if (call.getCallState() == ECallStates.STATE_CONFIRMED || call.getCallState() == ECallStates.STATE_ON_HOLD) {
                call.setStatusCode(SipResponseCode.SC_OK.getCode());
            } else {
                call.setStatusCode(SipResponseCode.SC_REQUEST_TERMINATED.getCode());
            }
            call.setStatusText(event.getSignallingEndReason());
            // The previous state is saved before it is overwritten, so observers can see, for
            // example, CONFIRMED followed by DISCONNECTED.
            call.setPrevCallState(call.getCallState());
            call.setCallState(ECallStates.STATE_DISCONNECTED);
            if (event.getCallQualityReport() != null) {
                call.getAnalyticsData().setVQmonReport(event.getCallQualityReport());
            }
            Log.d("onConversationEndedEvent - call " + call.getCallId() + " hung up");
            fireSuccessEvent(call);
        }
    }
}
