package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation;

/**
 * Transfer progress, media changes (video switched off before the transfer) and the end of a
 * conversation taking part in a transfer.
 */
public class TransferFeatureFilter extends SipCallEventFilter {

    public TransferFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    @Override
    protected boolean acceptEvent(Object event) {
        return event instanceof Conversation.ConversationEvents.TransferProgressEvent
                || event instanceof Conversation.ConversationEvents.ConversationMediaChangeRequestEvent
                || event instanceof Conversation.ConversationEvents.ConversationMediaChangedEvent
                || event instanceof Conversation.ConversationEvents.ConversationEndedEvent;
    }
}
