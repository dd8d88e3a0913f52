package com.lanvino.common.controller.phone;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.callrecording.CallRecordingModule;
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl;
import com.lanvino.common.controller.phone.telecom.ITelecomFramework;
import com.lanvino.common.controller.phone.telecom.TelecomFramework;
import com.lanvino.common.controller.phone.telecom.actions.IIncomingCallActions;
import com.lanvino.common.controller.presence.EPresenceStatus;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.rx.Optional;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ThreadExecutors;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives call-state, TAPI session, call-manager and video-controller callbacks, and keeps the
 * list of current calls in mCalls.
 */
public class PhoneController implements ICallStateObserver, ITAPISessionObserver, ICallManagerObserver, IVideoCtrlObserver {

	private IPhoneCtrlEvents.EPhoneState mPhoneState;
	private Disposable networkDisposable;

	private WeakReference<SipStackManager> mStackManagerRef;

	private final Context mContext;
	protected Settings mSettings;
	protected NetworkStateReceiver mNetworkStateReceiver;

	private int MAX_CALLS;
	private CallRecordingModule mCallRecordingModule;
	private DialData mDialData;
	private CallsApiImpl mCallsApi;
	private ITelecomFramework mTelecomFramework;
	private ActiveCallStats mCurrentCallStats;

