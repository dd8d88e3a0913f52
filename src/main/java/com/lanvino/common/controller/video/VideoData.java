package com.lanvino.common.controller.video;

/**
 * Video state of one call: whether local video is sent, which camera is used, and whether remote
 * video is actually arriving.
 */
public class VideoData
{
	public enum EVideoState
	{
		Stopped,
		Inited,
		Started,
		Paused
	}

	public enum ECameraFacing
	{
		Front,
		Back
	}

	public enum EOrientation
	{
		Portariat(0, 270),
		Landscape(90, 0),
		PortariatRreverse(180, 90),
		LandscapeReverse(270, 180);

		private final int mDegrees;
		private final int mDegreesNaturalLandscape;

		EOrientation(int degrees, int degreesNaturalLandscape)
		{
			mDegrees = degrees;
			mDegreesNaturalLandscape = degreesNaturalLandscape;
		}

		/**
		 * The display rotation giving this orientation, in degrees, on a device whose natural
		 * orientation is portrait or landscape.
		 */
		public int getDegrees(boolean naturalOrientationLandscape)
		{
			return naturalOrientationLandscape ? mDegreesNaturalLandscape : mDegrees;
		}
	}

	private int mCallId;
	private EVideoState mState = EVideoState.Stopped;
	private ECameraFacing mCameraFacing = ECameraFacing.Front;
	private boolean mSendLocalVideo;
	private boolean mReceivingVideo;
	private boolean mVideoRejected;
	private boolean mVideoSpeakerphoneOn;
	private boolean mUserChangedSpeakerMode;
	private int mVideoRxBytes = -1;

	public VideoData(int callId)
	{
		mCallId = callId;
	}

	public int getCallId()
	{
		return mCallId;
	}

	public void setCallId(int callId)
	{
		mCallId = callId;
	}

	public EVideoState getState()
	{
		return mState;
	}

	public void setState(EVideoState state)
	{
		mState = state;
	}

	public ECameraFacing getCameraFacing()
	{
		return mCameraFacing;
	}

	public void setCameraFacing(ECameraFacing cameraFacing)
	{
		mCameraFacing = cameraFacing;
	}

	public boolean getSendLocalVideo()
	{
		return mSendLocalVideo;
	}

	public void setSendLocalVideo(boolean sendLocalVideo)
	{
		mSendLocalVideo = sendLocalVideo;
	}

	public boolean getReceivingVideo()
	{
		return mReceivingVideo;
	}

	public void setReceivingVideo(boolean receivingVideo)
	{
		mReceivingVideo = receivingVideo;
		if (!receivingVideo)
			mVideoRxBytes = -1;
	}

	public boolean isVideoRejected()
	{
		return mVideoRejected;
	}

	public void setVideoRejected(boolean videoRejected)
	{
		mVideoRejected = videoRejected;
	}

	public boolean isVideoSpeakerphoneOn()
	{
		return mVideoSpeakerphoneOn;
	}

	public void setVideoSpeakerphoneOn(boolean on)
	{
		mVideoSpeakerphoneOn = on;
	}

	public boolean isUserChangedSpeakerMode()
	{
		return mUserChangedSpeakerMode;
	}

	public void setUserChangedSpeakerMode(boolean changed)
	{
		mUserChangedSpeakerMode = changed;
	}

	/**
	 * Takes the latest count of received video bytes. Video counts as arriving while the count
	 * grows between two updates. Returns true when that changed the receiving flag.
	 */
	public boolean updateVideoRxData(int rxBytes)
	{
		boolean receiving = mVideoRxBytes >= 0 && rxBytes > mVideoRxBytes;
		mVideoRxBytes = rxBytes;
		if (receiving != mReceivingVideo)
		{
			mReceivingVideo = receiving;
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return "VideoData{callId=" + mCallId + ", state=" + mState + ", send=" + mSendLocalVideo + ", receiving=" + mReceivingVideo + "}";
	}
}
