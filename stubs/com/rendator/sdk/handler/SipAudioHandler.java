// Stand-in for the SDK's audio event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipAudio;
import com.rendator.sdk.pb.Audio;

public interface SipAudioHandler {
	void onAudioCodecListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioCodecListUpdatedEvent msg);

	void onAudioDeviceListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceListUpdatedEvent msg);

	void onAudioDeviceLevelChangeEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceLevelChangeEvent msg);

	void onAudioDeviceVolumeEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceVolumeEvent msg);

	void onPlaySoundCompleteEvent(SipAudio audioApi, Audio.AudioEvents.PlaySoundCompleteEvent msg);

	void onPlaySoundFailureEvent(SipAudio audioApi, Audio.AudioEvents.PlaySoundFailureEvent msg);

	void onSystemAudioServiceErrorEvent(SipAudio audioApi, Audio.AudioEvents.SystemAudioServiceErrorEvent msg);

	void onBTHeadsetStatusChangedEvent(SipAudio audioApi, Audio.AudioEvents.BTHeadsetStatusEvent msg);

	class SipAudioHandlerAdapter implements SipAudioHandler {
		@Override
		public void onAudioCodecListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioCodecListUpdatedEvent msg) {
		}

		@Override
		public void onAudioDeviceListUpdatedEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceListUpdatedEvent msg) {
		}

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
		public void onSystemAudioServiceErrorEvent(SipAudio audioApi, Audio.AudioEvents.SystemAudioServiceErrorEvent msg) {
		}

		@Override
		public void onBTHeadsetStatusChangedEvent(SipAudio audioApi, Audio.AudioEvents.BTHeadsetStatusEvent msg) {
		}
	}
}
