// Stand-in for the SDK's Bluetooth SCO manager: starts and stops SCO audio through AudioManager.
package com.rendator.sdk.android;

import android.content.Context;
import android.media.AudioManager;

public class BluetoothManager {
	private static BluetoothManager sInstance;
	private final AudioManager mAudioManager;

	private BluetoothManager(Context context) {
		mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized boolean isStarted() {
		return sInstance != null;
	}

	public static synchronized BluetoothManager Instance(Context context) {
		if (sInstance == null) {
			sInstance = new BluetoothManager(context);
		}
		return sInstance;
	}

	public void startScoAudio() {
		mAudioManager.startBluetoothSco();
		mAudioManager.setBluetoothScoOn(true);
	}

	public void stopScoAudio() {
		mAudioManager.setBluetoothScoOn(false);
		mAudioManager.stopBluetoothSco();
	}
}
