/*
 * Runs the VoIP calls of the app. It keeps mCalls in step with the SIP stack's call list, reacts
 * to call-state, call-list, TAPI and video callbacks, places outgoing calls, answers or rejects
 * incoming ones, and runs hold, resume, swap, conference, transfer and DTMF. Control normally
 * enters through onStartCtrl, then onStackManagerInitialized once the stack exists. After that the
 * CallManager callbacks onCallListChanged and onCallStateChange hand each call to
 * handleIncomingCall, handleCallConnected or handleCallDisconnected and finally to idle, which
 * logs the call and drops it. Shared state such as mPhoneState, mPhoneAudioOutput,
 * mCurrentCallStats and the native-call flags is reported to IPhoneCtrlObserver listeners through
 * the fire helpers. When the telecom framework is enabled, incoming and outgoing calls pass
 * through it first and it calls back into the action objects and mPhoneApi; destroy undoes the
 * registrations made at start.
 */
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
import com.lanvino.common.sdkwrapper.ICallManagerObserver.ECallListChangeType;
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
import android.net.Uri;
import android.text.TextUtils;
import com.lanvino.common.R;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.telecom.TelecomFramework;
import com.lanvino.common.controller.phone.telecom.actions.IIncomingCallActions;
import com.lanvino.common.controller.presence.EPresenceStatus;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.rx.Optional;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.ThreadExecutors;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import com.lanvino.common.analytics.FirebaseEventsExecutor;
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.tapi.CallWithOtherThanBria;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import android.Manifest;
import android.util.SparseIntArray;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.phone.telecom.actions.IOutgoingCallActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import java.util.Iterator;
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity;
import com.lanvino.common.controller.calllog.CallLogExtensionsKt;
import com.lanvino.common.controller.calllog.db.calllogtable.CallType;
import java.util.StringTokenizer;
import android.content.pm.PackageManager;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType;
import com.lanvino.common.analytics.cp.CpAnalytics;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.util.SipAddressUtils;
import io.reactivex.Maybe;
import com.lanvino.common.controller.phone.callrecording.ICallRecordingModule;
import com.lanvino.common.controller.phone.utils.AudioOutputHelper;
import com.lanvino.common.sdkwrapper.SoundManager;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.rendator.sdk.pb.Conversation;
import io.reactivex.Observable;
import io.reactivex.Single;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;


/**
 * Implements the call-state, TAPI session, call-manager and video observer callbacks, so one
 * instance receives events from the SIP stack, the native phone session and the video controller
 * and can keep them consistent with each other.
 */
