package com.lanvino.common.sdkwrapper;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.android.Toaster;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.IncomingTransferRequestFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Tracks CallData for SIP conversations in mCalls and turns SDK conversation events into call
 * state, media status and observer notifications.
 */
public class CallManager implements IObservable<ICallManagerObserver>, ISettingsObserver, SipAudioHandler, SipVideoHandler {

    private final PhoneController mPhoneController;
    private final MediaEncryption mMediaEncryption;
    private final Settings settings;
    private final Toaster mToaster;
    private final IAccounts mAccounts;

    /** @brief Management of {@link ICallStateObserver} observers. */
    private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
	
    /**
     * @brief Current conversation stats.
     */
    private Conversation.ConversationStatistics currentConversationStats;

    /**
     * These start as empty instances and are replaced by each statistics update.
     */
    private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
    private Conversation.JitterBufferStatistics jitterBufferStatistics  = new Conversation.JitterBufferStatistics();

    /** @brief List of calls we maintain logic for.*/
	private final ArrayList<CallData> mCalls = new ArrayList<CallData>();

    /**
     * @brief Overrides default SDK's call conversation logic.
     *
     * This handler defers some of SDK's default logic (e.g. conversation state change) for CallManager to handle.
     */
    private class DefaultCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {

        /**
         * Supplies the transfer target's audio encryption setting and becomes the account of the
         * new CallData.
         */
        private final Account account;

        public DefaultCallConversationHandler(Account account) {
            this.account = account;
        }

        /**
         * @brief Override default media change request behavior.
         */
        @Override
        public void onConversationMediaChangeRequestEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationMediaChangeRequestEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationMediaChangeRequestEvent");
            CallData call = getCall(conversation);

            // Without a CallData the request is returned from before the media settings and accept
            // are applied.
            if (call == null) {
                Log.w("onConversationMediaChangeRequestEvent - no call data available for conversation handle : " + conversation.handle());
                return;
            }

            // media type 2 is video
            conversation.setMediaEnabled(2, isVideoEnabled(conversation));

            // Video is enabled or disabled before accepting, so the accepted media reflects that
            // choice.
            conversation.accept();


            boolean videoFound = false;
            boolean audioFound = false;

            // Only the first video (type 2) and first audio (type 1) entries are applied; later
            // entries of the same type are ignored.
            for (Conversation.MediaInfo info: msg.getRemoteMediaInfoList()) {
                if (!videoFound && info.getMediaType() == 2) {
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    videoFound = true;
                } else if (!audioFound && info.getMediaType() == 1) {
                    // The state is captured before updateMediaStatus and written back as
                    // prevCallState afterwards. Whatever the update does, prevCallState then holds
                    // the state from before this event.
                    ECallStates prevCallState = call.getCallState();
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    if (info.getMediaDirection() == 2 || info.getMediaDirection() == 4) {
                        // other party has placed us on hold OR stopped receiving audio from us. Either way, we're presented with a hold state.
                        call.setRemoteHold(true);
                    } else if (info.getMediaDirection() == 3 || info.getMediaDirection() == 1) {
                        // we've resumed from hold.
                        call.setRemoteHold(false);
                    }
                    call.setPrevCallState(prevCallState);
                    audioFound = true;
                }
            }

            // Deal with the case where media has completely disappeared.
            if (!videoFound && call.getVideoMediaStatus() == EMediaStatus.ACTIVE) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }

