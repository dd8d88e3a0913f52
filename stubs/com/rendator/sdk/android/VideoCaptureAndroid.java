// Stand-in for the SDK's Android camera capture: keeps whether the app is in the foreground (capture stops in the background).
package com.rendator.sdk.android;

public class VideoCaptureAndroid {
	private static volatile boolean sAppFg = true;

	private VideoCaptureAndroid() {
	}

	public static void setAppFg(boolean foreground) {
		sAppFg = foreground;
	}

	public static boolean isAppFg() {
		return sAppFg;
	}
}
