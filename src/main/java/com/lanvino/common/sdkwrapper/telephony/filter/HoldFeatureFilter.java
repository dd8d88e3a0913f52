package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation;

/**
 * Media changes and the end of one conversation, which is what hold and resume wait for.
 */
public class HoldFeatureFilter extends SipCallEventFilter {

    public HoldFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    @Override
    protected boolean acceptEvent(Object event) {
        return event instanceof Conversation.ConversationEvents.ConversationMediaChangedEvent
                || event instanceof Conversation.ConversationEvents.ConversationEndedEvent;
    }
}
