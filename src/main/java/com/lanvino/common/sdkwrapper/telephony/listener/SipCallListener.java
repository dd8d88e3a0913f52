/*
 * Fans one SDK conversation handler out to a single global slot, an ordered list of filtered
 * feature listeners and a single default slot. Each event override wraps its call in a Dispatch
 * lambda and hands it to dispatch, which picks the receivers the same way for every event type.
 * Registrations may change from other threads or inside a callback, which is why the slots are
 * volatile and the list is copy-on-write. The order of addConversationListener calls matters,
 * because the earliest matching entry wins.
 */
package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Conversation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK conversation handler of one SIP account. Every event goes first to the global listener.
 * Then the first feature listener whose filter takes the event gets it; when none does, the
 * default listener (the app's own call handling) gets it.
 *
 * Features subclass it for their own conversation handlers and override only the events they
 * wait for.
 */
public class SipCallListener extends SipConversationHandler.SipConversationHandlerAdapter {

    /**
     * Lets one dispatch routine serve every event type: the lambda carries which method to call
     * and with what arguments, and dispatch only chooses the receivers.
     */
    private interface Dispatch {
        void to(SipConversationHandler handler);
    }

    private static final class FilteredListener {
        final SipConversationHandler listener;
        final SipCallEventFilter filter;

        FilteredListener(SipConversationHandler listener, SipCallEventFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }
    }

    /**
     * Single slots: adding replaces any previous listener, and removing clears the slot without
     * checking which listener was set.
     */
    private volatile SipConversationHandler defaultListener;
    private volatile SipConversationHandler globalListener;
    /**
     * Iteration runs over a snapshot, so a listener added or removed during dispatch neither
     * throws nor changes the pass already under way.
     */
    private final CopyOnWriteArrayList<FilteredListener> filteredListeners = new CopyOnWriteArrayList<>();

    public void addDefaultConversationListener(SipConversationHandler listener) {
        defaultListener = listener;
    }

    public void removeDefaultConversationListener() {
        defaultListener = null;
    }

    public void addGlobalConversationListener(SipConversationHandler listener) {
        globalListener = listener;
    }

    public void removeGlobalConversationListener() {
        globalListener = null;
    }

    public void addConversationListener(SipConversationHandler listener, SipCallEventFilter filter) {
        filteredListeners.add(new FilteredListener(listener, filter));
    }

    /**
     * Matches by identity and removes every entry for that listener, whatever its filter; an
     * unknown listener leaves the list unchanged.
     */
    public void removeConversationListener(SipConversationHandler listener) {
        for (FilteredListener entry : filteredListeners) {
            if (entry.listener == listener) {
                filteredListeners.remove(entry);
            }
        }
    }

    private void dispatch(SipConversation conversation, Object event, Dispatch dispatch) {
        // Read into a local once, so that a concurrent remove between the null check and the call
        // cannot pass null.
        SipConversationHandler global = globalListener;
        if (global != null) {
            dispatch.to(global);
        }
        for (FilteredListener entry : filteredListeners) {
            // A null filter takes every event. Example: with only a resume handler filtered to
            // handle 5, a media-changed event on 5 goes to the global listener and the resume
            // handler, while a statistics event on 5 goes to the global and the default listener.
            if (entry.filter == null || entry.filter.accept(conversation, event)) {
                dispatch.to(entry.listener);
                // Stops at the first taker, so later matching entries and the default listener do
                // not see the event.
                return;
            }
        }
        SipConversationHandler def = defaultListener;
        if (def != null) {
            dispatch.to(def);
        }
    }

    /**
     * Each override only forwards. A subclass that overrides one of these replaces dispatch for
     * that event, and the events it leaves alone still run dispatch over that instance's own,
     * separate slots and list.
     */
    @Override
    public void onNewConversationEvent(SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent event) {
        dispatch(conversation, event, h -> h.onNewConversationEvent(conversation, event));
    }

    @Override
    public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent event) {
        dispatch(conversation, event, h -> h.onConversationEndedEvent(conversation, event));
    }

    @Override
    public void onConversationStateChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangedEvent event) {
        dispatch(conversation, event, h -> h.onConversationStateChangedEvent(conversation, event));
    }

    @Override
    public void onConversationStateChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangeRequestEvent event) {
        dispatch(conversation, event, h -> h.onConversationStateChangeRequestEvent(conversation, event));
    }

    @Override
    public void onConversationMediaChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangeRequestEvent event) {
        dispatch(conversation, event, h -> h.onConversationMediaChangeRequestEvent(conversation, event));
    }

    @Override
    public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
        dispatch(conversation, event, h -> h.onConversationMediaChangedEvent(conversation, event));
    }

    @Override
    public void onTransferRequestEvent(SipConversation conversation, Conversation.ConversationEvents.TransferRequestEvent event) {
        dispatch(conversation, event, h -> h.onTransferRequestEvent(conversation, event));
    }

    @Override
    public void onTransferProgressEvent(SipConversation conversation, Conversation.ConversationEvents.TransferProgressEvent event) {
        dispatch(conversation, event, h -> h.onTransferProgressEvent(conversation, event));
    }

    @Override
    public void onConversationStatisticsUpdatedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent event) {
        dispatch(conversation, event, h -> h.onConversationStatisticsUpdatedEvent(conversation, event));
    }

    @Override
    public void onBroadsoftTalkEvent(SipConversation conversation, Conversation.ConversationEvents.BroadsoftTalkEvent event) {
        dispatch(conversation, event, h -> h.onBroadsoftTalkEvent(conversation, event));
    }

    @Override
    public void onBroadsoftHoldEvent(SipConversation conversation, Conversation.ConversationEvents.BroadsoftHoldEvent event) {
        dispatch(conversation, event, h -> h.onBroadsoftHoldEvent(conversation, event));
    }
}
