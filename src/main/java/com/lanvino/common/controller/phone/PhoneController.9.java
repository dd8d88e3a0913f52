package com.lanvino.common.controller.phone;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.phone.callrecording.CallRecordingModule;
import com.lanvino.common.controller.phone.callrecording.ICallRecordingModule;
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl;
import com.lanvino.common.controller.phone.telecom.ITelecomFramework;
import com.lanvino.common.controller.phone.utils.AudioOutputHelper;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.SoundManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.util.DeviceFeatures;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.rendator.sdk.pb.Conversation;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Mirrors the call manager's calls in mCalls and routes call, TAPI and video callbacks to its own
 * observers.
 */
public class PhoneController implements ICallStateObserver, ITAPISessionObserver, ICallManagerObserver, IVideoCtrlObserver {
    private final SyncObservableDelegate<IPhoneCtrlObserver> mObservers = new SyncObservableDelegate<>();
    private final SyncObservableDelegate<ICpAnalyticsObserver> mCpAnalyticsObservers = new SyncObservableDelegate<>();
    private final DeviceFeatures mDeviceFeatures;
    protected Settings mSettings;

    /**
     * Single calls are synchronized by the wrapper, but any multi-step scan or update must hold
     * the list's own lock, as removeCall does.
     */
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
    private final Context mContext;

    private CallsApiImpl mCallsApi;
    private ITelecomFramework mTelecomFramework;
    private CallRecordingModule mCallRecordingModule;

    protected String mPrevNumberForCallLog = "";
    private Thread mStartTimerForDtmfThread;
    private boolean mWiredHeadsetWithoutMic;

    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
    private boolean mIsUserChangedSpeakerMode = false;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Volatile so isNativeCallRinging sees the latest value from any thread without locking.
     */
    private volatile boolean mNativeCallRinging;

    /**
     * Only true values are stored, so any call id never set reads as false.
     */
    private final SparseBooleanArray mAutoRefreshCallStatisticsMap = new SparseBooleanArray();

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

    @Override
    public void onCallIdChanged(int nOldCallId, int nNewCallId) {
        fireOnCallIdUpdated(nOldCallId, nNewCallId);
    }

