// Stand-in for the SDK's Android phone: the SipPhone plus the Android context and the backgrounding and network managers.
package com.rendator.sdk.android;

import android.content.Context;

import com.rendator.sdk.SipPhone;

public class SipPhoneAndroid extends SipPhone {
	/** Creation options of the phone. */
	public static class SipPhoneAndroidCtorOptions {
		public boolean videoEnabled;
		public String fatalMessageSavePath;
	}

	private final Context mContext;
	private final SipPhoneAndroidCtorOptions mOptions;
	private boolean mBackgroundingSupport;
	private boolean mNetworkChangeManager;

	/**
	 * @param license the SDK licence key; the stand-in needs none and the licensing module
	 *                (CpLicensingApi) refuses every key
	 */
	public SipPhoneAndroid(Context context, String license, SipPhoneAndroidCtorOptions options) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mOptions = options != null ? options : new SipPhoneAndroidCtorOptions();
		Utils.mContext = mContext;
		runsIn(mContext);
	}

	public Context getContext() {
		return mContext;
	}

	public boolean isVideoEnabled() {
		return mOptions.videoEnabled;
	}

	public void enableBackgroundingSupport(int phoneHandle) {
		mBackgroundingSupport = phoneHandle == handle();
		log(com.rendator.sdk.pb.Phone.LevelInfo, "PHONE", "backgrounding support " + (mBackgroundingSupport ? "enabled" : "not enabled: phone handle " + phoneHandle + " unknown"));
	}

	public void disableBackgroundingSupport(int phoneHandle) {
		if (phoneHandle == handle()) {
			mBackgroundingSupport = false;
		}
	}

	public boolean isBackgroundingSupportEnabled() {
		return mBackgroundingSupport;
	}

	public void enableNetworkChangeManager(int phoneHandle) {
		mNetworkChangeManager = phoneHandle == handle();
		log(com.rendator.sdk.pb.Phone.LevelInfo, "PHONE", "network change manager " + (mNetworkChangeManager ? "enabled" : "not enabled: phone handle " + phoneHandle + " unknown"));
	}

	public void disableNetworkChangeManager(int phoneHandle) {
		if (phoneHandle == handle()) {
			mNetworkChangeManager = false;
		}
	}

	public boolean isNetworkChangeManagerEnabled() {
		return mNetworkChangeManager;
	}

	/** The app hands on the answer to a permission request (camera, microphone) the media engine needs. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissions == null || grantResults == null) {
			return;
		}
		AndroidPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
		log(com.rendator.sdk.pb.Phone.LevelInfo, "PHONE", "permission result " + requestCode + ": " + java.util.Arrays.toString(permissions) + " -> " + java.util.Arrays.toString(grantResults));
	}
}
