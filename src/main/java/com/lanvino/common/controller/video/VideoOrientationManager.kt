/*
 * Tracks the orientation of the default display and reports changes to a listener. On construction
 * it works out whether the display's rotation 0 is landscape, then asks the system-display handler
 * for the starting orientation. After enableListener registers a display listener on the main
 * looper, each display change asks the handler again. The listener hears only about results that
 * differ from the stored orientation. destroy unregisters the display listener and drops the
 * handler.
 */
package com.lanvino.common.controller.video

import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Display
import android.view.OrientationEventListener
import android.view.Surface
import com.lanvino.common.controller.video.VideoData.EOrientation
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

class VideoOrientationManager(val systemServices: SystemServices, val context: Context, private val mListener: IOrientationChangedListener?) {
    private var mOrientationEventListener: OrientationEventListener? = null
    private var mOrientationHandler: IOrientationHandler? = null
    var isNaturalOrientationLandscape: Boolean = false
        protected set //true when the display's rotation 0 corresponds to a landscape screen

    var orientation: EOrientation? = null
        protected set

    private var mDisplayListener: DisplayManager.DisplayListener? = null

    init {
        initNaturalOrientation()
        // The handler must be created after initNaturalOrientation, because its mapping reads
        // isNaturalOrientationLandscape; the constructor stores the first orientation without
        // notifying mListener.
        mOrientationHandler = OrientationHandlerSystemDisplay()
        orientation = mOrientationHandler!!.initialOrientation
        // Created here but only registered by enableListener; 0 is passed because the handler
        // reads the rotation from the display itself.
        mDisplayListener = object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {}

            override fun onDisplayRemoved(displayId: Int) {}

            override fun onDisplayChanged(displayId: Int) {
                updateOrientation(0)
            }
        }
    }

    interface IOrientationHandler {
        fun getOrientation(rotation: Int): EOrientation?
        val initialOrientation: EOrientation?
    }

    fun destroy() {
        Log.d("destroy()")
        // Unregistering happens before mDisplayListener is nulled, since the display manager needs
        // the same object that was registered; after destroy, updateOrientation and
        // setInitialOrientation throw on the null handler.
        disableListener()
        mOrientationEventListener = null
        mDisplayListener = null
        mOrientationHandler = null
    }

    fun initNaturalOrientation() {
        val display = systemServices.displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        val rotation: Int = display.rotation
        val point: Point = AndroidUtils.Screen.getScreenSize(context)
        // Compares the current screen shape with the current rotation: a 1080x1920 screen at
        // ROTATION_90 means rotation 0 is landscape, and a 1080x1920 screen at ROTATION_0 means it
        // is not.
        if (point.y > point.x && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) || point.y < point.x && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
            isNaturalOrientationLandscape = true
        } else {
            isNaturalOrientationLandscape = false
        }
    }

    /**
     * Re-reads the orientation and notifies mListener only when it is non-null and differs from
     * the stored one.
     */
    fun setInitialOrientation() {
        val orientation = mOrientationHandler!!.initialOrientation
        if (orientation != null && orientation != this.orientation) {
            this.orientation = orientation
            if (mListener != null) {
                mListener.onOrientationChanged(orientation)
            }
        }
    }

    fun enableListener() {
        Log.d("enableListener()")
        systemServices.displayManager
            .registerDisplayListener(mDisplayListener, Handler(Looper.getMainLooper()))
    }

    fun disableListener() {
        Log.d("disableListener()")
        systemServices.displayManager.unregisterDisplayListener(mDisplayListener)
    }

    internal fun updateOrientation(rotation: Int) {
        val orientation = mOrientationHandler!!.getOrientation(rotation)
        // A null result from the handler leaves the stored orientation unchanged, and repeated
        // display events with the same result cause no callback.
        if (orientation != null && orientation != this.orientation) {
            this.orientation = orientation
            if (mListener != null) {
                mListener.onOrientationChanged(orientation)
            }
        }
    }

    private val isSystemScreenRotationEnabled: Boolean
        /**
         * Is screen rotation enabled in the system settings. True if on and false in other case.
         *
         * @return Is screen rotation.
         */
        get() {
            // A missing setting falls back to 0, so it counts as off.
            val code: Int = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0)
            return code == ROTATION_SETTING_ON
        }

    inner class OrientationHandlerSystemDisplay : IOrientationHandler {
        private var mDisplay: Display? = null
        override fun getOrientation(rotation: Int): EOrientation? {
            // The display is cached and fetched again only when missing or no longer valid.
            if (mDisplay != null) {
                if (!mDisplay!!.isValid) //current display is not valid anymore
                    mDisplay = systemServices.displayManager.getDisplay(Display.DEFAULT_DISPLAY)
            } else mDisplay = systemServices.displayManager.getDisplay(Display.DEFAULT_DISPLAY)
            var or: EOrientation? = null
            // Rotation is relative to the natural orientation: on a natural-portrait device
            // ROTATION_90 gives Landscape and ROTATION_270 gives LandscapeReverse, while on a
            // natural-landscape device ROTATION_0 gives Landscape. Any other value leaves the
            // result null.
            when (mDisplay!!.rotation) {
                Surface.ROTATION_90 -> {
                    if (isNaturalOrientationLandscape) or = EOrientation.PortariatRreverse else
                        or = EOrientation.Landscape
                }
                Surface.ROTATION_180 -> {
                    if (isNaturalOrientationLandscape) or = EOrientation.LandscapeReverse else
                        or = EOrientation.PortariatRreverse
                }
                Surface.ROTATION_270 -> {
                    if (isNaturalOrientationLandscape) or = EOrientation.Portariat else
                        or = EOrientation.LandscapeReverse
                }
                Surface.ROTATION_0 -> {
                    if (isNaturalOrientationLandscape) or = EOrientation.Landscape else
                        or = EOrientation.Portariat
                }
            }
            return or
        }

        override val initialOrientation: EOrientation?
            get() = getOrientation(0)
    }

    interface IOrientationChangedListener {
        fun onOrientationChanged(orientation: EOrientation?)
    }

    companion object {
        private const val USE_ACCELEROMETER = false
        private val ROTATION_SETTING_ON: Int = 1
    }
}
