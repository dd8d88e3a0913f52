package com.lanvino.common.sdkwrapper;

import android.app.Application;
import android.media.AudioManager;
import android.text.TextUtils;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.utils.DeviceState;
import com.lanvino.common.controller.presence.EPresenceStatus;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.OwnPresenceManager;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Scanner;

public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver {

    private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();

    private final PhoneController mPhoneController;
    private final Application mApplication;
    private final SoundManager mSoundManager;
    private final Settings settings;
    private final OwnPresenceManager mOwnPresenceManager;
    private final MediaEncryption mMediaEncryption;

    private enum RingbackStatus {
        NONE,
        STARTED,
        STOPPED
    }

    private RingbackStatus ringbackStatus = RingbackStatus.NONE;
    private final ArrayList<CallData> mCalls = new ArrayList<>();
    private int ringbackHandle;
    private int ringbackCallId;

    /**
     * Same test as the push check in onIncomingCall. Returns the SIP account handle for tunnel
     * type 1, and -1 for a null conversation, missing settings or any other tunnel.
     */
    public int getPushCallAccountId(SipConversation conversation) {
        if (conversation != null && conversation.getApi().getAccount().getSettings() != null) {
            com.rendator.sdk.pb.Account.TunnelConfig tunnelConfig = conversation.getApi().getAccount().getSettings().getTunnelConfig();
            if (tunnelConfig != null && tunnelConfig.getTunnelType() == 1) {
                return conversation.getApi().getAccount().handle();
            }
        }
        return -1;
    }

    /**
     * sendVM rejects with 603 Busy Everywhere, and callForward redirects to destinationNumber. Any
     * other mode, or an unknown callId, does nothing.
     */
    public void callDisposition(final int callId, final ECallDispositionMode callDispMode, final String destinationNumber) {
        SipConversation conversation = getConversation(callId);
        if (conversation != null) {
            if (callDispMode == ECallDispositionMode.sendVM) {
                conversation.reject(SipResponseCode.SC_BUSY_EVERYWHERE.getCode());
            } else if (callDispMode == ECallDispositionMode.callForward) {
                // redirect
                conversation.redirect(destinationNumber, "Redirection;cause=5;text=\"Forward immediate\"");
            }
        }
    }

    public void hangupCallBusy(final int callId) {
        SipConversation conversation = getConversation(callId);
        if (conversation != null) {
            conversation.reject();
        }
    }

    public void hangupCallByCode(int callId, int code) {
        SipConversation conversation = getConversation(callId);
        if (conversation != null) {
            conversation.reject(code);
        }
    }

    public void hangupCall(Account account) {
        for (CallData cd : mCalls) {
            // Matches by reference, so only calls holding this exact Account instance are ended.
            if (cd.getAccount() == account) {
                SipConversation conversation = getConversation(cd.getCallId());
                if (conversation != null) {
                    conversation.end();
                }
            }
        }
    }


    /**
     * Alert the caller with ringback tone from network.
     *
     * @param callId Transport's callId identifying the call.
     */
    public void startRingback(final int callId) {
        Log.d("startRingback - callId: " + callId);

        // Only one ringback plays at a time. A second start while STARTED is ignored, and the
        // first call keeps ownership of the tone.
        if (ringbackStatus != RingbackStatus.STARTED) {
            // UK and EU select their own tone numbers. Any other setting falls back to tone 36.
            ERingbackToneType rtt = (ERingbackToneType) settings.getEnum(ESetting.RingbackTone,
                    ERingbackToneType.class);
            int ringback;
            switch (rtt) {
                case UK:
                    ringback = 37;
                    break;
                case EU:
                    ringback = 38;
                    break;
                default:
                    ringback = 36;
                    break;
            }
            ringbackHandle = mSoundManager.playSound(mPhoneController.getPhoneAudioOutput(),
                    3, "tone:" + ringback, true);
            ringbackCallId = callId;

            Log.d("startRingback - ring-back handle: " + ringbackHandle + " for call-Id: "
                    + callId);

            ringbackStatus = RingbackStatus.STARTED;
        }
    }

    /**
     * Stop playing ringback tone.
     *
     * @param callId Transport's callId identifying the call.
     */
    public void stopRingback(final int callId) {
        Log.d("stopRingback - callId: " + callId);

        // Only the call that started ringback can stop it. An invalid handle (-1) still clears
        // ownership so a later start can play. All other cases only log.
        if (ringbackStatus == RingbackStatus.STARTED && ringbackCallId == callId) {
            if (ringbackHandle != -1) {
                Log.d("stopRingback - stop sound handle - " + ringbackHandle);

                mSoundManager.stopSound(ringbackHandle);
                ringbackStatus = RingbackStatus.STOPPED;
                ringbackHandle = -1;
                ringbackCallId = -1;
            } else {
                Log.d("stopRingback - invalid handle, current handle = " + ringbackHandle
                        + " call-id = " + ringbackCallId);
                Log.d("stopRingback - clearing the ring-back call-id");
                ringbackCallId = -1;
                ringbackStatus = RingbackStatus.STOPPED;
            }
        } else if (ringbackCallId == callId || ringbackCallId == -1) {
            Log.d("stopRingback - incorrect ring-back status");
        } else {
            Log.d("stopRingback - incorrect call-id");
        }
    }

    /**
     * Play busy tone notification.
     */
    public void playBusyTone() {
        mSoundManager.playSound(mPhoneController.getPhoneAudioOutput(),
                3, "tone:31;duration=2100",
                false);
    }

    /**
     * Play call end tone notification.
     */
    private void playCallEndTone() {
        final AudioManager audioManager = BriaGraph.INSTANCE.getSystemServices().getAudioManager();
        // The end tone is skipped in silent or vibrate mode, and when no AudioManager is
        // available.
        if (audioManager == null || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            Log.d("playCallEndTone - suppressed because device is not in normal ringer mode");
            return;
        }

        mSoundManager.playSound(mPhoneController.getPhoneAudioOutput(),
                3, "tone:29;duration=" + 800, false);
    }

    /**
     * Merge calls.
     */
    public void connectCallMedia(final CallFeatureListener listener) {
        Log.i("connectCallMedia - initiating conference");

        final ConferenceFeature conference = new ConferenceFeature(this);

        // Needs at least two calls. When this check fails, the listener is never called.
        if (conference.canExecute() && mCalls.size() >= 2) {
            conference.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent event) {
                    Log.i("connectCallMedia - conference successful");
                    signalFeatureComplete();

                    // Snapshot of mCalls, so the observer callbacks and video updates walk a fixed
                    // list even if calls change meanwhile. Failure does the same refresh as
                    // success.
                    final ArrayList<CallData> calls = new ArrayList<>(mCalls);

                    observers.notifyObservers(observer -> {
                        for (CallData callData : calls) {
                            observer.onCallStateChange(callData.getCallId());
                        }
                    });

                    listener.featureCompleted(null);

                    // after conference is complete, update video media status
                    for (CallData callData : calls) {
                        fireOnMediaStatusUpdated(callData.getCallId(),
                                ICallManagerObserver.EMediaType.Video);
                    }
                }

                @Override
                public void executionFailure(TelephonyFeatureEvent event) {
                    signalFeatureComplete();
                    final ArrayList<CallData> calls = new ArrayList<>(mCalls);

                    observers.notifyObservers(observer -> {
                        for (CallData callData : calls) {
                            observer.onCallStateChange(callData.getCallId());
                        }
                    });

                    listener.featureCompleted(null);

                    // after conference fails, update video media status
                    for (CallData callData : calls) {
                        fireOnMediaStatusUpdated(callData.getCallId(),
                                ICallManagerObserver.EMediaType.Video);
                    }
                }

                @Override
                public void executionProgress(TelephonyFeatureEvent event) {
                    observers.notifyObservers(observer -> observer.onCallStateChange(
                            event.getCall().getCallId()));
                }
            });

            addToQueue(conference);
        }
    }

    /**
     * Returns the first call whose audio is ACTIVE, or null when none is.
     */
    public CallData getActiveCall() {
        for (CallData cd : mCalls) {
            if (cd.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
                return cd;
            }
        }
        return null;
    }

    // The branch parameter of the top Via header (following "branch=z9hG4bK") is used
    // to identify a call session.
    // Example for Top Via header
    // Via: SIP/2.0/UDP 10.96.48.115:5060;branch=z9hG4bK2a7b069c0;rport
    private String getTopViaBranchParameter(String sipMsg) {
        String branchParam = "branch=z9hG4bK";
        Scanner scanner = new Scanner(sipMsg);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // Only lines starting exactly with "Via:" are searched, and the first one carrying a
            // branch wins. If none does, the result is "". An empty id never matches a stored one,
            // because stored ids are checked non-empty before comparing.
            if (line.startsWith("Via:")) {
                // find the branch parameter to get the session Id
                int idx = line.indexOf(branchParam);
                if (idx != -1) {
                    String branch;
                    // Returns only the text after the "z9hG4bK" prefix. For
                    // ";branch=z9hG4bK2a7b069c0;rport" the result is "2a7b069c0". Without a
                    // following ';', the branch runs to the end of the line.
                    int startIdx = idx + branchParam.length();
                    int endIdx = line.indexOf(";", startIdx);
                    if (endIdx == -1)
                        branch = line.substring(startIdx, line.length());
                    else
                        branch = line.substring(startIdx, endIdx);
                    Log.d("getTopViaBranchParameter - session Id = " + branch);
                    return branch;
                }
            }
        }

        return "";
    }

    // INVITE Example
    // Call-ID: 2992104-584042578097846954@10.96.48.120
    private String getSipCallId(String sipMsg) {
        String callIdParam = "Call-ID:";
        Scanner scanner = new Scanner(sipMsg);
        if (sipMsg != null) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.indexOf(callIdParam) != -1) {
                    String callId = line.substring(8, line.length()).trim();
                    Log.d("getSipCallId - call Id = " + callId);
                    return callId;
                }
            }
        }
        return "";
    }

    /**
     * A null account allows VoIP calls.
     */
    public boolean getAllowVoipCallAcc(final Account acc) {
        if (acc == null)
            return true;

        return !acc.getBool(EAccountSetting.DisableVoipCallsAcc);
    }


    private void onIncomingCall(Account account,
                                SipConversation conversation,
                                Conversation.ConversationEvents.NewConversationEvent evt) {
        // The same handle may be reported twice. The second event is ignored, so no state is reset
        // and nothing is rejected.
        CallData cd = getCall(conversation.handle());
        if (cd != null) {
            Log.d("onIncomingCall - event is fired more than once for callId: " + cd.getCallId());
            return;
        }

        SipAccount sipAccount = conversation.getApi().getAccount();

        String sessionId = getTopViaBranchParameter(evt.getSipMessage());
        String sipCallId = getSipCallId(evt.getSipMessage());
        boolean isPushCall = false;

        // Check if we have a public push/stretto call
        if (sipAccount.getSettings().getTunnelConfig() != null
                && sipAccount.getSettings().getTunnelConfig().getTunnelType() == 1) {
            isPushCall = true;
            Log.d("onIncomingCall - public push call, sessionid = " + sessionId
                    + ", sessionid associated with tunnel = "
                    + sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
        }

        // If the account is not a public push, we want to make sure we are not switching modes
        if (!isPushCall) {

            // Get current state of the channels
            IRegistrationChannelState sipState = account.getChannelState(ERegistrationChannel.Sip);
            IRegistrationChannelState pushState = account.getChannelState(ERegistrationChannel.PublicPush);

            // If push notifications are enabled and we are transitioning from SIP to Push...
            if (account.getBool(EAccountSetting.UsePushNotifications)

                    // And the SIP channel is in a state where we are transitioning...
                    && (sipState == ESipRegistrationState.Unregistering
                    || sipState == ESipRegistrationState.Unregistered
                    || sipState == ESipRegistrationState.Deleted)

                    // And the PUSH channel is in a state where we are transitioning...
                    && (pushState == EPublicPushRegistrationState.Registered
                    || pushState == EPublicPushRegistrationState.Registering)) {

                // Then reject the call
                Log.d("onIncomingCall - SIP incoming call while switching to push mode, rejecting with a 480");
                conversation.reject(SipResponseCode.SC_TEMPORARILY_UNAVAILABLE.getCode());

                return;
            }
        }

        Log.d("onIncomingCall - session id = " + sessionId + ", call id = " + sipCallId);
        if (sessionId != null) {
            for (CallData callInMap : mCalls) {
                // A matching session id or SIP Call-ID on another incoming call (direction 1)
                // rejects this one with 486. The event's own handle and type 1230 are excluded, so
                // a replacement call is never treated as its own duplicate.
                if (((!TextUtils.isEmpty(callInMap.getSessionId()) && callInMap.getSessionId().equals(sessionId))
                        || (!TextUtils.isEmpty(callInMap.getSipCallId()) && callInMap.getSipCallId().equals(sipCallId)))
                        && callInMap.getDirection() == 1
                        && callInMap.getCallId() != conversation.handle()
                        && evt.getConversationType() != 1230) {
                    Log.d("onIncomingCall - duplicate call (call id or session id), rejecting with a 486");
                    conversation.reject(SipResponseCode.SC_BUSY_HERE.getCode());
                    return;
                }
            }

        }

        // With provisioning enabled, an empty owner counts as logged out, and every incoming call
        // is refused with 404.
        if (settings.getBool(ESetting.FeatureProvisioning) && "".equals(settings.getOwner())) {
            Log.w("onIncomingCall - call received while logged out, rejecting with a 404 [BRAND2406]");
            conversation.reject(SipResponseCode.SC_NOT_FOUND.getCode());
            return;
        }

        EEncryptAudio encryptAudio = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
        boolean encryptedAudioFound = false;
        boolean secureMediaRequiredFound = false;
        boolean incomingVideoCall = false;
        for (Conversation.MediaInfo mediaInfo : evt.getRemoteMediaInfoList()) {
            // media type 2: video
            if (mediaInfo.getMediaType() == 2) {
                Log.d("onIncomingCall - incomingVideoCall: true");
                incomingVideoCall = true;
            }
            // media type 1: audio
            if (mediaInfo.getMediaType() == 1) {
                // Audio streams count as encrypted only in encryption mode 2.
                if (mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() == 2) {
                    encryptedAudioFound = true;
                }
                if (mediaInfo.getMediaEncryptionOptions().getSecureMediaRequired()) {
                    secureMediaRequiredFound = true;
                }
            }
        }

        boolean reject = false;
        boolean rejectNotAcceptable = false;
        // A codec mismatch takes precedence. It answers 488, and the encryption rules below are
        // not consulted.
        if (evt.getIsCodecsMismatched()
                || evt.getisAudioCodecsMismatched()) {
            Log.d("onIncomingCall - rejecting call because of codec mismatch");
            rejectNotAcceptable = true;
            reject = true;
        }

        if (!reject) {
            // Always: reject with 415 unless some audio stream offers encryption mode 2. An offer
            // with no media info at all is let through. Never: reject when the remote side insists
            // on secure media. Other modes never reject here.
            if (encryptAudio == EEncryptAudio.Always) {
                if (!encryptedAudioFound && !evt.getRemoteMediaInfoList().isEmpty()) {
                    reject = true;
                }
            } else if (encryptAudio == EEncryptAudio.Never) {
                if (secureMediaRequiredFound) {
                    reject = true;
                }
            }
        }

        if (reject) {
            if (rejectNotAcceptable) {
                conversation.reject(SipResponseCode.SC_NOT_ACCEPTABLE_HERE.getCode());
            } else {
                conversation.reject(SipResponseCode.SC_UNSUPPORTED_MEDIA_TYPE.getCode());
            }
            return;
        }

        String forwardingPartyAddress = "";
        String forwardingPartyDisplayName = "";
        // Referred-By takes precedence over the diversion header; each pair sets both the address
        // and the display name.
        if (!TextUtils.isEmpty(evt.getReferredByAddress())) {
            forwardingPartyAddress = evt.getReferredByAddress();
            forwardingPartyDisplayName = evt.getReferredByDisplayname();
        } else if (!TextUtils.isEmpty(evt.getNano().diversionAddress)) {
            forwardingPartyAddress = evt.getNano().diversionAddress;
            forwardingPartyDisplayName = evt.getNano().diversionDisplayname;
        }

        // The fourth argument is the SIP account handle for push calls and -1 otherwise, matching
        // getPushCallAccountId.
        CallData newCallData = new CallData(
                conversation.handle(),
                evt.getRemoteAddress(),
                evt.getRemoteDisplayName(),
                isPushCall ? sipAccount.handle() : -1,
                "other");

        if (isPushCall) {
            // Push calls store the tunnel's session id instead of the Via branch. The duplicate
            // checks compare these ids, so the same call arriving on both the push and SIP
            // channels can be recognised.
            newCallData.setSessionId(sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
        } else {
            newCallData.setSessionId(sessionId);
        }

        newCallData.setCallForwardingPartyAddress(SipAddressUtils.unSipify(forwardingPartyAddress));
        newCallData.setCallForwardingPartyDisplayName(forwardingPartyDisplayName);

        newCallData.setCallState(ECallStates.STATE_INCOMING);
        newCallData.setPrevCallState(ECallStates.STATE_NULL);
        newCallData.setAccount(account);
        newCallData.setDirection(1);
        newCallData.setCallInfo(evt.getAlertInfoHeader());
        newCallData.setRemoteMediaInfo(evt.getRemoteMediaInfoList());

        if (!TextUtils.isEmpty(evt.getRemoteAddress())) {
            newCallData.setRemoteUri(evt.getRemoteAddress(), true);
        }
        newCallData.setRemoteDisplayName(evt.getRemoteDisplayName());
        newCallData.setSipCallId(sipCallId);
        newCallData.setIncomingVideoCall(incomingVideoCall);

        CallData beingReplacedCall = null;
        for (CallData callInMap : mCalls) {
            if (callInMap.isCallBeingReplaced()) {
                beingReplacedCall = callInMap;
                break;
            }
        }

        // Applies only to conversation type 1200, and is skipped while any call is marked as being
        // replaced. The new call is always rejected with 486. It is recorded through addCall only
        // when it shares neither session/call id nor remote URI with the establishing call, so
        // duplicates leave no call log.
        for (CallData callInMap : mCalls) {
            ECallStates state = callInMap.getCallState();
            if (evt.getConversationType() == 1200
                    && (state == ECallStates.STATE_CALLING
                    || state == ECallStates.STATE_CONNECTING
                    || state == ECallStates.STATE_INCOMING
                    || state == ECallStates.STATE_EARLY)
                    && beingReplacedCall == null
                    && !isAccountForwardingBusyEnabled(account)) {
                Log.d("onIncomingCall - reject call because another call is establishing");
                newCallData.setCallRejected(true);
                if ((!TextUtils.isEmpty(callInMap.getSessionId()) && callInMap.getSessionId().equals(newCallData.getSessionId()))
                        || (!TextUtils.isEmpty(callInMap.getSipCallId()) && callInMap.getSipCallId().equals(newCallData.getSipCallId()))) {
                    // Same session/call id as an existing call: reject, but suppress the call log.
                    Log.d("onIncomingCall - simultaneous incoming call with the same session/call id, probably on push and sip channel - reject and suppress call log");
                } else if (!TextUtils.isEmpty(callInMap.getRemoteUri()) && callInMap.getRemoteUri().equals(newCallData.getRemoteUri())) {
                    Log.d("onIncomingCall - simultaneous incoming call from the same remote user - reject and suppress call log");
                } else {
                    addCall(newCallData, conversation);
                }
                conversation.reject(SipResponseCode.SC_BUSY_HERE.getCode());
                return;
            }
        }

        // Loopback call: configure audio media and accept immediately
        if (evt.getRemoteAddress().equalsIgnoreCase("sip:loopback@127.0.0.1")) {
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            mediaInfo.setMediaDirection(3);
            mediaInfo.setMediaType(1);
            conversation.configureMedia(mediaInfo);
            conversation.accept();
            return;
        }

        addCall(newCallData, conversation);

        if (shouldAutoAnswerCall(account, evt)) {

            // The answer-after value must run to the end of its line. Anything after it, such as
            // ";x", makes parsing fail, which leaves 0. A parsed 0 is treated as "no value" and is
            // replaced by AutoAnswerTimer.
            Long answerAfter = parseSipCallInfoDelay(evt.getSipMessage());

            if (answerAfter == 0) {
                answerAfter = settings.getLong(ESetting.AutoAnswerTimer);
            }

            Log.d("onIncomingCall - answering automatically");
            newCallData.setAutoAnswered(true);
            newCallData.setAutoAnswerDelay(answerAfter);
        }

        // auto-answer attended transfer call, no need give notify UI for call setup
        if (evt.getConversationType() == 1230) {

            CallData callBeingReplaced = getCall(evt.getConversationToReplace());
            Objects.requireNonNull(callBeingReplaced).setCallBeingReplaced(true);
            newCallData.setCallState(ECallStates.STATE_CONFIRMED);
            newCallData.setDirection(callBeingReplaced.getDirection());

            Log.d("onIncomingCall - call " + evt.getConversationToReplace() + " with " + callBeingReplaced.getRemoteUri()
                    + " is being replaced by call " + conversation.handle() + " with " + evt.getRemoteAddress());

            Log.d("onIncomingCall - answering replacement call " + conversation.handle() + " with 200/OK");

            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            mediaInfo.setMediaDirection(1);
            mediaInfo.setMediaType(1);

            mMediaEncryption.applyEncryptionMode(account, mediaInfo);
            conversation.setBestEffortMediaEncryption(encryptAudio == EEncryptAudio.BestEffort);
            conversation.configureMedia(mediaInfo);
            conversation.accept();
        } else {
            // The in-app UI is shown only when the telecom framework is disabled.
            newCallData.setShowUi(!mPhoneController.isTelecomFrameworkEnabled());

            observers.notifyObservers(observer -> observer.onCallStateChange(newCallData.getCallId()));

        }
    }

    /**
     * Returns the first answer-after value found, or 0 when it is absent or not a number.
     */
    private Long parseSipCallInfoDelay(String sipMessage) {
        long answerAfter = 0L;
        String prefix = "answer-after=";

        // Cheap pre-check that avoids scanning the message when no answer-after parameter is
        // present.
        if (!sipMessage.contains("answer-after")) {
            return answerAfter;
        }

        try (Scanner scanner = new Scanner(sipMessage)) {
            while (scanner.hasNextLine()) {
                final String line = scanner.nextLine();
                int idx = line.indexOf(prefix);
                if (idx != -1) {
                    int startIdx = idx + prefix.length();
                    String value = line.substring(startIdx, line.length());
                    try {
                        answerAfter = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        Log.w("parseSipCallInfoDelay - value of call info field is not long");
                    }
                    break;
                }
            }
        }

        return answerAfter;
    }

    public void sendRinging(int callId) {
        final SipConversation conversation = getConversation(callId);
        if (conversation != null) {
            conversation.sendRingingResponse();
        }
    }

    /**
     * Auto answer should not happen when DND is enabled
     * Auto answer should not happen when there is already an active call
     */
    private boolean shouldAutoAnswerCall(Account account, Conversation.ConversationEvents.NewConversationEvent evt) {
        OwnPresence presence = mOwnPresenceManager.getPresence();

        boolean featureAutoAnswer = settings.getBool(ESetting.FeatureAutoAnswer);
        boolean appAutoAnswer = settings.getBool(ESetting.AutoAnswerCalls);
        final boolean handleAutoAnswer = account != null && account.getBool(EAccountSetting.HandleAutoAnswer);
        // A server-side auto-answer request counts only if the account accepts it. A null account
        // disables both account-based sources.
        final boolean autoAnswerCallInfoHeader = evt.getAutoAnswer() && account != null && account.getBool(EAccountSetting.AcceptServerSideAutoAnswer);
        boolean autoAnswer = featureAutoAnswer && (appAutoAnswer || handleAutoAnswer || autoAnswerCallInfoHeader);
        boolean dnd = (presence.getStatus() == EPresenceStatus.DoNotDisturb);
        final boolean systemDnd = DeviceState.INSTANCE.isDNDEnabled(mApplication);
        dnd = dnd || systemDnd;
        // onIncomingCall calls this only after addCall for the new call, so the threshold is 1
        // rather than 0: a size above 1 means some other call already exists.
        boolean alreadyInCall = (mCalls.size() > 1);
        final boolean callForwardingEnabled = isForwardImmediate(account);
        final boolean transferRequested = evt.getConversationType() == 1230;
        final boolean nativeCallInProgress = mPhoneController.isNativeCallInProgress();

        // Any one of DND (app presence or system), another call, immediate forwarding, a 1230
        // transfer or a native call blocks auto-answer. It also requires FeatureAutoAnswer plus at
        // least one of the app setting, the account setting, or a server request the account
        // accepts.
        final boolean result = (autoAnswer && !dnd && !alreadyInCall && !callForwardingEnabled && !transferRequested) && (!nativeCallInProgress);
        Log.d("shouldAutoAnswerCall - " + "featureAutoAnswer: " + featureAutoAnswer + " appAutoAnswer: " + appAutoAnswer
                + " handleAutoAnswer: " + handleAutoAnswer + " autoAnswerCallInfoHeader: " + autoAnswerCallInfoHeader + " autoAnswer: " + autoAnswer
                + " systemDND: " + systemDnd + " dnd: " + dnd + " alreadyInCall: " + alreadyInCall + " callForwardingEnabled: " + callForwardingEnabled
                + " transferRequested: " + transferRequested + " nativeCallInProgress: " + nativeCallInProgress + " result: " + result + " ");
        return result;
    }

}
