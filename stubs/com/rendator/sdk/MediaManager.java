// Stand-in for the SDK's media manager: keeps the media stack settings the app gives it.
package com.rendator.sdk;

import com.rendator.sdk.pb.Media;

public class MediaManager {
	private final SipPhone mPhone;
	private Media.MediaStackSettings mSettings;
	private int mRtpKeepAliveIntervalSeconds = -1;
	private boolean mMoHEnabled;

	private MediaManager(SipPhone phone) {
		mPhone = phone;
	}

	public static MediaManager get(final SipPhone phone) {
		return phone.module(MediaManager.class, new SipPhone.ModuleFactory<MediaManager>() {
			@Override
			public MediaManager create() {
				return new MediaManager(phone);
			}
		});
	}

	/** Null until initializeMediaStack has run. */
	public synchronized Media.MediaStackSettings getSettings() {
		return mSettings;
	}

	public synchronized void initializeMediaStack(Media.MediaStackSettings settings) {
		mSettings = settings;
		mPhone.log(com.rendator.sdk.pb.Phone.LevelInfo, "MEDIA", "initializeMediaStack - stream type " + settings.getStreamType() + ", audio layer " + settings.getAudioLayer());
	}

	public synchronized void updateMediaSettings(Media.MediaStackSettings settings) {
		mSettings = settings;
		mPhone.log(com.rendator.sdk.pb.Phone.LevelInfo, "MEDIA", "updateMediaSettings - audio layer " + settings.getAudioLayer());
	}

	/** A negative interval turns RTP keep-alive off. */
	public synchronized void setRtpKeepAliveIntervalSeconds(int seconds) {
		mRtpKeepAliveIntervalSeconds = seconds;
	}

	public synchronized int getRtpKeepAliveIntervalSeconds() {
		return mRtpKeepAliveIntervalSeconds;
	}

	public synchronized void setMoHEnabled(boolean enabled) {
		mMoHEnabled = enabled;
	}

	public synchronized boolean isMoHEnabled() {
		return mMoHEnabled;
	}
}
