// Stand-in for the SDK's Android audio API: SipAudio with the audio routes the Android system reports.
package com.rendator.sdk.android;

import android.content.Context;
import android.media.AudioManager;

import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.pb.Audio;

import java.util.List;

public class SipAudioAndroid extends SipAudio {
	private static final Object KEY = new Object();
	private boolean mLowLatencyPlayout;
	private boolean mLowLatencyAudioTrack;
	private boolean mHardwareEchoCancellation;
	private boolean mHardwareNoiseSuppression;
	private boolean mHardwareAutomaticGainControl;

	private SipAudioAndroid(SipPhone phone) {
		super(phone);
	}

	public static SipAudioAndroid get(final SipPhone phone) {
		return phone.module(KEY, new SipPhone.ModuleFactory<SipAudioAndroid>() {
			@Override
			public SipAudioAndroid create() {
				return new SipAudioAndroid(phone);
			}
		});
	}

	@Override
	protected List<com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo> currentDevices() {
		List<com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo> list = super.currentDevices();
		if (!(mPhone instanceof SipPhoneAndroid)) {
			return list;
		}
		Context context = ((SipPhoneAndroid) mPhone).getContext();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return list;
		}
		int id = list.size() + 1;
		for (android.media.AudioDeviceInfo d : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
			int type = d.getType();
			if (type == android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET || type == android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
				list.add(device(id++, "Wired Headset", Audio.AudioDeviceRole_Headset, false));
			} else if (type == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
				list.add(device(id++, "Bluetooth " + d.getProductName(), Audio.AudioDeviceRole_Bluetooth, false));
			}
		}
		return list;
	}

	public synchronized void setLowLatencyPlayoutEnabled(boolean enabled) {
		mLowLatencyPlayout = enabled;
	}

	public synchronized void setLowLatencyAudioTrackEnabled(boolean enabled) {
		mLowLatencyAudioTrack = enabled;
	}

	public synchronized void setHardwareEchoCancellationEnabled(boolean enabled) {
		mHardwareEchoCancellation = enabled;
	}

	public synchronized void setHardwareNoiseSuppressionEnabled(boolean enabled) {
		mHardwareNoiseSuppression = enabled;
	}

	public synchronized void setHardwareAutomaticGainControlEnabled(boolean enabled) {
		mHardwareAutomaticGainControl = enabled;
	}
}
