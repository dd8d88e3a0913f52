/*
 * Turns gravity sensor readings into face-up and face-down events for Rx subscribers. The
 * constructor registers the listener at once, and each reading is sorted by its Z-axis value
 * against a fixed share of Earth's gravity. A new value is emitted only when the orientation
 * differs from the last one emitted. Because the subject is a PublishSubject, a subscriber sees
 * only transitions that happen after it subscribes. destroy() ends both the sensor feed and the
 * stream.
 */
package com.lanvino.common.util

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DeviceOrientationSensor(private val manager: SensorManager) : SensorEventListener {
    private val sensor: Sensor? = manager.getDefaultSensor(Sensor.TYPE_GRAVITY)
    private val subject = PublishSubject.create<Orientation>()

    /**
     * Null until the first reading, so the first gravity event always emits, whichever side it
     * reports.
     */
    private var current: Orientation? = null

    enum class Orientation { FaceUp, FaceDown }

    fun changes(): Observable<Orientation> {
        return subject.hide()
    }

    init {
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        } else {
            Log.d("Sensor TYPE_GRAVITY is not supported on this device")
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor.type == Sensor.TYPE_GRAVITY) {
            // Face-down only when Z is below roughly -9.32 m/s² (0.95 × 9.81); any tilt short of
            // that, including on-edge positions, counts as FaceUp.
            if (event.values[2] < -factor * SensorManager.GRAVITY_EARTH) {
                if (current != Orientation.FaceDown) {
                    subject.onNext(Orientation.FaceDown)
                    current = Orientation.FaceDown
                }
            } else {
                if (current != Orientation.FaceUp) {
                    subject.onNext(Orientation.FaceUp)
                    current = Orientation.FaceUp
                }
            }
        }
    }

    fun destroy() {
        manager.unregisterListener(this)
        // Completing the subject ends every subscriber's stream, so this instance cannot be reused
        // after destroy().
        subject.onComplete()
    }

    companion object {
        const val factor = 0.95f

        /**
         * Lets callers check for the sensor without constructing an instance, which would register
         * a listener.
         */
        fun isSupported(manager: SensorManager) = manager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null
    }
}
