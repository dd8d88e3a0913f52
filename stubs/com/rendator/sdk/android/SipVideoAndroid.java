// Stand-in for the SDK's Android video API: SipVideo with the cameras Android reports and GLES render views.
package com.rendator.sdk.android;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.SurfaceView;

import com.rendator.sdk.SipPhone;
import com.rendator.sdk.SipVideo;

import java.util.List;

public class SipVideoAndroid extends SipVideo {
	private static final Object KEY = new Object();

	private SipVideoAndroid(SipPhone phone) {
		super(phone);
	}

	public static SipVideoAndroid get(final SipPhone phone) {
		return phone.module(KEY, new SipPhone.ModuleFactory<SipVideoAndroid>() {
			@Override
			public SipVideoAndroid create() {
				return new SipVideoAndroid(phone);
			}
		});
	}

	@Override
	protected List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> currentDevices() {
		List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> list = super.currentDevices();
		if (!(mPhone instanceof SipPhoneAndroid)) {
			return list;
		}
		Context context = ((SipPhoneAndroid) mPhone).getContext();
		CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		if (cameraManager == null) {
			return list;
		}
		try {
			String[] ids = cameraManager.getCameraIdList();
			for (int i = 0; i < ids.length; i++) {
				CameraCharacteristics c = cameraManager.getCameraCharacteristics(ids[i]);
				Integer facing = c.get(CameraCharacteristics.LENS_FACING);
				Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
				com.rendator.sdk.pb.nano.Video.VideoDeviceInfo d = new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo();
				d.id = i;
				d.cameraIndex = i;
				d.orientation = orientation == null ? 0 : orientation;
				d.friendlyName = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? "Front Camera" : "Back Camera";
				list.add(d);
			}
		} catch (CameraAccessException | RuntimeException e) {
			com.rendator.sdk.Log.w("SipVideoAndroid", "camera list not available: " + e);
		}
		return list;
	}

	@Override
	protected SurfaceView newSurfaceView() {
		if (!(mPhone instanceof SipPhoneAndroid)) {
			return null;
		}
		return new VideoRenderGLES20(((SipPhoneAndroid) mPhone).getContext());
	}
}
