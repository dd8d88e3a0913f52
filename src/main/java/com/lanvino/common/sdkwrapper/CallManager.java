/*
 * Bridges the SIP SDK's conversation, audio and video events to the app's list of calls, keeping
 * CallData entries in mCalls paired with SipConversation objects in mConversations by conversation
 * handle. Call operations such as dial, hold, resume, transfer, conference, split and cancel are
 * wrapped as TelephonyFeature objects and run one at a time: addToQueue fills a bounded queue, the
 * FeatureConsumer thread takes each feature, and a main-looper handler executes it. The feature's
 * listener then calls signalFeatureComplete to free the slot. Per-account SDK handlers are
 * attached or detached as registration channels are created or deleted. start obtains the SDK
 * audio and video APIs and starts the consumer thread; stop hangs up calls and tears both down.
 */
package com.lanvino.common.sdkwrapper;

import android.app.Application;
import android.os.Message;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.stretto_tunnel.EStrettoTunnelRegistrationState;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.presence.OwnPresenceManager;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.VideoController;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.Toaster;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.DummyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.SplitFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.internal.SetUtils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import android.media.AudioManager;
import android.text.TextUtils;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.phone.utils.DeviceState;
import com.lanvino.common.controller.presence.EPresenceStatus;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.SipAddressUtils;
import java.util.Scanner;
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.HoldFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ResumeFeature;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Video;
import java.util.EnumMap;
import android.content.Context;
import android.content.res.AssetManager;
import androidx.core.os.UserManagerCompat;
import com.lanvino.common.R;
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.sdkwrapper.telephony.features.CancelFeature;
import com.lanvino.common.sdkwrapper.telephony.features.IncomingTransferRequestFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TransferFeature;
import com.lanvino.common.util.Stopwatch;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.MediaManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import com.lanvino.common.util.ThreadExecutors;
import java.util.Calendar;
import java.util.TimeZone;
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.branding.TelecomAudioFixParameters;
import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.util.INotificationAction;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent;
import java.util.Iterator;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;


/**
 * Implements the SDK audio and video handler interfaces, so device, codec, Bluetooth and
 * audio-error events arrive here. It also implements ISettingsObserver, so a change to any codec
 * setting reconfigures codecs, and IObservable so ICallManagerObserver instances can follow call
 * list and media changes.
 */
