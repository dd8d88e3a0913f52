/*
 * Floats a stop button over other apps while a screen recording runs. A non-null button field
 * means the button is shown, so a second show is ignored and hide does nothing once removed.
 * Tapping runs the caller's stop action, then removes the button.
 */
package com.lanvino.common.util

import android.content.Context
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.lanvino.common.R

/**
 * While the screen is recorded, a "stop" button floats over other apps (when the app may draw
 * over them); tapping it stops the recording and removes the button.
 */
class ScreenRecorderUI(private val context: Context) {
    private var button: Button? = null

    fun showStopButtonInOverlay(stopRecording: Runnable) {
        // Without permission to draw over other apps, no button is added and the caller gets no
        // sign of it.
        if (button != null || !Settings.canDrawOverlays(context)) return
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val stop = Button(context).apply {
            setText(R.string.tScreenRecordingStop)
            setOnClickListener {
                // The stop action runs before the button is removed.
                stopRecording.run()
                hide()
            }
        }
        // TYPE_APPLICATION_OVERLAY places the button above other apps; FLAG_NOT_FOCUSABLE leaves
        // key input to the window beneath. It sits in the top end corner.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.END }
        windowManager.addView(stop, params)
        button = stop
    }

    fun hide() {
        val shown = button ?: return
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(shown)
        button = null
    }
}
