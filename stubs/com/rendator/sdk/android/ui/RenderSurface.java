// Stand-in for the SDK's render surface: a handle and the view that shows the video.
package com.rendator.sdk.android.ui;

public class RenderSurface {
	private final Integer mHandle;
	private final Object mSurface;

	public RenderSurface(Integer handle, Object surface) {
		mHandle = handle;
		mSurface = surface;
	}

	public Integer getHandle() {
		return mHandle;
	}

	/** The view the video is drawn in (a SurfaceView on Android). */
	public Object getSurface() {
		return mSurface;
	}
}