    /**
     * On Add, the list keeps at most one CallData per call id. Every other change type is treated
     * as the call ending and goes to idle.
     */
    @Override
    public void onCallListChanged(int nCallId, ICallManagerObserver.ECallListChangeType eChange) {
        if (eChange == ECallListChangeType.Add) {
            // With no stack manager, the change is dropped and mCalls is left as it is.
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

    private void removeCall(int nCallId) {
        SipStackManager stackManager = getStackManager();
        if (stackManager == null) {
            return;
        }
        synchronized (mCalls) {
            for (int i = 0; i < mCalls.size(); ++i) {
                if (mCalls.get(i).getCallId() == nCallId) {
                    // The observer is detached while the call manager drops the call, so a
                    // list-change notification from that removal does not come back into idle for
                    // the same call. It is then reattached as a weak observer.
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
     * Plays the key tone locally and, if asked, mutes the microphone for about 220 ms so the tone
     * is not sent to the far end. Valid digits are 0 to 11; -1 means no digit and returns
     * silently.
     */
    private void playDtmfLocally(int iDtmfDigit, boolean bForceMuteMic) {
        // Follows the system "tone when dialing" setting. When the setting is missing, the default
        // of 1 counts as enabled.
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
        // The microphone is already muted and no timer is pending, so there is nothing to mute or
        // restore; only the tone is played.
        if (wasMuted && mStartTimerForDtmfThread != null && !mStartTimerForDtmfThread.isAlive()) {
            playToneRelativeVolume(iDtmfDigit);
            return;
        }

        // An earlier timer that is still running is interrupted, so its finally block runs at
        // once. The join waits at most 3 ms before a new timer replaces it.
        if (mStartTimerForDtmfThread != null && mStartTimerForDtmfThread.isAlive()) {
            Log.d("playDtmfLocally - mStartTimerForDtmfThread clear previous one");
            try {
                mStartTimerForDtmfThread.interrupt();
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

        // The timer unmutes only if the microphone was unmuted when this key was pressed, so a
        // mute set by the user is kept.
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
     * Asks the callback server to call back, on its own thread because it does network I/O. Each
     * placeholder in the configured URL is replaced at every place it occurs.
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
                // The password is masked only when it is non-empty. Replacing an empty string
                // would put "****" between every character, so "ab" would become "****a****b****".
                Log.d("callBack - callBackUrl: " + (TextUtils.isEmpty(server_password)
                        ? server_url : server_url.replace(server_password, "****")));
                    CpcHttpConnection connection = null;
                    try {
                    // A malformed URL raises MalformedURLException, which is an IOException, so
                    // the catch below covers it too.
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
                            // Lines are joined without separators. The response is only logged and
                            // does not affect any state.
                            httpResult += s;
                            s = br.readLine();
                        }

                        Log.d("callBack - response: " + httpResult);
                    } catch (IOException e) {
                        Log.e("callBack - exception", e);
                    } finally {
                        // The connection is released even when connect or the read fails.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            };

        Thread callBackThread = new Thread(r, "CallBackThread");
        callBackThread.start();
    }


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
     * Leaving speakerphone picks the next output in this order: Bluetooth, wired headset, the
     * sound manager's speaker toggle, then the earpiece. The toggle is used when the device has no
     * earpiece, or in a VCCS call with the speaker unmuted.
     */
    public void toggleSpeakerphone() {
        if (EPhoneAudioOutput.eSpeakerPhone == mPhoneAudioOutput) {
            Log.d("toggleSpeakerphone - bluetooth: " + isBluetoothConnected()
                  + ", wiredheadset: " + isWiredHeadsetOn()
                  + ", earpiece: " + mDeviceFeatures.getHasEarpiece());
            Log.d("toggleSpeakerphone - isWiredHeadsetWithoutMic: " + isWiredHeadsetWithoutMic());
            Log.d("toggleSpeakerphone - is speaker muted: " + isSpeakerMuted());
            // A VCCS call, or a collaboration that is still connecting, marks the speaker change
            // as the user's choice.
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
            // Any output other than speakerphone is left with the speaker unmuted.
            if (mPhoneAudioOutput != EPhoneAudioOutput.eSpeakerPhone) {
                Log.d("toggleSpeakerphone - unmute speaker, , phone audio output: " + mPhoneAudioOutput);
                muteSpeaker(false);
            }
        } else {
            // The speaker is unmuted before it is selected, and the active call records that the
            // user chose it.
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

    public boolean isAutoRefreshCallStatistics(int callID) {
        return mAutoRefreshCallStatisticsMap.get(callID);
    }

    public void setAutoRefreshCallStatistics(int callID, boolean autoRefresh) {
        // -1 is not a valid call id and is ignored. Turning auto-refresh off deletes the entry
        // instead of storing false.
        if (callID == -1) return;
        if (autoRefresh) {
            mAutoRefreshCallStatisticsMap.put(callID, true);
        } else {
            mAutoRefreshCallStatisticsMap.delete(callID);
        }
    }

    protected void directCallToNative(String number, boolean safeCall) {
        Log.d("directCallToNative - broadcasting intent ACTION_CALL number " + number);

        // For a safe call the domain is removed before the number goes to the native dialer.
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

    public boolean isTelecomFrameworkEnabled() {
        return mTelecomFramework != null && mTelecomFramework.isTelecomEnabled();
    }

    /**
     * Returns false without calling when there is no account or its hand-off number is empty.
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
     * Call park needs the feature flag plus both an extension and a location.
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
     * A call not marked for logging restores the previous call-log number and writes nothing. A
     * suppressed call writes nothing and leaves that number as it is.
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
                    // A VCCS call is logged under the conference title, or the bridge number if
                    // the title is empty. The monitored conference is tried first, then the last
                    // monitored one. With neither, the display name becomes "".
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
        // The subscription is kept so it can be disposed together with the others.
        mCompositeDisposable.add(d);
    }

    private void notifyObserver(INotificationAction<IPhoneCtrlObserver> n) {
        mObservers.notifyObservers(n);
    }

    public IObservable<IPhoneCtrlObserver> getObservable() {
        return mObservers;
    }

    /**
     * The array follows the iteration order of the set returned by AudioOutputHelper.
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

    public EPhoneAudioOutput getOutputDevice() {
        Set<AudioOutputHelper.AudioOutputInfo> availableDevices = AudioOutputHelper.getAvailableDevices(mDeviceFeatures, this);
        EPhoneAudioOutput audioOutput = AudioOutputHelper.getActiveDevice(availableDevices);
        // With no active device, eDefault is used. It then resolves to the earpiece on devices
        // with telephony and to speakerphone otherwise.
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
     * Null or empty input gives "". Text from the first '@' on is dropped, the rest is trimmed,
     * and only really dialable characters are kept. For example, "+1 (234) 567@host" becomes
     * "+1234567".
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

    /**
     * Placeholders that callBack replaces in the CallBackUrl setting with the matching settings
     * and the remote number.
     */
    private static class CallbackConstants {
        private final static String CallBackServiceId = "%callbackserviceid%";
        private final static String CallBackLocalNumber = "%callbacklocalnumber%";
        private final static String CallBackUserId = "%callbackuserid%";
        private final static String CallBackPassword = "%callbackpassword%";
        private final static String CallBackRemoteNumber = "%callbackremotenumber%";
    }

    public interface ICpAnalyticsObserver {
        public void onCallEnded();
    }
}
