package com.lanvino.common.controller.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.util.SparseBooleanArray;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.broadworks.BroadworksModule;
import com.lanvino.common.controller.collaboration.CollaborationController;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.phone.callrecording.CallRecordingModule;
import com.lanvino.common.controller.phone.callsapi.CallsApiExistenceNotifier;
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl;
import com.lanvino.common.controller.phone.telecom.ITelecomFramework;
import com.lanvino.common.controller.phone.telecom.phone.IPhoneApi;
import com.lanvino.common.controller.presence.OwnPresenceManager;
import com.lanvino.common.controller.presence.OwnPresenceRepository;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver;
import com.lanvino.common.controller.provisioning.core.Provisioning;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoController;
import com.lanvino.common.javashims.JavaFunction1;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.modules.android.Toaster;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.tapi.TAPICallSession;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.DeviceFeatures;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.device.Device;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Central call controller: keeps the list of calls and routes telecom, TAPI, call manager and
 * video events to phone observers.
 */
public class PhoneController implements
    ICallStateObserver,
    ITAPISessionObserver,
    ICallManagerObserver,
    IVideoCtrlObserver
{

    public interface ICpAnalyticsObserver {
        void onCallEnded();
    }

    private static final int DTMF_TONE_PLAY_LENGTH = 200;
    private static final int NETWORK_LOST_INDICATOR_TONE_LENGTH = 300;
    private static final int NETWORK_CONNECTED_INDICATOR_TONE_LENGTH = 250;
    private static final int MAX_PLAY_DTMF_VOLUME = 50;

    private static final long MIN_DURATION = 3;

    protected static final String SIP_COLON_PREFIX = "sip:";
    protected static final String TEL_COLON_PREFIX = "tel:";

    /**
     * Position is the sign's index: 0–9 at 0–9, * at 10, # at 11, A–D at 12–15. Keep this order.
     */
    private static final String[] ARRAY_DTMF = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "A", "B",
            "C", "D"};

    private final SyncObservableDelegate<IPhoneCtrlObserver> mObservers = new SyncObservableDelegate<IPhoneCtrlObserver>();
    private final SyncObservableDelegate<ICpAnalyticsObserver> mCpAnalyticsObservers = new SyncObservableDelegate<ICpAnalyticsObserver>();

    /**
     * Read from settings in onStartCtrl despite the constant-style name. It is 0 before that.
     */
    private int MAX_CALLS;

    protected IAccounts mAccounts;
    /**
     * Held weakly, so every use must handle null.
     */
    private WeakReference<SipStackManager> mStackManagerRef;

    private ToneGenerator mToneGeneratorCallWaiting;
    private ToneGenerator mToneGeneratorDtmf;
    private int           mToneGeneratorHandle = -1;
    private static int    mCurVol              = -1;
    private boolean       mInternalMicState    = false;

    /**
     * Synchronized list because the network subscription and other callers touch it from different
     * threads.
     */
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>()); // all calls managed by this controller
    private Thread                 mDtmfPausesThread; // Thread handling pause between typed DTMF signs
    private Thread                 mStartTimerForDtmfThread;
    private List<DialingPauseBean> dialingPauseBeans;
    protected String               pausesString = "";

    private TAPICallSession.ECallStatus prevCallStatus = TAPICallSession.ECallStatus.EStatusIdle;

    private TAPICallSession mTapiCallSession;
    private ITelecomFramework mTelecomFramework;
    private boolean         mRestoreDevice;
    private boolean         mSwapCall;
    private boolean         mIsAboutToCallPark;
    private boolean         mIsAboutToTransfer;
    private boolean         mBluetoothConnected;
    private boolean         mWiredHeadset;
    private boolean         mWiredHeadsetWithoutMic;
    private boolean         mLowNetworkQualityFired;
    private volatile boolean mNativeCallInProgress;
    private volatile boolean mNativeCallRinging;
    private volatile boolean playing;

    private IPhoneCtrlEvents.EPhoneState mPhoneState;
    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
    private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
    private int mRequestedCallId;
    private String mSavedDialerNumber;
    private CallData mCDLastCall;
    private DialData mDialData;
    private ActiveCallStats mCurrentCallStats;
    private CallsApiImpl mCallsApi;
    private CallRecordingModule mCallRecordingModule;
    private Disposable networkDisposable;
    OutgoingCallFeature preparedDial;

    protected String mLastGoodDialledUri       = "";
    protected String mNumberForCallLog         = "";
    protected String mPrevNumberForCallLog     = "";                // previous mNumberForCallLog
    protected String lNormalizedNumber = "";
    protected String lOutUri = "";

    protected static String    mCleanNumberToBeCalledWithNativeDialer;
    private boolean            mIsUserChangedSpeakerMode   = false;

    protected Settings mSettings;
    private final Context mContext;
    protected BriaError mBriaError;
    /**
     * Emergency number list such as 911.
     */
    protected List<String> mEmergencyNumberList;
    protected NetworkStateReceiver mNetworkStateReceiver;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final PhoneObserverAdapter mDtmfTransferCallEndedObserver = new PhoneObserverAdapter() {
        @Override
        public void onCallEnded(final int numberOfCalls) {
            super.onCallEnded(numberOfCalls);
            Log.d("mDtmfTransferCallEndedObserver.onCallEnded - first call ended by server, number of calls = " + numberOfCalls);
            // One remaining call means the server ended the first leg of a DTMF transfer, so the
            // consultation call is hung up too.
            if (numberOfCalls == 1) {
                // DTMF transfer - first call ended without user action, hangup second call (consultation) in split mode
                Log.d("mDtmfTransferCallEndedObserver.onCallEnded - hangup second call");
                hangupAll();
            }
            Log.d("mDtmfTransferCallEndedObserver.onCallEnded - detach observer for call ended event");
            // One-shot observer: it detaches after the first call-ended event whatever the call
            // count.
            mObservers.detachObserver(this);
        }
    };

    /**
     * Forwards poor or restored network quality from call statistics to observers.
     */
    private final ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback = new ActiveCallStats.ICallStatisticsCallback() {

        @Override
        public void networkIssue(final boolean poor) {
            fireNetworkLowQuality(poor);
        }
    };
    private final SparseBooleanArray mAutoRefreshCallStatisticsMap = new SparseBooleanArray();
    private IPhoneAudioAutoFixAdapter noAudioController;
    private final List<IPhoneAudioAutoFixAdapter> mAudioAutoFixAdapters = new ArrayList<IPhoneAudioAutoFixAdapter>();
    private int[]   audioFixIgnoreCallIds;
    private boolean audioFixFeature;

    // Clears the call log number and last call statistics when the user logs out
    private final IProvisioningObserver mProvisioningCtrlObserver = new IProvisioningObserver() {
        @Override
        public void onProvisioningStateChanged() {
            // On logout the call log number and the last call's data and statistics are cleared.
            // The stack manager may already be gone.
            if (getProvisioning().getLoginState() == EProvisioningState.LoggedOut) {
                setNumberForCallLog("");
                SipStackManager stackManager = getStackManager();
                if (stackManager != null) {
                    stackManager.getCallManager().clearLastCallDataAndStatistic();
                }
            }
        }

        @Override
        public void onProvisioningError(final ProvisioningError error) {
        }
    };

    private final BroadcastReceiver mWiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing "state" extra reads as -1, so it counts as unplugged. Only an explicit
                // 1 means plugged in.
                boolean pluggedIn = intent.getIntExtra("state", -1) == 1;
                // A missing "microphone" extra reads as -1, which counts as having a mic. Only an
                // explicit 0 means no mic.
                boolean withMic = intent.getIntExtra("microphone", -1) != 0;
                Log.d("mWiredHeadsetReceiver.onReceive - plugged in wired headset: " + pluggedIn + " with mic: " + withMic);
                // Set only when a headset is plugged in and reports microphone 0. An unplug event
                // always clears it.
                mWiredHeadsetWithoutMic = pluggedIn && intent.getIntExtra("microphone", -1) == 0;
                Log.d("mWiredHeadsetReceiver.onReceive - mWiredHeadsetWithoutMic: " + mWiredHeadsetWithoutMic);
                // Headsets with a mic trigger nothing here. An unplug with microphone 0 fires the
                // change without switching output.
                if (!withMic) {
                    if (mWiredHeadsetWithoutMic) {
                        setPhoneAudioOutput(EPhoneAudioOutput.eWiredHeadset);
                    }
                    fireOnAudioOutputStateChanged();
                }
            }
        }
    };

    private final BroadcastReceiver mShutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("mShutdownReceiver.onReceive - " + intent.toString());
            // Hangs up every call before the device powers off.
            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                hangupAll();
            }
        }
    };

    /**
     * Telecom-facing adapter that maps each request onto this controller's own call methods.
     */
    private final IPhoneApi mPhoneApi = new IPhoneApi() {
        @Override
        public CallData getCall(int callId) {
            return PhoneController.this.getCall(callId);
        }

        @Override
        public List<CallData> getCalls() {
            return PhoneController.this.getCallListCopy();
        }

        // Priority is incoming, then outgoing, then active. A single such call is returned alone.
        // Otherwise the conference calls are returned, which may be an empty list.
        @Override
        public List<Integer> getActiveCalls() {
            List<Integer> list = new ArrayList<Integer>();
            CallData call = PhoneController.this.getIncomingCall();
            if (call == null) {
                call = PhoneController.this.getOutgoingCall();
            }
            if (call == null) {
                call = PhoneController.this.getActiveCall();
            }
            if (call != null) {
                list.add(call.getCallId());
                return list;
            }
            return getConferenceCalls();
        }

        @Override
        public boolean isConference() {
            return PhoneController.this.isConferenceCall();
        }

        // Primary and secondary conference legs differ only by the pre-conference hold flag.
        @Override
        public boolean isPrimaryConferenceCall(int callId) {
            CallData call = getCall(callId);
            return call != null && call.getInConference() && !call.getPreConfHold();
        }

        @Override
        public boolean isSecondaryConferenceCall(int callId) {
            CallData call = getCall(callId);
            return call != null && call.getInConference() && call.getPreConfHold();
        }

        @Override
        public ArrayList<Integer> getConferenceCalls() {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (CallData data : mCalls) {
                if (data != null && data.getInConference()) {
                    list.add(data.getCallId());
                }
            }
            return list;
        }

        @Override
        public void call(String number, String displayName, String sourcePath) {
            PhoneController.this.call(number, null, displayName, CallData.ECallType.Generic, sourcePath);
        }

        @Override
        public void answer(int callId, boolean forceCallUi) {
            // Unknown call ids are ignored.
            if (getCall(callId) == null) {
                return;
            }
            PhoneController.this.incomingVoipCallAccepted(callId, forceCallUi);
        }

        @Override
        public void decline(int callId) {
            PhoneController.this.incomingVoipCallDeclined(callId);
        }

        @Override
        public void hangup(int callId) {
            PhoneController.this.hangup(callId);
        }

        @Override
        public void hold(int callId) {
            // Unlike answer, there is no null check here, so callId must name an existing call.
            // The flag is set before hold is requested.
            getCall(callId).setForcedHoldByNativeCall(true);
            PhoneController.this.hold(callId);
        }

        @Override
        public void resume(int callId) {
            PhoneController.this.resume(callId);
        }

        @Override
        public void showUi(int callId) {
            // -1 asks for no particular call. This acts only while the app is in the background.
            // It opens the call screen when any call exists, otherwise the main screen. In the
            // foreground nothing happens.
            if (callId == -1) {
                if (BriaGraph.INSTANCE.getBackgroundOrForegroundObservable().getCurrentState()
                        == BackgroundOrForegroundState.Background) {
                    if (PhoneController.this.getCallCount() > 0) {
                        Intent intent = new Intent(getContext().getApplicationContext(),
                                ModuleClassFinder.instance.getCallActivityClass());
                        intent.setAction("com.lanvino.voip.action.ACTIVE_CALL");
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(getContext().getApplicationContext(),
                            ModuleClassFinder.instance.getMainActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            } else {
                CallData call = getCall(callId);
                if (call != null) {
                    // The update is fired only when the flag flips from hidden to shown, so
                    // repeated calls do not re-notify.
                    if (!call.getShowUi()) {
                        call.setShowUi(true);
                        PhoneController.this.fireOnCallDataUpdated(call);
                    }
                    // Incoming calls start the ringtone and request the incoming UI instead.
                    // Auto-answered ones also force the call UI. Returning early keeps the final
                    // fireOnForceCallUi for non-incoming calls only.
                    if (call.getCallState() == ECallStates.STATE_INCOMING) {
                        PhoneController.this.playRingtone();
                        PhoneController.this.fireOnIncomingCallUiNeeded();
                        if (call.isAutoAnswered()) {
                            PhoneController.this.fireOnForceCallUi();
                        }
                        PhoneController.this.restorePreviousAudioChoice();
                        return;
                    }
                    PhoneController.this.fireOnForceCallUi();
                }
            }
        }

        @Override
        public void sendDtmf(int callId, String digits, boolean playLocally) {
            if (playLocally) {
                PhoneController.this.sendDtmf(callId, digits);
                return;
            }
            PhoneController.this.sendDtmfWithoutSound(callId, digits);
        }

        // callId is ignored: the ringtone is muted for all calls.
        @Override
        public void silence(int callId) {
            PhoneController.this.muteRingtone();
        }

        @Override
        public void setAudioDevice(int callId, EPhoneAudioOutput deviceType, String deviceName) {
            // callId is ignored. The stack manager is held weakly and may be gone, in which case
            // this does nothing.
            SipStackManager stackManager = PhoneController.this.getStackManager();
            if (stackManager != null) {
                stackManager.getSoundManager().setTelecomAudioDevice(deviceType, deviceName);
            }
        }

        @Override
        public void setAudioOutput(int callId, EPhoneAudioOutput audioOutput) {
            // Skips setting an output that is already selected.
            if (PhoneController.this.getPhoneAudioOutput() != audioOutput) {
                PhoneController.this.setPhoneAudioOutput(audioOutput);
            }
        }

        @Override
        public void setMute(boolean muted) {
            PhoneController.this.setMicrophoneMute(muted);
        }

        @Override
        public void playCallWaitingTone(boolean play) {
            if (play) {
                PhoneController.this.playCallWaitingTone();
                return;
            }
            PhoneController.this.stopCallWaitingTone();
        }

        @Override
        public void enableTAPI() {
            // Idempotent. The native call flags are seeded from the current status so a native
            // call already ringing or in progress when TAPI is enabled is noticed.
            if (mTapiCallSession == null) {
                mTapiCallSession = new TAPICallSession(BriaGraph.INSTANCE.getPermissionChecker(),
                        BriaGraph.INSTANCE.getSystemServices().getTelephonyManager(), BriaGraph.INSTANCE.getTapi());
                // Attached weakly, so the session does not keep this controller alive.
                mTapiCallSession.getObservable().attachWeakObserver(PhoneController.this);
                mNativeCallInProgress = mTapiCallSession.getCallStatus() != TAPICallSession.ECallStatus.EStatusIdle;
                mNativeCallRinging = mTapiCallSession.getCallStatus() == TAPICallSession.ECallStatus.EStatusRinging;
                prevCallStatus = mTapiCallSession.getCallStatus();
            }
        }

        @Override
        public void disableTAPI() {
            // Resets the native call flags and previous status to idle, so no stale native call
            // state outlives the session.
            if (mTapiCallSession != null) {
                mTapiCallSession.unsubscribe();
                mTapiCallSession.getObservable().detachObserver(PhoneController.this);
                mNativeCallInProgress = false;
                mNativeCallRinging = false;
                prevCallStatus = TAPICallSession.ECallStatus.EStatusIdle;
                mTapiCallSession = null;
            }
        }
    };


    private OwnPresenceManager getOwnPresenceManager() {
        return BriaGraph.INSTANCE.getOwnPresenceManager();
    }

    private OwnPresenceRepository getOwnPresenceRepository() {
        return BriaGraph.INSTANCE.getOwnPresenceRepository();
    }

    private BroadworksModule getBroadworksModule() {
        return BriaGraph.INSTANCE.getBroadWorksModule();
    }

    private CollaborationController getCollaborationController() {
        return BriaGraph.INSTANCE.getCollaborationController();
    }

    private VideoController getVideoController() {
        return BriaGraph.INSTANCE.getVideoController();
    }

    private Provisioning getProvisioning() {
        return BriaGraph.INSTANCE.getProvisioning();
    }
    private Toaster getToaster() { return BriaGraph.INSTANCE.getToaster(); }
    private CallBlockingHelper getCallBlockingHelper() { return BriaGraph.INSTANCE.getCallBlockingHelper(); }
    private final DeviceFeatures mDeviceFeatures;
    private final AudioManager mAudioManager;
    private final JavaFunction1<Account, Boolean> mCanUseVideoWithAccount;
    private final Device mDevice;

    /**
     * Only stores dependencies. Observers, receivers and subscriptions are set up in onStartCtrl.
     */
    public PhoneController(
            final Context context,
            final Settings settings,
            DeviceFeatures deviceFeatures,
            AudioManager audioManager,
            final JavaFunction1<Account, Boolean> canUseVideoWithAccount,
            Device device,
            NetworkStateReceiver networkStateReceiver
    ) {
        mContext = context;
        mSettings = settings;
        mDeviceFeatures = deviceFeatures;
        mAudioManager = audioManager;
        mCanUseVideoWithAccount = canUseVideoWithAccount;
        mDevice = device;
        mNetworkStateReceiver = networkStateReceiver;
    }

    public String getNumberForCallLog() {
        return mNumberForCallLog;
    }

    public void setNumberForCallLog(final String numberForCallLog) {
        this.mNumberForCallLog = numberForCallLog;
    }

    protected Context getContext(){
        return mContext;
    }

    /**
     * Order matters: settings and accounts are read first, since the audio-fix array and the calls
     * API depend on them.
     */
    public void onStartCtrl() {
        Log.d("onStartCtrl...");
        mEmergencyNumberList = mSettings.getList(ESetting.EmergencyNumbers, String.class);
        mAccounts = BriaGraph.INSTANCE.getAccounts();
        mPhoneState = IPhoneCtrlEvents.EPhoneState.eIdle;

        // Must be read before the audio-fix array below, which is sized from it.
        MAX_CALLS = mSettings.getInt(ESetting.MaxCallsAllowed);
        Log.d("onStartCtrl - Max allowed calls = " + MAX_CALLS);

        // Sized MAX_CALLS + 1, with -1 marking a slot that holds no call id. For example,
        // MaxCallsAllowed 3 gives 4 slots, and the loop sets indexes 0 to 2 to -1.
        audioFixIgnoreCallIds = new int[MAX_CALLS +1];
        for(int i = 0; i<MAX_CALLS; i++) {
            audioFixIgnoreCallIds[i] = -1; //set to invalid callId value
        }

        audioFixFeature = mSettings.getBool(ESetting.AudioFixFeature);
        noAudioController = null;

        getVideoController().getObservable().attachWeakObserver(this);
        // Logout clearing is wired up only when provisioning is enabled.
        if(mSettings.getBool(ESetting.FeatureProvisioning)) {
            getProvisioning().attachObserver(mProvisioningCtrlObserver);
        }

        // Events are received on an io thread and handled on the main thread. Tones play only
        // while calls exist and NetworkLostIndicator is on: the lost tone is longer than the
        // connected tone.
        networkDisposable = mNetworkStateReceiver.getNetworkEventFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(networkEvent -> {
                    if (networkEvent.getHasNetwork()) {
                        if (!mCalls.isEmpty() && mSettings.getBool(ESetting.NetworkLostIndicator)) {
                            playCallWaitingTone(NETWORK_CONNECTED_INDICATOR_TONE_LENGTH, true);
                        }
                    } else {
                        if (!mCalls.isEmpty() && mSettings.getBool(ESetting.NetworkLostIndicator)) {
                            playCallWaitingTone(NETWORK_LOST_INDICATOR_TONE_LENGTH, false);
                        }
                    }
                });

        mCallsApi = new CallsApiImpl(
                mSettings,
                mAccounts,
                getVideoController(),
                mCanUseVideoWithAccount,
                this
        );
        // The calls API is initialized here only if the stack manager is already set and still
        // reachable.
        if (mStackManagerRef != null && mStackManagerRef.get() != null) {
            mCallsApi.initialize();
        }

        // Created once, so a repeated onStartCtrl keeps the same recording module.
        if (mCallRecordingModule == null) {
            mCallRecordingModule = new CallRecordingModule(mSettings, this);
        }

        CallsApiExistenceNotifier.INSTANCE.notifyCreated(mCallsApi);

        // Headset plugged in/out receiver
        final IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // From TIRAMISU on, an export flag is passed. Not-exported receivers still get system
        // broadcasts such as headset plug and shutdown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mWiredHeadsetReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else  {
            mContext.registerReceiver(mWiredHeadsetReceiver, iFilter);
        }

        final IntentFilter iFilterShutdown = new IntentFilter(Intent.ACTION_SHUTDOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mShutdownReceiver, iFilterShutdown, Context.RECEIVER_NOT_EXPORTED);
        } else  {
            mContext.registerReceiver(mShutdownReceiver, iFilterShutdown);
        }

    }
}
