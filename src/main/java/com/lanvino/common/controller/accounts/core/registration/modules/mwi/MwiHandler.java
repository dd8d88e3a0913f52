/*
 * Keeps an account's voicemail counts and waiting flag current from two sources: SIP
 * message-waiting subscription events and push messages. Both build an MwiData and pass it to
 * updateMwiAccountSettings, which writes the three voicemail settings and asks the observer to
 * refresh them only when something differs from what is stored. onChannelStateChanged drives the
 * SIP side for the Sip channel: it attaches the event handler on Created, subscribes on Registered
 * when the account enables subscriptions, ends the subscription on Unregistering and detaches the
 * handler on Deleted. mSubscription holds the live subscription, and the handler clears it only
 * for events whose handle matches it.
 */
package com.lanvino.common.controller.accounts.core.registration.modules.mwi;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.IRegistrationManagerObserver;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.sdkwrapper.SdkLog;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.kotlin.ListUtils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipMwiApi;
import com.rendator.sdk.SipMwiSubscription;
import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;
import com.rendator.sdk.pb.Mwi;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

public class MwiHandler {

    /**
     * Waiting flags used when a SIP status event has no voice item to supply counts; push messages
     * store an empty flag instead.
     */
    public static final String SIP_MESSAGES_WAITING_YES = "yes";
    private static final String SIP_MESSAGES_WAITING_NO = "no";

    private final WeakReference<AccountData> mAccountDataRef;
    /**
     * Set by subscribe and cleared by unsubscribe or by a matching ended or terminated event; null
     * means no subscription is live.
     */
    private SipMwiSubscription mSubscription;
    private final IRegistrationManagerObserver mRegistrationManagerObserver;
    /**
     * One handler instance is added to and removed from the account's SDK message-waiting API
     * around the channel lifecycle.
     */
    private final SipMessageWaitingIndicationHandler mMwiHandler = new SipMessageWaitingIndicationHandler() {
        @Override
        public void onIncomingMWIStatusEvent(SipMwiSubscription mwi, Mwi.MwiEvents.IncomingMWIStatusEvent incomingMWIStatusEvent) {
            Log.d("onIncomingMWIStatusEvent - received incoming mwi status event for " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));
            handleIncomingMWIStatusEvent(mwi, incomingMWIStatusEvent);
        }

        @Override
        public void onMWISubscriptionEndedEvent(SipMwiSubscription mwi, Mwi.MwiEvents.MWISubscriptionEndedEvent mwiSubscriptionEndedEvent) {
            SdkLog.logArgs(mwiSubscriptionEndedEvent);

            Log.d("onMWISubscriptionEndedEvent - subscription has ended");
            // Comparing handles keeps a late end event for an older subscription from clearing a
            // newer one that subscribe has since stored.
            if (mSubscription == null || mwi.handle() != mSubscription.handle()) {
                Log.d("onMWISubscriptionEndedEvent - subscription has ended for non-existing subscription");
                return;
            }

            Log.d("onMWISubscriptionEndedEvent - subscription has ended for existing subscription");
            mSubscription = null;
        }

        @Override
        public void onMWISubscriptionStateChangedEvent(
                SipMwiSubscription mwi, Mwi.MwiEvents.MWISubscriptionStateChangedEvent mwiSubscriptionStateChangedEvent) {
            SdkLog.logArgs(mwiSubscriptionStateChangedEvent);
            // 1430 is the terminated subscription state
            if (mwiSubscriptionStateChangedEvent.getSubscriptionState() != Mwi.SubscriptionState_Terminated) {
                return;
            }

            Log.d("onMWISubscriptionStateChangedEvent - subscription has been terminated");
            if (mSubscription == null || mwi.handle() != mSubscription.handle()) {
                Log.d("onMWISubscriptionStateChangedEvent - subscription has been terminated for non-existing subscription");
                return;
            }

            Log.d("onMWISubscriptionStateChangedEvent - subscription has been terminated for existing subscription");
            mSubscription = null;
        }