            if (!audioFound && call.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
                call.setAudioMediaStatus(EMediaStatus.INACTIVE);
            }
            // Both media types are reported on every event, whether or not their status changed.
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));
        }

        /**
         * @brief Override default media changed behavior.
         */
        @Override
        public void onConversationMediaChangedEvent(
                final SipConversation conversation,
                final Conversation.ConversationEvents.ConversationMediaChangedEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationMediaChangedEvent");

            CallData call = getCall(conversation);

            if (call == null) {
                Log.w("onConversationMediaChangedEvent - no call data available for conversation handle : " + conversation.handle());
                return;
            }

            boolean videoFound = false;
            boolean audioFound = false;

            // Both flags start false and are set only by a local entry whose encryption mode is
            // not 1.
            boolean currentAudioEncryption = false;
            boolean currentVideoEncryption = false;

            // encryption mode 1 means no encryption
            for (Conversation.MediaInfo info: msg.getLocalMediaInfoList()) {
                if (!videoFound && info.getMediaType() == 2) {
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    videoFound = true;
                    if (info.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        currentVideoEncryption = true;
                    }
                } else if (!audioFound && info.getMediaType() == 1) {
                    EMediaStatus prevStatus = call.getAudioMediaStatus();
                    ECallStates prevCallState = call.getCallState();
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());

                    // Audio was active and the event reports local hold.
                    if ((prevStatus == EMediaStatus.ACTIVE || prevStatus == EMediaStatus.ACTIVE_HOLD) && msg.getLocalHold()) {
                        call.setCallState(ECallStates.STATE_ON_HOLD);
                        call.setOnHold(true);
                    }

                    // This is evaluated after the local-hold check, so direction 1 or 3 clears
                    // onHold even if that block just set it, but leaves the call state as set.
                    if (info.getMediaDirection() == 1 || info.getMediaDirection() == 3) {
                        call.setOnHold(false);
                    } else if (info.getMediaDirection() == 4 || info.getMediaDirection() == 2) {
                        call.setCallState(ECallStates.STATE_ON_HOLD);
                        call.setOnHold(true);
                    }

                    call.setPrevCallState(prevCallState);
                    audioFound = true;
                    if (info.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.d("onConversationMediaChangedEvent - local audio ENCRYPTED ");
                        currentAudioEncryption = true;
                    }
                }
            }

            // Remote entries can only clear an encryption flag, never set one. Every remote entry
            // is examined, not just the first. Remote video counts only when its direction is 1,
            // while remote audio counts in any direction.
            for (Conversation.MediaInfo info: msg.getRemoteMediaInfoList()) {
                if (info.getMediaType() == 2) {
                    if (info.getMediaDirection() == 1) {
                        if (info.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                            Log.d("onConversationMediaChangedEvent - remote video ENCRYPTED - comfirmed ");
                        } else {
                            Log.d("onConversationMediaChangedEvent - remote video NOT ENCRYPTED ");
                            currentVideoEncryption = false;
                        }
                    }
                } else if (info.getMediaType() == 1) {
                    if (info.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.d("onConversationMediaChangedEvent - remote audio ENCRYPTED - comfirmed");
                    } else {
                        Log.d("onConversationMediaChangedEvent - remote audio NOT ENCRYPTED");
                        currentAudioEncryption = false;
                    }
                }
            }

            // Deal with the case where media has completely disappeared.
            if (!videoFound && call.getVideoMediaStatus() == EMediaStatus.ACTIVE) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }

            if (!audioFound && call.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
                call.setAudioMediaStatus(EMediaStatus.INACTIVE);
            }

            // Encryption flags are written only for media present in the local list; otherwise the
            // call keeps its earlier values.
            if (audioFound) {
                call.setIsAudioEncrypted(currentAudioEncryption);
            }
            if (videoFound) {
                call.setIsVideoEncrypted(currentVideoEncryption);
            }
            // Remote hold comes straight from the event flag here, whereas the change-request
            // handler derives it from the audio direction.
            call.setRemoteHold(msg.getRemoteHold());
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));
        }

        @Override
        public void onConversationStateChangedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationStateChangedEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationStateChangedEvent - callId: " + conversation.handle() + " state: " + msg.getConversationState()
                + " addr: " + msg.getRemoteAddress() + " display: " + msg.getRemoteDisplayName());

            // This lambda runs once for each observer, so the lookup and state update repeat per
            // observer; the prevCallState guard below keeps those repeats from overwriting the
            // previous state with the current one.
            observers.notifyObservers(observer -> {
                CallData changedCall = getCall(conversation);

                if(changedCall == null){
                    Log.w("onConversationStateChangedEvent - no call data available for conversation handle : " + conversation.handle());
                    return;
                }

                // 1040 is the connected state, 1020 the ringing state
                if (1040 == msg.getConversationState() && !changedCall.isVccsCall() ) {
                    if (!TextUtils.isEmpty(msg.getRemoteAddress())) {
                        changedCall.setRemoteUri(msg.getRemoteAddress(), true);
                    }
                    if (!TextUtils.isEmpty(msg.getRemoteDisplayName())) {
                        changedCall.setRemoteDisplayName(msg.getRemoteDisplayName());
                    }
                }

                if (1040 == msg.getConversationState()) {
                    changedCall.setStatusCode(SipResponseCode.SC_OK.getCode());
                    // Statistics are requested as soon as the call connects.
                    conversation.refreshConversationStatistics(true,true, true);
                } else if (1020 == msg.getConversationState()) {
                    changedCall.setStatusCode(SipResponseCode.SC_RINGING.getCode());
                }

                ECallStates state = TypeMapping.mapCallState(msg.getConversationState());
                // prevCallState changes only on a real transition, so a repeated event with the
                // same state leaves the earlier previous state in place.
                if(changedCall.getCallState() != state) {
                    changedCall.setPrevCallState(changedCall.getCallState());
                }
                changedCall.setCallState(state);
                observer.onCallStateChange(changedCall.getCallId());
            });
        }

        @Override
        public void onConversationStateChangeRequestEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationStateChangeRequestEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationStateChangeRequestEvent");
            SdkLog.logArgs(msg);

            CallData call = getCall(conversation);

            // We need to respect call-wise and device-wide video settings when answering a call
            if( checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled) && call != null && !call.getInConference()) {
                conversation.setMediaEnabled(2, Objects.requireNonNull(mAccounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(conversation.getApi().getAccount()))).getBool(EAccountSetting.VideoEnabled));
            } else {
                conversation.setMediaEnabled(2, false ); // Be sure to override the defaults
            }

            conversation.accept();
        }

        @Override
        public void onConversationEndedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationEndedEvent msg){
            Log.d("DefaultCallConversationHandler.onConversationEndedEvent");
            CallData call = getCall(conversation);
            // The video status is set to INACTIVE and reported before observers learn of the end.
            if (call != null) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
                fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            }
            // Cleared so the first statistics update of a later conversation does not inherit this
            // call's video channels through the merge above.
            currentConversationStats = null;
            observers.notifyObservers(observer -> {
                CallData call1 = getCall(conversation);
                if (call1 != null) {
                    // A nonzero SIP code from the event wins. Otherwise the status code is derived
                    // from the end reason, the call state and, for 1110, the direction. Reasons
                    // other than 1110, 1120 and 1150 leave the status code unchanged.
                    if (msg.getSipResponseCode() != 0) {
                        call1.setStatusCode(msg.getSipResponseCode());
                    } else {
                        if (msg.getEndReason() == 1120) {
                            if (call1.getCallState() == ECallStates.STATE_INCOMING || call1.getCallState() == ECallStates.STATE_EARLY) {
                                call1.setStatusCode(SipResponseCode.SC_REQUEST_TERMINATED.getCode());
                            } else {
                                call1.setStatusCode(SipResponseCode.SC_OK.getCode());
                            }
                        } else if (msg.getEndReason() == 1110) {

                            // Direction 1 in INCOMING or EARLY maps to busy-here. Direction 0 in
                            // CALLING, CONNECTING or EARLY maps to request-terminated. Any other
                            // combination maps to OK.
                            if (call1.getDirection() == 1 && (call1.getCallState() == ECallStates.STATE_INCOMING || call1.getCallState() == ECallStates.STATE_EARLY)) {
                                call1.setStatusCode(SipResponseCode.SC_BUSY_HERE.getCode());
                            } else if (call1.getDirection() == 0 && (call1.getCallState() == ECallStates.STATE_CALLING || call1.getCallState() == ECallStates.STATE_CONNECTING || call1.getCallState() == ECallStates.STATE_EARLY)) {
                                call1.setStatusCode(SipResponseCode.SC_REQUEST_TERMINATED.getCode());
                            } else {
                                call1.setStatusCode(SipResponseCode.SC_OK.getCode());
                            }
                        } else if (msg.getEndReason() == 1150) {
                            call1.setStatusCode(SipResponseCode.SC_MOVED_TEMPORARILY.getCode());
                        }
                    }
                    // End reason 1160 forces OK even when the event carried a nonzero SIP code,
                    // because this check sits outside the else branch.
                    if( msg.getEndReason() == 1160){
                        call1.setStatusCode(SipResponseCode.SC_OK.getCode());
                    }
                    // A replaced call leaves the conference before the check below, so its ending
                    // does not clear the conference flag on the other calls.
                    if (call1.isCallBeingReplaced()) {
                        call1.setInConference(false);
                        call1.setCallBeingReplaced(false);
                    }

                    // When any conference member ends, the conference flag is cleared on every
                    // tracked call.
                    if (call1.getInConference()) {
                        for (CallData callToCleanup : mCalls) {
                            callToCleanup.setInConference(false);
                        }
                    }
                    call1.setStatusText(msg.getSignallingEndReason());

                    call1.setPrevCallState(call1.getCallState());
                    call1.setCallState(ECallStates.STATE_DISCONNECTED);
                    if(msg.getCallQualityReport() != null){
                        Log.d("onConversationEndedEvent - has quality report");
                        call1.getAnalyticsData().setVQmonReport(msg.getCallQualityReport());
                    }
                    observer.onCallStateChange(call1.getCallId());
                }
                // This runs even when no CallData was found for the handle.
                removeCall(conversation.handle(), true);
            });
        }

        /**
         * @brief Conversation is requesting a transfer to a URI.
         *
         * If we're talking to just a single call, transfer is blind.
         *
         * @param transferEvent Event containing the target conversation, URI and display name.
         */
        @Override
        public void onTransferRequestEvent(SipConversation conversation, final Conversation.ConversationEvents.TransferRequestEvent transferEvent) {
            Log.d("DefaultCallConversationHandler.onTransferRequestEvent");
            CallData transferringCall = getCall(conversation);
            if (transferringCall == null) {
                Log.w("onTransferRequestEvent - no call data available for conversation handle : " + conversation.handle());
                return;
            }

            SipConversation transferToConversation = SipConversationApi.get(conversation.getApi().getAccount()).getConversation(transferEvent.getTransferTargetConversation());
            EEncryptAudio encryptionMode = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

            CallData transferToCall = new CallData(transferEvent.getTransferTargetConversation(), transferEvent.getTransferTargetAddress(), transferEvent.getTransferTargetDisplayName(), getPushCallAccountId(conversation), "other");
            transferToCall.setAccount(account);
            if (transferEvent.getTransferTargetDisplayName() != null) {
                transferToCall.setContactDisplayName(transferEvent.getTransferTargetDisplayName());
            }

            // Counted before addCall adds the target, so a single existing call means the transfer
            // is blind.
            boolean isBlindTransfer = getCalls().size() == 1;

            addCall(transferToCall, transferToConversation);

            Log.d("onTransferRequestEvent - call " + transferringCall.getCallId() + " being replaced by call " + transferToCall.getCallId());
            IncomingTransferRequestFeature transferRequestFeature = new IncomingTransferRequestFeature(CallManager.this, transferringCall.getCallId(), transferToConversation, encryptionMode, transferToCall, mMediaEncryption);
            transferRequestFeature.setBlindTransfer(isBlindTransfer);
            if (!transferRequestFeature.canExecute()) {
                Log.e("onTransferRequestEvent - cannot transfer, feature in progress = " + getFeatureInProgress());
                return;
            }
            // The hold state is captured now, before the transfer alters the transferring call.
            transferRequestFeature.addListener(new IncomingTransferRequestFeatureListenerImpl(observers, transferringCall, transferringCall.getOnHold()));

            try {
                // Queueing failures are logged and not rethrown, so the SDK callback returns
                // normally.
                addToQueue(transferRequestFeature);
            } catch (Exception e) {
                Log.e("onTransferRequestEvent - exception", e);
            }
        }

        /**
         * @brief Transfer progress
         *
         * @param transferProgressEvent - event containing current state of transfer progress.
         */
        @Override
        public void onTransferProgressEvent(final SipConversation conversation, final Conversation.ConversationEvents.TransferProgressEvent transferProgressEvent) {
            Log.d("DefaultCallConversationHandler.onTransferProgressEvent");
            // Observers get the status for every progress event before any action below.
            observers.notifyObservers(observer -> observer.onTransferStatus(conversation.handle(), transferProgressEvent.getSipResponseCode()));

            // Type 1320 hangs up the transferring conversation. Types 1330 and 1340 show two
            // resource strings on separate lines, followed by the SIP code, for example "…\n…
            // 486".
            if (transferProgressEvent.getProgressEventType() == 1320) {
                hangupCall(conversation.handle());
            } else if (transferProgressEvent.getProgressEventType() == 1340 || transferProgressEvent.getProgressEventType() == 1330) {
                String msg = getString(R.string.tPhoneTabTransferComplete) + "\n";
                msg += getString(R.string.tPhoneTabCallFailed);
                msg += " " + transferProgressEvent.getSipResponseCode();
                mToaster.toastLongWhenInForeground(msg);
            }
        }

        @Override
        public void onConversationStatisticsUpdatedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent event) {
            Log.d("DefaultCallConversationHandler.onConversationStatisticsUpdatedEvent");

            // Add some info from the last stats update to this update.

            if (currentConversationStats != null && currentConversationStats.getVideoChannelsCount() > 0 ) {
                if(event.getConversationStatistics().getVideoChannelsCount() == 0) {
                    for (Conversation.ConversationStatistics.VideoStatistics statistics : currentConversationStats.getVideoChannelsList()) {
                        event.getConversationStatistics().addVideoChannels(statistics);
                    }
                }else {
                    Conversation.ConversationStatistics.VideoStatistics videoChannels = event.getConversationStatistics().getVideoChannels(0);
                    if (videoChannels.getDecoder().getWidth() == 0 || videoChannels.getDecoder().getHeight() == 0) {
                        videoChannels.getDecoder().setWidth(currentConversationStats.getVideoChannels(0).getDecoder().getWidth());
                        videoChannels.getDecoder().setHeight(currentConversationStats.getVideoChannels(0).getDecoder().getHeight());
                    }
                }
            }

            // Stored after the merge, so the next update merges against the already merged data.
            currentConversationStats = event.getConversationStatistics();
            conversationStatistics = currentConversationStats;
            jitterBufferStatistics = event.getJitterBufferStatistics();
            fireOnCallStatisticsUpdated(conversation.handle(), event.getConversationStatistics());
        }

        @Override
        public void onBroadsoftTalkEvent(final SipConversation conversation, final Conversation.ConversationEvents.BroadsoftTalkEvent broadsoftTalkEvent) {
            Log.d("DefaultCallConversationHandler.onBroadsoftTalkEvent");

            // The talk event is ignored unless enabled. It resumes a confirmed call on hold, or
            // accepts a direction-1 call in INCOMING, EARLY or CONNECTING; any other state does
            // nothing.
            if (settings.getBool(ESetting.EnableTalkEvent)) {
                Log.d("onBroadsoftTalkEvent - talk event enabled");
                CallData call = getCall(conversation);
                if (call == null) {
                    Log.w("onBroadsoftTalkEvent - no call data available for conversation handle : " + conversation.handle());
                    return;
                }

                ECallStates state = call.getCallState();

                if (state == ECallStates.STATE_CONFIRMED && call.getOnHold()) {
                    mPhoneController.resume(call.getCallId());
                } else if (call.getDirection() == 1 && (state == ECallStates.STATE_INCOMING || state == ECallStates.STATE_EARLY || state == ECallStates.STATE_CONNECTING)) {
                    mPhoneController.incomingVoipCallAccepted(call.getCallId(), true);
                }
            } else {
                Log.d("onBroadsoftTalkEvent - talk event disabled");
            }
        }

        @Override
        public void onBroadsoftHoldEvent(final SipConversation conversation, final Conversation.ConversationEvents.BroadsoftHoldEvent broadsoftHoldEvent) {
            Log.d("DefaultCallConversationHandler.onBroadsoftHoldEvent");
            // The hold event is ignored unless enabled, and only holds a confirmed call not
            // already on hold.
            if (settings.getBool(ESetting.EnableHoldEvent)) {
                Log.d("onBroadsoftHoldEvent - hold event enabled");
                CallData call = getCall(conversation);
                if (call == null) {
                    Log.w("onBroadsoftHoldEvent - no call data available for conversation handle : " + conversation.handle());
                    return;
                }

                ECallStates state = call.getCallState();

                if (state == ECallStates.STATE_CONFIRMED && !call.getOnHold()) {
                    mPhoneController.hold(call.getCallId());
                }
            } else {
                Log.d("onBroadsoftHoldEvent - hold event disabled");
            }
        }
    }

    /**
     * @brief Listener to handle feature cancellation.
     */
    private class CancelFeatureListenerImpl implements TelephonyFeatureListener {

        private final SyncObservableDelegate<ICallStateObserver> observers;

        CancelFeatureListenerImpl(SyncObservableDelegate<ICallStateObserver> observers) {
            this.observers = observers;
        }

        /**
         * @brief Feature executed successfully, clean call state and notify.
         *
         * @param event TelephonyFeatureEvent containing call that was cancelled.
         */
        @Override
        public void executionSuccess(final TelephonyFeatureEvent event) {
            Log.i("executionSuccess - CancelFeature success");
            // Called on success and failure alike, before any notification.
            CallManager.this.signalFeatureComplete();
            CallData call = event.getCall();
            // Video is marked INACTIVE and reported before the call is removed.
            call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
            // The call is removed only after observers were told of its state change.
            CallManager.this.removeCall(event.getCall().getCallId(), true);
        }

        @Override
        public void executionProgress(TelephonyFeatureEvent event) {
            //Unimplemented.
        }

        /**
         * @brief Feature failed to execute, notify.
         *
         * @param event TelephonyFeatureEvent containing call that was cancelled.
         */
        @Override
        public void executionFailure(final TelephonyFeatureEvent event) {
            Log.i("executionFailure - CancelFeature failure");
            CallManager.this.signalFeatureComplete();
            // On failure the call is kept, and observers are only told to re-read its state.
            observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
        }
    }
}
