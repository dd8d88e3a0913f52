package com.lanvino.common.sdkwrapper;

import android.app.Application;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.VideoController;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.HoldFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ResumeFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.device.Device;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver
{
	//--- Members
	
	private SipAudio sipAudio;
	private SipVideo sipVideo;

	private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();
	
	/**
	 * While this is set, dial and executeDial return -1.
	 */
	private TelephonyFeature featureInProgress;
	private final IAccounts mAccounts;
	private final SoundManager mSoundManager;
	private final Application mApplication;
	private final VideoController mVideoController;
	private final MediaEncryption mMediaEncryption;
	private final Settings settings;
	private final Device mDevice;
	private final NetworkStateReceiver mNetworkStateReceiver;
	
	public int dial(final DialData dialData)
	{
		Log.i("dial - outUri: "+ dialData.outUri+ " acc: "+ dialData.account + " video: "+dialData.doOfferVideo);
		
		// Only one telephony feature runs at a time. While featureInProgress is set, dial returns
		// -1 without touching codecs.
		if (featureInProgress != null) {
			Log.e("dial - there is a feature in progress "+featureInProgress);
			return -1;
		}

		Account acc = dialData.account;
		SipAccount sipAcc = acc != null ? acc.getSdkSipAccount() : null;
		
		if(sipAcc != null)
		{
			// Codecs are reconfigured for every dial from the current network type. Wi-Fi selects
			// the Wi-Fi codec settings, and anything else is treated as cellular.
			configureCodecs(mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.WIFI, acc, dialData.isVccs);
			EEncryptAudio encryptAudio = (EEncryptAudio) acc.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
			
			OutgoingCallFeature outgoingCallFeature = new OutgoingCallFeature(this, 
				dialData.outUri, encryptAudio, dialData.doOfferVideo, mMediaEncryption);
		
			if (outgoingCallFeature.canExecute()) 
			{
				Log.d("dial - outgoing call feature is "+outgoingCallFeature);
				outgoingCallFeature.addListener(new OutgoingCallFeatureListenerImpl(observers));
				outgoingCallFeature.setSipAccount(sipAcc, dialData, acc, mApplication);

				// The id is read before queuing because the caller gets it back only if addToQueue
				// accepts the feature. Any other outcome, including an exception, yields -1.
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
	 * This is the first half of dial. It configures codecs and builds the feature without queuing
	 * it, and returns null if there is no SDK account or the feature cannot execute. executeDial
	 * does the queuing.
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
	 * This returns the new call id, or -1 if a feature is in progress, the feature is null, or
	 * queuing fails.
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

	public boolean hold(final int callId, final CallFeatureListener featureCompleteListener)
	{
		Log.i("hold - holding call: " + callId);

		SipConversation conversation = getConversation(callId);

		if(conversation == null) {
			return false;
		}

        // This runs before canExecute is checked, so it also runs when the hold is then rejected.
        advisePlayerOnHoldPrepStart();

		HoldFeature holdFeature = new HoldFeature(this, conversation);
		
		if (!holdFeature.canExecute()) {
			Log.w("hold - cannot execute hold on call-id: " + callId);
			return false;
		}

		holdFeature.addListener(new TelephonyFeatureListener()
		{
			final int holdCallId = callId;

			@Override
			public void executionSuccess(final TelephonyFeatureEvent event)
			{
				// Every outcome signals completion before anyone is notified. On success, only a
				// matching call id completes the caller's listener, but media and state updates
				// are fired for whatever call the event carries.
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
				// Failure reports SC_BAD_REQUEST and fires no media or state updates.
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

	public boolean resume(final int callId, final CallFeatureListener featureCompleteListener)
	{
		Log.i("resume - resuming call: " + callId);
		SipConversation conversation = getConversation(callId);

		if(conversation == null) {
			return false;
		}

		CallData call = getCall(callId);
		// A resume is refused while a blind transfer is initiated on the call.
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

				// Media updates use the captured callId, not the event's call, which may be null.
				fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Audio);
				fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Video);

				// This runs only after a successful resume, once listeners and observers have been
				// told.
				fixAudioIfSilenceIsDetected(true);
			}

			@Override
			public void executionFailure(TelephonyFeatureEvent event)
			{
				signalFeatureComplete();
				Log.d("resume - failure");
				// A 599 does not complete the caller's listener here. It completes only through
				// the retried resume, which runs after the hold reports back, whatever status that
				// hold returns.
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
									// This executes the same ResumeFeature directly rather than
									// re-queuing it through addToQueue.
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

	private int getCodecPriority(ECodecType codecType, boolean isCellular, boolean isAudio)
	{
		// Audio priorities differ between cellular and Wi-Fi. Video always uses the single
		// VideoCodecPriorities map.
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
		// Codecs with no stored priority, including unmapped ones passed as null, get 100.
		return 100;
	}

	private void configureCodecs(boolean isWifi, Account account, boolean configureVP8ForVccs)
	{
		// Video needs the licensed feature, the global setting and the account setting together.
		boolean isVideoEnabledForCall = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled) && account.getBool(EAccountSetting.VideoEnabled);
		
		configureCodecs(
			isWifi, isVideoEnabledForCall, configureVP8ForVccs);
	}

	private void  configureCodecs(final boolean isWifi, final boolean isVideoEnabledForCall, boolean configureVP8ForVccs)
	{
		final boolean isCellular = !isWifi;
		final Map<ECodecType, Integer> userConfiguredPayloadTypes = settings.getMap(ESetting.CodecPayloadType, ECodecType.class, Integer.class);

		mSoundManager.getCodecs(codecs ->
		{
				Map<ECodecType, Integer> payloadTypes = new EnumMap<>(ECodecType.class);
				// The SDK's own payload types are collected first, so a user override can be
				// checked against every codec, not just those before it.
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
				// If the settings left every known codec off, the first codec whose setting maps
				// to G711u is turned on, so the call still has audio. Its payload type is left as
				// set above.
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
				// VCCS calls need OPUSFB. It is added on top of the user's choice only when the
				// settings left it off.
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

				EVideoQualityLevel videoQualityLevel = (EVideoQualityLevel) settings.getEnum(isWifi ? ESetting.VideoQualityWifi : ESetting.VideoQualityMobile, EVideoQualityLevel.class);
				// A missing quality setting means Maximum resolution.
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

					// VCCS calls turn VP8 on even when its setting is off, and even on the Galaxy
					// Tab 4 model blocked above. Every codec still stays off unless video is
					// enabled for the call.
					sipVideo.setCodecEnabled(codecInfo.getId(), (codecEnabled || (configureVP8ForVccs && ect == ECodecType.VP8)) && isVideoEnabledForCall);
					sipVideo.setCodecPriority(codecInfo.getId(), getCodecPriority(ect, isCellular, false));
					sipVideo.setCodecPayloadType(codecInfo.getId(), payloadType);
					sipVideo.setPreferredResolution(codecInfo.getId(), videoQualityLevel.getSdkValue());
					// Hardware encoding and decoding are switched off for every video codec.
					sipVideo.SetCodecDecodingHardwareAccelerationEnabled(codecInfo.getId(), false);
					sipVideo.SetCodecEncodingHardwareAccelerationEnabled(codecInfo.getId(), false);
				}
		});
	}

	/**
	 * mediaType 1 is audio and 2 is video. Only SendReceive marks media active, and for audio it
	 * also clears remote hold. None, SendOnly, ReceiveOnly and Inactive mark it inactive, and
	 * other values leave the status unchanged.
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
		Integer pt = userConfiguredPayloadTypes.get(codec);
		// Only the dynamic RTP range 96 to 127 is accepted. For example, a user value of 120 for
		// Opus is used unless the SDK already gives 120 to another codec. A value of 95 is always
		// ignored.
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
	 * Known name and rate pairs map to display names. Anything else becomes name plus rate, for
	 * example "SILK" at 12000 gives "SILK12000". A null or empty name gives "No codec".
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
			// Opus and Speex names match in any case. iLBC is accepted spelled either way.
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
	 * Codecs for an existing conversation are reconfigured without the VCCS extras.
	 */
	public void configureCodecs(final SipConversation conversation)
	{
		Account acc = mAccounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(conversation.getApi().getAccount()));
		boolean isWifi = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.WIFI;

		configureCodecs(isWifi, acc, false);
	}

	
	/**
	 * Video is off for conference calls and for conversations with no matching account. The
	 * encryption mode is applied before the per-account setting makes the final decision.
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

}
