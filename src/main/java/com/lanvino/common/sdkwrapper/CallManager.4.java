package com.lanvino.common.sdkwrapper;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Message;

import androidx.core.os.UserManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.android.Toaster;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.CancelFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.IncomingTransferRequestFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.SplitFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TransferFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Stopwatch;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Central call control: it queues one telephony feature at a time in featureInProgress, watches it
 * with a one-shot monitor timer, and reports call changes to ICallStateObserver observers.
 */
public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver {
	private final ArrayList<CallData> mCalls = new ArrayList<>();
	private TelephonyFeature featureInProgress;

	private FeatureMonitorTimerTask featureMonitorTimerTask;
	private Timer featureMonitorTimer;

	private final Settings settings;
	private final SoundManager mSoundManager;
	private final IAccounts mAccounts;
	private final PhoneController mPhoneController;
	private final Application mApplication;
	private final Toaster mToaster;
	private final NetworkStateReceiver mNetworkStateReceiver;

	private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();

    /**
     * One-shot check that runs after a delay. If the feature in progress still has no response, it
     * posts termination to managerHandler instead of acting on the timer thread. completed is set
     * on every path, even when no feature is in progress.
     */
    private class FeatureMonitorTimerTask extends TimerTask {
		private boolean completed;

		boolean isTaskCompleted() {
			return completed;
		}

    	@Override
    	public void run() {
			Log.d("run - FeatureMonitorTask triggered");
			if (featureInProgress != null) {
				if (featureInProgress.responseReceived()) {
					Log.d("run - FeatureMonitorTask, response received, monitoring stopped");
				} else { // SDK failed to execute the feature, clean up
					Log.d("run - FeatureMonitorTask, no response received, terminating the feature " +
							featureInProgress);
					// message 103 asks the handler to terminate the feature
					Message message = managerHandler.obtainMessage(103, 0, 0);
					managerHandler.sendMessage(message);
				}
			}
			Log.d("run - FeatureMonitorTask exiting");
			completed = true;
    	}
    }

	/**
	 * A hangup for a call that a feature in progress is working on cancels that feature and
	 * returns. No CancelFeature is queued in that case.
	 */
	public void hangupCall(int aCallId) {
		Log.i("hangupCall - call-id " + aCallId);
		TelephonyFeature featureInProgress = this.featureInProgress;
		if (featureInProgress != null) {
			Log.d("hangupCall - currently executing feature " + featureInProgress + " with call-id = " + featureInProgress.getCallId());
			if (featureInProgress instanceof OutgoingCallFeature) {
				OutgoingCallFeature feature = (OutgoingCallFeature) featureInProgress;
				if (feature.getCallId() == aCallId) {
					// A second hangup while the cancel is already under way is ignored, so the
					// cancel is not sent twice.
					if (feature.isCancelInProgress()) {
						return;
					}
					try {
						// The monitor is restarted only if the earlier task has already fired. A
						// java.util.Timer cannot schedule again once cancelled, and a TimerTask
						// cannot be rescheduled, so both are created anew. The cancel then gets
						// 10000 ms to draw a response.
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
				// An incoming transfer request matches either its own call or the call it
				// replaces.
				if (feature.getCallId() == aCallId || feature.getCallBeingReplacedId() == aCallId) {
					try {
						feature.cancel();
					} catch (Exception exception) {
						Log.e("hangupCall - exception", exception);
					}
					return;
				}
			} else if (featureInProgress instanceof ConferenceFeature) {
				ConferenceFeature feature = (ConferenceFeature) featureInProgress;
				try {
					feature.cancel();
				} catch (Exception exception) {
					Log.e("hangupCall - exception", exception);
				}
				return;
			}
		}
		// With no matching feature, a CancelFeature is queued. An unknown call id or a cancel that
		// cannot execute returns silently.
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
	 * Returns false if the call is not found or the feature cannot execute, otherwise the result
	 * of addToQueue. The caller's listener gets SC_OK on success and SC_BAD_REQUEST on any
	 * failure. The real SDK status reaches only observers and the toast.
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
				// signalFeatureComplete runs on both success and failure and is never called from
				// progress.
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
	 * Transfers call aCallId1 to call aCallId2. Both calls must exist. The listener receives a
	 * null event on success and on failure, so it cannot tell the two apart.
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
	 * Needs at least two calls. On failure only signalFeatureComplete runs, and neither the
	 * listener nor observers are told.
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
	 * Maps '0'-'9' to 0-9, '*' to 10 and '#' to 11, and skips any other character. For example
	 * "1*#a" sends 1, 10, 11. A null aDigits throws.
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
	 * Copies hold.wav, then interrupt_<language>.wav as interrupt.wav, so a "de" locale reads
	 * interrupt_de.wav. It falls back to interrupt_en.wav. If neither asset exists, no
	 * interrupt.wav is written by this call.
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
	 * Returns false on any IOException, including an asset that does not exist. While the user is
	 * locked, it writes to device-protected storage, which is a different files directory from the
	 * one used after unlock.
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
			OutputStream destination = Factories.getIOFactory().newFileOutputStream(fileDest);
			copyFile(source, destination);
			source.close();
			destination.flush();
			destination.close();
			return true;
		}
		catch (IOException e) {
			Log.e("copyMoHFile - failed to copy asset file: ", e);
			return false;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read() returns -1. It closes neither stream; the caller
	 * owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;

		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private boolean isNativeInterruption() {
		return mPhoneController.isNativeCallInProgress();
	}

	/**
	 * The MoH player is enabled when either file playback or a non-silent native interruption is
	 * configured, since both are played through it.
	 */
	public void advisePlayerOnHoldPrepStart() {
		boolean mohFileSet = settings.getBool(ESetting.PlayMusicOnHold);
		boolean tones = settings.getEnum(ESetting.NativeCallInterruption, ENativeCallInterruption.class) != ENativeCallInterruption.Silence;
		MediaManager.get(getSdk()).setMoHEnabled(mohFileSet || tones);
	}

	/**
	 * Disables MoH only when PlayMusicOnHold is set. When only tones were enabled, it stays
	 * enabled.
	 */
	public void restoreStateOfPlayerOnHold() {
		if (settings.getBool(ESetting.PlayMusicOnHold)) {
			MediaManager.get(getSdk()).setMoHEnabled(false);
		}
	}

	/**
	 * A native call in progress takes priority over the music-on-hold setting. Otherwise a blind
	 * transfer forces silence. Outside a native call, the conversation must have a CallData or
	 * requireNonNull throws.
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
					// Sequence: 1000 silence, announcement, 5000 silence, announcement, 30000
					// silence. One pass adds up to 1000+4200+5000+4200+30000 = 44400 before the
					// true flag repeats it.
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
					// One pass is 1000 silence, then two tone entries, each followed by 200
					// silence: 1000+200+200+200+200 = 1800.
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

	public void advisePlayerOnHoldStop(SipConversation conversation) {
		Log.d("advisePlayerOnHoldStop - conversation: " + conversation.handle());
		Log.d("advisePlayerOnHoldStop - stop playing file");
		conversation.stopPlaySound();
	}
	
	/**
	 * Marks the CallData answered in PhoneController before checking the conversation, so that
	 * happens even when the answer later returns early. If the account is no longer found, the
	 * call is not accepted. Codecs are set for the current network type before media is
	 * configured.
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
				hasMediaEncryptionUnset = remoteMediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1;
			}
		}

		EEncryptAudio encryptionMode = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

		// Encryption is offered when the account asks for it and the remote offer is unencrypted
		// or carries no media info. Secure media is required only for Always, and best effort is
		// set only for BestEffort.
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

		// Video is touched only when the remote offered send/receive video or alwaysOfferVideo is
		// set. videoCall then decides whether it is on.
		if (hasVideo || alwaysOfferVideo) {
			conversation.setMediaEnabled(2, videoCall);
		}

		// This only mutes; a false toMute never unmutes an earlier mute.
		if (toMute) {
			mSoundManager.setMicrophoneMute(true);
		}

		conversation.accept();
		// Requires a CallData for the conversation. Otherwise this throws after accept() has
		// already been sent.
		Log.d("answerCall - current state = " + Objects.requireNonNull(call).getCallState().name());

		// The previous state is kept when answering an already connecting call, so it never
		// becomes CONNECTING itself.
		if (call.getCallState() != ECallStates.STATE_CONNECTING) {
			call.setPrevCallState(call.getCallState());
		}
		call.setCallState(ECallStates.STATE_CONNECTING);
		fixAudioIfSilenceIsDetected(false);
	}

	/**
	 * Shortens a count for display, truncating rather than rounding. 999 gives "999", 1999 gives
	 * "1.9K", 1234567 gives "1.23M". Negative values always take the first branch.
	 */
	private String getGoodNumber(long val) {
		if (val < 1000)
			return String.format("%d", val);
		else if (val < 1000000) {
			long v1 = val / 1000;
			// For example, 1999 % 1000 = 999, and 999 / 100 = 9.
			long v2 = (val % 1000) / 100;  // only 1 digit after point
			return String.format("%d.%dK", v1, v2);
		} else {
			long v1 = val / 1000000;
			// %02d keeps two digits: 1050000 gives 50000 / 10000 = 5, so "1.05M", and 1005000
			// gives 0, so "1.00M".
			long v2 = (val % 1000000) / 10000; // only 2 digits after point
			return String.format("%d.%02dM", v1, v2);
		}
	}

	private String getString(int stringId) {
		return mApplication.getString(stringId);
	}
}
