/*
 * Tracks which SIP conversations are active on each registration channel and tells an observer
 * when the calls on one channel, and then all calls, have ended. onChannelStateChanged attaches
 * the shared conversation handler to an SDK account when its Sip or StrettoTunnel channel reaches
 * Created, and detaches it on Deleted. The handler's new and ended conversation events then add
 * and remove conversation handles in mCalls, keyed by a channel id rebuilt from the conversation's
 * account settings. disable and enable swap the account reference, which every event path checks
 * first, so a disabled monitor ignores events and keeps no calls.
 */
package com.lanvino.common.controller.accounts.core.registration.modules.calls;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.stretto_tunnel.EStrettoTunnelRegistrationState;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * CallMonitor for managing and monitoring active calls per registration channel
 */
public class CallMonitor {

    /**
     * Conversation handles per channel; a channel whose set empties is removed at once, so any
     * entry present has at least one call.
     */
    private final Map<AbstractRegistrationManager.RegistrationChannelId, Set<Integer>> mCalls = new HashMap<>();
    /**
     * Held weakly so the monitor does not keep the observer alive; each notification checks it
     * first and is skipped once it has been collected.
     */
    private final WeakReference<ICallMonitorObserver> mObserverRef;
    /**
     * Doubles as the enabled flag: disable replaces it with an empty reference, and every handler
     * and channel-state path returns early while it yields null.
     */
    private WeakReference<AccountData> mAccountDataRef;

    /**
     * One handler instance is shared by every attached SDK account, so the channel id must be
     * recovered from each conversation rather than from the attachment.
     */
    private final SipConversationHandler.SipConversationHandlerAdapter mHandler = new SipConversationHandler.SipConversationHandlerAdapter() {
        @Override
        public void onNewConversationEvent(SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent newConversationEvent) {

            if (mAccountDataRef.get() == null) return;

            // A handle reported twice for the same channel stays a single entry, because the set
            // ignores duplicates.
            AbstractRegistrationManager.RegistrationChannelId channelId = getChannelId(conversation);
            mCalls
                    .computeIfAbsent(channelId, registrationChannelId -> new HashSet<>())
                    .add(conversation.handle());

        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent conversationEndedEvent) {

            if (mAccountDataRef.get() == null) return;

            AbstractRegistrationManager.RegistrationChannelId channelId = getChannelId(conversation);
            // The key is rebuilt by getChannelId, so this lookup finds the set only if the
            // account's tunnel settings still produce the same channel and session id as when the
            // call started.
            Set<Integer> calls = mCalls.get(channelId);
            if (calls == null) {
                Log.w("onConversationEndedEvent - conversation " + conversation.handle() + " does not exists for channel " + channelId);
                return;
            }

            // Ending a handle that is not in the set leaves it unchanged; the set cannot already
            // be empty here, because emptied sets are removed below.
            calls.remove(conversation.handle());
            // Per-channel notice comes before the global one. With channel A holding {1} and B
            // holding {2}, ending 1 reports A only; ending 2 then reports B, removes it, finds the
            // map empty and reports all calls ended.
            if (calls.isEmpty()) {
                if (mObserverRef.get() != null) mObserverRef.get().onAllCallsEndedForChannel(channelId);
                mCalls.remove(channelId);
                if (mCalls.isEmpty() && mObserverRef.get() != null) mObserverRef.get().onAllCallsEnded();
            }
        }

        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangeRequestEvent conversationMediaChangeRequestEvent) {
        }

