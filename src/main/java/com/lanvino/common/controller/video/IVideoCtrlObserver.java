package com.lanvino.common.controller.video;

/**
 * Told by the video controller about video state, camera list and device orientation changes.
 */
public interface IVideoCtrlObserver
{
	void onVideoStateChanged(VideoData.EVideoState state, VideoData data);

	void onCaptureDevicesListUpdated();

	void onDeviceOrientationChanged(VideoData.EOrientation orientation);
}
