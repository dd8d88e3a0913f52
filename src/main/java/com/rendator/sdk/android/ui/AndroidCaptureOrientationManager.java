package com.rendator.sdk.android.ui;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.rendator.sdk.Log;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.pb.Video;

/**
 * Update Video sdk on capture orientation
 */
public class AndroidCaptureOrientationManager {
    private static final String LOG_TAG = "AndroidCaptureOrientationManager";

    private static final int ANGLE_0 = 0;
    private static final int ANGLE_90 = 90;
    private static final int ANGLE_180 = 180;
    private static final int ANGLE_270 = 270;
    private static final int ANGLE_360 = 360;

    private final SipVideo video;

    private OrientationEventListener listener;

    private Video.VideoDeviceInfo captureDevice;
    private Integer lastOrientation = null;

    private final Context context;


    //region - Initialization
    //========================

    /**
     * Constructor
     * @param video the SipVideo to update
     * @param context the app Context
     */
    public AndroidCaptureOrientationManager(SipVideo video, Context context) {
        this.video = video;
        this.context = context;

        // setup device orientation listener (updates capture orientation appropriately)
        listener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor angle is ignored and display rotation is read instead, so frequent
                // callbacks are filtered by the change check.
                updateOrientation();
            }
        };

        // enable listener
        listener.enable();
        // start with the correct orientation
        updateOrientation();
    }
    //========================
    //endregion

    //region - Active Device
    //========================
    /**
     * Camera device currently in use
     * @param captureDevice capture device to use
     */
    public void setCaptureDevice(Video.VideoDeviceInfo captureDevice) {
        this.captureDevice = captureDevice;
        // updateOrientation with the current device orientation
        updateOrientation();
    }
    //================
    //endregion


    //region - Listener Control
    //=========================
    public void start() {
        // Re-enables the listener after stop(); the constructor already enables it.
        listener.enable();
    }

    public void stop() {
        listener.disable();
    }
    //=========================
    //endregion


    //region - Capture Orientation Update
    //==================================
    /**
     * Calculate capture device orientation, and set sdk orientation if needed
     */
    public final void updateOrientation()
    {
        // Without a capture device nothing happens, so the constructor's first call does nothing
        // until setCaptureDevice.
        if (captureDevice != null)
        {
            int rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = ANGLE_0;
            // A rotation outside these four cases keeps 0 degrees.
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    degrees = ANGLE_0;
                    break;
                case Surface.ROTATION_90:
                    degrees = ANGLE_90;
                    break;
                case Surface.ROTATION_180:
                    degrees = ANGLE_180;
                    break;
                case Surface.ROTATION_270:
                    degrees = ANGLE_270;
                    break;
            }

            Camera.CameraInfo info = new Camera.CameraInfo();
            // An index beyond the cameras present leaves the orientation and lastOrientation
            // untouched.
            if (captureDevice.getCameraIndex() < Camera.getNumberOfCameras())
            {
                Camera.getCameraInfo(captureDevice.getCameraIndex(), info);

                // Display rotation plus the device's own orientation, wrapped to 0..359; for
                // example 90 + 270 = 360, which becomes 0.
                int orientation = (degrees + captureDevice.getOrientation()) % ANGLE_360;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && orientation % ANGLE_180 == ANGLE_0)
                {
                    // A back camera whose sum is 0 or 180 is turned by a further 180, so 90 + 270
                    // = 0 becomes 180.
                    orientation += ANGLE_180;
                }

                // Now that the orientation calculated update it if necessary.
                if (lastOrientation == null || lastOrientation != orientation)
                {
                    // Only changed values reach the SDK. lastOrientation is not reset when the
                    // device changes, so a new device with the same result gets no update.
                    Log.d(LOG_TAG, "Updating capture orientation to " + orientation);
                    lastOrientation = orientation;

                    video.setCaptureDeviceOrientation(orientation);
                }
            }
        }
    }
    //==================================
    //endregion
}
