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

/**
 * Central call handler: tracks active calls and SDK conversations, serialises telephony features
 * through a bounded queue, and listens to SDK audio/video events and codec settings.
 */
public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver {
	
	private final static String CALL_INFO_VALUE = "answer-after";

    public static final int TX_PKG = 0;
    public static final int TX_LOSS = 1;
    public static final int TX_REORDER = 2;
    public static final int TX_JITTER = 3;
    public static final int RX_PKG = 4;
    public static final int RX_LOSS = 5;
    public static final int RX_REORDER= 6;
    public static final int RX_JITTER = 7;
	
	/**
	 * RTP dynamic payload type range, 96 to 127 inclusive.
	 */
	private final static int dynamicPlTypeStart = 96;
    private final static int dynamicPlTypeEnd = 127;

    private final static int FEATURE_TIMEOUT = 20;
    private final static int FEATURE_TIMEOUT_SHORT = 10;
    private final static int MSG_FEATURE_EXECUTE_MESSAGE = 102;
    private final static int MSG_FEATURE_TERMINATE_MESSAGE = 103;
    private final static int MSG_START_RING_BACK = 104;
    private final static int MSG_STOP_RING_BACK = 105;
    private final static boolean gFeatureNativeCallInterruption = true;
    private final static boolean gFeatureMusicOnHold = true;
    private final static boolean gFeatureSendMusicOnHold = true;

    // ***** CODEC SETTINGS *****
    
    public final static EnumSet<ESetting> mCodecSettings = EnumSet.of(
            ESetting.G711uCell, ESetting.G711aCell, ESetting.GSMCell, ESetting.ILBCCell, ESetting.G729Cell, ESetting.G722Cell, ESetting.SILKNBCell, ESetting.SILKWBCell, ESetting.SILKHDCell, ESetting.AMRWBCell, ESetting.OPUSFBCell, ESetting.SPEEXNBCell, ESetting.SPEEXWBCell,
            ESetting.G711uWifi, ESetting.G711aWifi, ESetting.GSMWifi, ESetting.ILBCWifi, ESetting.G729Wifi, ESetting.G722Wifi, ESetting.SILKNBWifi, ESetting.SILKWBWifi, ESetting.SILKHDWifi, ESetting.AMRWBWifi, ESetting.OPUSFBWifi, ESetting.SPEEXNBWifi, ESetting.SPEEXWBWifi,
            ESetting.CodecPrioritiesCell, ESetting.CodecPrioritiesWifi,
            ESetting.H264, ESetting.VP8, ESetting.UseHardwareEncoding, ESetting.UseHardwareDecoding, ESetting.VideoCodecPriorities, ESetting.CodecPayloadType, ESetting.TelephonyCodecPayloadType);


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

    private boolean stopped;
    private int ringbackHandle;
    private int ringbackCallId;

    /**
     * Adds or removes per-account SDK call listeners as registration channels appear or go away,
     * and ends calls when their channel stops registering.
     */
    private final IAccountsStateObserver mAccountsStateObserver = new IAccountsStateObserver() {
        @Override
        public void onStateChanged(final Account account, final ERegistrationState state) {
        }

        @Override
        public void onChannelStateChanged(final Account account, final AbstractRegistrationManager.RegistrationChannelId channel, final IRegistrationChannelState state) {
            Log.v("onChannelStateChanged - account: " + account.getStr(EAccountSetting.AccountName) + " state: " + state.getName() + " channel: " + state.getChannel().name());
            // Only Stretto tunnel and SIP channels are handled; state changes on any other channel
            // are ignored.
            if (channel.getChannel() == ERegistrationChannel.StrettoTunnel || channel.getChannel() == ERegistrationChannel.Sip) {
                if(channel.getChannel() == ERegistrationChannel.StrettoTunnel) {
                    // This cast relies on the state type matching the channel; a Stretto tunnel
                    // channel must report an EStrettoTunnelRegistrationState.
                    EStrettoTunnelRegistrationState stState = (EStrettoTunnelRegistrationState) state;
                    if (stState == EStrettoTunnelRegistrationState.Created) {
                        if (addCallListenerForChannel(channel.getChannel(), channel.getId(), account)) {
                            Log.d("onChannelStateChanged - listener successfully added for " + channel.getChannel().name());
                        }
                    }else if (stState == EStrettoTunnelRegistrationState.Deleted) {
                        if (removeCallListenerForChannel(channel.getChannel(), channel.getId(), account)) {
                            Log.d("onChannelStateChanged - listener successfully removed for " + channel.getChannel().name());
                        }
                    }
                    if( (stState == EStrettoTunnelRegistrationState.Unregistered) || (stState == EStrettoTunnelRegistrationState.RegistrationFailed)){
                        List<CallData> callList = getCalls();
                        final SipAccount sipAccount = account.getSdkSipAccount();
                        // With no calls, or no SDK account on the account, nothing is hung up.
                        if(!callList.isEmpty()  &&  sipAccount != null){
                            // Only the first push call on the account is handled
                            for (CallData callData : callList ) {
                                if(callData.getPushCallSipAccountId() == account.getId()) {
                                    Log.d("onChannelStateChanged - tunnel unregistered/failed - found push call on the account");
                                    final SipConversation sipConversation = getConversation(callData.getCallId());
                                    if ((sipAccount.getSettings().getTunnelConfig() != null) && (sipAccount.getSettings().getTunnelConfig().getTunnelType() == 1)) {
                                        final String msgSessionId = sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID();
                                        // Objects.equals treats a null session id as matching only
                                        // a null channel id.
                                        if (Objects.equals(msgSessionId, channel.getId())) {
                                            Log.d("onChannelStateChanged - tunnel unregistered/failed - tunnel session id matched");
                                            // The call is ended only if its conversation is still
                                            // known, runs on this same SDK account handle and is
                                            // not already disconnected.
                                            if (sipConversation != null && (sipConversation.getApi().getAccount().handle() == sipAccount.handle()) && callData.getCallState() != ECallStates.STATE_DISCONNECTED) {
                                                Log.d("onChannelStateChanged - tunnel unregistered/failed - hanging up the call");
                                                // Direction 0 is ended; any other direction is
                                                // rejected with SIP 503 Service Unavailable.
                                                if (callData.getDirection() == 0) sipConversation.end();
                                                else sipConversation.reject(503);
                                                break;
                                            }
                                        }
                                    }
                                    // Leaves the loop after the first push call on this account,
                                    // whether or not it was hung up.
                                    break;
                                }
                            }
                        }
                    }
                }else{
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
                        // Once SIP registers, calls on an account that forbids VoIP are dropped if
                        // the active network is mobile data.
                        boolean allowVoip = getAllowVoipCallAcc(account);
                        NetworkStateReceiver.ENetworkType netType =mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();
                        if (!allowVoip && netType == NetworkStateReceiver.ENetworkType.MOBILE) {
                            Log.d("onChannelStateChanged - hanging up calls on account " + account.getIdentifier() + " since voip calls are disabled on mobile data");
                            hangupCall(account);
                        }
                    }else if( (sipState == ESipRegistrationState.Unregistered) || (sipState == ESipRegistrationState.RegistrationFailed)){
                        List<CallData> callList = getCalls();
                        final SipAccount sipAccount = account.getSdkSipAccount();
                        if(!callList.isEmpty()  &&  sipAccount != null){
                            // Only the first non-push call on the account is handled
                            for (CallData callData : callList ) {
                                // A push call id of -1 marks a call that did not arrive by push.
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

    private SipVideo sipVideo;
    private SipAudio sipAudio;
    
    private Timer featureMonitorTimer;
    private FeatureConsumer featureConsumer;
    private TelephonyFeature featureInProgress;
    private FeatureMonitorTimerTask featureMonitorTimerTask;
    /**
     * Holds at most 5 pending features; offer() in addToQueue returns false once it is full.
     */
    private final BlockingQueue<TelephonyFeature> featureQueue = new LinkedBlockingQueue<TelephonyFeature>(5);
    /**
     * Guards featureInProgress and the monitor timer; featureRunning is signalled when the running
     * feature completes.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition featureRunning = lock.newCondition();
    
    /**
     * Fires once after a feature starts. If the feature has had no response by then, it asks the
     * handler to terminate it.
     */
    private class FeatureMonitorTimerTask extends TimerTask{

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
                    // Termination is posted to managerHandler, so it runs on the handler's thread
                    // and not on the Timer thread.
                    Message msg = managerHandler.obtainMessage(MSG_FEATURE_TERMINATE_MESSAGE, 0, 0);
                    managerHandler.sendMessage(msg);
                }
            }
            Log.d("run - FeatureMonitorTask exiting");
            // Set only at the end of run(), so a task cancelled before firing never reports
            // completed.
            completed = true;
        }
    }

    /**
     * One SipCallListener per SDK account; addCallListener never registers a second one for the
     * same account.
     */
    private final Map<SipAccount, SipCallListener> callListeners = new HashMap<SipAccount, SipCallListener>();
	private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
	private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
	private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();
	private CallData mLastCallData;
    private Conversation.ConversationStatistics currentConversationStats;
	private String mLastAudioStatus = "";
    private enum RingbackStatus{NONE, STARTED, STOPPED}
    private RingbackStatus ringbackStatus = RingbackStatus.NONE;


    private final Map<ECodecType, Integer> sdkCodecMap = new HashMap<ECodecType, Integer>(10);

    /**
     * The union with an empty set leaves exactly the codec settings as the observed set.
     */
    private final Set<ESetting> mObservedSettings = SetUtils.union(mCodecSettings, EnumSet.noneOf(ESetting.class));

    // Keeps track of active call list.
    private final ArrayList<CallData> mCalls= new ArrayList<CallData>();
    private final List<SipConversation> mConversations= new ArrayList<SipConversation>();
    private final SyncObservableDelegate<ICallManagerObserver> callManagerObservers = new SyncObservableDelegate<ICallManagerObserver>();

    private int doFixAudioCounter = 0;
    private long doFixAudioTimestamp = 0;
    private long doFixAudioDelay = 0;

    private final SipPhoneAndroid mSipPhoneAndroid;
    private final NetworkStateReceiver mNetworkStateReceiver;
    private final ManagerHandler managerHandler;

    /**
     * Attaches the accounts observer at once, but the manager stays stopped until start() is
     * called.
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


        setMusicOnHoldResource(application);

        // -1 means no ringback tone or call is active.
        ringbackHandle = -1;
        ringbackCallId = -1;
        stopped = true;
        managerHandler = new ManagerHandler(this);
        mNetworkStateReceiver = BriaGraph.INSTANCE.getNetworkStateReceiver();

        a_accounts.attachStateObserver(mAccountsStateObserver);
    }

    /**
     * Returns true only when the channel data holds an SDK account, which then gets a call
     * listener. Returns false when there is no channel data or no SDK account in it.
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

	private SipPhoneAndroid getSdk() {
            return mSipPhoneAndroid;
	}

	/**
	 * Expects start() to have run, because sipAudio and sipVideo are only assigned there.
	 */
	public void destroy(){
        SdkLog.logArgs();

        sipAudio.removeHandler(this);
        sipVideo.removeHandler(this);

        callListeners.clear();
        mAccounts.detachStateObserver(mAccountsStateObserver);
    }

	/**
	 * The handlers are registered before the feature consumer starts. The manager is marked
	 * running only after settings observation is attached.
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
		settings.detachObserver(this);
        // The call count is read before hangup, so the wait below happens only when there were
        // calls to end.
        final int size = mCalls.size();
        hangupAllCalls();
        if (size > 0) {
            try {
                // Gives the 250 ms for the end requests to go out before destroy() removes the SDK
                // handlers.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Log.w("stop - wait hangupAllCalls(): " + e.getMessage());
            }
        }
		destroy();

	    if (featureConsumer != null) {
	        // The consumer is ended and joined before the queue is cleared, so no feature is taken
	        // from the queue while it is being emptied.
	        featureConsumer.end();
	        try {
	            featureConsumer.join();
	        } catch (InterruptedException e) {
	            Log.e("stop - exception", e);
	        }
	        featureConsumer = null;
	        featureQueue.clear();
	    }

        // Drops pending execute, terminate and ringback messages so none of them run after stop.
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
	
	public boolean isStopped(){
	    return stopped;
	}

    public void clearLastCallDataAndStatistic(){
        conversationStatistics = new Conversation.ConversationStatistics();
        currentConversationStats = null;
        jitterBufferStatistics = new Conversation.JitterBufferStatistics();
        mLastCallData = null;
        mLastAudioStatus = "";
    }

	/**
	 * Called when a feature finishes. Stops its monitor and clears featureInProgress, then wakes
	 * one waiter on featureRunning. signal() needs the lock held, or ReentrantLock throws
	 * IllegalMonitorStateException.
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
        lock.lock();
        try {
            // Rejects a feature when one of the same class is running and it is a conference or
            // split (any call) or has the same call id. DummyFeature is never rejected by this
            // check.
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
        // The queue scan runs outside the lock and has no DummyFeature exception. A queued feature
        // of the same class blocks another with the same call id, or any second conference or
        // split.
        for (TelephonyFeature f : featureQueue) {
            if ((f.getClass().getName().equals(feature.getClass().getName())) &&
                (((f instanceof ConferenceFeature) || (f instanceof SplitFeature)) || (f.getCallId() == feature.getCallId()))) {
                Log.e("addToQueue - feature type " + feature + " is already in the queue");
                return false;
            }
        }
        // Returns false when the queue already holds 5 features.
        return featureQueue.offer(feature);
    }
    
    /**
     * Calling this again for the same SDK account does nothing. Codecs are configured only when
     * the listener is first created, using the Wi-Fi set when the active network is Wi-Fi.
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
     * Before the listener is dropped, a running feature is terminated if its call uses this SDK
     * account and this Account. An outgoing call feature is cancelled first. Exceptions are
     * logged, not rethrown.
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
            // The SDK handler is removed before the map entry and conversation listeners, so the
            // SDK sends no more events to a half-cleared listener.
            SipConversationApi.get(ac).removeHandler(callListener);
            callListeners.remove(ac);
            callListener.removeDefaultConversationListener();
            callListener.removeGlobalConversationListener();
        }
    }



    /**
     * Only calls that still have a conversation are ended; the call list itself is left unchanged
     * here.
     */
    public void hangupAllCalls() {
        for (CallData data : mCalls) {
        	final SipConversation conversation = this.getConversation(data.getCallId());
        	if(conversation != null) {
        		conversation.end();
        	}
        }
    }
    
    public void attachObserver(ICallStateObserver a_observer) {
        SdkLog.logArgs(a_observer);
        // Held weakly; the caller must keep its own reference or the observer may stop receiving
        // callbacks.
        observers.attachWeakObserver(a_observer);
    }

    public void detachObserver(ICallStateObserver a_observer) {
        observers.detachObserver(a_observer);
    }

    /**
     * Looks up the conversation by call id and passes it, possibly null, to the conversation
     * overload.
     */
    public int getPushCallAccountId(int aCallId) {
        return getPushCallAccountId(getConversation(aCallId));
    }
}
