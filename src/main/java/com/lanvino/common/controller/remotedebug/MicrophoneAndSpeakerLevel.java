package com.lanvino.common.controller.remotedebug;

/**
 * The audio levels the SDK last reported for the microphone and the speaker, and the highest ones
 * seen, for the console's call audio report.
 */
public class MicrophoneAndSpeakerLevel {
	private int mCurrentMicrophoneLevel;
	private int mMaxMicrophoneLevel;
	private int mCurrentSpeakerLevel;
	private int mMaxSpeakerLevel;
	private boolean mAnyLevel;

	public synchronized void update(int microphoneLevel, int speakerLevel) {
		mCurrentMicrophoneLevel = microphoneLevel;
		mCurrentSpeakerLevel = speakerLevel;
		if (!mAnyLevel || microphoneLevel > mMaxMicrophoneLevel) {
			mMaxMicrophoneLevel = microphoneLevel;
		}
		if (!mAnyLevel || speakerLevel > mMaxSpeakerLevel) {
			mMaxSpeakerLevel = speakerLevel;
		}
		mAnyLevel = true;
	}

	public synchronized int getCurrentMicrophoneLevel() {
		return mCurrentMicrophoneLevel;
	}

	public synchronized int getMaxMicrophoneLevel() {
		return mMaxMicrophoneLevel;
	}

	public synchronized int getCurrentSpeakerLevel() {
		return mCurrentSpeakerLevel;
	}

	public synchronized int getMaxSpeakerLevel() {
		return mMaxSpeakerLevel;
	}
}
