// Stand-in for the SDK's main-thread runner: posts to the main looper.
package com.rendator.sdk.android;

import android.os.Handler;
import android.os.Looper;

public final class Async {
	private static Handler sHandler;

	private Async() {
	}

	private static synchronized Handler handler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	public static void post(Runnable r) {
		if (r != null) {
			handler().post(r);
		}
	}

	public static void postDelayed(Runnable r, long delayMs) {
		if (r != null) {
			handler().postDelayed(r, delayMs);
		}
	}

	public static void removeCallbacks(Runnable r) {
		if (r != null) {
			handler().removeCallbacks(r);
		}
	}
}