        @Override
        public void onConversationStateChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangeRequestEvent conversationStateChangeRequestEvent) {
        }

        @Override
        public void onRedirectRequestEvent(SipConversation conversation, Conversation.ConversationEvents.RedirectRequestEvent redirectRequestEvent) {
        }

        @Override
        public void onTargetChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.TargetChangeRequestEvent targetChangeRequestEvent) {
        }

        @Override
        public void onTransferRequestEvent(SipConversation conversation, Conversation.ConversationEvents.TransferRequestEvent transferRequestEvent) {
        }
    };

    /**
     * Neither argument attaches the handler; it is only added when onChannelStateChanged later
     * sees a Created channel.
     */
    public CallMonitor(AccountData accountData, ICallMonitorObserver callMonitorObserver) {

        mAccountDataRef = new WeakReference<>(accountData);
        mObserverRef = new WeakReference<>(callMonitorObserver);
    }

    /**
     * Method should be called when account is disabled
     */
    public void disable() {

        // Drops tracked calls without notifying the observer; handlers stay attached, but their
        // events are ignored until enable.
        mAccountDataRef = new WeakReference<>(null);
        mCalls.clear();
    }

    /**
     * Method should be called when account is enabled
     */
    public void enable(AccountData accountData) {
        // Tracking resumes only with conversations that start after this call, since disable
        // emptied the map.
        mAccountDataRef = new WeakReference<>(accountData);
    }

    /**
     * Method that check if we have any active calls
     *
     * @return true - we have at least 1 active call; false - there are no active calls
     */
    public boolean haveCall() {

        // Correct only because empty channel sets are removed when their last call ends.
        return !mCalls.isEmpty();
    }

    /**
     * Method that check if we have any active calls for specific channel
     *
     * @param channelId channelId
     * @return true - we have at least 1 active call for specific channel; false - there are no active calls for specific channel
     */
    public boolean haveCallForChannel(AbstractRegistrationManager.RegistrationChannelId channelId) {

       // A missing key and a present but empty set both yield false.
       return mCalls.get(channelId) != null &&  !Objects.requireNonNull(mCalls.get(channelId)).isEmpty();
    }

    public void onChannelStateChanged(AbstractRegistrationChannel channel) {
        if (mAccountDataRef.get() == null) return;

        // Other channel kinds carry no SDK account whose conversations are watched here.
        if (channel.getChannel() != ERegistrationChannel.Sip && channel.getChannel() != ERegistrationChannel.StrettoTunnel) {
            return;
        }

        // Channels that have no SDK account stored yet are skipped, so a Created state seen before
        // the account exists attaches nothing.
        SipAccount sipAccount = (SipAccount) channel.getData().get(ERegistrationChannelData.SdkAccount);
        if (sipAccount == null) return;

        if (channel.getChannel() == ERegistrationChannel.StrettoTunnel) {
            // The state is cast by channel kind, so each branch compares only against its own
            // state enum; states other than Created and Deleted change nothing.
            EStrettoTunnelRegistrationState channelState = (EStrettoTunnelRegistrationState) channel.getState();
            if (channelState == EStrettoTunnelRegistrationState.Created) {
                SipConversationApi.get(sipAccount).addHandler(mHandler);
            } else if (channelState == EStrettoTunnelRegistrationState.Deleted) {
                SipConversationApi.get(sipAccount).removeHandler(mHandler);
            }

        } else {
            ESipRegistrationState channelState = (ESipRegistrationState) channel.getState();
            if (channelState == ESipRegistrationState.Created) {
                SipConversationApi.get(sipAccount).addHandler(mHandler);
            } else if (channelState == ESipRegistrationState.Deleted) {
                SipConversationApi.get(sipAccount).removeHandler(mHandler);
            }
        }
    }

    /**
     * A Stretto tunnel account yields StrettoTunnel with its tunnel session id; any other account,
     * including one with no tunnel config, yields Sip with an empty session id.
     */
    private AbstractRegistrationManager.RegistrationChannelId getChannelId(SipConversation conversation) {
        SipAccount sipAccount = conversation.getApi().getAccount();
        String mmSessionId = "";
        ERegistrationChannel channel = ERegistrationChannel.Sip;
        Account.TunnelConfig tunnelConfig = sipAccount.getSettings().getTunnelConfig();
        // tunnel type 1 is the Stretto tunnel
        if (tunnelConfig != null && tunnelConfig.getTunnelType() == Account.TunnelType_Stretto) {
            channel = ERegistrationChannel.StrettoTunnel;
            mmSessionId = tunnelConfig.getStrettoTunnelSessionID();
        }

        return new AbstractRegistrationManager.RegistrationChannelId(channel, mmSessionId);
    }

}
