// Stand-in for the SDK's video API: codec table, camera list and render targets, reported through SipVideoHandler.
package com.rendator.sdk;

import android.view.SurfaceView;

import com.rendator.sdk.android.ui.RenderSurface;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No video is captured, encoded or drawn: the stand-in keeps the settings and render targets the
 * app makes and reports the codec and camera lists.
 */
public class SipVideo {
	/** Codec name, default payload type. */
	private static final Object[][] CODECS = {
			{"H.264", 125},
			{"VP8", 100},
	};

	protected final SipPhone mPhone;
	private final List<SipVideoHandler> mHandlers = new CopyOnWriteArrayList<SipVideoHandler>();
	private final List<com.rendator.sdk.pb.nano.Video.VideoCodecInfo> mCodecs = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoCodecInfo>();
	private final Map<Integer, Integer> mPreferredResolutions = new HashMap<Integer, Integer>();
	private final Map<Integer, RenderSurface> mRenderSurfaces = new HashMap<Integer, RenderSurface>();
	private Integer mLocalRenderTarget;
	private Integer mIncomingRenderTarget;
	private boolean mCapturing;
	private boolean mVideoMuted;
	private int mCaptureOrientation;
	private int mCaptureDeviceId = -1;
	private int mDscp;

	protected SipVideo(SipPhone phone) {
		mPhone = phone;
		for (int i = 0; i < CODECS.length; i++) {
			com.rendator.sdk.pb.nano.Video.VideoCodecInfo c = new com.rendator.sdk.pb.nano.Video.VideoCodecInfo();
			c.id = i + 1;
			c.codecName = (String) CODECS[i][0];
			c.payloadType = (Integer) CODECS[i][1];
			c.enabled = true;
			c.priority = CODECS.length - i;
			c.minBandwidth = 128;
			c.maxBandwidth = 2048;
			mCodecs.add(c);
		}
	}

	public void addHandler(SipVideoHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipVideoHandler handler) {
		mHandlers.remove(handler);
	}

