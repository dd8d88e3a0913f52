// Stand-in for the SDK's GLES video view: a plain SurfaceView that keeps the rotation, flipping and rendering mode it is given.
package com.rendator.sdk.android;

import android.content.Context;
import android.view.SurfaceView;

public class VideoRenderGLES20 extends SurfaceView {
	private int mRotation;
	private int mFlipping;
	private int mRenderingMode;

	public VideoRenderGLES20(Context context) {
		super(context);
	}

	public void setRenderingRotation(int rotation) {
		mRotation = rotation;
	}

	public int getRenderingRotation() {
		return mRotation;
	}

	/** 0 none, 1 horizontal, 2 vertical (EVideoFlippingMode order). */
	public void setRenderingFlipping(int flipping) {
		mFlipping = flipping;
	}

	public int getRenderingFlipping() {
		return mFlipping;
	}

	/** How the picture fits the view (EVideoRenderingMode order). */
	public void setRenderingMode(int mode) {
		mRenderingMode = mode;
	}

	public int getRenderingMode() {
		return mRenderingMode;
	}
}
