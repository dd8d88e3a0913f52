package com.lanvino.common.controller.phone;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.TextUtils;
import com.lanvino.common.analytics.cp.CpAnalytics;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.ThreadExecutors;
import com.lanvino.common.util.device.Device;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhoneController implements ICallStateObserver, ITAPISessionObserver,
		ICallManagerObserver, IVideoCtrlObserver {

    protected Settings mSettings;

	private int						mToneGeneratorHandle	= -1;

	private ToneGenerator  mToneGeneratorDtmf;
	private ToneGenerator  mToneGeneratorCallWaiting;

	/**
	 * The generator is created lazily and reused. Failures are logged, not thrown.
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

	private void playCallWaitingTone(Integer timeout_ms, boolean onNetworkConnected) {
		try {
			if (mToneGeneratorCallWaiting == null) {
				mToneGeneratorCallWaiting = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
			}
			if (onNetworkConnected) {
				// The timed variant picks the tone by network state.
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
	 * Iteration must be done while holding this list's lock.
	 */
	protected final List<CallData>	mCalls = Collections.synchronizedList(new ArrayList<CallData>());

    protected IAccounts mAccounts;

	private IPhoneAudioAutoFixAdapter noAudioController;

	private static int                mCurVol = -1;

    private final AudioManager mAudioManager;
    private final Device mDevice;

	private EPhoneAudioOutput         mPhoneAudioOutput      = EPhoneAudioOutput.eHandsetEarpiece;
    private boolean mIsUserChangedSpeakerMode = false;

	private IPhoneCtrlEvents.EPhoneState mPhoneState;

	private int mRequestedCallId;

	private boolean mIsAboutToCallPark;
	private boolean mIsAboutToTransfer;
	private boolean mLowNetworkQualityFired;

	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	/**
	 * Marks the fix UI as presented for the given network type, and NONE marks neither. The fix is
	 * always reverted, even when the account is missing.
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
	 * The controller is used for one attempt only. When every combination has been tried, the
	 * account's fix controller is removed. Returns true only if a fix was applied.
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

	public void revertFixAudio() {
		if (null != noAudioController) {
			noAudioController.revertToOriginal();
			removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			noAudioController = null;
		}
	}

	volatile private boolean playing;

	public boolean isIncomingCallInProgress() {
		return (IPhoneCtrlEvents.EPhoneState.eInCall == mPhoneState
		        || IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall == mPhoneState
		        || IPhoneCtrlEvents.EPhoneState.eRinging == mPhoneState);
	}

	private int getRelativeToneVolume(int streamType) {
		if (getStackManager() == null) {
			return 0;
		}

		final int maxVol = mAudioManager.getStreamMaxVolume(streamType);
		final int curVol = mAudioManager.getStreamVolume(streamType);
		// Scales the stream's current volume onto 0..50 of its maximum, with integer division. For
		// example, max 15 and current 9 give 50*9/15 = 30, and current 0 gives 0. It returns 0
		// when there is no stack manager.
		final int desiredVol = (50 * curVol) / maxVol;
		return desiredVol;
	}

	private synchronized void playToneRelativeVolume(int tone) {

		final SipStackManager sm = getStackManager();
		if (null == sm) { return; }

		// The synchronized modifier only covers scheduling, because the tone work runs later on
		// the light-work executor. A request that arrives while a previous one is still running is
		// dropped, not queued.
		Log.d("playToneRelativeVolume - offloaded: " + ThreadExecutors.scheduleLightWork(() -> {
			if (playing) return;
			playing = true;
			try {
				// Stop any tone the stack is playing, and release the previous generator, so only
				// one tone source sounds at a time.
				if (mToneGeneratorHandle != -1) {
					sm.getSoundManager().stopSound(mToneGeneratorHandle);
					mToneGeneratorHandle = -1;
				}
				if (mToneGeneratorDtmf != null) {
					mToneGeneratorDtmf.stopTone();
					mToneGeneratorDtmf.release();
					mToneGeneratorDtmf = null;
					// The 100 ms pause happens only when a previous generator was just released,
					// before a new one is created.
					Thread.sleep(100);
				}


				// mCurVol is static, so every instance shares the last value computed here.
				mCurVol = getRelativeToneVolume(AudioManager.STREAM_MUSIC);

				final EPhoneAudioOutput out = getPhoneAudioOutput();

				// During an active call the tone goes through the stack's sound manager.
				// mToneGeneratorDtmf stays null, so the startTone step below is skipped.
				if (hasActiveCall()) {
					mToneGeneratorHandle = sm.getSoundManager().playSound(out, AudioManager.STREAM_MUSIC, "tone:" + Integer.toString(tone), false);
				} else {
					// These are per-device choices of stream and volume for tones played outside a
					// call.
					if (out == EPhoneAudioOutput.eWiredHeadset && mDevice.getModel() == Device.EModel.SamsungS8Plus) {

						mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol);

					} else if (out == EPhoneAudioOutput.eHandsetEarpiece
							&& (mDevice.getModel() == Device.EModel.SamsungS9Plus || mDevice.getModel() == Device.EModel.GooglePixel2)) {
						
						mCurVol = getRelativeToneVolume(AudioManager.STREAM_VOICE_CALL);
						// Doubles the relative voice-call volume, for example 30 becomes 60. Since
						// the relative value is at most 50, the result stays within 0..100.
						mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol*2);

					} else {
						mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_RING, mCurVol);
					}
				}
			} catch (Exception e) {
				Log.e("playToneRelativeVolume - unable to release tone generator ", e);
			}

			// This is a separate try so that a setup failure is logged on its own, and any
			// generator that does exist is still started for 200 ms.
			try {
				if (mToneGeneratorDtmf != null) {
					mToneGeneratorDtmf.startTone(tone, 200);
				}
			} catch (Exception e) {
				Log.e("playToneRelativeVolume - unable to start tone generator ", e);
			}

			// Cleared so the next request is accepted. Both blocks catch Exception, so this line
			// is reached unless an Error is thrown.
			playing = false;
		}));
	}

	private void playRingtone() {
		int traffic = 0;

		// Iterating a synchronizedList requires holding its lock. Only calls that are not
		// disconnected are counted.
		synchronized (mCalls) {
			for(CallData call : mCalls) {
				if( ECallStates.STATE_DISCONNECTED != call.getCallState()) {
					++traffic;
				}
			}
		}

		Log.i("playRingtone - calls count = " + traffic);

		if (mPhoneState == IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall) {

			// The bluetooth beep is played only without the telecom framework, with audio on
			// bluetooth, and with exactly one live call.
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
			// More than one live call means another call is waiting, so the waiting tone plays.
			// Otherwise it is stopped.
			if(traffic > 1){
				playCallWaitingTone();
			} else {
				stopCallWaitingTone();
			}
		} else {
			if (traffic > 1 ){
				playCallWaitingTone();
			} else {
				// stopRingtone only stops the call-waiting tone.
				stopRingtone();
			}
		}
	}

	protected synchronized void stopRingtone() {
		Log.d("stopRingtone");
		stopCallWaitingTone();
	}

	private void fireOnPhoneStateChanged(final IPhoneCtrlEvents.EPhoneState state) {
		fireOnPhoneStateChanged(state, null);
	}

	protected void fireOnPhoneStateChanged(final IPhoneCtrlEvents.EPhoneState state, CallData callData) {
		// Reaching idle clears the pending transfer and park flags so they do not carry into the
		// next call.
		if (state == IPhoneCtrlEvents.EPhoneState.eIdle) {
			mIsAboutToTransfer = false;
			mIsAboutToCallPark = false;
		}
		Log.i("fireOnPhoneStateChanged - New phone state: " + state.name() + " - SuppressedCallUI: "
				+ (callData != null ? callData.isSuppressCallUI() : "null"));
		// Observers are told first, then the Rx observable, then the telecom listener.
		notifyObserver(observer -> observer.onPhoneStateChanged(state, callData));
		PhoneStateRxObservable.INSTANCE.publishValue(state);
		if (isTelecomFrameworkEnabled()) {
			getTelecomFramework().getPhoneListener().onPhoneStateChange(state);
		}
	}

	private void fireNetworkLowQuality(boolean poor) {
		// Fires only on transitions, so repeated reports with the same value are ignored. For
		// example, poor, poor, good fires true once, then false once.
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

	@Override
	public void onVideoStateChanged(VideoData.EVideoState state, VideoData data) {
	    final SipStackManager sm = getStackManager();
		if (null == sm || isConferenceCall()) {
			return;
		}
		// The video flag is reset on every change and set again only on Started. Conference calls
		// return before the reset, so the flag keeps its prior value.
		sm.getSoundManager().setIsVideoCall(false);
		CallData call = getCall(data.getCallId());
		if (state == VideoData.EVideoState.Started) {
			sm.getSoundManager().setIsVideoCall(true);
			// Switch to speaker on video start only from the earpiece, with no wired headset, when
			// video prefers speaker and no user speaker choice is recorded on the data or here.
			if(mPhoneAudioOutput == EPhoneAudioOutput.eHandsetEarpiece && !isWiredHeadsetOn()
					&& data.isVideoSpeakerphoneOn() && !data.isUserChangedSpeakerMode() && !mIsUserChangedSpeakerMode){
				Log.d("onVideoStateChanged - EPhoneAudioOutput.eSpeakerPhone");
				setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone);
			}
		}
		// On stop, revert to the earpiece only for the matching active call that is not
		// remote-held, and only if no user speaker choice was made.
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
		// After notifying observers, the current playback stream is forwarded to
		// onAudioStreamChanged.
		int ads = getStackManager().getSoundManager().getPlaybackStream();
		onAudioStreamChanged(ads);
	}

	private void fireFallbackCallToNativeEvent(String phoneNumber){
		notifyObserver(observer -> observer.onFallbackCallToNative(phoneNumber));
	}

    private String sendVqMonReport(CallData callData){
        final SipStackManager sm = getStackManager();

        if(null == sm){return "";}

        boolean provisioningEnabled = mSettings.getBool(ESetting.FeatureProvisioning);
        boolean vqEnabled = mSettings.getBool(ESetting.FeatureVQmon);
        boolean analyticsEnabled = CpAnalytics.Enabled.INSTANCE.isCallAnalyticsEnabled(mSettings);

        // Returns null when provisioning is off, or when both VQmon and analytics are off.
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
     * A conference has no single active call.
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

	public CallData getOutgoingCall() {
		if (isConferenceCall()) { return null; }

		// if we have 1 call check if it's an outgoing call
		if (mCalls.size() == 1) {
			CallData call = mCalls.get(0);
			// Outgoing means calling, or early with direction 0. Incoming below uses
			// STATE_INCOMING, or early with direction 1.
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
		if (mCalls == null) {
			return new ArrayList<>();
		}

		List<CallData> calls = new ArrayList<>();

		// Excluding the active call matters because a lone held call is returned by getActiveCall
		// and would otherwise be listed twice.
		CallData activeCall = getActiveCall();
		for (CallData call : mCalls) {
			if (call != null
			        && (call.getRemoteHold() || call.getOnHold() || call.isAboutToBeHeld())
			        && (activeCall == null || call.getCallId() != activeCall.getCallId())) {
				calls.add(call);
			}
		}

		// The result is always a new list that the caller may modify.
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

	private void updateCallDataAsync(String remoteUriString, CallData cd, String phoneOwnersName) {
		Log.d("updateCallDataAsync called");
		// The contact lookup is skipped when caller ID contact matching is off.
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
		// Kept in the composite so pending lookups can be disposed together.
		mCompositeDisposable.add(fbDisposable);
	}

	private void updateViaDataAsync(String remoteUriString, CallData cd, String phoneOwnersName) {
        Log.d("updateViaDataAsync - called");
        if (!mSettings.getBool(ESetting.CallerIdContactsMatching)) return;

		// Searches by number only, after stripping the sip prefix and the domain.
		Disposable viaDisposable = Maybe.fromCallable(() ->
				BriaGraph.INSTANCE.findContactByNumberAndName(SipAddressUtils.removeDomain(SipAddressUtils.unSipify(remoteUriString)), ""))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(contactMethod -> {
					// Only a non-empty name updates the forwarding party and notifies observers.
					if (!TextUtils.isEmpty(contactMethod.getDisplayName())) {
						cd.setCallForwardingPartyDisplayName(contactMethod.getDisplayName());
						fireOnCallDataUpdated(cd);
					}
				}, throwable -> Log.e("updateViaDataAsync - error: ", throwable));
		mCompositeDisposable.add(viaDisposable);
	}

	private void handleCallDataUpdated(CallData cd) {
		CallData uiCall = null;
		Iterator<CallData> it = mCalls.iterator();
		while( it.hasNext() ) {
			CallData call = it.next();
			// Only the first call with the same remote URI is updated. Contact data is copied onto
			// the stored object so observers receive the instance held in mCalls.
			if(call.getRemoteUri().equals(cd.getRemoteUri())) {
				// we update the stored CallData with new contact data
				// and use the same object for firing OnCallDataUpdated()
				call.setContactMethod(cd.getContactMethod());
				call.setContactDisplayName(cd.getContactDisplayName());
				uiCall = call;
				break;
			}
		}
		// Rejected calls are updated but not announced.
		if ( uiCall != null && !uiCall.getCallRejected() ) {
			fireOnCallDataUpdated(uiCall);
		}
	}
}