public class PhoneController implements
    ICallStateObserver,
    ITAPISessionObserver,
    ICallManagerObserver,
    IVideoCtrlObserver
{

    /**
     * Listener told through mCpAnalyticsObservers when a call ends; idle notifies it for normal
     * endings and handleCallDisconnected for rejected calls that still owned the call statistics.
     */
    public interface ICpAnalyticsObserver {
        void onCallEnded();
    }

    private static final int DTMF_TONE_PLAY_LENGTH = 200;
    /**
     * Durations in milliseconds passed to ToneGenerator.startTone when the network is lost or
     * comes back while calls exist; see the network subscription in onStartCtrl.
     */
    private static final int NETWORK_LOST_INDICATOR_TONE_LENGTH = 300;
    private static final int NETWORK_CONNECTED_INDICATOR_TONE_LENGTH = 250;
    private static final int MAX_PLAY_DTMF_VOLUME = 50;

    private static final long MIN_DURATION = 3;

    protected static final String SIP_COLON_PREFIX = "sip:";
    protected static final String TEL_COLON_PREFIX = "tel:";

    /**
     * The index in this table is the code that findDtmfToIntCode returns and playDtmfLocally hands
     * to the tone player, for example "*" gives 10 and "#" gives 11. playDtmfLocally accepts only
     * codes 0 to 11, so A to D are found here but not played locally.
     */
    private static final String[] ARRAY_DTMF = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "A", "B",
            "C", "D"};

    /**
     * Observers of phone events; every fire helper goes through notifyObserver to this delegate,
     * and getObservable exposes it so callers can attach.
     */
    private final SyncObservableDelegate<IPhoneCtrlObserver> mObservers = new SyncObservableDelegate<IPhoneCtrlObserver>();
    private final SyncObservableDelegate<ICpAnalyticsObserver> mCpAnalyticsObservers = new SyncObservableDelegate<ICpAnalyticsObserver>();

    /**
     * Read from settings in onStartCtrl and 0 before that. callWithDialData refuses a new call
     * once mCalls holds this many, while handleIncomingCall rejects only when the count is above
     * it; the no-audio ignore slots are also sized from it.
     */
    private int MAX_CALLS;

    protected IAccounts mAccounts;
    /**
     * Set in onStackManagerInitialized. getStackManager returns null before that and after the
     * stack is collected, so most methods check its result before using the call or sound manager.
     */
    private WeakReference<SipStackManager> mStackManagerRef;

    /**
     * mToneGeneratorCallWaiting is created on first use for call-waiting and network tones and
     * released in destroy; mToneGeneratorDtmf and mToneGeneratorHandle hold the last local DTMF
     * tone, either as a ToneGenerator or as a sound-manager handle, so playToneRelativeVolume can
     * stop it before the next one.
     */
    private ToneGenerator mToneGeneratorCallWaiting;
    private ToneGenerator mToneGeneratorDtmf;
    private int           mToneGeneratorHandle = -1;
    /**
     * Relative tone volume in the range 0 to 50 computed by getRelativeToneVolume; it is
     * recomputed for every tone played.
     */
    private static int    mCurVol              = -1;
    /**
     * Mute state saved when a native call puts VoIP calls on hold and applied again when the
     * native call ends.
     */
    private boolean       mInternalMicState    = false;

    /**
     * The synchronized wrapper locks each single call on the list, but iteration needs an explicit
     * synchronized (mCalls) block, which the longer loops in this class take.
     */
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>()); // all calls managed by this controller
    private Thread                 mDtmfPausesThread; // Thread handling pause between typed DTMF signs
    /**
     * Thread that unmutes the microphone about 220 ms after a locally played DTMF tone;
     * playDtmfLocally interrupts a running one before starting another.
     */
    private Thread                 mStartTimerForDtmfThread;
    /**
     * Digit groups and their delays parsed by arrangePauses from the comma part of a dialed number
     * and replayed by executePauses once the call connects.
     */
    private List<DialingPauseBean> dialingPauseBeans;
    /**
     * The part of the last dialed number from its first comma on, appended to the call-log number
     * so the log shows what was typed.
     */
    protected String               pausesString = "";

    /**
     * Last native-phone status seen by OnTAPICallStatusChanged; it tells transitions such as
     * ringing to idle apart from idle to ringing.
     */
    private TAPICallSession.ECallStatus prevCallStatus = TAPICallSession.ECallStatus.EStatusIdle; // global to all calls

    /**
     * Created by mPhoneApi.enableTAPI and cleared by disableTAPI; while it exists, native status
     * changes arrive in OnTAPICallStatusChanged.
     */
    private TAPICallSession mTapiCallSession;
    /**
     * Created in onStackManagerInitialized; isTelecomFrameworkEnabled is false until then, so
     * calls placed earlier take the direct path.
     */
    private ITelecomFramework mTelecomFramework;
    /**
     * Set when a held VoIP call ends during a native call. It asks the end of the native call to
     * restore the audio output, and while set idle does not reset the output to the default.
     */
    private boolean         mRestoreDevice;
    /**
     * True while a swap's hold and resume are pending; swap refuses to start another one until a
     * listener clears it.
     */
    private boolean         mSwapCall;
    /**
     * Both flags are cleared whenever fireOnPhoneStateChanged reports the idle state.
     */
    private boolean         mIsAboutToCallPark;
    private boolean         mIsAboutToTransfer;
    /**
     * mWiredHeadset is set from outside through setWiredHeadsetConnected, while
     * mWiredHeadsetWithoutMic comes from the headset-plug broadcast; either one counts as a
     * plugged headset.
     */
    private boolean         mBluetoothConnected;
    private boolean         mWiredHeadset;
    private boolean         mWiredHeadsetWithoutMic;
    /**
     * Edge flag for fireNetworkLowQuality, so observers hear only changes between poor and
     * acceptable quality and not each report.
     */
    private boolean         mLowNetworkQualityFired;
    /**
     * Volatile because TAPI callbacks write these flags while call and UI paths read them. In
     * progress means the native phone is off hook, or, right after enableTAPI, not idle.
     */
    private volatile boolean mNativeCallInProgress;
    private volatile boolean mNativeCallRinging;
    /**
     * Guard checked inside the background task of playToneRelativeVolume; a tone request that
     * arrives while another one is being set up is dropped.
     */
    private volatile boolean playing;

    /**
     * Phone state last reported to observers
     */
    private IPhoneCtrlEvents.EPhoneState mPhoneState;
    /**
     * Output last chosen by the user or the code; setPhoneAudioOutput stores it and routes audio,
     * setPhoneAudioOutputVariable only stores it, and resume and answer apply it again.
     */
    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
    /**
     * Output in use when a call ended, captured by setDefaultAudioOutput.
     * restorePreviousAudioChoice goes back to it only when it was the wired headset and a headset
     * is still plugged, and otherwise resets it to eDefault.
     */
    private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
    /**
     * Call the UI asked to focus; swap reads it to decide which call to hold and sets it to the
     * call it resumed.
     */
    private int mRequestedCallId;
    private String mSavedDialerNumber; // last number entered in the dialer, used for saving/restoring its state
    /**
     * First disconnected call found by copyLastCallData, returned by getLastCall after a call
     * ends.
     */
    private CallData mCDLastCall;
    /**
     * Dial request kept when the stack is not ready or the microphone permission is missing;
     * onStackManagerInitialized or microphonePermissionResult places it later and then clears it.
     */
    private DialData mDialData;
    /**
     * Summary statistics related to the call in progress. This field is null if no
     * call is in progress.
     */
    private ActiveCallStats mCurrentCallStats;
    /**
     * Built in onStartCtrl; it is initialized only once the stack exists, which may happen there,
     * in onReadyCtrl or in onStackManagerInitialized.
     */
    private CallsApiImpl mCallsApi;
    /**
     * Module that deals with call recording
     */
    private CallRecordingModule mCallRecordingModule;
    /**
     * Subscription to network events made in onStartCtrl and disposed in destroy.
     */
    private Disposable networkDisposable;
    /**
     * Dial prepared while another call is being held; the hold listener executes it instead of
     * dialing anew. callWithDialData sets it back to null before each new dial.
     */
    OutgoingCallFeature preparedDial;

    /**
     * Out URI of the last dial the stack accepted with a call id of 0 or more.
     */
    protected String mLastGoodDialledUri       = "";
    protected String mNumberForCallLog         = "";
    /**
     * rearrangeCallingString copies the old call-log number here before setting the new one, so
     * writeToCallLog can put it back for calls that are not written to the log.
     */
    protected String mPrevNumberForCallLog     = "";                // previous mNumberForCallLog
    /**
     * Results of rearrangeCallingString, read right after it by callWithDialData and later by its
     * dial listener, for example in the error message of a failed dial.
     */
    protected String lNormalizedNumber = "";
    protected String lOutUri = "";

    /**
     * Static number waiting for the CALL_PHONE permission; dialNative() dials it again and
     * directCallToNativeDialer falls back to it when given a null number.
     */
    protected static String    mCleanNumberToBeCalledWithNativeDialer;
    /**
     * Set when the user toggles the speaker in a collaboration call and cleared by
     * setDefaultAudioOutput; while set, onVideoStateChanged does not move audio to the speaker on
     * its own.
     */
    private boolean            mIsUserChangedSpeakerMode   = false;

    protected Settings mSettings;
    private final Context mContext;
    /**
     * Last error for the UI, set when a call, transfer or hold request fails and read through
     * getLastError. Nothing in this class clears it, so it can still hold an older message after a
     * later success.
     */
    protected BriaError mBriaError;
    /**
     * Emergency number list such as 911.
     */
    protected List<String> mEmergencyNumberList;
    /**
     * Source of the network type checks that refuse VoIP over mobile data and that pick the
     * per-network setting for the no-audio prompt.
     */
    protected NetworkStateReceiver mNetworkStateReceiver;

    /**
     * Holds contact-lookup and call-log subscriptions; destroy clears it, which disposes
     * subscriptions still running.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Attached by dtmfTransfer for attended transfers. When the server ends the first call and
     * exactly one call remains, that consultation call is hung up too; the observer detaches
     * itself after the first call-ended event whatever the count.
     */
    private final PhoneObserverAdapter mDtmfTransferCallEndedObserver = new PhoneObserverAdapter() {
        @Override
        public void onCallEnded(final int numberOfCalls) {
            super.onCallEnded(numberOfCalls);
            Log.d("mDtmfTransferCallEndedObserver.onCallEnded - first call ended by server, number of calls = " + numberOfCalls);
            if (numberOfCalls == 1) {
                // DTMF transfer - first call ended without user action, hangup second call (consultation) in split mode
                Log.d("mDtmfTransferCallEndedObserver.onCallEnded - hangup second call");
                hangupAll();
            }
            Log.d("mDtmfTransferCallEndedObserver.onCallEnded - detach observer for call ended event");
            mObservers.detachObserver(this);
        }
    };

    /**
     * Passed to each ActiveCallStats so its network quality reports reach fireNetworkLowQuality.
     */
    private final ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback = new ActiveCallStats.ICallStatisticsCallback() {

        @Override
        public void networkIssue(final boolean poor) {
            fireNetworkLowQuality(poor);
        }
    };
    /**
     * Call ids whose statistics view should refresh itself; an entry is removed when its call
     * disconnects.
     */
    private final SparseBooleanArray mAutoRefreshCallStatisticsMap = new SparseBooleanArray();
    /**
     * No-audio adapter offered to the user for the last silent call; tryToFixAudio and
     * revertFixAudio act on it and then set it back to null.
     */
    private IPhoneAudioAutoFixAdapter noAudioController;
    /**
     * One adapter per account and network type, reused across calls for the same pair; an entry is
     * removed when audio arrives again, when the adapter has no more options or when the user
     * reverts.
     */
    private final List<IPhoneAudioAutoFixAdapter> mAudioAutoFixAdapters = new ArrayList<IPhoneAudioAutoFixAdapter>();
    /**
     * Slots of call ids whose no-audio check is skipped, filled by hangup(id, true) and emptied in
     * idle; -1 marks a free slot.
     */
    private int[]   audioFixIgnoreCallIds;
    /**
     * Read once in onStartCtrl; turns on the no-audio detection in processNoAudio and the adapter
     * removal when audio does arrive.
     */
    private boolean audioFixFeature;

    // Clears the call log number and last call statistics when the user logs out
    private final IProvisioningObserver mProvisioningCtrlObserver = new IProvisioningObserver() {
        @Override
        public void onProvisioningStateChanged() {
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

    /**
     * The headset-plug broadcast carries state 1 for plugged and a microphone extra of 0 for a
     * headset without mic. Only that case is acted on: the mic-less flag is tracked, audio moves
     * to the headset when one is plugged, and headsets with a mic are left to
     * setWiredHeadsetConnected.
     */
    private final BroadcastReceiver mWiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                boolean pluggedIn = intent.getIntExtra("state", -1) == 1;
                // A missing microphone extra reads as -1 and therefore counts as a headset with
                // mic.
                boolean withMic = intent.getIntExtra("microphone", -1) != 0;
                Log.d("mWiredHeadsetReceiver.onReceive - plugged in wired headset: " + pluggedIn + " with mic: " + withMic);
                mWiredHeadsetWithoutMic = pluggedIn && intent.getIntExtra("microphone", -1) == 0;
                Log.d("mWiredHeadsetReceiver.onReceive - mWiredHeadsetWithoutMic: " + mWiredHeadsetWithoutMic);
                // Observers hear of an output change both when a mic-less headset is plugged and
                // when it is removed.
                if (!withMic) {
                    if (mWiredHeadsetWithoutMic) {
                        setPhoneAudioOutput(EPhoneAudioOutput.eWiredHeadset);
                    }
                    fireOnAudioOutputStateChanged();
                }
            }
        }
    };

    /**
     * Hangs up all calls on the system shutdown broadcast.
     */
    private final BroadcastReceiver mShutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("mShutdownReceiver.onReceive - " + intent.toString());
            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                hangupAll();
            }
        }
    };

    /**
     * View of this controller handed to the telecom framework in onStackManagerInitialized. Its
     * methods map telecom requests onto the controller's own call, answer, hold, DTMF and audio
     * methods, and also switch native-call listening on and off.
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

        // Returns one id, preferring an incoming call, then an outgoing one, then the active one;
        // the conference members are returned only when none exists. The three helpers return null
        // during a conference, which is what leads to that fallback.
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

        // Conference members are told apart by the pre-conference hold flag: the member that was
        // not held before the conference is primary, the held one secondary.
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
            // Requests for calls no longer in mCalls are dropped.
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
            // The hold is marked as caused by the native side so the native-call end in
            // OnTAPICallStatusChanged resumes it; getCall's result is used directly, so the id is
            // expected to be in mCalls.
            getCall(callId).setForcedHoldByNativeCall(true);
            PhoneController.this.hold(callId);
        }

        @Override
        public void resume(int callId) {
            PhoneController.this.resume(callId);
        }

        // An id of -1 means bring the app forward: from the background it opens the call screen
        // when calls exist and the main screen otherwise, and in the foreground nothing happens.
        @Override
        public void showUi(int callId) {
            if (callId == -1) {
                if (BriaGraph.INSTANCE.getBackgroundOrForegroundObservable().getCurrentState()
                        == BackgroundOrForegroundState.Background) {
                    if (PhoneController.this.getCallCount() > 0) {
                        Intent intent = new Intent(getContext().getApplicationContext(),
                                ModuleClassFinder.instance.getCallActivityClass());
                        intent.setAction("com.lanvino.voip.action.ACTIVE_CALL");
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
                // For a known call the UI flag is set once with an update event; an incoming call
                // also starts ringing, asks for the incoming UI, forces the call screen if
                // auto-answered and restores an earlier headset choice, while any other state just
                // forces the call screen.
                CallData call = getCall(callId);
                if (call != null) {
                    if (!call.getShowUi()) {
                        call.setShowUi(true);
                        PhoneController.this.fireOnCallDataUpdated(call);
                    }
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

        // Silencing maps to stopRingtone, which stops the call-waiting tone generator.
        @Override
        public void silence(int callId) {
            PhoneController.this.muteRingtone();
        }

        @Override
        public void setAudioDevice(int callId, EPhoneAudioOutput deviceType, String deviceName) {
            SipStackManager stackManager = PhoneController.this.getStackManager();
            if (stackManager != null) {
                stackManager.getSoundManager().setTelecomAudioDevice(deviceType, deviceName);
            }
        }

        // Audio is re-routed only when the requested output differs from the current one.
        @Override
        public void setAudioOutput(int callId, EPhoneAudioOutput audioOutput) {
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

        // Seeds the native-call flags and prevCallStatus from the current native status, so a
        // native call already under way is seen before any change event arrives.
        @Override
        public void enableTAPI() {
            if (mTapiCallSession == null) {
                mTapiCallSession = new TAPICallSession(BriaGraph.INSTANCE.getPermissionChecker(),
                        BriaGraph.INSTANCE.getSystemServices().getTelephonyManager(), BriaGraph.INSTANCE.getTapi());
                mTapiCallSession.getObservable().attachWeakObserver(PhoneController.this);
                mNativeCallInProgress = mTapiCallSession.getCallStatus() != TAPICallSession.ECallStatus.EStatusIdle;
                mNativeCallRinging = mTapiCallSession.getCallStatus() == TAPICallSession.ECallStatus.EStatusRinging;
                prevCallStatus = mTapiCallSession.getCallStatus();
            }
        }

        // Clears the flags along with the session, so a stopped session leaves no native call
        // recorded that would block VoIP calls.
        @Override
        public void disableTAPI() {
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

    /**
     * Placeholders that callBack replaces in the configured callback URL with settings values and
     * the remote number.
     */
    private static class CallbackConstants {
        private final static String CallBackServiceId = "%callbackserviceid%";
        private final static String CallBackLocalNumber = "%callbacklocalnumber%";
        private final static String CallBackUserId = "%callbackuserid%";
        private final static String CallBackPassword = "%callbackpassword%";
        private final static String CallBackRemoteNumber = "%callbackremotenumber%";
    }


    /**
     * These getters look the shared components up on every use instead of keeping them in fields.
     */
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
    // Audio routing
    private final DeviceFeatures mDeviceFeatures;
    private final AudioManager mAudioManager;
    private final JavaFunction1<Account, Boolean> mCanUseVideoWithAccount;
    private final Device mDevice;

    /**
     * Only stores dependencies; settings, observers and receivers are read or registered later in
     * onStartCtrl, and the stack arrives through onStackManagerInitialized.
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
     * Must run before calls are placed: it sets MAX_CALLS, the emergency list, the account source
     * and the idle phone state, then registers for video, provisioning, network and broadcast
     * events.
     */
    public void onStartCtrl() {
        Log.d("onStartCtrl...");
        mEmergencyNumberList = mSettings.getList(ESetting.EmergencyNumbers, String.class);
        mAccounts = BriaGraph.INSTANCE.getAccounts();
        mPhoneState = IPhoneCtrlEvents.EPhoneState.eIdle;

        MAX_CALLS = mSettings.getInt(ESetting.MaxCallsAllowed);
        Log.d("onStartCtrl - Max allowed calls = " + MAX_CALLS);

        // Ignore slots are set to -1, the free marker that hangup(id, true) searches for.
        audioFixIgnoreCallIds = new int[MAX_CALLS +1];
        for(int i = 0; i<MAX_CALLS; i++) {
            audioFixIgnoreCallIds[i] = -1; //set to invalid callId value
        }

        audioFixFeature = mSettings.getBool(ESetting.AudioFixFeature);
        noAudioController = null;

        // Attached weakly and detached again in destroy.
        getVideoController().getObservable().attachWeakObserver(this);
        if(mSettings.getBool(ESetting.FeatureProvisioning)) {
            getProvisioning().attachObserver(mProvisioningCtrlObserver);
        }

        // Network events are handled on the main thread; while any call exists and the indicator
        // setting is on, a short timed tone marks the loss or the return of the network.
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
        // The calls API is initialized here only if the stack already exists; otherwise
        // onReadyCtrl or onStackManagerInitialized does it.
        if (mStackManagerRef != null && mStackManagerRef.get() != null) {
            mCallsApi.initialize();
        }

        // Created only if absent, because onReadyCtrl may have created it first.
        if (mCallRecordingModule == null) {
            mCallRecordingModule = new CallRecordingModule(mSettings, this);
        }

        CallsApiExistenceNotifier.INSTANCE.notifyCreated(mCallsApi);

        // Headset plugged in/out receiver
        final IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // From Android 13 a receiver registered at run time must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED still receives system broadcasts such as these.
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

	/**
	 * Second setup stage: it creates the recording module if needed and initializes the calls API,
	 * which onStartCtrl and onStackManagerInitialized also do once the stack exists.
	 */
	public void onReadyCtrl() {
		if (mCallRecordingModule == null) {
			mCallRecordingModule = new CallRecordingModule(mSettings, this);
		}
		if (mCallsApi != null)
			mCallsApi.initialize();
	}

	/**
	 * Returns null both before the stack is set and after it is collected; only the first case
	 * logs an error.
	 */
	public SipStackManager getStackManager() {
		if (mStackManagerRef!=null) {
			return mStackManagerRef.get();
		} else {
			Log.e("getStackManager: method invocation after the app is destroyed, check your callbacks on " + Thread.currentThread().getName());
		}
		return null;
	}

	/**
	 * Keeps the first live stack and ignores a different one while the first is alive.
	 * mCallRecordingModule is used without a check, so onStartCtrl or onReadyCtrl has to run
	 * before this.
	 */
	public void onStackManagerInitialized(final SipStackManager stack) {
		if (mStackManagerRef==null || mStackManagerRef.get()==null) {
			mStackManagerRef = new WeakReference<>(stack);
		}

		CallManager callManager = stack.getCallManager();
		callManager.attachObserver(this);
		callManager.attachWeakObserver(this);
		mCallRecordingModule.initialize(stack);
		if (mCallsApi != null)
			mCallsApi.initialize();
		// The telecom framework exists only from here on, so isTelecomFrameworkEnabled is false
		// before this point.
		mTelecomFramework = new TelecomFramework(getContext(), mPhoneApi);

		//Process pending call out
		if(mDialData!=null){
			call(mDialData.contact, mDialData.account, mDialData.contactDisplayName, mDialData.offerVideo, mDialData.forGrab,
					mDialData.callType, mDialData.isPrefixCall, mDialData.isVccs, "");
			mDialData=null;
		}
	}

	/**
	 * Each remaining call gets a disconnect time and a call-log entry before the stack's call
	 * manager is destroyed, so calls open at shutdown still reach the log.
	 */
	public void destroy() {
		Log.d("destroy");
		for (CallData call : mCalls) {
			call.setCallDisconnectTimestamp(new Date().getTime());
			writeToCallLog(call);
		}
		if (mCurrentCallStats != null) {
			mCurrentCallStats.finish();
			mCurrentCallStats = null;
		}
		terminatePausesThread();

		// TAPI listening and the call-manager observers are removed only while the stack still
		// exists.
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			mPhoneApi.disableTAPI();
			stackManager.getCallManager().detachObserver((ICallManagerObserver)this);
			stackManager.getCallManager().detachObserver((ICallStateObserver)this);
			stackManager.getCallManager().destroy();
		}
		getVideoController().getObservable().detachObserver(this);

		if(networkDisposable !=null)
			networkDisposable.dispose();

		if (mSettings.getBool(ESetting.FeatureProvisioning)) {
			getProvisioning().detachObserver(mProvisioningCtrlObserver);
		}

		if (mCallsApi!=null)
			mCallsApi.destroy();
		if(mCallRecordingModule!=null)
			mCallRecordingModule.destroy();
		if(mTelecomFramework!=null)
			mTelecomFramework.destroy();

		// Cancels contact lookups and call-log writes still in progress.
		mCompositeDisposable.clear();

		// unregisterReceiver throws for a receiver that was never registered, so destroy expects
		// onStartCtrl to have run.
		mContext.unregisterReceiver(mWiredHeadsetReceiver);
		mContext.unregisterReceiver(mShutdownReceiver);
		if (mToneGeneratorCallWaiting != null) {
			mToneGeneratorCallWaiting.release();
			mToneGeneratorCallWaiting = null;
		}
	}

	/**
	 * True when a call other than aCallId is still being set up or ringing, that is calling,
	 * connecting, incoming or early; confirmed and held calls do not count. Without a stack, or
	 * when iteration throws, the answer is false.
	 */
	private boolean isAnyOtherCallInProgress(int aCallId) {
		SipStackManager stackManager = getStackManager();
		if (stackManager==null) {
			return false;
		}

		stackManager.getCallManager().getCall(aCallId);

		synchronized (mCalls) {
			try {
				for (CallData call : mCalls) {
					ECallStates callState = call.getCallState();
					if (aCallId != call.getCallId() && (callState == ECallStates.STATE_CALLING || callState == ECallStates.STATE_CONNECTING
							|| callState == ECallStates.STATE_INCOMING || callState == ECallStates.STATE_EARLY)) {
						Log.d("isAnyOtherCallInProgress - callId " + call.getCallId() + " in progress state");
						return true;
					}
				}
			} catch (Exception e) {
				Log.w("isAnyOtherCallInProgress - exception: " + e);
				return false;
			}
		}
		return false;
	}

	/**
	 * In park mode 2, once only one call remains and its audio is active, that call is hung up as
	 * a completed park and a toast is shown. With null callData the active call is used.
	 */
	private void handleParkCallTermination(CallData callData) {
		Log.d("handleParkCallTermination...");

		int callParkMode = mSettings.getInt(ESetting.CallParkMode);

		if (callData == null) {
			callData = getActiveCall();
		}
		if (mCalls.size() == 1 && isAboutToCallPark() && callParkMode == 2 && callData != null
				&& callData.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
			Log.d("isAnyOtherCallInProgress - hanging up the parked call");
			hangup(callData.getCallId());
			setAboutToCallPark(false);
			getToaster().toastLongWhenInForeground(getContext().getString(R.string.tCallParkSuccessful));
		}
	}

	/**
	 * Records the SIP status on the call and forces the call screen for any code above 200, such
	 * as a 4xx or 5xx failure of the transfer.
	 */
	@Override
	public void onTransferStatus(int callId, int aStatusCode) {
		Log.d("onTransferStatus - call-id: " + callId + " statusCode: " + aStatusCode);

		CallData callData = getCall(callId);
		if (callData != null) {
			callData.setTransferStatus(aStatusCode);
		} else {
			Log.e("onTransferStatus - callData is null");
		}
		if (aStatusCode > SipResponseCode.SC_OK.getCode()) {
			fireOnForceCallUi();
		}
	}

	/**
	 * Main dispatch for state changes from the stack: the telecom listener is told first, then the
	 * state goes to the incoming, connected, disconnected, hold or early handling, and a calling
	 * state is finally reported as ringing.
	 */
	@Override
	public void onCallStateChange(final int callId) {
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {

			if (isTelecomFrameworkEnabled()) {
				getTelecomFramework().getPhoneListener().onCallStateChange(callId);
			}
			CallData callData = stackManager.getCallManager().getCall(callId);
			if (callData == null) {
				Log.e("onCallStateChange - could not find call data for call-id: " + callId);
				return;
			}

			BriaGraph.INSTANCE.getTrackCallHandover().onCallStateChange(callData);

			ECallStates newState = callData.getCallState();
			ECallStates oldState = callData.getPrevCallState();

			Log.d("onCallStateChange - call-id: " + callData.getCallId() + " newState: " + newState + " oldState: " + oldState);

			// A 302 forward stops local ringing and skips every other step for this change.
			if (callData.getStatusCode() == SipResponseCode.SC_MOVED_TEMPORARILY.getCode()) // 302 moved temporarily
			{
				Log.d("onCallStateChange - call has been forwarded, status code 302");
				stopRingtone();
				return;
			}

			if (newState == ECallStates.STATE_INCOMING) {
				handleIncomingCall(callData);
			} else if (newState == ECallStates.STATE_CONFIRMED) {

				// When the state really changed, handleCallConnected skips its extra data-update
				// event for a pending outbound call; a repeated confirmed event sends it.
				boolean isStateChanged = (oldState != newState);

				handleCallConnected(callData, isStateChanged);
			} else if (newState == ECallStates.STATE_DISCONNECTED) {
				handleCallDisconnected(callData, callData.getCallRejected());
			} else if (newState == ECallStates.STATE_ON_HOLD) {

				// A hold while another outgoing call is pending is treated as calling, so the
				// block below reports ringing; otherwise observers see the in-call state and fresh
				// call data.
				if (mCalls.size() > 1 && getOutgoingCall() != null) {
					newState = ECallStates.STATE_CALLING;
				} else {
					fireOnPhoneStateChanged(mPhoneState = IPhoneCtrlEvents.EPhoneState.eInCall, callData);
					fireOnCallDataUpdated(callData);
				}
			} else if (newState == ECallStates.STATE_EARLY) {

				// Call info from an early response is copied to every call whose remote user
				// appears in this call's remote URI.
				String callInfo = callData.getCallInfo();
				if (!TextUtils.isEmpty(callInfo)) {
					synchronized (mCalls) {
						for (CallData call : mCalls) {
							if (callData.getRemoteUri().contains(call.getRemoteUser())) {
								call.setCallInfo(callInfo);
							}
						}
					}
				}

				// A forwarded call gets its contact looked up again for the new remote URI.
				if (callData.isCallForwarded()) {
					updateCallDataAsync(callData.getRemoteUri(), callData);
				}

				fireOnPhoneStateChanged(mPhoneState, callData);

				// Park mode 2 hangs up the parked call 2000 ms after early media becomes active,
				// from a Timer thread; the flag is cleared right away so only one timer is
				// scheduled.
				final int callParkMode = mSettings.getInt(ESetting.CallParkMode);
				if (isAboutToCallPark() && callParkMode == 2 && callData.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
					Log.d("onCallStateChange - starting a timer for hanging up the parked call");

					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							Log.d("onCallStateChange - hanging up the parked call");
							hangup(callId);
						}
					}, 2000);
					setAboutToCallPark(false);
				}
			}

			// Equal old and new states mean a repeated event, so only the call data is refreshed
			// instead of announcing the ringing state again.
			if (newState == ECallStates.STATE_CALLING) {
				mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
				if (oldState != newState) {
					fireOnPhoneStateChanged(mPhoneState, callData);
				} else {
					fireOnCallDataUpdated(callData);
				}

				updateCallDataAsync(callData.getRemoteUri(), callData, callData.getRemoteDisplayName());
			}
		}
	}

	/**
	 * Handles incoming call rejection based on some parameters.
	 *
	 * @return true if call was rejected.
	 */
	protected boolean handleIncomingCallRejection(Account account, boolean isDndEnabled, boolean rejectCall, CallData callData) {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return false;
		}

		// On mobile data, VoIP disallowed for the account or globally forces a reject even when
		// none was asked for.
		if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.MOBILE) {
			if (!stackManager.getCallManager().getAllowVoipCallAcc(account) || !mSettings.getBool(ESetting.AllowVoipCalls)) {
				Log.d("handleIncomingCallRejection - voip calls not allowed on cell data");
				rejectCall = true;
			}
		}
		// Neither a reject nor DND applies; false lets the caller go on to answer.
		if (!rejectCall && !isDndEnabled) {
			return false;
		}
		callData.setCallRejected(true);

		// DND takes precedence when both it and another reject reason apply.
		if (isDndEnabled) // reject with the configured DND response code
		{
			int rejectCode = mSettings.getInt(ESetting.RejectCallResponseCodeDnd);
			Log.d("handleIncomingCallRejection - rejected with " + rejectCode + " (DND)");
			stackManager.getCallManager().hangupCallByCode(callData.getCallId(), rejectCode);
		} else { // instead of ringing, return busy
			Log.d("handleIncomingCallRejection - rejected with 486");
			stackManager.getCallManager().hangupCallBusy(callData.getCallId());
		}
		return true;
	}

	/**
	 * Decides the fate of a new incoming call: a blocked caller is rejected, DND lets
	 * handleIncomingCallRejection send the DND code, and otherwise forwarding is tried first and
	 * the busy conditions are checked in order. Contact lookups start even for calls about to be
	 * rejected, and a call that is not rejected is answered.
	 */
	private void handleIncomingCall(final CallData callData) {
		SipStackManager stackManager = this.getStackManager();
		if (stackManager == null) {
			return;
		}

		final Account account = callData.getAccount();
		if (account == null) {
			Log.d("handleIncomingCall - no account.");
			return;
		}

		boolean isCallBlocked = isCallBlocked(callData);
		boolean isDNDEnabled = false;
		boolean rejectCall = false;
		if (isCallBlocked) {
			Log.d("handleIncomingCall - rejecting due to call blocking");
			callData.setBlocked(true);
			rejectCall = true;
		} else if (isDNDEnabled(callData)) {
			isDNDEnabled = true;
			Log.d("handleIncomingCall - presence status is set to DND");
		} else {
			boolean isCallForwarded = forwardCall(callData, account);
			if (isCallForwarded) {
				Log.d("handleIncomingCall - forwarded");
				return;
			}

			// The test is strictly greater than MAX_CALLS, unlike the greater-or-equal test for
			// outgoing calls.
			if (mCalls.size() > MAX_CALLS) {
				Log.d("handleIncomingCall - too many calls - Busy");
				rejectCall = true;
			} else if (isAnyOtherCallInProgress(callData.getCallId())) {
				Log.d("handleIncomingCall - another call in progress, decline incoming call");
				rejectCall = true;
			} else if (!isTelecomFrameworkEnabled() && mNativeCallInProgress && !mSettings.getBool(ESetting.AllowIncomingCallDuringNativeCall)) {
				Log.d("handleIncomingCall - native call in progress, decline incoming call");
				rejectCall = true;
			} else if (mSettings.getBool(ESetting.DisableCallWaiting) && mCalls.size() > 1) {
				Log.d("handleIncomingCall - call waiting is off, more than one call, rejecting");
				rejectCall = true;
			}
		}

		updateCallDataAsync(callData.getRemoteUri(), callData, callData.getRemoteDisplayName());
		if (!TextUtils.isEmpty(callData.getCallForwardingPartyAddress())) {
			updateViaDataAsync(callData.getCallForwardingPartyAddress(), callData, callData.getCallForwardingPartyDisplayName());
		}

		if (handleIncomingCallRejection(account, isDNDEnabled, rejectCall, callData)) {
			return;
		}

		answerIncomingCall(callData);
	}

	/**
	 * Wraps the ringing steps in IIncomingCallActions; without the telecom framework accept runs
	 * at once and the UI is shown, with it the framework decides when accept or decline runs.
	 */
	private void answerIncomingCall(CallData callData) {
		IIncomingCallActions actions = new IIncomingCallActions() {
			@Override
			public CallData accept() {
				// Statistics start at ringing time when no call holds them yet.
				if (mCurrentCallStats == null) {
					mCurrentCallStats = new ActiveCallStats(getStackManager(), callData.getCallId(), mCallStatisticsCallback);
				}

				// Only the first time, while the previous state is still NULL, is it advanced and
				// a ringing response sent, so a repeated accept does not send it again.
				if (callData.getPrevCallState() == ECallStates.STATE_NULL) {
					callData.setPrevCallState(ECallStates.STATE_INCOMING);

					if (isTelecomFrameworkEnabled()) {
						getStackManager().getCallManager().getConversation(callData.getCallId()).setTelecomFrameworkMode();
					}
					getStackManager().getCallManager().sendRinging(callData.getCallId());
				}
				Log.d("answerIncomingCall - mCalls size = " + mCalls.size());
				if (isSpeakerphoneOn()) {
					Log.d("answerIncomingCall - EPhoneAudioOutput.eSpeakerPhone");
					setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
				}

				IncomingCallWakeLock.INSTANCE.acquireWakeLock(getContext());
				resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall);

				// Auto-answer runs on the foreground executor after the call's own delay.
				if (callData.isAutoAnswered()) {
					ThreadExecutors.scheduleForegroundWork(() -> {
						incomingVoipCallAccepted(callData.getCallId());
					}, callData.getAutoAnswerDelay());
				}
				return callData;
			}

			@Override
			public void decline() {
				getStackManager().getCallManager().hangupCallBusy(callData.getCallId());
			}
		};

		if (isTelecomFrameworkEnabled()) {
			getTelecomFramework().incomingCall(Uri.fromParts("tel", callData.getRemoteUser(), null), actions);
		} else {
			actions.accept();
			mPhoneApi.showUi(callData.getCallId());
		}
	}

	/**
	 * A call is blocked when a licensed block list holds its cleaned remote user, when the no-name
	 * setting is on and the SIP display name is empty or Unknown, or when anonymous blocking is on
	 * and the remote user is Anonymous, case ignored.
	 */
	private boolean isCallBlocked(CallData callData) {

		boolean isCallBlockingFullFeatureLicenseEnabled = getCallBlockingHelper().isFullFeatureEnabled();
		List<CallBlockingItem> blockedList = getCallBlockingHelper().cleanedBlockedList();
		boolean isAnonymousUser = callData.getRemoteUser().equalsIgnoreCase("Anonymous");
		boolean isBlockAnonymousCalls = getCallBlockingHelper().isAnonymousBlockCallEnabled();

		if (isCallBlockingFullFeatureLicenseEnabled) {
			for (CallBlockingItem item : blockedList) {
				if (item.getNumber().equals(getCallBlockingHelper().cleanupNumber(callData.getRemoteUser()))) {
					return true;
				}
			}
		}

		if (mSettings.getBool(ESetting.CallBlockingNoName) && (callData.getRemoteSipDisplayName().isEmpty() || callData.getRemoteSipDisplayName().equalsIgnoreCase("Unknown"))) {
			return true;
		}

		if (isAnonymousUser && isBlockAnonymousCalls) {
			return true;
		}
		return false;
	}

	/**
	 * Only checked when presence is licensed and enabled. For a call that arrived by push (push
	 * account id not -1) the presence saved in settings is used, defaulting to Available;
	 * otherwise the live presence from the manager is used.
	 */
	private boolean isDNDEnabled(CallData callData) {
		// Checks whether own presence is Do Not Disturb
		if (BriaGraph.INSTANCE.getLicenseController().checkFeature(EFeature.IMPS) && mSettings.getBool(ESetting.ImPresence)) {
			OwnPresence ownPresence;
			final CallManager cMgr = getStackManager().getCallManager();
			if (cMgr != null && cMgr.getPushCallAccountId(callData.getCallId()) != -1) {
				OwnPresence defaultOwnPresence = new OwnPresence(EPresenceStatus.Available, "");
				Optional<OwnPresence> maybeOwnPresence = getOwnPresenceRepository().getPresenceFromSettings();
				if (maybeOwnPresence.getHasValue()) {
					defaultOwnPresence = maybeOwnPresence.getValue();
				}
				ownPresence = defaultOwnPresence;
			} else {
				ownPresence = getOwnPresenceManager().getPresence();
			}
			if (ownPresence != null && ownPresence.getStatus() == EPresenceStatus.DoNotDisturb) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Determines if call forwarding shall be performed. Call forwarding is performed if
	 * global forwarding is enabled, or
	 * account forwarding "always" is enabled, or
	 * account forwarding on busy is enabled and another call is in progress, or
	 * account forwarding on no answer is enabled.
	 *
	 * Forwarding on no answer can be delayed by the per-account forward delay (in seconds).
	 *
	 * @return true if call forwarding has been performed (immediate call forwarding, not delayed).
	 */
	private boolean forwardCall(final CallData callData, final Account account) {
		SipStackManager stackManager = getStackManager();
		if (stackManager==null) {
			return false;
		}

		boolean redirect = false;
		String dialedNumber = "";
		int forwardDelay = 0;

		// Global forwarding uses the domain of the caller's remote address, with a trailing >
		// removed, instead of the account domain.
		if (stackManager.getCallManager().isGlobalForwardingEnabled()) {
			String originalCallee = "";
			if (!TextUtils.isEmpty(callData.getRemoteDomain())){
				originalCallee = callData.getRemoteDomain().trim();
			}
			if (originalCallee.endsWith(">")) {
				originalCallee = originalCallee.substring(0, originalCallee.length() - 1);
			}

			String number = mSettings.getStr(ESetting.ForwardToNumber);
			dialedNumber = normalizeSipUri(number, account, originalCallee);

			redirect = true;
			forwardDelay = 0;

		} else if (stackManager.getCallManager().isAccountForwardingAlwaysEnabled(account)) {
			String number = account.getStr(EAccountSetting.ForwardNumberAlways);
			String domain = account.getStr(EAccountSetting.Domain);
			dialedNumber = normalizeSipUri(number, account, domain);

			redirect = true;
			forwardDelay = 0;

		} else if (mCalls.size() > 1 && account.getBool(EAccountSetting.ForwardCallBusy) && !TextUtils.isEmpty(account.getStr(EAccountSetting.ForwardNumberBusy))) {
			String number = account.getStr(EAccountSetting.ForwardNumberBusy);
			String domain = account.getStr(EAccountSetting.Domain);
			dialedNumber = normalizeSipUri(number, account, domain);

			redirect = true;
			forwardDelay = 0;

		} else if (account.getBool(EAccountSetting.ForwardCallNoAnswer) && !TextUtils.isEmpty(account.getStr(EAccountSetting.ForwardNumberNoAnswer))) {
			String number = account.getStr(EAccountSetting.ForwardNumberNoAnswer);
			String domain = account.getStr(EAccountSetting.Domain);
			dialedNumber = normalizeSipUri(number, account, domain);

			redirect = true;
			// The delay setting is in seconds; a value of 10 becomes 10000 ms.
			forwardDelay = account.getInt(EAccountSetting.ForwardDelay) * 1000;
		}

		if (redirect) {
			// Delayed forwarding returns false so the call keeps ringing; the scheduled task
			// forwards only if the call is still incoming or early when the delay expires, so a
			// call answered or ended meanwhile is left alone. An empty target number means no
			// forwarding at all.
			if (forwardDelay>0 && !TextUtils.isEmpty(dialedNumber)) {
				final String finalDialedNumber = dialedNumber;
				boolean success = ThreadExecutors.scheduleForegroundWork(() -> {
					if (callData.getCallState() == ECallStates.STATE_INCOMING ||
							callData.getCallState() == ECallStates.STATE_EARLY) {
						callData.setForwardTo(finalDialedNumber);
						callDisposition(callData.getCallId(), ECallDispositionMode.callForward, finalDialedNumber);
					}
				}, forwardDelay);
				if (!success) {
					Log.d("forwardCall - could not schedule delayed call forwarding!");
					return false;
				}
			} else if (forwardDelay == 0 && !TextUtils.isEmpty(dialedNumber)) {
				// Immediate forwarding returns true, which makes handleIncomingCall stop before
				// any rejection or answer.
				Log.d("forwardCall - forwarding call to " + dialedNumber);
				callData.setForwardTo(dialedNumber);
				callDisposition(callData.getCallId(), ECallDispositionMode.callForward, dialedNumber);
				return true;
			}
		}
		return false;
	}


    /**
     * Build SIP URL accepted by Bria
     * 1) Contains domain separator '@' - add sip: prefix if missing
     * 2) Other - apply dial plan (unless it begins with a letter) + sip: + @domain,
     *    plus user=phone when the account uses tel URIs
     * 
     * @param aRecipient - address given by user
     * @param aAccount - account this call belongs to
     * @param aDomain - target domain
     * @return string containing SIP URL
     */
    private String normalizeSipUri( String aRecipient, Account aAccount, String aDomain ) {
        // A blank recipient is returned as the empty string.
        final String recipient = aRecipient.trim();

        if( TextUtils.isEmpty( recipient ) )
            return recipient; // nothing to process

        // prepare result buffer
        StringBuilder res = new StringBuilder( 64 );

        // assume that user knows what he's calling when it contains @
        if( recipient.contains( "@" ) && recipient.length() > 1 ) {

            // add sip: prefix
            if( recipient.startsWith( "sip:" ) )
                res.append( recipient );
            else
                res.append( "sip:" ).append( recipient );
        }
        else {
            String cleanedRecipient = recipient;

            // Text starting with a letter is taken as a user name and kept as typed; only numbers
            // are cleaned and run through the dial plan. Example: 1234 with domain D gives
            // sip:1234@D when the dial plan leaves it unchanged.
            if( !Character.isLetter( recipient.charAt( 0 ) ) ) {
                cleanedRecipient = Validator.cleanSipUri( recipient );

                // APPLY DIAL PLAN to the numbers (if they match)
                cleanedRecipient = DialPlanHelper.applyDialPlan( cleanedRecipient, aAccount );
            }

            // add domain for the number
            res.append( "sip:" ).append( cleanedRecipient ).append( '@' ).append( aDomain );

            // add user=phone when the account is set to use tel URIs
            if( aAccount.getBool( EAccountSetting.TelUri ) )
                res.append( ";user=phone" );
        }

        return res.toString();
    }

    // Restore the wired headset as audio output if it was the previous choice and is still plugged in.
    private boolean restorePreviousAudioChoice() {
        if( getWiredHeadsetIsPlugged() ) {
            if( mPreviousAudioChoice == EPhoneAudioOutput.eWiredHeadset ) {
                Log.d( "restorePreviousAudioChoice - " + "switch to wired headset since it used in previously choice" );
                setPhoneAudioOutput( EPhoneAudioOutput.eWiredHeadset );
                return true;
            }
        }
        // Otherwise fall back to the default audio routing.
        mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
        return false;
    }

    /**
     * Runs on the DISCONNECTED state. A rejected call is logged and removed here at once; other
     * calls go through idle, which logs and removes them. In both cases ringing is recomputed from
     * the calls still waiting, and audio focus is released once no calls remain.
     */
    private void handleCallDisconnected( CallData aCall, boolean aRejected ) {
        SipStackManager sipStackManager = getStackManager();

        if( sipStackManager == null )
            return;

        // A timestamp already set, such as the one destroy writes, is kept.
        if( aCall.getCallDisconnectTimestamp() == 0 )
            aCall.setCallDisconnectTimestamp( System.currentTimeMillis() );

        FirebaseEventsExecutor.INSTANCE.sendCallInfoTrack( aCall, getCallStatisticsText( aCall.getCallId() ), mSettings );
        // Statistics are finished but kept, because idle still needs them for the quality report
        // and the no-audio check.
        if( mCurrentCallStats != null && mCurrentCallStats.getID() == aCall.getCallId() )
            mCurrentCallStats.finish();
        // A held VoIP call ending during a native call asks for the audio to be restored after the
        // native call.
        if( mNativeCallInProgress && aCall.getPrevCallState() == ECallStates.STATE_ON_HOLD )
            mRestoreDevice = true; // We expecting restore audio mode and main device here

        CallData pendingCall = null;
        String pendingOutboundRemoteUser = null;
        // For a rejected call the statistics are reported and dropped here, since the rejected
        // path does not reach idle below.
        if( aRejected ) {
            synchronized ( mCalls ) {
                for( CallData callData : mCalls ) {
                    if( aCall.getCallId() == callData.getCallId() ) {
                        pendingCall = callData;
                        // write to call log
                        writeToCallLog( callData );

                        // Collect analytics data only if call statistics exist for this call
                        if( mCurrentCallStats != null && aCall.getCallId() == mCurrentCallStats.getID() ) {
                            Log.d( "handleCallDisconnected - collectAnalyticsData for rejected call" );
                            Account account = aCall.getAccount();
                            if( account != null ) {
                                EEncryptAudio encAudioEnum = (EEncryptAudio) account.getEnum( EAccountSetting.EncryptAudio, EEncryptAudio.class );
                                aCall.setIsAudioEncrypted( encAudioEnum == EEncryptAudio.Always );
                            }
                            mCpAnalyticsObservers.notifyObservers( ICpAnalyticsObserver::onCallEnded );
                            sendVqMonReport( aCall );
                            mCurrentCallStats = null;
                        }

                        break;
                    }
                }

                // remove the rejected call
                if( pendingCall != null ) {
                    removeCall( pendingCall.getCallId() );
                    Log.d( "handleCallDisconnected - removed rejected call, mCalls size =" + mCalls.size() );
                }
            }
        }

        handleParkCallTermination( null );

        // stop playing ringtone if there is no other call ringing
        for( CallData call : mCalls ) {
            // Only an unanswered call with direction 1 in early or incoming state keeps the
            // ringing going.
            switch( call.getCallState() ) {
                case STATE_EARLY:
                case STATE_INCOMING:
                    // looks like another call is ringing
                    if( 1 == call.getDirection() && !call.getAnswered() ) {
                        pendingOutboundRemoteUser = call.getRemoteUser();
                    }
                    break;
                default:
                    break;
            }
        }

        // engage or stop ringing depending on how we calculated up there
        if( pendingOutboundRemoteUser != null )
            playRingtone();
        else
            stopRingtone();

        // A busy answer to an incoming call that was not cancelled is logged and removed here;
        // with more than two calls still listed the phone goes back to in-call.
        if( !aRejected ) {
            mPhoneState = IPhoneCtrlEvents.EPhoneState.eCallEnded;

            setAutoRefreshCallStatistics( aCall.getCallId(), false );
            copyLastCallData();
            CallData lastCall = getLastCall();
            if( lastCall != null ) {
                if( lastCall.getStatusCode() == SipResponseCode.SC_BUSY_HERE.getCode() && lastCall.getDirection() == 1
                        && !lastCall.getCallCancelled() ) {
                    writeToCallLog( lastCall );
                    removeCall( lastCall.getCallId() );
                    if( mCalls.size() > 2 )
                        resetPhoneState( IPhoneCtrlEvents.EPhoneState.eInCall );
                }
            }

            // Observers see eCallEnded before idle moves the phone to idle or another state.
            fireOnPhoneStateChanged( mPhoneState );
            idle( aCall.getCallId() );
        }

        // after all the work to disconnect the call we can release it
        if( mCalls.isEmpty() ) {
            sipStackManager.getSoundManager().releaseAudioFocus();
        }
    }

    /**
     * Runs on every CONFIRMED event, repeats included. It completes a pending park, records the
     * answer time once, starts the pause digits, moves the statistics to this call and reports
     * in-call, or ringing while another outgoing call is still pending.
     */
    private void handleCallConnected( CallData aCall, boolean aEventFired ) {

        // Park mode 1: when a second call connects, the two are joined by attended transfer; the
        // first id is the first listed call if it is on hold and the second listed call otherwise.
        if( isAboutToCallPark() && mSettings.getInt( ESetting.CallParkMode ) == 1 && mCalls.size() > 1 ) {
            Log.d( "handleCallConnected - CallPark: call added. Initiate attended transfer" );
            int callId1 = mCalls.get( 0 ).getOnHold() ? mCalls.get( 0 ).getCallId() : mCalls.get( 1 ).getCallId();
            int callId2 = mCalls.get( 0 ).getOnHold() ? mCalls.get( 1 ).getCallId() : mCalls.get( 0 ).getCallId();
            transferReplace( callId1, callId2 ); // Attended transfer for park
        }
        else {
            setAboutToCallPark( false );
        }

        if( !aCall.getShowUi() ) {
            aCall.setShowUi( true );
            fireOnCallDataUpdated( aCall );
        }

        if( aCall.isCallForwarded() ) {
            updateCallDataAsync( aCall.getRemoteUri(), aCall );
        }

        // A zero answer time marks the first connect, so the pause digits go out only once per
        // call.
        if( aCall.getCallAnswerTimestamp() == 0 ) {
            aCall.setCallAnswerTimestamp( System.currentTimeMillis() );
            executePauses( aCall.getCallId() );
        }

        // Only one call has live statistics; a different call connecting finishes the old ones.
        if( mCurrentCallStats != null && mCurrentCallStats.getID() != aCall.getCallId() ) {
            mCurrentCallStats.finish();
            mCurrentCallStats = null;
        }

        if( mCurrentCallStats == null )
            mCurrentCallStats = new ActiveCallStats( getStackManager(), aCall.getCallId(), mCallStatisticsCallback );

        mPhoneState = IPhoneCtrlEvents.EPhoneState.eInCall;

        // if there is outbound call ringing, fire eRinging thus pop up will be shown
        CallData outboundCall = getOutgoingCall();
        if( outboundCall != null ) {
            Log.d( "handleCallConnected - at least one pending outbound call with callid " + outboundCall.getCallId() );
            mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
            if( !aEventFired ) {
                fireOnCallDataUpdated( aCall );
            }
        }

        fireOnPhoneStateChanged( mPhoneState, aCall );

        fireCallConnectedEvent( mCalls.size() );
    }

    /**
     * Posts the quality report on a worker thread in two rounds: the first POST only yields an
     * authorization value from the server's reply, and the second repeats it with that header and
     * reads the status. Any exception ends the attempt with a log entry, and the connection is
     * closed in finally.
     */
    private void asyncPostToServer( final String report ) {
        ThreadExecutors.scheduleWork( () -> {
            String authorizationRequest = "";
            int status;
            CpcHttpConnection conn = null;

            try {
                final String postUrl = mSettings.getStr( ESetting.VQmonFeedbackPostUrl );
                final String postAuthUsername = mSettings.getStr( ESetting.VQmonFeedbackUsername );
                final String postAuthPassword = mSettings.getStr( ESetting.VQmonFeedbackPassword );
                final String userAgent = LocalString.getBrandedString( getContext(), mSettings.getStr( ESetting.HttpUserAgent ), false );

                final HashMap<String, String> queryParams = new HashMap<>( 2 );
                queryParams.put( "user", mSettings.getStr( ESetting.ProvisioningUsername ) );
                queryParams.put( "device", Utils.System.getHashedDeviceId( getContext() ) );
                final String query = HttpBasicUtility.getQuery( queryParams );
                // The provisioning user name and a hashed device id go into the query string.
                final URL url = new URL( postUrl + "?" + query );

                boolean authPassed = false;
                while( true ) {
                    if( conn != null )
                        conn.disconnect();
                    conn = Factories.getHttpClientFactory().newHttpConnection( url );

                    conn.setRequestMethod( "POST" );
                    conn.setRequestProperty( "User-Agent", userAgent );
                    conn.setRequestProperty( "Accept", "text/plain" );
                    conn.setRequestProperty( "Cache-Control", "no-cache" );
                    conn.setRequestProperty( "Content-Type", "application/xml" );
                    conn.setRequestProperty( "Expect", "100-continue" );
                    // Content-Length is the report's byte length in the platform default charset.
                    conn.setRequestProperty( "Content-Length", String.valueOf( report.getBytes( Charset.defaultCharset() ).length ) );

                    if( !TextUtils.isEmpty( authorizationRequest ) )
                        conn.setRequestProperty( "authorization", authorizationRequest );

                    Log.d( "asyncPostToServer - VQMon: Adding report to POST request" );

                    conn.setDoOutput( true );
                    HttpBasicUtility.writeToOutputStream( conn.getOutputStream(), report );

                    conn.connect();
                    if( authPassed ) {
                        // second request carries the authorization; read its response and stop
                        status = conn.getResponseCode();
                        Log.d( "asyncPostToServer - VQMon: POST response code is " + status );
                        logMalfunction( conn, status );
                        break;
                    }
                    else {
                        // first request only yields the authorization for the second one
                        authorizationRequest = HttpBasicUtility.getAuthorizationRequest( conn, postAuthUsername, postAuthPassword );

                        authPassed = true;
                    }
                }
            }
            catch( Exception e ) {
                Log.e( "asyncPostToServer - Error posting VQmon: ", e );
            }
            finally {
                if( conn != null ) {
                    conn.disconnect();
                }
            }
        } );
    }

    /**
     * Any status other than 200 is logged with the response message and the whole error body; the
     * \A delimiter makes the Scanner read the stream as a single token.
     */
    private static void logMalfunction( final CpcHttpConnection aConnection, final int aStatus ) throws IOException {
        if( aStatus != 200 ) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream( aConnection.getErrorStream() );
            Scanner scanner = new Scanner( bufferedInputStream ).useDelimiter( "\\A" );
            String totalBody = scanner.hasNext() ? scanner.next() : "";
            Object[] args = { aStatus, aConnection.getResponseMessage(), totalBody };
            String description = String.format( Locale.getDefault(), "VQMon sending malfunctioned with status %d and message \"%s\".\nError stream output:\n%s", args );
            Log.w( "logMalfunction - " + description );
        }
    }

    /**
     * The call overloads all build a DialData and end in callWithDialData, differing only in the
     * video, prefix, call type and collaboration flags they set.
     */
    public boolean call( String aContact, Account aAcc, String aContactDisplayName, String aDebugMsg ) {
        return call( aContact, aAcc, aContactDisplayName, CallData.ECallType.Generic, aDebugMsg );
    }

    public boolean call(
            final String aContact,
            final Account aAcc,
            final String aContactDisplayName,
            final CallData.ECallType aCallType,
            final String aDebugMsg ) {
        return callWithDialData( new DialData( aContact, aAcc, aContactDisplayName, false, false, aCallType, false, aDebugMsg ) );
    }

    public boolean call(
            final String aContact,
            final Account aAcc,
            final String aContactDisplayName,
            final CallData.ECallType aCallType,
            final boolean aVccsCall,
            final String aDebugMsg ) {
        return callWithDialData( new DialData( aContact, aAcc, aContactDisplayName, false, false, aCallType, false, aVccsCall, aDebugMsg ) );
    }

    /**
     * Video call without a display name, with the attended-transfer and prefix flags false.
     */
    public boolean callVideo( String aContact, Account aAcc, boolean aVccsCall, String aDebugMsg ) {
        return callWithDialData( new DialData( aContact, aAcc, null, true, false, CallData.ECallType.Generic, false, aVccsCall, aDebugMsg ) );
    }

    public boolean callVideo( String aContact, Account aAcc, String aContactDisplayName, String aDebugMsg ) {
        return call( aContact, aAcc, aContactDisplayName, true, false, false, aDebugMsg );
    }

    /**
     * Marks the dial as a prefix call, which makes rearrangeCallingString put the custom prefix
     * setting after the scheme.
     */
    public boolean prefixCall( String aContact, Account aAcc, String aContactDisplayName, String aDebugMsg ) {
        return call( aContact, aAcc, aContactDisplayName, false, false, true, aDebugMsg );
    }

    /**
     * Extracts DTMF digits to be send during call.
     * 
     * @param aRecipent Phone number that might contain DTMF digits
     * @return final phone number to be dialed
     */
    protected String arrangePauses( String aRecipent ) {
        // Each comma is a one-second wait and consecutive commas add up. Example: 5551234,,12,3
        // dials 5551234, then sends 12 after 2 seconds and 3 after 1 more. Trailing commas add
        // nothing, since split drops trailing empty parts.
        int pausesStart = aRecipent.indexOf( "," );

        if( pausesStart < 0 ) {
            pausesString = "";
        }
        else {
            pausesString = aRecipent.substring( pausesStart );
        }

        int i;
        int aux = 1;

        dialingPauseBeans = new ArrayList<>();
        String[] result = aRecipent.split( "," );

        for( i = 1; i < result.length; i++ ) {

            if( TextUtils.isEmpty( result[i] ) ) {
                aux++;
            }
            else {
                DialingPauseBean bean = new DialingPauseBean();
                bean.setTime( aux );
                bean.setDtmfDigits( result[i] );
                dialingPauseBeans.add( bean );
                aux = 1;
            }
        }
        // split returns no parts for input made only of commas, which gives an empty number.
        if( result.length == 0 )
            return "";

        // Return final phone number to be dialed
        return result[0];
    }

    /**
     * Sends each saved digit group after its delay on a new thread, stopping any earlier pause
     * thread first; a delay of 2 sleeps 2000 ms, and an interrupt ends the sequence.
     */
    private void executePauses( final int aCallId ) {

        if( dialingPauseBeans != null && !dialingPauseBeans.isEmpty() ) {

            terminatePausesThread();

            Runnable sendPausesDigits = () -> {
                for( DialingPauseBean pauseBean : dialingPauseBeans ) {
                    try {
                        Thread.sleep( pauseBean.getTime() * 1000L );
                        sendDtmf( aCallId, pauseBean.getDtmfDigits() );
                    }
                    catch( InterruptedException e ) {
                        Log.w( "executePauses - exception: " + e.toString() );
                        break;
                    }
                }
            };

            mDtmfPausesThread = new Thread( sendPausesDigits, "PausesBeanThread" );
            mDtmfPausesThread.start();
        }
    }

    /**
     * Interrupting ends the thread's sleep, and the catch in executePauses then leaves the loop.
     */
    private void terminatePausesThread() {
        if( mDtmfPausesThread != null && mDtmfPausesThread.isAlive() ) {
            mDtmfPausesThread.interrupt();
            mDtmfPausesThread = null;
        }
    }

    /**
     * Lowercases the number; a normal call drops the letters a to z and dials with ACTION_CALL,
     * while an emergency call passes the lowercased text to dialWithoutChooser. A null number
     * falls back to the saved native-dialer number.
     */
    public static void directCallToNativeDialer( Context aContext, final String number, boolean aEmergency ) {
        String callToNumber = number != null ? number.toLowerCase( Locale.getDefault() ) : mCleanNumberToBeCalledWithNativeDialer.toLowerCase( Locale.getDefault() );

        String numberToDial = "";
        for( int i = 0; i < callToNumber.length(); i++ ) {
            if( callToNumber.charAt( i ) < 'a' || callToNumber.charAt( i ) > 'z' ) {
                numberToDial += callToNumber.charAt( i );
            }
        }

        if( aEmergency ) {
            CallWithOtherThanBria.dialWithoutChooser( aContext, callToNumber );
        }
        else {
            Intent intent = new Intent( Intent.ACTION_CALL );
            intent.setData( Uri.parse( "tel:" + numberToDial ) );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            aContext.startActivity( intent );
        }
    }

    protected boolean call(
            String aRecipent,
            Account aAcc,
            String aContactDisplayName,
            boolean aVideoCall,
            boolean aAttendedTransfer,
            boolean aIsPrefix,
            String debugMsg ) {

        return call( aRecipent, aAcc, aContactDisplayName, aVideoCall, aAttendedTransfer, CallData.ECallType.Generic, aIsPrefix, false, debugMsg );
    }

    /**
     * Full form that every dial path, including the saved-dial replays, ends in.
     */
    public boolean call(
            final String aRecipent,
            final Account aAcc,
            final String aContactDisplayName,
            final boolean aVideoCall,
            final boolean aAttendedTransfer,
            final CallData.ECallType aCallType,
            final boolean aIsPrefix,
            final boolean aVccsCall,
            final String aInitiator ) {

        return callWithDialData( new DialData(
                aRecipent, aAcc, aContactDisplayName, aVideoCall, aAttendedTransfer, aCallType, aIsPrefix, aVccsCall, aInitiator ) );
    }

    /**
     * Checks and places an outgoing call. It returns false with mBriaError set when the call
     * cannot be made, and true when it was started or handed to the native dialer, the
     * enterprise-call module or a permission request.
     */
    protected boolean callWithDialData(DialData data) {
        //check SipStackManager availability
        SipStackManager stack = getStackManager();
        // The dial is saved for onStackManagerInitialized.
        if (stack == null) {
            mBriaError = new BriaError(getContext().getString(R.string.msgNoSipStackAvailable));
            mDialData = data;
            return false;
        }
        BriaGraph.INSTANCE.getAddGpsSipHeader().updateLocation();

        data.contact = Validator.cleanSipAsPrefix(data.contact);

        Log.d("callWithDialData - call " + data.contact + " using " + data.account +(TextUtils.isEmpty(data.contactDisplayName) ? "" : " "+ data.contactDisplayName));
        Log.d("callWithDialData - offerVideo " + data.offerVideo + " forGrab=" + data.forGrab);

        FirebaseEventsExecutor.INSTANCE.sendOutgoingCallAnalyticsTrack(data, getCollaborationController(), mSettings, getCallCount() == 0);

        if(mSettings.getBool(ESetting.TurnLettersToNumbers)){
            data.contact = PhoneNumberUtils.convertedLettersToNumbers(data.contact);
        }

        // Checking microphone permissions is common to all call scenarios including native
        if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            Log.w("callWithDialData - missing microphone permission.");
            PermissionHandler.notify(Manifest.permission.RECORD_AUDIO, 120,
                    getContext().getString(R.string.tPermissionMicrophone));
            // Returns true although nothing is dialed yet; microphonePermissionResult places the
            // saved call once the permission is granted.
            mDialData = data;
            return true;
        }

        // Only the user part before @ is compared with the emergency list.
        String cleanContact = data.contact;
        if (cleanContact.contains("@"))
            cleanContact = cleanContact.substring(0, cleanContact.indexOf("@"));

        boolean isEmergencynumber = Validator.isEmergencyNumber(mEmergencyNumberList, cleanContact);
        if (isEmergencynumber) {

            Log.d("callWithDialData - " + data.contact + " is emergency number. " + mDeviceFeatures.getHasTelephony());

            // With filtering on, a device with telephony and without the enhanced emergency
            // feature hands emergency numbers to the native phone, or asks for CALL_PHONE first;
            // otherwise the emergency call continues over VoIP.
            if(mSettings.getBool(ESetting.EmergencyNumbersFiltering)){
                if (mDeviceFeatures.getHasTelephony() && !mSettings.getBool(ESetting.FeatureE911Enhancement)) {
                    Log.d("callWithDialData - broadcasting intent ACTION_CALL number is " + data.contact);

                    if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.CALL_PHONE))   {
                        mCleanNumberToBeCalledWithNativeDialer = data.contact;
                        PermissionHandler.notify(Manifest.permission.CALL_PHONE, 107, getContext().getString(R.string.tCallPhonePermMissingExpl));
                    }
                    else    {
                        FirebaseEventsExecutor.INSTANCE.sendEmergencyNumberTrack(data.contact, getContext());
                        directCallToNative(data.contact, true);
                    }
                    return true;
                }
                Log.d("callWithDialData - processing Emergency call over VoIP");
                FirebaseEventsExecutor.INSTANCE.sendEmergencyNumberTrack(data.contact, getContext());
            }
        }
        Account selectedPrimary = mAccounts.getPrimaryAccount();
        Account broadWorksAccount = mAccounts.getAccount(mSettings.getStr(ESetting.BroadWorksAccountId));
        // When the enterprise-calling module is fully enabled, its account is the primary one and
        // enterprise calling is on, the call is handed to that module with the primary domain
        // appended, and none of the checks below run.
        if (getBroadworksModule() != null &&
                getBroadworksModule().isBroadworksFullEnabled() &&
                selectedPrimary != null &&
                broadWorksAccount != null &&
                selectedPrimary.getIdentifier().equals(broadWorksAccount.getIdentifier()) &&
                mSettings.getBool(ESetting.BroadWorksEnterpriseCall)) {
            try {

                String dialPlanString = data.contact;

                if (!dialPlanString.contains("@")) {

                    dialPlanString += "@" + selectedPrimary.getStr(EAccountSetting.Domain);
                }
                getBroadworksModule().callEnterpriseNumber(dialPlanString);
            } catch (Exception e) {
                mBriaError = new BriaError(getContext().getString(R.string.tBroadWorksServerIsBroken) + "\n" + getContext().getString(R.string.tBroadWorksEnterpriseCallCannotBeCompleted));
                return false;
            }
        } else {
            // Check the max number of calls
            Log.d("callWithDialData - mCalls size " + mCalls.size());
            // The count includes held and ringing calls; with MAX_CALLS = 2 and two calls present,
            // a third is refused.
            if (mCalls.size() >= MAX_CALLS) {
                Log.d("callWithDialData - too many calls");
                mBriaError = new BriaError(getContext().getString(R.string.msgTooManyCalls));
                return false;
            }

            if (!isTelecomFrameworkEnabled() && mNativeCallInProgress) {
                mBriaError = new BriaError(getContext().getString(R.string.msgNativeCallInProgress));
                Log.w("callWithDialData - can not proceed with the call! Native call is in progress.");
                return false;
            }

            int heldCallId = -1;
            // One pass over the existing calls: a confirmed call not on hold is remembered so it
            // can be held first, a pending outgoing call blocks the new dial, and ringing incoming
            // calls are rejected as busy. With several unheld confirmed calls, the last one seen
            // wins.
            synchronized (mCalls) {
                for (Iterator<CallData> it = mCalls.iterator(); it.hasNext();) {
                    CallData call = it.next();
                    if (call.getCallState() == ECallStates.STATE_CONFIRMED) {
                        if (!call.getOnHold()) {
                            heldCallId = call.getCallId();
                            Log.d("callWithDialData - call-id " + heldCallId + " is currently active, need to hold before making a new call");
                        }
                    }
                    else if (call.getCallState() == ECallStates.STATE_CALLING || (call.getCallState() == ECallStates.STATE_EARLY && call.getDirection() == 0)) {
                        Log.d("callWithDialData - ignoring outbound attempt while one is pending");
                        mBriaError = new BriaError(getContext().getString(R.string.tOutgoingCallInProgress));
                        return false;
                    } else if (call.getDirection() == 1 && (call.getCallState() == ECallStates.STATE_INCOMING || call.getCallState() == ECallStates.STATE_EARLY)) {
                        Log.d("callWithDialData - rejecting incoming call, since we are placing an outbound call");
                        stack.getCallManager().hangupCallBusy(call.getCallId());
                    }
                }
            }

            // Account choice: the requested account if it can call, otherwise the primary account,
            // otherwise the first enabled SIP account, which then becomes primary.
            Account lPrimaryAccount = data.account;
            if (lPrimaryAccount != null && !lPrimaryAccount.isCallCapable()) {
                lPrimaryAccount = null;
            }

            if (lPrimaryAccount == null) {
                if (selectedPrimary != null && selectedPrimary.isCallCapable()) {
                    lPrimaryAccount = selectedPrimary;
                } else {
                    //Use first enabled SIP account
                    List<Account> accounts = mAccounts.getAccounts(account -> account.getType() == EAccountType.Sip
                            && account.getBool(EAccountSetting.Enabled));

                    if (!accounts.isEmpty()) {
                        lPrimaryAccount = accounts.get(0);
                        mAccounts.setPrimaryAccount(lPrimaryAccount);
                        Log.i("callWithDialData - " + lPrimaryAccount.getIdentifier() + " is now the Primary Account");
                    }
                }
            }

            // Prefer a registered hardwired SIP account over the chosen one when the contact is in its domain
            if (lPrimaryAccount != null && mSettings.getBool(ESetting.FeatureX)) {
                // Only the first registered hardwired account is considered, and it replaces the
                // chosen one only when the contact text ends with its domain.
                List<Account> hardWiredAccounts = mAccounts.getAccounts(account -> account.getType() == EAccountType.Sip &&
                        account.getBool(EAccountSetting.Hardwired) &&
                        account.getState() == ERegistrationState.Registered);

                if (!hardWiredAccounts.isEmpty()) {
                    Account hardWiredAccount = hardWiredAccounts.get(0);
                    if (hardWiredAccount.getId() != lPrimaryAccount.getId()) {
                        if (data.contact.endsWith(hardWiredAccount.getStr(EAccountSetting.Domain))) {
                            lPrimaryAccount = hardWiredAccount;
                        }
                    }
                }
            }

            //check if account is valid
            if (null == lPrimaryAccount || !lPrimaryAccount.isCallCapable()) {
                Log.e("callWithDialData - primary account not found/not registered!");
                // Fall back to the native dialer when that feature is on
                if (mSettings.getBool(ESetting.FeatureNativeDialerFallback) && mDeviceFeatures.getHasTelephony()) {
                    Log.d("callWithDialData - featureNativeDialerFallback is true");
                    String cleanedNumber = prepareNumberForNativeDialer(data.contact);
                    Log.d("callWithDialData - number for native dialler prepared, original [" + data.contact + "] converted to [" + cleanedNumber + "]");
                    // An empty result after keeping only dialable characters falls through to the
                    // no-account error.
                    if (TextUtils.isEmpty(cleanedNumber)) {
                        Log.d("callWithDialData - unable to dial [" + data.contact + "] natively");
                    } else {
                        fireFallbackCallToNativeEvent(cleanedNumber);
                        return true;
                    }
                }
                mBriaError = new BriaError(getContext().getString(R.string.tNoSipActiveAccount));
                return false;
            }

            //check cell connection
            if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.MOBILE) { //Using cell network connection
                // On mobile data the call may move to the registered primary account when the
                // chosen one disallows VoIP there; if VoIP is still disallowed the call fails.
                boolean vopNotAllowed = (!stack.getCallManager().getAllowVoipCallAcc(lPrimaryAccount) || !mSettings.getBool(ESetting.AllowVoipCalls));

                if (vopNotAllowed
                        && selectedPrimary != null
                        && !lPrimaryAccount.getIdentifier().equals(selectedPrimary.getIdentifier())
                        && selectedPrimary.getState() == ERegistrationState.Registered) {
                    Log.i("callWithDialData - primary account registered and not the same as the account specified for calling");
                    lPrimaryAccount = selectedPrimary;
                    vopNotAllowed = ((!stack.getCallManager().getAllowVoipCallAcc(lPrimaryAccount)) || !mSettings.getBool(ESetting.AllowVoipCalls));
                }

                if (vopNotAllowed) {
                    mBriaError = new BriaError(getContext().getString(R.string.msgVoipCallsNotAllowed));
                    Log.w("callWithDialData - can not proceed with the call! No VoIP calls over cell data network are allowed.");
                    return false;
                }
            }

            // Rearrange the calling string
            rearrangeCallingString(data.contact, lPrimaryAccount, data.isPrefixCall);
            Log.d("callWithDialData - rearrangeCallingString: lNormalizedNumber: " + lNormalizedNumber + " lOutUri: " + lOutUri);

            // rearrangeCallingString above has set lNormalizedNumber, lOutUri and the call-log
            // numbers; these final copies are captured by the listener and action objects below,
            // which run later.
            final Account lAccount = lPrimaryAccount;
            final String lOutUri2 = lOutUri;
            final String tempContact = data.contact;
            final boolean isVccs = data.isVccs;
            final boolean suppressCallUI = data.suppressCallUI;
            final boolean featureCollabInCallEnabled = getCollaborationController().isCollabAvailable();

            SimpleVccsConference currentCollab = null;

            if (featureCollabInCallEnabled
                    && isVccs) {
                currentCollab = getCollaborationController().getMonitoredConference();
            }

            final String collabUrl  = currentCollab == null ? null : currentCollab.getOriginalURL();
            final boolean hostedCollab  = currentCollab != null && currentCollab.isHost();

            // Video is offered only when enabled globally and on the account, and either requested
            // or set to always be offered.
            boolean lOfferVideo = mSettings.getBool(ESetting.VideoEnabled) && lPrimaryAccount.getBool(EAccountSetting.VideoEnabled) && (data.offerVideo || lPrimaryAccount.getBool(EAccountSetting.AlwaysOfferVideo));

            if (mSettings.getBool(ESetting.HideMyNumber)) {
                lOutUri = lOutUri.substring(0, 4) + lOutUri.substring(4);
            }

            final String contactDisplayName = TextUtils.isEmpty(data.contactDisplayName) ? "" : data.contactDisplayName;
            final CallData.ECallType callType = data.callType;

            // Cleared so the listener dials directly unless success prepares a dial behind a
            // pending hold.
            preparedDial = null;
            // One-element array so the action callback can pass the native-dialer choice to the
            // listener, which reads it when it dials.
            final boolean[] nativeDialerUi = { false };

            final int heldCall = heldCallId;

            final AudioManager lAudioManager = mAudioManager;
            SparseIntArray volumes = new SparseIntArray(7);

            boolean zte = (mDevice.getManufacturer() == Device.EManufacturer.ZTE);
            final boolean is_zte = zte;

            String lMediaPath = data.sourcePath;

            // On ZTE devices the stream volumes are muted while dialing and restored once the call is placed
            if (zte) {
                volumes.put(AudioManager.STREAM_ALARM, lAudioManager.getStreamVolume(AudioManager.STREAM_ALARM));
                volumes.put(AudioManager.STREAM_DTMF, lAudioManager.getStreamVolume(AudioManager.STREAM_DTMF));
                volumes.put(AudioManager.STREAM_MUSIC, lAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumes.put(AudioManager.STREAM_NOTIFICATION, lAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                volumes.put(AudioManager.STREAM_RING, lAudioManager.getStreamVolume(AudioManager.STREAM_RING));
                volumes.put(AudioManager.STREAM_SYSTEM, lAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
                volumes.put(AudioManager.STREAM_VOICE_CALL, lAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

                // Volumes are zeroed only when the app may alter them in DND mode; setStreamVolume
                // can throw SecurityException otherwise, which is logged.
                if (AndroidUtils.canAlertInDndMode(getContext())) {
                    try {
                        lAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_DTMF, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                    } catch (SecurityException e) {
                        Log.e("callWithDialData - exception: " + e.getMessage());
                    }
                }
            }

            // Audio focus and output are set before dialing; a restored wired-headset choice takes
            // the place of the current output.
            stack.getSoundManager().requestAudioFocus();
            if (!restorePreviousAudioChoice()) {
                stack.getSoundManager().setAudioOutput(mPhoneAudioOutput);
            }

            // Wait up to 4 seconds for the account to become ready to place the call
            if (!lPrimaryAccount.isReadyToPlaceCall()) {
                // Blocks the calling thread for up to 20 checks 200 ms apart, about 4 seconds,
                // then dials whether or not the account became ready.
                lPrimaryAccount.forceForeground();
                int waitMs = 4000;
                while (waitMs > 0 && !lPrimaryAccount.isReadyToPlaceCall()) {
                    try {
                        Thread.sleep(200L);
                        waitMs -= 200;
                    } catch (Exception e) {}
                }
            }

            final SipStackManager manager = stack;
            // useNativeDialerUi starts false and is overwritten with the telecom answer before
            // dialing.
            final CallManager.DialData cmDialData =
                    CallManager.DialData.builder()
                            .setOutUri(lOutUri)
                            .setAccount(lPrimaryAccount)
                            .setDoOfferVideo(lOfferVideo)
                            .setSourcePath(lMediaPath)
                            .setCallType(callType)
                            .setCollabUrl(collabUrl)
                            .setHostedCollab(hostedCollab)
                            .setIsVccs(isVccs)
                            .setIsTelecomEnabled(isTelecomFrameworkEnabled())
                            .setSuppressCallUI(suppressCallUI)
                            .setUseNativeDialerUi(false)
                            .setIsEmergencyNumber(isEmergencynumber)
                            .setDisplayName(contactDisplayName)
                            .build();

            final CallFeatureListener listener = new CallFeatureListener() {

                @Override
                public void featureCompleted(CallFeatureEvent event) {
                    int callId;
                    if (preparedDial != null) {
                        callId = manager.getCallManager().executeDial(preparedDial);
                    } else {
                        cmDialData.useNativeDialerUi = nativeDialerUi[0];
                        callId = manager.getCallManager().dial(cmDialData);
                    }

                    if (callId < 0) {
                        Log.d("callWithDialData - call failed " + lOutUri);
                        if (mCalls.isEmpty()) {
                            resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
                        }
                        String remoteUserNoDialPlanApplied = lOutUri2;
                        // The user sees the normalized number when there is one and the whole out
                        // URI otherwise.
                        String toShow = remoteUserNoDialPlanApplied;
                        if (!TextUtils.isEmpty(lNormalizedNumber)) {
                            toShow = lNormalizedNumber;
                        }
                        String msg = String.format(getContext().getString(R.string.tPhoneTabCallFailedUsingAcc), toShow, lAccount.getIdentifier());
                        String tryPlaybackString = String.format(getContext().getString(R.string.tTryPlaybackStream), getContext().getString(R.string.tPlaybackStream), getContext().getString(R.string.tAdvancedSettings), getContext().getString(R.string.tDeviceHardware));
                        msg += "\n\n" + tryPlaybackString;
                        mBriaError = new BriaError(msg);

                        CallData call = new CallData(-1, remoteUserNoDialPlanApplied, -1, "other");
                        call.setCallType(callType);
                        call.setAccount(lAccount);
                        call.setCallState(ECallStates.STATE_CALLING);
                        call.setPrevCallState(call.getCallState());
                        call.setDirection(0);
                        call.setContactDisplayName(contactDisplayName);
                        if (getNumberForCallLog() != null) {
                            call.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                        }
                        writeToCallLog(call);
                        return;
                    }
                    // The saved volumes are put back only after a dial that returned a call id.
                    if (is_zte && AndroidUtils.canAlertInDndMode(getContext())) {
                        try {
                            lAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumes.get(AudioManager.STREAM_ALARM), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_DTMF, volumes.get(AudioManager.STREAM_DTMF), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumes.get(AudioManager.STREAM_MUSIC), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumes.get(AudioManager.STREAM_NOTIFICATION), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_RING, volumes.get(AudioManager.STREAM_RING), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volumes.get(AudioManager.STREAM_SYSTEM), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumes.get(AudioManager.STREAM_VOICE_CALL), 0);
                        } catch (SecurityException e) {
                            Log.e("callWithDialData - exception: " + e.getMessage());
                        }
                    }
                    CallData newCall = manager.getCallManager().getCall(callId);
                    // compareExtension returns the dialed host when it differs from the account
                    // domain, so the logged number keeps that host; the call-log number set next
                    // replaces it when it is not null.
                    final String domforPenalty = compareExtension(lOutUri2, lAccount.getStr(EAccountSetting.Domain));

                    // The held call is tagged with the new call's id so idle and swap can tell a
                    // hold caused by this dial.
                    if(heldCall != -1){
                        CallData holdCall = manager.getCallManager().getCall(heldCall);
                        if (holdCall != null){
                            holdCall.setForcedHoldByVOIPCall(true);
                            holdCall.setForcedHoldByVOIPCallId(callId);
                        }
                    }

                    if (domforPenalty != null) {
                        newCall.setRemoteUserNoDialPlanApplied(newCall.getRemoteUser() + '@' + domforPenalty);
                    }
                    mLastGoodDialledUri = lOutUri;

                    if (getNumberForCallLog() != null) {
                        newCall.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                    }

                    fireCallStartedEvent(mCalls.size());
                    updateCallDataAsync(tempContact, newCall, contactDisplayName);
                    Log.d("callWithDialData - mCalls size = " + mCalls.size());

                    manager.getSoundManager().requestAudioFocus();
                    mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
                    fireOnPhoneStateChanged(mPhoneState, newCall);
                }
            };
            final int finalHeldCallId = heldCallId;
            // success runs with the telecom framework's answer, or at once without it. With no
            // active call it dials now and returns the new call; otherwise it prepares the dial,
            // holds the active call and lets the hold listener execute the prepared dial.
            IOutgoingCallActions outgoingCallActions = new IOutgoingCallActions() {

                @Override
                public CallData success(boolean isUsingNativeDialerUi) {
                    nativeDialerUi[0] = isUsingNativeDialerUi;

                    // no held call to worry about, just issue the call
                    if (finalHeldCallId == -1) {
                        listener.featureCompleted(null);
                        // The new call is the pending outgoing call or, failing that, any call
                        // still in NULL state.
                        CallData newCall = getOutgoingCall();
                        if (newCall == null) {
                            for (CallData call : mCalls) {
                                if (call.getCallState() == ECallStates.STATE_NULL) {
                                    newCall = call;
                                    break;
                                }
                            }
                        }
                        return newCall;
                    } else {
                        // call on hold first and then issue the call

                        cmDialData.useNativeDialerUi = isUsingNativeDialerUi;

                        // The dial is prepared now and executed by the listener once the hold has completed.
                        preparedDial = manager.getCallManager().prepareDial(cmDialData);
                        // A refused hold leaves the prepared dial unused and returns null with an
                        // error set.
                        if (!manager.getCallManager().hold(finalHeldCallId, listener)) {
                            mBriaError = new BriaError(getContext().getString(R.string.tErrorOnCall));
                            return null;
                        }
                        //Return the prepared outgoing call
                        return (preparedDial != null) ? preparedDial.getCallData() : null;
                    }
                }

                // The telecom framework refused the call; an emergency number is still dialed,
                // with telecom turned off for that dial and without the native dialer UI.
                @Override
                public void failed() {
                    mBriaError = new BriaError(getContext().getString(R.string.msgNativeCallInProgress));
                    Log.w("callWithDialData - telecom framework declined outgoing call request.");
                    if(isEmergencynumber){
                        cmDialData.isTelecomEnabled = false;
                        success(false);
                    }
                }
            };

            // for non-Telecom environment, following block will call success() right away,
            // for Telecom-enabled environment, the telecom framework call back if gets success.
            if (isTelecomFrameworkEnabled()) {
                getTelecomFramework().outgoingCall(getTelecomFramework().generateCallUri(isEmergencynumber, prepareNumberForNativeDialer(data.contact)), outgoingCallActions);
            } else {
                outgoingCallActions.success(false);
            }
        }
        // Also reached after the enterprise path and after an asynchronous telecom request, so
        // true means the call was started, not that it connected.
        return true;
    }

  /**
   * Builds lOutUri and lNormalizedNumber after arrangePauses has split off the pause part, and
   * records the text for the call log. A contact with @ keeps its own domain; a plain number gets
   * the account domain, a sip: or tel: scheme and the optional custom prefix right after the
   * scheme.
   */
  public void rearrangeCallingString(String aContact, Account lOutboundAccount, boolean isPrefixCall) {
    lNormalizedNumber = "";
    lOutUri = "";
    String lCustomPrefixNumber = "";

    if (isPrefixCall)
      lCustomPrefixNumber = mSettings.getStr(ESetting.CustomPrefixCallingNumber);

    String lContact = arrangePauses(aContact);
    StringBuilder lOutUriBuf = new StringBuilder(64);
    int lStartSipInd = lContact.indexOf("@");
    // An index above 0 means @ is present and not the first character.
    if (lStartSipInd > 0) {
      Log.d("rearrangeCallingString - contact without pauses : " + lContact);
      // A contact that already has sip: keeps it, and the prefix goes right after those four
      // characters.
      if (lContact.startsWith("sip:")) {
        StringTokenizer lCommaTokens = new StringTokenizer(lContact.substring(4, lContact.length()), "@");
        String lNumber = "";
        String lDomain = "";
        try {
          lNumber =  lCommaTokens.nextToken();
          lDomain =  lCommaTokens.nextToken();
        } catch (Exception e) {
          Log.e("rearrangeCallingString - error parsing dialed number \"" + lContact + "\" ", e);
        }
        String lSanitizedNumber;
        if (TextUtils.isEmpty(lNumber))
          lSanitizedNumber = "";
        else
          lSanitizedNumber = Validator.getSanitizedPhoneNumber(lNumber);

        // Example: sip:123@host with prefix 9 becomes sip:9123@host.
        lOutUriBuf.append(lContact.substring(0, 4) + lCustomPrefixNumber);
        if (TextUtils.isEmpty(lSanitizedNumber))
          lOutUriBuf.append(lContact.substring(4, lContact.length()));
        else
          lOutUriBuf.append(lNumber + '@' + lDomain);
      } else {
        lOutUriBuf.append("sip" + ":" + lCustomPrefixNumber);
        StringTokenizer lCommaTokens = new StringTokenizer(lContact, "@");
        String lNumber = "";
        String lDomain = "";
        try {
          lNumber =  lCommaTokens.nextToken();
          lDomain =  lCommaTokens.nextToken();
        } catch (Exception e) {
          Log.e("rearrangeCallingString - error parsing dialed number \"" + lContact + "\" ", e);
        }
        String lSanitizedNumber = "";
        if (!TextUtils.isEmpty(lNumber))
          lSanitizedNumber = Validator.getSanitizedPhoneNumber(lNumber);

        if (!TextUtils.isEmpty(lSanitizedNumber)) {
          lNumber = lSanitizedNumber;
        }
        // A user part without letters goes through a dial plan, the provisioning plan if
        // configured and the account's own plan otherwise; for a tel URI account the leading sip:
        // is replaced by tel:.
        if (!Validator.containsCharacters(lNumber)) {
          // do not apply custom dial plan if provisioning dial plan exist
          if (TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {
            lNormalizedNumber = DialPlanHelper.applyDialPlan(lNumber, lOutboundAccount);
          } else {
            lNormalizedNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lNumber);
          }

          lOutUriBuf.append(lNormalizedNumber);
          lOutUriBuf.append('@');
          lOutUriBuf.append(lDomain);

          if (lOutboundAccount.getBool(EAccountSetting.TelUri)) {
            lOutUriBuf.replace(0, "sip:".length(), "tel:");
          }
        } else if (!TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {

          //apply dial plan
          lNormalizedNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lNumber);

          // A user name with letters uses only the provisioning plan and keeps the original
          // contact when the plan leaves it unchanged.
          if (!lNormalizedNumber.equals(lNumber)) {
            lOutUriBuf.append(lNormalizedNumber);
            lOutUriBuf.append('@');
            lOutUriBuf.append(lDomain);
          } else {
            lOutUriBuf.append(lContact);
          }
        } else {

          lOutUriBuf.append(lContact);
        }
      }
      // The call-log number keeps the whole contact, domain included, without the pause part.
      mPrevNumberForCallLog = getNumberForCallLog();
      setNumberForCallLog(lContact);

      lOutUri = lOutUriBuf.toString();
      return;
    }

    // A contact with letters is logged as is and may be rewritten only by the provisioning plan.
    if (Validator.containsCharacters(lContact)) {
      lNormalizedNumber = lContact;
      mPrevNumberForCallLog = getNumberForCallLog();
      setNumberForCallLog(lNormalizedNumber + pausesString);

      //apply dial plan - do not apply custom dial plan if provisioning dial plan exist
      if (!TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {
        lNormalizedNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lNormalizedNumber);
      }

    } else {
      String lSanitizedNumber = Validator.getSanitizedPhoneNumber(lContact);

      // When sanitizing yields nothing, digits and common dialing symbols are kept; for example
      // (555) 12-34 keeps every character, since parentheses, space and hyphen are in the allowed
      // set.
      if (TextUtils.isEmpty(lSanitizedNumber)) {
        for (int i = 0; i < lContact.length(); i++) {
          char lChar = lContact.charAt(i);
          if (Character.isDigit(lChar) || "-_+*#.,@()pw /$:".indexOf(lChar) > -1)
            lSanitizedNumber = lSanitizedNumber + lContact.charAt(i);
        }
      }

      mPrevNumberForCallLog = getNumberForCallLog();
      setNumberForCallLog(lSanitizedNumber + pausesString);

      // do not apply custom dial plan if provisioning dial plan exist
      if (TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {
        lNormalizedNumber = DialPlanHelper.applyDialPlan(lSanitizedNumber, lOutboundAccount);
      } else {
        // The provisioning plan sees the number with its pauses; if it returns the same text, case
        // ignored, the number without pauses is used.
        String finalNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lSanitizedNumber + pausesString);
        if (finalNumber.equalsIgnoreCase(lSanitizedNumber + pausesString)) {
          lNormalizedNumber = lSanitizedNumber;
        } else {
          lNormalizedNumber = finalNumber;
        }
        Log.d("rearrangeCallingString - lNormalizedNumber : " + lNormalizedNumber);
      }
    }

    String lDomain = lOutboundAccount.getStr(EAccountSetting.Domain);
    Log.d("rearrangeCallingString - using domain " + lDomain);

    // Final form is scheme, custom prefix, normalized number, @ and account domain; 5551234 with
    // prefix 9 and domain D on a sip account gives sip:95551234@D when the dial plan leaves it
    // unchanged.
    if (lOutboundAccount.getBool(EAccountSetting.TelUri)) {
      lOutUriBuf.append("tel:");
    } else {
      lOutUriBuf.append("sip:");
    }
    lOutUriBuf.append(lCustomPrefixNumber);
    lOutUriBuf.append(lNormalizedNumber);
    lOutUriBuf.append('@');
    lOutUriBuf.append(lDomain);
    lOutUri = lOutUriBuf.toString();
  }

  public boolean isAboutToTransfer() {
    return mIsAboutToTransfer;
  }

  public void setAboutToTransfer(boolean mIsAboutToTransfer) {
    this.mIsAboutToTransfer = mIsAboutToTransfer;
  }

  public boolean isAboutToCallPark() {
    return mIsAboutToCallPark;
  }

  public void setAboutToCallPark(boolean isAboutToCallPark) {
    this.mIsAboutToCallPark = isAboutToCallPark;
  }

  /**
   * Asks the stack to hold the call and returns the stack's answer to that request; the listener
   * only logs completion.
   */
  public boolean hold(int aCallId) {
    SipStackManager lStack = getStackManager();
    if (lStack == null) {
      return false;
    }
    Log.d("hold - call: " + aCallId);

    CallFeatureListener listener = new CallFeatureListener() {
      @Override
      public void featureCompleted(final CallFeatureEvent event) {
        Log.d("hold - hold feature completed");
      }
    };

    return lStack.getCallManager().hold(aCallId, listener);
  }

  /**
   * Blocks until the call-log repository returns the last outgoing entry; with none, the call-log
   * number is cleared and the empty string returned.
   */
  public String getLastCalled() {

    CallLogEntity lastCall = BriaGraph.INSTANCE.getCallLogRepo().getLast(CallType.OUTGOING).blockingGet();
    if (lastCall != null) {
      return CallLogExtensionsKt.getNumberForContacts(lastCall);
    }
    setNumberForCallLog("");

    return getNumberForCallLog();
  }

  public CallLogEntity getLastCallLogEntity() {
    return BriaGraph.INSTANCE.getCallLogRepo().getLast(CallType.OUTGOING).blockingGet();
  }

  /**
   * Dials the account's voicemail number with the UI suppressed on request; false when no number
   * is set.
   */
  public boolean callVoiceMail(final Account account, final boolean suppressUI) {
    String lVmNumber = account.getStr(EAccountSetting.VMNumber);
    if (!TextUtils.isEmpty(lVmNumber)) {
      DialData lDd = new DialData(lVmNumber, account, "", false, false, CallData.ECallType.Generic, false, "voicemail");
      lDd.suppressCallUI = suppressUI;
      return callWithDialData(lDd);
    }
    return false;
  }

  /**
   * Returns an error text, or null when the call started: the last error when dialing fails, a
   * no-account text when the setting is null and a prompt to enter the number when it is empty.
   */
  public String callVoiceMail(Account account) {
    String lVmNumber = account.getStr(EAccountSetting.VMNumber);
    if (!TextUtils.isEmpty(lVmNumber)) {
      if (!call(lVmNumber, account, "", "voicemail")) {
        if(getLastError()!= null)
          return getLastError().getDescription();
      }
    } else if (lVmNumber == null) {
      return getContext().getString(R.string.tNoSipActiveAccount);
    } else {
      return String.format(getContext().getString(R.string.tEnterThe), getContext().getString(R.string.tVMNumber));
    }
    return null;
  }

  public BriaError getLastError() {
    return mBriaError;
  }

  /**
   * Final clean-up for a finished call, reached from handleCallDisconnected and from call-list
   * removals. It reports quality, sends the report and runs the no-audio check if the call owned
   * the statistics, frees its ignore slot, logs it, notifies observers and removes it, then picks
   * the next phone state from the calls left.
   */
  public void idle(int aCallId) {
    SipStackManager lStack = getStackManager();
    if(lStack == null)
      return;

    Log.d("idle - call: " + aCallId);

    // Quality is published before the loop, while the statistics still belong to this call.
    if (mCurrentCallStats != null && aCallId == mCurrentCallStats.getID())
      processCallQualityAction();

    boolean lCallRemoved = false;
    if(aCallId >= 0)
    {
      synchronized ( mCalls ) {
        for (CallData lCall : mCalls) {
          if (aCallId == lCall.getCallId()) {

            if (mCurrentCallStats != null && aCallId == mCurrentCallStats.getID()) {
              sendVqMonReport(lCall);
              processNoAudio(lCall);
            }

            for (int i = 0; i < MAX_CALLS; ++i) {
              if (audioFixIgnoreCallIds[i] == aCallId) {
                audioFixIgnoreCallIds[i] = -1;
                break;
              }
            }

            writeToCallLog(lCall);
            terminatePausesThread();
            // The count passed is the size after removal, since the call is removed further down.
            fireCallEndedEvent(mCalls.size() - 1);
            Account lAccount = lCall.getAccount();
            if(lAccount != null){
              lCall.setIsAudioEncrypted(((EEncryptAudio) lAccount.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class)) == EEncryptAudio.Always);
            }
            
            mCpAnalyticsObservers.notifyObservers(ICpAnalyticsObserver::onCallEnded);
            lCallRemoved = true;

            String lCallStats = lStack.getCallManager().getCallStatistics(aCallId);
            if (!TextUtils.isEmpty(lCallStats.trim())) {
              String lCallStatsForLog = "Call statistics for callId " + aCallId + ":\n" + lCallStats;
              Log.i("idle - " + lCallStatsForLog);
              Log.iSimplified(lCallStatsForLog);
            } else {
              Log.i("idle - call statistics for callId is null/empty");
            }
          }
        }
      }
    }

    if(lCallRemoved)
    {
      // Removal comes after the loop so mCalls is not changed while it is iterated.
      removeCall(aCallId);
    }

    if (mCurrentCallStats != null && aCallId == mCurrentCallStats.getID()) {
      Log.d("idle - active call disconnected");
      mCurrentCallStats = null;
    }

    // With no calls left, audio returns to the default unless a native call still needs it, the
    // phone becomes idle, the microphone is unmuted and the incoming-call wake lock is released.
    if (mCalls.isEmpty()) {
      if(!mRestoreDevice) {
        setDefaultAudioOutput();
      }
      resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
      setMicrophoneMute(false);
      IncomingCallWakeLock.INSTANCE.releaseWakeLock();
    } else {
      // Otherwise a ringing call sets the incoming state for direction 1 or ringing for outgoing,
      // and with none the state goes back to in-call.
      boolean lHadRingingCall = false;
      synchronized (mCalls) {
        for (CallData lCall : mCalls) {
          if (ECallStates.STATE_INCOMING == lCall.getCallState() || ECallStates.STATE_EARLY == lCall.getCallState() || ECallStates.STATE_CALLING == lCall.getCallState()) {
            if(lCall.getDirection() == 1){ // Incoming
              Log.d("idle - there was an incoming call before this call was hung up");
              resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall);
            }else{ // Outgoing
              Log.d("idle - there was an outgoing call before this call was hung up");
              resetPhoneState(IPhoneCtrlEvents.EPhoneState.eRinging);
            }
            lHadRingingCall = true;
          }
          // A held call whose hold came from the call that just ended loses its forced-hold tag,
          // provided the statistics are free or belong to it.
          if(lCall.getOnHold() && !isNativeCallInProgress()){
            Log.d("idle - resume call because active call was hung up");
            if( lCall.getForcedHoldByVOIPCall()
                && lCall.getForcedHoldByVOIPCallId() == aCallId
                && (mCurrentCallStats == null || mCurrentCallStats.getID() == lCall.getCallId())){

              lCall.setForcedHoldByVOIPCall(false);
              lCall.setForcedHoldByVOIPCallId(-1);
            }
          }
        }
      }
      if (!lHadRingingCall)
        resetPhoneState(IPhoneCtrlEvents.EPhoneState.eInCall);
    }
  }

  /**
   * Takes the first disconnected call from a copy of mCalls; when none is found mCDLastCall stays
   * null.
   */
  private void copyLastCallData() {
    ArrayList<CallData> list = getCallListCopy();
    mCDLastCall = null;
    for (CallData CallData : list) {
      if (CallData.getCallState() == ECallStates.STATE_DISCONNECTED) {
        mCDLastCall =  CallData;
        return;
      }
    }
    Log.e("copyLastCallData - unable to find call");
  }


  public CallData getLastCall() {
    return mCDLastCall;
  }

  /**
   * The copy lets callers iterate without holding the mCalls lock.
   */
  public ArrayList<CallData> getCallListCopy()
  {
    ArrayList<CallData> lCallCopy = new ArrayList<>();
    lCallCopy.addAll(mCalls);
    return lCallCopy;
  }

  public int getCallCount() {
    return mCalls.size();
  }

  /**
   * Linear search by id; an unknown id logs a warning and returns null.
   */
  public CallData getCall(int aCallId)
  {
    for(CallData lCall : mCalls)
    {
      if(lCall.getCallId() == aCallId)
      {
        return lCall;
      }
    }
    Log.w("getCall - could not find call for callId: " + aCallId);
    return null;
  }

  /**
   * Stores and announces the state in one step; fireOnPhoneStateChanged alone does not store it.
   */
  public void resetPhoneState(IPhoneCtrlEvents.EPhoneState aNewState){
    mPhoneState = aNewState;
    fireOnPhoneStateChanged(aNewState);
  }

  /**
   * Connects the media of the calls into a conference
   *
   */
  public void conference() {
    // Refused while a native call runs; call recordings are paused before the media of the calls
    // are joined.
    SipStackManager stack = getStackManager();
    if (stack == null) {
      return;
    }
    Log.d("conference...");

    if (isNativeCallInProgress()) {
      Log.d("conference - failure (native call in progress)");
      return;
    }

    mCallRecordingModule.pauseCallRecordingsBeforeConference();

    CallFeatureListener listener = new CallFeatureListener() {
      @Override
      public void featureCompleted(final CallFeatureEvent event) {
        Log.i("conference - success");
      }
    };
    stack.getCallManager().connectCallMedia(listener);
  }

  /**
   * Finishes the call's statistics and asks the stack to hang up; removal from mCalls follows
   * later through the state callbacks. With the auto-resume feature and two calls listed, the
   * first call is resumed if it is held, otherwise the second.
   */
  public boolean hangup(int aCallId) {

    SipStackManager lStack = getStackManager();
    if (lStack == null) {
      return false;
    }

    Log.d("hangup - call: " + aCallId);

    if (mCurrentCallStats != null && mCurrentCallStats.getID() == aCallId)
      mCurrentCallStats.finish();

    lStack.getCallManager().hangupCall(aCallId);

    if(mSettings.getBool(ESetting.FeatureAutoRsmHldCallAfter2ndEnd) && mCalls.size() == 2){
      if(mCalls.get(0).getOnHold()) {
        resume(mCalls.get(0).getCallId());
      } else{
        resume(mCalls.get(1).getCallId());
      }
    }

    return true;
  }

  /**
   * Puts the id into the first free ignore slot so the no-audio check skips this call; when every
   * slot is taken nothing is recorded.
   */
  public boolean hangup(final int aCallId, final boolean ignoreCallStatsFeedback) {
    if (ignoreCallStatsFeedback) {
      for (int i = 0; i < MAX_CALLS; ++i) {
        if (audioFixIgnoreCallIds[i] == -1) {
          audioFixIgnoreCallIds[i] = aCallId;
          break;
        }
      }
    }
    return hangup(aCallId);
  }

  /**
   * Delegates to the stack; clean-up of each call follows from the state changes it causes.
   */
  public boolean hangupAll() {

    SipStackManager lStack = getStackManager();
    if (lStack == null)
      return false;

    Log.d("hangupAll");

    CallManager lCallMgr = lStack.getCallManager();
    if (lCallMgr == null)
      return false;
    
    lCallMgr.hangupAllCalls();

    return true;
  }
  
  /**
   * Refused with no calls or during a native call; during a native call, and when the stack
   * refuses, onCallStateChange is replayed so observers see the call's real state. On a 200 result
   * the chosen audio output is applied again.
   */
  public boolean resume(final int callId)
  {
    Log.d("resume - call: " + callId);

    if (mCalls.isEmpty())
    {
      Log.e("resume - failure (call list is empty)");
      return false;
    }

    if(mNativeCallInProgress)
    {
      Log.w("resume - failure (cannot proceed, native call is in progress)");
      onCallStateChange(callId);
      return false;
    }

    final SipStackManager manager = getStackManager();
    CallFeatureListener listener = new CallFeatureListener() {
      @Override
      public void featureCompleted(final CallFeatureEvent event) {
        boolean success = event != null && event.getStatusCode() == SipResponseCode.SC_OK.getCode();
        if (success) {
          Log.i("resume - success (call-id " + callId + " resumed)");
          
          if (manager != null)
          {
            manager.getSoundManager().setAudioOutput(mPhoneAudioOutput);
          }
        } else {
          Log.d("resume - failure (unable to resume call-id " + callId + ")");
        }
      }
    };

    if (manager != null) {

      boolean resumeResult = manager.getCallManager().resume(callId, listener);
      if (!resumeResult) {
        onCallStateChange(callId);
      }
      return resumeResult;
    }
    return false;
  }

    /**
     * Transfers a call (blind transfer). The call is held first if it is not already on hold.
     *
     * @param callId
     *         Call to transfer.
     * @param sipUri
     *         The destination to transfer to.
     * @param account
     *         Account to send Refer from, or null to use the primary account.
     */
    public void transfer(final int callId, String sipUri, Account account)
    {
        // An empty target or a missing account sets mBriaError and stops before any hold.
        Log.d("transfer - initiating transfer to " + sipUri);
        if (TextUtils.isEmpty(sipUri))
        {
            Log.e("transfer - failure (target uri is empty)");
            final String msg = getContext().getString(R.string.msgTransferError);
            mBriaError = new BriaError(msg);
            return;
        }
        if (account == null)
            account = mAccounts.getPrimaryAccount();
        if (account == null)
        {
            Log.e("transfer - failure (account is null)");
            final String msg = getContext().getString(R.string.tNoSipActiveAccount);
            mBriaError = new BriaError(msg);
            return;
        }

        if (mSettings.getBool(ESetting.TurnLettersToNumbers))
            sipUri = PhoneNumberUtils.convertedLettersToNumbers(sipUri);

        // DTMF transfer skips the hold and SIP transfer steps below.
        if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer))
        {
            dtmfTransfer(callId, sipUri, false);
            return;
        }

        final String domain = account.getStr(EAccountSetting.Domain);
        final String transferUri = normalizeSipUri(sipUri, account, domain);

        final SipStackManager stackRef = getStackManager();
        // Runs after the hold, or at once when the call is already held or unknown; it tags the
        // call as held for its own transfer so a failed transfer can resume it, then asks the
        // stack for a blind transfer.
        final CallFeatureListener l = new CallFeatureListener()
        {
            @Override
            public void featureCompleted(CallFeatureEvent e)
            {
                CallFeatureListener transferFeatureListener = new CallFeatureListener()
                {
                    @Override
                    public void featureCompleted(CallFeatureEvent event)
                    {
                        Log.i("transfer - TransferFeature completed");
                        CallData callData = getCall(callId);
                        if (callData != null)
                            callData.setBlindTransferInited(false);
                        if (event != null)
                        {
                            // Any status other than 200 counts as failure: a call carrying this
                            // tag is resumed and its transfer status set back to 0.
                            if (event.getStatusCode() != SipResponseCode.SC_OK.getCode())
                            { // Resume current session
                                Log.i("transfer - failure (blind transfer failed for call-id " + callId + ")");
                                if (callData != null
                                        && callData.getForcedHoldByVOIPCall()
                                        && callData.getForcedHoldByVOIPCallId() == callId)
                                {
                                    Log.i("transfer - failure (blind transfer failed, resume the held call " + callId + ")");
                                    callData.setForcedHoldByVOIPCall(false);
                                    callData.setForcedHoldByVOIPCallId(-1);
                                    resume(callId);
                                }
                                if (callData != null)
                                    callData.setTransferStatus(0);
                            }
                            else
                                Log.i("transfer - success (blind transfer completed for call-id " + callId + ")");
                        }
                    }
                };

                CallData callData = getCall(callId);
                // e is null when the call was already held, so a hold made earlier by the user is
                // not tagged and is not resumed on failure.
                if (callData != null && e != null)
                { // Set the calls "forced onHold" attributes..
                    callData.setForcedHoldByVOIPCall(true);
                    // This only tracks the call-ID for a potential Resume..
                    callData.setForcedHoldByVOIPCallId(callId); // Store the call-id to be transfered.
                }

                // blind transfer current call
                if (stackRef != null && !stackRef.getCallManager().transferCall(callId, transferUri, transferFeatureListener))
                {
                    final String msg = getContext().getString(R.string.tPhoneTabTransferNotPossible);
                    mBriaError = new BriaError(msg);
                    Log.e("transfer - failure (unable to transfer to " + transferUri + ")");
                }
            }
        };

        // A call not in mCalls goes straight to the transfer listener.
        CallData callData = getCall(callId);
        if (callData != null)
            callData.setBlindTransferInited(true);
        if (callData != null && !callData.getOnHold())
        {
            if (stackRef != null)
                stackRef.getCallManager().hold(callId, l);
        }
        else
            l.featureCompleted(null);
    }

    /**
     * Transfers by sending a configured DTMF sequence in the call: the target is cut to dialable
     * characters and formatted into the sequence setting, then a new thread sends each token,
     * waiting 250 ms at each comma.
     */
    private void dtmfTransfer(final int callId, final String sipUri, final boolean attendedTransfer)
    {
        Log.d("dtmfTransfer - callId = " + callId + ", sipUri = " + sipUri + ", attendedTransfer = " + attendedTransfer);
        Account account = mAccounts.getPrimaryAccount();

        if (account != null)
        {
            EDtmfType dtmfType = (EDtmfType) account.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
            if (dtmfType != EDtmfType.SIP)
                Log.w("dtmfTransfer - DTMF type is [" + dtmfType + "] but it should be SIP INFO, so transfer can be failed");
        }

        String dtmfTransferFormattedNumber = prepareNumberForNativeDialer(sipUri);

        // A target with no dialable characters fails with a transfer error.
        if (TextUtils.isEmpty(dtmfTransferFormattedNumber))
        {
            Log.e("dtmfTransfer - failure(target uri is empty)");
            final String msg = getContext().getString(R.string.msgTransferError);
            mBriaError = new BriaError(msg);
            return;
        }

        final String dtmfTransferSequence = String.format(mSettings.getStr(ESetting.DtmfTransferSequence), dtmfTransferFormattedNumber);
        Log.d("dtmfTransfer - dtmfTransferFormattedNumber = " + dtmfTransferSequence);
        Runnable sendDtmfTask = () ->
        {
            StringTokenizer dtmfTokenizer = new StringTokenizer(dtmfTransferSequence, ",", true);

            while (dtmfTokenizer.hasMoreTokens())
            {
                String dtmf = dtmfTokenizer.nextToken();
                if (",".equals(dtmf))
                {
                    Log.d("dtmfTransfer - PAUSE 250ms");
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch (InterruptedException e)
                    {
                        Log.e("dtmfTransfer - exception: " + e.toString());
                    }
                }
                else
                {
                    sendDtmf(callId, dtmf);
                }
            }
        };

        // Detaching before attaching keeps at most one registration of the call-ended observer.
        if (attendedTransfer)
        {
            Log.d("dtmfTransfer - attach observer for call ended event");
            mObservers.detachObserver(mDtmfTransferCallEndedObserver);
            mObservers.attachWeakObserver(mDtmfTransferCallEndedObserver);
        }
        new Thread(sendDtmfTask, "DtmfTransferThread").start();
    }

    /**
     * Issues attended transfer command.
     *
     * @param callId1 call to transfer
     * @param callId2 call to receive transferred call
     */
    public void transferReplace(final int callId1, final int callId2)
    {
        // DTMF mode sends the first call's remote URI as digits in the second call.
        if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer))
        {
            dtmfTransfer(callId2, getCall(callId1).getRemoteUri(), true /*attended transfer*/);
            return;
        }

        SipStackManager stackRef = getStackManager();
        if (stackRef == null)
        {
            return; // Destroyed
        }

        CallFeatureListener l = event -> Log.i("transferReplace - call-id " + callId1 + ", " + callId2 + ", attended transfer completed");
        stackRef.getCallManager().transferWithReplaces(callId1, callId2, l);
    }

    /**
     * Splits conference call into separate calls.
     */
    public void splitConference()
    {
        // Without a stack nothing is split; recordings of the current calls are split and paused
        // first when one is active.
        SipStackManager stackRef = getStackManager();
        if (stackRef == null)
        {
            return; // Destroyed
        }

        Log.d("splitConference");

        int[] conferenceCallIds = new int[mCalls.size()];
        for (int i = 0; i < mCalls.size(); i++)
            conferenceCallIds[i] = mCalls.get(i).getCallId();

        if (mCallRecordingModule.isCallRecordingActive(conferenceCallIds))
            mCallRecordingModule.splitAndPauseConferenceCallRecording(conferenceCallIds);

        CallFeatureListener l = new CallFeatureListener()
        {
            @Override
            public void featureCompleted(CallFeatureEvent e)
            {
                Log.i("splitConference - success");
            }
        };
        stackRef.getCallManager().splitConference(l);
    }

    //*** Tones

    /**
     * Sends Dual-Tone Multiple Frequency (DTMF) to a call and plays it locally.
     */
    public void sendDtmf(int callId, String digits)
    {
        // The local tone needs a single digit; a longer string maps to -1 and is sent without a
        // local tone.
        playDtmfLocally(findDtmfToIntCode(digits), true);
        sendDtmfWithoutSound(callId, digits);

    }

    /**
     * Sends Dual-Tone Multiple Frequency (DTMF) to a call
     * without sound being played.
     *
     * @param aCallId
     *         The call-id of the call to use.
     * @param aDigits
     *         The DTMF digits. e.g. "{@code 1}" or "{@code ***}" or "{@code A}". Legal DTMF digits are: 0-9 * # A B C and D
     */
    public void sendDtmfWithoutSound(int aCallId, String aDigits)
    {
        SipStackManager stackRef = getStackManager();
        if (stackRef != null)
            stackRef.getCallManager().sendDtmf(aCallId, aDigits);
    }

    /**
     * @param aDigits
     *         A valid DTMF code. String for example "A","1","0","*","#"
     * @return index of the code in the DTMF table, or -1 if not found
     */
    private int findDtmfToIntCode(String aDigits)
    {
        int CODE_DTMF = -1;

        for (int i = 0; i < ARRAY_DTMF.length; i++)
        {
            if (ARRAY_DTMF[i].equalsIgnoreCase(aDigits))
            {
                CODE_DTMF = i;
                break;
            }
        }
        return CODE_DTMF;
    }

    /**
     * Returns current phone state.
     */
    public IPhoneCtrlEvents.EPhoneState getPhoneState()
    {
        return mPhoneState;
    }

    /**
     * Plays given Dual-Tone Multiple Frequency (DTMF) to a call, without actually sending it to remote
     * party.
     */
    public void playDtmf(int aDigit)
    {
        playDtmfLocally(aDigit, false);
    }

    /**
     * True only in the in-call state with between 2 and MAX_CALLS calls, all of them flagged as in
     * conference.
     */
    public boolean isConferenceCall()
    {
        if (mCalls.size() > MAX_CALLS || mCalls.size() < 2 || mPhoneState != IPhoneCtrlEvents.EPhoneState.eInCall)
            return false;
        for (CallData call : mCalls)
            if (!call.getInConference())
                return false;
        return true; // All attached calls have conference flag; this should be a conference then.
    }

    //*** Audio

    /**
     * Remembers the last number of the dialer.
     */
    public void setSavedDialerNumber(final String number)
    {
        mSavedDialerNumber = number;
    }

    public String getSavedDialerNumber()
    {
        return mSavedDialerNumber;
    }

    /**
     * Without a stack the request is dropped.
     */
    public void setMicrophoneMute(boolean aOnOff)
    {
        Log.d("setMicrophoneMute - mute: " + aOnOff);
        SipStackManager ref = getStackManager();
        if (ref != null)
        {
            ref.getSoundManager().setMicrophoneMute(aOnOff);
        }
    }

    /**
     * If aFireEvent value is true then the microphone mute event will be fired
     * else not fired.
     */
    public void setMicrophoneMute(boolean aOnOff, boolean aFireEvent)
    {
        Log.d("setMicrophoneMute - mute: " + aOnOff);
        SipStackManager ref = getStackManager();
        if (ref != null)
        {
            ref.getSoundManager().setMicrophoneMute(aOnOff, aFireEvent);
        }
    }

    private void saveInternalMicrophoneState(final boolean aOnOff)
    {
        Log.d("saveInternalMicrophoneState - mute: " + aOnOff);
        mInternalMicState = aOnOff;
    }

    private void restoreInternalMicrophoneState()
    {
        Log.d("restoreInternalMicrophoneState - mute: " + mInternalMicState);
        setMicrophoneMute(mInternalMicState);
    }

    /**
     * Applies the stored output through setPhoneAudioOutput again, for example after a native
     * call.
     */
    private void restoreInternalPhoneOutputState()
    {
        Log.d("restoreInternalPhoneOutputState - output state: " + mPhoneAudioOutput);
        setPhoneAudioOutput(mPhoneAudioOutput);
    }

    /**
     * Reports muted when no stack exists.
     */
    public boolean isMicrophoneMuted()
    {
        SipStackManager ref = getStackManager();
        if (ref == null)
            return true;
        return ref.getSoundManager().isMicrophoneMuted();
    }

    public boolean isNativeCallInProgress()
    {
        return mNativeCallInProgress;
    }

    /**
     * Exchanges focus between exactly two calls: the focused call is held, cancelled or left alone
     * depending on its state, then the other call is resumed if this controller had held it.
     * mSwapCall blocks overlapping swaps until a listener clears it.
     */
    public void swap()
    {
        Log.d("swap");

        if (mCalls.size() != 2 || mSwapCall)
        {
            Log.e("swap - failure(call size " + mCalls.size() + " swap in progress = " + mSwapCall + ")");
            // Can only swap when two calls are in progress..
            return;// Not allowed
        }

        try
        {
            boolean incomingCallFound = false, outgoingCallFound = false;
            CallData callToResume = null, callToHold = null;
            synchronized (mCalls)
            {
                // A held call becomes the hold candidate and a confirmed call the resume
                // candidate; a ringing incoming call or a pending outgoing call becomes the resume
                // candidate only if no earlier call filled that role.
                for (CallData c : mCalls)
                {
                    if (c.getCallState() == ECallStates.STATE_ON_HOLD)
                        callToHold = c;
                    else if (c.getCallState() == ECallStates.STATE_CONFIRMED)
                        callToResume = c;
                    else if ((c.getCallState() == ECallStates.STATE_INCOMING || c.getCallState() == ECallStates.STATE_EARLY)
                            && c.getDirection() == 1 // incoming
                            && callToResume == null)
                    {
                        incomingCallFound = true;
                        callToResume = c;
                    }
                    else if ((c.getCallState() == ECallStates.STATE_CALLING || c.getCallState() == ECallStates.STATE_EARLY)
                            && c.getDirection() == 0 // outgoing
                            && callToResume == null)
                    {
                        outgoingCallFound = true;
                        callToResume = c;
                    }
                }
            }
            if (callToResume == null && callToHold == null)
            {
                Log.e("swap - failure (calls have to be in confirmed state to swap)");
                return;// Not allowed..
            }

            // With only one role filled, the other listed call takes the missing role.
            if (callToResume == null)
            { // Make an assumption on the after state..
                if (mCalls.get(0).getCallId() == callToHold.getCallId())
                    callToResume = mCalls.get(1);
                else
                    callToResume = mCalls.get(0);
            }
            else
            // Make an assumption on the after state..
            {
                if (mCalls.get(0).getCallId() == callToResume.getCallId())
                    callToHold = mCalls.get(1);
                else
                    callToHold = mCalls.get(0);
            }

            // Put the call with focus on hold and resume other one.
            if (!callToResume.getForcedHoldByVOIPCall() && (getRequestedCallId() == -1
                    || getRequestedCallId() == callToResume.getCallId()
                    || getRequestedCallId() != callToHold.getCallId()))
            {
                // Example: confirmed call A and held call B with no requested id give A as the
                // call to hold and B as the call to resume after this exchange.
                CallData reserve = callToResume;
                callToResume = callToHold;
                callToHold = reserve;
            }
            final int oldActiveCallId = callToResume.getCallId();
            final int oldHoldCallId = callToHold.getCallId();

            final CallData cancelledCall = callToResume;
            final SipStackManager stackSync = getStackManager();
            // Runs once the focused call is held or set aside: a hold failure ends the swap, a
            // call held by this controller for the call now being held is resumed through the
            // stack, and otherwise the swap just completes and the call's state is reported again.
            CallFeatureListener resumeFeatureListener = new CallFeatureListener()
            {
                @Override
                public void featureCompleted(CallFeatureEvent event)
                {
                    if (event != null && event.getStatusCode() != SipResponseCode.SC_OK.getCode())
                    {
                        mSwapCall = false;
                        Log.e("swap - failure (cannot swap calls, hold failed)");
                        return;
                    }

                    CallFeatureListener resumeListener = new CallFeatureListener()
                    {
                        @Override
                        public void featureCompleted(CallFeatureEvent event)
                        {
                            mSwapCall = false;
                            Log.d("swap - success");

                            // Requested CallId is always the one with focus, so update it if it differs
                            if (getRequestedCallId() != oldActiveCallId)
                                setRequestedCallId(oldActiveCallId);
                        }
                    };

                    // Resume orig onHold call
                    if (cancelledCall.getForcedHoldByVOIPCall() && cancelledCall.getForcedHoldByVOIPCallId() == oldHoldCallId)
                    {
                        // Clearing the tag first means a later swap or idle does not treat the
                        // call as held by this controller.
                        Log.i("swap - active call held, resuming held call");
                        cancelledCall.setForcedHoldByVOIPCall(false);
                        cancelledCall.setForcedHoldByVOIPCallId(-1);
                        if (stackSync != null)
                            if (!stackSync.getCallManager().resume(cancelledCall.getCallId(), resumeListener))
                            {
                                Log.e("swap - unable to execute resume");
                                resumeListener.featureCompleted(null);// Mark as if we completed
                            }
                        return;
                    }
                    else
                        Log.d("swap - call to be resumed was actively held by the user");
                    resumeListener.featureCompleted(null);
                    onCallStateChange(cancelledCall.getCallId());
                }
            };

            // Only a call that is neither ringing, pending outgoing nor already held gets the
            // forced-hold tag, pointing at the call being resumed.
            boolean holdby486 = false;
            if (!incomingCallFound && !outgoingCallFound && !callToHold.getOnHold())
            {
                holdby486 = true;
            }

            if (incomingCallFound)
            { // Do a "fake hold", that is just ignore
              // the press, until the incoming call is removed.
                Log.d("swap - skipping call hold on the incoming call");
                mSwapCall = true;
                resumeFeatureListener.featureCompleted(null);
            }
            else if (outgoingCallFound)
            { // Cancel the outgoing call instead of holding it
                callToHold.setCallCancelled(true);
                updateCallDataAsync(callToHold.getRemoteUri(), callToHold, callToHold.getRemoteDisplayName());
                Log.d("swap - cancelling the outgoing call");
                if (stackSync != null)
                    stackSync.getCallManager().hangupCall(callToHold.getCallId());
                mSwapCall = true;
                resumeFeatureListener.featureCompleted(null);
            }
            else if (!callToHold.getOnHold())
            { // Hold current call
                // With no stack the flags are set anyway; a refused hold leaves mSwapCall false so
                // another swap can start.
                if (stackSync == null || stackSync.getCallManager().hold(callToHold.getCallId(), resumeFeatureListener))
                {
                    callToHold.setForcedHoldByVOIPCall(holdby486);
                    callToHold.setForcedHoldByVOIPCallId(holdby486 ? callToResume.getCallId() : -1);
                    mSwapCall = true;
                }
            }
            else
            {
                Log.d("swap - Current call already on hold");
                mSwapCall = true;
                resumeFeatureListener.featureCompleted(null);
            }
        }
        catch (Exception ex)
        {
            // Any exception clears the in-progress flag so later swaps are not blocked.
            Log.e("swap - exception: " + ex, ex);
            mSwapCall = false;
        }
    }

    public boolean isSwapInProgress()
    {
        return mSwapCall;
    }

    /**
     * Forwards the result to the SIP phone, then places the saved dial when the first permission
     * was granted; the saved dial is dropped in every case.
     */
    public boolean microphonePermissionResult(final int requestCode, String permissions[], int[] grantResults)
    {
        final SipStackManager ref = getStackManager();
        if (ref != null)
            ref.getSipPhone().onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was cancelled
        final boolean result = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (result)
        {
            if (mDialData != null)
            {
                call(mDialData.contact, mDialData.account, mDialData.contactDisplayName, mDialData.offerVideo, mDialData.forGrab, mDialData.callType,
                        mDialData.isPrefixCall, mDialData.isVccs, "other");
            }
        }

        mDialData = null;
        return result;
    }

    public void incomingVoipCallAccepted(int callId)
    {
        incomingVoipCallAccepted(callId, false);
    }

    /**
     * Answers a ringing call. Video options come from the account only when video is licensed and
     * enabled, the call is answered muted when the record permission is missing, and output and
     * audio focus are set around the answer; unknown or disconnected calls are ignored.
     */
    public void incomingVoipCallAccepted(int callId, boolean forceCallUi)
    {
        final SipStackManager ref = getStackManager();
        if (ref != null)
        {
            Log.d("incomingVoipCallAccepted - call: " + callId);
            stopRingtone();

            boolean videoEnabled = false;
            boolean alwaysOfferVideo = false;
            boolean muteCall = false;

            boolean isLicensed = BriaGraph.INSTANCE.getLicenseController().checkFeature(EFeature.Video);
            final boolean systemVideoEnabled = isLicensed && mSettings.getBool(ESetting.VideoEnabled);
            CallData call = null;
            synchronized (mCalls)
            {
                for (CallData c : mCalls)
                    if (c.getCallId() == callId)
                    {
                        call = c;
                        break;
                    }
            }

            if (call != null)
            {
                Account account = call.getAccount();
                if (systemVideoEnabled && account != null)
                {
                    videoEnabled = account.getBool(EAccountSetting.VideoEnabled);
                    alwaysOfferVideo = account.getBool(EAccountSetting.AlwaysOfferVideo);
                }
                muteCall = !PermissionHandler.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                if (muteCall)
                    Log.d("incomingVoipCallAccepted - no record audio permission, mute the call");
            }

            if (call == null || call.getCallState() == ECallStates.STATE_DISCONNECTED)
            {
                Log.d("incomingVoipCallAccepted - " + ((call == null) ? "unable to find call" : "call being accepted has been disconnected"));
                return;
            }

            // Bring the call UI to front when the call uses the native dialer UI and the app is in background
            if (call.isUsingNativeDialerUi() &&
                    BriaGraph.INSTANCE.getBackgroundOrForegroundObservable().getCurrentState() == BackgroundOrForegroundState.Background)
            {

                Intent view = new Intent(getContext(), ModuleClassFinder.instance.getCallActivityClass());
                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.setAction(Intent.ACTION_VIEW);
                view.putExtra("AVOID_WIZARD", true);
                view.putExtra("CALL_ACTIVITY_ORIGIN", "native dialer + background");

                getContext().startActivity(view);
            }

            ref.getSoundManager().setAudioOutput(mPhoneAudioOutput);

            ref.getCallManager().answerCall(callId, videoEnabled, alwaysOfferVideo, muteCall);
            ref.getSoundManager().requestAudioFocus();
            if (!muteCall)
                ref.getSoundManager().setMicrophoneMute(false);

            if (forceCallUi)
                fireOnForceCallUi();
        }
    }


    /**
     * Accepts an incoming call after holding holdCallId; the answer runs from the hold listener,
     * and the held call is tagged with the new call's id so idle can link the two. A refused hold
     * sets an error and the call is not answered.
     */
    public void incomingVoipCallAccepted(final int callId, final int holdCallId)
    {
        Log.d("incomingVoipCallAccepted - with hold call: " + holdCallId);
        SipStackManager ref = getStackManager();
        if (ref == null)
            return; // Destroyed

        final CallFeatureListener l = new CallFeatureListener()
        {
            @Override
            public void featureCompleted(CallFeatureEvent e)
            {
                incomingVoipCallAccepted(callId);
            }
        };
        // holdCallId of -1 means no other call has to be put on hold.
        if (holdCallId == -1)
        {
            l.featureCompleted(null);
        }
        else if (ref.getCallManager().hold(holdCallId, l))
        {
            CallData call = getCall(holdCallId);
            // holdCallId is expected to be in mCalls here, since getCall's result is used
            // directly.
            call.setForcedHoldByVOIPCall(true);
            call.setForcedHoldByVOIPCallId(callId);
        }
        else
        {
            Log.e("incomingVoipCallAccepted - unable to hold call: " + holdCallId);
            final String msg = getContext().getString(R.string.tErrorOnCall);
            mBriaError = new BriaError(msg);
        }
    }

    /**
     * Called when user declines an incoming call/ringing
     */
    public void incomingVoipCallDeclined(int aCallId) {
        Log.d("incomingVoipCallDeclined - call: " + aCallId);
        SipStackManager stackManager = getStackManager();
        if ( stackManager == null )
            return;

        stopRingtone();
        
        // Marking the call cancelled before the busy response records that the user declined it.
        CallData call = getCall(aCallId);
        if ( call != null ) {
            call.setCallCancelled(true);
        }
        
        stackManager.getCallManager().hangupCallBusy(aCallId);
    }
    
 
    /**
     * Both getters report the same pair of headset flags.
     */
    public boolean isWiredHeadsetOn() {
        return mWiredHeadset || mWiredHeadsetWithoutMic;
    }

    public void setWiredHeadsetConnected(boolean aConnected) {
        mWiredHeadset = aConnected;
        Log.d("setWiredHeadsetConnected - mWiredHeadset: " + mWiredHeadset);
    }

    public boolean getWiredHeadsetIsPlugged() {
        return mWiredHeadset || mWiredHeadsetWithoutMic;
    }
    public EPhoneAudioOutput getPhoneAudioOutput() {
		return mPhoneAudioOutput;
	}
    
    public void setPhoneAudioOutput( final EPhoneAudioOutput aOutput ) {   

        // call this to start routing to requested output 
        Log.d("setPhoneAudioOutput - output: " + aOutput);
        mPhoneAudioOutput = aOutput;
        
        SipStackManager stackManager = getStackManager();
        
        if( stackManager != null ) {
            stackManager.getSoundManager().setAudioOutput(mPhoneAudioOutput);
        }
    }
    
    public void setPhoneAudioOutputVariable( EPhoneAudioOutput aOutput ) {
        // only stores the output, without routing audio to it
        Log.d("setPhoneAudioOutputVariable - output: " + aOutput);

        mPhoneAudioOutput = aOutput;
                
    }

    /**
     * Right after a call ends, the output in use is kept as the previous choice before routing
     * resets; a muted speaker is then unmuted through toggleSpeaker.
     */
    public void setDefaultAudioOutput() {   
        Log.d("setDefaultAudioOutput");
        
        mIsUserChangedSpeakerMode = false;
        if (getPhoneState() == IPhoneCtrlEvents.EPhoneState.eCallEnded) {
            mPreviousAudioChoice = getPhoneAudioOutput();
        }
        
        // priority first bluetooth, then wired headset, then phone, then speaker
        if (isBluetoothConnected()) {
            setPhoneAudioOutput( EPhoneAudioOutput.eBluetooth );    
        }else if( isWiredHeadsetOn())
            setPhoneAudioOutput( EPhoneAudioOutput.eWiredHeadset );
        else if (mDeviceFeatures.getHasEarpiece()){
            setPhoneAudioOutput( EPhoneAudioOutput.eHandsetEarpiece );  
        }
        else{           
            setPhoneAudioOutput( EPhoneAudioOutput.eSpeakerPhone ); 
        }
        
        if ( isSpeakerMuted() && getStackManager() != null ) {
            Log.d("setDefaultAudioOutput - speaker is muted, unmute it");
            getStackManager().getSoundManager().toggleSpeaker();
        }
    }
    

    public void muteSpeakerphone(boolean mute) {
    	if( getStackManager() != null ){
    		getStackManager().getSoundManager().setSpeakerMuted(mute);
    	}
    }
    
    public void setBluetoothConnected( boolean aConnected ){
        mBluetoothConnected = aConnected;   
        Log.d("setBluetoothConnected - mBluetoothConnected: " + aConnected);
    }
    
    public boolean isBluetoothConnected(){
        return mBluetoothConnected;
    }
    
    /**
     * Dials the number saved while the CALL_PHONE permission was missing.
     */
    public void dialNative() {
        if (!TextUtils.isEmpty(mCleanNumberToBeCalledWithNativeDialer)) {
            dialNative(mCleanNumberToBeCalledWithNativeDialer);
        }
    }    
    
    /**
     * The number is kept until it is dialed so a permission grant can retry it, and cleared after
     * the dial is issued.
     */
    public void dialNative(final String aNumber) {
        mCleanNumberToBeCalledWithNativeDialer = aNumber;
        
        if ((mDeviceFeatures.getHasTelephony()) && (!PermissionHandler.checkPermission(getContext(), Manifest.permission.CALL_PHONE))) {
            PermissionHandler.notify(Manifest.permission.CALL_PHONE,
                                     106,
                                     getContext().getString(R.string.tCallPhonePermMissingExpl));
            return;
        }

        // With emergency number filtering on, emergency numbers are called directly through the native phone.
        if (Validator.isEmergencyNumber(mEmergencyNumberList, aNumber)) {
            // Emergency numbers with filtering on go to directCallToNative when the device has
            // telephony and the enhanced feature is off; otherwise an error is logged and the
            // number is dialed by the normal path below.
            Log.d("dialNative - " + aNumber + " is emergency number. " + mDeviceFeatures.getHasTelephony());
            if (mSettings.getBool(ESetting.EmergencyNumbersFiltering)) {
                if (mDeviceFeatures.getHasTelephony() && !mSettings.getBool(ESetting.FeatureE911Enhancement)) {
                    Log.d("dialNative - broadcasting intent ACTION_CALL number is " + aNumber);
                    if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.CALL_PHONE)) {
                        mCleanNumberToBeCalledWithNativeDialer = aNumber;
                        PermissionHandler.notify(Manifest.permission.CALL_PHONE,
                                    107,
                                    getContext().getString(R.string.tCallPhonePermMissingExpl));
                        return;
                    } else {
                        directCallToNative(aNumber, true);
                    }
                    return;
                }
                else {
                    Log.e("dialNative - processing emergency call error");
                }
            }
        }

        // The telecom framework dials when enabled; otherwise an ACTION_CALL intent is started
        // from this context.
        if(isTelecomFrameworkEnabled()){
            getTelecomFramework().dialNative(aNumber);
        }else{
            Uri uri = Uri.fromParts("tel", aNumber, null);
            Intent dialIntent = new Intent( Intent.ACTION_CALL, uri);
            dialIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );   
            mContext.startActivity( dialIntent );
        }
        mCleanNumberToBeCalledWithNativeDialer = "";
    }

	/**
	 * Returns a fixed text instead of statistics when the stack is gone.
	 */
	public String getCallStatisticsText(int aCallId) {
        SipStackManager stackManager = getStackManager();
        if ( stackManager != null ) {
            return stackManager.getCallManager().getCallStatistics(aCallId);    
        }
		return "SipStackManager not initialized";
	}
	
	/**
	 * Needs a stack; forwardCall uses it to forward a ringing call.
	 */
	public void callDisposition(int callId, ECallDispositionMode dispositionMode, String dispositionParamaeter) {
		getStackManager().getCallManager().callDisposition(callId, dispositionMode, dispositionParamaeter);
	}

    /**
     * Keeps VoIP calls consistent with the native phone. It finds any ringing incoming VoIP call,
     * stops the call-waiting tone and updates the ringing flag, then uses prevCallStatus to return
     * early on transitions that need nothing more. When the in-progress flag flips, a native call
     * starting ends ringing VoIP calls and holds confirmed ones, and a native call ending resumes
     * the calls this method held.
     */
    @Override
    public void OnTAPICallStatusChanged( TAPICallSession aCall ) {

        SipStackManager stackManager = getStackManager();
        if( stackManager == null ) return;

        TAPICallSession.ECallStatus status = aCall.getCallStatus();
        Log.d("OnTAPICallStatusChanged - NativePhone state changed" +
        		" - new = " + status.toString() +
        		" previous =" + prevCallStatus +
        		", wired headset = " + getWiredHeadsetIsPlugged() +
        		" VoIP calls = " + mCalls.size());

        // look for an incoming VoIP call that is still ringing
        CallData callData = null;
        boolean canRestoreAudio = true;
        
        try {
        	synchronized (mCalls) {
        		for ( CallData data : mCalls ) {
        			ECallStates state = data.getCallState();
                	// Direction 1 is incoming; finding such a call means a VoIP call is itself
                	// ringing, which keeps the call-waiting tone from playing over the native
                	// ring.
                	if( (state == ECallStates.STATE_CALLING || 
                    	 state == ECallStates.STATE_CONNECTING ||
                    	 state == ECallStates.STATE_INCOMING || 
                    	 state == ECallStates.STATE_EARLY) && 
                    	 data.getDirection() == 1) {
                		callData = data;
                		canRestoreAudio = false;
                		break;
                	}
        		}
        	}
        } catch (Exception e) {
        	Log.e("OnTAPICallStatusChanged exception: " + e, e);
        }
              
        // always stop call waiting tone in VoIP call when native phone state changes
        stopCallWaitingTone();
        
        boolean prevNativeInProgress = mNativeCallInProgress;
                
        if( status == TAPICallSession.ECallStatus.EStatusOffHook ) {
        	mNativeCallRinging = false;
        }        
        else if( status == TAPICallSession.ECallStatus.EStatusRinging ) {
        	// With VoIP calls present the native ringtone is muted, in the headset variant when
        	// one is plugged, and a call-waiting tone takes its place unless a VoIP call rings,
        	// whose ringing is stopped instead.
        	mNativeCallRinging = true;
        
		    if( !mCalls.isEmpty()) {
		    	// Mute native ringtone while VoIP calls exist
		    	if( getWiredHeadsetIsPlugged()) {
		    		stackManager.getSoundManager().muteNativeRingtoneForWiredHeadset();
		    	}
		    	else {
		    		stackManager.getSoundManager().muteNativeRingtone();
		    	} 
		    	
		    	if(canRestoreAudio) {
		    		playCallWaitingTone();
		    	}
            } 
            if(callData != null) {
                Log.d("OnTAPICallStatusChanged - stopping ringtone and call waiting tone for incoming VoIP call");
                stopRingtone();
            }
        } else if ( status == TAPICallSession.ECallStatus.EStatusIdle ) {
        	// Back to idle: a VoIP call still ringing gets its incoming UI and ringing again.
        	mNativeCallRinging = false;
        	mNativeCallInProgress = false;
        	if( callData != null ){
	            fireOnIncomingCallUiNeeded();
        		Log.d("OnTAPICallStatusChanged - starting ringtone for incoming VoIP call");
	            playRingtone();	            
        	}
        }
        
        // These transitions return before the in-progress flag is recomputed: idle to ringing or
        // idle, ringing to ringing or idle, and ringing or off hook reached from off hook.
        if( prevCallStatus == TAPICallSession.ECallStatus.EStatusIdle ) {
        	if( status == TAPICallSession.ECallStatus.EStatusRinging ||
        			status == TAPICallSession.ECallStatus.EStatusIdle ) {
        		prevCallStatus = status;
        		return;
        	}
        }
        else if( prevCallStatus == TAPICallSession.ECallStatus.EStatusRinging ) {
        	if( status == TAPICallSession.ECallStatus.EStatusRinging ) {
        		stackManager.getSoundManager().unmuteNativeRingtone();
        		prevCallStatus = status;
        		return;
        	}
        	else if( status == TAPICallSession.ECallStatus.EStatusIdle ) {
        		stackManager.getSoundManager().unmuteNativeRingtone();
        		prevCallStatus = status;
        		if( getWiredHeadsetIsPlugged() ) {
        			Log.d("OnTAPICallStatusChanged - nativePhone state: (terminate native call) restore audio after native call and wired headset on");
        			setDefaultAudioOutput();
        		}
        		return;
        	}
        	else {
        		if( getWiredHeadsetIsPlugged() ) {
        			Log.d("OnTAPICallStatusChanged - nativePhone state: (normal case)  restore after native call and wired headset on");
        			stackManager.getSoundManager().unmuteNativeRingtone();
        			setDefaultAudioOutput();
        		}
        	}        	
        }
        else if( status == TAPICallSession.ECallStatus.EStatusRinging ||
        		 status == TAPICallSession.ECallStatus.EStatusOffHook ) {
        	prevCallStatus = status;
        	return;
        }
        prevCallStatus = status;

        // Only off hook counts as a native call in progress; ringing to off hook sets it and off
        // hook to idle clears it.
        mNativeCallInProgress = status == TAPICallSession.ECallStatus.EStatusOffHook;

        if( prevNativeInProgress != mNativeCallInProgress ){
            if ( mNativeCallInProgress ) {
            	Log.d("OnTAPICallStatusChanged - nativePhone state changed - native call in progress" );
            	
				// end VoIP calls that are still ringing or being set up
				for (CallData data : mCalls) {
					// listen to incoming call states, regardless of direction
					if( ECallStates.STATE_INCOMING == data.getCallState() || 
						ECallStates.STATE_EARLY == data.getCallState() ||
						ECallStates.STATE_CALLING == data.getCallState() ) {
						// An incoming VoIP call is declined as busy unless the setting allows it
						// during native calls; an outgoing one is cancelled.
						if( data.getDirection() == 1 ) {
							if( !mSettings.getBool( ESetting.AllowIncomingCallDuringNativeCall )) {
						        // hang-up incoming call only if AllowIncomingCallDuringNativeCall is false
							    data.setCallRejected(true);
								stackManager.getCallManager().hangupCallBusy( data.getCallId() );
								Log.d("OnTAPICallStatusChanged - incoming native call answered, declining incoming VoIP call");
							} else {
							    continue;
							}
						}
						else {
							data.setCallCancelled(true);
							stackManager.getCallManager().hangupCall( data.getCallId() );
							Log.d("OnTAPICallStatusChanged - incoming native call answered, cancelling outgoing VoIP call");
						}
		                stopRingtone();
	                	resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
					}	
				}
			}
			else {            
				stackManager.getSoundManager().unmuteNativeRingtone();
				
                stopCallWaitingTone();
				
                // Output is restored only when no VoIP calls remain; with calls left, the resume
                // path below restores it for each call.
                if( mRestoreDevice ){
                	Log.d("OnTAPICallStatusChanged - restoring Audio after the native call");
                	// restore the audio output only if there are no VoIP calls
                	if ( mCalls.isEmpty() ) {
                        Log.d("OnTAPICallStatusChanged - set audio output: " + mPhoneAudioOutput);
                        setPhoneAudioOutput(mPhoneAudioOutput);
	                } 
                    mRestoreDevice = false;
                }    
            }

            if( !mCalls.isEmpty() ){ 							
				if( mNativeCallInProgress ){
					// put confirmed VoIP calls on hold
					
					for (CallData data : mCalls) {						
						// The mute state is saved before holding so it can be applied again when
						// the native call ends; calls already held save it too.
						if ( !data.getOnHold() && data.getCallState() == ECallStates.STATE_CONFIRMED ) {
							Log.d("OnTAPICallStatusChanged - incoming native call answered, holding active VoIP call");
                            if (stackManager.getSoundManager() != null) {
                                saveInternalMicrophoneState(isMicrophoneMuted());
                            }

                            hold( data.getCallId() );
							data.setForcedHoldByNativeCall(true);
						}
						else if ( data.getOnHold() ) {
							Log.d("OnTAPICallStatusChanged - call already in held state");

							   // hold button already clicked.
	                                if (stackManager.getSoundManager() != null) {
	                                    saveInternalMicrophoneState(isMicrophoneMuted());
	                                }
	                        }
						else {
							Log.e("OnTAPICallStatusChanged - incoming native call answered, cannot hold VoIP call, not in confirmed state");
						}
					}
				}
				else{
				    // resume VoIP calls that were put on hold because of the native call
					Log.d("OnTAPICallStatusChanged - native call ended, update VoIP calls, if any");

					for (CallData data : mCalls) {						
						// Calls this method held are resumed and lose the tag; calls the user held
						// only get mute and output restored and stay held.
						if ( data.getForcedHoldByNativeCall() ){
							// have we put the call on hold, then resume it
							data.setForcedHoldByNativeCall(false);
							if( stackManager.getSoundManager() != null ){
                                restoreInternalMicrophoneState();
                                restoreInternalPhoneOutputState();
							}
						    resume( data.getCallId() );
						}else if( data.getOnHold() ){
                            // hold button already clicked.
                                if (stackManager.getSoundManager() != null) {
                                    restoreInternalMicrophoneState();
                                    restoreInternalPhoneOutputState();
                                }
                            }
                        }
					}
				}					
        }
    }

    /**
     * Applies speakerphone output again when the phone reports ready with the speaker selected.
     */
    @Override
    public void OnPhoneReady() {
        Log.d("OnPhoneReady");
        if (getPhoneAudioOutput() == EPhoneAudioOutput.eSpeakerPhone) {
        Log.i("OnPhoneReady - restore speaker phone as audio output state after call");
            restoreInternalPhoneOutputState();
        }
    }
    
	/**
	 * Returns the host part after @ when it differs from the account domain and null otherwise.
	 * Example: sip:100@other with domain main returns other.
	 */
	private String compareExtension(String remoteURI, String outboundDomain) {
		String remote = remoteURI;
		int test;
		
		test = remote.indexOf("@");
		if (test >= 0)
		{
			StringTokenizer st = new StringTokenizer(remote, "@");
			// skip the user part
			st.nextToken();
			String extension = null;
			
			if (st.hasMoreTokens())
				extension = st.nextToken();
			
			if (extension != null && (extension.compareTo(outboundDomain) != 0))
				return extension;
		}
		
		return null;		
	}
	
	/**
	 * Publishes whether the ending call's statistics proved good quality; nothing happens without
	 * statistics.
	 */
	private void processCallQualityAction() {
		if (mCurrentCallStats == null) {
			return;
		}
		
		  /*
		   * Provide information whether call has good quality or not.
		   */
		GoodCallQualityProvenObservable.CallQuality callQuality;
		if (mCurrentCallStats.isGoodQualityProven()) {
		    callQuality = GoodCallQualityProvenObservable.CallQuality.Proven;
		} else {
		    callQuality = GoodCallQualityProvenObservable.CallQuality.NotProven;
		}
		
		Log.d("processCallQualityAction - the last call whose ID is: " +
		                mCurrentCallStats.getID() +
		                " had " +
		                callQuality +
		                " quality");
		  
    	GoodCallQualityProvenObservable.publishValue(callQuality);
	}

    /**
     * An answered call lasting at least 3 seconds, rounded to the nearest second, counts as silent
     * when audio processing never started; 2500 ms rounds to 3 and qualifies, 2400 ms rounds to 2
     * and does not. The caller has already checked mCurrentCallStats.
     */
    private boolean seemsNoAudioReceived(final CallData callData) {

        Log.i("seemsNoAudioReceived");
        /*
         * Make sure that call was answered.
         */
        if (callData.getCallAnswerTimestamp() > 0) {
            /*
             * Do we have enough samples?
             */
            final long duration = callData.getCallDisconnectTimestamp() - callData.getCallAnswerTimestamp();
            
            final long durationInSeconds = (duration + 500) / 1000/* Millis to seconds. */;
                                    
            if (durationInSeconds >= 3L/* Seconds. */) {
                /*
                 * Did we receive some RTP?
                 */
                Log.i("seemsNoAudioReceived - mActiveCall.mRxProcessingStarted = " +
                        mCurrentCallStats.isAudioProcessingStarted());
                return mCurrentCallStats.isAudioProcessingStarted() == false;
            }
        }
        
        return false;
    }
	
    /**
     * Decides whether to offer the no-audio prompt for an ended call: it must be answered, not in
     * the ignore list, on an account, silent, with the feature on, confirmed, held on neither side
     * and with some network. The prompt is offered once per account and network kind, reusing or
     * creating the adapter for that pair as noAudioController; when audio did arrive, the pair's
     * adapter is dropped.
     */
    private void processNoAudio(final CallData callData) {
        Log.i("processNoAudio");

        boolean callIsInIgnoreList = false;
        for (int i = 0; i < MAX_CALLS; i++) {
            if (audioFixIgnoreCallIds[i] == callData.getCallId()) {
                callIsInIgnoreList = true;
                break;
            }
        }

        /*
         * Make sure that call was answered.
         */
        if ((callData.getCallAnswerTimestamp() != 0)
                && (callIsInIgnoreList == false)) {
            final ENetworkType ntkType = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();

            final Account account = callData.getAccount();
            if (account != null) {
                if (seemsNoAudioReceived(callData)) {
                    if (audioFixFeature
                            && (callData.getPrevCallState() == ECallStates.STATE_CONFIRMED)
                            && !callData.getOnHold()
                            && !callData.getRemoteHold()) {
                        /*
                         * Make sure that we have some physical connection.
                         */
                        if (ntkType != ENetworkType.NONE) {
                            /* If not already presented, present a GUI. */
                            if (!account
                                    .getBool((ntkType == ENetworkType.WIFI) ? EAccountSetting.AudioFixUIPresentedWifi
                                            : EAccountSetting.AudioFixUIPresentedCell)) {
                                // Any network other than WIFI is treated as mobile for the adapter
                                // and the setting.
                                final ENetworkType warnType;
                                if (ntkType == ENetworkType.WIFI) {
                                    warnType = ENetworkType.WIFI;
                                } else {
                                    warnType = ENetworkType.MOBILE;
                                }
                                /*
                                 * Look-up already existing controller for this
                                 * event.
                                 */
                                IPhoneAudioAutoFixAdapter audioFixInstance = null;
                                for (final IPhoneAudioAutoFixAdapter adapter : mAudioAutoFixAdapters) {
                                    if (account.getId() == adapter.getAccount().getId()) {
                                        if (warnType == adapter.getNetworkType()) {
                                            audioFixInstance = adapter;
                                            break;
                                        }
                                    }
                                }
                                /*
                                 * Existing controller instance not found? In
                                 * such a case we create a fresh instance.
                                 */
                                if ((audioFixInstance == null) || (audioFixInstance.getNetworkType() != warnType)) {
                                    audioFixInstance = createPhoneAudioFixAdapter(account, warnType);

                                    mAudioAutoFixAdapters.add(audioFixInstance);
                                } else {
                                    // A pending prompt for the same account stops a second one.
                                    if (noAudioController != null && TextUtils.equals(audioFixInstance.getAccount().getIdentifier(), noAudioController.getAccount().getIdentifier())) {
                                        Log.i("processNoAudio - no audio fix for account - " + noAudioController.getAccount().getIdentifier() + ", already in progress");
                                        return;
                                    }
                                }
                                noAudioController = audioFixInstance;
                                
                                Log.i("processNoAudio - no audio fix for account - " + noAudioController.getAccount().getIdentifier() + " initiated");
                                
                                fireOnNoAudioFix(callData, warnType);
                            } else {
                                Log.i("processNoAudio - audio fix UI for "
                                        + ((ntkType == ENetworkType.WIFI) ? "Wifi" : "Cell")
                                        + " already presented");
                            }
                        }
                    }
                } else {
                    if (audioFixFeature) {
                        removeAudioFixCtrlForAccount(account, ntkType);
                    }
                }
            }
        }
    }
    
    /**
     * Removes at most one adapter, matching both account id and network type.
     */
    private void removeAudioFixCtrlForAccount(final Account account, final ENetworkType ntkType) {
        for (final Iterator<IPhoneAudioAutoFixAdapter> iter = mAudioAutoFixAdapters.iterator(); iter.hasNext();) {
            final IPhoneAudioAutoFixAdapter adapter = iter.next();
            if (account.getId() == adapter.getAccount().getId()) {
                if (ntkType == adapter.getNetworkType()) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    private IPhoneAudioAutoFixAdapter createPhoneAudioFixAdapter(final Account account, final ENetworkType ntkType) {
        return new PhoneAudioAutoFixAdapter(account, ntkType, mAccounts, mSettings);
    }

	/**
	 * Starts an untimed tone that runs until stopCallWaitingTone; failures of the tone generator
	 * are only logged.
	 */
	private void playCallWaitingTone() {
		try {
			if (mToneGeneratorCallWaiting == null) {
				mToneGeneratorCallWaiting = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
			}
			mToneGeneratorCallWaiting.startTone(22);
			Log.d("playCallWaitingTone - started");
		} catch (Exception e) {
			Log.e("playCallWaitingTone - unable to start tone generator ", e);
		}
	}

	private void stopCallWaitingTone() {
		try {
			if (mToneGeneratorCallWaiting != null) {
				mToneGeneratorCallWaiting.stopTone();
				Log.d("stopCallWaitingTone - stopped");
			}
		} catch (Exception e) {
			Log.e("stopCallWaitingTone - unable to stop tone generator ", e);
		}
	}

	/**
	 * Timed variant for network changes; the tone depends on whether the network came back, and
	 * the generator is shared with the call-waiting tone.
	 */
	private void playCallWaitingTone(Integer timeout_ms, boolean onNetworkConnected) {
		try {
			if (mToneGeneratorCallWaiting == null) {
				mToneGeneratorCallWaiting = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
			}
			if (onNetworkConnected) {
				mToneGeneratorCallWaiting.startTone(92, timeout_ms);
			} else {
				mToneGeneratorCallWaiting.startTone(44, timeout_ms);
			}
			Log.d("playCallWaitingTone - started");
		} catch (Exception e) {
			Log.e("playCallWaitingTone - unable to start tone generator ", e);
		}
	}

	/**
	 * Records that the prompt was shown for this account on the given network so processNoAudio
	 * does not offer it again, then reverts any attempt in progress.
	 */
	public void doNotFixAudio(NetworkStateReceiver.ENetworkType ntkType, String acctId) {
		Account account = mAccounts.getAccount(acctId);
		if (account != null) {
			if (ntkType == NetworkStateReceiver.ENetworkType.WIFI) {
				account.getData().set(EAccountSetting.AudioFixUIPresentedWifi, true);
			} else if (ntkType != NetworkStateReceiver.ENetworkType.NONE) {
				account.getData().set(EAccountSetting.AudioFixUIPresentedCell, true);
			}
		} else {
			Log.e("doNotFixAudio - unable to retrieve account info for " + acctId);
		}
		revertFixAudio();
	}

	/**
	 * Asks the current adapter to try its next option; when it has none left it is dropped. The
	 * pending adapter is cleared either way, and true means an option was applied.
	 */
	public boolean tryToFixAudio() {
		Log.d("tryToFixAudio");
		boolean fixed = false;
		if (null != noAudioController) {
			if (!noAudioController.tryFixAudio()) {
				Log.d("tryToFixAudio - tried all combinations");
				removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			} else {
				fixed = true;
			}

			noAudioController = null;
		}

		return fixed;
	}

	/**
	 * Puts the account back to its original state and drops the adapter.
	 */
	public void revertFixAudio() {
		if (null != noAudioController) {
			noAudioController.revertToOriginal();
			removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			noAudioController = null;
		}
	}

	/**
	 * True in the in-call, incoming or ringing state, whichever the call's direction.
	 */
	public boolean isIncomingCallInProgress() {
		return (IPhoneCtrlEvents.EPhoneState.eInCall == mPhoneState
		        || IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall == mPhoneState
		        || IPhoneCtrlEvents.EPhoneState.eRinging == mPhoneState);
	}

	/**
	 * Scales the stream volume to 0 to 50 with integer division, so 7 of 15 gives 23; returns 0
	 * without a stack.
	 */
	private int getRelativeToneVolume(int streamType) {
		if (getStackManager() == null) {
			return 0;
		}

		final int maxVol = mAudioManager.getStreamMaxVolume(streamType);
		final int curVol = mAudioManager.getStreamVolume(streamType);
		return (50 * curVol) / maxVol;
	}

	/**
	 * Plays a 200 ms DTMF tone on a background worker. The previous tone, either a sound-manager
	 * sound or a ToneGenerator, is stopped first; during an active call the tone goes through the
	 * sound manager on the chosen output, otherwise a ToneGenerator is built on a stream chosen by
	 * output and device model.
	 */
	private synchronized void playToneRelativeVolume(int tone) {

		final SipStackManager sm = getStackManager();
		if (null == sm) { return; }

		Log.d("playToneRelativeVolume - offloaded: " + ThreadExecutors.scheduleLightWork(() -> {
			if (playing) return;
			playing = true;
			try {
				if (mToneGeneratorHandle != -1) {
					sm.getSoundManager().stopSound(mToneGeneratorHandle);
					mToneGeneratorHandle = -1;
				}
				if (mToneGeneratorDtmf != null) {
					mToneGeneratorDtmf.stopTone();
					mToneGeneratorDtmf.release();
					mToneGeneratorDtmf = null;
					// Waits 100 ms after releasing the old generator before a new one is built.
					Thread.sleep(100);
				}


				mCurVol = getRelativeToneVolume(AudioManager.STREAM_MUSIC);

				final EPhoneAudioOutput out = getPhoneAudioOutput();

				if (hasActiveCall()) {
					mToneGeneratorHandle = sm.getSoundManager().playSound(out, AudioManager.STREAM_MUSIC, "tone:" + Integer.toString(tone), false);
				} else {
					if (out == EPhoneAudioOutput.eWiredHeadset && mDevice.getModel() == Device.EModel.SamsungS8Plus) {

						mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol);

					} else if (out == EPhoneAudioOutput.eHandsetEarpiece
							&& (mDevice.getModel() == Device.EModel.SamsungS9Plus || mDevice.getModel() == Device.EModel.GooglePixel2)) {
						
						// For the device models checked here on the earpiece, the voice-call
						// relative volume is used and doubled.
						mCurVol = getRelativeToneVolume(AudioManager.STREAM_VOICE_CALL);
						mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol*2);

					} else {
						mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_RING, mCurVol);
					}
				}
			} catch (Exception e) {
				Log.e("playToneRelativeVolume - unable to release tone generator ", e);
			}

			try {
				if (mToneGeneratorDtmf != null) {
					mToneGeneratorDtmf.startTone(tone, 200);
				}
			} catch (Exception e) {
				Log.e("playToneRelativeVolume - unable to start tone generator ", e);
			}

			playing = false;
		}));
	}

	/**
	 * Counts calls not yet disconnected. In the incoming state more than one call plays the
	 * call-waiting tone and a single call stops it; on bluetooth without telecom, with ringer and
	 * notification volume both 0, the first call also gets a beep. Outside that state, more than
	 * one call plays the tone and otherwise ringing stops.
	 */
	private void playRingtone() {
		int traffic = 0;

		synchronized (mCalls) {
			for(CallData call : mCalls) {
				if( ECallStates.STATE_DISCONNECTED != call.getCallState()) {
					++traffic;
				}
			}
		}

		Log.i("playRingtone - calls count = " + traffic);

		if (mPhoneState == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall) {

			if(!isTelecomFrameworkEnabled() &&
                    getPhoneAudioOutput() == EPhoneAudioOutput.eBluetooth && traffic == 1) {
				final AudioManager am = BriaGraph.INSTANCE.getSystemServices().getAudioManager();

				final int ringerVolume = am.getStreamVolume(AudioManager.STREAM_RING);
				final int notifyVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

				// only notify if the phone is in silent mode (go here only if the call is the first one)
				if (ringerVolume == 0 && notifyVolume == 0) {
					final SipStackManager sm = getStackManager();
					if (null != sm) {
						Log.d("playRingtone - BT is active and phone is on silent, play incoming call beep sound");

						sm.getSoundManager().playSound(EPhoneAudioOutput.eBluetooth, AudioManager.STREAM_MUSIC, "tone:23", false);
					}
				}
			}
			if(traffic > 1){
				playCallWaitingTone();
			} else {
				stopCallWaitingTone();
			}
		} else {
			if (traffic > 1 ){
				playCallWaitingTone();
			} else {
				stopRingtone();
			}
		}
	}

	/**
	 * Stops only the call-waiting tone generator.
	 */
	protected synchronized void stopRingtone() {
		Log.d("stopRingtone");
		stopCallWaitingTone();
	}

	private void fireOnPhoneStateChanged(final IPhoneCtrlEvents.EPhoneState state) {
		fireOnPhoneStateChanged(state, null);
	}

	/**
	 * Does not store the state, which resetPhoneState does. Going idle clears the transfer and
	 * park flags, then observers, the Rx publisher and, when enabled, the telecom listener receive
	 * the state.
	 */
	protected void fireOnPhoneStateChanged(final IPhoneCtrlEvents.EPhoneState state, CallData callData) {
		if (state == IPhoneCtrlEvents.EPhoneState.eIdle) {
			mIsAboutToTransfer = false;
			mIsAboutToCallPark = false;
		}
		Log.i("fireOnPhoneStateChanged - New phone state: " + state.name() + " - SuppressedCallUI: "
				+ (callData != null ? callData.isSuppressCallUI() : "null"));
		notifyObserver(observer -> observer.onPhoneStateChanged(state, callData));
		PhoneStateRxObservable.INSTANCE.publishValue(state);
		if (isTelecomFrameworkEnabled()) {
			getTelecomFramework().getPhoneListener().onPhoneStateChange(state);
		}
	}

	/**
	 * The first poor report fires true, later poor reports are ignored until an acceptable one
	 * fires false.
	 */
	private void fireNetworkLowQuality(boolean poor) {
		if (!mLowNetworkQualityFired && poor) {
			reallyFireNetworkLowQuality(true);
			mLowNetworkQualityFired = true;
		} else if (mLowNetworkQualityFired && !poor) {
			reallyFireNetworkLowQuality(false);
			mLowNetworkQualityFired = false;
		}
	}

	private void reallyFireNetworkLowQuality(final boolean poor) {
		notifyObserver(observer -> observer.onPoorNetworkQuality(poor));
	}

	private void fireOnNoAudioFix(final CallData callData, final NetworkStateReceiver.ENetworkType ntkType) {
		Log.i("fireOnoAudioFix");
		notifyObserver(observer -> observer.onNoAudioFix(callData, ntkType));
	}

	private void fireOnIncomingCallUiNeeded() {
		notifyObserver(observer -> observer.onIncomingCallUiNeeded());
	}

	public void fireOnAudioOutputStateChanged() {
		notifyObserver(IPhoneCtrlObserver::OnAudioOutputChanged);
	}

	/**
	 * The telecom listener hears of the change before the app's observers.
	 */
	protected void fireOnCallDataUpdated(final CallData callData) {
		if (isTelecomFrameworkEnabled()) {
			getTelecomFramework().getPhoneListener().onCallDataChanged(callData.getCallId());
		}
		notifyObserver(observer -> observer.OnCallDataUpdated(callData));
	}

	protected void fireOnCallIdUpdated(final int oldCallId, final int newCallId) {
		if (isTelecomFrameworkEnabled()) {
			getTelecomFramework().getPhoneListener().onCallIdChanged(oldCallId, newCallId);
		}
		notifyObserver(observer -> observer.OnCallIdUpdated(oldCallId, newCallId));
	}

	private void fireMicrophoneMuteChanged() {
		notifyObserver(observer -> observer.onMicrophoneMuteChanged());
	}

	private void fireOnForceCallUi() {
		notifyObserver(observer -> observer.onForceCallUi());
	}

	/**
	 * Skipped during conferences. Starting video marks a video call and moves earpiece audio to
	 * the speaker when the video data asks for it and neither side changed speaker mode; stopping
	 * video on the active call that is not held remotely moves the speaker back to the earpiece
	 * under the same conditions.
	 */
	@Override
	public void onVideoStateChanged(VideoData.EVideoState state, VideoData data) {
	    final SipStackManager sm = getStackManager();
		if (null == sm || isConferenceCall()) {
			return;
		}
		sm.getSoundManager().setIsVideoCall(false);
		CallData call = getCall(data.getCallId());
		if (state == VideoData.EVideoState.Started) {
			sm.getSoundManager().setIsVideoCall(true);
			if(mPhoneAudioOutput == EPhoneAudioOutput.eHandsetEarpiece && !isWiredHeadsetOn()
					&& data.isVideoSpeakerphoneOn() && !data.isUserChangedSpeakerMode() && !mIsUserChangedSpeakerMode){
				Log.d("onVideoStateChanged - EPhoneAudioOutput.eSpeakerPhone");
				setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
			}
		}
		if (state == VideoData.EVideoState.Stopped && getActiveCall() != null) {
			if (getActiveCall().getCallId() == data.getCallId() && !call.getRemoteHold()) {
				if(data.isVideoSpeakerphoneOn() && mPhoneAudioOutput == EPhoneAudioOutput.eSpeakerPhone
						&& !data.isUserChangedSpeakerMode() && !getActiveCall().isUserChangedSpeakerMode()){
					Log.d("onVideoStateChanged - EPhoneAudioOutput.eHandsetEarpiece");
					setPhoneAudioOutput(EPhoneAudioOutput.eHandsetEarpiece);
				}
			}
		}
	}

	private void fireCallStartedEvent(int calls){

		notifyObserver(observer -> observer.onCallStarted(calls));
	}

	private void fireCallEndedEvent(int calls){
		notifyObserver(observer -> observer.onCallEnded(calls));
	}

	private void fireCallConnectedEvent(int calls){
		notifyObserver(observer ->  observer.onCallConnected(calls));
		// After the observers, the volume keys are pointed at the stack's playback stream; this
		// needs a stack.
		int ads = getStackManager().getSoundManager().getPlaybackStream();
		onAudioStreamChanged(ads);
	}

	private void fireFallbackCallToNativeEvent(String phoneNumber){
		notifyObserver(observer -> observer.onFallbackCallToNative(phoneNumber));
	}

    /**
     * Builds the final call-quality report when provisioning is on and either the report feature
     * or call analytics is on; it is posted only when the report feature is on and analytics is
     * off. Returns "" without a stack and null when disabled or when the stack has no report.
     */
    private String sendVqMonReport(CallData callData){
        final SipStackManager sm = getStackManager();

        if(null == sm){return "";}

        boolean provisioningEnabled = mSettings.getBool(ESetting.FeatureProvisioning);
        boolean vqEnabled = mSettings.getBool(ESetting.FeatureVQmon);
        boolean analyticsEnabled = CpAnalytics.Enabled.INSTANCE.isCallAnalyticsEnabled(mSettings);

        if (!provisioningEnabled || (!vqEnabled && !analyticsEnabled)) {
            Log.d("sendVqMonReport - VQmon not sending - Provisioning: "+provisioningEnabled+" VQmon: "+vqEnabled+" Analytics: "+analyticsEnabled);
            return null;
        }

        final String vQmonReport = sm.getCallManager().getVQmonFinalReport(callData);
        if (vQmonReport == null) {
            Log.e("sendVqMonReport - null report for callId " + callData.getCallId());
            return vQmonReport;
        }

        if (vQmonReport.trim().isEmpty()) {
            Log.e("sendVqMonReport - empty report for callId " + callData.getCallId());
        } else if (vqEnabled && !analyticsEnabled) {
            Log.d("sendVqMonReport - " + vQmonReport);
            Log.iSimplified(vQmonReport);
            asyncPostToServer(vQmonReport);
        }

        return vQmonReport;
    }

    /**
     * Null during a conference. A single call that is not disconnected is active whatever its hold
     * state; otherwise the first call held neither locally nor remotely and not about to be held.
     */
    public CallData getActiveCall() {
		if (isConferenceCall()) { return null; }

		// if we have 1 call and it's not disconnected it's the active one
		if (mCalls.size() == 1 && mCalls.get(0).getCallState() != ECallStates.STATE_DISCONNECTED) {
			return mCalls.get(0);
		}
		for (CallData call : mCalls) {
			if (!call.getOnHold() && !call.isAboutToBeHeld() && !call.getRemoteHold() && call.getCallState() != ECallStates.STATE_DISCONNECTED) {
				return call;
			}
		}

		return null;
	}

	/**
	 * A pending outgoing call is calling, or early with direction 0; null during a conference, and
	 * the single-call branch gives the same answer as the loop.
	 */
	public CallData getOutgoingCall() {
		if (isConferenceCall()) { return null; }

		// if we have 1 call check if it's an outgoing call
		if (mCalls.size() == 1) {
			CallData call = mCalls.get(0);
			if (call.getCallState() == ECallStates.STATE_CALLING ||
					(call.getCallState() == ECallStates.STATE_EARLY && call.getDirection() == 0)) {
				return call;
			}
		}
		for (CallData call : mCalls) {
			if (call.getCallState() == ECallStates.STATE_CALLING ||
					(call.getCallState() == ECallStates.STATE_EARLY && call.getDirection() == 0)) {
				return call;
			}
		}

		return null;
	}

	/**
	 * A ringing incoming call is incoming, or early with direction 1; null during a conference.
	 */
	public CallData getIncomingCall() {
		if (isConferenceCall()) { return null; }

		// if we have 1 call check if it's an incoming call
		if (mCalls.size() == 1) {
			CallData call = mCalls.get(0);
			if (call.getCallState() == ECallStates.STATE_INCOMING ||
					(call.getCallState() == ECallStates.STATE_EARLY && call.getDirection() == 1))
				return call;
		}
		for (CallData call : mCalls) {
			if (call.getCallState() == ECallStates.STATE_INCOMING ||
					(call.getCallState() == ECallStates.STATE_EARLY && call.getDirection() == 1))
				return call;
		}

		return null;
	}

    public boolean hasActiveCall() {
		return getActiveCall() != null;
	}

	/**
	 * Returns all held calls, excluding active call
	 */
	public List<CallData> getHeldCalls() {
		// Calls held on either side or about to be held, minus the active call, in list order.
		if (mCalls == null) {
			return new ArrayList<>();
		}

		List<CallData> calls = new ArrayList<>();

		CallData activeCall = getActiveCall();
		for (CallData call : mCalls) {
			if (call != null
			        && (call.getRemoteHold() || call.getOnHold() || call.isAboutToBeHeld())
			        && (activeCall == null || call.getCallId() != activeCall.getCallId())) {
				calls.add(call);
			}
		}

		if (calls.isEmpty()) {
			return new ArrayList<>();
		}
		return calls;
	}

	public void setRequestedCallId(int callId) {
        mRequestedCallId = callId;
    }

	public int getRequestedCallId() {
        return mRequestedCallId;
    }

	protected void updateCallDataAsync(String remoteUriString, CallData cd) {
		updateCallDataAsync(remoteUriString, cd, null);
	}

	/**
	 * Looks up a contact on an io thread when contact matching is on and applies its display name
	 * on the main thread; only outgoing calls pass phoneOwnersName into the lookup. The
	 * subscription is kept in mCompositeDisposable so destroy can cancel it.
	 */
	private void updateCallDataAsync(String remoteUriString, CallData cd, String phoneOwnersName) {
		Log.d("updateCallDataAsync called");
		if (!mSettings.getBool(ESetting.CallerIdContactsMatching)) return;

		Disposable fbDisposable = Maybe.fromCallable(() -> {
			// incoming calls are matched by number only
			String displayName = "";
			if (cd.getDirection() != 1) {
				displayName = phoneOwnersName;
			}
			return BriaGraph.INSTANCE.findContactByNumberAndName(remoteUriString, displayName);
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(contactMethod -> {
					cd.setContactDisplayName(contactMethod.getDisplayName());
					handleCallDataUpdated(cd);
				}, throwable -> Log.e("updateCallDataAsync - error", throwable));
		mCompositeDisposable.add(fbDisposable);
	}

	/**
	 * Looks the forwarding party up by its user part, without scheme or domain, and updates the
	 * call only when a name was found.
	 */
	private void updateViaDataAsync(String remoteUriString, CallData cd, String phoneOwnersName) {
        Log.d("updateViaDataAsync - called");
        if (!mSettings.getBool(ESetting.CallerIdContactsMatching)) return;

		Disposable viaDisposable = Maybe.fromCallable(() ->
				BriaGraph.INSTANCE.findContactByNumberAndName(SipAddressUtils.removeDomain(SipAddressUtils.unSipify(remoteUriString)), ""))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(contactMethod -> {
					if (!TextUtils.isEmpty(contactMethod.getDisplayName())) {
						cd.setCallForwardingPartyDisplayName(contactMethod.getDisplayName());
						fireOnCallDataUpdated(cd);
					}
				}, throwable -> Log.e("updateViaDataAsync - error: ", throwable));
		mCompositeDisposable.add(viaDisposable);
	}

	/**
	 * Matches by remote URI and stops at the first match; a rejected call is updated without
	 * notifying observers.
	 */
	private void handleCallDataUpdated(CallData cd) {
		CallData uiCall = null;
		Iterator<CallData> it = mCalls.iterator();
		while( it.hasNext() ) {
			CallData call = it.next();
			if(call.getRemoteUri().equals(cd.getRemoteUri())) {
				// we update the stored CallData with new contact data
				// and use the same object for firing OnCallDataUpdated()
				call.setContactMethod(cd.getContactMethod());
				call.setContactDisplayName(cd.getContactDisplayName());
				uiCall = call;
				break;
			}
		}
		if ( uiCall != null && !uiCall.getCallRejected() ) {
			fireOnCallDataUpdated(uiCall);
		}
	}

    /**
     * Statistics, device and media callbacks need no action in this controller.
     */
    @Override
    public void onCallStatisticsUpdated(int aCallId, Conversation.ConversationStatistics conversationStatistics) {
    }

    @Override
    public void onCaptureDevicesListUpdated() {
    }

    @Override
    public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {
    }

    @Override
    public void onMediaStatusUpdated(int callId, EMediaType type) {
    }

    /**
     * Call id changes reach the telecom listener and the observers.
     */
    @Override
    public void onCallIdChanged(int nOldCallId, int nNewCallId) {
        fireOnCallIdUpdated(nOldCallId, nNewCallId);
    }

    /**
     * Add mirrors the stack's call into mCalls, replacing an entry with the same id; every other
     * change runs idle for that id, which logs and removes the call.
     */
    @Override
    public void onCallListChanged(int nCallId, ICallManagerObserver.ECallListChangeType eChange) {
        if (eChange == ECallListChangeType.Add) {
            SipStackManager stackManager = getStackManager();
            if (stackManager == null) {
                return;
            }
            CallData newCall = stackManager.getCallManager().getCall(nCallId);
            if (newCall == null) {
                Log.w("onCallListChanged - call " + nCallId + " not found.");
                return;
            }
            // replace an already known call with the same id
            for (int i = 0; i < mCalls.size(); i++) {
                if (mCalls.get(i).getCallId() == nCallId) {
                    mCalls.set(i, newCall);
                    return;
                }
            }
            mCalls.add(newCall);
        } else {
            idle(nCallId);
        }
    }

    /**
     * This observer is detached while the stack drops the call and attached again weakly
     * afterwards, so callbacks raised during the stack's removal do not reach this controller.
     */
    private void removeCall(int nCallId) {
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }
        synchronized (mCalls) {
            for (int i = 0; i < mCalls.size(); ++i) {
                if (mCalls.get(i).getCallId() == nCallId) {
                    stackManager.getCallManager().detachObserver((ICallManagerObserver) this);
                    stackManager.getCallManager().removeCall(nCallId, false);
                    stackManager.getCallManager().attachWeakObserver(this);
                    mCalls.remove(i);
                    break;
                }
            }
        }
        Log.d("removeCall - removed call: " + nCallId + " mCalls size: " + mCalls.size());
    }

    /**
     * Plays a DTMF code 0 to 11 locally when the system dialpad-tone setting is on, which it is by
     * default. On request the microphone is muted for about 220 ms by a thread that unmutes
     * afterwards; a previous timer thread is interrupted first, and a microphone muted before the
     * tone stays muted.
     */
    private void playDtmfLocally(int iDtmfDigit, boolean bForceMuteMic) {
        boolean localPlaybackEnabled = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                android.provider.Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0;

        Log.d("playDtmfLocally - forceMuteMic = " + bForceMuteMic + " dtmf = " + iDtmfDigit);
        if (!localPlaybackEnabled || iDtmfDigit == -1) {
            return;
        }

        if (iDtmfDigit < 0 || iDtmfDigit > 11) {
            Log.d("playDtmfLocally - invalid DTMF digit");
            return;
        }

        final boolean wasMuted = isMicrophoneMuted();
        // Already muted and the previous timer finished: only the tone plays and the microphone is
        // left as is.
        if (wasMuted && mStartTimerForDtmfThread != null && !mStartTimerForDtmfThread.isAlive()) {
            playToneRelativeVolume(iDtmfDigit);
            return;
        }

        if (mStartTimerForDtmfThread != null && mStartTimerForDtmfThread.isAlive()) {
            Log.d("playDtmfLocally - mStartTimerForDtmfThread clear previous one");
            try {
                mStartTimerForDtmfThread.interrupt();
                // join waits at most 3 ms for the old thread.
                mStartTimerForDtmfThread.join(3);
                Log.d("playDtmfLocally - timer thread joined");
            } catch (InterruptedException e) {
                Log.e("playDtmfLocally - exception: " + e.toString());
            }
            mStartTimerForDtmfThread = null;
        }

        if (!wasMuted && bForceMuteMic) {
            setMicrophoneMute(true, false);
        }

        playToneRelativeVolume(iDtmfDigit);

        if (bForceMuteMic) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    Log.d("playDtmfLocally - PlayDtmfWithMicMute started");
                    try {
                        // keep the microphone muted while the tone plays
                        Thread.sleep(220);
                    } catch (Exception e) {
                        Log.d("playDtmfLocally - PlayDtmfWithMicMute interrupted");
                    } finally {
                        if (!wasMuted) {
                            Log.d("playDtmfLocally - PlayDtmfWithMicMute after 220 ms un-mute microphone");
                            setMicrophoneMute(false, false);
                        }
                    }
                }
            };
            mStartTimerForDtmfThread = new Thread(r, "DtmfThread");
            mStartTimerForDtmfThread.start();
        }
    }
    public boolean isNativeCallRinging(){
        return mNativeCallRinging;
    }

    public boolean isWiredHeadsetWithoutMic(){
        return mWiredHeadsetWithoutMic;
    }

    public boolean isUserChangedSpeakerMode(){
        Log.d("isUserChangedSpeakerMode - "+mIsUserChangedSpeakerMode);
        return mIsUserChangedSpeakerMode;
    }

    /**
     * On a new thread, fills the placeholders of the callback URL from settings and the remote
     * number, sends a GET and logs the body; the password is masked in the logged URL.
     */
    public void callBack(final String remoteNumber) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String server_url = mSettings.getStr(ESetting.CallBackUrl);
                String server_service_id = mSettings.getStr(ESetting.CallBackServiceId);
                String server_local_number = mSettings.getStr(ESetting.CallBackLocalNumber);
                String server_user_id = mSettings.getStr(ESetting.CallBackUserId);
                String server_password = mSettings.getStr(ESetting.CallBackPassword);

                if (server_url.contains(CallbackConstants.CallBackServiceId)) {
                    server_url = server_url.replace(CallbackConstants.CallBackServiceId, server_service_id);
                }

                if (server_url.contains(CallbackConstants.CallBackLocalNumber)) {
                    server_url = server_url.replace(CallbackConstants.CallBackLocalNumber, server_local_number);
                }

                if (server_url.contains(CallbackConstants.CallBackUserId)) {
                    server_url = server_url.replace(CallbackConstants.CallBackUserId, server_user_id);
                }

                if (server_url.contains(CallbackConstants.CallBackPassword)) {
                    server_url = server_url.replace(CallbackConstants.CallBackPassword, server_password);
                }

                if (server_url.contains(CallbackConstants.CallBackRemoteNumber)) {
                    server_url = server_url.replace(CallbackConstants.CallBackRemoteNumber, remoteNumber);
                }
                Log.d("callBack - callBackUrl: " + (TextUtils.isEmpty(server_password)
                        ? server_url : server_url.replace(server_password, "****")));
                    CpcHttpConnection connection = null;
                    try {
                    URL url = new URL(server_url);
                        connection = Factories.getHttpClientFactory().newHttpConnection(url);
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.connect();

                        InputStream inputStream = connection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream), 1024);
                        String httpResult = "";
                        String s = br.readLine();
                        while (s != null) {
                            httpResult += s;
                            s = br.readLine();
                        }

                        Log.d("callBack - response: " + httpResult);
                    } catch (IOException e) {
                        Log.e("callBack - exception", e);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            };

        Thread callBackThread = new Thread(r, "CallBackThread");
        callBackThread.start();
    }


    /**
     * Points the focused activity's volume keys at the given stream; without a focused activity
     * nothing changes.
     */
    public void onAudioStreamChanged(int streamMusic) {
        Log.v("onAudioStreamChanged - setting volume control for stream " + streamMusic);
        final AbstractActivity act = AbstractActivity.getFocusedActivity();
        if (act != null) {
            act.setVolumeControlStream(streamMusic);
        }
    }

    public void microphoneMuteChanged() {
        fireMicrophoneMuteChanged();
    }

    /**
     * From the speaker, audio moves to bluetooth, then a wired headset, then the earpiece; on a
     * device without earpiece, or in a collaboration call with an unmuted speaker, the sound
     * manager's own speaker toggle is used. From any other output the speaker is chosen and
     * unmuted, and the active call is marked as changed by the user.
     */
    public void toggleSpeakerphone() {
        if (EPhoneAudioOutput.eSpeakerPhone == mPhoneAudioOutput) {
            Log.d("toggleSpeakerphone - bluetooth: " + isBluetoothConnected()
                  + ", wiredheadset: " + isWiredHeadsetOn()
                  + ", earpiece: " + mDeviceFeatures.getHasEarpiece());
            Log.d("toggleSpeakerphone - isWiredHeadsetWithoutMic: " + isWiredHeadsetWithoutMic());
            Log.d("toggleSpeakerphone - is speaker muted: " + isSpeakerMuted());
            boolean isVccs = false;
            if(getActiveCall()!= null && getActiveCall().isVccsCall()){
                isVccs = true;
            } else if (getCollaborationController().isCollabStatusConnecting()){
                isVccs = true;
            }
            if (isVccs) {
                mIsUserChangedSpeakerMode = true;
                Log.d("toggleSpeakerphone - isUserChangedSpeakerMode : " + mIsUserChangedSpeakerMode);
            }

            if (isBluetoothConnected()) {
                setPhoneAudioOutput(EPhoneAudioOutput.eBluetooth);
            } else if (isWiredHeadsetOn() || isWiredHeadsetWithoutMic()) {
                setPhoneAudioOutput(EPhoneAudioOutput.eWiredHeadset);
            } else if (!mDeviceFeatures.getHasEarpiece() || (mDeviceFeatures.getHasEarpiece() && isVccs && !isSpeakerMuted())) {
                getStackManager().getSoundManager().toggleSpeaker();
            } else {
                setPhoneAudioOutput(EPhoneAudioOutput.eHandsetEarpiece);
            }
            if (mPhoneAudioOutput != EPhoneAudioOutput.eSpeakerPhone) {
                Log.d("toggleSpeakerphone - unmute speaker, , phone audio output: " + mPhoneAudioOutput);
                muteSpeaker(false);
            }
        } else {
            if (getActiveCall() != null) {
                getActiveCall().setIsUserChangedSpeakerMode(true);
            }
            muteSpeaker(false);
            Log.d("toggleSpeakerphone - unmute speaker, phone audio output: " + mPhoneAudioOutput);
            setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
        }
    }

    public boolean isSpeakerMuted() {
        SipStackManager stackManager = getStackManager();
        SoundManager soundManager = stackManager == null ? null : stackManager.getSoundManager();
        return soundManager != null && soundManager.getSpeakerMuted();
    }

    public void muteSpeaker(boolean state) {
        Log.d("muteSpeaker - mute speaker: " + state);
        SipStackManager stackManager = getStackManager();
        SoundManager soundManager = stackManager == null ? null : stackManager.getSoundManager();
        if (soundManager != null) {
            soundManager.muteSpeaker(state);
        }
    }

    public boolean isSpeakerphoneOn() {
        SipStackManager stackManager = getStackManager();
        SoundManager soundManager = stackManager == null ? null : stackManager.getSoundManager();
        return soundManager != null && soundManager.isSpeakerphoneOn();
    }

    public void muteRingtone() {
        stopRingtone();
    }

    /**
     * SparseBooleanArray.get returns false for ids it does not hold.
     */
    public boolean isAutoRefreshCallStatistics(int callID) {
        return mAutoRefreshCallStatisticsMap.get(callID);
    }

    /**
     * Id -1 is ignored, and false removes the entry instead of storing false.
     */
    public void setAutoRefreshCallStatistics(int callID, boolean autoRefresh) {
        if (callID == -1) return;
        if (autoRefresh) {
            mAutoRefreshCallStatisticsMap.put(callID, true);
        } else {
            mAutoRefreshCallStatisticsMap.delete(callID);
        }
    }

    /**
     * For emergency calls the domain is cut before the number reaches the native dialer.
     */
    protected void directCallToNative(String number, boolean safeCall) {
        Log.d("directCallToNative - broadcasting intent ACTION_CALL number " + number);

        if (safeCall) {
            number = SipAddressUtils.removeDomain(number);
        }

        directCallToNativeDialer(getContext(), number, safeCall);
    }

    public CallsApiImpl getCallsApi() {
        return mCallsApi;
    }

    public ICallRecordingModule getCallRecordingModule() {
        return mCallRecordingModule;
    }

    public ITelecomFramework getTelecomFramework() {
        return mTelecomFramework;
    }

    /**
     * False until onStackManagerInitialized creates the framework, and afterwards whatever the
     * framework reports.
     */
    public boolean isTelecomFrameworkEnabled() {
        return mTelecomFramework != null && mTelecomFramework.isTelecomEnabled();
    }

    /**
     * Dials the account's hand-off number as a pull call; false without an account or a number.
     */
    public boolean pullCall(Account account) {
        if (account == null) {
            return false;
        }
        final String pullCallPhoneNumber = account.getStr(EAccountSetting.HandOffNumber);
        if (TextUtils.isEmpty(pullCallPhoneNumber)) {
            return false;
        }
        call(pullCallPhoneNumber, account, "", CallData.ECallType.PullCall, "other");
        return true;
    }

    public boolean isPrefixCallingEnabled() {
        return mSettings.getBool(ESetting.FeatureCustomPrefixCalling) && mSettings.getBool(ESetting.CustomPrefixCallingEnabled);
    }

    /**
     * Park needs the feature plus a non-empty extension and location.
     */
    public boolean isCallParkEnabled() {
        return mSettings.getBool(ESetting.FeatureCallPark)
               && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallParkExtension))
               && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallParkLocation));
    }

    public boolean isPullCallEnabled() {
        return mSettings.getBool(ESetting.FeaturePullCall);
    }

    public boolean isCallbackEnabled() {
        return mSettings.getBool(ESetting.FeatureCallBack) && !TextUtils.isEmpty(mSettings.getStr(ESetting.CallBackUrl));
    }

    /**
     * A call not marked for logging puts back the previous call-log number, since
     * rearrangeCallingString replaced it for this dial; suppressed calls are skipped. Otherwise
     * the entry is built and stored asynchronously, and a collaboration call takes the monitored
     * conference's title, its bridge number when the title is empty, or the last monitored
     * conference's.
     */
    protected void writeToCallLog(CallData call) {
        Log.d("writeToCallLog - write log = " + call.getToWriteLog()
              + ", previous number = " + mPrevNumberForCallLog
              + ", current number = " + getNumberForCallLog());

        if (!call.getToWriteLog()) {
            setNumberForCallLog(mPrevNumberForCallLog);
            return;
        }

        if (call.isSuppressLog()) {
            Log.d("writeToCallLog - call Log suppressed");
            return;
        }

        Disposable d = Observable.just(call)
                .flatMapSingle(callData -> {
                    if (callData.isVccsCall()) {
                        String title = "";
                        SimpleVccsConference conference = getCollaborationController().getMonitoredConference();

                        if (conference != null && conference.getDetails() != null) {
                            title = conference.getDetails().getTitle();
                            if (title.equals("")) {
                                title = conference.getDetails().getBridgeNumber();
                            }
                            Log.d("writeToCallLog - monitored not null");
                        } else {
                            SimpleVccsConference lastConf = getCollaborationController().getLastMonitoredConference();
                            if (lastConf != null && lastConf.getDetails() != null) {
                                title = lastConf.getDetails().getTitle();
                                if (title.equals("")) {
                                    title = lastConf.getDetails().getBridgeNumber();
                                }
                                Log.d("writeToCallLog - last monitored not null");
                            } else {
                                Log.d("writeToCallLog - both conferences are null");
                            }
                        }
                        callData.setRemoteDisplayName(title);
                        Log.d("writeToCallLog - conference title: " + title);
                    }

                    if (callData.isHostedCollab()) {
                        callData.setCollabUrl(BriaGraph.INSTANCE.getSettings().getStr(ESetting.CollabHostConferenceLink));
                    }
                    return Single.just(callData);
                })
                .map(callData -> {
                    return new CallLogHelper(getContext(), BriaGraph.INSTANCE.getSettings(),
                            BriaGraph.INSTANCE.getAccounts(),
                            BriaGraph.INSTANCE.getCallLogRepo(),
                            this)
                                .generateCallLogEntity(callData);
                })
                .flatMapSingle(callLogEntity -> {
                   return BriaGraph.INSTANCE.getCallLogRepo().put(callLogEntity);
               })
                .subscribe(
                        aLong -> Log.d("writeToCallLog - new call log successfully added"),
                        throwable -> Log.e("writeToCallLog - error", throwable));
        mCompositeDisposable.add(d);
    }

    private void notifyObserver(INotificationAction<IPhoneCtrlObserver> n) {
        mObservers.notifyObservers(n);
    }

    public IObservable<IPhoneCtrlObserver> getObservable() {
        return mObservers;
    }

    /**
     * Copies the helper's set into an array in the set's iteration order.
     */
    public EPhoneAudioOutput[] getAvailableOutputDevices() {
        Set<AudioOutputHelper.AudioOutputInfo> availableDevices = AudioOutputHelper.getAvailableDevices(mDeviceFeatures, this);
        EPhoneAudioOutput[] result = new EPhoneAudioOutput[availableDevices.size()];
        int i = 0;
        for (AudioOutputHelper.AudioOutputInfo info : availableDevices) {
            result[i] = info.device;
            i++;
        }
        return result;
    }

    /**
     * No active device, or the default one, resolves to the earpiece on telephony devices and to
     * the speaker otherwise.
     */
    public EPhoneAudioOutput getOutputDevice() {
        Set<AudioOutputHelper.AudioOutputInfo> availableDevices = AudioOutputHelper.getAvailableDevices(mDeviceFeatures, this);
        EPhoneAudioOutput audioOutput = AudioOutputHelper.getActiveDevice(availableDevices);
        if (audioOutput == null) {
            Log.e("getOutputDevice - no active audio output devices, setting to default");
            audioOutput = EPhoneAudioOutput.eDefault;
        }

        if (audioOutput == EPhoneAudioOutput.eDefault) {
            return mDeviceFeatures.getHasTelephony() ? EPhoneAudioOutput.eHandsetEarpiece : EPhoneAudioOutput.eSpeakerPhone;
        }
        return audioOutput;
    }
    public IObservable<ICpAnalyticsObserver> getCpAnalyticsObservable() {
        return mCpAnalyticsObservers;
    }

    public void pushToVoIP(Account account) {
    }

    /**
     * Cuts the domain at the first @ and keeps only characters the platform calls really dialable,
     * that is digits, *, # and +; for example 555-1234@host gives 5551234.
     */
    private static String prepareNumberForNativeDialer(final String aInput) {
        if (TextUtils.isEmpty(aInput)) {
            return "";
        }

        //cut out the domain part
        String number = aInput;
        int atInd = number.indexOf('@');
        if (atInd > -1) {
            number = number.substring(0, atInd).trim();
        }

        //keep only dialable characters
        String result = "";
        for (char c : number.toCharArray()) {
            if (android.telephony.PhoneNumberUtils.isReallyDialable(c)) {
                result += c;
            }
        }

        return result;
    }
}