        @Override
        public void onNewMWISubscriptionEvent(SipMwiSubscription mwi, Mwi.MwiEvents.NewMWISubscriptionEvent newMWISubscriptionEvent) {
            SdkLog.logArgs(newMWISubscriptionEvent);
        }
    };

    public MwiHandler(AccountData accountData, IRegistrationManagerObserver registrationManagerObserver) {
        mAccountDataRef = new WeakReference<>(accountData);
        mRegistrationManagerObserver = registrationManagerObserver;
    }

    public void onChannelStateChanged(AbstractRegistrationChannel channel) {
        // Accounts without a voicemail number are skipped entirely, so no handler is attached and
        // no subscription is made for them.
        if (mAccountDataRef.get() == null || TextUtils.isEmpty(mAccountDataRef.get().getStr(EAccountSetting.VMNumber))) {
            Log.d("onChannelStateChanged - account does not have VM number");
            return;
        }

        // Unlike call tracking, only the plain Sip channel is handled; tunnel channels never get
        // message-waiting subscriptions here.
        if (channel.getChannel() != ERegistrationChannel.Sip) {
            return;
        }

        SipAccount sipAccount = (SipAccount) channel.getData().get(ERegistrationChannelData.SdkAccount);
        if (sipAccount == null) return;
        Log.d("onChannelStateChanged - sdk account: " + sipAccount);


        ESipRegistrationState channelState = (ESipRegistrationState) channel.getState();
        if (channelState == ESipRegistrationState.Created) {
            addHandler(sipAccount);
        } else if (channelState == ESipRegistrationState.Registered) {
            // The subscription setting is read at each registration, so changing it takes effect
            // on the next Registered state.
            if (mAccountDataRef.get().getBool(EAccountSetting.MwiSubscription)) {
                subscribe(sipAccount);
            }
        } else if (channelState == ESipRegistrationState.Unregistering) {
            // Ending the subscription and clearing the field here means a later end event for it
            // finds no match and changes nothing.
            unsubscribe();
        } else if (channelState == ESipRegistrationState.Deleted) {
            removeHandler(sipAccount);
        }
    }

    public void onPushMessage(Bundle dataMessage) {

        Log.d("onPushMessage - received incoming mwi status event for " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));

        // Counts arrive as strings; a missing key fails requireNonNull and a non-numeric value
        // fails parsing, and both leave the count at 0. For example "4" new and a missing old
        // count give 4 new and 0 saved.
        int oldMwiCount = 0;
        try {
            oldMwiCount = Integer.parseInt(Objects.requireNonNull(dataMessage.getString("oldMessageCount")));
        } catch (NumberFormatException | NullPointerException ex) {
            Log.e("onPushMessage - oldMessageCount number format exception: " + ex);
        }

        int newMwiCount = 0;
        try {
            newMwiCount = Integer.parseInt(Objects.requireNonNull(dataMessage.getString("newMessageCount")));
        } catch (NumberFormatException | NullPointerException ex) {
            Log.e("onPushMessage - newMessageCount number format exception: " + ex);
        }

        String pushServingClusterUrl = dataMessage.getString("servingClusterURL");
        String currentServingClusterUrl = mAccountDataRef.get().getStr(EAccountSetting.ServingClusterUrl);
        // The push is dropped only when both URLs are present and differ; if either side is empty
        // the counts are accepted.
        if (!TextUtils.isEmpty(pushServingClusterUrl) && !TextUtils.isEmpty(currentServingClusterUrl) && !pushServingClusterUrl.equals(currentServingClusterUrl)) {
            Log.w("onPushMessage - push mwi from non-serving server url, current serving serverurl = " + currentServingClusterUrl + ", msg from " + pushServingClusterUrl);
            return;
        }

        MwiData mwiData = new MwiData();
        // Push messages carry counts but no waiting flag, so the flag is stored empty.
        mwiData.mwiWaitingMsg = "";
        mwiData.savedMessageCount = oldMwiCount;
        mwiData.newMessageCount = newMwiCount;

        Log.d("onPushMessage - mwi : " + newMwiCount + "/" + oldMwiCount);

        updateMwiAccountSettings(mwiData);
    }

    /**
     * Writes all three settings together and sends one update request, but only when a count
     * differs or the waiting flag changes.
     */
    private void updateMwiAccountSettings(final MwiData mMwiData) {
        AccountData accountData = this.mAccountDataRef.get();
        if (accountData == null) {
            return;
        }

        int currentVMCount = accountData.getInt(EAccountSetting.NewVMCount);
        int currentOldVMCount = accountData.getInt(EAccountSetting.SavedVMCount);
        String currentMwiWaitingMsg = accountData.getStr(EAccountSetting.MwiWaitingMsg);

        int newVMCount = mMwiData.getNewMessageCount();
        int savedVMCount = mMwiData.getSavedMessageCount();
        String newMwiWaitingMsg = mMwiData.getMwiWaitingMsg();

        // The flag counts as changed only when both values are non-null and differ ignoring case;
        // stored "yes" against incoming "YES" is not a change.
        boolean hasUpdatesInWiatingMsg =
                (currentMwiWaitingMsg != null && newMwiWaitingMsg != null && !currentMwiWaitingMsg.equalsIgnoreCase(mMwiData.getMwiWaitingMsg()));

        // Stored 2 new, 5 saved and an empty flag against the same values from a push writes
        // nothing; incoming -1/-1 with "yes" differs on the counts and is written.
        if (currentVMCount != newVMCount ||
                currentOldVMCount != savedVMCount ||
                hasUpdatesInWiatingMsg) {

            accountData.set(EAccountSetting.NewVMCount, mMwiData.getNewMessageCount());
            accountData.set(EAccountSetting.SavedVMCount, mMwiData.getSavedMessageCount());
            accountData.set(EAccountSetting.MwiWaitingMsg, mMwiData.getMwiWaitingMsg());

            if (mRegistrationManagerObserver != null) {
                mRegistrationManagerObserver.onUpdateRequested(EnumSet.of(EAccountSetting.NewVMCount, EAccountSetting.SavedVMCount, EAccountSetting.MwiWaitingMsg));
            }
        }
    }

    /**
     * The subscription argument is not read; only the event's items and its has-messages flag
     * decide the result.
     */
    private void handleIncomingMWIStatusEvent(SipMwiSubscription mwi, Mwi.MwiEvents.IncomingMWIStatusEvent incomingMWIStatusEvent) {
        List<Mwi.MessageWaitingItem> items = incomingMWIStatusEvent.getItemsList();
        Log.d("handleIncomingMWIStatusEvent - item count: " + items.size() + " has messages: " + incomingMWIStatusEvent.getHasMessages());

        MwiData mwiData = new MwiData();
        // message type 0 is a voice message
        Mwi.MessageWaitingItem messageWaitingItem = ListUtils.firstOrNull(items, messageItem -> messageItem.getType() == Mwi.MessageType_Voice);
        if (messageWaitingItem == null) {
            // With no voice item the counts are stored as -1 beside a yes or no flag taken from
            // the event's has-messages value.
            mwiData.mwiWaitingMsg = incomingMWIStatusEvent.getHasMessages() ? SIP_MESSAGES_WAITING_YES : SIP_MESSAGES_WAITING_NO;
            mwiData.newMessageCount = -1;
            mwiData.savedMessageCount = -1;
            Log.d("handleIncomingMWIStatusEvent - mwi: " + mwiData.getMwiWaitingMsg());
        } else {
            // A voice item supplies real counts, so the flag is stored empty; the item's old count
            // becomes the saved count.
            mwiData.mwiWaitingMsg = "";
            mwiData.newMessageCount = messageWaitingItem.getNewMessageCount();
            mwiData.savedMessageCount = messageWaitingItem.getOldMessageCount();
            Log.d("handleIncomingMWIStatusEvent - mwi: "
                    + messageWaitingItem.getNewMessageCount() + "/" + messageWaitingItem.getOldMessageCount());
        }

        updateMwiAccountSettings(mwiData);
    }

    private void subscribe(SipAccount sipAccount) {
        Log.d("subscribe - for account " + sipAccount);
        // Replaces the stored reference with the new subscription before starting it, so later end
        // or terminate events are matched against this handle.
        mSubscription = SipMwiApi.get(sipAccount).createSubscription();
        mSubscription.start();
    }

    private void unsubscribe() {
        Log.d("unsubscribe");
        if (mSubscription != null) {
            mSubscription.end();
            mSubscription = null;
        }
    }

    private void addHandler(SipAccount sipAccount) {
        Log.d("addHandler - for account " + sipAccount);
        // Must precede subscribe, since status events from the SDK reach this class only through
        // this handler.
        SipMwiApi.get(sipAccount).addHandler(mMwiHandler);
    }

    private void removeHandler(SipAccount sipAccount) {
        Log.d("removeHandler - for account " + sipAccount);
        SipMwiApi.get(sipAccount).removeHandler(mMwiHandler);
    }

    // Feeds a synthetic status event with messages waiting but only a non-voice item (type 5)
    public void simulateMwiWithoutVoiceItem() {
        // Trace: the single item is not voice type and has-messages is true, so the stored flag
        // becomes "yes" with both counts -1, and the observer is notified if that differs from
        // what is stored.
        Mwi.MwiEvents.IncomingMWIStatusEvent event = new Mwi.MwiEvents.IncomingMWIStatusEvent();
        event.setHasMessages(true);
        Mwi.MessageWaitingItem mwiItem = new Mwi.MessageWaitingItem();
        mwiItem.setType(Mwi.MessageType_None);
        event.addItems(mwiItem);
        handleIncomingMWIStatusEvent(new SipMwiSubscription(null, 0), event);
    }
}