	public void queryCodecList() {
		final com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent nano = new com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent();
		synchronized (this) {
			List<com.rendator.sdk.pb.nano.Video.VideoCodecInfo> copy = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoCodecInfo>();
			for (com.rendator.sdk.pb.nano.Video.VideoCodecInfo c : mCodecs) {
				com.rendator.sdk.pb.nano.Video.VideoCodecInfo r = new com.rendator.sdk.pb.nano.Video.VideoCodecInfo();
				r.id = c.id;
				r.codecName = c.codecName;
				r.enabled = c.enabled;
				r.minBandwidth = c.minBandwidth;
				r.maxBandwidth = c.maxBandwidth;
				r.priority = c.priority;
				r.payloadType = c.payloadType;
				copy.add(r);
			}
			nano.codecInfo = copy.toArray(new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[0]);
		}
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipVideoHandler h : mHandlers) {
					h.onVideoCodecListUpdatedEvent(SipVideo.this, new Video.VideoEvents.VideoCodecListUpdatedEvent(nano));
				}
			}
		});
	}

	public void queryDeviceList() {
		final com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent nano = new com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent();
		nano.deviceInfo = currentDevices().toArray(new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[0]);
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipVideoHandler h : mHandlers) {
					h.onVideoDeviceListUpdatedEvent(SipVideo.this, new Video.VideoEvents.VideoDeviceListUpdatedEvent(nano));
				}
			}
		});
	}

	/** The cameras of this device; the Android phone lists the ones the system has. */
	protected List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> currentDevices() {
		// A fixed empty list in this stub, so queryDeviceList reports no cameras unless a subclass
		// overrides this method.
		return new ArrayList<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo>();
	}

	private synchronized com.rendator.sdk.pb.nano.Video.VideoCodecInfo codec(int id) {
		for (com.rendator.sdk.pb.nano.Video.VideoCodecInfo c : mCodecs) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public synchronized void setCodecEnabled(int codecId, boolean enabled) {
		com.rendator.sdk.pb.nano.Video.VideoCodecInfo c = codec(codecId);
		if (c != null) {
			c.enabled = enabled;
		}
	}

	public synchronized void setCodecPriority(int codecId, int priority) {
		com.rendator.sdk.pb.nano.Video.VideoCodecInfo c = codec(codecId);
		if (c != null) {
			c.priority = priority;
		}
	}

	public synchronized void setCodecPayloadType(int codecId, int payloadType) {
		com.rendator.sdk.pb.nano.Video.VideoCodecInfo c = codec(codecId);
		if (c != null) {
			c.payloadType = payloadType;
		}
	}

	/** The enabled video codec of highest priority, or null with none enabled. */
	synchronized com.rendator.sdk.pb.nano.Video.VideoCodecInfo preferredCodec() {
		com.rendator.sdk.pb.nano.Video.VideoCodecInfo best = null;
		for (com.rendator.sdk.pb.nano.Video.VideoCodecInfo c : mCodecs) {
			if (c.enabled && (best == null || c.priority > best.priority)) {
				best = c;
			}
		}
		return best;
	}

	public synchronized void setPreferredResolution(int codecId, int resolution) {
		mPreferredResolutions.put(codecId, resolution);
	}

	/**
	 * Empty body in this stub: the codec id and flag are ignored and nothing is stored.
	 */
	public synchronized void SetCodecEncodingHardwareAccelerationEnabled(int codecId, boolean enabled) {
	}

	/**
	 * Also an empty body here; the decoding flag is dropped.
	 */
	public synchronized void SetCodecDecodingHardwareAccelerationEnabled(int codecId, boolean enabled) {
	}

	public synchronized void setCaptureDeviceOrientation(int orientation) {
		mCaptureOrientation = orientation;
	}

	public synchronized int getCaptureDeviceOrientation() {
		return mCaptureOrientation;
	}

	public synchronized void setCaptureDevice(Video.VideoDeviceInfo device) {
		mCaptureDeviceId = device == null ? -1 : device.getId();
	}

	public synchronized void SetVideoDscp(int dscp) {
		mDscp = dscp;
	}

	public synchronized void SetVideoMute(boolean muted) {
		mVideoMuted = muted;
	}

	public synchronized void startCapture() {
		// Only sets the flag here; no camera is opened and no frames are produced.
		mCapturing = true;
	}

	public synchronized void stopCapture() {
		mCapturing = false;
	}

	public synchronized boolean isCapturing() {
		return mCapturing;
	}

	/** A new render target; its handle names it in the calls below. */
	public RenderSurface createRenderSurface() {
		RenderSurface surface = new RenderSurface(SipPhone.nextHandle(), newSurfaceView());
		synchronized (this) {
			mRenderSurfaces.put(surface.getHandle(), surface);
		}
		return surface;
	}

	protected SurfaceView newSurfaceView() {
		// A fixed null here, so every RenderSurface made by createRenderSurface holds no view, and
		// getRenderTarget gives null even for a registered handle.
		return null;
	}

	public synchronized void setLocalVideoRenderTarget(Integer handle) {
		mLocalRenderTarget = handle;
	}

	public synchronized void setIncomingVideoRenderTarget(Integer handle) {
		mIncomingRenderTarget = handle;
	}

	public synchronized void unregisterRenderTarget(Integer handle) {
		mRenderSurfaces.remove(handle);
		if (handle != null && handle.equals(mLocalRenderTarget)) {
			mLocalRenderTarget = null;
		}
		if (handle != null && handle.equals(mIncomingRenderTarget)) {
			mIncomingRenderTarget = null;
		}
	}

	public synchronized SurfaceView getRenderTarget(Integer handle) {
		RenderSurface surface = mRenderSurfaces.get(handle);
		return surface == null ? null : (SurfaceView) surface.getSurface();
	}
}
