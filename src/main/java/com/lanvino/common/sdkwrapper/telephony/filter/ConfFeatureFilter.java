package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation;

/**
 * Media changes and the end of the conversation that is being joined to the conference.
 */
public class ConfFeatureFilter extends SipCallEventFilter {

    public ConfFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    @Override
    protected boolean acceptEvent(Object event) {
        return event instanceof Conversation.ConversationEvents.ConversationMediaChangedEvent
                || event instanceof Conversation.ConversationEvents.ConversationEndedEvent;
    }
}