public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver {
	
	/**
	 * Same text as the Call-Info parameter that parseSipCallInfoDelay searches for in an incoming
	 * INVITE, although that method writes the literal inline.
	 */
	private final static String CALL_INFO_VALUE = "answer-after";

    /**
     * Public index constants for per-direction RTP counters: 0 to 3 cover sent packets, loss,
     * reordering and jitter, and 4 to 7 cover the same four counters for received media.
     */
    public static final int TX_PKG = 0;
    public static final int TX_LOSS = 1;
    public static final int TX_REORDER = 2;
    public static final int TX_JITTER = 3;
    public static final int RX_PKG = 4;
    public static final int RX_LOSS = 5;
    public static final int RX_REORDER= 6;
    public static final int RX_JITTER = 7;
	
	/**
	 * Bounds of the RTP dynamic payload-type range, 96 to 127 inclusive; allowPayloadTypeOverride
	 * applies the same bounds as literals when deciding whether a user-configured payload type may
	 * replace the SDK's.
	 */
	private final static int dynamicPlTypeStart = 96;
    private final static int dynamicPlTypeEnd = 127;

    /**
     * Feature timeouts in seconds; the handler schedules the feature watchdog at 20000 ms and
     * hangupCall restarts it at 10000 ms, matching these two values.
     */
    private final static int FEATURE_TIMEOUT = 20;
    private final static int FEATURE_TIMEOUT_SHORT = 10;
    /**
     * Message codes for managerHandler: 102 executes the dequeued feature, 103 terminates it, 104
     * starts ringback and 105 stops it; the code below sends and matches the numeric literals
     * rather than these names.
     */
    private final static int MSG_FEATURE_EXECUTE_MESSAGE = 102;
    private final static int MSG_FEATURE_TERMINATE_MESSAGE = 103;
    private final static int MSG_START_RING_BACK = 104;
    private final static int MSG_STOP_RING_BACK = 105;
    /**
     * Constant switches, each fixed to true at compile time.
     */
    private final static boolean gFeatureNativeCallInterruption = true;
    private final static boolean gFeatureMusicOnHold = true;
    private final static boolean gFeatureSendMusicOnHold = true;

    // ***** CODEC SETTINGS *****
    
    public final static EnumSet<ESetting> mCodecSettings = EnumSet.of(
            ESetting.G711uCell, ESetting.G711aCell, ESetting.GSMCell, ESetting.ILBCCell, ESetting.G729Cell, ESetting.G722Cell, ESetting.SILKNBCell, ESetting.SILKWBCell, ESetting.SILKHDCell, ESetting.AMRWBCell, ESetting.OPUSFBCell, ESetting.SPEEXNBCell, ESetting.SPEEXWBCell,
            ESetting.G711uWifi, ESetting.G711aWifi, ESetting.GSMWifi, ESetting.ILBCWifi, ESetting.G729Wifi, ESetting.G722Wifi, ESetting.SILKNBWifi, ESetting.SILKWBWifi, ESetting.SILKHDWifi, ESetting.AMRWBWifi, ESetting.OPUSFBWifi, ESetting.SPEEXNBWifi, ESetting.SPEEXWBWifi,
            ESetting.CodecPrioritiesCell, ESetting.CodecPrioritiesWifi,
            ESetting.H264, ESetting.VP8, ESetting.UseHardwareEncoding, ESetting.UseHardwareDecoding, ESetting.VideoCodecPriorities, ESetting.CodecPayloadType, ESetting.TelephonyCodecPayloadType);


    /**
     * Collaborators supplied by the constructor; they are final, so every method works with the
     * same controller, settings, accounts and sound objects for the life of the manager.
     */
    private final Application mApplication;
    private final SoundManager mSoundManager;
    private final VideoController mVideoController;
    private final PhoneController mPhoneController;
    private final Settings settings;
    private final IAccounts mAccounts;
    private final Toaster mToaster;
    private final Device mDevice;
    private final MediaEncryption mMediaEncryption;
    private final OwnPresenceManager mOwnPresenceManager;

    /**
     * True from construction until start runs, and true again once stop finishes; isStopped
     * exposes it.
     */
    private boolean stopped;
    /**
     * Sound handle returned by SoundManager.playSound for the looping ringback tone, or -1 when no
     * ringback is playing; stopRingback needs it to stop the tone.
     */
    private int ringbackHandle;
    /**
     * Call whose ringback is playing, or -1; stopRingback stops the tone only when asked for this
     * same call id, so a stop for another call leaves the tone running.
     */
    private int ringbackCallId;

    /**
     * Reacts to registration channel changes. Creating or deleting a SIP or tunnel channel
     * attaches or detaches the SDK call listeners for the SipAccount stored in that channel's
     * data. Losing registration ends one call on the account, and SIP registration over mobile
     * data ends all of the account's calls when VoIP on mobile is disabled.
     */
    private final IAccountsStateObserver mAccountsStateObserver = new IAccountsStateObserver() {
        @Override
        public void onStateChanged(final Account account, final ERegistrationState state) {
        }

        @Override
        public void onChannelStateChanged(final Account account, final AbstractRegistrationManager.RegistrationChannelId channel, final IRegistrationChannelState state) {
            Log.v("onChannelStateChanged - account: " + account.getStr(EAccountSetting.AccountName) + " state: " + state.getName() + " channel: " + state.getChannel().name());
            // Only the tunnel and plain SIP channels carry call listeners; state changes on any
            // other channel kind are logged above and otherwise ignored.
            if (channel.getChannel() == ERegistrationChannel.StrettoTunnel || channel.getChannel() == ERegistrationChannel.Sip) {
                if(channel.getChannel() == ERegistrationChannel.StrettoTunnel) {
                    // The cast relies on a tunnel channel always reporting values of its own
                    // registration-state enum.
                    EStrettoTunnelRegistrationState stState = (EStrettoTunnelRegistrationState) state;
                    if (stState == EStrettoTunnelRegistrationState.Created) {
                        // Created means the channel's data now holds an SDK account, so the
                        // conversation handlers can be attached to it; Deleted detaches them again
                        // and may terminate a running feature on that account.
                        if (addCallListenerForChannel(channel.getChannel(), channel.getId(), account)) {
                            Log.d("onChannelStateChanged - listener successfully added for " + channel.getChannel().name());
                        }
                    }else if (stState == EStrettoTunnelRegistrationState.Deleted) {
                        if (removeCallListenerForChannel(channel.getChannel(), channel.getId(), account)) {
                            Log.d("onChannelStateChanged - listener successfully removed for " + channel.getChannel().name());
                        }
                    }
                    // An unregistered or failed tunnel ends the first push call bound to this
                    // account, but only when the account's tunnel settings still name this
                    // channel's session and the call is not already disconnected.
                    if( (stState == EStrettoTunnelRegistrationState.Unregistered) || (stState == EStrettoTunnelRegistrationState.RegistrationFailed)){
                        List<CallData> callList = getCalls();
                        final SipAccount sipAccount = account.getSdkSipAccount();
                        if(!callList.isEmpty()  &&  sipAccount != null){
                            // Only the first push call on the account is handled
                            for (CallData callData : callList ) {
                                // Push calls store the SDK account handle as their push account id
                                // when they are created, non-push calls store -1, and this
                                // compares that id with account.getId().
                                if(callData.getPushCallSipAccountId() == account.getId()) {
                                    Log.d("onChannelStateChanged - tunnel unregistered/failed - found push call on the account");
                                    final SipConversation sipConversation = getConversation(callData.getCallId());
                                    if ((sipAccount.getSettings().getTunnelConfig() != null) && (sipAccount.getSettings().getTunnelConfig().getTunnelType() == com.rendator.sdk.pb.Account.TunnelType_Stretto)) {
                                        final String msgSessionId = sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID();
                                        // Compares the channel id with the tunnel session id held
                                        // in the SDK account settings; on a mismatch the call
                                        // belongs to another tunnel session and is left running.
                                        if (Objects.equals(msgSessionId, channel.getId())) {
                                            Log.d("onChannelStateChanged - tunnel unregistered/failed - tunnel session id matched");
                                            // The call is ended only if its conversation runs on
                                            // this same SDK account (compared by handle) and it
                                            // has not already reached STATE_DISCONNECTED.
                                            if (sipConversation != null && (sipConversation.getApi().getAccount().handle() == sipAccount.handle()) && callData.getCallState() != ECallStates.STATE_DISCONNECTED) {
                                                Log.d("onChannelStateChanged - tunnel unregistered/failed - hanging up the call");
                                                // onIncomingCall sets direction 1 on incoming calls,
                                                // so a call with direction 0 is ended with end(),
                                                // while an incoming call that is still open is
                                                // rejected with 503.
                                                if (callData.getDirection() == 0) sipConversation.end();
                                                else sipConversation.reject(503);
                                                // Stops scanning after the first call has been hung
                                                // up.
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    // Non-tunnel branch: the state belongs to the SIP registration enum, and the
                    // same Created/Deleted handling attaches or detaches listeners.
                    ESipRegistrationState sipState = (ESipRegistrationState) state;
                    if (sipState == ESipRegistrationState.Created) {
                        if (addCallListenerForChannel(channel.getChannel(), channel.getId(), account)) {
                            Log.d("onChannelStateChanged - listener successfully added for " + channel.getChannel().name());
                        }
                    } else if (sipState == ESipRegistrationState.Deleted) {
                        if (removeCallListenerForChannel(channel.getChannel(), channel.getId(), account)) {
                            Log.d("onChannelStateChanged - listener successfully removed for " + channel.getChannel().name());
                        }
                    } else if (sipState == ESipRegistrationState.Registered) {
                        // When the account is registered and its DisableVoipCallsAcc setting
                        // forbids VoIP while the active network is mobile data, every call tagged
                        // with this account is ended.
                        boolean allowVoip = getAllowVoipCallAcc(account);
                        NetworkStateReceiver.ENetworkType netType =mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();
                        if (!allowVoip && netType == NetworkStateReceiver.ENetworkType.MOBILE) {
                            Log.d("onChannelStateChanged - hanging up calls on account " + account.getIdentifier() + " since voip calls are disabled on mobile data");
                            hangupCall(account);
                        }
                    }else if( (sipState == ESipRegistrationState.Unregistered) || (sipState == ESipRegistrationState.RegistrationFailed)){
                        // Losing SIP registration ends the first non-push call on this account,
                        // with the same end-or-reject rule by direction as the tunnel branch.
                        List<CallData> callList = getCalls();
                        final SipAccount sipAccount = account.getSdkSipAccount();
                        if(!callList.isEmpty()  &&  sipAccount != null){
                            // Only the first non-push call on the account is handled
                            for (CallData callData : callList ) {
                                // The Account is compared by identity, and a push account id of -1
                                // marks a call that did not come through a tunnel.
                                if((callData.getAccount() == account) && (callData.getPushCallSipAccountId() == -1)) {
                                    final SipConversation sipConversation = getConversation(callData.getCallId());
                                    if (sipConversation != null && (sipConversation.getApi().getAccount().handle() == sipAccount.handle()) && callData.getCallState() != ECallStates.STATE_DISCONNECTED) {
                                        if (callData.getDirection() == 0) sipConversation.end();
                                        else sipConversation.reject(503);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * SDK video and audio interfaces, set in start; destroy and both configureCodecs overloads
     * dereference them, so those depend on start having run.
     */
    private SipVideo sipVideo;
    // --- Members
    private SipAudio sipAudio;
    
    /**
     * Watchdog timer and task for the feature in progress; the handler creates a new pair each
     * time a feature executes, and signalFeatureComplete cancels both and sets them to null.
     */
    private Timer featureMonitorTimer;
    private FeatureConsumer featureConsumer;
    /**
     * Feature currently executing, or null when the slot is free; the consumer thread sets it from
     * the queue, signalFeatureComplete clears it, and dial, hangupCall and addToQueue read it to
     * decide what to do.
     */
    private TelephonyFeature featureInProgress;
    private FeatureMonitorTimerTask featureMonitorTimerTask;
    /**
     * Pending features, at most five; addToQueue uses offer, so a sixth feature is dropped
     * immediately and addToQueue returns false instead of blocking the caller.
     */
    private final BlockingQueue<TelephonyFeature> featureQueue = new LinkedBlockingQueue<TelephonyFeature>(5);
    /**
     * Guards the hand-over of featureInProgress; featureRunning is signalled when the running
     * feature completes, waking the consumer so it can take the next feature.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition featureRunning = lock.newCondition();
    
    /**
     * One-shot watchdog started when a feature executes; if the feature still has no response when
     * it fires, it posts a terminate request (code 103) to the main-looper handler instead of
     * terminating from the timer thread.
     */
    private class FeatureMonitorTimerTask extends TimerTask{

        /**
         * Set at the end of run; hangupCall restarts the watchdog only when the earlier run has
         * already finished, so a cancel is still watched.
         */
        private boolean completed;

        boolean isTaskCompleted(){
            return completed;
        }

        @Override
        public void run() {
            Log.d("run - FeatureMonitorTask triggered");
            if(featureInProgress != null) {
                if (featureInProgress.responseReceived()){
                    Log.d("run - FeatureMonitorTask, response received, monitoring stopped");
                } else {
                    Log.d("run - FeatureMonitorTask, no response received, terminating the feature " + featureInProgress);
                    Message msg = managerHandler.obtainMessage(MSG_FEATURE_TERMINATE_MESSAGE, 0, 0);
                    managerHandler.sendMessage(msg);
                }
            }
            Log.d("run - FeatureMonitorTask exiting");
            completed = true;
        }
    }

    /**
     * One SDK call listener per SDK account, created by addCallListener and removed by
     * clearCallListener or cleared by destroy; addConversationListener looks listeners up here.
     */
    private final Map<SipAccount, SipCallListener> callListeners = new HashMap<SipAccount, SipCallListener>();
	/**
	 * @brief Management of {@link ICallStateObserver} observers.
	 */
	private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
	/**
	 * Latest statistics from the SDK, replaced on every statistics event and read by
	 * getCallStatistics; they start as empty objects so channel counts are zero before the first
	 * update.
	 */
	private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
	private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();
	/**
	 * Last removed call that had been answered; getCallStatistics and getVoiceQualityMonitorReport
	 * fall back to it after the call's conversation is gone.
	 */
	private CallData mLastCallData;
    /**
     * @brief Current conversation stats.
     */
    private Conversation.ConversationStatistics currentConversationStats;
	// Statistics for call
	private String mLastAudioStatus = "";
    /**
     * Ringback life cycle: while STARTED a second start request is ignored; NONE or STOPPED allow
     * the next start. Each new dial listener resets it to NONE.
     */
    private enum RingbackStatus{NONE, STARTED, STOPPED}
    private RingbackStatus ringbackStatus = RingbackStatus.NONE;


    /**
     * Payload type the SDK reported for each codec that TypeMapping recognises, filled from the
     * audio and video codec-list events and printed by getSdkCodecInfo.
     */
    private final Map<ECodecType, Integer> sdkCodecMap = new HashMap<ECodecType, Integer>(10);

    /**
     * Settings this manager observes once start registers it; the union with an empty set yields
     * the codec settings alone.
     */
    private final Set<ESetting> mObservedSettings = SetUtils.union(mCodecSettings, EnumSet.noneOf(ESetting.class));

    // Keeps track of active call list.
    private final ArrayList<CallData> mCalls= new ArrayList<CallData>();
    /**
     * Conversations paired with the entries of mCalls by handle; addCall and removeCall add and
     * remove both together, and getConversation searches only this list.
     */
    private final List<SipConversation> mConversations= new ArrayList<SipConversation>();
    /**
     * ICallManagerObserver observers, told about call list changes, call id changes, media status
     * updates and new statistics.
     */
    private final SyncObservableDelegate<ICallManagerObserver> callManagerObservers = new SyncObservableDelegate<ICallManagerObserver>();

    /**
     * Retry state shared by fixAudioIfSilenceIsDetected and onSystemAudioServiceErrorEvent: fixes
     * left, time of the last attempt in ms, and minimum gap between attempts in ms.
     */
    private int doFixAudioCounter = 0;
    private long doFixAudioTimestamp = 0;
    private long doFixAudioDelay = 0;

    /**
     * SDK phone object; getSdk returns it to obtain the audio, video and media-manager interfaces.
     */
    private final SipPhoneAndroid mSipPhoneAndroid;
    private final NetworkStateReceiver mNetworkStateReceiver;
    /**
     * Handler on the main looper through which feature execution, termination, ringback changes
     * and Bluetooth-driven call actions are serialized.
     */
    private final ManagerHandler managerHandler;
    
    /**
     * Worker thread that moves features from featureQueue into featureInProgress one at a time,
     * waiting on featureRunning while a feature runs and posting each new one to the handler for
     * execution.
     */
    private class FeatureConsumer extends Thread {

        /**
         * Set by end; the loop checks it on every pass and again after waking from the wait,
         * before taking from the queue.
         */
        private boolean stop = false;

        FeatureConsumer() {
            super("FeatureConsumer");
        }

        /**
         * Stops the consumer from another thread: sets the flag, signals featureRunning when no
         * feature is in progress, queues a DummyFeature if the queue is empty, and finally
         * interrupts the thread.
         */
        public void end() {
            Log.i("end - stopping FeatureConsumer");
            stop = true;

            lock.lock();
            try {
                if (featureInProgress == null) {
                    featureRunning.signal();
                }
            } finally {
                lock.unlock();
            }

            // With an empty queue the consumer may be blocked in take; the DummyFeature gives it
            // an item to dequeue, and its success listener calls signalFeatureComplete so the slot
            // is freed afterwards.
            if (featureQueue.isEmpty()) {
                final TelephonyFeature feature = new DummyFeature(CallManager.this);
                feature.addListener(new TelephonyFeatureListener() {
                    @Override
                    public void executionSuccess(final TelephonyFeatureEvent event) {
                        signalFeatureComplete();
                    }

                    @Override
                    public void executionFailure(final TelephonyFeatureEvent event) {
                    }

                    @Override
                    public void executionProgress(final TelephonyFeatureEvent event) {
                    }
                });
                addToQueue(feature);
            }

            // The interrupt breaks a blocked take or await; the loop logs the InterruptedException
            // and then sees the stop flag.
            interrupt();
        }

        @Override
        public void run() {
            Log.i("run - FeatureConsumer thread started");
            // Each pass waits while a feature runs, releases the lock, blocks in take for the next
            // feature, and asks the main-looper handler to execute it.
            while (!stop) {
                boolean unlocked = false;
                try {
                    lock.lock();

                    // await releases the lock until signalFeatureComplete signals; it is checked
                    // once, not in a loop, so any wake-up lets the consumer continue.
                    if (featureInProgress != null) {
                        featureRunning.await();
                    }

                    // The lock is released before take so that addToQueue and
                    // signalFeatureComplete are not held up while the queue is empty; unlocked
                    // tells the finally block not to release it again.
                    lock.unlock();
                    unlocked = true;
                    if (stop) {
                        break;
                    }

                    // this will block if there is no item in the queue
                    featureInProgress = featureQueue.take();
                    // 102: execute the feature taken from the queue
                    final Message message = managerHandler.obtainMessage(102, 0, 0);
                    managerHandler.sendMessage(message);

                } catch (final InterruptedException ex) {
                    Log.e("run - exception", ex.toString());
                } finally {
                    // If await was interrupted it reacquired the lock before throwing, and the
                    // unlock above was skipped, so the lock is released here instead.
                    if (!unlocked) {
                        lock.unlock();
                    }
                }
            }
            Log.i("run - FeatureConsumer thread stopped");
        }
    }

    /**
     * Main-looper handler holding the manager through a weak reference, so queued messages do not
     * keep it alive; feature execute and terminate requests run here on the main thread.
     */
    private static class ManagerHandler extends Handler {

        private final WeakReference<CallManager> manager;

        ManagerHandler(final CallManager callManager) {
            super(Looper.getMainLooper());
            manager = new WeakReference<CallManager>(callManager);
        }

        @Override
        public void handleMessage(final Message msg) {

            final CallManager manager = this.manager.get();
            switch (msg.what) {

            // execute the next feature in the queue
            case 102:
                try {
                    // canExecute is checked again at run time because calls may have changed since
                    // the feature was queued; a feature that can no longer run is completed at
                    // once so the consumer moves on.
                    if (manager.featureInProgress.canExecute()) {
                        Log.d("handleMessage - executing feature " + manager.featureInProgress + " from the queue");

                        manager.featureInProgress.execute();

                        // Any earlier watchdog is cancelled and purged before a fresh timer and
                        // task are created for this feature.
                        if (manager.featureMonitorTimerTask != null) {
                            manager.featureMonitorTimerTask.cancel();
                        }

                        if (manager.featureMonitorTimer != null) {
                            manager.featureMonitorTimer.cancel();
                            manager.featureMonitorTimer.purge();
                        }

                        manager.featureMonitorTimer = new Timer();
                        manager.featureMonitorTimerTask = manager.createFeatureMonitorTask();
                        // The watchdog fires after 20000 ms (FEATURE_TIMEOUT seconds) and
                        // terminates the feature if it has still received no response.
                        manager.featureMonitorTimer.schedule(manager.featureMonitorTimerTask, 20000L);

                    } else {
                        Log.d("handleMessage - cannot execute feature " + manager.featureInProgress + " from the queue");
                        manager.signalFeatureComplete();
                    }
                } catch (final IllegalStateException e) {
                    // Timer.schedule throws IllegalStateException when the timer or task was
                    // already cancelled; the feature is then treated as complete so the queue does
                    // not stall.
                    Log.d("handleMessage - timer cancelled");
                    manager.signalFeatureComplete();
                } catch (final Exception e) {
                    // Any other failure while executing also frees the slot, since otherwise the
                    // consumer would wait on featureRunning indefinitely.
                    Log.e("handleMessage - MSG_FEATURE_EXECUTE_MESSAGE exception", e);
                    manager.signalFeatureComplete();
                }
                break;

            // terminate the feature in progress
            case 103:
                try {
                    // The feature may already have completed and cleared featureInProgress before
                    // this message runs.
                    if (manager.featureInProgress != null) {
                        manager.featureInProgress.terminate();
                    }
                } catch (final Exception e) {
                    Log.e("handleMessage - MSG_FEATURE_TERMINATE_MESSAGE exception", e);
                }
                break;

            // start ringback
            case 104:
                // arg1 carries the call id for both ringback messages.
                manager.startRingback(msg.arg1);
                break;

            // stop ringback, arg2 == 1 also plays the busy tone
            case 105:
                manager.stopRingback(msg.arg1);

                // Only the outgoing-call failure listener sends arg2 = 1; every other stop request
                // sends 0.
                if (msg.arg2 == 1) {
                    manager.playBusyTone();
                }
                break;

            default:
                Log.e("handleMessage - unknown message type");
                break;
            }
        }
    }

    /**
     * Listener for a dial. Success and failure free the feature slot, stop ringback and notify
     * call-state observers; success also removes a call that already disconnected, and failure
     * removes the call. Progress events start or stop ringback from the SIP status code.
     */
    private class OutgoingCallFeatureListenerImpl implements TelephonyFeatureListener {

        private final SyncObservableDelegate<ICallStateObserver> observers;

        OutgoingCallFeatureListenerImpl(final SyncObservableDelegate<ICallStateObserver> observers) {
            this.observers = observers;
            // Resets ringback state for the new dial, so a STARTED flag left over from an earlier
            // call does not block ringback for this one.
            ringbackStatus = RingbackStatus.NONE;
        }

        @Override
        public void executionSuccess(final TelephonyFeatureEvent event) {

            Log.i("executionSuccess - Outgoing call success");
            // The slot is freed first so the next queued feature can start while observers are
            // being notified.
            signalFeatureComplete();

            final CallData call = event.getCall();
            if (call != null) {
                // Code 105 with arg2 0 stops ringback for this call without a busy tone.
                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 0);
                managerHandler.sendMessage(message);

                observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));

                fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
                fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);

                // A dial can report success for a call that has already disconnected; it is
                // removed here, playing the call-end tone.
                if (call.getCallState() == ECallStates.STATE_DISCONNECTED) {
                    removeCall(call.getCallId(), true);
                }
            }
        }

        @Override
        public void executionFailure(final TelephonyFeatureEvent event) {

            Log.i("executionFailure - Outgoing call failure");
            signalFeatureComplete();

            final CallData call = event.getCall();
            if (call != null) {
                // arg2 = 1 makes the handler play the busy tone after stopping ringback.
                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 1);
                managerHandler.sendMessage(message);

                observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));

                // Failed calls are removed without the call-end tone, while the busy tone plays
                // instead.
                removeCall(call.getCallId(), false);
            }

        }

        @Override
        public void executionProgress(final TelephonyFeatureEvent event) {

            Log.i("executionProgress - Outgoing call execution progress");

            final CallData call = event.getCall();
            observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));

            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);

            // The SIP status decides ringback: 200 stops it, 180 starts it unless audio is already
            // active, and 100 only notifies observers again.
            if (event.getStatusCode() == SipResponseCode.SC_OK.getCode()) {
                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 0);
                managerHandler.sendMessage(message);

            } else if (event.getStatusCode() == SipResponseCode.SC_RINGING.getCode()) {

                // Start ringback only while audio media is not active yet
                if (call.getAudioMediaStatus() != EMediaStatus.ACTIVE) {
                    Message message = managerHandler.obtainMessage(104, call.getCallId(), 0);
                    managerHandler.sendMessage(message);
                }

            } else if (event.getStatusCode() == SipResponseCode.SC_TRYING.getCode()) {
                observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));
            }
        }
    }

    /**
     * Listener for a transfer request from the far end. The original call is kept in the call
     * field, and each event carries the replacement call. If the original was on hold when the
     * request arrived, the replacement is put on hold once the transfer succeeds.
     */
    private class IncomingTransferRequestFeatureListenerImpl implements TelephonyFeatureListener {

        private final SyncObservableDelegate<ICallStateObserver> observers;
        private final CallData call;
        private boolean holdCall;

        IncomingTransferRequestFeatureListenerImpl(final SyncObservableDelegate<ICallStateObserver> observers, final CallData call, final boolean holdCall) {
            this.observers = observers;
            this.holdCall = holdCall;
            this.call = call;
        }

        /**
         * Lets a caller ask, after construction, for the replacement call to be held once the
         * transfer succeeds.
         */
        public void holdCallAfterConnected() {
            holdCall = true;
        }

        @Override
        public void executionSuccess(final TelephonyFeatureEvent event) {

            Log.i("executionSuccess - IncomingTransferRequest success");
            signalFeatureComplete();

            // This local call is the replacement from the event and shadows the field; the
            // original call is reached as IncomingTransferRequestFeatureListenerImpl.this.call.
            final CallData call = event.getCall();
            if (call != null) {

                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 0);
                managerHandler.sendMessage(message);

                // The hold is queued as a separate feature only after signalFeatureComplete above,
                // so the transfer no longer occupies the slot when hold runs.
                if (holdCall) {
                    Log.i("executionSuccess - IncomingTransferRequest success, original call was held, putting the replaced call on hold");

                    final CallFeatureListener listener = holdEvent -> {
                        Log.d("executionSuccess - Hold feature completed");
                        observers.notifyObservers(observer -> {
                            observer.onCallStateChange(IncomingTransferRequestFeatureListenerImpl.this.call.getCallId());
                            observer.onCallStateChange(call.getCallId());
                        });

                        fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
                        fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
                    };
                    // Observers hear about both calls only when the hold finishes, through the
                    // listener built above.
                    hold(event.getCall().getCallId(), listener);

                } else {
                    observers.notifyObservers(observer -> {
                        observer.onCallStateChange(call.getCallId());
                        observer.onCallStateChange(IncomingTransferRequestFeatureListenerImpl.this.call.getCallId());
                    });

                    fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
                    fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
                }
            }
        }

        @Override
        public void executionFailure(final TelephonyFeatureEvent event) {

            Log.i("executionFailure - Transfer replaced call failure");
            signalFeatureComplete();

            // Failure stops ringback for the replacement call from the event, then notifies
            // observers about both calls.
            final Message message = managerHandler.obtainMessage(105, event.getCall().getCallId(), 0);
            managerHandler.sendMessage(message);

            observers.notifyObservers(observer -> {
                observer.onCallStateChange(call.getCallId());
                observer.onCallStateChange(event.getCall().getCallId());
            });
        }

        @Override
        public void executionProgress(final TelephonyFeatureEvent event) {
            observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
        }
    }

    /**
     * Parameter bundle for an outgoing call; dial and prepareDial read the URI, account, video
     * offer and isVccs flag, and the whole object goes to OutgoingCallFeature.setSipAccount. The
     * constructor is private, so instances come from Builder.
     */
    public static final class DialData {

        public String outUri;
        public Account account;
        public String collabUrl;
        public boolean isHostedCollab;
        public boolean doOfferVideo;
        public CallData.ECallType callType;
        public boolean isVccs;
        public boolean isTelecomEnabled;
        public boolean suppressCallUI;
        public boolean useNativeDialerUi;
        public String sourcePath;
        public boolean isEmergencyNumber;
        public String mDisplayName;

        private DialData(final String outUri, final Account account, final String collabUrl, final boolean isHostedCollab, final boolean doOfferVideo, final CallData.ECallType callType, boolean isVccs,
                           boolean isTelecomEnabled, boolean suppressCallUI, boolean useNativeDialerUi, String sourcePath, boolean isEmergencyNumber, final String displayName) {
            this.outUri = outUri;
            this.account = account;
            this.collabUrl = collabUrl;
            this.isHostedCollab = isHostedCollab;
            this.doOfferVideo = doOfferVideo;
            this.callType = callType;
            this.isVccs = isVccs;
            this.isTelecomEnabled = isTelecomEnabled;
            this.suppressCallUI = suppressCallUI;
            this.useNativeDialerUi = useNativeDialerUi;
            this.sourcePath = sourcePath;
            this.isEmergencyNumber = isEmergencyNumber;
            mDisplayName = displayName;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Fluent builder; unset fields keep Java defaults (null or false), and the call type
         * defaults to Generic.
         */
        public static class Builder {

            private String mOutUri;
            private Account mAccount = null;
            private String mCollabUrl;
            private boolean mIsHostedCollab;
            private boolean mDoOfferVideo;
            private CallData.ECallType mCallType = CallData.ECallType.Generic;
            private boolean isVccs;
            public boolean mIsTelecomEnabled;
            private boolean mSuppressCallUI;
            private boolean mUseNativeDialerUi;
            private String sourcePath;
            public boolean mIsEmergencyNumber;
            public String mDisplayName;

            public Builder setOutUri(final String uri) {
                mOutUri = uri;
                return this;
            }

            public Builder setAccount(final Account account) {
                mAccount = account;
                return this;
            }

            public Builder setCollabUrl(final String collabUrl) {
                mCollabUrl = collabUrl;
                return this;
            }

            public Builder setDisplayName(final String name) {
                mDisplayName = name;
                return this;
            }

            public Builder setSourcePath(final String sp) {
                sourcePath = sp;
                return this;
            }

            public Builder setHostedCollab(final boolean hostedCollab) {
                mIsHostedCollab = hostedCollab;
                return this;
            }

            public Builder setDoOfferVideo(final boolean offerVideo) {
                mDoOfferVideo = offerVideo;
                return this;
            }

            public Builder setCallType(final CallData.ECallType callType) {
                mCallType = callType;
                return this;
            }

            public Builder setIsVccs(boolean isVccs) {
                this.isVccs = isVccs;
                return this;
            }

            public Builder setIsTelecomEnabled(boolean isTelecomEnabled) {
                this.mIsTelecomEnabled = isTelecomEnabled;
                return this;
            }

            public Builder setSuppressCallUI(boolean SuppressCallUI) {
                this.mSuppressCallUI = SuppressCallUI;
                return this;
            }

            public Builder setUseNativeDialerUi(boolean useNativeDialerUi) {
                this.mUseNativeDialerUi = useNativeDialerUi;
                return this;
            }

            public Builder setIsEmergencyNumber(boolean isEmergencyNumber) {
                this.mIsEmergencyNumber = isEmergencyNumber;
                return this;
            }

            /**
             * build copies the current values, so one builder can produce several DialData
             * objects.
             */
            public DialData build() {
                return new DialData(mOutUri, mAccount, mCollabUrl, mIsHostedCollab, mDoOfferVideo, mCallType, isVccs, mIsTelecomEnabled, mSuppressCallUI, mUseNativeDialerUi, sourcePath, mIsEmergencyNumber, mDisplayName);
            }
        }
    }

    /**
     * @brief Overrides default SDK's call conversation logic.
     *
     * This handler defers some of SDK's default logic (e.g. conversation state change) for CallManager to handle.
     */
    private class DefaultCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {

        /**
         * Account this handler was registered for in addCallListener; new incoming and
         * transfer-target calls are tagged with it.
         */
        private final Account account;

        DefaultCallConversationHandler(final Account account) {
            this.account = account;
        }

        @Override
        public void onNewConversationEvent(SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent evt) {
            Log.d("DefaultCallConversationHandler.onNewConversationEvent - conversationType: " + evt.getConversationType());
            // Looked up before the type check; only the non-incoming branch uses it.
            final CallData call = getCall(conversation);

            // 1240: outgoing network change handover
            if (evt.getConversationType() == 1240) {
                Log.d("onNewConversationEvent - OutgoingNetworkChangeHandover - replacing conversation " + evt.getConversationToReplace() + " with conversation " + conversation.handle());
                // A handover replaces an old conversation with a new one: the existing CallData is
                // re-keyed to the new handle and the old conversation is swapped out of
                // mConversations so the two lists stay paired.
                final CallData currentCall = getCall(evt.getConversationToReplace());
                if (currentCall != null) {
                    currentCall.setCallId(conversation.handle());

                    for (int i = 0; i < mConversations.size(); i++) {
                        if (mConversations.get(i).handle() == evt.getConversationToReplace()) {
                            mConversations.remove(i);
                            break;
                        }
                    }
                    // The new conversation is appended only after the old entry is removed, so the
                    // call still has exactly one conversation.
                    mConversations.add(conversation);

                    // Observers receive both ids so they can re-key anything they hold by call id.
                    fireOnCallIdChanged(evt.getConversationToReplace(), conversation.handle());
                } else {
                    Log.w("onNewConversationEvent - OutgoingNetworkChangeHandover - call already dropped");
                }
            } else if (evt.getConversationType() != 1200 && evt.getConversationType() != 1230) {
                // any type other than the incoming ones (1200, 1230)

                if (call != null) {
                    // Calls that are not incoming already exist in mCalls when this event arrives,
                    // so here they are only tagged with this handler's account.
                    call.setAccount(account);

                    // 1210: public push call
                    if (evt.getConversationType() == 1210) {
                        // Public push calls record the tunnel session id of their SDK account; the
                        // tunnel state handler and the duplicate checks in onIncomingCall compare
                        // against it.
                        final SipAccount sipAccount = conversation.getApi().getAccount();
                        if (sipAccount.getSettings().getTunnelConfig() != null) {
                            if (sipAccount.getSettings().getTunnelConfig().getTunnelType() == com.rendator.sdk.pb.Account.TunnelType_Stretto) {
                                final String sessionId = sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID();
                                Log.d("onNewConversationEvent - public push call, sessionid = " + sessionId);
                                call.setSessionId(sessionId);
                            }
                        }
                    }
                }
            } else {
                // Incoming types go through onIncomingCall, which screens the call and either
                // rejects it or adds it.
                onIncomingCall(account, conversation, evt);
            }
        }

        /**
         * @brief Override default media change request behavior.
         */
        @Override
        public void onConversationMediaChangeRequestEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationMediaChangeRequestEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationMediaChangeRequestEvent");
            CallData call = getCall(conversation);

            if (call == null) {
                Log.w("onConversationMediaChangeRequestEvent - no call data available for conversation handle : " + conversation.handle());
                return;
            }

            // media type 2 is video
            conversation.setMediaEnabled(2, isVideoEnabled(conversation));

            // The request is accepted whatever the offer holds; only the video flag set just above
            // differs, and isVideoEnabled also configures encryption when video is allowed.
            conversation.accept();


            boolean videoFound = false;
            boolean audioFound = false;

            // Only the first audio entry and the first video entry of the remote offer are
            // applied; later entries of the same type are skipped.
            for (Conversation.MediaInfo info: msg.getRemoteMediaInfoList()) {
                if (!videoFound && info.getMediaType() == 2) {
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    videoFound = true;
                } else if (!audioFound && info.getMediaType() == 1) {
                    ECallStates prevCallState = call.getCallState();
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());
                    // Using the names in mediaDirectionStr, 2 is send-only and 4 inactive, which
                    // mark remote hold, while 3 receive-only and 1 send-receive clear it.
                    if (info.getMediaDirection() == 2 || info.getMediaDirection() == 4) {
                        // other party has placed us on hold OR stopped receiving audio from us. Either way, we're presented with a hold state.
                        call.setRemoteHold(true);
                    } else if (info.getMediaDirection() == 3 || info.getMediaDirection() == 1) {
                        // we've resumed from hold.
                        call.setRemoteHold(false);
                    }
                    // The state captured before updateMediaStatus is recorded as the previous call
                    // state.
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
            // Observers receive the audio and video media updates first and then the call-state
            // change.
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

            // Encryption flags start false, local entries can set them, and remote entries can
            // only clear them, so a stream counts as encrypted only when both ends report
            // encryption.
            boolean videoFound = false;
            boolean audioFound = false;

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
                    // The audio status and call state are captured before updateMediaStatus
                    // overwrites the status.
                    EMediaStatus prevStatus = call.getAudioMediaStatus();
                    ECallStates prevCallState = call.getCallState();
                    updateMediaStatus(call, info.getMediaType(), info.getMediaDirection());

                    // Audio was active and the event reports local hold.
                    if ((prevStatus == EMediaStatus.ACTIVE || prevStatus == EMediaStatus.ACTIVE_HOLD) && msg.getLocalHold()) {
                        // The local hold flag only puts the call on hold when audio had been
                        // active or held; a call that never had audio is not marked held by the
                        // flag alone.
                        call.setCallState(ECallStates.STATE_ON_HOLD);
                        call.setOnHold(true);
                    }

                    // Direction also decides local hold: send-receive or receive-only clears it,
                    // while send-only or inactive sets it and moves the call to STATE_ON_HOLD.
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

            // Every remote entry is examined: any unencrypted audio entry clears the audio flag,
            // and a send-receive video entry that is unencrypted clears the video flag.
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

            // Flags are written only for media types present in this event, so a missing stream
            // keeps its earlier encryption flag.
            if (audioFound) {
                call.setIsAudioEncrypted(currentAudioEncryption);
            }
            if (videoFound) {
                call.setIsVideoEncrypted(currentVideoEncryption);
            }
            // Remote hold is taken straight from the event, overriding what updateMediaStatus may
            // have set above.
            call.setRemoteHold(msg.getRemoteHold());
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));
        }

        @Override
        public void onConversationStateChangedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationStateChangedEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationStateChangedEvent - callId: " + conversation.handle() + " state: " + msg.getConversationState()
                + " addr: " + msg.getRemoteAddress() + " display: " + msg.getRemoteDisplayName());

            // The lookup and state update run once per event; the prevCallState guard below keeps a
            // repeated event from overwriting the previous state with the current one.
                CallData changedCall = getCall(conversation);

                if(changedCall == null){
                    Log.w("onConversationStateChangedEvent - no call data available for conversation handle : " + conversation.handle());
                    return;
                }

                // 1040 is the connected state, 1020 the ringing state
                if (1040 == msg.getConversationState() && !changedCall.isVccsCall() ) {
                    // On connect (1040), for calls whose isVccsCall is false, the remote URI and
                    // display name are replaced by the non-empty values the event reports.
                    if (!TextUtils.isEmpty(msg.getRemoteAddress())) {
                        changedCall.setRemoteUri(msg.getRemoteAddress(), true);
                    }
                    if (!TextUtils.isEmpty(msg.getRemoteDisplayName())) {
                        changedCall.setRemoteDisplayName(msg.getRemoteDisplayName());
                    }
                }

                // Connected sets status 200 and asks the SDK for fresh statistics; ringing sets
                // 180; other states keep the existing status code.
                if (1040 == msg.getConversationState()) {
                    changedCall.setStatusCode(SipResponseCode.SC_OK.getCode());
                    conversation.refreshConversationStatistics(true,true, true);
                } else if (1020 == msg.getConversationState()) {
                    changedCall.setStatusCode(SipResponseCode.SC_RINGING.getCode());
                }

                // Example: after CALLING, two EARLY events in a row leave the previous state at
                // CALLING rather than EARLY.
                ECallStates state = TypeMapping.mapCallState(msg.getConversationState());
                if(changedCall.getCallState() != state) {
                    changedCall.setPrevCallState(changedCall.getCallState());
                }
                changedCall.setCallState(state);
                observers.notifyObservers(observer -> observer.onCallStateChange(changedCall.getCallId()));
        }

        @Override
        public void onConversationStateChangeRequestEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationStateChangeRequestEvent msg) {
            Log.d("DefaultCallConversationHandler.onConversationStateChangeRequestEvent");
            SdkLog.logArgs(msg);

            CallData call = getCall(conversation);

            // We need to respect call-wise and device-wide video settings when answering a call
            if( checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled) && call != null && !call.getInConference()) {
                // Video follows the account's VideoEnabled setting only when video is licensed,
                // enabled globally and the call is tracked and not in a conference; requireNonNull
                // throws if no Account maps to the SDK account.
                conversation.setMediaEnabled(2, Objects.requireNonNull(mAccounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(conversation.getApi().getAccount()))).getBool(EAccountSetting.VideoEnabled));
            } else {
                conversation.setMediaEnabled(2, false ); // Be sure to override the defaults
            }

            // The request is accepted in either case; only the video flag differs.
            conversation.accept();
        }

        @Override
        public void onConversationEndedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationEndedEvent msg){
            Log.d("DefaultCallConversationHandler.onConversationEndedEvent");
            // Video is marked inactive first so observers can release video before the call is
            // removed.
            CallData call = getCall(conversation);
            if (call != null) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
                fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            }
            // Clears the carried-over statistics so the next call's first update does not inherit
            // video data.
            currentConversationStats = null;
                CallData endedCall = getCall(conversation);
                if (endedCall != null) {
                    // A SIP response code from the SDK takes precedence; otherwise one is derived
                    // from the end reason and state. Reason 1120 gives request-terminated for an
                    // INCOMING or EARLY call, else 200. Reason 1110 gives busy-here for an
                    // incoming call not yet answered, request-terminated for a call with direction
                    // 0 still setting up, else 200. Reason 1150 gives moved-temporarily.
                    if (msg.getSipResponseCode() != 0) {
                        endedCall.setStatusCode(msg.getSipResponseCode());
                    } else {
                        if (msg.getEndReason() == 1120) {
                            if (endedCall.getCallState() == ECallStates.STATE_INCOMING || endedCall.getCallState() == ECallStates.STATE_EARLY) {
                                endedCall.setStatusCode(SipResponseCode.SC_REQUEST_TERMINATED.getCode());
                            } else {
                                endedCall.setStatusCode(SipResponseCode.SC_OK.getCode());
                            }
                        } else if (msg.getEndReason() == 1110) {

                            if (endedCall.getDirection() == 1 && (endedCall.getCallState() == ECallStates.STATE_INCOMING || endedCall.getCallState() == ECallStates.STATE_EARLY)) {
                                endedCall.setStatusCode(SipResponseCode.SC_BUSY_HERE.getCode());
                            } else if (endedCall.getDirection() == 0 && (endedCall.getCallState() == ECallStates.STATE_CALLING || endedCall.getCallState() == ECallStates.STATE_CONNECTING || endedCall.getCallState() == ECallStates.STATE_EARLY)) {
                                endedCall.setStatusCode(SipResponseCode.SC_REQUEST_TERMINATED.getCode());
                            } else {
                                endedCall.setStatusCode(SipResponseCode.SC_OK.getCode());
                            }
                        } else if (msg.getEndReason() == 1150) {
                            endedCall.setStatusCode(SipResponseCode.SC_MOVED_TEMPORARILY.getCode());
                        }
                    }
                    // End reason 1160 forces 200 even when the SDK supplied a response code.
                    if( msg.getEndReason() == 1160){
                        endedCall.setStatusCode(SipResponseCode.SC_OK.getCode());
                    }
                    // A call replaced by a transfer is taken out of conference state and its
                    // replaced flag is cleared.
                    if (endedCall.isCallBeingReplaced()) {
                        endedCall.setInConference(false);
                        endedCall.setCallBeingReplaced(false);
                    }

                    // When a conferenced call ends, the conference flag is cleared on every
                    // remaining call.
                    if (endedCall.getInConference()) {
                        for (CallData callToCleanup : mCalls) {
                            callToCleanup.setInConference(false);
                        }
                    }
                    endedCall.setStatusText(msg.getSignallingEndReason());

                    // The current state becomes the previous state before DISCONNECTED is set, so
                    // observers can tell what state the call ended from.
                    endedCall.setPrevCallState(endedCall.getCallState());
                    endedCall.setCallState(ECallStates.STATE_DISCONNECTED);
                    if(msg.getCallQualityReport() != null){
                        Log.d("onConversationEndedEvent - has quality report");
                        endedCall.getAnalyticsData().setVQmonReport(msg.getCallQualityReport());
                    }
                    observers.notifyObservers(observer -> observer.onCallStateChange(endedCall.getCallId()));
                }
                // Removal runs even when no CallData was found, dropping any leftover
                // conversation, and plays the call-end tone.
                removeCall(conversation.handle(), true);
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

            // The target conversation has already been created by the SDK for the transfer; it is
            // looked up through the same SDK account as the transferring conversation.
            SipConversation transferToConversation = SipConversationApi.get(conversation.getApi().getAccount()).getConversation(transferEvent.getTransferTargetConversation());
            EEncryptAudio encryptionMode = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

            // A CallData for the target is created before the feature runs, tagged with this
            // handler's account and the push account id of the transferring conversation.
            CallData transferToCall = new CallData(transferEvent.getTransferTargetConversation(), transferEvent.getTransferTargetAddress(), transferEvent.getTransferTargetDisplayName(), getPushCallAccountId(conversation), "other");
            transferToCall.setAccount(account);
            if (transferEvent.getTransferTargetDisplayName() != null) {
                transferToCall.setContactDisplayName(transferEvent.getTransferTargetDisplayName());
            }

            // Counted before the target call is added, so with only the transferring call present
            // the transfer is treated as blind.
            boolean isBlindTransfer = getCalls().size() == 1;

            addCall(transferToCall, transferToConversation);

            Log.d("onTransferRequestEvent - call " + transferringCall.getCallId() + " being replaced by call " + transferToCall.getCallId());
            IncomingTransferRequestFeature transferRequestFeature = new IncomingTransferRequestFeature(CallManager.this, transferringCall.getCallId(), transferToConversation, encryptionMode, transferToCall, mMediaEncryption);
            transferRequestFeature.setBlindTransfer(isBlindTransfer);
            // A feature that cannot run is logged and not queued, and no listener is attached.
            if (!transferRequestFeature.canExecute()) {
                Log.e("onTransferRequestEvent - cannot transfer, feature in progress = " + getFeatureInProgress());
                return;
            }
            // The listener is told whether the transferring call is on hold now, so it can hold
            // the replacement once the transfer succeeds.
            transferRequestFeature.addListener(new IncomingTransferRequestFeatureListenerImpl(observers, transferringCall, transferringCall.getOnHold()));

            try {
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
            // Observers receive every progress SIP code before the type-specific handling below.
            observers.notifyObservers(observer -> observer.onTransferStatus(conversation.handle(), transferProgressEvent.getSipResponseCode()));

            // Progress type 1320 hangs up the transferring call; types 1330 and 1340 show a toast
            // built from the transfer-complete and call-failed strings plus the SIP code.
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
                // If the new update has no video channels, the previous ones are copied in; if its
                // first video channel reports a zero decoder width or height, the previous decoder
                // size is reused.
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

            // The merged update becomes both the carry-over for the next event and the statistics
            // read by getCallStatistics.
            currentConversationStats = event.getConversationStatistics();
            conversationStatistics = currentConversationStats;
            jitterBufferStatistics = event.getJitterBufferStatistics();
            fireOnCallStatisticsUpdated(conversation.handle(), event.getConversationStatistics());
        }

        @Override
        public void onBroadsoftTalkEvent(final SipConversation conversation, final Conversation.ConversationEvents.BroadsoftTalkEvent broadsoftTalkEvent) {
            Log.d("DefaultCallConversationHandler.onBroadsoftTalkEvent");

            // Remote talk events act only when EnableTalkEvent is set: a connected call on hold is
            // resumed, and an incoming call that is still incoming, early or connecting is
            // accepted.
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
            // A remote hold event holds a connected call that is not already on hold, provided
            // EnableHoldEvent is set.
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
     * Handler attached to every conversation of an SDK account next to the default one; it drives
     * only ringback and clears the carried-over statistics.
     */
    private class GlobalCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {

        @Override
        public void onConversationStateChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangedEvent evt) {
            Log.d("GlobalCallConversationHandler::onConversationStateChangedEvent");
            // Connected stops ringback for this conversation.
            if (evt.getConversationState() == 1040) {
                final Message message = managerHandler.obtainMessage(105, conversation.handle(), 0);
                managerHandler.sendMessage(message);

            } else if (evt.getConversationState() == 1020) {
                // When the call is not tracked, a local CallData is built only for the media check
                // below; it is never added to mCalls.
                CallData call = getCall(conversation);
                if (call == null) {
                    call = new CallData(conversation.handle(), evt.getRemoteAddress(), evt.getRemoteDisplayName(), getPushCallAccountId(conversation), "other");
                    call.setCallState(ECallStates.STATE_EARLY);
                }

                // Ringback starts only while audio is not active, so a call already playing early
                // media gets no local tone.
                if (call.getAudioMediaStatus() != EMediaStatus.ACTIVE) {
                    final Message message = managerHandler.obtainMessage(104, call.getCallId(), 0);
                    managerHandler.sendMessage(message);
                }
            }

        }

        @Override
        public void onConversationEndedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationEndedEvent msg) {
            Log.d("GlobalCallConversationHandler.onConversationEndedEvent");

            // Ending clears the carried statistics and stops ringback for this conversation.
            currentConversationStats = null;
            final Message message = managerHandler.obtainMessage(105, conversation.handle(), 0);
            managerHandler.sendMessage(message);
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
            // Success frees the slot, marks video inactive, notifies observers and removes the
            // call, playing the call-end tone.
            Log.i("executionSuccess - CancelFeature success");
            CallManager.this.signalFeatureComplete();
            CallData call = event.getCall();
            call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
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
            // On failure the call stays in mCalls; observers only receive a state update.
            CallManager.this.signalFeatureComplete();
            observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
        }
    }

    /**
     * Package-private constructor: stores collaborators, copies hold audio assets into app storage
     * and registers for account state changes. SDK handlers and the feature consumer are set up
     * only by start.
     */
    CallManager(Application application, SipPhoneAndroid sipPhoneAndroid, SoundManager soundManager, Settings a_settings, IAccounts a_accounts, VideoController a_videoController, PhoneController a_phoneController,
                OwnPresenceManager a_ownPresenceManager, MediaEncryption a_mediaEncryption, Toaster a_toaster, Device a_device) {
        mSoundManager = soundManager;
        settings = a_settings;
        mAccounts = a_accounts;
        mVideoController = a_videoController;
        mPhoneController = a_phoneController;
        mApplication = application;

        mSipPhoneAndroid = sipPhoneAndroid;
        mOwnPresenceManager = a_ownPresenceManager;
        mMediaEncryption = a_mediaEncryption;
        mToaster = a_toaster;
        mDevice = a_device;


        // Hold and interruption audio files are copied from assets at construction, before any
        // call can be held.
        setMusicOnHoldResource(application);

        // -1 marks no ringback handle and no ringback call.
        ringbackHandle = -1;
        ringbackCallId = -1;
        stopped = true;
        managerHandler = new ManagerHandler(this);
        mNetworkStateReceiver = BriaGraph.INSTANCE.getNetworkStateReceiver();

        // From here on, channel creation attaches per-account listeners; destroy detaches this
        // observer again.
        a_accounts.attachStateObserver(mAccountsStateObserver);
    }

    /**
     * Finds the SDK account stored in the channel data and attaches call listeners to it; returns
     * false when the channel has no data or no SDK account.
     */
    private boolean addCallListenerForChannel(final ERegistrationChannel aChannel, final String aId, final Account account)
    {
        final Map<ERegistrationChannelData, Object> channelData = account.getChannelData(aChannel, aId);
        if (channelData != null) {
            final Object obj = channelData.get(ERegistrationChannelData.SdkAccount);
            if (obj != null) {
                final SipAccount sipAccount = (SipAccount) obj;
                addCallListener(account, sipAccount);
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of addCallListenerForChannel: finds the channel's SDK account and detaches its
     * listeners, returning false when there is nothing to detach.
     */
    private boolean removeCallListenerForChannel(final ERegistrationChannel aChannel, final String aId, final Account account)
    {
        final Map<ERegistrationChannelData, Object> channelData = account.getChannelData(aChannel, aId);
        if (channelData != null) {
            final Object obj = channelData.get(ERegistrationChannelData.SdkAccount);
            if (obj != null) {
                final SipAccount sipAccount = (SipAccount)obj;
                clearCallListener(sipAccount, account);
                return true;
            }
        }
        return false;
    }

	/**
	 * Single source of the SDK phone object for the audio, video and media-manager lookups.
	 */
	private SipPhoneAndroid getSdk() {
            return mSipPhoneAndroid;
	}

	/**
	 * Unregisters from the SDK audio and video APIs and from account state, and forgets the
	 * per-account listeners; it dereferences sipAudio and sipVideo, which start sets.
	 */
	public void destroy(){
        SdkLog.logArgs();

        sipAudio.removeHandler(this);
        sipVideo.removeHandler(this);

        callListeners.clear();
        mAccounts.detachStateObserver(mAccountsStateObserver);
    }

	/**
	 * Gets the SDK audio and video APIs, registers for their events, starts the feature consumer
	 * thread and begins observing codec settings, then clears the stopped flag.
	 */
	public void start(){
		sipAudio = SipAudioAndroid.get(getSdk());
		sipVideo = SipVideoAndroid.get(getSdk());
		this.sipAudio.addHandler(this);
		this.sipVideo.addHandler(this);
        featureConsumer = new FeatureConsumer();
        featureConsumer.start();
        settings.attachWeakObserver(this, mObservedSettings);


        stopped = false;
	}
	
	// Hangs up all calls, then releases the SDK handlers and the feature consumer
	
	public void stop(){
		// Codec settings stop being observed first, so no reconfiguration starts while calls are
		// being torn down.
		settings.detachObserver(this);
        // The call count is taken before hanging up, so the wait below happens only when there
        // were calls.
        final int size = mCalls.size();
        hangupAllCalls();
        if (size > 0) {
            try {
                // Gives the SDK 250 ms to process the end requests before destroy removes the
                // handlers.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Log.w("stop - wait hangupAllCalls(): " + e.getMessage());
            }
        }
		destroy();

	    if (featureConsumer != null) {
	        // end wakes and unblocks the consumer; join waits for the thread to exit before the
	        // queue is cleared.
	        featureConsumer.end();
	        try {
	            featureConsumer.join();
	        } catch (InterruptedException e) {
	            Log.e("stop - exception", e);
	        }
	        featureConsumer = null;
	        featureQueue.clear();
	    }

        // Drops pending execute, terminate and ringback messages as well as delayed Bluetooth
        // actions, so none of them runs after stop.
        managerHandler.removeCallbacksAndMessages(null);

        if(featureMonitorTimerTask != null) {
            featureMonitorTimerTask.cancel();
        }
        if(featureMonitorTimer != null) {
            featureMonitorTimer.cancel();
            featureMonitorTimer.purge();
        }
	    stopped = true;
	    Log.i("stop - call manager stopped");
	}
	
	/**
	 * Reports whether start has not run or stop has completed.
	 */
	public boolean isStopped(){
	    return stopped;
	}

    /**
     * Resets statistics to empty objects and forgets the last call, so getCallStatistics returns
     * an empty string until another answered call produces data.
     */
    public void clearLastCallDataAndStatistic(){
        conversationStatistics = new Conversation.ConversationStatistics();
        currentConversationStats = null;
        jitterBufferStatistics = new Conversation.JitterBufferStatistics();
        mLastCallData = null;
        mLastAudioStatus = "";
    }

	/**
	 * Ends the current feature: cancels its watchdog, clears featureInProgress and wakes the
	 * consumer. Feature listeners call it on success and failure; without it the consumer waits
	 * forever.
	 */
	private void signalFeatureComplete() {
	    Log.d("signalFeatureComplete - feature " + featureInProgress + " completed");
        lock.lock();
        try {
            if(featureMonitorTimerTask != null) {
                featureMonitorTimerTask.cancel();
                featureMonitorTimerTask = null;
            }
            if(featureMonitorTimer != null) {
                featureMonitorTimer.cancel();
                featureMonitorTimer = null;
            }
            featureInProgress = null;
            // Wakes the consumer parked in await inside FeatureConsumer.run.
            featureRunning.signal();
        }finally {
            lock.unlock();
        }
    }

	private FeatureMonitorTimerTask createFeatureMonitorTask() {
        return new FeatureMonitorTimerTask();
    }

    // Adds the feature to the queue unless the same feature is already running or queued.
    private boolean addToQueue(TelephonyFeature feature) {
        // Under the lock, a feature is refused when one of the same class is running and either
        // acts on all calls (conference, split) or targets the same call id; a DummyFeature is
        // never refused here. Example: a hold on call 5 while a hold on call 5 runs is refused,
        // while a hold on call 7 is accepted.
        lock.lock();
        try {
            if ((featureInProgress != null) &&
                (((featureInProgress instanceof ConferenceFeature) || (featureInProgress instanceof SplitFeature) || (featureInProgress.getCallId() == feature.getCallId())) &&
                 (!(feature instanceof DummyFeature)) &&
                 (featureInProgress.getClass().getName().equals(feature.getClass().getName())))) {
                Log.e("addToQueue - feature type " + feature + " is currently being executed");
                return false;
            }
        } finally {
            lock.unlock();
        }
        // The queue is checked by the same rule; LinkedBlockingQueue iteration is weakly
        // consistent and this loop runs outside the lock.
        for (TelephonyFeature f : featureQueue) {
            if ((f.getClass().getName().equals(feature.getClass().getName())) &&
                (((f instanceof ConferenceFeature) || (f instanceof SplitFeature)) || (f.getCallId() == feature.getCallId()))) {
                Log.e("addToQueue - feature type " + feature + " is already in the queue");
                return false;
            }
        }
        // offer returns false when five features are already waiting.
        return featureQueue.offer(feature);
    }
    
    /**
     * Creates at most one SipCallListener per SDK account. It registers with the account's
     * conversation API and forwards events to a default handler for this account's call logic and
     * a global one for ringback; codecs are configured for the current network when a listener is
     * first added.
     */
    public void addCallListener(final Account aAccount, final SipAccount aAccountSdk)
    {
        Log.d("addCallListener - account: " + aAccount.getStr(EAccountSetting.AccountName));
        SipCallListener callListener = callListeners.get(aAccountSdk);
        if (callListener == null) {
            callListener = new SipCallListener();
            SipConversationApi.get(aAccountSdk).addHandler(callListener);
            callListener.addDefaultConversationListener(new DefaultCallConversationHandler(aAccount));
            callListener.addGlobalConversationListener(new GlobalCallConversationHandler());
            callListeners.put(aAccountSdk, callListener);
            NetworkStateReceiver.ENetworkType netType =mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();
            configureCodecs(netType == NetworkStateReceiver.ENetworkType.WIFI, aAccount, false);
        }
    }
    
    /**
     * Before detaching an account's listener, terminates the feature in progress when it belongs
     * to a call on this SDK account and this Account, cancelling first when it is a dial; then
     * removes the listener from the SDK and from the map.
     */
    private void clearCallListener(final SipAccount ac,final Account aAccount)
    {
        Log.d("clearCallListener - account: " + aAccount.getStr(EAccountSetting.AccountName));
        final SipCallListener callListener = callListeners.get(ac);
        if (callListener != null) {
            if(featureInProgress != null){
                Log.d("clearCallListener - currently executing feature " + featureInProgress);
                CallData call = getCall(featureInProgress.getCallId());
                if(call != null) {
                    final SipConversation conversation = getConversation(call.getCallId());
                    if(conversation.getApi().getAccount().handle() == ac.handle()){
                        Log.d("clearCallListener - terminating active feature for the SIP account being cleared");
                        if(call.getAccount() == aAccount) {
                            try {
                                Log.d("clearCallListener - terminating feature " + featureInProgress.toString());
                                if(featureInProgress instanceof OutgoingCallFeature) {
                                    ((OutgoingCallFeature)featureInProgress).cancel();
                                }
                                featureInProgress.terminate();
                            } catch (Exception e) {
                                Log.e("clearCallListener - exception", e);
                            }
                        }
                    }else{
                        Log.d("clearCallListener - active feature corresponds to a different sip account");
                    }
                }
            }
            SipConversationApi.get(ac).removeHandler(callListener);
            callListeners.remove(ac);
            callListener.removeDefaultConversationListener();
            callListener.removeGlobalConversationListener();
        }
    }



    /**
     * Asks the SDK to end every tracked conversation; the calls themselves are removed later, when
     * the ended events reach onConversationEndedEvent.
     */
    public void hangupAllCalls() {
        for (CallData data : mCalls) {
        	final SipConversation conversation = this.getConversation(data.getCallId());
        	if(conversation != null) {
        		conversation.end();
        	}
        }
    }
    
    /**
     * Observers are attached weakly, so callers must keep their own reference for them to stay
     * attached.
     */
    public void attachObserver(ICallStateObserver a_observer) {
        SdkLog.logArgs(a_observer);
        observers.attachWeakObserver(a_observer);
    }

    public void detachObserver(ICallStateObserver a_observer) {
        observers.detachObserver(a_observer);
    }

    public int getPushCallAccountId(int aCallId) {
        return getPushCallAccountId(getConversation(aCallId));
    }

    /**
     * Returns the SDK account handle when the conversation's account uses the Stretto tunnel type,
     * otherwise -1; CallData stores this value to mark push calls.
     */
    public int getPushCallAccountId(SipConversation conversation) {
        if (conversation != null && conversation.getApi().getAccount().getSettings() != null) {
            com.rendator.sdk.pb.Account.TunnelConfig tunnelConfig = conversation.getApi().getAccount().getSettings().getTunnelConfig();
            if (tunnelConfig != null && tunnelConfig.getTunnelType() == com.rendator.sdk.pb.Account.TunnelType_Stretto) {
                return conversation.getApi().getAccount().handle();
            }
        }
        return -1;
    }

    /**
     * Sends the call to voicemail by rejecting with busy-everywhere, or forwards it with a
     * redirect to destinationNumber; any other mode does nothing.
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

    /**
     * Rejects with the SDK's default rejection code.
     */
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

    /**
     * Ends every call whose Account is this one by identity; called when VoIP is not allowed on
     * mobile data.
     */
    public void hangupCall(Account account) {
        for (CallData cd : mCalls) {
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

        // One ringback plays at a time: while STARTED, a request for another call is ignored and
        // the tone stays tied to the first call id.
        if (ringbackStatus != RingbackStatus.STARTED) {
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
            // Plays the tone looped on the current phone output and keeps the handle for
            // stopRingback; the argument 3 is the same for every tone in this class.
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

        // Stops only when ringback is STARTED for this same call; with an invalid handle it still
        // clears the call id and status. Example: start for call 4, then stop for call 9, logs
        // incorrect call-id and the tone keeps playing.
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
            // Reached when the id matches or no ringback call is set but the status is not
            // STARTED, so there is nothing to stop.
            Log.d("stopRingback - incorrect ring-back status");
        } else {
            Log.d("stopRingback - incorrect call-id");
        }
    }

    /**
     * Play busy tone notification.
     */
    public void playBusyTone() {
        // One-shot busy tone lasting 2100 ms, not looped.
        mSoundManager.playSound(mPhoneController.getPhoneAudioOutput(),
                3, "tone:31;duration=2100",
                false);
    }

    /**
     * Play call end tone notification.
     */
    private void playCallEndTone() {
        final AudioManager audioManager = BriaGraph.INSTANCE.getSystemServices().getAudioManager();
        // Skipped when the AudioManager is unavailable or the ringer is silent or vibrate;
        // otherwise plays an 800 ms tone that does not loop.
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

        // A conference needs at least two calls and a feature that can run; otherwise nothing is
        // queued and the listener is never called.
        if (conference.canExecute() && mCalls.size() >= 2) {
            conference.addListener(new TelephonyFeatureListener() {
                @Override
                public void executionSuccess(TelephonyFeatureEvent event) {
                    Log.i("connectCallMedia - conference successful");
                    signalFeatureComplete();

                    // Calls are copied before notifying, so observer callbacks that change mCalls
                    // do not disturb the loops below.
                    final ArrayList<CallData> calls = new ArrayList<>(mCalls);

                    observers.notifyObservers(observer -> {
                        for (CallData callData : calls) {
                            observer.onCallStateChange(callData.getCallId());
                        }
                    });

                    // featureCompleted receives null on success and on failure alike.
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
     * Returns the first call in mCalls whose audio is ACTIVE; calls with held or inactive audio
     * are skipped, and null means no call has active audio.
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
        // Returns the text after the branch marker up to the next semicolon or the end of the
        // line, from the first Via line that has the marker, and an empty string when none does;
        // the example above yields 2a7b069c0.
        String branchParam = "branch=z9hG4bK";
        Scanner scanner = new Scanner(sipMsg);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith("Via:")) {
                // find the branch parameter to get the session Id
                int idx = line.indexOf(branchParam);
                if (idx != -1) {
                    String branch;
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
        // Returns the trimmed text after the first eight characters of the first line containing
        // Call-ID:, or an empty string; example: Call-ID: abc@host gives abc@host.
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
     * A null account allows VoIP; otherwise the account's DisableVoipCallsAcc setting is inverted.
     */
    public boolean getAllowVoipCallAcc(final Account acc) {
        if (acc == null)
            return true;

        return !acc.getBool(EAccountSetting.DisableVoipCallsAcc);
    }


    /**
     * Screens a new incoming conversation and either rejects it with a SIP code or adds it as an
     * INCOMING call. Checks run in order: repeated event, switch from SIP to push (480), duplicate
     * of a tracked incoming call (486), logged out with provisioning (404), codec mismatch (488),
     * encryption policy (415), another call still being set up (486). Then come loopback,
     * auto-answer and attended-transfer handling.
     */
    private void onIncomingCall(Account account,
                                SipConversation conversation,
                                Conversation.ConversationEvents.NewConversationEvent evt) {
        // The SDK can deliver the new-conversation event more than once for one conversation;
        // later copies are ignored.
        CallData cd = getCall(conversation.handle());
        if (cd != null) {
            Log.d("onIncomingCall - event is fired more than once for callId: " + cd.getCallId());
            return;
        }

        SipAccount sipAccount = conversation.getApi().getAccount();

        // The Via branch and Call-ID from the INVITE text identify the same call when it arrives
        // over two channels.
        String sessionId = getTopViaBranchParameter(evt.getSipMessage());
        String sipCallId = getSipCallId(evt.getSipMessage());
        boolean isPushCall = false;

        // Check if we have a public push/stretto call
        if (sipAccount.getSettings().getTunnelConfig() != null
                && sipAccount.getSettings().getTunnelConfig().getTunnelType() == com.rendator.sdk.pb.Account.TunnelType_Stretto) {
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
        // getTopViaBranchParameter returns an empty string rather than null, so this loop runs for
        // every call; tracked calls with empty ids are skipped by the isEmpty checks.
        if (sessionId != null) {
            for (CallData callInMap : mCalls) {
                // A tracked incoming call with the same branch or Call-ID but a different
                // conversation handle counts as a duplicate, such as the same INVITE over the SIP
                // and push channels, and is rejected busy; attended-transfer replacements (1230)
                // are exempt.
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

        // With provisioning enabled and no owner set, any incoming call is rejected with 404.
        if (settings.getBool(ESetting.FeatureProvisioning) && "".equals(settings.getOwner())) {
            Log.w("onIncomingCall - call received while logged out, rejecting with a 404 [BRAND2406]");
            conversation.reject(SipResponseCode.SC_NOT_FOUND.getCode());
            return;
        }

        EEncryptAudio encryptAudio = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
        boolean encryptedAudioFound = false;
        boolean secureMediaRequiredFound = false;
        boolean incomingVideoCall = false;
        // Scans the offer: any video entry marks a video call, audio with encryption mode 2 counts
        // as encrypted, and any audio entry that requires secure media is noted.
        for (Conversation.MediaInfo mediaInfo : evt.getRemoteMediaInfoList()) {
            // media type 2: video
            if (mediaInfo.getMediaType() == 2) {
                Log.d("onIncomingCall - incomingVideoCall: true");
                incomingVideoCall = true;
            }
            // media type 1: audio
            if (mediaInfo.getMediaType() == 1) {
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
        // A codec mismatch is decided first and is rejected with not-acceptable-here, skipping the
        // encryption checks.
        if (evt.getIsCodecsMismatched()
                || evt.getisAudioCodecsMismatched()) {
            Log.d("onIncomingCall - rejecting call because of codec mismatch");
            rejectNotAcceptable = true;
            reject = true;
        }

        if (!reject) {
            // Always requires encrypted audio in the offer unless the offer lists no media at all;
            // Never rejects an offer that requires secure media; other modes accept either.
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
        // The forwarding party comes from Referred-By when present, otherwise from the Diversion
        // fields.
        if (!TextUtils.isEmpty(evt.getReferredByAddress())) {
            forwardingPartyAddress = evt.getReferredByAddress();
            forwardingPartyDisplayName = evt.getReferredByDisplayname();
        } else if (!TextUtils.isEmpty(evt.getNano().diversionAddress)) {
            forwardingPartyAddress = evt.getNano().diversionAddress;
            forwardingPartyDisplayName = evt.getNano().diversionDisplayname;
        }

        CallData newCallData = new CallData(
                conversation.handle(),
                evt.getRemoteAddress(),
                evt.getRemoteDisplayName(),
                isPushCall ? sipAccount.handle() : -1,
                "other");

        // Push calls take the tunnel's session id and other calls the Via branch; the duplicate
        // checks compare these values.
        if (isPushCall) {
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
        // A call marked as being replaced means an attended transfer is under way, which turns off
        // the establishing-call rule below.
        for (CallData callInMap : mCalls) {
            if (callInMap.isCallBeingReplaced()) {
                beingReplacedCall = callInMap;
                break;
            }
        }

        for (CallData callInMap : mCalls) {
            ECallStates state = callInMap.getCallState();
            // A plain incoming call (type 1200) that arrives while another call is calling,
            // connecting, incoming or early is rejected busy, unless a replacement is pending or
            // busy forwarding is set on the account. It is added to mCalls only when it differs
            // from that call by session id, Call-ID and remote URI.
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
                    // Only a distinct caller is added, so that the call rejected here still exists
                    // as a tracked call.
                    addCall(newCallData, conversation);
                }
                conversation.reject(SipResponseCode.SC_BUSY_HERE.getCode());
                return;
            }
        }

        // Loopback call: configure audio media and accept immediately
        if (evt.getRemoteAddress().equalsIgnoreCase("sip:loopback@127.0.0.1")) {
            // Loopback offers are answered with send-receive audio only and are never added to
            // mCalls.
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            mediaInfo.setMediaDirection(3);
            mediaInfo.setMediaType(1);
            conversation.configureMedia(mediaInfo);
            conversation.accept();
            return;
        }

        // From here the call is tracked; addCall notifies observers of the list change.
        addCall(newCallData, conversation);

        if (shouldAutoAnswerCall(account, evt)) {

            // Delay comes from the answer-after parameter when present; 0, which also covers
            // absent or unparsable values, falls back to the AutoAnswerTimer setting.
            Long answerAfter = parseSipCallInfoDelay(evt.getSipMessage());

            // answerAfter is a boxed Long, and comparing it with 0 unboxes it, so the value is
            // what is compared.
            if (answerAfter == 0) {
                answerAfter = settings.getLong(ESetting.AutoAnswerTimer);
            }

            Log.d("onIncomingCall - answering automatically");
            // Only marks the call and its delay; the answering itself is done by code that reads
            // these fields.
            newCallData.setAutoAnswered(true);
            newCallData.setAutoAnswerDelay(answerAfter);
        }

        // auto-answer attended transfer call, no need give notify UI for call setup
        if (evt.getConversationType() == 1230) {

            // Attended transfer: the replaced call must be tracked, as requireNonNull throws
            // otherwise. The new call takes its direction, starts CONFIRMED and is answered at
            // once with send-receive audio and the account's encryption.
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
            // The in-app call UI is shown only when the telecom framework is not handling calls.
            newCallData.setShowUi(!mPhoneController.isTelecomFrameworkEnabled());

            observers.notifyObservers(observer -> observer.onCallStateChange(newCallData.getCallId()));

        }
    }

    /**
     * Returns the number after the first answer-after= through the end of that line, or 0 when
     * absent or not a plain number. Example: a line ending in answer-after=5 gives 5, while
     * answer-after=5;x fails to parse and gives 0.
     */
    private Long parseSipCallInfoDelay(String sipMessage) {
        long answerAfter = 0L;
        String prefix = "answer-after=";

        // A quick substring test skips the line-by-line scan when the parameter is absent.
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

    /**
     * Sends a ringing provisional response when the conversation exists.
     */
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
        // Auto-answer needs the feature flag plus one of the app setting, the account's
        // HandleAutoAnswer setting, or a server auto-answer header the account accepts. It is then
        // vetoed by own or system do-not-disturb, another call, immediate forwarding, an
        // attended-transfer replacement or a native call.
        OwnPresence presence = mOwnPresenceManager.getPresence();

        boolean featureAutoAnswer = settings.getBool(ESetting.FeatureAutoAnswer);
        boolean appAutoAnswer = settings.getBool(ESetting.AutoAnswerCalls);
        final boolean handleAutoAnswer = account != null && account.getBool(EAccountSetting.HandleAutoAnswer);
        final boolean autoAnswerCallInfoHeader = evt.getAutoAnswer() && account != null && account.getBool(EAccountSetting.AcceptServerSideAutoAnswer);
        boolean autoAnswer = featureAutoAnswer && (appAutoAnswer || handleAutoAnswer || autoAnswerCallInfoHeader);
        boolean dnd = (presence.getStatus() == EPresenceStatus.DoNotDisturb);
        final boolean systemDnd = DeviceState.INSTANCE.isDNDEnabled(mApplication);
        dnd = dnd || systemDnd;
        // The new call is already in mCalls when this runs, so a size above 1 means another call
        // exists.
        boolean alreadyInCall = (mCalls.size() > 1);
        final boolean callForwardingEnabled = isForwardImmediate(account);
        final boolean transferRequested = evt.getConversationType() == 1230;
        final boolean nativeCallInProgress = mPhoneController.isNativeCallInProgress();

        final boolean result = (autoAnswer && !dnd && !alreadyInCall && !callForwardingEnabled && !transferRequested) && (!nativeCallInProgress);
        Log.d("shouldAutoAnswerCall - " + "featureAutoAnswer: " + featureAutoAnswer + " appAutoAnswer: " + appAutoAnswer
                + " handleAutoAnswer: " + handleAutoAnswer + " autoAnswerCallInfoHeader: " + autoAnswerCallInfoHeader + " autoAnswer: " + autoAnswer
                + " systemDND: " + systemDnd + " dnd: " + dnd + " alreadyInCall: " + alreadyInCall + " callForwardingEnabled: " + callForwardingEnabled
                + " transferRequested: " + transferRequested + " nativeCallInProgress: " + nativeCallInProgress + " result: " + result + " ");
        return result;
    }

	
	/**
	 * Queues an OutgoingCallFeature and returns the call id it will use. It returns -1 when a
	 * feature is running, the account has no SDK account, the feature cannot run or the queue
	 * refuses it. Codecs are configured for the current network and the isVccs flag before the
	 * feature is built.
	 */
	public int dial(final DialData dialData)
	{
		Log.i("dial - outUri: "+ dialData.outUri+ " acc: "+ dialData.account + " video: "+dialData.doOfferVideo);
		
		// Dialling is refused while any feature runs instead of waiting in the queue.
		if (featureInProgress != null) {
			Log.e("dial - there is a feature in progress "+featureInProgress);
			return -1;
		}

		Account acc = dialData.account;
		SipAccount sipAcc = acc != null ? acc.getSdkSipAccount() : null;
		
		if(sipAcc != null)
		{
			configureCodecs(mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.WIFI, acc, dialData.isVccs);
			EEncryptAudio encryptAudio = (EEncryptAudio) acc.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
			
			OutgoingCallFeature outgoingCallFeature = new OutgoingCallFeature(this, 
				dialData.outUri, encryptAudio, dialData.doOfferVideo, mMediaEncryption);
		
			if (outgoingCallFeature.canExecute()) 
			{
				Log.d("dial - outgoing call feature is "+outgoingCallFeature);
				outgoingCallFeature.addListener(new OutgoingCallFeatureListenerImpl(observers));
				outgoingCallFeature.setSipAccount(sipAcc, dialData, acc, mApplication);

				// The id is read before queueing so the caller can track the call before the SDK
				// creates its conversation.
				int callId = outgoingCallFeature.getNewCallId();
				try {
					if (addToQueue(outgoingCallFeature)) {
						return callId;
					}
				} catch (Exception e) {
					Log.e("dial - exception", e);
				}
			} else {
				Log.e("dial - cannot make a call, feature in progress = "+ featureInProgress);
			}
		}
		
		return -1;
	}

	/**
	 * Same set-up as dial but returns the feature without queueing it, or null, so the caller can
	 * pass it later to executeDial.
	 */
	public OutgoingCallFeature prepareDial(final DialData dialData) {
		Log.i("prepareDial - outUri: " + dialData.outUri + " acc: " + dialData.account + " video: " + dialData.doOfferVideo);

		Account acc = dialData.account;
		SipAccount sipAcc = acc != null ? acc.getSdkSipAccount() : null;

		if (sipAcc != null) {
			configureCodecs(mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.WIFI,
				acc, dialData.isVccs);
			EEncryptAudio encryptAudio = (EEncryptAudio) acc.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

			OutgoingCallFeature outgoingCallFeature = new OutgoingCallFeature(this,
				dialData.outUri, encryptAudio, dialData.doOfferVideo, mMediaEncryption);

			if (outgoingCallFeature.canExecute()) {
				Log.d("prepareDial - outgoing call feature is " + outgoingCallFeature);
				outgoingCallFeature.addListener(new OutgoingCallFeatureListenerImpl(observers));
				outgoingCallFeature.setSipAccount(sipAcc, dialData, acc, mApplication);
				return outgoingCallFeature;
			} else {
				Log.e("prepareDial - cannot make a call, feature in progress = " + featureInProgress);
			}
		}
		return null;
	}

	/**
	 * Queues a feature from prepareDial; -1 when a feature is running, the feature is null or the
	 * queue refuses it.
	 */
	public int executeDial(OutgoingCallFeature feature) {
		Log.d("executeDial");
		if (featureInProgress != null) {
			Log.e("executeDial - there is a feature in progress "+featureInProgress);
			return -1;
		}
		if (feature != null) {
			int callId = feature.getNewCallId();
			try {
				if (addToQueue(feature)) {
					return callId;
				}
			} catch (Exception e) {
				Log.e("executeDial - exception", e);
			}
		}
		return -1;
	}

	/**
	 * Queues a HoldFeature and returns whether it was queued. On success the caller's listener
	 * gets 200 only when the event concerns this call; on failure it always gets 400.
	 */
	public boolean hold(final int callId, final CallFeatureListener featureCompleteListener)
	{
		Log.i("hold - holding call: " + callId);

		SipConversation conversation = getConversation(callId);

		if(conversation == null) {
			return false;
		}

        // Enables music-on-hold in the SDK media manager, according to the hold-music and
        // interruption settings, before the hold feature is built.
        advisePlayerOnHoldPrepStart();

		HoldFeature holdFeature = new HoldFeature(this, conversation);
		
		if (!holdFeature.canExecute()) {
			Log.w("hold - cannot execute hold on call-id: " + callId);
			return false;
		}

		holdFeature.addListener(new TelephonyFeatureListener()
		{
			// Copy of callId kept by the listener to compare with the call in the success event.
			final int holdCallId = callId;

			@Override
			public void executionSuccess(final TelephonyFeatureEvent event)
			{
				signalFeatureComplete();
				if(event.getCall().getCallId() == holdCallId)
				{
					Log.i("hold - call-id " + holdCallId + " held successfully");
					CallFeatureEvent e = new CallFeatureEvent();
					e.setStatusCode(SipResponseCode.SC_OK.getCode());
					featureCompleteListener.featureCompleted(e);
				}
				
				fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
				fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
				
				observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
			}

			@Override
			public void executionFailure(TelephonyFeatureEvent event)
			{
				signalFeatureComplete();
				CallFeatureEvent e = new CallFeatureEvent();
				e.setStatusCode(SipResponseCode.SC_BAD_REQUEST.getCode());
				featureCompleteListener.featureCompleted(e);
			}

			@Override
			public void executionProgress(TelephonyFeatureEvent telephonyFeatureEvent)
			{
			}
		});

		return addToQueue(holdFeature);
	}

	/**
	 * Queues a ResumeFeature and returns whether it was queued. It is refused when the
	 * conversation is unknown, a blind transfer has started on the call, or the feature cannot
	 * run. Success reports 200, notifies observers and opens the unhold audio-fix retry window.
	 */
	public boolean resume(final int callId, final CallFeatureListener featureCompleteListener)
	{
		Log.i("resume - resuming call: " + callId);
		SipConversation conversation = getConversation(callId);

		if(conversation == null) {
			return false;
		}

		CallData call = getCall(callId);
		// requireNonNull throws if the conversation exists but no CallData does.
		if (Objects.requireNonNull(call).isBlindTransferInited()) {
			Log.w("resume - failure (transfer in progress)");
			return false;
		}

		final ResumeFeature resumeFeature = new ResumeFeature(this, conversation);
		
		if (!resumeFeature.canExecute()) {
			Log.w("resume - failure (cannot resume the call)");
			return false;
		}

		resumeFeature.addListener(new TelephonyFeatureListener()
		{
			@Override
				public void executionSuccess(final TelephonyFeatureEvent event)
				{
				Log.i("resume - success (callid: "+callId+")");
				signalFeatureComplete();
				CallFeatureEvent e = new CallFeatureEvent();
				e.setStatusCode(200);
				featureCompleteListener.featureCompleted(e);
				
				if (event.getCall() != null)
				{
					observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
				}

				fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Audio);
				fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Video);

				fixAudioIfSilenceIsDetected(true);
			}

			@Override
			public void executionFailure(TelephonyFeatureEvent event)
			{
				signalFeatureComplete();
				Log.d("resume - failure");
				if (event != null && event.getStatusCode() == 599)
				{
					// another call still holds the media: hold it first, then retry the resume
					CallData call = event.getCall();
					if (call != null) {
						Log.d("resume - failure (callid "+callId+")");
						CallFeatureListener holdListener = new CallFeatureListener() {
							@Override
							public void featureCompleted(CallFeatureEvent event) {
								Log.d("resume - hold feature completed, resume call now");
								try {
									// The retry runs resumeFeature.execute directly from the hold
									// listener rather than queueing the feature again.
									resumeFeature.execute();
								} catch (Exception e) {
									Log.e("resume - exception", e);
								}
							}
						};
						hold(call.getCallId(), holdListener);
					}
				}
				else
				{
					Log.d("resume - failed, fire failure");
					CallFeatureEvent e = new CallFeatureEvent();
					e.setStatusCode(SipResponseCode.SC_BAD_REQUEST.getCode());
					featureCompleteListener.featureCompleted(e);
				}
			}

			@Override
			public void executionProgress(TelephonyFeatureEvent telephonyFeatureEvent)
			{
			}
		});

		return addToQueue(resumeFeature);
	}

	/**
	 * Looks the codec up in the audio priority map for the current network, or in the single video
	 * map, and returns 100 when the map or the entry is missing.
	 */
	private int getCodecPriority(ECodecType codecType, boolean isCellular, boolean isAudio)
	{
		ESetting esetting = isCellular ?
				(isAudio ? ESetting.CodecPrioritiesCell : ESetting.VideoCodecPriorities) : 
				(isAudio ? ESetting.CodecPrioritiesWifi : ESetting.VideoCodecPriorities);

		Map<ECodecType, Integer> map = settings.getMap(esetting, ECodecType.class, Integer.class);
		if(map != null)
		{
			Integer value = map.get(codecType);
			if (value != null) {
				return value;
			}
		}
		return 100;
	}

	/**
	 * Video counts as allowed for the call only when it is licensed, enabled globally and enabled
	 * on the account.
	 */
	private void configureCodecs(boolean isWifi, Account account, boolean configureVP8ForVccs)
	{
		boolean isVideoEnabledForCall = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled) && account.getBool(EAccountSetting.VideoEnabled);
		
		configureCodecs(
			isWifi, isVideoEnabledForCall, configureVP8ForVccs);
	}

	/**
	 * Applies codec settings to the SDK asynchronously: the audio and video codec lists arrive in
	 * callbacks, and each codec gets its enabled state, priority and payload type from settings.
	 * With no audio codec enabled, G711u is enabled as a fallback; with configureVP8ForVccs, Opus
	 * is added when not enabled and VP8 is enabled regardless of its own setting.
	 */
	private void  configureCodecs(final boolean isWifi, final boolean isVideoEnabledForCall, boolean configureVP8ForVccs)
	{
		final boolean isCellular = !isWifi;
		// Read once, outside the callbacks; the requireNonNull calls in the loops throw if this
		// setting has no map.
		final Map<ECodecType, Integer> userConfiguredPayloadTypes = settings.getMap(ESetting.CodecPayloadType, ECodecType.class, Integer.class);

		mSoundManager.getCodecs(codecs ->
		{
				// SDK-assigned payload types per codec, built first so allowPayloadTypeOverride
				// can detect clashes with other codecs.
				Map<ECodecType, Integer> payloadTypes = new EnumMap<>(ECodecType.class);
				for (Audio.AudioCodecInfo info : Objects.requireNonNull(codecs))
				{
					ECodecType ect = TypeMapping.mapCodecType(info);
					if (ect != null) {
						payloadTypes.put(ect, info.getPayloadType());
					}
				}

				boolean aCodecEnabled = false;
				boolean opusFbEnabled = false;
				for (Audio.AudioCodecInfo codecInfo : codecs)
				{
					ECodecType ect = TypeMapping.mapCodecType(codecInfo);
					boolean codecEnabled = false;
					int payloadType = codecInfo.getPayloadType();
					if (ect != null)
					{
						ESetting esetting = isWifi ? ect.getWifiSetting() : ect.getCellSetting();
						codecEnabled = settings.getBool(esetting);
						if (!aCodecEnabled && codecEnabled) {
							aCodecEnabled = true;
						}
						// A user payload type replaces the SDK one only when it is dynamic and no
						// other codec already uses it.
						if (allowPayloadTypeOverride(ect, Objects.requireNonNull(userConfiguredPayloadTypes), payloadTypes)) {
							payloadType = userConfiguredPayloadTypes.get(ect);
						}
					}
					if (codecEnabled && ect == ECodecType.OPUSFB) {
						opusFbEnabled = true;
					}

					sipAudio.setCodecEnabled(codecInfo.getId(), codecEnabled);
					sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(ect, isCellular, true));
					sipAudio.setCodecPayloadType(codecInfo.getId(), payloadType);
				}
				// Fallback so the account is never left without an audio codec: the codec whose
				// setting maps back to G711u is enabled with its usual priority.
				if (!aCodecEnabled)
				{
					for (Audio.AudioCodecInfo codecInfo : codecs)
					{
						ECodecType ect = TypeMapping.mapCodecType(codecInfo);
						if (ect != null)
						{
							ESetting esetting = isWifi ? ect.getWifiSetting() : ect.getCellSetting();
							ECodecType wc = ECodecType.getCodecType(esetting);
							if (wc == ECodecType.G711u)
							{
								Log.d("configureCodecs - adding PCMU as the default codec, since no other codec is selected");
								sipAudio.setCodecEnabled(codecInfo.getId(), true);
								sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(ect, isCellular, true));
								break;
							}
						}
					}
				}
				if (configureVP8ForVccs && !opusFbEnabled)
				{
					for (Audio.AudioCodecInfo codecInfo : codecs)
					{
						ECodecType ect = TypeMapping.mapCodecType(codecInfo);
						if (ect != null && ect == ECodecType.OPUSFB)
						{
							Log.d("configureCodecs - adding OPUS as additional codec for vccs call");
							sipAudio.setCodecEnabled(codecInfo.getId(), true);
							sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(ect, isCellular, true));
							break;
						}
					}
				}
		});

		mVideoController.getCodecs(codecs ->
		{
				Map<ECodecType, Integer> payloadTypes = new EnumMap<>(ECodecType.class);
				for (Video.VideoCodecInfo info : codecs)
				{
					ECodecType ect = TypeMapping.mapCodecType(info);
					if (ect != null)
					{
						payloadTypes.put(ect, info.getPayloadType());
					}
				}

				// Video quality per network type, defaulting to Maximum when unset; its SDK value
				// becomes every codec's preferred resolution.
				EVideoQualityLevel videoQualityLevel = (EVideoQualityLevel) settings.getEnum(isWifi ? ESetting.VideoQualityWifi : ESetting.VideoQualityMobile, EVideoQualityLevel.class);
				if(videoQualityLevel == null) {
					videoQualityLevel = EVideoQualityLevel.Maximum;
				}

				for (Video.VideoCodecInfo codecInfo : codecs)
				{
					ECodecType ect = TypeMapping.mapCodecType(codecInfo);
					boolean codecEnabled = false;
					int payloadType = codecInfo.getPayloadType();
					if (ect != null)
					{
						ESetting esetting = isWifi ? ect.getWifiSetting() : ect.getCellSetting();
						codecEnabled = settings.getBool(esetting);
						if (allowPayloadTypeOverride(ect, Objects.requireNonNull(userConfiguredPayloadTypes), payloadTypes)) {
							payloadType = userConfiguredPayloadTypes.get(ect);
						}
					}
					//block vp8 on particular hw
					if(ect == ECodecType.VP8 && mDevice.getModel() == Device.EModel.SamsungGalaxyTab4_80) {
						codecEnabled = false;
					}

					// A video codec is enabled only when video is allowed for the call, and then
					// when its setting is on or it is VP8 with configureVP8ForVccs.
					sipVideo.setCodecEnabled(codecInfo.getId(), (codecEnabled || (configureVP8ForVccs && ect == ECodecType.VP8)) && isVideoEnabledForCall);
					sipVideo.setCodecPriority(codecInfo.getId(), getCodecPriority(ect, isCellular, false));
					sipVideo.setCodecPayloadType(codecInfo.getId(), payloadType);
					sipVideo.setPreferredResolution(codecInfo.getId(), videoQualityLevel.getSdkValue());
					// Hardware acceleration is switched off for both decoding and encoding on
					// every video codec.
					sipVideo.SetCodecDecodingHardwareAccelerationEnabled(codecInfo.getId(), false);
					sipVideo.SetCodecEncodingHardwareAccelerationEnabled(codecInfo.getId(), false);
				}
		});
	}

	/**
	 * Maps an SDK media direction to ACTIVE for send-receive, or INACTIVE for none, send-only,
	 * receive-only and inactive, on audio (type 1) or video (type 2); send-receive audio also
	 * clears remote hold, and unknown directions change nothing.
	 */
	private void updateMediaStatus(final CallData callData, int mediaType, int direction)
	{
		switch(direction)
		{
		case 1:
			if (mediaType == 1)
			{
				callData.setAudioMediaStatus(EMediaStatus.ACTIVE);
				callData.setRemoteHold(false);
			}
			else if (mediaType == 2)
			{
				callData.setVideoMediaStatus(EMediaStatus.ACTIVE);
			}
			break;

		case 0:
		case 2:
		case 3:
		case 4:
			if(mediaType == 1)
			{
				callData.setAudioMediaStatus(EMediaStatus.INACTIVE);
			} 
			else if (mediaType == 2)
			{
				callData.setVideoMediaStatus(EMediaStatus.INACTIVE);
			}
		}

		if (mediaType == 1)
		{
			Log.v("updateMediaStatus - audio media direction: " + mediaDirectionStr(direction));
		}
		else if (mediaType == 2)
		{
			Log.v("updateMediaStatus - video media direction: " + mediaDirectionStr(direction));
		}
	}

	// a user-configured dynamic payload type is used only if the SDK doesn't already assign it to another codec
	private static boolean allowPayloadTypeOverride(ECodecType codec, Map<ECodecType, Integer> userConfiguredPayloadTypes, Map<ECodecType, Integer> payloadTypes)
	{
		// Example: a user type of 111 that no other codec uses is allowed; 101 already used by
		// another codec is refused, as is 90, which is below 96.
		Integer pt = userConfiguredPayloadTypes.get(codec);
		if (pt == null || pt < 96 || pt > 127) {
			return false;
		}
		for (Map.Entry<ECodecType, Integer> entry : payloadTypes.entrySet())
		{
			if (codec != entry.getKey() && entry.getValue().intValue() == pt.intValue()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Names of SDK media direction values, used only in log lines; unknown values give an empty
	 * string.
	 */
	private String mediaDirectionStr(int mediaDirection)
	{
		switch(mediaDirection)
		{
		case 0:
			return "MediaDirection_None";
		case 2:
			return "MediaDirection_SendOnly";
		case 3:
			return "MediaDirection_ReceiveOnly";
		case 1:
			return "MediaDirection_SendReceive";
		case 4:
			return "MediaDirection_Inactive";
		}
		return "";
	}

	/**
	 * Turns the SDK codec name and sample rate into a display name. Unknown combinations give the
	 * name followed by the rate, such as PCMU at 16000 giving PCMU16000, and a null codec or empty
	 * name gives No codec.
	 */
	private String getAudioCodecName(Conversation.AudioCodec auCodec)
	{
		if ((auCodec != null) && !auCodec.getPlname().isEmpty())
		{
			String codecName = auCodec.getPlname();
			int plfreq = auCodec.getPlfreq();

			if (codecName.equals("PCMU") && (plfreq == 8000))
				return "G711u";
			if (codecName.equals("PCMA") && (plfreq == 8000))
				return "G711a";
			if (codecName.equals("SILK"))
			{
				if (plfreq == 8000)
					return "SILK-NB";
				if (plfreq == 16000)
					return "SILK-WB";
				if (plfreq == 24000)
					return "SILK-SWB";
				return codecName + plfreq;
			}
			if (codecName.equals("G722") && (plfreq == 16000))
				return "G722";
			if (codecName.equals("iLBC") && (plfreq == 8000))
				return "iLBC";
			if (codecName.equals("G729") && (plfreq == 8000))
				return "G729";
			if (codecName.equals("GSM") && (plfreq == 8000))
				return "GSM";
			if (codecName.equals("AMR-WB") && (plfreq == 16000))
				return "AMR-WB";
			if (codecName.equalsIgnoreCase("opus") && (plfreq == 48000))
				return "Opus";
			if (codecName.equals("ILBC") && (plfreq == 8000))
				return "iLBC";
			if (codecName.equalsIgnoreCase("speex"))
			{
				if (plfreq == 8000)
					return "Speex-NB";
				if (plfreq == 16000)
					return "Speex-WB";
				return codecName + plfreq;
			}
			return codecName + plfreq;
		}
		return "No codec";
	}

	/**
	 * Re-applies codec settings for the account behind a conversation on the current network;
	 * startVideoStream calls it before an upgrade to video.
	 */
	public void configureCodecs(final SipConversation conversation)
	{
		Account acc = mAccounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(conversation.getApi().getAccount()));
		boolean isWifi = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.WIFI;

		configureCodecs(isWifi, acc, false);
	}

	
	/**
	 * True only for a tracked call that is not in a conference, when video is licensed, enabled
	 * globally and enabled on the account. When the first checks pass it also configures the
	 * conversation's audio and video encryption through setEncryptionMode.
	 */
	public boolean isVideoEnabled(SipConversation conv)
	{
		boolean videoEnabled = false;
		if (conv != null)
		{
			CallData call = getCall(conv);
			if (call != null)
			{
				boolean genVideoEnabled = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled);
				Account acc = mAccounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(conv.getApi().getAccount()));
				videoEnabled = genVideoEnabled && acc != null
					&& !call.getInConference();
				if (videoEnabled)
				{
					setEncryptionMode(conv);
					videoEnabled = acc.getBool(EAccountSetting.VideoEnabled); 		
				}
			}
		}
		return videoEnabled;
	}


	/**
	 * Hangs up by cancelling a running feature that involves this call (a dial, an outgoing or
	 * incoming transfer, or any conference), or otherwise by queueing a CancelFeature for the
	 * conversation.
	 */
	public void hangupCall(int aCallId) {
		Log.i("hangupCall - call-id " + aCallId);
		// Local copy, so every check below sees one value even if the consumer or
		// signalFeatureComplete changes the field meanwhile.
		TelephonyFeature featureInProgress = this.featureInProgress;
		if (featureInProgress != null) {
			Log.d("hangupCall - currently executing feature " + featureInProgress + " with call-id = " + featureInProgress.getCallId());
			if (featureInProgress instanceof OutgoingCallFeature) {
				OutgoingCallFeature feature = (OutgoingCallFeature) featureInProgress;
				if (feature.getCallId() == aCallId) {
					// A second hangup while a cancel is already in progress does nothing.
					if (feature.isCancelInProgress()) {
						return;
					}
					try {
						// If the watchdog already fired, a fresh 10000 ms watchdog is started so
						// the cancel itself is still supervised.
						if (featureMonitorTimerTask != null && featureMonitorTimerTask.isTaskCompleted()) {
							featureMonitorTimerTask.cancel();
							if (featureMonitorTimer != null) {
								featureMonitorTimer.cancel();
								featureMonitorTimer.purge();
							}
							featureMonitorTimer = new Timer();
							featureMonitorTimerTask = createFeatureMonitorTask();
							featureMonitorTimer.schedule(featureMonitorTimerTask, 10000L);
							Log.d("hangupCall - restarting the monitor task");
						}
						feature.cancel();
					} catch (Exception exception) {
						Log.e("hangupCall - exception", exception);
					}
					return;
				}
			} else if (featureInProgress instanceof TransferFeature) {
				TransferFeature feature = (TransferFeature) featureInProgress;
				if (feature.getCallId() == aCallId) {
					try {
						feature.cancel();
					} catch (Exception exception) {
						Log.e("hangupCall - exception", exception);
					}
					return;
				}
			} else if (featureInProgress instanceof IncomingTransferRequestFeature) {
				IncomingTransferRequestFeature feature = (IncomingTransferRequestFeature) featureInProgress;
				if (feature.getCallId() == aCallId || feature.getCallBeingReplacedId() == aCallId) {
					try {
						feature.cancel();
					} catch (Exception exception) {
						Log.e("hangupCall - exception", exception);
					}
					return;
				}
			} else if (featureInProgress instanceof ConferenceFeature) {
				// A hangup during a conference cancels the conference whichever call id is given.
				ConferenceFeature feature = (ConferenceFeature) featureInProgress;
				try {
					feature.cancel();
				} catch (Exception exception) {
					Log.e("hangupCall - exception", exception);
				}
				return;
			}
		}
		SipConversation conversation = getConversation(aCallId);
		if (conversation == null) {
			return;
		}
		CancelFeature feature = new CancelFeature(this, conversation);
		if (!feature.canExecute()) {
			return;
		}
		feature.addListener(new CancelFeatureListenerImpl(observers));
		addToQueue(feature);
	}

	/**
	 * Queues a TransferFeature to lOutUri and returns whether it was queued. The listener gets 200
	 * on success and 400 on failure, and a toast reports the outcome.
	 */
	public boolean transferCall (int aCallId, String lOutUri, final CallFeatureListener listener) {
		Log.i("transferCall - call-id " + aCallId + " to uri " + lOutUri);
		SipConversation conversation = getConversation(aCallId);
		if (conversation == null) {
			Log.w("transferCall - unable to find call to transfer");
			return false;
		}
		final TransferFeature feature = new TransferFeature(this, conversation, lOutUri);
		if (!feature.canExecute()) {
			return false;
		}
		feature.addListener(new TelephonyFeatureListener() {
			@Override
			public void executionSuccess(final TelephonyFeatureEvent featureEvent) {
				Log.i("transferCall - transferred successfully");
				signalFeatureComplete();
				observers.notifyObservers(observer -> {
					observer.onTransferStatus(featureEvent.getCall().getCallId(), featureEvent.getStatusCode());
					observer.onCallStateChange(featureEvent.getCall().getCallId());
				});
				CallFeatureEvent callFeatureEvent = new CallFeatureEvent();
				callFeatureEvent.setStatusCode(SipResponseCode.SC_OK.getCode());
				listener.featureCompleted(callFeatureEvent);
				String toastMessage = getString(R.string.tPhoneTabTransferComplete) + "\n"
									  + getString(R.string.tPhoneTabCallSuccess);
				mToaster.toastLongWhenInForeground(toastMessage);

			}
		
			@Override
			public void executionFailure(final TelephonyFeatureEvent featureEvent) {
				Log.i("transferCall - transfer failed");
				signalFeatureComplete();
				String toastMessage = getString(R.string.tPhoneTabTransferComplete) + "\n"
									  + getString(R.string.tPhoneTabCallFailed) + " " + featureEvent.getStatusCode();
				mToaster.toastLongWhenInForeground(toastMessage);
				observers.notifyObservers(observer -> {
					observer.onTransferStatus(featureEvent.getCall().getCallId(), featureEvent.getStatusCode());
					observer.onCallStateChange(featureEvent.getCall().getCallId());
				});
				CallFeatureEvent callFeatureEvent = new CallFeatureEvent();
				callFeatureEvent.setStatusCode(SipResponseCode.SC_BAD_REQUEST.getCode());
				listener.featureCompleted(callFeatureEvent);
			}
		
			@Override
			public void executionProgress(final TelephonyFeatureEvent featureEvent) {
				Log.d("transferCall - transfer in progress " + featureEvent.getStatusCode());
				observers.notifyObservers(observer -> observer.onTransferStatus(featureEvent.getCall().getCallId(), featureEvent.getStatusCode()));
			}
		});
		return addToQueue(feature);
	}
	
	/**
	 * Queues a TransferFeature that transfers aCallId1 onto aCallId2; both must have tracked
	 * conversations, and the listener gets null on success and on failure.
	 */
	public void transferWithReplaces (final int aCallId1, final int aCallId2, final CallFeatureListener listener) {
		Log.i("transferWithReplaces - callid " + aCallId1 + " to callid " + aCallId2);
		SipConversation conversation = getConversation(aCallId1);
		SipConversation targetConversation = getConversation(aCallId2);

		if (conversation == null || targetConversation == null) {
			Log.w("transferWithReplaces - unable to find two calls to transfer");
			return;
		}
		TransferFeature feature = new TransferFeature(this, conversation, targetConversation);
		if (!feature.canExecute()) {
			return;
		}
		feature.addListener(new TelephonyFeatureListener() {
			@Override
			public void executionSuccess(TelephonyFeatureEvent featureEvent) {
				Log.i("transferWithReplaces - transferred successfully");
				signalFeatureComplete();
				observers.notifyObservers(observer -> {
					observer.onCallStateChange(aCallId2);
					observer.onCallStateChange(aCallId1);
				});
				listener.featureCompleted(null);
				String toastMessage = getString(R.string.tPhoneTabTransferComplete) + "\n"
									  + getString(R.string.tPhoneTabCallSuccess);
				mToaster.toastLongWhenInForeground(toastMessage);
			}
		
			@Override
			public void executionFailure(final TelephonyFeatureEvent featureEvent) {
				Log.i("transferWithReplaces - transfer failed");
				signalFeatureComplete();
				String toastMessage = getString(R.string.tPhoneTabTransferComplete) + "\n"
									  + getString(R.string.tPhoneTabTransferNotPossible) + " " + featureEvent.getStatusCode();
				mToaster.toastLongWhenInForeground(toastMessage);
				listener.featureCompleted(null);
				observers.notifyObservers(observer -> {
					observer.onTransferStatus(featureEvent.getCall().getCallId(), featureEvent.getStatusCode());
					observer.onCallStateChange(aCallId1);
					observer.onCallStateChange(aCallId2);
				});
			}
		
			@Override
			public void executionProgress(final TelephonyFeatureEvent featureEvent) {
				Log.d("transferWithReplaces - transfer in progress " + featureEvent.getStatusCode());
				observers.notifyObservers(observer -> observer.onTransferStatus(featureEvent.getCall().getCallId(), featureEvent.getStatusCode()));
			}
		});
		addToQueue(feature);
	}

	/**
	 * Queues a SplitFeature when at least two calls exist; on failure only the slot is freed and
	 * the listener is not called.
	 */
	public void splitConference(final CallFeatureListener listener) {
		Log.i("splitConference");
		if (mCalls.size() < 2) {
			Log.w("splitConference - need two calls to split");
			return;
		}
		SplitFeature feature = new SplitFeature(this);
		if (!feature.canExecute()) {
			return;
		}
		feature.addListener(new TelephonyFeatureListener() {
			@Override
			public void executionSuccess(final TelephonyFeatureEvent featureEvent) {
				Log.i("splitConference - calls split successfully");
				signalFeatureComplete();
				observers.notifyObservers(observer -> {
					for (CallData callData : mCalls) {
						observer.onCallStateChange(callData.getCallId());
					}
				});
				listener.featureCompleted(null);
			}
		
			@Override
			public void executionFailure(TelephonyFeatureEvent featureEvent) {
				signalFeatureComplete();
			}
		
			@Override
			public void executionProgress(final TelephonyFeatureEvent featureEvent) {
				observers.notifyObservers(observer -> observer.onCallStateChange(featureEvent.getCall().getCallId()));
			}
		});
		addToQueue(feature);
	}

	/**
	 * Sends each digit as a DTMF code: 0 to 9 as themselves, * as 10, # as 11, and any other
	 * character is skipped. Example: 1*# sends 1, 10, 11.
	 */
	public void sendDtmf(int aCallId, String aDigits) {
		Log.d("sendDtmf - callid: " + aCallId + " DTMF string: " + aDigits);
		SipConversation conversation = getConversation(aCallId);
		if (conversation == null) {
			return;
		}
		for (char digit : aDigits.toCharArray()) {
			int code = 0;
			if (digit >= '0' && digit <= '9') {
				code = digit - '0';
			} else if (digit == '*') {
				code = 10;
			} else if (digit == '#') {
				code = 11;
			} else {
				continue;
			}
			Log.v("sendDtmf - digit: " + code);
			conversation.startDtmfTone(code, false);
		}
	}

	/**
	 * Copies hold.wav and an interruption announcement into app storage; the announcement is
	 * interrupt_ plus the device language, falling back to the English file, and is always saved
	 * as interrupt.wav. Example: language fr tries interrupt_fr.wav first.
	 */
	private void setMusicOnHoldResource(Context ctx) {
		Stopwatch sw = new Stopwatch("setMusicOnHoldResource");
		String commonFile = "hold.wav";
		copyMoHFile(ctx, commonFile, commonFile);

		String langCode = Locale.getDefault().getLanguage();
		String mohFilePath = "interrupt_" + langCode + ".wav";
		boolean customMoHFound = copyMoHFile(ctx, mohFilePath, "interrupt.wav");

		if (!customMoHFound) {
			customMoHFound = copyMoHFile(ctx, "interrupt_en.wav", "interrupt.wav");
			if (customMoHFound) {
				Log.d("setMusicOnHoldResource - absent language = " + langCode + ", en will be used as default");
			}
		}

		sw.stop();
	}

	/**
	 * Copies one asset into the files directory, using device-protected storage while the user has
	 * not unlocked the device yet; returns false when the asset is missing or the copy fails.
	 */
	boolean copyMoHFile(Context ctx, String src_filename, String dest_filename) {
		Log.i("copyMoHFile - file: " + src_filename);
		AssetManager assetManager = ctx.getResources().getAssets();
		InputStream source;
		try {
			source = assetManager.open(src_filename);
			String filesPath = UserManagerCompat.isUserUnlocked(ctx)
					? ctx.getFilesDir().getAbsolutePath()
					: ctx.createDeviceProtectedStorageContext().getFilesDir().getAbsolutePath();
			File fileDest = Factories.getIOFactory().newFile(filesPath + File.separator + dest_filename);
			try (InputStream in = source;
				 OutputStream destination = Factories.getIOFactory().newFileOutputStream(fileDest)) {
				copyFile(in, destination);
				destination.flush();
			}
			return true;
		}
		catch (IOException e) {
			Log.e("copyMoHFile - failed to copy asset file: ", e);
			return false;
		}
	}

	/**
	 * Streams in 1024-byte chunks until end of stream; neither stream is closed here, the caller's
	 * try-with-resources does that.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;

		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Native interruption here means a native call is in progress.
	 */
	private boolean isNativeInterruption() {
		return mPhoneController.isNativeCallInProgress();
	}

	/**
	 * Enables the SDK's music-on-hold when hold music is on or the native interruption setting is
	 * anything other than Silence.
	 */
	public void advisePlayerOnHoldPrepStart() {
		boolean mohFileSet = settings.getBool(ESetting.PlayMusicOnHold);
		boolean tones = settings.getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class) != ENativeCallInterruption.Silence;
		MediaManager.get(getSdk()).setMoHEnabled(mohFileSet || tones);
	}

	/**
	 * Disables music-on-hold only when PlayMusicOnHold is set; otherwise the earlier state is
	 * kept.
	 */
	public void restoreStateOfPlayerOnHold() {
		if (settings.getBool(ESetting.PlayMusicOnHold)) {
			MediaManager.get(getSdk()).setMoHEnabled(false);
		}
	}

	/**
	 * Chooses what the held party hears: during a native call the interruption setting (silence, a
	 * looping announcement or looping tones); otherwise the hold-music file, or silence when hold
	 * music is off or a blind transfer has started.
	 */
	public void advisePlayerOnHoldStart(SipConversation conversation) {
		Log.d("advisePlayerOnHoldStart - conversation: " + conversation.handle());
		boolean isNativeInterruption = isNativeInterruption();
		ENativeCallInterruption interruptionType = (ENativeCallInterruption)
				settings.getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class);
		boolean mohFileSet = settings.getBool(ESetting.PlayMusicOnHold);

		// for native call - play the selected "interruption"
		if (isNativeInterruption) {
			switch (interruptionType){
				case Silence: {
					Log.d("advisePlayerOnHoldStart - native interruption, play silence");
					conversation.playSound("silence:", false);
					return;
				}
				case Announcement: {
					Log.d("advisePlayerOnHoldStart - native interruption, play announcement");
					// The announcement sequence places the announcement twice between silences of
					// 1000, 5000 and 30000, and loops.
					String announce = "anno=" + Utils.getMoHFilePath(mApplication, true) + ",length=4200;";
					String soundString = "seq:silence=1000;" +
							announce +
							"silence=5000;" +
							announce +
							"silence=30000;";
					conversation.playSound(soundString, true);
					return;
				}
				case Tones: {
					Log.d("advisePlayerOnHoldStart - native interruption, play tones");
					String soundString = "seq:silence=1000;" +
							"tone=850,850,200;" +
					        "silence=200;" +
							"tone=850,850,200;" +
					        "silence=200;";
					conversation.playSound(soundString, true);
					return;
				}
				default:
					Log.w("advisePlayerOnHoldStart - native interruption, invalid NativeCallInterruption setting");
					return;
			}
		}

		CallData call = getCall(conversation);

		// requireNonNull throws when the conversation has no tracked call.
		if (mohFileSet && !Objects.requireNonNull(call).isBlindTransferInited()) {
			Log.d("advisePlayerOnHoldStart - moh on, play file on hold");
			conversation.playSound("file:" + Utils.getMoHFilePath(mApplication, false), true);
			return;
		}

		if (!Objects.requireNonNull(call).isBlindTransferInited()) {
			Log.d("advisePlayerOnHoldStart - moh off, play silence");
		} else {
			Log.d("advisePlayerOnHoldStart - started blind transfer, play silence");
		}

		conversation.playSound("silence:", false);
	}

	/**
	 * Stops whatever advisePlayerOnHoldStart started on this conversation.
	 */
	public void advisePlayerOnHoldStop(SipConversation conversation) {
		Log.d("advisePlayerOnHoldStop - conversation: " + conversation.handle());
		Log.d("advisePlayerOnHoldStop - stop playing file");
		conversation.stopPlaySound();
	}
	
	/**
	 * Answers an incoming call: marks it answered, configures codecs, sets send-receive audio with
	 * encryption chosen from the account and the offer, enables video when offered, optionally
	 * mutes the microphone, accepts, and moves the call to CONNECTING. It also opens the
	 * answer-time audio-fix retry window.
	 */
	public void answerCall(int aCallId, boolean videoCall, boolean alwaysOfferVideo, boolean toMute) {
		SdkLog.logArgs(aCallId, videoCall, alwaysOfferVideo);
		if (mPhoneController != null) {
			CallData callData = mPhoneController.getCall(aCallId);
			if (callData != null) {
				callData.setAnswered();
			}
		}
		SipConversation conversation = getConversation(aCallId);
		if (conversation == null) {
			Log.w("answerCall - conversation not found for callId " + aCallId);
			return;
		}

		boolean hasVideo = false;
		boolean hasMediaEncryptionUnset = false;
		CallData call = getCall(conversation);
		Account account = mAccounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(conversation.getApi().getAccount()));
		if (account == null) {
			Log.w("answerCall - account is disabled already");
			return;
		}

		boolean isWifi = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.WIFI;
		configureCodecs(isWifi, account, false);

		// media type 2 is video, media direction 1 is send/receive, encryption mode 1 is none
		if (call != null && call.getRemoteMediaInfo() != null) {
			for (Conversation.MediaInfo remoteMediaInfo : call.getRemoteMediaInfo()) {
				if (remoteMediaInfo.getMediaType() == 2
						&& remoteMediaInfo.getMediaDirection() == 1) {
					hasVideo = true;
				}
				if (remoteMediaInfo.getMediaType() == 1) {
					// Only the last audio entry in the offer decides; the flag is true when that
					// entry uses an encryption mode other than 1.
					hasMediaEncryptionUnset = remoteMediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1;
				}
			}
		}

		EEncryptAudio encryptionMode = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

		// Encryption mode 2 is offered when the account wants encryption and the offer is
		// encrypted or lists no media; secure media becomes required only for Always, and
		// otherwise audio is answered unencrypted.
		if ((encryptionMode == EEncryptAudio.Always || encryptionMode == EEncryptAudio.Optionally ||
				encryptionMode == EEncryptAudio.BestEffort) && (hasMediaEncryptionUnset || Objects.requireNonNull(call).getRemoteMediaInfo() == null || call.getRemoteMediaInfo().isEmpty())) {
			Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
			Conversation.MediaEncryptionOptions encryptionOptions = new Conversation.MediaEncryptionOptions();

			encryptionOptions.setMediaEncryptionMode(2);
			encryptionOptions.setSecureMediaRequired(encryptionMode == EEncryptAudio.Always);

			mediaInfo.setMediaEncryptionOptions(encryptionOptions);
			mediaInfo.setMediaDirection(1);
			mediaInfo.setMediaType(1);
			conversation.setBestEffortMediaEncryption(encryptionMode == EEncryptAudio.BestEffort);
			conversation.configureMedia(mediaInfo);
		} else {
			Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
			Conversation.MediaEncryptionOptions encryptionOptions = new Conversation.MediaEncryptionOptions();
			encryptionOptions.setMediaEncryptionMode(1);
			encryptionOptions.setSecureMediaRequired(false);
			mediaInfo.setMediaEncryptionOptions(encryptionOptions);
			mediaInfo.setMediaDirection(1);
			mediaInfo.setMediaType(1);
			conversation.setBestEffortMediaEncryption(false);
			conversation.configureMedia(mediaInfo);
		}

		// Video is set to videoCall only when the offer had send-receive video or alwaysOfferVideo
		// is true; otherwise the SDK default stays.
		if (hasVideo || alwaysOfferVideo) {
			conversation.setMediaEnabled(2, videoCall);
		}

		if (toMute) {
			mSoundManager.setMicrophoneMute(true);
		}

		conversation.accept();
		Log.d("answerCall - current state = " + Objects.requireNonNull(call).getCallState().name());

		// A repeated answer keeps the real previous state instead of recording CONNECTING as
		// previous.
		if (call.getCallState() != ECallStates.STATE_CONNECTING) {
			call.setPrevCallState(call.getCallState());
		}
		call.setCallState(ECallStates.STATE_CONNECTING);
		fixAudioIfSilenceIsDetected(false);
	}

	/**
	 * Compact count for the statistics text: below 1000 unchanged, thousands with one decimal,
	 * millions with two; decimals are truncated. Example: 12345 gives 12.3K and 2345678 gives
	 * 2.34M.
	 */
	private String getGoodNumber(long val) {
		if (val < 1000)
			return String.format("%d", val);
		else if (val < 1000000) {
			long v1 = val / 1000;
			long v2 = (val % 1000) / 100;  // only 1 digit after point
			return String.format("%d.%dK", v1, v2);
		} else {
			long v1 = val / 1000000;
			long v2 = (val % 1000000) / 10000; // only 2 digits after point
			return String.format("%d.%02dM", v1, v2);
		}
	}

	/**
	 * Looks a string resource up through the application context.
	 */
	private String getString(int stringId) {
		return mApplication.getString(stringId);
	}

	//Get the Call Statistics
	public String getCallStatistics(int callID){
		// Builds the statistics text for a live call, or for mLastCallData once its conversation
		// is gone. It returns an empty string when there is no call, the latest statistics have
		// neither audio nor video channels, or the call was never answered.
		SipConversation currConversation = getConversation(callID);
		CallData currCallData = currConversation != null ? getCall(currConversation) : mLastCallData;
		if (currCallData == null || (conversationStatistics.getAudioChannelsCount() < 1 && conversationStatistics.getVideoChannelsCount() < 1) || currCallData.getCallAnswerTimestamp() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(400);
		// Duration is stored in a GMT calendar so its hour, minute and second fields read as
		// elapsed time; a live call measures up to now, an ended one up to its disconnect time.
		Calendar duration = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
		if (currConversation != null) {
			duration.setTimeInMillis(System.currentTimeMillis() - currCallData.getCallAnswerTimestamp());
		} else {
			duration.setTimeInMillis(mLastCallData.getCallDisconnectTimestamp()-mLastCallData.getCallAnswerTimestamp());
		}
		//Show Audio parameters only on Active call, when audio is running
		if (currConversation != null){ // currConversation == null means the call is disconnected so no point having android specific audio parameters
			// The audio pipeline line, naming the output API and hardware or software echo
			// cancellation and noise suppression, is cached in mLastAudioStatus for reuse after
			// the call ends.
			sb.append(getString(R.string.tCSAudio)).append("\t")
					.append(settings.getBool(ESetting.ForceAudioTrackApi)?"AudioTrack " : "OpenSLES ")
					.append(settings.getBool(ESetting.EchoCancellation)?
							BriaGraph.INSTANCE.getAndroidSoundInfo().isAcousticEchoCancelerAvailable()
							&& !settings.getBool(ESetting.ForceSoftwareAEC)?
							"+ HW AEC" : "+ SW AEC" : "")
					.append(settings.getBool(ESetting.NoiseReduction)?
							BriaGraph.INSTANCE.getAndroidSoundInfo().isNoiseSuppressorAvailable()
							&& !settings.getBool(ESetting.ForceSoftwareNS)?
							" + HW NS" : " + SW NS" : "");
			mLastAudioStatus = sb.toString();
		}
		else{
			sb.append(mLastAudioStatus);
		}

		boolean bExtendedStats = settings.getBool(ESetting.FeatureVQmon);
		long durationSec = duration.getTimeInMillis()/1000;

		if (conversationStatistics.getAudioChannelsCount() > 0) {
			Conversation.ConversationStatistics.AudioStatistics audioStatistics = conversationStatistics.getAudioChannels(0);
			Conversation.ConversationStatistics.RemoteAudioStatistics remoteStats = conversationStatistics.getRemoteAudioChannelsCount() > 0 ? conversationStatistics.getRemoteAudioChannels(0): null;
			Conversation.JitterBufferStatistics.AudioJitterBufferStatistics audioJitterBufferStatistics = jitterBufferStatistics.getAudioChannelsCount() > 0 ? jitterBufferStatistics.getAudioChannels(0): null;

			// 40 bytes per packet are added for IP, UDP and RTP headers (20 + 8 + 12). Example:
			// 1000 packets and 160000 payload bytes over 10 s give 200000 bytes and 160000 bps.
			final int cHdrTotalLen = 40;

			//-1: received and sent: add IP/UDP/RTP headers length
			int totalReceived  = (int)audioStatistics.getStreamDataCounters().getBytesReceived() + (int)(audioStatistics.getStreamDataCounters().getPacketsReceived() * cHdrTotalLen);
			int totalSent      = (int)audioStatistics.getStreamDataCounters().getBytesSent() + (int)(audioStatistics.getStreamDataCounters().getPacketsSent() * cHdrTotalLen);
			// Throughput is 0 for calls shorter than one second, avoiding a division by zero.
			long bitsPerSecondReceived = durationSec > 0? (totalReceived * 8L) / durationSec : 0;
			long bitsPerSecondSent     = durationSec > 0? (totalSent * 8L)     / durationSec : 0;

			//-2: get MOS (mean opinion score) and R-value in received audio data
			final int noData  = 127;
			Conversation.ConversationStatistics.XRVoipMetrics leftReceivedEstimators  = audioStatistics.getXRvoipMetrics();
			Conversation.ConversationStatistics.XRVoipMetrics rightReceivedEstimators = remoteStats!= null? remoteStats.getXRvoipMetrics() : null;

			String leftMosLq          = (leftReceivedEstimators != null && leftReceivedEstimators.getMOSLQ() != noData && leftReceivedEstimators.getMOSLQ() != 0)
					? String.format("%.2f", leftReceivedEstimators.getMOSLQ() / 10.0)
					: "(na)";
			String leftMosCq          = (leftReceivedEstimators != null && leftReceivedEstimators.getMOSCQ() != noData && leftReceivedEstimators.getMOSCQ() != 0)
					? String.format("%.2f", leftReceivedEstimators.getMOSCQ() / 10.0)
					: "(na)";
			String rightMosLq         = (rightReceivedEstimators != null && rightReceivedEstimators.getMOSLQ() != noData && rightReceivedEstimators.getMOSLQ() != 0)
					? String.format("%.2f", rightReceivedEstimators.getMOSLQ() / 10.0)
					: "(na)";
			String rightMosCq         = (rightReceivedEstimators != null && rightReceivedEstimators.getMOSCQ() != noData && rightReceivedEstimators.getMOSCQ() != 0)? String.format("%.2f", rightReceivedEstimators.getMOSCQ() / 10.0) : "(na)";

			String leftRValue =         (leftReceivedEstimators != null && leftReceivedEstimators.getRfactor() != noData && leftReceivedEstimators.getRfactor() != 0)? String.format("%d", leftReceivedEstimators.getRfactor()) : "(na)";

			// Received loss is lost divided by received plus lost, so 10 lost with 990 received
			// gives 1.0%; jitter converts samples to ms with the decoder rate, so 160 samples at
			// 8000 Hz give 20.0 ms.
			sb.append("\n").append(String.format(getString(R.string.tCSRemotePeer) + "\tsip:%s\n", currCallData.getRemoteUserWithDomain()))
			.append(String.format(getString(R.string.tCSCallTime) + "\t%1$tHh:%1$tMm:%1$tSs\n", duration))
			.append(getString(R.string.tCSAudio).toUpperCase()).append("\n")
			.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s @%dkHz\n", getAudioCodecName(audioStatistics.getEncoder()), audioStatistics.getEncoder().getPlfreq() / 1000))
			.append(remoteStats != null ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n", remoteStats.getEndpoint().getIpAddress(), remoteStats.getEndpoint().getPort()) : "")
			.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n", currCallData.getIsAudioEncrypted() ? getString(R.string.tCSYes) : getString(R.string.tCSNo)))
			.append("  ").append(getString(R.string.tCSDataReceived)).append("\n")
			.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(audioStatistics.getStreamDataCounters().getPacketsReceived())))
			.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(totalReceived)))
			.append(String.format("    " + getString(R.string.tCSThroughput) + "\t%sbps\n", getGoodNumber(bitsPerSecondReceived)))
			.append(String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n",
					audioStatistics.getStreamStatistics().getCumulativeLost(),
					audioStatistics.getStreamStatistics().getCumulativeLost() > 0 ? 100.0 * audioStatistics.getStreamStatistics().getCumulativeLost() / ((float) audioStatistics.getStreamDataCounters().getPacketsReceived() + (float) audioStatistics.getStreamStatistics().getCumulativeLost()) : 0.0))
			.append(String.format("    " + getString(R.string.tCSDiscarded) + "\t%d (%3.1f%%)\n",
					audioStatistics.getDiscardedPackets(),
					audioStatistics.getDiscardedPackets() > 0 ? 100.0 * audioStatistics.getDiscardedPackets() / ((float) audioStatistics.getStreamDataCounters().getPacketsReceived() + (float) audioStatistics.getStreamStatistics().getCumulativeLost()) : 0.0))
			.append(audioStatistics.getDecoder().getPlfreq() != 0 ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n", (((float)audioStatistics.getStreamStatistics().getJitterSamples()) / (float)audioStatistics.getDecoder().getPlfreq()) * 1000) : "")

			.append("  ")
			.append(getString(R.string.tCSDataSent)).append("\n")
			.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(audioStatistics.getStreamDataCounters().getPacketsSent())))
			.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(totalSent)))
			.append(String.format("    " + getString(R.string.tCSThroughput) + "\t%sbps\n", getGoodNumber(bitsPerSecondSent)))
			.append(remoteStats != null? String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n", remoteStats.getStreamStatistics().getCumulativeLost(), audioStatistics.getStreamDataCounters().getPacketsSent() > 0 ? 100.0 * remoteStats.getStreamStatistics().getCumulativeLost() / (float) audioStatistics.getStreamDataCounters().getPacketsSent() : 0.0 ) : "")
			.append(audioStatistics.getEncoder().getPlfreq() != 0 && remoteStats != null ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n", ((float)(remoteStats.getStreamStatistics().getJitterSamples())) / (float)audioStatistics.getEncoder().getPlfreq() * 1000.0) : "");
			// Extended metrics are appended only when their feature setting is on.
			if (bExtendedStats) {
				sb.append("  ")
				.append(getString(R.string.tCSExtendedStats)).append("\n");

				sb.append(String.format("    MOS LQ L\t%s R:%s\n", leftMosLq, leftRValue))
				  .append(String.format("    MOS CQ L\t%s R:%s\n", leftMosCq, leftRValue))
				  .append(String.format("    MOS LQ R\t%s\n", rightMosLq))
				  .append(String.format("    MOS CQ R\t%s\n", rightMosCq))
				  .append(audioJitterBufferStatistics != null? String.format("    JB Length\t%dms\n", audioJitterBufferStatistics.getCurrentBufferSizeMs()) : "" );
			}
			sb.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", audioStatistics.getStreamStatistics().getRttMs()));
		}

		// Video channels are dropped from the stored statistics while a live call's video is
		// neither active nor held, so old video data is not shown.
		if (getCall(callID) != null && currConversation != null) {
			EMediaStatus vStatus = Objects.requireNonNull(getCall(callID)).getVideoMediaStatus();
			if (Objects.requireNonNull(getCall(callID)).getCallState() != ECallStates.STATE_DISCONNECTED && vStatus != EMediaStatus.ACTIVE && vStatus != EMediaStatus.ACTIVE_HOLD) {
				conversationStatistics.clearVideoChannels();
			}
		}


		if (conversationStatistics.getVideoChannelsCount() > 0) {
			Conversation.ConversationStatistics.VideoStatistics videoStatistics = conversationStatistics.getVideoChannels(0);
			Conversation.ConversationStatistics.RemoteVideoStatistics remoteVideoStats = conversationStatistics.getRemoteVideoChannelsCount() > 0 ? conversationStatistics.getRemoteVideoChannels(0) : null;

			// Same 40-byte per-packet header allowance as audio.
			int videoTotalReceived = (int)videoStatistics.getStreamDataCounters().getBytesReceived() + (int)(videoStatistics.getStreamDataCounters().getPacketsReceived() * 40);
			int videoTotalSent = (int)videoStatistics.getStreamDataCounters().getBytesSent() + (int)(videoStatistics.getStreamDataCounters().getPacketsSent() * 40);

			// Encoder/Decoder
			sb.append(" \n").append(getString(R.string.tCSVideo)).append("\n")
			.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s\n", TextUtils.isEmpty(videoStatistics.getDecoder().getPlname())? videoStatistics.getEncoder().getPlname() : videoStatistics.getDecoder().getPlname()))
			.append(remoteVideoStats !=null ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n", remoteVideoStats.getEndpoint().getIpAddress(), remoteVideoStats.getEndpoint().getPort()) : "")
			.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n", currCallData.getIsVideoEncrypted() ? "YES" : "NO"));

			// The decoder section appears only once a decoded frame size is known; video jitter
			// divides samples by 90, the 90 kHz RTP video clock, to give ms.
			if (videoStatistics.getDecoder().getWidth() > 0 && videoStatistics.getDecoder().getHeight() > 0) {
				sb.append(String.format("  " + getString(R.string.tCSDecoder) + "\t%s\n", videoStatistics.getDecoder().getHadwareAccelerated() ? "hardware" : "software")).append("  ")
				.append(getString(R.string.tCSDataReceived)).append("\n")
				.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(videoStatistics.getStreamDataCounters().getPacketsReceived())))
				.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(videoTotalReceived)))
				.append(String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n",
						videoStatistics.getStreamStatistics().getCumulativeLost(),
						videoStatistics.getStreamStatistics().getCumulativeLost()  > 0 ? 100.0 * videoStatistics.getStreamStatistics().getCumulativeLost() / ((float) videoStatistics.getStreamDataCounters().getPacketsReceived() + (float) videoStatistics.getStreamStatistics().getCumulativeLost()) : 0.0))
				.append(videoStatistics.getDecoder().getMaxFramerate() != 0 ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n", (((float) (videoStatistics.getStreamStatistics().getJitterSamples())) / 90.0)) : "")

				.append(String.format("    " + getString(R.string.tCSImageSize) + "\t%dx%d\n", videoStatistics.getDecoder().getWidth(), videoStatistics.getDecoder().getHeight()))
				.append(String.format("    " + getString(R.string.tCSFramesPerSecond) + "\t%.2f\n", (float) videoStatistics.getDecoder().getMaxFramerate()));

			}

			if (videoStatistics.getEncoder().getWidth() > 0 && videoStatistics.getEncoder().getHeight() > 0) {
				sb.append(String.format("  " + getString(R.string.tCSEncoder) + "\t%s\n", videoStatistics.getEncoder().getHadwareAccelerated() ? "hardware" : "software")).append("  ")
				.append(getString(R.string.tCSDataSent)).append("\n")
				.append(String.format("    " + getString(R.string.tCSPackets) + "\t%s\n", getGoodNumber(videoStatistics.getStreamDataCounters().getPacketsSent())))
				.append(String.format("    " + getString(R.string.tCSTotalSize) + "\t%sB\n", getGoodNumber(videoTotalSent)))
				.append(remoteVideoStats !=null ? String.format("    " + getString(R.string.tCSLost) + "\t%d (%3.1f%%)\n", remoteVideoStats.getStreamStatistics().getCumulativeLost(), videoStatistics.getStreamDataCounters().getPacketsSent()> 0 ? 100.0 * remoteVideoStats.getStreamStatistics().getCumulativeLost() / (float) videoStatistics.getStreamDataCounters().getPacketsSent() : 0.0 ) : "")
				.append(videoStatistics.getDecoder().getMaxFramerate() != 0 && remoteVideoStats != null ? String.format("    " + getString(R.string.tCSJitter) + "\t%.1fms\n", (((float)(remoteVideoStats.getStreamStatistics().getJitterSamples()))/90.0)) : "")

				.append(String.format("    " + getString(R.string.tCSImageSize) + "\t%dx%d\n", videoStatistics.getEncoder().getWidth(), videoStatistics.getEncoder().getHeight()))
				.append(String.format("    " + getString(R.string.tCSFramesPerSecond) + "\t%.2f\n", (float) videoStatistics.getEncoder().getMaxFramerate()));
			}

			sb.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", videoStatistics.getStreamStatistics().getRttMs()));
		}

		// Each read asks the SDK for fresh statistics, which arrive later through
		// onConversationStatisticsUpdatedEvent, so the text returned shows the previous update.
		if(currConversation!= null){
			currConversation.refreshConversationStatistics(true, true, true);
		}

		return sb.toString();
	}

	public Conversation.ConversationStatistics getConversationStatistics(){ return conversationStatistics;}

	/**
	 * Requests fresh statistics only for a connected (1040) conversation and returns whether it
	 * did.
	 */
	public boolean updateCallStatistics(int callID){
		SipConversation currConversation = getConversation(callID);
		if (currConversation !=null && currConversation.getState().getConversationState() == 1040) {
			currConversation.refreshConversationStatistics(true, true, true);
			return true;
		}
		return false;
	}

    @Override
    public void onAudioDeviceListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceListUpdatedEvent msg)
    {
        // Only logs the device list.
        List<Audio.AudioDeviceInfo> devices = msg.getDeviceInfoList();
        if (devices.isEmpty()) {
            Log.i("onAudioDeviceListUpdatedEvent - no audio devices available");
        }
        else if (devices.size() > 1) {
            Log.d("onAudioDeviceListUpdatedEvent - audio device info: " + devices);
        }
    }

    @Override
    public void onAudioCodecListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioCodecListUpdatedEvent msg) {
        // Work moves off the SDK callback thread; the payload type of each recognised codec is
        // recorded for getSdkCodecInfo.
        ThreadExecutors.scheduleLightWork(() -> {
            final List<Audio.AudioCodecInfo> codecInfoList = msg.getCodecInfoList();
            if (codecInfoList.isEmpty()) {
                Log.i("onAudioCodecListUpdatedEvent - no audio codec available");
                return;
            }

            for (Audio.AudioCodecInfo codec : codecInfoList) {
                Log.d("onAudioCodecListUpdatedEvent - codec : " + codec.getCodecName()+ " : " + codec.getPayloadType() + " enabled : " + codec.getEnabled());
                ECodecType codecType = TypeMapping.mapCodecType(codec);
                if (codecType != null) {
                    sdkCodecMap.put(codecType, codec.getPayloadType());
                }
            }
        });
    }




    @Override
    public void onVideoCodecListUpdatedEvent(SipVideo sipVideo, Video.VideoEvents.VideoCodecListUpdatedEvent event) {
        // Same recording as the audio codec list, for video codecs.
        ThreadExecutors.scheduleLightWork(() -> {
            List<Video.VideoCodecInfo> list = event.getCodecInfoList();
                    
            if(list.isEmpty()) {
                Log.i("onVideoCodecListUpdatedEvent - no video codec available");
                return;
            }

            for (final Video.VideoCodecInfo info : list) {
                Log.d("onVideoCodecListUpdatedEvent - codec : " + info.getCodecName() + " : " + info.getPayloadType() + " enabled : " + info.getEnabled());
                ECodecType type = TypeMapping.mapCodecType(info);
                if (type != null) {
                    sdkCodecMap.put(type, info.getPayloadType());
                }
            }
        });
    }

    /**
     * Configures send-receive audio and then video on the conversation with the account's
     * encryption mode; requireNonNull throws if no Account maps to the SDK account.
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
     * Returns the call-quality report stored on the call when its conversation ended, or null for
     * a null call.
     */
    public String getVQmonFinalReport(CallData callData) {
        if (callData == null) return null;

        String vqRr = callData.getAnalyticsData().getVQmonReport();
        Log.d("getVQmonFinalReport - VQmon report: " + vqRr);
        return vqRr;
    }
    
    /**
     * Report of the last answered call that was removed, or an empty string when there is none.
     */
    public String getVoiceQualityMonitorReport() {
        if (mLastCallData != null)
            return mLastCallData.getAnalyticsData().getVQmonReport();
        else
            return "";
    }

    /**
     * Upgrades a call to video unless its video is already active: reapplies codecs and
     * encryption, enables video and sends a media change request, whose result comes back through
     * the media-changed handler.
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
     * Removes video from a call whose video is active; async uses setMediaEnabledByDirection
     * instead of setMediaEnabled, and a media change request is sent either way.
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
    /**
     * Read by onTransferRequestEvent for its log line.
     */
    private TelephonyFeature getFeatureInProgress() {
        return featureInProgress;
    }



    /**
     * Searches mCalls by call id, which equals the SDK conversation handle, after first dropping
     * any null entries.
     */
    public CallData getCall(int callId) {
        // drop null entries from mCalls
        for (int i=0; i<mCalls.size(); i++) {
            // The index is stepped back after a removal so the element that shifted into this slot
            // is checked too.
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
     * Returns a copy, so callers can iterate while calls are added or removed.
     */
    public List<CallData> getCalls() {
        return new ArrayList<>(mCalls);
    }

    /**
     * Linear search by SDK handle, which doubles as the call id; logs and returns null when
     * absent.
     */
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
     * Matches by conversation handle; unlike getCall(int) it does not skip null entries.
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
     * Appends the call and its conversation as a pair; the conversation's handle should equal the
     * call id, since getConversation looks conversations up by that id. Observers get an Add
     * change.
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
     * Observers get the Remove change before the lists change. An answered call, with an answer
     * timestamp above 0, is kept in mLastCallData for later statistics, and each list loses its
     * first entry with this id.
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
        // The call-end tone still depends on the ringer mode.
        if (playBuzzer) {
            playCallEndTone();
        }
    }

    /**
     * The fire methods forward each kind of change to ICallManagerObserver observers through
     * notifyObserver.
     */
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

    /**
     * Call manager observers are held weakly, like the call-state observers.
     */
    @Override
    public void attachWeakObserver(ICallManagerObserver observer) {
        this.callManagerObservers.attachWeakObserver(observer);
    }

    @Override
    public void detachObserver(ICallManagerObserver observer) {
        this.callManagerObservers.detachObserver(observer);
    }

    /**
     * Single path through which every ICallManagerObserver notification is sent.
     */
    private void notifyObserver(INotificationAction<ICallManagerObserver> action) {
        this.callManagerObservers.notifyObservers(action);
    }

    /**
     * Adds an extra handler with an event filter to an SDK account's listener; it has an effect
     * only after addCallListener has run for that account.
     */
    public void addConversationListener(SipAccount sipAccount, SipConversationHandler listener, SipCallEventFilter eventFilter) {
        SipCallListener sipCallListener = callListeners.get(sipAccount);
        if (sipCallListener != null) {
            sipCallListener.addConversationListener(listener, eventFilter);
        } else {
            Log.w("addConversationListener - could not find a call listener for account handle " + sipAccount.handle());
        }
    }

    /**
     * Removes a handler added by addConversationListener, logging when the account has no
     * listener.
     */
    public void removeConversationListener(SipAccount sipAccount, SipConversationHandler listener) {
        SipCallListener sipCallListener = callListeners.get(sipAccount);
        if (sipCallListener != null) {
            sipCallListener.removeConversationListener(listener);
        } else {
            Log.w("removeConversationListener - could not find a call listener for account handle " + sipAccount.handle());
        }
    }

    /**
     * Opens a retry window for the audio fix: counts, initial delay and retry gap come from
     * TelecomAudioFixParameters, using the unhold values after resume and the answer values after
     * answer. Example: initial delay 1000 and retry delay 3000 allow the first fix 2000 ms later,
     * then one every 3000 ms until the count reaches 0.
     */
    private void fixAudioIfSilenceIsDetected(boolean onHold) {
        TelecomAudioFixParameters audioFixParams = settings.getObject(ESetting.TelecomAudioFixParameters, TelecomAudioFixParameters.class);
        if (audioFixParams == null) return;
        if (onHold) {
            doFixAudioCounter = audioFixParams.unholdRetryCount;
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
        // Error level 5 is the only one handled: with telecom enabled, fixes left and the retry
        // gap passed, the telecom framework fixes audio and the audio output is reapplied 200 ms
        // later.
        if (event.getErrorLevel() == 5) {
            long callDuration = System.currentTimeMillis();

            if (mPhoneController.isTelecomFrameworkEnabled()
                    && doFixAudioCounter > 0
                    && callDuration > doFixAudioTimestamp + doFixAudioDelay) {
                Log.w("onSystemAudioServiceErrorEvent - silent recording detected, trying to fix...");

                Objects.requireNonNull(mPhoneController.getTelecomFramework()).fixAudio();

                managerHandler.postDelayed(() -> mSoundManager.setAudioOutput(mPhoneController.getPhoneAudioOutput()), 200);

                doFixAudioTimestamp = callDuration;
                doFixAudioCounter--;
            }
        }
    }

    /**
     * Maps Bluetooth headset events to call actions when no native call is in progress or ringing,
     * and mostly only while the telecom framework is off: Talk toggles hold, Hook answers,
     * declines or hangs up by phone state, a double Hook while idle redials, and wearing the
     * headset answers or moves audio. Each action is posted to the main handler.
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
            // Talk with a medium press holds the active call, or resumes it when already held;
            // other press types do nothing.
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
            // Hook while ringing: a double press declines; a single press answers, but with other
            // calls present it answers only if the active call is not held and declines otherwise.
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
                // Hook during a call: answers or declines a waiting call by press type, otherwise
                // hangs up every conferenced call, otherwise hangs up the active call.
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
                        // Posts one hangup per conferenced call; each lambda captures its own
                        // call.
                        for (int i = 0; i < mCalls.size(); i++) {
                            CallData conferenceCall = mCalls.get(i);
                            if (conferenceCall.getInConference()) {
                                managerHandler.postDelayed(() -> mPhoneController.hangup(conferenceCall.getCallId()), 0);
                            }
                        }
                    } else {
                        managerHandler.postDelayed(() -> mPhoneController.hangup(Objects.requireNonNull(acd).getCallId()), 0);
                    }
                }
                // A double press while idle redials the number of the last call-log entry.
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

            // Putting the headset on answers a ringing call or moves in-call audio to Bluetooth;
            // taking it off hangs up a ringing call or moves audio to the wired headset.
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
     * A changed codec setting triggers a single reconfiguration that uses the global video switch
     * rather than an account's; the loop stops at the first match.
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
     * Formats sdkCodecMap as NAME=type pairs joined by commas; order follows the HashMap.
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

    /**
     * Asks the licence controller whether the feature is licensed.
     */
    private boolean checkFeature(EFeature feature) {
        return BriaGraph.INSTANCE.getLicenseController().checkFeature(feature);
    }

    /**
     * Forwarding counts as enabled only with its switch on and a non-empty target number; the
     * per-account always and busy variants below use the same rule.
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
     * Immediate forwarding means global forwarding or the account's always-forward;
     * shouldAutoAnswerCall uses it to veto auto-answer.
     */
    public boolean isForwardImmediate(Account iAccount)
    {
        return isGlobalForwardingEnabled() || isAccountForwardingAlwaysEnabled(iAccount);
    }


    /**
     * The remaining SDK audio and video callbacks are required by the handler interfaces and
     * ignored.
     */
    @Override
    public void onAudioDeviceLevelChangeEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceLevelChangeEvent msg) {
    }

    @Override
    public void onAudioDeviceVolumeEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceVolumeEvent msg) {
    }

    @Override
    public void onPlaySoundCompleteEvent(SipAudio audioApi, Audio.AudioEvents.PlaySoundCompleteEvent msg) {
    }

    @Override
    public void onPlaySoundFailureEvent(SipAudio audioApi, Audio.AudioEvents.PlaySoundFailureEvent msg) {
    }

    @Override
    public void onVideoDeviceListUpdatedEvent(final SipVideo sipVideo,
            final Video.VideoEvents.VideoDeviceListUpdatedEvent videoDeviceListUpdatedEvent) {
    }
}
