package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.SipConversation;

/**
 * Decides which SDK conversation events a feature's listener takes. A taken event goes to that
 * listener instead of the default call handling.
 */
public abstract class SipCallEventFilter {

    private final int conversationHandle;

    protected SipCallEventFilter(int conversationHandle) {
        this.conversationHandle = conversationHandle;
    }

    public int getConversationHandle() {
        return conversationHandle;
    }

    /**
     * True for events of the filter's conversation whose type the feature handles.
     */
    public boolean accept(SipConversation conversation, Object event) {
        return conversation != null && conversation.handle() == conversationHandle && acceptEvent(event);
    }

    protected abstract boolean acceptEvent(Object event);
}
