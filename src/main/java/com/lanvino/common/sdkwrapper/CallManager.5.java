package com.lanvino.common.sdkwrapper;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ThreadExecutors;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class CallManager implements IObservable<ICallManagerObserver>, SipAudioHandler, SipVideoHandler, ISettingsObserver{

    /* Statistics for call */
    private String mLastAudioStatus = "";
    private Conversation.ConversationStatistics conversationStatistics = new Conversation.ConversationStatistics();
    private Conversation.JitterBufferStatistics jitterBufferStatistics = new Conversation.JitterBufferStatistics();
    private CallData mLastCallData;
    private final Map<ECodecType, Integer> sdkCodecMap = new HashMap<>(10);
    private final Settings settings;

	//Get the Call Statistics
	public String getCallStatistics(int callID){
		SipConversation currConversation = getConversation(callID);
		// Once the conversation is gone, the last stored call data is used, so the statistics of a
		// finished call can still be shown.
		CallData currCallData = currConversation != null ? getCall(currConversation) : mLastCallData;
		// An empty string is returned when there is no call data, no audio or video channel
		// statistics, or the call was never answered (answer timestamp 0).
		if (currCallData == null || (conversationStatistics.getAudioChannelsCount() < 1 && conversationStatistics.getVideoChannelsCount() < 1) || currCallData.getCallAnswerTimestamp() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(400);
		// The zone is fixed at GMT so the %tH/%tM/%tS fields print elapsed time rather than local
		// clock time. For example, 3725000 ms formats as 01h:02m:05s. Only the hour-of-day is
		// shown, so calls of a day or more wrap around.
		Calendar duration = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
		if (currConversation != null) {
			duration.setTimeInMillis(System.currentTimeMillis() - currCallData.getCallAnswerTimestamp());
		} else {
			// For a finished call the duration is fixed at disconnect time minus answer time,
			// instead of still running.
			duration.setTimeInMillis(mLastCallData.getCallDisconnectTimestamp()-mLastCallData.getCallAnswerTimestamp());
		}
		//Show Audio parameters only on Active call, when audio is running
		if (currConversation != null){ // currConversation == null means the call is disconnected so no point having android specific audio parameters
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
			// The audio line is cached so that it can be repeated after disconnect, when the
			// settings and sound info are no longer read.
			mLastAudioStatus = sb.toString();
		}
		else{
			sb.append(mLastAudioStatus);
		}

		boolean bExtendedStats = settings.getBool(ESetting.FeatureVQmon);
		long durationSec = duration.getTimeInMillis()/1000;

		if (conversationStatistics.getAudioChannelsCount() > 0) {
			Conversation.ConversationStatistics.AudioStatistics audioStatistics = conversationStatistics.getAudioChannels(0);
			// Only the first audio channel and the first remote report are used. Remote figures
			// are left out when the peer sent none.
			Conversation.ConversationStatistics.RemoteAudioStatistics remoteStats = conversationStatistics.getRemoteAudioChannelsCount() > 0 ? conversationStatistics.getRemoteAudioChannels(0): null;
			Conversation.JitterBufferStatistics.AudioJitterBufferStatistics audioJitterBufferStatistics = jitterBufferStatistics.getAudioChannelsCount() > 0 ? jitterBufferStatistics.getAudioChannels(0): null;

			// Each packet is counted with 40 extra bytes for its IP/UDP/RTP headers. For example,
			// 1000 packets carrying 160000 payload bytes give 200000 bytes, which over 10 seconds
			// is 160000 bps.
			final int cHdrTotalLen = 40;

			//-1: received and sent: add IP/UDP/RTP headers length
			int totalReceived  = (int)audioStatistics.getStreamDataCounters().getBytesReceived() + (int)(audioStatistics.getStreamDataCounters().getPacketsReceived() * cHdrTotalLen);
			int totalSent      = (int)audioStatistics.getStreamDataCounters().getBytesSent() + (int)(audioStatistics.getStreamDataCounters().getPacketsSent() * cHdrTotalLen);
			// With zero whole seconds elapsed the throughput is reported as 0, which avoids
			// dividing by zero.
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
			// MOS, R-value and jitter buffer lines appear only when the FeatureVQmon setting is
			// on.
			if (bExtendedStats) {
				sb.append("  ")
				.append(getString(R.string.tCSExtendedStats)).append("\n");

				// Both the LQ and CQ lines show the same local R-value.
				sb.append(String.format("    MOS LQ L\t%s R:%s\n", leftMosLq, leftRValue))
				  .append(String.format("    MOS CQ L\t%s R:%s\n", leftMosCq, leftRValue))
				  .append(String.format("    MOS LQ R\t%s\n", rightMosLq))
				  .append(String.format("    MOS CQ R\t%s\n", rightMosCq))
				  .append(audioJitterBufferStatistics != null? String.format("    JB Length\t%dms\n", audioJitterBufferStatistics.getCurrentBufferSizeMs()) : "" );
			}
			sb.append(String.format("  " + getString(R.string.tCSRoundTrip) + "\t%dms\n", audioStatistics.getStreamStatistics().getRttMs()));
		}

		// While the call is still up but video is neither active nor held, the video channels are
		// dropped from the shared statistics object. This keeps stale video figures out of the
		// text and also affects later callers of getConversationStatistics.
		if (getCall(callID) != null && currConversation != null) {
			EMediaStatus vStatus = Objects.requireNonNull(getCall(callID)).getVideoMediaStatus();
			if (Objects.requireNonNull(getCall(callID)).getCallState() != ECallStates.STATE_DISCONNECTED && vStatus != EMediaStatus.ACTIVE && vStatus != EMediaStatus.ACTIVE_HOLD) {
				conversationStatistics.clearVideoChannels();
			}
		}


		if (conversationStatistics.getVideoChannelsCount() > 0) {
			Conversation.ConversationStatistics.VideoStatistics videoStatistics = conversationStatistics.getVideoChannels(0);
			Conversation.ConversationStatistics.RemoteVideoStatistics remoteVideoStats = conversationStatistics.getRemoteVideoChannelsCount() > 0 ? conversationStatistics.getRemoteVideoChannels(0) : null;

			int videoTotalReceived = (int)videoStatistics.getStreamDataCounters().getBytesReceived() + (int)(videoStatistics.getStreamDataCounters().getPacketsReceived() * 40);
			int videoTotalSent = (int)videoStatistics.getStreamDataCounters().getBytesSent() + (int)(videoStatistics.getStreamDataCounters().getPacketsSent() * 40);

			// Encoder/Decoder
			sb.append(" \n").append(getString(R.string.tCSVideo)).append("\n")
			.append(String.format("  " + getString(R.string.tCSCodec) + "\t%s\n", TextUtils.isEmpty(videoStatistics.getDecoder().getPlname())? videoStatistics.getEncoder().getPlname() : videoStatistics.getDecoder().getPlname()))
			.append(remoteVideoStats !=null ? String.format("  " + getString(R.string.tCSPeerIP) + "\t%s:%d\n", remoteVideoStats.getEndpoint().getIpAddress(), remoteVideoStats.getEndpoint().getPort()) : "")
			.append(String.format("  " + getString(R.string.tCSEncryption) + "\t%s\n", currCallData.getIsVideoEncrypted() ? "YES" : "NO"));

			// The received-video block is printed only once the decoder reports a nonzero width
			// and height. The block for sent video below follows the same rule with the encoder.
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

		// The text above uses the statistics already held. The refresh only asks for new values,
		// which a later call will use.
		if(currConversation!= null){
			currConversation.refreshConversationStatistics(true, true, true);
		}

		return sb.toString();
	}

	/**
	 * This returns the held object itself, which getCallStatistics reads and may change.
	 */
	public Conversation.ConversationStatistics getConversationStatistics(){ return conversationStatistics;}

	public boolean updateCallStatistics(int callID){
		SipConversation currConversation = getConversation(callID);
		// A refresh is requested only when the conversation state equals 1040. The return value
		// tells whether one was requested.
		if (currConversation !=null && currConversation.getState().getConversationState() == 1040) {
			currConversation.refreshConversationStatistics(true, true, true);
			return true;
		}
		return false;
	}

    @Override
    public void onAudioDeviceListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceListUpdatedEvent msg)
    {
        List<Audio.AudioDeviceInfo> devices = msg.getDeviceInfoList();
        // An empty list is logged. A single device is not logged, and more than one is logged at
        // debug level.
        if (devices.isEmpty()) {
            Log.i("onAudioDeviceListUpdatedEvent - no audio devices available");
        }
        else if (devices.size() > 1) {
            Log.d("onAudioDeviceListUpdatedEvent - audio device info: " + devices);
        }
    }

    @Override
    public void onAudioCodecListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioCodecListUpdatedEvent msg) {
        // The codec list is read and the map filled on a light-work executor, not on the calling
        // thread.
        ThreadExecutors.scheduleLightWork(() -> {
            final List<Audio.AudioCodecInfo> codecInfoList = msg.getCodecInfoList();
            // An empty list leaves the existing codec map as it is.
            if (codecInfoList.isEmpty()) {
                Log.i("onAudioCodecListUpdatedEvent - no audio codec available");
                return;
            }

            for (Audio.AudioCodecInfo codec : codecInfoList) {
                Log.d("onAudioCodecListUpdatedEvent - codec : " + codec.getCodecName()+ " : " + codec.getPayloadType() + " enabled : " + codec.getEnabled());
                ECodecType codecType = TypeMapping.mapCodecType(codec);
                // If two codecs map to the same type, the later payload type overwrites the
                // earlier one.
                sdkCodecMap.put(codecType, codec.getPayloadType());
            }
        });
    }

}
