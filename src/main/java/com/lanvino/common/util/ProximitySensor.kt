/*
 * Publishes raw proximity sensor readings as two Rx streams. The listener registers at the fastest
 * rate when it is built. Each reading is sent as a bare value, and also as an update paired with
 * the reading before it. lastRecord holds that earlier value and also seeds new subscriptions to
 * the paired stream. destroy() unregisters the listener and completes the plain value stream.
 */
package com.lanvino.common.util

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ProximitySensor(val manager: SensorManager) : SensorEventListener {
    private val sensor: Sensor? = manager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    private val subject = PublishSubject.create<Float>()
    private val subjectWithPreviousValue = PublishSubject.create<ProximityUpdate>()
    data class ProximityUpdate(val previous: Float?, val current: Float)
    /**
     * Starts at 0f, so the first paired update reports 0f as its previous value instead of null.
     */
    private var lastRecord = 0f

    init {
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)
        } else {
            Log.d("Sensor TYPE_PROXIMITY is not supported on this device")
        }
    }


    fun changes(): Observable<Float> {
        // Each subscriber gets its own filter, which drops readings equal to the one just before
        // them.
        return subject.hide().distinctUntilChanged()
    }

    // starts with the last recorded value so subscribers get an initial state
    fun changesWithPrevious(): Observable<ProximityUpdate> =
            subjectWithPreviousValue.hide().startWith(ProximityUpdate(null, lastRecord)).distinctUntilChanged()


    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor.type == Sensor.TYPE_PROXIMITY) {
            // The update is built before lastRecord changes, so it holds the old value: readings
            // 5.0 then 0.0 give ProximityUpdate(5.0, 0.0).
            subjectWithPreviousValue.onNext(ProximityUpdate(lastRecord, event.values[0]))
            lastRecord = event.values[0]
            subject.onNext(event.values[0])
        }
    }

    fun destroy() {
        manager.unregisterListener(this)
        subject.onComplete()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        /**
         * Checks for the sensor without registering a listener.
         */
        fun isSupported(manager: SensorManager) = manager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null
    }
}
