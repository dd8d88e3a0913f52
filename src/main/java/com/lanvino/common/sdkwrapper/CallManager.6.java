package com.lanvino.common.sdkwrapper;
import android.text.TextUtils;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.TelecomAudioFixParameters;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver {
    private TelephonyFeature featureInProgress;
    private final Map<SipAccount, SipCallListener> callListeners = new HashMap<>();
    private final Map<ECodecType, Integer> sdkCodecMap = new HashMap<>(10);
    private final ArrayList<CallData> mCalls = new ArrayList<>();
    private final List<SipConversation> mConversations = new ArrayList<>();
    private final SyncObservableDelegate<ICallManagerObserver> callManagerObservers = new SyncObservableDelegate<>();
    private final ManagerHandler managerHandler;
    private CallData mLastCallData;


    /**
     * Silence-fix retry state: the attempts left, the time of the last attempt (or the backdated
     * start), and the minimum gap in milliseconds between attempts.
     */
    private int doFixAudioCounter = 0;
    private long doFixAudioTimestamp = 0;
    private long doFixAudioDelay = 0;

    private final SoundManager mSoundManager;
    private final Settings settings;
    private final IAccounts mAccounts;
    private final PhoneController mPhoneController;
    private final NetworkStateReceiver mNetworkStateReceiver;
    private final MediaEncryption mMediaEncryption;



    @Override
    public void onVideoCodecListUpdatedEvent(SipVideo sipVideo, Video.VideoEvents.VideoCodecListUpdatedEvent event) {
        // An empty list returns early and keeps the earlier entries. Entries are keyed by codec
        // type, so a new payload type overwrites the old one, and types missing from the list are
        // never removed.
        ThreadExecutors.scheduleLightWork(() -> {
            List<Video.VideoCodecInfo> list = event.getCodecInfoList();
                    
            if(list.isEmpty()) {
                Log.i("onVideoCodecListUpdatedEvent - no video codec available");
                return;
            }

            for (final Video.VideoCodecInfo info : list) {
                Log.d("onVideoCodecListUpdatedEvent - codec : " + info.getCodecName() + " : " + info.getPayloadType() + " enabled : " + info.getEnabled());
                ECodecType type = TypeMapping.mapCodecType(info);
                sdkCodecMap.put(type, info.getPayloadType());
            }
        });
    }

    /**
     * Applies the account's audio encryption settings to the conversation. Throws
     * NullPointerException when no account matches the conversation's SIP account.
     */
    private void setEncryptionMode(SipConversation conv) {
        final SipAccount sipAccount = conv.getApi().getAccount();
        final IAccounts accountsController = mAccounts;
        Account iAccount = Objects.requireNonNull(accountsController.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(sipAccount)));

        EEncryptAudio audio = iAccount.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
        Conversation.MediaInfo mi = new Conversation.MediaInfo();
        mi.setMediaDirection(1);
        mi.setMediaType(1);
        mMediaEncryption.applyEncryptionMode(iAccount, mi);
        // Best-effort mode is set before any media is configured.
        conv.setBestEffortMediaEncryption(audio == EEncryptAudio.BestEffort);
        conv.configureMedia(mi);

        Conversation.MediaInfo mv = new Conversation.MediaInfo();
        mv.setMediaDirection(1);
        mv.setMediaType(2);
        mMediaEncryption.applyEncryptionMode(iAccount, mv);
        // audio THEN video
        conv.configureMedia(mv);
    }

    /**
     * Returns null only for a null callData; otherwise it returns whatever report the analytics
     * data holds.
     */
    public String getVQmonFinalReport(CallData callData) {
        if (callData == null) return null;

        String vqRr = callData.getAnalyticsData().getVQmonReport();
        Log.d("getVQmonFinalReport - VQmon report: " + vqRr);
        return vqRr;
    }
    
    /**
     * Returns "" until an answered call has been removed.
     */
    public String getVoiceQualityMonitorReport() {
        if (mLastCallData != null)
            return mLastCallData.getAnalyticsData().getVQmonReport();
        else
            return "";
    }

    /**
     * Codecs and encryption are configured before video is enabled and the change request is sent.
     * The call returns quietly if video is already ACTIVE or the conversation is unknown. It
     * throws if a conversation exists without matching CallData.
     */
    public void startVideoStream(int callId) {
        SipConversation conversation = getConversation(callId);
        if (conversation == null)
            return;
        // If already started, ignore
        CallData cd = Objects.requireNonNull(getCall(callId));
        EMediaStatus status = cd.getVideoMediaStatus();

        if (status == EMediaStatus.ACTIVE) {
            return;
        }

        configureCodecs(conversation);
        setEncryptionMode(conversation);

        conversation.setMediaEnabled(2, true);
        conversation.sendMediaChangeRequest();
    }

    /**
     * Acts only while video is ACTIVE. When async is true, video is disabled through
     * setMediaEnabledByDirection; otherwise through setMediaEnabled.
     */
    public void stopVideoStream(int callId, boolean async) {
        SipConversation conversation = getConversation(callId);
        if (conversation == null)
            return;

        CallData call = Objects.requireNonNull(getCall(callId));
        EMediaStatus status = call.getVideoMediaStatus();
        // Ignore if we are not active
        if (status != EMediaStatus.ACTIVE) return;

        if (async) {
            conversation.setMediaEnabledByDirection(2, false);
        } else {
            conversation.setMediaEnabled(2, false);
        }
        conversation.sendMediaChangeRequest();
    }
    private TelephonyFeature getFeatureInProgress() {
        return featureInProgress;
    }



    /**
     * Null entries are purged first. The i-- keeps the index on the element that shifted into the
     * removed slot, so two adjacent nulls are both dropped.
     */
    public CallData getCall(int callId) {
        // drop null entries from mCalls
        for (int i=0; i<mCalls.size(); i++) {
            if (mCalls.get(i) == null) {
                mCalls.remove(i);
                i--;
            }
        }

        for(CallData call : mCalls) {
            if(call != null && call.getCallId() == callId) {
                return call;
            }
        }
        return null;
    }

    /**
     * Returns a copy; changing the returned list does not touch mCalls.
     */
    public List<CallData> getCalls() {
        return new ArrayList<>(mCalls);
    }

    public SipConversation getConversation(int callId) {
        for (SipConversation conversation : mConversations) {
            if (conversation != null && conversation.handle() == callId) {
                return conversation;
            }
        }

        Log.w("getConversation - could not find conversation for callId: " + callId);
        return null;
    }

    /**
     * Returns the first call whose ID equals the conversation handle, or null.
     */
    private CallData getCall(SipConversation conversation) {
        for (CallData call : mCalls) {
            if (call.getCallId() == conversation.handle()) {
                return call;
            }
        }

        Log.w("getCall - could not find call for conversation with handle: " + (conversation == null ? "NULL" : conversation.handle()));
        return null;
    }

    /**
     * Both lists grow even when the call ID and the conversation handle differ; that case is only
     * logged. getConversation matches on handle, so such a call cannot be found by its call ID.
     */
    public void addCall(CallData call, SipConversation conversation) {
        mCalls.add(call);
        mConversations.add(conversation);

        if (call.getCallId() != conversation.handle())
        {
            Log.w("addCall - call ID is not equal to conversation handle");
        }

        fireOnCallListChanged(call.getCallId(), ICallManagerObserver.ECallListChangeType.Add);
    }

    /**
     * Remove is announced before the entries are dropped. An unknown callId is still announced,
     * but nothing is removed. Only calls with an answer timestamp above zero become mLastCallData,
     * so unanswered calls never replace the last report.
     */
    public void removeCall(final int callId, boolean playBuzzer) {
        fireOnCallListChanged(callId, ICallManagerObserver.ECallListChangeType.Remove);
        for (int i = 0; i < mCalls.size(); i++) {
            if (mCalls.get(i).getCallId() == callId) {
                if (mCalls.get(i).getCallAnswerTimestamp() > 0) {
                    mLastCallData = mCalls.get(i);
                }
                mCalls.remove(i);
                break;
            }
        }
        for (int i = 0; i < mConversations.size(); i++) {
            if (mConversations.get(i).handle() == callId) {
                mConversations.remove(i);
                break;
            }
        }
        if (playBuzzer) {
            playCallEndTone();
        }
    }

    private void fireOnCallListChanged(final int callId, final ICallManagerObserver.ECallListChangeType change) {
        notifyObserver(iCallManagerObserver -> iCallManagerObserver.onCallListChanged(callId, change));
    }

    private void fireOnCallIdChanged(final int oldCallId, final int newCallId) {
        notifyObserver(iCallManagerObserver -> iCallManagerObserver.onCallIdChanged(oldCallId, newCallId));
    }

    private void fireOnMediaStatusUpdated(final int callId, final ICallManagerObserver.EMediaType type) {
        notifyObserver(iCallManagerObserver -> iCallManagerObserver.onMediaStatusUpdated(callId, type));
    }

    private void fireOnCallStatisticsUpdated(final int callId, final Conversation.ConversationStatistics statistics) {
        notifyObserver(iCallManagerObserver -> iCallManagerObserver.onCallStatisticsUpdated(callId, statistics));
    }

    @Override
    public void attachWeakObserver(ICallManagerObserver observer) {
        this.callManagerObservers.attachWeakObserver(observer);
    }

    @Override
    public void detachObserver(ICallManagerObserver observer) {
        this.callManagerObservers.detachObserver(observer);
    }

    private void notifyObserver(INotificationAction<ICallManagerObserver> action) {
        this.callManagerObservers.notifyObservers(action);
    }

    /**
     * The listener is dropped, with a warning, when the account has no SipCallListener.
     */
    public void addConversationListener(SipAccount sipAccount, SipConversationHandler listener, SipCallEventFilter eventFilter) {
        SipCallListener sipCallListener = callListeners.get(sipAccount);
        if (sipCallListener != null) {
            sipCallListener.addConversationListener(listener, eventFilter);
        } else {
            Log.w("addConversationListener - could not find a call listener for account handle " + sipAccount.handle());
        }
    }

    public void removeConversationListener(SipAccount sipAccount, SipConversationHandler listener) {
        SipCallListener sipCallListener = callListeners.get(sipAccount);
        if (sipCallListener != null) {
            sipCallListener.removeConversationListener(listener);
        } else {
            Log.w("removeConversationListener - could not find a call listener for account handle " + sipAccount.handle());
        }
    }

    /**
     * Arms the silence-fix retries used by onSystemAudioServiceErrorEvent. When no
     * TelecomAudioFixParameters are stored, the earlier counter, timestamp and delay stay as they
     * were.
     */
    private void fixAudioIfSilenceIsDetected(boolean onHold) {
        TelecomAudioFixParameters audioFixParams = settings.getObject(ESetting.TelecomAudioFixParameters, TelecomAudioFixParameters.class);
        if (audioFixParams == null) return;
        if (onHold) {
            doFixAudioCounter = audioFixParams.unholdRetryCount;
            // The start time is pushed back by the initial delay so the first fix follows the same
            // "now > timestamp + delay" test as the retries. For example, with an initial delay of
            // 1000 ms and a retry delay of 3000 ms, the first fix is possible 2000 ms after this
            // call, and each later one 3000 ms after the previous fix.
            doFixAudioTimestamp = System.currentTimeMillis() - audioFixParams.unholdInitialDelay;
            doFixAudioDelay = audioFixParams.unholdRetryDelay;
        } else {
            doFixAudioCounter = audioFixParams.answerRetryCount;
            doFixAudioTimestamp = System.currentTimeMillis() - audioFixParams.answerInitialDelay;
            doFixAudioDelay = audioFixParams.answerRetryDelay;
        }
    }

    @Override
    public void onSystemAudioServiceErrorEvent(SipAudio sipAudio, final Audio.AudioEvents.SystemAudioServiceErrorEvent event) {
        if (event.getErrorLevel() == 5) {
            // Despite its name, this holds the current wall-clock time, not a duration.
            long callDuration = System.currentTimeMillis();

            // All three conditions must hold: the telecom framework is on, retries remain, and the
            // delay window since the last attempt has passed.
            if (mPhoneController.isTelecomFrameworkEnabled()
                    && doFixAudioCounter > 0
                    && callDuration > doFixAudioTimestamp + doFixAudioDelay) {
                Log.w("onSystemAudioServiceErrorEvent - silent recording detected, trying to fix...");

                Objects.requireNonNull(mPhoneController.getTelecomFramework()).fixAudio();

                // After fixAudio returns, the phone controller's current audio output is applied
                // again 200 ms later.
                managerHandler.postDelayed(() -> mSoundManager.setAudioOutput(mPhoneController.getPhoneAudioOutput()), 200);

                // Each attempt restarts the delay window and uses up one retry. At zero, nothing
                // more happens until fixAudioIfSilenceIsDetected re-arms the counter.
                doFixAudioTimestamp = callDuration;
                doFixAudioCounter--;
            }
        }
    }

    /**
     * Every Bluetooth event is ignored while a native call is in progress or ringing. Actions are
     * posted through managerHandler instead of run here, so the later phone-state checks in this
     * method still see the state as it was on entry.
     */
    @Override
    public void onBTHeadsetStatusChangedEvent(SipAudio sipAudio, BTHeadsetStatusEvent btHeadsetStatusEvent) {
        Log.d("onBTHeadsetStatusChangedEvent");
        PhoneController phoneController = mPhoneController;
        if (phoneController != null
                && (mPhoneController.isNativeCallInProgress() || mPhoneController.isNativeCallRinging())) {
            return;
        }

        if (btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTButtonEvent) {
            Log.d("onBTHeadsetStatusChangedEvent - BT button pressed = " +
                    btHeadsetStatusEvent.getPressedBTButton().mLogicalButton +
                    " with press type = " + btHeadsetStatusEvent.getPressedBTButton().mPressType);
            // nothing to do without a phone controller
            if (phoneController == null) {
                return;
            }
            // A medium press of Talk toggles hold on the active call. This only applies when the
            // telecom framework is off.
            if (btHeadsetStatusEvent.getPressedBTButton().mLogicalButton == BTHeadsetStatusEvent.BTLogicalButton.Talk) {
                if (mPhoneController.isTelecomFrameworkEnabled()) {
                    return;
                }

                Log.d("onBTHeadsetStatusChangedEvent - Got mute event from bt");
                if (btHeadsetStatusEvent.getPressedBTButton().mPressType == BTHeadsetStatusEvent.BTButtonPressType.Medium) {
                    CallData cd = this.mPhoneController.getActiveCall();
                    if(cd != null) {
                            if (!cd.getOnHold()) {
                                managerHandler.postDelayed(() -> mPhoneController.hold(cd.getCallId()), 0);
                            } else {
                                managerHandler.postDelayed(() -> mPhoneController.resume(cd.getCallId()), 0);
                            }
                    }
                }
            }
            // The hook button acts on the phone state: ringing accepts or, on a double press,
            // declines. In a call, it answers a waiting call or hangs up. When idle, a double
            // press redials.
            if (btHeadsetStatusEvent.getPressedBTButton().mLogicalButton == BTHeadsetStatusEvent.BTLogicalButton.Hook) {
                if (phoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eRinging ||
                        mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall) {
                    if (mPhoneController.isTelecomFrameworkEnabled()) {
                        return;
                    }
                    CallData cd = this.mPhoneController.getIncomingCall();
                    if (cd != null) {
                        if (btHeadsetStatusEvent.getPressedBTButton().mPressType == BTHeadsetStatusEvent.BTButtonPressType.Double) {
                            managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallDeclined(cd.getCallId()), 0);
                        } else {
                            // With more than one call, the incoming call is accepted only if the
                            // active call is not on hold. Otherwise it is declined.
                            if (mCalls.size() > 1) {
                                CallData acd = this.mPhoneController.getActiveCall();
                                if (acd != null && !acd.getOnHold()) {
                                    managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallAccepted(cd.getCallId(), acd.getCallId()), 0);
                                } else {
                                    managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallDeclined(cd.getCallId()), 0);
                                }
                            } else {
                                managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallAccepted(cd.getCallId()), 0);
                            }
                        }
                    }
                }
                if (mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall) {
                    if (mPhoneController.isTelecomFrameworkEnabled()) {
                        return;
                    }
                    CallData cd = this.mPhoneController.getIncomingCall();
                    CallData acd = this.mPhoneController.getActiveCall();

                    if (cd != null) {
                        if (btHeadsetStatusEvent.getPressedBTButton().mPressType == BTHeadsetStatusEvent.BTButtonPressType.Double) {
                            managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallDeclined(cd.getCallId()), 0);
                        } else {
                            managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallAccepted(cd.getCallId()), 0);
                        }
                    } else if (mPhoneController.isConferenceCall()){
                        for (int i = 0; i < mCalls.size(); i++) {
                            CallData finalCd2 = mCalls.get(i);
                            if (finalCd2.getInConference()) {
                                managerHandler.postDelayed(() -> mPhoneController.hangup(finalCd2.getCallId()), 0);
                            }
                        }
                    } else {
                        // Throws NullPointerException here if there is no active call.
                        managerHandler.postDelayed(() -> mPhoneController.hangup(Objects.requireNonNull(acd).getCallId()), 0);
                    }
                }
                if (phoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIdle &&
                        btHeadsetStatusEvent.getPressedBTButton().mPressType == BTHeadsetStatusEvent.BTButtonPressType.Double) {
                    // redial the last out going call
                    CallLogEntity entity = phoneController.getLastCallLogEntity();
                    if (entity != null) {
                        managerHandler.postDelayed(() -> mPhoneController.call(entity.getNumber(), null, "", CallData.ECallType.Generic, "other"), 0);
                    } else {
                        Log.w("onBTHeadsetStatusChangedEvent - There's no outgoing call log entity found, can't redial");
                    }
                }
            }

        }
        else if (btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTBatteryEvent) {
            BTHeadsetStatusEvent.BTBatteryLevel level = btHeadsetStatusEvent.getBatteryLevel();
            Log.d("onBTHeadsetStatusChangedEvent - BT battery level= " + level.mLevel + " number of levels = " + level.mNumberOfLevel);
        }
        else if (btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTUserAgentEvent) {
            Log.d("onBTHeadsetStatusChangedEvent - BT user agent= " + btHeadsetStatusEvent.getUserAgent());
        }
        else if (btHeadsetStatusEvent.getBTEventType() == BTHeadsetStatusEvent.BTEventType.BTWearingEvent) {
            // if telecom native calling is enabled, everything is handled trough
            // native calls, in another case, we do a simple detection about the
            // nativeBT calls
            if (Objects.requireNonNull(mPhoneController).isTelecomFrameworkEnabled()) {
                return;
            }

            if (btHeadsetStatusEvent.getWearingState() == BTHeadsetStatusEvent.BTWearingState.BTWearingOn) {
                CallData cd = Objects.requireNonNull(mPhoneController).getActiveCall();
                if (mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eRinging ||
                        mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall) {
                    if (cd != null) {
                        managerHandler.postDelayed(() -> mPhoneController.incomingVoipCallAccepted(cd.getCallId()), 0);
                    }
                } else if (mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall) {
                    managerHandler.postDelayed(() -> Objects.requireNonNull(mPhoneController.getCallsApi()).setOutputDevice(EPhoneAudioOutput.eBluetooth), 0);
                }
            } else if (btHeadsetStatusEvent.getWearingState() == BTHeadsetStatusEvent.BTWearingState.BTWearingOff) {
                if (mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eRinging
                        || mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall) {
                    CallData cd = mPhoneController.getActiveCall();
                    if (cd != null) {
                        managerHandler.postDelayed(() -> mPhoneController.hangup(cd.getCallId()), 0);
                    }
                } else if (mPhoneController.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall) {
                    managerHandler.postDelayed(() -> Objects.requireNonNull(mPhoneController.getCallsApi()).setOutputDevice(EPhoneAudioOutput.eWiredHeadset), 0);
                }
            }
        } else {
            Log.d("onBTHeadsetStatusChangedEvent - BT unknown event type");
        }
    }

    /**
     * Codecs are reconfigured at most once per batch; the loop stops at the first codec-related
     * setting. Video is included only when it is both licensed and enabled.
     */
    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        for (ESetting setting : changedSettings) {
            if (mCodecSettings.contains(setting)) {
                boolean videoEnabled = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled);

                NetworkStateReceiver.ENetworkType activeNetworkType = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();
                boolean wifi = activeNetworkType == NetworkStateReceiver.ENetworkType.WIFI;

                configureCodecs(wifi, videoEnabled, false);
                break;
            }
        }
    }

    /**
     * Builds "NAME=payload" pairs separated by ", ", for example "OPUS=96, H264=125". Order
     * follows HashMap iteration, and an empty map gives "".
     */
    public String getSdkCodecInfo() {
        Iterator<Map.Entry<ECodecType, Integer>> it = sdkCodecMap.entrySet().iterator();
        final StringBuilder codecInfoBuilder = new StringBuilder(25);
        while (it.hasNext()) {
            final Map.Entry<ECodecType, Integer> pair = it.next();
            codecInfoBuilder.append(pair.getKey().name()).append('=').append(pair.getValue());
            if (it.hasNext()) {
                codecInfoBuilder.append(", ");
            }
        }

        return codecInfoBuilder.toString();
    }

    private boolean checkFeature(EFeature feature) {
        return BriaGraph.INSTANCE.getLicenseController().checkFeature(feature);
    }

    /**
     * Forwarding counts as enabled only when the flag is set and the target number is not empty.
     */
    public boolean isGlobalForwardingEnabled()
    {
        return settings.getBool(ESetting.ForwardCalls) && !TextUtils.isEmpty(settings.getStr(ESetting.ForwardToNumber));
    }

    public boolean isAccountForwardingAlwaysEnabled(Account iAccount)
    {
        return iAccount.getBool(EAccountSetting.ForwardCallAlways) && !TextUtils.isEmpty(iAccount.getStr(EAccountSetting.ForwardNumberAlways));
    }

    public boolean isAccountForwardingBusyEnabled(Account iAccount)
    {
        return iAccount.getBool(EAccountSetting.ForwardCallBusy) && !TextUtils.isEmpty(iAccount.getStr(EAccountSetting.ForwardNumberBusy));
    }

    /**
     * Busy forwarding is not included; only global or account "always" forwarding counts as
     * immediate.
     */
    public boolean isForwardImmediate(Account iAccount)
    {
        return isGlobalForwardingEnabled() || isAccountForwardingAlwaysEnabled(iAccount);
    }

}
