package com.lanvino.common.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanvino.common.modules.BriaGraph;

/**
 * How this client build is configured: debug mode is on in a debuggable build, or once the user
 * unlocked developer mode (from the About screen) in this run.
 */
public class ClientConfig {

	private final Context mContext;
	private volatile boolean mDevModeAllowed;

	public ClientConfig(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The program's ClientConfig (BriaGraph.clientConfig). */
	public static ClientConfig get() {
		return BriaGraph.INSTANCE.getClientConfig();
	}

	public boolean isDebugMode() {
		return mDevModeAllowed || (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public void allowDevMode() {
		mDevModeAllowed = true;
	}

	/** Whether TLS certificate checks are to be skipped whatever the settings say; never in this client. */
	public boolean shouldForceSslIgnore() {
		return false;
	}
}
