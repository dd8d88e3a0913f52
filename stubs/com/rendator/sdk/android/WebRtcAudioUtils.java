// Stand-in for the SDK's per-device audio quirks table: no device is listed, so no workaround applies.
package com.rendator.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class WebRtcAudioUtils {
	/** Per-model audio source overrides (model -> MediaRecorder.AudioSource). */
	public static final Map<String, Integer> DEFAULT_AUDIO_SOURCE = new HashMap<String, Integer>();

	/** Models whose OpenSL ES audio is known broken. */
	private static final Set<String> OPEN_SLES_BLACKLIST = Collections.emptySet();
	/** Models that can't switch audio devices while a stream is open. */
	private static final Set<String> FAST_DEVICE_SWITCHING_BLACKLIST = Collections.emptySet();
	/** Models that route a plugged wired headset to the loudspeaker. */
	private static final Set<String> WIRED_HEADSET_SPEAKERPHONE = Collections.singleton("MC40N0");

	/** Models that swap the wired headset and Bluetooth routes. */
	private static final Set<String> WIRED_HEADSET_BLUETOOTH_SWAP = Collections.emptySet();

	private static Context sContext;

	private WebRtcAudioUtils() {
	}

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static boolean deviceIsBlacklistedForOpenSLESUsage() {
		return OPEN_SLES_BLACKLIST.contains(Build.MODEL);
	}

	public static boolean isFastDeviceSwitchingBlacklisted() {
		return FAST_DEVICE_SWITCHING_BLACKLIST.contains(Build.MODEL);
	}

	public static boolean isWiredHeadsetSpeakerphone() {
		return WIRED_HEADSET_SPEAKERPHONE.contains(Build.MODEL);
	}

	public static boolean isWiredHeadsetBluetoothSwap() {
		return WIRED_HEADSET_BLUETOOTH_SWAP.contains(Build.MODEL);
	}

	/** Android apps on ChromeOS run with the ARC device-management feature. */
	public static boolean runningOnChromeOS() {
		return sContext != null && sContext.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