	private volatile boolean mNativeCallInProgress;
	/**
	 * Every loop over this list below is wrapped in synchronized (mCalls). A synchronized list
	 * locks only single calls, so iterating it needs the lock to be held by hand.
	 */
	protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());

	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	private final ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback = new ActiveCallStats.ICallStatisticsCallback() {
		@Override
		public void networkIssue(final boolean poor) {
			fireNetworkLowQuality(poor);
		}
	};

	/**
	 * Creates the recording module only once. onStackManagerInitialized calls initialize on it, so
	 * this must run first.
	 */
	public void onReadyCtrl() {
		if (mCallRecordingModule == null) {
			mCallRecordingModule = new CallRecordingModule(mSettings, this);
		}
		if (mCallsApi != null)
			mCallsApi.initialize();
	}

	/**
	 * Returns null once destroy has cleared the reference, or after the stack manager has been
	 * garbage collected. Callers must check for null.
	 */
	public SipStackManager getStackManager() {
		if (mStackManagerRef!=null) {
			return mStackManagerRef.get();
		} else {
			Log.e("getStackManager: method invocation after the app is destroyed, check your callbacks on " + Thread.currentThread().getName());
		}
		return null;
	}

	public void onStackManagerInitialized(final SipStackManager stack) {
		// The weak reference is replaced only when it is unset or already cleared, so a live stack
		// manager is never swapped out.
		if (mStackManagerRef==null || mStackManagerRef.get()==null) {
			mStackManagerRef = new WeakReference<>(stack);
		}

		CallManager callManager = stack.getCallManager();
		callManager.attachObserver(this);
		callManager.attachWeakObserver(this);
		mCallRecordingModule.initialize(stack);
		mTelecomFramework = new TelecomFramework(getContext(), mPhoneApi);

		//Process pending call out
		if(mDialData!=null){
			call(mDialData.contact, mDialData.account, mDialData.contactDisplayName, mDialData.offerVideo, mDialData.forGrab,
					mDialData.callType, mDialData.isPrefixCall, mDialData.isVccs, "");
			mDialData=null;
		}
	}

	public void destroy() {
		Log.d("destroy");
		// Calls still open at teardown get the current time as their disconnect time before they
		// are written to the call log.
		for (CallData call : mCalls) {
			call.setCallDisconnectTimestamp(new Date().getTime());
			writeToCallLog(call);
		}
		if (mCurrentCallStats != null) {
			mCurrentCallStats.finish();
			mCurrentCallStats = null;
		}
		terminatePausesThread();

		// Both observer roles are detached before the call manager is destroyed, so no callback
		// reaches this controller mid-teardown. The casts pick which role each detach call
		// removes.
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

		mCompositeDisposable.clear();

		mContext.unregisterReceiver(mWiredHeadsetReceiver);
	}

	/**
	 * True only when a different call is still being set up: calling, connecting, incoming or
	 * early. Confirmed or held calls do not count. An exception while iterating gives false.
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
	 * Hangs up only when exactly one call remains, a park is pending, CallParkMode is 2 and its
	 * audio is active. A null argument falls back to the active call.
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

	@Override
	public void onTransferStatus(int callId, int aStatusCode) {
		Log.d("onTransferStatus - call-id: " + callId + " statusCode: " + aStatusCode);

		CallData callData = getCall(callId);
		if (callData != null) {
			callData.setTransferStatus(aStatusCode);
		} else {
			Log.e("onTransferStatus - callData is null");
		}
		// Any status code above 200 forces the call UI. This includes 202 as well as error codes.
		if (aStatusCode > SipResponseCode.SC_OK.getCode()) {
			fireOnForceCallUi();
		}
	}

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

			// Runs before the null check on the stack manager's own call data, so the handover
			// tracker sees every state change.
			BriaGraph.INSTANCE.getTrackCallHandover().onCallStateChange(callData);

			ECallStates newState = callData.getCallState();
			ECallStates oldState = callData.getPrevCallState();

			Log.d("onCallStateChange - call-id: " + callData.getCallId() + " newState: " + newState + " oldState: " + oldState);

			// A 302 means the call was redirected. The ringtone is stopped and none of the state
			// handling below runs.
			if (callData.getStatusCode() == SipResponseCode.SC_MOVED_TEMPORARILY.getCode()) // 302 moved temporarily
			{
				Log.d("onCallStateChange - call has been forwarded, status code 302");
				stopRingtone();
				return;
			}

			if (newState == ECallStates.STATE_INCOMING) {
				handleIncomingCall(callData);
			} else if (newState == ECallStates.STATE_CONFIRMED) {

				// False when a confirmed state is reported again for an already confirmed call.
				boolean isStateChanged = (oldState != newState);

				handleCallConnected(callData, isStateChanged);
			} else if (newState == ECallStates.STATE_DISCONNECTED) {
				handleCallDisconnected(callData, callData.getCallRejected());
			} else if (newState == ECallStates.STATE_ON_HOLD) {

				// Reassigning newState sends a held call into the STATE_CALLING branch below while
				// an outgoing call is in progress.
				if (mCalls.size() > 1 && getOutgoingCall() != null) {
					newState = ECallStates.STATE_CALLING;
				} else {
					fireOnPhoneStateChanged(mPhoneState = IPhoneCtrlEvents.EPhoneState.eInCall, callData);
					fireOnCallDataUpdated(callData);
				}
			} else if (newState == ECallStates.STATE_EARLY) {

				String callInfo = callData.getCallInfo();
				if (!TextUtils.isEmpty(callInfo)) {
					synchronized (mCalls) {
						for (CallData call : mCalls) {
							// Substring match: every call whose remote user appears in this call's
							// remote URI gets the same call info.
							if (callData.getRemoteUri().contains(call.getRemoteUser())) {
								call.setCallInfo(callInfo);
							}
						}
					}
				}

				if (callData.isCallForwarded()) {
					updateCallDataAsync(callData.getRemoteUri(), callData);
				}

				fireOnPhoneStateChanged(mPhoneState, callData);

				final int callParkMode = mSettings.getInt(ESetting.CallParkMode);
				if (isAboutToCallPark() && callParkMode == 2 && callData.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
					Log.d("onCallStateChange - starting a timer for hanging up the parked call");

					// Hangs up the parked call after 2000 ms. The flag is cleared at once, so
					// further early-state events do not start more timers.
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

		// On mobile data, a VoIP restriction on the account or globally rejects the call even when
		// the caller passed rejectCall as false.
		if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.MOBILE) {
			if (!stackManager.getCallManager().getAllowVoipCallAcc(account) || !mSettings.getBool(ESetting.AllowVoipCalls)) {
				Log.d("handleIncomingCallRejection - voip calls not allowed on cell data");
				rejectCall = true;
			}
		}
		if (!rejectCall && !isDndEnabled) {
			return false;
		}
		callData.setCallRejected(true);

		// DND takes precedence: it uses the configured response code. All other rejections send
		// 486 Busy.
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

		// Checks run in this order: blocking, then DND, then forwarding, then capacity and call
		// waiting. Forwarding and the capacity checks are reached only when the call is neither
		// blocked nor under DND.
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
				// An immediate forward ends handling here. Remote data lookup and the rejection
				// step are skipped.
				return;
			}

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

		// Runs before the rejection step, so rejected and blocked calls also have their remote
		// data resolved.
		updateCallDataAsync(callData.getRemoteUri(), callData, callData.getRemoteDisplayName());
		if (!TextUtils.isEmpty(callData.getCallForwardingPartyAddress())) {
			updateViaDataAsync(callData.getCallForwardingPartyAddress(), callData, callData.getCallForwardingPartyDisplayName());
		}

		if (handleIncomingCallRejection(account, isDNDEnabled, rejectCall, callData)) {
			return;
		}

		answerIncomingCall(callData);
	}

	private void answerIncomingCall(CallData callData) {
		IIncomingCallActions actions = new IIncomingCallActions() {
			@Override
			public CallData accept() {
				// A stats tracker is created only when none exists. An existing one, for example
				// from another call, is kept.
				if (mCurrentCallStats == null) {
					mCurrentCallStats = new ActiveCallStats(getStackManager(), callData.getCallId(), mCallStatisticsCallback);
				}

				// Ringing is sent only on the first accept. Setting the previous state to incoming
				// stops a repeat accept from sending it again.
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

				if (callData.isAutoAnswered()) {
					// An auto-answered call is accepted after its own delay, on the foreground
					// executor.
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

		// With the telecom framework, accept or decline is invoked by the framework. Without it,
		// the call is accepted at once and the UI is shown.
		if (isTelecomFrameworkEnabled()) {
			getTelecomFramework().incomingCall(Uri.fromParts("tel", callData.getRemoteUser(), null), actions);
		} else {
			actions.accept();
			mPhoneApi.showUi(callData.getCallId());
		}
	}

	private boolean isCallBlocked(CallData callData) {

		boolean isCallBlockingFullFeatureLicenseEnabled = getCallBlockingHelper().isFullFeatureEnabled();
		List<CallBlockingItem> blockedList = getCallBlockingHelper().cleanedBlockedList();
		boolean isAnonymousUser = callData.getRemoteUser().equalsIgnoreCase("Anonymous");
		boolean isBlockAnonymousCalls = getCallBlockingHelper().isAnonymousBlockCallEnabled();

		// The blocked-number list applies only with the full-feature license. The no-name and
		// anonymous checks apply regardless of license.
		if (isCallBlockingFullFeatureLicenseEnabled) {
			for (CallBlockingItem item : blockedList) {
				// Both sides are compared after cleanupNumber, so formatting differences in the
				// caller's number do not defeat a match.
				if (item.getNumber().equals(getCallBlockingHelper().cleanupNumber(callData.getRemoteUser()))) {
					return true;
				}
			}
		}

		// An empty display name, or "Unknown" in any case, counts as having no name.
		if (mSettings.getBool(ESetting.CallBlockingNoName) && (callData.getRemoteSipDisplayName().isEmpty() || callData.getRemoteSipDisplayName().equalsIgnoreCase("Unknown"))) {
			return true;
		}

		if (isAnonymousUser && isBlockAnonymousCalls) {
			return true;
		}
		return false;
	}

	private boolean isDNDEnabled(CallData callData) {
		// Checks whether own presence is Do Not Disturb
		if (BriaGraph.INSTANCE.getLicenseController().checkFeature(EFeature.IMPS) && mSettings.getBool(ESetting.ImPresence)) {
			OwnPresence ownPresence;
			final CallManager cMgr = getStackManager().getCallManager();
			// For a push call (account id not -1), the presence stored in settings is used,
			// defaulting to Available. Otherwise the live own presence is used.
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

		// The first matching rule wins: global, then account "always", then busy, then no answer.
		boolean redirect = false;
		String dialedNumber = "";
		int forwardDelay = 0;

		if (stackManager.getCallManager().isGlobalForwardingEnabled()) {
			String originalCallee = "";
			if (!TextUtils.isEmpty(callData.getRemoteDomain())){
				originalCallee = callData.getRemoteDomain().trim();
			}
			// Strips one trailing '>' left from the remote domain, e.g. "example.com>" becomes
			// "example.com".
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
			// The delay is set in seconds and converted to milliseconds, e.g. 15 becomes 15000.
			forwardDelay = account.getInt(EAccountSetting.ForwardDelay) * 1000;
		}

		if (redirect) {
			// A delayed forward returns false so the call keeps ringing. When the timer fires, the
			// call is forwarded only if it is still incoming or early.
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
				Log.d("forwardCall - forwarding call to " + dialedNumber);
				callData.setForwardTo(dialedNumber);
				callDisposition(callData.getCallId(), ECallDispositionMode.callForward, dialedNumber);
				return true;
			}
		}
		return false;
	}

}
